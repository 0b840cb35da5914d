package com.samsung.android.app.rallatro.edgepanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.WindowManager;

import app.rallatro.util.ModelLoaderHolder;
import app.task.items.EdgeItem;
import app.task.items.RallaTroDbHelper;
import app.task.items.SpecialItem;

import com.samsung.android.app.rallatro.TestDevice;
import com.samsung.android.cocktailbar.SemCocktailProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Drives the panel provider with real broadcasts, then checks the stored items, the preferences
 * and the log lines it writes.
 */
@RunWith(RobolectricTestRunner.class)
public class RallaTroPanelProviderTest {
    private static final String ACTION = "com.samsung.android.app.rallatro.action.";
    private Application app;

    @Before
    public void setUp() {
        app = TestDevice.register();
        TestDevice.installApp("com.android.calendar", "com.android.calendar.Main", "Calendar", "1687857898");
        TestDevice.installApp("com.sec.android.app.camera", "com.sec.android.app.camera.Main", "Camera", "1141080296");
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        idle();
    }

    /**
     * Runs the main looper, then the loader's looper, then the main looper again. Work the loader
     * hands back to the main thread only runs on the last pass.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ModelLoaderHolder.loader.handler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void enableAndUpdate() {
        send(new Intent(SemCocktailProvider.ACTION_COCKTAIL_ENABLED));
        send(new Intent(SemCocktailProvider.ACTION_COCKTAIL_UPDATE));
    }

    /**
     * Matches the exact log text under tag "RallaTro.Panel", so changing that log line in the
     * provider breaks every count built on it.
     */
    private static long panelReceived(String action) {
        return ShadowLog.getLogsForTag("RallaTro.Panel").stream()
                .filter(log -> log.msg.equals("onReceiveContentInfo action=" + action)).count();
    }

    private ArrayList<EdgeItem> items() {
        ArrayList<EdgeItem> items = RallaTroDbHelper.getAllItems(app);
        items.sort((a, b) -> a.position - b.position);
        return items;
    }

    @Test
    public void hostEnablesAndDisablesThePanel() {
        // Both update times are seeded with 5 so that the reset to -1 on enable can be seen.
        app.getSharedPreferences("update_preference", 0).edit().putLong("update_time", 5L).putLong("update_time_panel", 5L).commit();
        send(new Intent(SemCocktailProvider.ACTION_COCKTAIL_ENABLED));
        assertTrue(app.getSharedPreferences("pref", 0).getBoolean("panel_enabled", false));
        assertEquals(-1L, app.getSharedPreferences("update_preference", 0).getLong("update_time", 0));
        assertEquals(-1L, app.getSharedPreferences("update_preference", 0).getLong("update_time_panel", 0));
        send(new Intent(SemCocktailProvider.ACTION_COCKTAIL_DISABLED));
        assertFalse(app.getSharedPreferences("pref", 0).getBoolean("panel_enabled", true));
    }

    @Test
    public void firstUpdateStoresPresetsAndLaterUpdateRefreshesShortcuts() {
        enableAndUpdate();
        ArrayList<EdgeItem> items = items();
        assertEquals(3, items.size());
        assertEquals("com.android.calendar", items.get(0).getKey());
        assertEquals("com.sec.android.app.camera", items.get(1).getKey());
        // Only the type (4) of the third preset is checked, not its key.
        assertEquals(4, items.get(2).itemType);
        assertEquals(2, app.getSharedPreferences("pref", 0).getInt("task_edge_column_number", 0));
        assertEquals(1, panelReceived(ACTION + "panel_update"));
        // This is a baseline, because the first update may already have logged refreshes. Only the
        // increase is asserted.
        long refreshes = panelReceived("task_shortcut_info_update");

        // Once a home launcher resolves, a later update must refresh shortcut info exactly once
        // more.
        launcherIsHome();
        send(new Intent(SemCocktailProvider.ACTION_COCKTAIL_UPDATE));
        assertEquals(3, items().size());
        assertEquals(refreshes + 1, panelReceived("task_shortcut_info_update"));
    }

    @Test
    public void restoredPanelLeavesTheFirstLaunchAfterOneUpdate() {
        // One stored item makes the panel count as restored. No presets are added and this item
        // stays the only one.
        RallaTroDbHelper.getInstance().updateItem(app, 0, new SpecialItem(app, 0, 1));
        launcherIsHome();
        enableAndUpdate();
        assertEquals(1, items().size());
        long refreshes = panelReceived("task_shortcut_info_update");
        send(new Intent(SemCocktailProvider.ACTION_COCKTAIL_UPDATE));
        assertEquals(refreshes + 1, panelReceived("task_shortcut_info_update"));
    }

    /**
     * Makes this launcher the answer to the MAIN/HOME intent.
     */
    private void launcherIsHome() {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.sec.android.app.launcher";
        home.activityInfo.name = "com.sec.android.app.launcher.Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
    }

