// Stand-in for the maker's platform (not available here): desktop mode state; 4 means enabled.
package com.samsung.android.desktopmode;

public class SemDesktopModeState {
    public final int enabled;

    public SemDesktopModeState(int enabled) {
        this.enabled = enabled;
    }
}
