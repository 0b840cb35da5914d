package app.rallatro.samsung;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.SemDualAppManager;
import com.samsung.android.knox.SemPersonaManager;

public abstract class SemCompat {
    /**
     * Assumes the persona service exists; a null service throws here.
     */
    public static int getFocusedKnoxId(Context context) {
        return ((SemPersonaManager) context.getSystemService("persona")).getFocusedKnoxId();
    }

    public static int getPlatformInt() {
        // Plain Android has no platform version of its own.
        return 0;
    }

    public static boolean isDualAppId(int id) {
        return SemDualAppManager.isDualAppId(id);
    }

    /**
     * Returns null for a null package manager or an unknown component, logging the lookup failure
     * in the second case.
     */
    public static Drawable getActivityIconForTray(PackageManager packageManager, ComponentName componentName) {
        if (packageManager == null) {
            return null;
        }
        try {
            return packageManager.getActivityIcon(componentName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("RallaTro.SemWrapper", "semGetActivityIconForIconTray: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Returns null for a null package manager or an unknown package, logging the lookup failure in
     * the second case.
     */
    public static Drawable getAppIconForTray(PackageManager packageManager, String packageName) {
        if (packageManager == null) {
            return null;
        }
        try {
            return packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("RallaTro.SemWrapper", "semGetApplicationIconForIconTray: " + e.getMessage(), e);
            return null;
        }
    }

    public static int getUserId(Context context) {
        return context.getUserId();
    }

    public static int getCurrentUserId() {
        return ActivityManager.getCurrentUser();
    }

    /**
     * Returns null instead of the original drawable when there is no package manager.
     */
    public static Drawable getDrawableForIconTray(PackageManager packageManager, Drawable drawable) {
        if (packageManager != null) {
            // Plain Android has no icon tray: the drawable stays as it is.
            return drawable;
        }
        return null;
    }

    // -2 is the "current user" id
    public static boolean isAnyScreenEnabled(Context context) {
        // A missing setting reads as 0, which means disabled.
        return Settings.System.getIntForUser(context.getContentResolver(), "any_screen_enabled", 0, -2) == 1;
    }

    public static boolean isFitToActiveDisplay(DisplayManager displayManager) {
        // Plain Android shows on the main display only.
        return false;
    }

    /** Whether the panel may start activities over the keyguard; plain Android lets it start none. */
    public static boolean canLaunchOverKeyguard(Context context) {
        return false;
    }

    public static boolean isNotShipBuild() {
        return !ProductShipUtils.isProductShip();
    }

    public static UserHandle toUserHandle(int userId) {
        return UserHandle.of(userId);
    }

    /**
     * A null view is ignored; the shape is only ever enabled here, never disabled.
     */
    public static void setButtonShapeEnabled(TextView textView, int color) {
        if (textView == null) {
            return;
        }
        // Plain Android has no button shapes.
    }

    public static void setHoverPopupTypeDefault(View view) {
        // Plain Android has no hover popups.
    }

    /**
     * A missing package manager counts as not packing into the tray.
     */
    public static boolean shouldPackIntoIconTray(PackageManager packageManager, String packageName) {
        if (packageManager != null) {
            // Plain Android has no icon tray.
            return false;
        }
        return false;
    }
}
