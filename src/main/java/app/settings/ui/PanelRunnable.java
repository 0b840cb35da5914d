/*
 * Runnable built from a RallaTroSettings activity and a kind. Kind 0 cancels the activity's
 * update-check task if it is running, and any other kind starts settings through AppLauncher.
 */
package app.settings.ui;

import android.os.AsyncTask;
import android.util.Log;

import app.update.UpdateChecker;
import com.samsung.android.app.rallatro.settings.RallaTroSettings;

import launcher.AppLauncher;

public final class PanelRunnable implements Runnable {
    public final int kind;
    public final RallaTroSettings settings;

    public PanelRunnable(RallaTroSettings rallaTroSettings, int kind) {
        this.kind = kind;
        this.settings = rallaTroSettings;
    }

    @Override
    public final void run() {
        RallaTroSettings rallaTroSettings = this.settings;
        switch (this.kind) {
            case 0:
                UpdateChecker updateChecker = rallaTroSettings.updateChecker;
                // Only a task in the RUNNING state is cancelled, and cancel(true) allows it to be
                // interrupted; a pending or finished task is left alone.
                if (updateChecker.updateTask != null && updateChecker.updateTask.getStatus() == AsyncTask.Status.RUNNING) {
                    Log.i("RallaTro.Update", "cancelCheckUpdate");
                    updateChecker.updateTask.cancel(true);
                }
                return;
            default:
                AppLauncher.startSettings(rallaTroSettings);
                return;
        }
    }
}
