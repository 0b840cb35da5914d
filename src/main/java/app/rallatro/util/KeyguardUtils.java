/*
 * Reports whether the lock screen is currently locked, and returns false when the keyguard service
 * is unavailable.
 */
package app.rallatro.util;

import android.app.KeyguardManager;
import android.content.Context;

public abstract class KeyguardUtils {
    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }
}
