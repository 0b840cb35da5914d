/*
 * Tells a GridLayoutManager how many columns each position takes, using the view type that the
 * settings activity's adapter reports for that position.
 */
package app.settings.ui;

import androidx.recyclerview.widget.GridLayoutManager;

import com.samsung.android.app.rallatro.settings.RallaTroSettings;

public final class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final RallaTroSettings settings;
    public final int headerSpanCount;

    public SpanSizeLookup(RallaTroSettings settings, int headerSpanCount) {
        this.settings = settings;
        this.headerSpanCount = headerSpanCount;
    }

    @Override
    public final int getSpanSize(int position) {
        // The header row (type 0) spans headerSpanCount columns, and every entry takes one column.
        return settings.adapter.getItemViewType(position) == 0 ? this.headerSpanCount : 1;
    }
}
