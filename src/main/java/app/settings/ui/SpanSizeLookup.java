package app.settings.ui;

import androidx.recyclerview.widget.GridLayoutManager;

import com.samsung.android.app.rallatro.settings.RallaTroSettings;

public final class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final RallaTroSettings settings;
    public final int fallbackValue;

    public SpanSizeLookup(RallaTroSettings settings, int value) {
        this.settings = settings;
        this.fallbackValue = value;
    }

    @Override
    public final int getSpanSize(int position) {
        // The header row (type 0) spans fallbackValue columns, and every entry takes one column.
        return settings.adapter.getItemViewType(position) == 0 ? this.fallbackValue : 1;
    }
}
