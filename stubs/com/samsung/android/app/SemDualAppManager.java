// Stand-in for the maker's platform (not available here): plain Android has no dual-app users.
package com.samsung.android.app;

public class SemDualAppManager {
    public static boolean isDualAppId(int userId) {
        return false;
    }
}
