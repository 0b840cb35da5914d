package app.compat;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilitySpan extends ClickableSpan {
    public final int spanId;
    public final int action;
    public final AccessibilityNodeInfoWrapper owner;

    public AccessibilitySpan(int spanId, AccessibilityNodeInfoWrapper owner, int action) {
        this.spanId = spanId;
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void onClick(View widget) {
        Bundle arguments = new Bundle();
        // The span id travels under this exact key. The receiving action must read the same key.
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        // The action runs on the wrapped node info, not on the clicked widget.
        owner.info.performAction(action, arguments);
    }
}
