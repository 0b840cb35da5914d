/*
 * Reports whether desktop mode is on by reading the state from the "desktopmode" system service; a
 * missing service or a missing state gives false, and only an enabled value of 4 counts as on.
 */
package app.rallatro.samsung;

import android.content.Context;

import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.desktopmode.SemDesktopModeState;

public abstract class DesktopModeUtils {
    public static boolean isDesktopModeEnabled(Context context) {
        SemDesktopModeManager desktopModeManager = (SemDesktopModeManager) context.getSystemService("desktopmode");
        if (desktopModeManager == null) {
            return false;
        }
        SemDesktopModeState desktopModeState = desktopModeManager.getDesktopModeState();
        return desktopModeState != null && desktopModeState.enabled == 4;
    }
}
