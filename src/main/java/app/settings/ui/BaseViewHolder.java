package app.settings.ui;

import recycler.ListViewHolder;

import android.view.View;

public abstract class BaseViewHolder extends ListViewHolder {
    public BaseViewHolder(View view) {
        super(view);
        // Tagging the root lets code reach the holder from its view.
        view.setTag(this);
    }
}
