package com.bumptech.glide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

    // The analytics SDK's helpers (a stand-in: the SDK is the maker's outside code).

    /** The analytics SDK's preference file for a name. */
    public static String s(String name) {
        return name;
    }

    /** The analytics SDK's registry of status settings: preference file names and their keys. */
    public static SharedPreferences t(Context context) {
        return context.getSharedPreferences("SASettingPref", 0);
    }
}
