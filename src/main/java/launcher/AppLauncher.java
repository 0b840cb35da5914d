/*
 * Starts the settings screen and launches panel items. launchIntent reads the package and launch
 * type from executable info, picks a target package, and wraps the intent in an activity, service
 * or broadcast PendingIntent. It then hands that PendingIntent and the clicked view to the panel's
 * performOnClickInCocktailBar. The activity paths make reflective ActivityOptions calls through a
 * shared ReflectionCache in AppUtils, which is created on first use.
 */
package launcher;

import app.rallatro.samsung.ExecutableInfoUtils;
import app.rallatro.util.PanelUtils;
import app.rallatro.util.AppUtils;
import app.rallatro.samsung.SemCompat;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.app.SemExecutableInfo;
import com.samsung.android.app.rallatro.edgepanel.TaskPanelCallback;
import com.samsung.android.app.rallatro.edgepanel.TaskPanelContainer;
import com.samsung.android.app.rallatro.settings.RallaTroSettings;

import dradalia.util.SdkHelper;

import reflection.ReflectionCache;

public final class AppLauncher {
    /**
     * Evaluated once, when the class is loaded.
     */
    public static final boolean notShipBuild = SemCompat.isNotShipBuild();
    public final TaskPanelContainer panel;
    public final Context launchContext;
    public final Context context;

    public AppLauncher(Context context, Context launchContext, TaskPanelContainer panel) {
        this.context = context;
        this.launchContext = launchContext;
        this.panel = panel;
    }

    public static void startSettings(Context context) {
        ActivityOptions options = SdkHelper.createFreeformOptions();
        if (AppUtils.activityOptionsReflection == null) {
            // The cache is created lazily and then shared by every later launch.
            AppUtils.activityOptionsReflection = new ReflectionCache(0);
        }
        // Reflectively passes true to setDismissSplitBeforeLaunch on the freeform options before
        // starting the settings activity.
        AppUtils.activityOptionsReflection.invoke(options, "setDismissSplitBeforeLaunch", new Class[] { Boolean.TYPE }, Boolean.TRUE);
        Intent intent = new Intent(context, RallaTroSettings.class);
        // NEW_TASK is required when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("FromPanel", true);
        intent.putExtra("DismissMulti", true);
        context.startActivity(intent, options.toBundle());
    }

    public final void launchActivity(View view, Intent intent) {
        ActivityOptions options = ActivityOptions.makeBasic();
        // Fixes the launch to display 0.
        options.setLaunchDisplayId(0);
        if (AppUtils.activityOptionsReflection == null) {
            AppUtils.activityOptionsReflection = new ReflectionCache(0);
        }
        AppUtils.activityOptionsReflection.invoke(options, "setResumedAffordanceAnimation", null);
        // With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent has its
        // extras replaced by this intent's extras. FLAG_IMMUTABLE stops the receiver from changing
        // the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.launchContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, options.toBundle());
        ((TaskPanelCallback) this.panel).performOnClickInCocktailBar(view, pendingIntent);
    }

    /**
     * Dispatches the intent by launch type: 0 starts an activity, 1 a service, 2 sends a broadcast.
     */
    public final void launchIntent(View view, Intent intent, SemExecutableInfo executableInfo) {
        String packageName;
        ComponentName component = intent.getComponent();
        String infoPackage = ExecutableInfoUtils.getPackageName(executableInfo);
        // Without a package in the executable info, nothing is launched.
        if (infoPackage == null) {
            return;
        }
        String resolvedPackage = AppUtils.getCurrentPackageName(this.context, infoPackage);
        // A package named in the intent's component takes precedence over the resolved package.
        // The resolved package is still computed, but used only when there is no component.
        if (component != null) {
            packageName = component.getPackageName();
        } else {
            packageName = resolvedPackage;
        }
        int launchType = ExecutableInfoUtils.getLaunchType(executableInfo);
        if (launchType == 0) {
            // The activity path launches the intent as given and does not set a package on it.
            launchActivity(view, intent);
            return;
        }
        if (launchType != 1) {
            if (launchType == 2) {
                // The memo package string gets an extra flag before the broadcast is sent.
                if ("com.samsung.android.app.memo".equals(packageName)) {
                    intent.putExtra("sendKeyguard", true);
                }
                intent.setPackage(packageName);
                if (TextUtils.equals(intent.getAction(), "com.samsung.android.multistar.LAUNCH_SNAP_WINDOW")) {
                    // For the snap-window action, the panel is closed before the broadcast is
                    // handed over.
                    PanelUtils.closePanel(this.context);
                }
                ((TaskPanelCallback) this.panel).performOnClickInCocktailBar(view, PendingIntent.getBroadcast(this.launchContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                return;
            }
            // Launch types other than 0, 1 and 2 do nothing.
            return;
        }
        // Type 1: the intent is limited to the chosen package and sent as a service PendingIntent.
        intent.setPackage(packageName);
        ((TaskPanelCallback) this.panel).performOnClickInCocktailBar(view, PendingIntent.getService(this.launchContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }
}
