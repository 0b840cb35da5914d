// Stand-in for the maker's platform (not available here): the "persona" service; plain Android has no secure
// folder, so no Knox user is focused and no user id is a secure-folder id.
package com.samsung.android.knox;

public class SemPersonaManager {
    public int getFocusedKnoxId() {
        return 0;
    }

    public static boolean isSecureFolderId(int userId) {
        return false;
    }
}
