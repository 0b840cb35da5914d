/*
 * Positive-button handler for a settings dialog: it opens the system home settings screen,
 * finishes the activity and logs an event.
 */
package app.settings.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.samsung.android.app.rallatro.settings.RallaTroSettings;

import app.rallatro.util.SaLogger;

public final class DialogPositiveListener implements DialogInterface.OnClickListener {
    public final RallaTroSettings activity;
    public final RallaTroSettings owner;

    public DialogPositiveListener(RallaTroSettings activity, RallaTroSettings owner) {
        this.activity = activity;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RallaTroSettings activity = this.activity;
        Intent intent = new Intent("android.settings.HOME_SETTINGS");
        // The intent is started from owner, and only the activity field is finished.
        this.owner.startActivity(intent);
        activity.finish();
        // The log call runs after finish() and uses the application context rather than the
        // finishing activity.
        SaLogger.insertEventLog(activity.getApplicationContext(), "222", "2276", null, null);
    }
}
