/*
 * Receives a broadcast and does nothing with it, because onReceive has an empty body.
 */
package com.samsung.android.app.rallatro.backup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RestoreContactShortcutReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
    }
}
