/*
 * Holder for a section header row: it finds the title and empty-state text views once, when
 * created, and passes each one to adjustTextSize.
 */
package app.settings.ui;

import android.view.View;
import android.widget.TextView;

import app.rallatro.util.RallaTroUtils;

import com.samsung.android.app.rallatro.R;

public final class HeaderViewHolder extends BaseViewHolder {
    public final TextView emptyView;
    public final TextView title;

    public HeaderViewHolder(View view) {
        super(view);
        this.title = view.findViewById(R.id.section_title);
        RallaTroUtils.adjustTextSize(this.title);
        this.emptyView = view.findViewById(R.id.empty_view);
        RallaTroUtils.adjustTextSize(this.emptyView);
    }
}
