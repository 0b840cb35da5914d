/*
 * Gets, sets and compares one accessibility text property of a View, chosen by kind. Kind 0 uses
 * the pane title and any other kind uses the state description.
 */
package view.compat;

import android.text.TextUtils;
import android.view.View;

public final class TextAccessor {
    public final int kind;

    public TextAccessor(int tagKey, Class<?> valueType, int contentChangeType, int minSdkVersion, int kind) {
        this.kind = kind;
    }

    public Object getText(View view) {
        if (this.kind != 0) {
            return view.getStateDescription();
        }
        return view.getAccessibilityPaneTitle();
    }

    public void setText(View view, Object value) {
        if (this.kind != 0) {
            view.setStateDescription((CharSequence) value);
        } else {
            view.setAccessibilityPaneTitle((CharSequence) value);
        }
    }

    public boolean isTextDifferent(Object oldValue, Object newValue) {
        if (this.kind != 0) {
            // TextUtils.equals treats two nulls as equal, so null against null is not different,
            // but null against an empty string is.
            return !TextUtils.equals((CharSequence) oldValue, (CharSequence) newValue);
        }
        return !TextUtils.equals((CharSequence) oldValue, (CharSequence) newValue);
    }
}
