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
import android.os.Looper;
import android.widget.GridLayout;

import analytics.SamsungAnalytics;
import app.rallatro.util.CocktailBarHelper;
import app.rallatro.util.ModelLoaderHolder;

import com.samsung.android.app.SemExecutableManager;
import com.samsung.android.app.rallatro.edgepanel.RallaTroPanelProvider;
import com.samsung.android.app.rallatro.edgepanel.TaskItemView;
import com.samsung.android.app.rallatro.edgepanel.TaskPanelContainer;
import com.samsung.android.cocktailbar.SemCocktailBarManager;
import com.samsung.android.cocktailbar.SemCocktailProvider;
import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.knox.SemPersonaManager;
import dradalia.util.SdkHelper;
import rallatro.util.RallaTroHelper;
import scheduling.ConfigManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
        // This icon id is registered below with addDrawableResolution, and the label id with
        // addStringResource. Lookups by resource id then find the same icon and label.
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
        // Exported, together with the MAIN/LAUNCHER filter added below, so the activity resolves
        // as a launcher entry.
        activity.exported = true;
        // With a null executableNumber, metaData stays null and the app is only a launcher app.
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
        // Hue = (label.hashCode() & 0xff) * 360 / 256, which ranges from 0 to 358.59. For example,
        // a low byte of 128 gives hue 180. Equal labels get equal colours, and labels whose hashes
        // share a low byte collide.
        icon.getPaint().setColor(Color.HSVToColor(new float[]{(label.hashCode() & 0xff) * 360f / 256, 0.7f, 0.8f}));
        // Gives the drawable a size of its own, 96 by 96.
        icon.setIntrinsicWidth(96);
        icon.setIntrinsicHeight(96);
        // The same drawable is registered for the package, the activity and the icon resource id,
        // so every way of loading the icon returns it.
        pm.setApplicationIcon(packageName, icon);
        pm.addActivityIcon(new ComponentName(packageName, activityName), icon);
        pm.addDrawableResolution(packageName, appInfo.icon, icon);
        pm.addStringResource(packageName, appInfo.labelRes, label);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(new ComponentName(packageName, activityName), filter);
        return activity;
    }

    /** Waits until the analytics SDK's background thread has run what is queued on it. */
    public static void awaitAnalytics() {
        CountDownLatch done = new CountDownLatch(1);
        // The latch is counted down by a task queued behind the earlier work.
        ConfigManager.schedule(done::countDown);
        try {
            // Fails after 10 seconds, so a stuck SDK fails the test instead of hanging it.
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("the analytics work did not finish");
            }
        } catch (InterruptedException e) {
            // An interrupt becomes a test failure rather than being swallowed.
            throw new AssertionError(e);
        }
    }

    /**
     * Ends the app's process as the SDKs see it: their queued work finishes and their statics, which Robolectric
     * keeps from one test to the next, are empty again for the next start.
     */
    public static void endProcess() {
        // Queued work is drained first, because it could still read the statics cleared below.
        awaitAnalytics();
        SamsungAnalytics.instance = null;
        RallaTroHelper.clientInstance = null;
        SdkHelper.serviceInfo = null;
        SdkHelper.configBundle = null;
        SdkHelper.uncaughtLoggingEnabled = false;
        // Set back to 1, unlike the fields above, which return to null or false.
        SdkHelper.configurationType = 1;
    }

    /** Runs what the main thread and the panel's loader thread have pending. */
    public static void settle() {
        // Four rounds, because each pass can post new work to the other thread. Each round also
        // runs main-thread work delayed by up to 300 ms, 1200 ms in all.
        for (int i = 0; i < 4; i++) {
            shadowOf(ModelLoaderHolder.loader.handler.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /** The host enables and updates the panel provider, which has it create the panel (not shown yet). */
    public static TaskPanelContainer enablePanel() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName provider = new ComponentName(app, RallaTroPanelProvider.class);
        // These intents name the provider, so only it receives them.
        app.sendBroadcast(new Intent(SemCocktailProvider.ACTION_COCKTAIL_ENABLED).setComponent(provider));
        app.sendBroadcast(new Intent(SemCocktailProvider.ACTION_COCKTAIL_UPDATE).setComponent(provider));
        settle();
        // Reads the host manager's private map of panels. If there are several, whichever the map
        // returns first is taken; if there are none, next() throws.
        Map<Integer, Object> panels = ReflectionHelpers.getField(SemCocktailBarManager.getInstance(app), "panels");
        return (TaskPanelContainer) panels.values().iterator().next();
    }

    /** The host enables and updates the panel provider, which has it create the panel; the host shows it. */
    public static TaskPanelContainer showPanel() {
        TaskPanelContainer panel = enablePanel();
        // Showing is a step separate from creating. Settling again lets the shown panel's cells
        // fill.
        CocktailBarHelper.showPanel(RuntimeEnvironment.getApplication());
        settle();
        return panel;
    }

    /** The cells of the panel, in order. */
    public static List<TaskItemView> cells(TaskPanelContainer panel) {
        // Every child of the grid is cast to TaskItemView, so any other kind of child throws
        // ClassCastException.
        GridLayout grid = panel.getView().findViewById(R.id.selected_grid);
        List<TaskItemView> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            cells.add((TaskItemView) grid.getChildAt(i));
        }
        return cells;
    }

    /** The label each cell of the panel shows. */
    public static List<String> cellLabels(TaskPanelContainer panel) {
        List<String> labels = new ArrayList<>();
        for (TaskItemView cell : cells(panel)) {
            // Empty cells are included too, so the indexes match cells().
            labels.add(cell.labelView.getText().toString());
        }
        return labels;
    }
}
