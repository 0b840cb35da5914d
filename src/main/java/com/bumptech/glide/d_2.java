package com.bumptech.glide;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

/** The app's own static helpers, kept under the name the decompiled callers import (not Glide). */
public final class d_2 {
    /** The component when it resolves to an activity, else the package's launcher activity, else null. */
    public static ComponentName i(PackageManager pm, String packageName, ComponentName componentName) {
        if (componentName != null && pm.resolveActivity(new Intent().setComponent(componentName), 0) != null) {
            return componentName;
        }
        Intent launch = packageName == null ? null : pm.getLaunchIntentForPackage(packageName);
        return launch != null ? launch.getComponent() : null;
    }
}
