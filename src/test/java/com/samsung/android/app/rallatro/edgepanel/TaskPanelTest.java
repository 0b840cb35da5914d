package com.samsung.android.app.rallatro.edgepanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.SpannableString;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.TextView;

import app.rallatro.util.CocktailBarHelper;
import app.task.items.ActivityItem;
import app.task.items.EdgeItem;
import app.task.items.ExecutableItem;
import app.task.items.LauncherItem;
import app.task.items.RallaTroDbHelper;
import app.task.items.ShortcutInfoItem;
import app.task.items.SpecialItem;

import com.samsung.android.app.rallatro.R;
import com.samsung.android.app.rallatro.RallaTroPanel;
import com.samsung.android.app.rallatro.TestDevice;
import com.samsung.android.providers.context.ContextLogProvider;
import logging.Logger;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** The edge panel as the host creates, feeds and shows it. */
@RunWith(RobolectricTestRunner.class)
public class TaskPanelTest {
    private static final String NOTES = "com.example.notes";
    private static final String MAPS = "com.example.maps";
    private static final String PROVIDER_ACTION = "com.samsung.android.app.rallatro.action.";

    private Application app;

    @Before
    public void setUp() {
        app = TestDevice.register();
        TestDevice.installApp(NOTES, NOTES + ".Main", "Notes", "1");
        TestDevice.installApp(MAPS, MAPS + ".Main", "Maps", null);
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(Color.GREEN));
    }

    private ActivityItem activity(int position, String className, String label) {
        return activity(position, MAPS, className, label);
    }

    private ActivityItem activity(int position, String packageName, String className, String label) {
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        // The item stores the URI form of an explicit MAIN intent, so launching it targets
        // packageName/className.
        String intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(packageName, className)).toUri(0);
        return new ActivityItem(app, position, packageName, label, intent, image, image);
    }

    /**
     * updateItem is keyed by position, so storing at a used slot replaces the item there. The
     * rename step below relies on this.
     */
    private void store(EdgeItem... items) {
        for (EdgeItem item : items) {
            RallaTroDbHelper.getInstance().updateItem(app, item.position, item);
        }
    }

    /**
     * Builds the host's panel arguments for the action, lays the extras over them, and delivers
     * them as the host would. settle then runs the resulting work.
     */
    private void send(String action, Bundle extras) {
        Bundle bundle = CocktailBarHelper.createPanelArgs(app, action);
        bundle.putAll(extras);
        CocktailBarHelper.sendPanelUpdate(app, bundle);
        TestDevice.settle();
    }

    private static String label(TaskItemView cell) {
        return cell.labelView.getText().toString();
    }

    private List<String> storedLabels() {
        List<EdgeItem> items = RallaTroDbHelper.getAllItems(app);
        items.sort(Comparator.comparingInt(item -> item.position));
        List<String> labels = new ArrayList<>();
        for (EdgeItem item : items) {
            labels.add(item.getTitle());
        }
        return labels;
    }

    private List<String> broadcastActions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void panelShowsACellPerSlotAndTheEditButtonAndFollowsTheColumnCount() {
        // Slot 2 names a package that is not installed, so its cell counts as empty and shows the
        // placeholder.
        store(activity(0, MAPS + ".Main", "Maps"), new SpecialItem(app, 1, 1), activity(2, "com.example.gone", "com.example.gone.Main", "Gone"));
        TaskPanelContainer panel = TestDevice.showPanel();
        GridLayout grid = panel.getView().findViewById(R.id.selected_grid);
        TextView edit = panel.getView().findViewById(R.id.edit_button);
        List<TaskItemView> cells = TestDevice.cells(panel);
        assertEquals(3, cells.size());
        assertTrue(cells.get(2).isEmpty());
        assertEquals(View.VISIBLE, cells.get(2).placeholderView.getVisibility());
        assertEquals("Maps", label(cells.get(0)));
        assertNotNull(cells.get(0).iconView.getDrawable());
        assertEquals(View.VISIBLE, cells.get(0).iconView.getVisibility());
        assertEquals(new SpecialItem(app, 1, 1).getTitle(), label(cells.get(1)));
        // Three cells fit in one column. Seven cells switch the grid to two.
        assertEquals(1, grid.getColumnCount());
        assertEquals(View.VISIBLE, edit.getVisibility());

        for (int position = 3; position < 7; position++) {
            store(activity(position, MAPS + ".P" + position, "Maps " + position));
        }
        send("refresh_panel", new Bundle());
        assertEquals(7, TestDevice.cells(panel).size());
        assertEquals(2, grid.getColumnCount());

        // With nothing stored, the panel keeps a single empty "add" cell. The edit button becomes
        // INVISIBLE, so it still takes up its space.
        RallaTroDbHelper.deleteAllItems(app);
        send("refresh_panel", new Bundle());
        assertEquals(1, TestDevice.cells(panel).size());
        assertTrue(TestDevice.cells(panel).get(0).isEmpty());
        assertEquals(app.getString(R.string.task_edge_add), label(TestDevice.cells(panel).get(0)));
        assertEquals(View.INVISIBLE, edit.getVisibility());
    }

    @Test
    public void tappingACellLaunchesItsItemThroughTheHost() {
        LauncherApps launcherApps = app.getSystemService(LauncherApps.class);
        Intent compose = new Intent(Intent.ACTION_VIEW).setClassName(NOTES, NOTES + ".Main");
        shadowOf(launcherApps).addDynamicShortcut(new ShortcutInfo.Builder(app, "compose").setShortLabel("Compose").setIntent(compose).build());
        ShortcutInfo old = new ShortcutInfo.Builder(app, "old").setShortLabel("Old").setIntent(compose).setDisabledMessage(new SpannableString("No longer available")).build();
        old.addFlags(ShortcutInfo.FLAG_DISABLED);
        shadowOf(launcherApps).addDynamicShortcut(old);
        String home = new Intent(Intent.ACTION_VIEW).setComponent(new ComponentName(MAPS, MAPS + ".Main")).toUri(0);
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // One item of each kind, in cell order: executable, activity, launcher item, three special
        // functions, a live shortcut and a disabled one.
        store(new ExecutableItem(app, 0, "executable://" + NOTES + "/1", NOTES, NOTES + ".Main", 0, 0, 0),
                activity(1, MAPS + ".Main", "Maps"), new LauncherItem(app, 2, MAPS, "Home", home, image),
                new SpecialItem(app, 3, 1), new SpecialItem(app, 4, 2), new SpecialItem(app, 5, 3),
                new ShortcutInfoItem(app, 6, "compose", app.getPackageName()), new ShortcutInfoItem(app, 7, "old", app.getPackageName()));
        List<TaskItemView> cells = TestDevice.cells(TestDevice.showPanel());

        cells.get(0).performClick();
        // An executable item starts a service, not an activity.
        assertEquals(new ComponentName(NOTES, NOTES + ".Main"), shadowOf(app).getNextStartedService().getComponent());
        cells.get(1).performClick();
        assertEquals(new ComponentName(MAPS, MAPS + ".Main"), shadowOf(app).getNextStartedActivity().getComponent());
        cells.get(2).performClick();
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, launched.getAction());
        // A launcher item's launch intent carries isGear=true.
        assertTrue(launched.getBooleanExtra("isGear", false));
        cells.get(3).performClick();
        cells.get(4).performClick();
        cells.get(5).performClick();
        // The special items only broadcast to the provider. Which action each one sends is not
        // pinned here.
        assertTrue(broadcastActions().containsAll(List.of(PROVIDER_ACTION + "TAKE_SCREENSHOT", PROVIDER_ACTION + "RECORD_SCREEN", PROVIDER_ACTION + "ONE_HANDED_MODE")));
        cells.get(6).performClick();
        Intent shortcut = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(PROVIDER_ACTION + "START_SHORTCUT_INFO", shortcut.getAction());
        assertEquals("compose", shortcut.getStringExtra("shortcut_id"));
        cells.get(7).performClick();
        // A disabled shortcut is not launched; its disabled message is toasted instead.
        assertEquals("No longer available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapIsLoggedToTheContextLogServiceOnlyWhenItIsOnTheDevice() {
        ActivityItem maps = activity(0, MAPS + ".Main", "Maps");
        store(maps);
        TaskPanelContainer panel = TestDevice.showPanel();
        TestDevice.cells(panel).get(0).performClick();
        // Without the log provider present, a tap must send no insert to its authority.
        for (ShadowContentResolver.InsertStatement sent : shadowOf(app.getContentResolver()).getInsertStatements()) {
            assertNotEquals(Logger.AUTHORITY, sent.getUri().getAuthority());
        }

        ContextLogProvider service = Robolectric.setupContentProvider(ContextLogProvider.class, Logger.AUTHORITY);
        // Registering the provider alone is not enough: the app is recreated so that it sees the
        // provider. The panel shown earlier is reused.
        TestDevice.endProcess();
        ((RallaTroPanel) app).onCreate();
        TestDevice.cells(panel).get(0).performClick();
        List<String> entries = new ArrayList<>();
        for (ContentValues entry : service.features) {
            entries.add(entry.getAsString("app_id") + " " + entry.getAsString("feature") + " " + entry.getAsString("extra") + " " + entry.getAsString("value"));
        }
        String pkg = app.getPackageName();
        // One tap writes two entries in this order: TE11 with the item's display key and value 2,
        // then TE13 with DEFAULT and no value.
        assertEquals(List.of(pkg + " TE11 " + maps.getDisplayKey() + " 2", pkg + " TE13 DEFAULT null"), entries);
    }

    @Test
    public void editButtonAndEmptySlotOpenTheSettings() {
        store(activity(0, MAPS + ".Main", "Maps"));
        TaskPanelContainer panel = TestDevice.showPanel();
        panel.getView().findViewById(R.id.edit_button).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.android.app.rallatro.settings.RallaTroSettings", settings.getComponent().getClassName());
        // FromPanel tells the settings screen that it was opened from the panel.
        assertTrue(settings.getBooleanExtra("FromPanel", false));

        RallaTroDbHelper.deleteAllItems(app);
        send("refresh_panel", new Bundle());
        // With nothing stored, the empty cell opens the same settings screen as the edit button.
        TestDevice.cells(panel).get(0).performClick();
        assertEquals(settings.getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void longPressStartsADragAndTheDropSavesTheNewOrder() throws InterruptedException {
        // Haptics are on, so the long press must vibrate.
        Settings.System.putInt(app.getContentResolver(), "haptic_feedback_enabled", 1);
        store(activity(0, MAPS + ".A", "A"), activity(1, MAPS + ".B", "B"), activity(2, MAPS + ".C", "C"));
        TaskPanelContainer panel = TestDevice.showPanel();
        List<TaskItemView> cells = TestDevice.cells(panel);
        TaskItemView dragged = cells.get(0);
        // The field is read by reflection, so renaming mItemDragListener breaks this test.
        View.OnDragListener cellDragListener = ReflectionHelpers.getField(panel, "mItemDragListener");
        long now = SystemClock.uptimeMillis();
        dragged.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        // Holding for 500 ms of looper time turns the press into a long press and enters drag
        // mode.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(dragged.dragMode);
        assertNotNull(shadowOf(app.getSystemService(Vibrator.class)).getVibrationAttributesFromLastVibration());

        // Entering the last cell moves the dragged cell to index 2 once the looper has run 300 ms.
        cellDragListener.onDrag(cells.get(2), drag(DragEvent.ACTION_DRAG_ENTERED, dragged));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(2, dragged.getCurrentIndex());
        cellDragListener.onDrag(cells.get(2), drag(DragEvent.ACTION_DRAG_ENDED, dragged));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The drop saves on a thread of its own.
        long end = System.currentTimeMillis() + 10000;
        // The loop polls on wall-clock time with a 10 s cap. Moving A from first to last gives B,
        // C, A.
        while (!storedLabels().equals(List.of("B", "C", "A")) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(List.of("B", "C", "A"), storedLabels());
        assertFalse(dragged.dragMode);
    }

    private static DragEvent drag(int action, View localState) {
        return DragEvent.obtain(action, 1, 1, 0, 0, 0, localState, null, null, null, null, false);
    }

    @Test
    public void tappingAnItemWhoseAppIsGoneOffersToDeleteIt() {
        store(new ExecutableItem(app, 0, "executable://" + NOTES + "/1", NOTES, NOTES + ".Main", 0, 0, 0),
                activity(1, MAPS + ".Main", "Maps"));
        TaskPanelContainer panel = TestDevice.showPanel();
        // The app is removed after the panel is shown, so the cell still exists when the tap finds
        // its app gone.
        shadowOf(app.getPackageManager()).deletePackage(NOTES);

        TestDevice.cells(panel).get(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button keeps the item. Below, the positive button deletes it and the panel
        // drops its cell.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestDevice.settle();
        assertEquals(2, RallaTroDbHelper.getAllItems(app).size());

        TestDevice.cells(panel).get(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestDevice.settle();
        assertEquals(List.of("Maps"), storedLabels());
        assertEquals(1, TestDevice.cells(panel).size());
        assertEquals("Maps", label(TestDevice.cells(panel).get(0)));
    }

    @Test
    public void contentActionsReachThePanel() {
        store(activity(0, MAPS + ".Main", "Maps"), activity(1, MAPS + ".B", "B"), activity(2, MAPS + ".C", "C"));
        TaskPanelContainer panel = TestDevice.showPanel();

        send("open_panel", new Bundle());
        Intent opened = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("send_samsung_analytics_logging", opened.getAction());
        assertEquals("220", opened.getStringExtra("screen_id"));
        // Opening the panel sends only a screen view for screen 220, with no event id.
        assertNull(opened.getStringExtra("event_id"));

        Bundle position = new Bundle();
        position.putInt("pos", 3);
        // Position 3 is past the last item, so nothing is deleted. Deleting position 0 moves the
        // rest up.
        send(PROVIDER_ACTION + "delete_shortcut", position);
        assertEquals(List.of("Maps", "B", "C"), storedLabels());
        position.putInt("pos", 0);
        send(PROVIDER_ACTION + "delete_shortcut", position);
        assertEquals(List.of("B", "C"), storedLabels());
        assertEquals("B", label(TestDevice.cells(panel).get(0)));

        // This replaces the item at position 0 under a new label. The package-changed action makes
        // the panel reload it.
        ActivityItem renamed = activity(0, MAPS + ".B", "Bee");
        store(renamed);
        Bundle changed = new Bundle();
        changed.putString("pkgName", MAPS);
        send("update_pkg_changed_item", changed);
        assertEquals("Bee", label(TestDevice.cells(panel).get(0)));

        LauncherApps launcherApps = app.getSystemService(LauncherApps.class);
        store(new ShortcutInfoItem(app, 2, "later", app.getPackageName()));
        send("refresh_panel", new Bundle());
        // A shortcut that is not yet published shows an empty label until a shortcut refresh finds
        // it.
        assertEquals("", label(TestDevice.cells(panel).get(2)));
        shadowOf(launcherApps).addDynamicShortcut(new ShortcutInfo.Builder(app, "later").setShortLabel("Later")
                .setIntent(new Intent(Intent.ACTION_VIEW).setClassName(MAPS, MAPS + ".Main")).build());
        send("task_shortcut_info_update", new Bundle());
        assertEquals("Later", label(TestDevice.cells(panel).get(2)));
    }

    @Test
    public void settingAndPackageChangesReachThePanelAndTheProvider() {
        store(activity(0, MAPS + ".Main", "Maps"));
        TaskPanelContainer panel = TestDevice.showPanel();
        store(activity(1, MAPS + ".B", "B"));
        // Changing this setting makes the panel reload, which picks up the item stored after the
        // panel was shown.
        Settings.Global.putInt(app.getContentResolver(), "tap_to_icon", 1);
        TestDevice.settle();
        assertEquals(2, TestDevice.cells(panel).size());
        store(activity(2, MAPS + ".C", "C"));
        // A change of icon theme also reloads the panel.
        Settings.System.putString(app.getContentResolver(), "current_sec_appicon_theme_package", "com.example.theme");
        TestDevice.settle();
        assertEquals(3, TestDevice.cells(panel).size());

        // The panel forwards its package callbacks to the provider as MODIFY_PACKAGE, naming the
        // package and the matching package action.
        LauncherApps.Callback tracker = ((event.PanelEventObservers) ReflectionHelpers.getField(panel, "mPanelEventObservers")).packageOperationTracker;
        tracker.onPackageRemoved(MAPS, android.os.Process.myUserHandle());
        Intent modify = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(PROVIDER_ACTION + "MODIFY_PACKAGE", modify.getAction());
        assertEquals(MAPS, modify.getStringExtra("pkgName"));
        assertEquals(Intent.ACTION_PACKAGE_REMOVED, modify.getStringExtra("action"));
        tracker.onPackageChanged(MAPS, android.os.Process.myUserHandle());
        modify = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_PACKAGE_CHANGED, modify.getStringExtra("action"));
    }

    @Test
    public void configurationChangesOfTheAppReachTheShownPanel() {
        store(activity(0, MAPS + ".Main", "Maps"));
        TaskPanelContainer panel = TestDevice.showPanel();
        View oldRoot = panel.getView();
        Configuration night = new Configuration(app.getResources().getConfiguration());
        // Only the night bits of uiMode change; all other configuration fields are kept.
        night.uiMode = (night.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | Configuration.UI_MODE_NIGHT_YES;
        app.onConfigurationChanged(night);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        // A night-mode change inflates a new root and swaps it in, so the window manager still
        // holds exactly one view.
        assertNotEquals(oldRoot, panel.getView());
        assertEquals(List.of(panel.getView()), windows.getViews());
        TestDevice.settle();

        TaskItemView cell = TestDevice.cells(panel).get(0);
        // A locale change rebinds the cells on the current root, so the stale text is overwritten
        // without a new inflate.
        cell.labelView.setText("stale");
        Configuration french = new Configuration(night);
        french.setLocale(Locale.FRENCH);
        app.onConfigurationChanged(french);
        assertEquals("Maps", label(cell));
    }
}
