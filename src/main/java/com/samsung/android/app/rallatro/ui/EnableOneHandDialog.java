package com.samsung.android.app.rallatro.ui;

import app.settings.widget.OneHandDialogFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;

import androidx.appcompat.app.AppCompatActivity;

import app.rallatro.util.AppUtils;

public class EnableOneHandDialog extends AppCompatActivity {

    public static void openOneHandSettings(EnableOneHandDialog dialog) {
        // Launched through the current user's handle rather than this process's user.
        Intent settingsIntent = new Intent("com.samsung.settings.ONEHAND_OPERATION_SETTING");
        settingsIntent.setFlags(0x10008000);
        AppUtils.getInstance().startActivityAsUser(dialog, settingsIntent, UserHandle.CURRENT);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the fragment is added.
        setContentView(2131558408);
        getWindow().addFlags(Integer.MIN_VALUE);
        OneHandDialogFragment fragment = new OneHandDialogFragment(this);
        fragment.show(getSupportFragmentManager(), "dialog");
    }
}
