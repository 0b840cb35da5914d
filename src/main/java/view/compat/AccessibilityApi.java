/*
 * Static wrappers around newer platform calls for velocity tracking, fling thresholds,
 * accessibility node queries and TextView line height. Each method forwards its arguments directly
 * to one platform method, with no extra logic.
 */
package view.compat;

import android.graphics.Rect;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

public abstract class AccessibilityApi {
    public static AccessibilityNodeInfo.AccessibilityAction getScrollInDirectionAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_IN_DIRECTION;
    }

    public static float getAxisVelocity(VelocityTracker velocityTracker, int axis) {
        return velocityTracker.getAxisVelocity(axis);
    }

    public static void getBoundsInWindow(AccessibilityNodeInfo accessibilityNodeInfo, Rect rect) {
        // Writes the bounds into the caller's rect instead of returning a new one.
        accessibilityNodeInfo.getBoundsInWindow(rect);
    }

    public static CharSequence getContainerTitle(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.getContainerTitle();
    }

    public static int getScaledMaxFlingVelocity(ViewConfiguration viewConfiguration, int deviceId, int axis, int source) {
        // The per-device, per-axis and per-source threshold comes from the platform in scaled
        // pixels. The arguments keep the platform's order.
        return viewConfiguration.getScaledMaximumFlingVelocity(deviceId, axis, source);
    }

    public static int getScaledMinFlingVelocity(ViewConfiguration viewConfiguration, int deviceId, int axis, int source) {
        return viewConfiguration.getScaledMinimumFlingVelocity(deviceId, axis, source);
    }

    public static boolean isDataSensitive(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.isAccessibilityDataSensitive();
    }

    public static void setLineHeight(TextView textView, int unit, float size) {
        // The unit is a TypedValue complex unit, so the same size gives different pixel heights
        // under different units.
        textView.setLineHeight(unit, size);
    }
}
