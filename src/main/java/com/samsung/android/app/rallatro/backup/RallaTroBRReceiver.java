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
            String action2 = intent.getAction();
            Log.i(TAG, "onReceive: " + action2);
            if (action2.equalsIgnoreCase("com.samsung.android.intent.action.REQUEST_BACKUP_EDGESCREEN_RALLATRO_SETTING") || action2.equalsIgnoreCase("com.samsung.android.intent.action.REQUEST_RESTORE_EDGESCREEN_RALLATRO_SETTING")) {
                int intExtra = intent.getIntExtra("ACTION", 0);
                if (intExtra == 2) {
                    RallaTroBackupThread rallaTroBackupThread = this.worker;
                    if (rallaTroBackupThread != null && rallaTroBackupThread.isAlive()) {
                        Log.e(TAG, "Cancel request");
                        this.worker.handler.sendEmptyMessage(2);
                        return;
                    }
                    return;
                }
                this.worker = new RallaTroBackupThread(context, intent);
                this.worker.start();
            }
        }
    }
}
