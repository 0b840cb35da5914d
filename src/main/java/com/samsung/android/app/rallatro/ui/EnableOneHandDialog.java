/*
 * Activity that shows a OneHandDialogFragment over its own layout. Its static helper opens the
 * one-handed operation settings screen for the current user.
 */
package com.samsung.android.app.rallatro.ui;

import app.settings.widget.OneHandDialogFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.rallatro.util.AppUtils;

public class EnableOneHandDialog extends AppCompatActivity {

    public static void openOneHandSettings(EnableOneHandDialog activity) {
        Intent settingsIntent = new Intent("com.samsung.settings.ONEHAND_OPERATION_SETTING");
        // NEW_TASK together with CLEAR_TASK starts settings in its own task and clears any
        // activities already in that task.
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // UserHandle.CURRENT opens the screen for the foreground user rather than the user the app
        // runs as.
        AppUtils.getInstance().startActivityAsUser(activity, settingsIntent, UserHandle.CURRENT);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558408);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        OneHandDialogFragment fragment = new OneHandDialogFragment(this);
        fragment.show(getSupportFragmentManager(), "dialog");
    }
}
