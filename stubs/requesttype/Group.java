// Stand-in for the maker's analytics SDK server hosts. The servers can't be had: the hosts are empty
// placeholders (the policy answer overwrites the log host).
package requesttype;

public enum Group {
    REGISTRATION(""),
    POLICY(""),
    DLS("");

    public String path;

    Group(String path) {
        this.path = path;
    }
}
