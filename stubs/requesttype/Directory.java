// Stand-in for the maker's analytics SDK server paths: empty placeholders (the policy answer overwrites
// the log paths).
package requesttype;

public enum Directory {
    DATA_DELETE(""),
    DEVICE_CONTROLLER_DIR(""),
    DLS_DIR(""),
    DLS_DIR_BAT("");

    public String path;

    Directory(String path) {
        this.path = path;
    }
}
