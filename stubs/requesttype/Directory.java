// Stand-in for the maker's analytics SDK (not available here): the server directories that
// RequestType names. The SDK's paths are not in the project, so each starts empty; the policy
// response sets the DLS paths (see DiagHelper.savePolicy).
package requesttype;

public enum Directory {
    DATA_DELETE,
    DEVICE_CONTROLLER_DIR,
    DLS_DIR,
    DLS_DIR_BAT;

    public String path = "";
}
