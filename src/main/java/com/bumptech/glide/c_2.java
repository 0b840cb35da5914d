package com.bumptech.glide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.UserHandle;
import android.provider.Telephony;

import com.samsung.android.app.rallatro.R;

/** The app's own static helpers, kept under the name the decompiled callers import (not Glide). */
public final class c_2 {
    /** The activity starter for other users. */
    public static c_2 h() {
        return new c_2();
    }

    public void m(Context context, Intent intent, UserHandle user) {
        context.startActivityAsUser(intent, user);
    }

    /** The title of a settings section: the home screen, the advanced features, or the app's label (null if none). */
    public static String u(Context context, String key) {
        if ("aaaaa_homescreen".equals(key)) {
            return context.getString(R.string.section_home_screen);
        }
        if ("advanced_features".equals(key)) {
            return context.getString(R.string.section_advanced_features);
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(key, 0);
            CharSequence label = context.getPackageManager().getApplicationLabel(info);
            return label == null ? null : label.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The package of the contacts app, or "" when there is none. */
    public static String k(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CONTACTS);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info == null ? "" : info.activityInfo.packageName;
    }

    /** The package of the default messages app, or "" when there is none. */
    public static String q(Context context) {
        String packageName = Telephony.Sms.getDefaultSmsPackage(context);
        return packageName == null ? "" : packageName;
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
