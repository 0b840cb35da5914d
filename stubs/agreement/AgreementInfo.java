// Stand-in for the maker's diagnostics-agent SDK agreement value.
package agreement;

public final class AgreementInfo {
    public boolean agreed;
    public Object value;
}
