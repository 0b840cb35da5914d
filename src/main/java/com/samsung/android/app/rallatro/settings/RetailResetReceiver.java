/*
 * Handles the retail demo-reset broadcast by restoring first-launch preferences and deleting every
 * stored item, but only while the shopdemo secure setting is 1.
 */
package com.samsung.android.app.rallatro.settings;

import app.task.items.RallaTroDbHelper;

import app.rallatro.util.RallaTroUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

public class RetailResetReceiver extends BroadcastReceiver
{
    final public static String ACTION_DEMO_RESET_STARTED = "com.samsung.sea.rm.DEMO_RESET_STARTED";

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // Other actions, or this action while shopdemo is unset or not 1, do nothing.
        if (ACTION_DEMO_RESET_STARTED.equals(action) && Settings.Secure.getInt(context.getContentResolver(), "shopdemo", 0) == 1) {
            Log.d("RetailResetReceiver", "onReceive : RETAIL_MODE_RESET");
            // Marks the app as on first launch with no task added, two task-edge columns and
            // needToShowToast at 0; the database is emptied afterwards.
            RallaTroUtils.savePreference(context, "is_fisrt_launch", Boolean.valueOf(true));
            RallaTroUtils.savePreference(context, "is_task_added", Boolean.valueOf(false));
            RallaTroUtils.savePreference(context, "task_edge_column_number", Integer.valueOf(2));
            RallaTroUtils.savePreference(context, "needToShowToast", Integer.valueOf(0));
            RallaTroDbHelper.getInstance().deleteAllItems(context);
        }
    }

}