    @Test
    public void openCloseAndUpdateGoThroughTheHost() {
        enableAndUpdate();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        send(new Intent(ACTION + "OPEN_PANEL"));
        assertEquals(1, windows.getViews().size());
        send(new Intent(ACTION + "CLOSE_PANEL"));
        assertEquals(0, windows.getViews().size());
        send(new Intent(ACTION + "panel_update"));
        // The count is 2: one from enableAndUpdate and one from the broadcast just sent.
        assertEquals(2, panelReceived(ACTION + "panel_update"));
    }

    @Test
    public void startShortcutInfoStartsThePinnedShortcut() {
        Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/notes"));
        ShortcutInfo shortcut = new ShortcutInfo.Builder(app, "notes").setShortLabel("Notes").setIntent(target).build();
        shadowOf(app.getSystemService(LauncherApps.class)).addDynamicShortcut(shortcut);
        send(new Intent(ACTION + "START_SHORTCUT_INFO").putExtra("shortcut_id", "notes").putExtra("package", app.getPackageName()));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(target.getData(), started.getData());
    }

    private Intent modifyPackage(String pkg, String action) {
        return new Intent(ACTION + "MODIFY_PACKAGE").putExtra("pkgName", pkg).putExtra("action", action);
    }

    @Test
    public void removedOrDisabledAppLeavesThePanelAndChangedAppIsRefreshed() {
        enableAndUpdate();
        // Removing the first app closes the gap: camera moves to position 0 and the preset after
        // it moves to 1.
        send(modifyPackage("com.android.calendar", Intent.ACTION_PACKAGE_REMOVED));
        ArrayList<EdgeItem> items = items();
        assertEquals(2, items.size());
        assertEquals("com.sec.android.app.camera", items.get(0).getKey());
        assertEquals(1, items.get(1).position);

        // A changed package that is now disabled (state 2) leaves the panel like a removed one,
        // and the last item moves to position 0.
        app.getPackageManager().setApplicationEnabledSetting("com.sec.android.app.camera", 2, 0);
        send(modifyPackage("com.sec.android.app.camera", Intent.ACTION_PACKAGE_CHANGED));
        assertEquals(1, items().size());
        assertEquals(0, items().get(0).position);

        // After a reinstall, the changed-package refresh is delayed. Nothing is logged until the
        // main looper runs 1200 ms ahead.
        TestDevice.installApp("com.android.calendar", "com.android.calendar.Main", "Calendar", "1687857898");
        send(modifyPackage("com.android.calendar", Intent.ACTION_PACKAGE_CHANGED));
        assertEquals(0, panelReceived("update_pkg_changed_item"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        idle();
        assertEquals(1, panelReceived("update_pkg_changed_item"));
    }

    @Test
    public void screenshotIsRequestedAfterHalfASecond() {
        // The capture request is delayed, so nothing may be broadcast before 500 ms have passed.
        send(new Intent(ACTION + "TAKE_SCREENSHOT"));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().noneMatch(i -> "com.samsung.android.capture.ScreenshotExecutor".equals(i.getAction())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent capture = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.samsung.android.capture.ScreenshotExecutor".equals(i.getAction())).findFirst().get();
        assertEquals(3, capture.getIntExtra("capturedOrigin", 0));
    }

    /** The screen recorder app's status provider. */
    public static class RecorderStatus extends ContentProvider {
        /**
         * Read by call(). 0 lets recording start; 1 makes the panel toast that the recorder is
         * busy.
         */
        static int status;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            result.putInt("screen_recorder_status", status);
            return result;
        }

        /**
         * Only call() is used; the rest exist because ContentProvider requires them.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void recordScreenStartsTheRecorderOrSaysItIsBusy() {
        // Registered under the recorder's authority so that the panel's status call reaches this
        // stub.
        Robolectric.setupContentProvider(RecorderStatus.class, "com.samsung.android.app.screenrecorder.provider");
        RecorderStatus.status = 0;
        send(new Intent(ACTION + "RECORD_SCREEN"));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("com.samsung.android.app.smartcapture.screenrecorder.ScreenRecorderService", service.getComponent().getClassName());
        assertEquals("com.samsung.android.app.screenrecorder.ACTION_START", service.getAction());
        RecorderStatus.status = 1;
        send(new Intent(ACTION + "RECORD_SCREEN"));
        // While the recorder is busy, no service starts and the busy string is toasted instead.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(app.getString(com.samsung.android.app.rallatro.R.string.edge_panel_function_screen_recorder_operation), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void packageReplacedAndNotShowDeletedToastWritePreferences() {
        // A package replacement resets both update times to -1, the same as enabling does.
        send(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertEquals(-1L, app.getSharedPreferences("update_preference", 0).getLong("update_time", 0));
        assertEquals(-1L, app.getSharedPreferences("update_preference", 0).getLong("update_time_panel", 0));
        send(new Intent(ACTION + "NOT_SHOW_DELETED_TOAST"));
        // The -1 default shows that the key was actually written as 0.
        assertEquals(0, app.getSharedPreferences("pref", 0).getInt("needToShowToast", -1));
    }
}
