package com.samsung.android.app.rallatro.ui;

import fragments.OneHandDialogFragment;

import X.a_2;
import X.e_2;

import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;

import androidx.fragment.app.G_2;

import com.bumptech.glide.c_2;

import f.h;
import f.i_2;

public class EnableOneHandDialog extends i_2 {
    public EnableOneHandDialog() {
        ((e_2) e.d).e("androidx:appcompat", new a_2(this));
        g(new h(this));
    }

    public static void openOneHandSettings(EnableOneHandDialog dialog) {
        // Launched through the current user's handle rather than this process's user.
        Intent settingsIntent = new Intent("com.samsung.settings.ONEHAND_OPERATION_SETTING");
        settingsIntent.setFlags(0x10008000);
        c_2.h().m(dialog, settingsIntent, UserHandle.SEM_CURRENT);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the fragment is added.
        setContentView(2131558408);
        getWindow().addFlags(Integer.MIN_VALUE);
        OneHandDialogFragment fragment = new OneHandDialogFragment(this);
        G_2 fragmentManager = l();
        fragment.e0 = false;
        fragment.f0 = true;
        fragmentManager.getClass();
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
        // The fragment is added with tag "dialog" and container id 0, so it is placed in no view
        // of the layout.
        transaction.o = true;
        transaction.e(0, fragment, "dialog");
        transaction.d(false, true);
    }
}
