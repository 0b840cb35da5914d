package app.rallatro.samsung;

import android.content.Context;

import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.desktopmode.SemDesktopModeState;

public abstract class DesktopModeUtils {
    /**
     * A missing manager or state counts as disabled; only the state value 4 counts as enabled.
     */
    public static boolean isDesktopModeEnabled(Context context) {
        SemDesktopModeManager semDesktopModeManager = (SemDesktopModeManager) context.getSystemService("desktopmode");
        if (semDesktopModeManager == null) {
            return false;
        }
        SemDesktopModeState desktopModeState = semDesktopModeManager.getDesktopModeState();
        return desktopModeState != null && desktopModeState.enabled == 4;
    }
}
