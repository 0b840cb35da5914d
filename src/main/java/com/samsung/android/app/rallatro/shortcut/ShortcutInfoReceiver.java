/*
 * Listens for the shortcut-info-changed broadcast and posts a ShortcutRefreshTask to the main
 * thread, unless the current default home app is one of two excluded packages. It first resolves
 * which package handles the home intent, then checks the action and that package together. After
 * posting, it reads the panel_enabled preference and the package-name extra, and it only logs what
 * it finds.
 */
package com.samsung.android.app.rallatro.shortcut;

import view.compat.ShortcutRefreshTask;

import app.rallatro.samsung.SemCompat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

/**
 * Receives shortcut info change broadcasts.
 */
public class ShortcutInfoReceiver extends BroadcastReceiver {
    public static final int NO_FLAGS = 0;
    /**
     * Bound to the main looper, so the refresh task runs on the UI thread after onReceive returns
     * rather than inside it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        SemCompat.isNotShipBuild();
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        Log.i("RallaTro.Shortcut", "onReceive: " + action);
        final String homePackageName;
        final PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            homePackageName = null;
        } else {
            final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            // If nothing resolves, homePackageName stays null, and TextUtils.equals against null
            // matches neither excluded package, so the refresh still runs.
            final ResolveInfo homeResolveInfo = packageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
            homePackageName = homeResolveInfo != null ? homeResolveInfo.activityInfo.packageName : null;
        }

        // All three conditions must hold, so while either listed package is the home app no
        // refresh is posted.
        if ("com.samsung.android.app.rallatro.action.SHORTCUT_INFO_CHANGED".equals(action)
                && !TextUtils.equals("com.sec.android.emergencylauncher", homePackageName)
                && !TextUtils.equals("com.sec.android.app.SecSetupWizard", homePackageName)) {
            final Runnable refreshTask = new ShortcutRefreshTask(this, 2, context);
            mainHandler.removeCallbacks(refreshTask);
            mainHandler.post(refreshTask);

            if (!context.getSharedPreferences("pref", 0).getBoolean("panel_enabled", false)) {
                Log.i("RallaTro.Shortcut", "Panel disabled");
                return;
            }

            if (intent.getStringExtra("com.samsung.android.shortcut.PACKAGE_NAME") == null) {
                Log.d("RallaTro.Shortcut", "Package name is null");
            }
        }
    }
}
