/*
 * A clickable text span that, when tapped, runs one accessibility action on its owning node. It
 * passes its own span id in the action's argument bundle, so the node can tell which span was
 * clicked.
 */
package app.compat;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilitySpan extends ClickableSpan {
    public final int spanId;
    public final int action;
    public final AccessibilityNodeInfoCompat owner;

    public AccessibilitySpan(int spanId, AccessibilityNodeInfoCompat owner, int action) {
        this.spanId = spanId;
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void onClick(View widget) {
        Bundle arguments = new Bundle();
        // The id is stored under a fixed key that the action's handler must read to find this
        // span.
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        owner.performAction(action, arguments);
    }
}
