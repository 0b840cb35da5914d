// Stand-in for the maker's diagnostics-agent SDK logger: it gives the log tag its service suffix.
package dradalia.util;

public final class SdkLogger {
    public String tagSuffix = "";

    public void setServiceId(String serviceId) {
        tagSuffix = "[" + serviceId + "]";
    }
}
