package com.samsung.android.app.rallatro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;

import com.samsung.android.app.SemExecutableManager;
import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.knox.SemPersonaManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Does the device's part for tests and the example: the maker's system services and installed apps. */
public final class TestDevice {
    private TestDevice() {
    }

    /** Registers the stand-ins of the "execute", "persona" and "desktopmode" services. */
    public static Application register() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setSystemService("execute", new SemExecutableManager(app));
        shadowOf(app).setSystemService("persona", new SemPersonaManager());
        shadowOf(app).setSystemService("desktopmode", new SemDesktopModeManager());
        return app;
    }

    /**
     * Installs an app with one launcher activity, its label and a round icon in a colour of its own; a non-null
     * executableNumber declares it as the executable executable://packageName/executableNumber.
     */
    public static ActivityInfo installApp(String packageName, String activityName, String label, String executableNumber) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        appInfo.name = label;
        appInfo.nonLocalizedLabel = label;
        appInfo.enabled = true;
        appInfo.icon = 0x7f010001;
        appInfo.labelRes = 0x7f020001;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = activityName;
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = appInfo;
        activity.icon = appInfo.icon;
        activity.labelRes = appInfo.labelRes;
        activity.enabled = true;
        activity.exported = true;
        if (executableNumber != null) {
            activity.metaData = new Bundle();
            activity.metaData.putString("executable.id", executableNumber);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = appInfo;
        pm.installPackage(info);
        pm.addOrUpdateActivity(activity);
        ShapeDrawable icon = new ShapeDrawable(new OvalShape());
        icon.getPaint().setColor(Color.HSVToColor(new float[]{(label.hashCode() & 0xff) * 360f / 256, 0.7f, 0.8f}));
        icon.setIntrinsicWidth(96);
        icon.setIntrinsicHeight(96);
        pm.setApplicationIcon(packageName, icon);
        pm.addActivityIcon(new ComponentName(packageName, activityName), icon);
        pm.addDrawableResolution(packageName, appInfo.icon, icon);
        pm.addStringResource(packageName, appInfo.labelRes, label);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(new ComponentName(packageName, activityName), filter);
        return activity;
    }
}
