// Stand-in for the maker's analytics SDK (not available here): the server groups that RequestType
// names. The SDK's host addresses are not in the project, so each path starts empty; the policy
// response sets the DLS host (see DiagHelper.savePolicy).
package requesttype;

public enum Group {
    REGISTRATION,
    POLICY,
    DLS;

    public String path = "";
}
