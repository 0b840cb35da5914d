/*
 * Builds the accessibility node info for a view on the settings screen. It keeps the default setup
 * and adds a click action whose label is read from the settings activity's string resources.
 */
package app.settings.ui;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.samsung.android.app.rallatro.R;
import com.samsung.android.app.rallatro.settings.RallaTroSettings;

public final class AccessibilityDelegate extends View.AccessibilityDelegate {
    public final RallaTroSettings settings;

    public AccessibilityDelegate(RallaTroSettings rallaTroSettings) {
        this.settings = rallaTroSettings;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
        // The parent call fills in the view's standard node data first, and the labelled click
        // action is then added on top of it.
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
        // This adds a custom label to the click action, so accessibility services announce the
        // collapse-panel description for it.
        accessibilityNodeInfo.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, this.settings.getResources().getString(R.string.accessibility_action_desc_collapse_panel)));
    }
}
