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
    public static int getFocusedKnoxId2(Context context) {
        return ((SemPersonaManager) context.getSystemService("persona")).getFocusedKnoxId();
    }

    public static int getPlatformInt() {
        return Build.VERSION.SEM_PLATFORM_INT;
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
            return packageManager.semGetActivityIconForIconTray(componentName, 1);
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
            return packageManager.semGetApplicationIconForIconTray(packageName, 1);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("RallaTro.SemWrapper", "semGetApplicationIconForIconTray: " + e.getMessage(), e);
            return null;
        }
    }

    public static int getCurrentUserId() {
        return ActivityManager.semGetCurrentUser();
    }

    /**
     * Returns null instead of the original drawable when there is no package manager.
     */
    public static Drawable getDrawableForIconTray(PackageManager packageManager, Drawable drawable) {
        if (packageManager != null) {
            return packageManager.semGetDrawableForIconTray(drawable, 1);
        }
        return null;
    }

    // -2 is the "current user" id
    public static boolean isAnyScreenEnabled(Context context) {
        // A missing setting reads as 0, which means disabled.
        return Settings.System.semGetIntForUser(context.getContentResolver(), "any_screen_enabled", 0, -2) == 1;
    }

    public static boolean isFitToActiveDisplay(DisplayManager displayManager) {
        return displayManager.semIsFitToActiveDisplay();
    }

    public static boolean isNotShipBuild() {
        return !ProductShipUtils.isProductShip();
    }

    public static UserHandle toUserHandle(int userId) {
        return UserHandle.semOf(userId);
    }

    /**
     * A null view is ignored; the shape is only ever enabled here, never disabled.
     */
    public static void setButtonShapeEnabled(TextView textView, int shape) {
        if (textView == null) {
            return;
        }
        textView.semSetButtonShapeEnabled(true, shape);
    }

    public static void setHoverPopupTypeDefault(View view) {
        view.semSetHoverPopupType(1);
    }

    /**
     * A missing package manager counts as not packing into the tray.
     */
    public static boolean shouldPackIntoIconTray(PackageManager packageManager, String packageName) {
        if (packageManager != null) {
            return packageManager.semShouldPackIntoIconTray(packageName);
        }
        return false;
    }
}
