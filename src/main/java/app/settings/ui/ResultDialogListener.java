/*
 * Applies the user's answer to an update prompt. Accepting sets data_trans_confirmed in the
 * private update_preference store and asks the update checker to check now. Declining saves the
 * current time under update_time.
 */
package app.settings.ui;

import android.content.Context;

import com.samsung.android.app.rallatro.settings.RallaTroSettings;

import dradalia.util.SdkHelper;

public final class ResultDialogListener {
    public final RallaTroSettings settings;
    public final RallaTroSettings context;

    public ResultDialogListener(RallaTroSettings rallaTroSettings, RallaTroSettings context) {
        this.settings = rallaTroSettings;
        this.context = context;
    }

    public final void applyUpdateChoice(boolean selected) {
        RallaTroSettings settings = this.settings;
        RallaTroSettings context = this.context;

        if (selected) {
            // apply() writes the preference in the background, so the check request on the next
            // line does not wait for the save.
            context.getSharedPreferences("update_preference", Context.MODE_PRIVATE).edit().putBoolean("data_trans_confirmed", true).apply();
            settings.updateChecker.requestCheckUpdateInSettings();
        } else {
            SdkHelper.saveUpdateTime(context, System.currentTimeMillis(), "update_time");
        }
    }
}
