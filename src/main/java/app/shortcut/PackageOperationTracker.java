/*
 * Listens for LauncherApps package events and relays some of them to the panel provider as an
 * explicit broadcast that carries the package name and an action string. A change is relayed only
 * outside ultra power saving and emergency modes, and only for a package that already has items on
 * the panel. A removal is relayed with neither check. Other events are only logged or ignored.
 * Callbacks fire only after an owner registers this object with LauncherApps, which the
 * constructor does not do.
 */
package app.shortcut;

import app.task.items.RallaTroDbHelper;

import app.rallatro.samsung.SemCompat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Log;

public final class PackageOperationTracker extends LauncherApps.Callback {
    /**
     * Read once at class load. When true, onPackageChanged also logs the package and user handle.
     */
    public static final boolean debug = SemCompat.isNotShipBuild();
    public final Context context;
    public final LauncherApps launcherApps;
    public final RallaTroDbHelper appManager;

    /**
     * context sends broadcasts and reads settings; serviceContext only supplies the LauncherApps
     * service.
     */
    public PackageOperationTracker(Context context, Context serviceContext) {
        this.context = context;
        // Looked up from serviceContext by service name, not from context.
        this.launcherApps = (LauncherApps) serviceContext.getSystemService("launcherapps");
        this.appManager = RallaTroDbHelper.getInstance();
    }

    /**
     * Addresses the provider component directly, so only that receiver gets the intent. The
     * receiver reads the pkgName and action extras. FLAG_RECEIVER_FOREGROUND requests
     * foreground-priority delivery.
     */
    public final void sendPackageBroadcast(String packageName, String action) {
        Intent intent = new Intent("com.samsung.android.app.rallatro.action.MODIFY_PACKAGE");
        intent.setComponent(new ComponentName("com.samsung.android.app.rallatro", "com.samsung.android.app.rallatro.edgepanel.RallaTroPanelProvider"));
        intent.setFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        intent.putExtra("pkgName", packageName);
        intent.putExtra("action", action);
        this.context.sendBroadcast(intent);
    }

    @Override // android.content.pm.LauncherApps.Callback
    public void onPackageAdded(String packageName, UserHandle userHandle) {
        Log.i("RallaTro.PackageOperationTrackerImpl", "onPackageAdded");
    }

    @Override // android.content.pm.LauncherApps.Callback
    public void onPackageChanged(String packageName, UserHandle userHandle) {
        Log.i("RallaTro.PackageOperationTrackerImpl", "onPackageChanged " + packageName);
        // Both settings default to 0 when absent, so a missing setting counts as off. If either is
        // 1, the change is dropped before the item lookup and no broadcast is sent.
        if (Settings.System.getInt(this.context.getContentResolver(), "ultra_powersaving_mode", 0) == 1
                || Settings.System.getInt(this.context.getContentResolver(), "emergency_mode", 0) == 1) {
            Log.i("RallaTro.PackageOperationTrackerImpl", "UPSM or Emergency mode");
            return;
        }
        // Only report packages that have items on the panel
        if (!RallaTroDbHelper.getAllItems(this.context).stream().anyMatch(new KeyFilter(1, packageName))) {
            return;
        }
        if (debug) {
            Log.i("RallaTro.PackageOperationTrackerImpl", "pkg = " + packageName + " userHandle = " + userHandle);
        }
        sendPackageBroadcast(packageName, "android.intent.action.PACKAGE_CHANGED");
    }

    @Override // android.content.pm.LauncherApps.Callback
    public void onPackageRemoved(String packageName, UserHandle userHandle) {
        Log.i("RallaTro.PackageOperationTrackerImpl", "onPackageRemoved " + packageName);
        // Every removed package produces a broadcast, whether or not it had panel items and
        // whatever the power mode is.
        sendPackageBroadcast(packageName, "android.intent.action.PACKAGE_REMOVED");
    }

    @Override // android.content.pm.LauncherApps.Callback
    public void onPackagesAvailable(String[] packageNames, UserHandle userHandle, boolean replacing) {
    }

    @Override // android.content.pm.LauncherApps.Callback
    public void onPackagesSuspended(String[] packageNames, UserHandle userHandle) {
        Log.i("RallaTro.PackageOperationTrackerImpl", "onPackagesSuspended");
    }

    @Override // android.content.pm.LauncherApps.Callback
    public void onPackagesUnavailable(String[] packageNames, UserHandle userHandle, boolean replacing) {
    }

    @Override // android.content.pm.LauncherApps.Callback
    public void onPackagesUnsuspended(String[] packageNames, UserHandle userHandle) {
        Log.i("RallaTro.PackageOperationTrackerImpl", "onPackagesUnsuspended");
    }
}
