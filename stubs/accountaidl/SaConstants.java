// Stand-in for the maker's account service interface version, which can't be had here.
package accountaidl;

public final class SaConstants {
    public static int interfaceVersion = 1;
}
