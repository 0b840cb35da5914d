/*
 * Holder for one entry row; its item view and divider stay null here until ItemAdapterSection sets
 * them right after creating it.
 */
package app.settings.ui;

import android.view.View;

import com.samsung.android.app.rallatro.settings.EdgeSettingItemView;

public final class SettingItemViewHolder extends BaseViewHolder {
    public EdgeSettingItemView settingItem;
    public View divider;

    public SettingItemViewHolder(View view) {
        super(view);
    }
}
