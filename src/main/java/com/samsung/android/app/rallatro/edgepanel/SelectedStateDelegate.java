/*
 * Accessibility delegate whose only override adjusts the node info built for its host view; the
 * mode passed in is kept in a final field and switched on.
 */
package com.samsung.android.app.rallatro.edgepanel;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

// Reports the host view as not selected to accessibility services
public final class SelectedStateDelegate extends View.AccessibilityDelegate {
    public final int mode;

    public SelectedStateDelegate(int mode) {
        this.mode = mode;
    }

    /**
     * In each branch the superclass call comes first because it fills the node from the view,
     * including its selected state; setting false afterwards is what overrides that value.
     */
    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
        switch (mode) {
            case 0:
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                accessibilityNodeInfo.setSelected(false);
                break;
            case 1:
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                accessibilityNodeInfo.setSelected(false);
                break;
            default:
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                accessibilityNodeInfo.setSelected(false);
                break;
        }
    }
}
