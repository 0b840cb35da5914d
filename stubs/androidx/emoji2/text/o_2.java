// Stand-in for the maker's diagnostics-agent SDK logger (kept under the name the callers import; not emoji2):
// it gives the log tag its service suffix.
package androidx.emoji2.text;

public final class o_2 {
    public String a = "";

    public void b(String serviceId) {
        a = "[" + serviceId + "]";
    }
}
