// Stand-in for the maker's analytics SDK policy listener.
package policy;

public interface PolicyListener {
    void onResult(Boolean result);
}
