package com.bumptech.glide;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's own static helpers, kept under the name the decompiled callers import (not Glide). */
public final class c_2 {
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
