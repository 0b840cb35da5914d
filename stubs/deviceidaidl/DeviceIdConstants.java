// Stand-in for the maker's device-id service interface version, which can't be had here.
package deviceidaidl;

public final class DeviceIdConstants {
    public static int interfaceVersion = 1;
}
