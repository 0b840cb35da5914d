/*
 * Starts or cancels a backup or restore worker thread in response to the two backup and restore
 * broadcast actions. The static worker field links a cancel broadcast to the thread that an
 * earlier broadcast started.
 */
package com.samsung.android.app.rallatro.backup;

import app.rallatro.backup.RallaTroBackupThread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class RallaTroBRReceiver extends BroadcastReceiver {
    private static final String TAG = "RallaTro.RallaTroBRReceiver";
    // Static: the system makes a new receiver for each broadcast, and a cancel must reach the
    // running worker.
    public static RallaTroBackupThread worker = null;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            Log.i(TAG, "onReceive: " + action);
            if (action.equalsIgnoreCase("com.samsung.android.intent.action.REQUEST_BACKUP_EDGESCREEN_RALLATRO_SETTING") || action.equalsIgnoreCase("com.samsung.android.intent.action.REQUEST_RESTORE_EDGESCREEN_RALLATRO_SETTING")) {
                // ACTION 2 is a cancel request and starts no work; a missing extra reads as 0 and,
                // like any other value, starts a new worker that replaces the stored one.
                int actionExtra = intent.getIntExtra("ACTION", 0);
                if (actionExtra == 2) {
                    if (worker != null && worker.isAlive()) {
                        Log.e(TAG, "Cancel request");
                        // Cancellation is sent as message 2 to the worker's handler; if the worker
                        // is dead or absent, the cancel does nothing.
                        worker.handler.sendEmptyMessage(2);
                        return;
                    }
                    return;
                }
                worker = new RallaTroBackupThread(context, intent);
                worker.start();
            }
        }
    }
}
