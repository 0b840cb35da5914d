package com.bumptech.glide;

import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;

/** The app's own static helpers, kept under the name the decompiled callers import (not Glide). */
public final class c_2 {
    /** The activity starter for other users. */
    public static c_2 h() {
        return new c_2();
    }

    public void m(Context context, Intent intent, UserHandle user) {
        context.startActivityAsUser(intent, user);
    }
}
