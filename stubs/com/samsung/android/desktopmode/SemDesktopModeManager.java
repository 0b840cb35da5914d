// Stand-in for the maker's platform (not available here): the "desktopmode" service; plain Android has no
// desktop mode, so its state is never enabled.
package com.samsung.android.desktopmode;

public class SemDesktopModeManager {
    public SemDesktopModeState getDesktopModeState() {
        return new SemDesktopModeState(0);
    }
}
