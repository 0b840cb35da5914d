/*
 * Row holder that tags its view with itself, so the holder can be found again from the view alone.
 */
package app.settings.ui;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
        super(view);
        view.setTag(this);
    }
}
