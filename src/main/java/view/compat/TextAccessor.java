package view.compat;

import android.text.TextUtils;
import android.view.View;

public final class TextAccessor extends BaseItemView {
    /**
     * Kind 0 reads and writes the title. Any other value uses the description.
     */
    public final int kind;

    public TextAccessor(int tagKey, Class<?> valueType, int contentChangeType, int minSdkVersion, int kind) {
        super(0);
        this.kind = kind;
        this.tagKey = tagKey;
        this.valueType = valueType;
        this.contentChangeType = contentChangeType;
        this.minSdkVersion = minSdkVersion;
    }

    @Override
    public Object getText(View view) {
        if (this.kind != 0) {
            return ViewDescriptionApi.getDescription(view);
        }
        return ViewTitleApi.getTitle(view);
    }

    @Override
    public void setText(View view, Object value) {
        if (this.kind != 0) {
            ViewDescriptionApi.setDescription(view, (CharSequence) value);
        } else {
            ViewTitleApi.setTitle(view, (CharSequence) value);
        }
    }

    /**
     * Compares text content, not identity. Two nulls count as equal, and a null and a non-null
     * value count as different.
     */
    @Override
    public boolean isTextDifferent(Object oldValue, Object newValue) {
        if (this.kind != 0) {
            return !TextUtils.equals((CharSequence) oldValue, (CharSequence) newValue);
        }
        return !TextUtils.equals((CharSequence) oldValue, (CharSequence) newValue);
    }
}
