package com.samsung.android.app.rallatro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.UserHandle;
import android.provider.Settings;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.rallatro.util.AppUtils;
import app.shortcut.data.ItemEntry;
import app.shortcut.data.SectionData;
import app.task.items.EdgeItem;
import app.task.items.ExecutableItem;
import app.task.items.LauncherItem;
import app.task.items.RallaTroDbHelper;
import app.task.items.SpecialItem;

import com.samsung.android.app.SemExecutableManager;
import com.samsung.android.app.rallatro.R;
import com.samsung.android.app.rallatro.edgepanel.TaskPanelContainer;
import com.samsung.android.app.rallatro.TestDevice;
import com.samsung.android.cocktailbar.SemCocktailBarManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The settings screen, opened as the panel's edit button opens it, on a device with a few apps. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RallaTroSettingsTest.DefaultHome.class)
public class RallaTroSettingsTest {
    /**
     * The two apps every test installs; stored tasks, preview labels and list cells are all
     * matched by these package names.
     */
    private static final String NOTES = "com.example.notes";
    private static final String MAPS = "com.example.maps";

    /** The device's default home app, which Robolectric's package manager doesn't track. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class DefaultHome extends ShadowApplicationPackageManager {
        /**
         * Static because Robolectric creates the shadow itself; setUp points it at the launcher
         * before every test, and one test swaps in another home app.
         */
        static ComponentName home;

        @Implementation
        protected ComponentName getHomeActivities(List<ResolveInfo> outActivities) {
            // Always returns the assigned component and never fills outActivities.
            return home;
        }
    }

    /** The launcher's favourites provider, holding one home-screen shortcut of the notes app. */
    public static class Favorites extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The icon column holds PNG bytes of an 8×8 bitmap; the quality of 100 has no effect
            // on PNG, which is lossless.
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            // Selection and sort order are ignored, so every query answers with this one row.
            // MatrixCursor.addRow throws unless the projection has exactly six columns, matching
            // the six values below.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Shopping list", "intent:#Intent;action=android.intent.action.VIEW;package=" + NOTES + ";end",
                    NOTES, png.toByteArray(), 1, null});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;
    /**
     * getShortcuts hands back this same list rather than a copy, so the shortcut added after the
     * service is registered is still returned.
     */
    private final List<ShortcutInfo> pinned = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = TestDevice.register();
        TestDevice.installApp(NOTES, NOTES + ".Main", NOTES, "11");
        TestDevice.installApp(MAPS, MAPS + ".Main", MAPS, "12");
        shadowOf(app.getPackageManager()).setApplicationIcon(MAPS, new ColorDrawable(Color.GREEN));
        shadowOf(app).setSystemService("execute", new SemExecutableManager(app) {
            @Override
            public List<ShortcutInfo> getShortcuts(LauncherApps.ShortcutQuery query, UserHandle user) {
                return pinned;
            }
        });
        // createPackageContext throws NameNotFoundException unless MAPS is already installed, so
        // this must follow installApp; that is also why setUp declares throws Exception.
        pinned.add(new ShortcutInfo.Builder(app.createPackageContext(MAPS, 0), "route").setShortLabel("Route home")
                .setIntent(new Intent(Intent.ACTION_VIEW).setPackage(MAPS)).build());
        // The favourites provider is registered under the launcher's authority, so reads of
        // home-screen shortcuts reach Favorites.
        Robolectric.setupContentProvider(Favorites.class, "com.sec.android.app.launcher.settings");
        DefaultHome.home = new ComponentName("com.sec.android.app.launcher", "com.sec.android.app.launcher.Home");
    }

    /**
     * Posted main-thread work runs only when the looper is idled, so tests idle after every action
     * whose effect they assert.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RallaTroSettings open() {
        Intent intent = new Intent(app, RallaTroSettings.class).putExtra("FromPanel", true);
        // setup() takes the activity through create, start and resume; the idle() that follows
        // lets posted loading finish before the views are read.
        RallaTroSettings settings = Robolectric.buildActivity(RallaTroSettings.class, intent).setup().get();
        idle();
        return settings;
    }

    /**
     * The slot equals the argument index, so store(a, b) puts a in slot 0 and b in slot 1.
     */
    private void store(EdgeItem... items) {
        for (int slot = 0; slot < items.length; slot++) {
            RallaTroDbHelper.getInstance().updateItem(app, slot, items[slot]);
        }
    }

    private ExecutableItem executable(String packageName, String number) {
        return new ExecutableItem(app, 0, "executable://" + packageName + "/" + number, packageName, packageName + ".Main", 0, 0, 0);
    }

    private String label(String packageName) {
        return AppUtils.getSectionTitle(app, packageName);
    }

    /** A task's label, or its package when it has none. */
    private static String name(EdgeItem item) {
        return item.getTitle() != null ? item.getTitle() : item.getKey();
    }

    /** The stored tasks by slot, as "type:name". */
    private List<String> storedTasks() {
        List<EdgeItem> items = RallaTroDbHelper.getAllItems(app);
        // Sorted by position so the list reads in slot order whatever order getAllItems returns.
        // Positions are small slot indices, so the subtraction cannot overflow.
        items.sort((a, b) -> a.position - b.position);
        List<String> tasks = new ArrayList<>();
        for (EdgeItem item : items) {
            // The result is ignored. The call comes before name() reads the title, the same order
            // the first test uses for the screenshot task.
            item.isSupported();
            // An executable without a title gives, for example, "1:com.example.notes".
            tasks.add(item.itemType + ":" + name(item));
        }
        return tasks;
    }

    private static List<String> preview(RallaTroSettings settings) {
        List<String> slots = new ArrayList<>();
        for (int i = 0; i < settings.panelGrid.getChildCount(); i++) {
            EdgeItem item = ((EdgeSettingItemView) settings.panelGrid.getChildAt(i)).getItem();
            // An empty slot shows as "+". The preview always has one more cell than there are
            // stored tasks.
            slots.add(item == null ? "+" : name(item));
        }
        return slots;
    }

    private static ItemEntry entry(RallaTroSettings settings, String label) {
        for (Object section : settings.availableItems) {
            for (Object entry : ((SectionData) section).entries) {
                if (label.equals(name(((ItemEntry) entry).item))) {
                    return (ItemEntry) entry;
                }
            }
        }
        // Callers dereference the result, so an unknown label fails the test with a
        // NullPointerException.
        return null;
    }

    /** The list cell that shows the addable task with this label (or executable of this package), scrolled into view. */
    private static EdgeSettingItemView cell(RallaTroSettings settings, String label) {
        RecyclerView list = settings.recyclerView;
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            // RecyclerView only lays out visible rows, so each position is scrolled into view and
            // laid out before its children are searched.
            list.scrollToPosition(position);
            idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                // Rows without this view, such as section headers, give null and are skipped.
                View view = list.getChildAt(i).findViewById(R.id.setting_item_view);
                EdgeItem item = view == null ? null : ((EdgeSettingItemView) view).getItem();
            // An executable that has a title would not match its package through name(), so its
            // key is checked as well.
            if (item != null && (label.equals(name(item)) || item instanceof ExecutableItem && label.equals(item.getKey()))) {
                    return (EdgeSettingItemView) view;
                }
            }
        }
        throw new AssertionError("no cell " + label);
    }

    /** Drags the view (already long-pressed) onto the preview slot, as the window system delivers it. */
    private static void dragOnto(RallaTroSettings settings, View dragged, View slot) {
        // Events go in through the decor view so every view's drag handling receives them, as it
        // would from the window system.
        ViewGroup root = (ViewGroup) settings.getWindow().getDecorView();
        int[] at = new int[2];
        // Drop coordinates are window-relative and aim at the slot's centre. For example, a slot
        // at (100, 40) sized 80×80 gives (140, 80).
        slot.getLocationInWindow(at);
        root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).setLocalState(dragged).build());
        root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_LOCATION)
                .setX(at[0] + slot.getWidth() / 2f).setY(at[1] + slot.getHeight() / 2f).setLocalState(dragged).build());
        // Advances the clock half a second while hovering, so any delayed work posted for the
        // location runs before the drop arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setX(at[0] + slot.getWidth() / 2f).setY(at[1] + slot.getHeight() / 2f).setLocalState(dragged).build());
        // The ended event carries a true result and no local state.
        root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).setResult(true).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void openingShowsTheStoredTasksAndTheSectionsOfAddableTasks() {
        SpecialItem screenshot = new SpecialItem(app, 0, 1);
        screenshot.isSupported();
        store(screenshot, new LauncherItem(app, 1, NOTES, "Shopping list", "intent:#Intent;action=android.intent.action.VIEW;package=" + NOTES + ";end",
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        RallaTroSettings settings = open();

        // Two stored tasks give three preview cells, the last one empty.
        assertEquals(List.of(screenshot.getTitle(), "Shopping list", "+"), preview(settings));
        List<String> titles = new ArrayList<>();
        for (Object section : settings.availableItems) {
            titles.add(((SectionData) section).title);
        }
        // Home-screen shortcuts come first, then one section per app ordered by label, with
        // advanced features last.
        assertEquals(List.of("Home screen", label(MAPS), label(NOTES), "Advanced features"), titles);
        // The pinned "Route home" shortcut and the favourites' "Shopping list" make two
        // home-screen entries.
        assertEquals(2, ((SectionData) settings.availableItems.get(0)).entries.size());
        assertFalse(entry(settings, "Route home").disabled);
        // Tasks already on the panel are disabled in the list; tasks not yet added stay enabled.
        assertTrue(entry(settings, "Shopping list").disabled);
        assertTrue(entry(settings, screenshot.getTitle()).disabled);
        assertFalse(entry(settings, MAPS).disabled);
        // A disabled cell is drawn at 0.3 alpha; an enabled one stays fully opaque.
        assertEquals(0.3f, cell(settings, screenshot.getTitle()).getAlpha(), 0.01f);
        assertEquals(1.0f, cell(settings, MAPS).getAlpha(), 0.01f);
    }

    @Test
    public void tappingAnAddableTaskPutsItInTheFirstFreeSlot() {
        store(executable(NOTES, "11"));
        RallaTroSettings settings = open();

        cell(settings, MAPS).performClick();
        idle();
        assertEquals(List.of(NOTES, MAPS, "+"), preview(settings));
        assertEquals(List.of("1:" + NOTES, "1:" + MAPS), storedTasks());
        assertTrue(entry(settings, MAPS).disabled);
    }

    @Test
    public void tappingWhenThePanelIsFullShowsTheLimit() {
        // Twelve stored tasks fill the panel, the limit the toast text states.
        EdgeItem[] items = new EdgeItem[12];
        for (int i = 0; i < items.length; i++) {
            TestDevice.installApp("com.example.app" + i, "com.example.app" + i + ".Main", "App " + i, String.valueOf(20 + i));
            items[i] = executable("com.example.app" + i, String.valueOf(20 + i));
        }
        store(items);
        RallaTroSettings settings = open();

        cell(settings, MAPS).performClick();
        idle();
        assertEquals("You can add up to 12 tasks.", ShadowToast.getTextOfLatestToast());
        assertEquals(12, storedTasks().size());
        // A refused task stays enabled, so it can be added once a slot frees up.
        assertFalse(entry(settings, MAPS).disabled);
    }

    @Test
    public void draggingAnAddableTaskOntoASlotInsertsItThere() {
        store(executable(NOTES, "11"));
        RallaTroSettings settings = open();

        EdgeSettingItemView maps = cell(settings, MAPS);
        // The long press has to return true, or no drag starts.
        assertTrue(maps.performLongClick());
        dragOnto(settings, maps, settings.panelGrid.getChildAt(0));
        // Dropping onto slot 0 inserts there and shifts the notes task to slot 1 rather than
        // replacing it.
        assertEquals(List.of("1:" + MAPS, "1:" + NOTES), storedTasks());
        assertEquals(List.of(MAPS, NOTES, "+"), preview(settings));
    }

    @Test
    public void draggingATaskWithinThePreviewReordersIt() {
        store(executable(NOTES, "11"), executable(MAPS, "12"));
        RallaTroSettings settings = open();

        View maps = settings.panelGrid.getChildAt(1);
        assertTrue(maps.performLongClick());
        dragOnto(settings, maps, settings.panelGrid.getChildAt(0));
        assertEquals(List.of("1:" + MAPS, "1:" + NOTES), storedTasks());
        assertEquals(List.of(MAPS, NOTES, "+"), preview(settings));
    }

    @Test
    public void tappingAPreviewTaskOrItsCloseButtonRemovesIt() {
        store(executable(NOTES, "11"), executable(MAPS, "12"), new SpecialItem(app, 2, 1));
        RallaTroSettings settings = open();
        // The screenshot task's title is read from its view because the test does not know it in
        // advance.
        String screenshot = ((EdgeSettingItemView) settings.panelGrid.getChildAt(2)).getItem().getTitle();

        // Tapping a preview task removes it, and the later tasks move left to close the gap.
        settings.panelGrid.getChildAt(0).performClick();
        idle();
        assertEquals(List.of(MAPS, screenshot, "+"), preview(settings));
        // After that shift, index 1 holds the screenshot task.
        settings.panelGrid.getChildAt(1).findViewById(R.id.add_item_close_button).performClick();
        idle();
        assertEquals(List.of(MAPS, "+"), preview(settings));
        assertEquals(List.of("1:" + MAPS), storedTasks());
        assertFalse(entry(settings, NOTES).disabled);
        assertFalse(entry(settings, screenshot).disabled);
    }

    @Test
    public void anExecutableThatNeedsAPickerPlacesThePickedActivity() {
        // The launch-type meta-data makes this executable open a picker instead of being placed
        // directly.
        TestDevice.installApp("com.example.contacts", "com.example.contacts.Pick", "People", "13").metaData.putInt("executable.launch_type", 3);
        RallaTroSettings settings = open();

        cell(settings, "com.example.contacts").performClick();
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(new ComponentName("com.example.contacts", "com.example.contacts.Pick"), picker.getComponent());
        // The picker's result carries the intent, name and icon as extras. The task is then stored
        // as type 2 and labelled with the picked name.
        Intent picked = new Intent().putExtra("com.samsung.android.execute.extra.INTENT",
                new Intent(Intent.ACTION_VIEW).setClassName("com.example.contacts", "com.example.contacts.Pick"))
                .putExtra("com.samsung.android.execute.extra.NAME", "Alice")
                .putExtra("com.samsung.android.execute.extra.ICON", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, picked);
        idle();
        assertEquals(List.of("2:Alice"), storedTasks());
        assertEquals(List.of("Alice", "+"), preview(settings));
    }

    @Test
    public void anotherHomeAppShowsTheHomeScreenGuide() {
        // A home app other than the launcher's component is enough to bring up the guide.
        DefaultHome.home = new ComponentName("org.other.home", "org.other.home.Home");
        RallaTroSettings settings = open();

        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(guide);
        guide.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The guide's positive button opens the home-app settings and finishes the settings
        // screen.
        assertEquals("android.settings.HOME_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void leavingWithBackUpdatesAndReopensThePanel() {
        TaskPanelContainer panel = TestDevice.enablePanel();
        ActivityController<RallaTroSettings> controller = Robolectric.buildActivity(RallaTroSettings.class,
                new Intent(app, RallaTroSettings.class).putExtra("FromPanel", true)).setup();
        idle();
        cell(controller.get(), MAPS).performClick();
        idle();

        // Both halves of the key press are sent; the screen is expected to be finishing once the
        // up event has been handled.
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(controller.get().isFinishing());
        // The activity is driven all the way to destroy before settling, so the panel update that
        // follows leaving can run.
        controller.pause().stop().destroy();
        TestDevice.settle();
        SemCocktailBarManager host = SemCocktailBarManager.getInstance(app);
        // Exactly one shown view means the panel is open once and has not been added a second
        // time.
        Map<Integer, Object> shown = ReflectionHelpers.getField(host, "shownViews");
        assertEquals(1, shown.size());
        assertTrue(TestDevice.cellLabels(panel).toString(), TestDevice.cellLabels(panel).contains(MAPS));
    }

    @Test
    public void anEmptiedPreviewSlotLooksEmptyAndStaysSoAfterADrag() {
        store(executable(NOTES, "11"));
        EdgeSettingItemView slot = (EdgeSettingItemView) open().panelGrid.getChildAt(0);

        // Once reset, the slot shows the add icon with a colour filter, the empty look.
        slot.reset();
        assertEquals(R.drawable.add_app_icon, shadowOf(slot.iconView.getDrawable()).getCreatedFromResId());
        assertNotNull(slot.iconView.getColorFilter());
        // A drag that starts and ends must not bring the badge back on the empty slot.
        slot.setDragStatus(true);
        slot.setDragStatus(false);
        assertEquals(View.GONE, slot.badgeView.getVisibility());
    }

    @Test
    public void aLongPressWithoutATouchPointLeavesLaterDragsPossible() {
        store(executable(NOTES, "11"));
        RallaTroSettings settings = open();
        View notes = settings.panelGrid.getChildAt(0);

        // A down at (-1, -1) lies outside the view. The long press that follows must refuse, and a
        // later down inside must still let a drag start.
        notes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -1, -1, 0));
        assertFalse(notes.performLongClick());
        notes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(notes.performLongClick());
        // The accepted long press records the pressed view as the one being dragged.
        assertEquals(notes, settings.draggedView);
    }

    @Test
    public void closingOnAFoldableStopsObservingThePanelHeight() {
        // The flag is cleared in finally so later tests in the same JVM don't run as a foldable.
        System.setProperty("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD", "true");
        try {
            Robolectric.buildActivity(RallaTroSettings.class, new Intent(app, RallaTroSettings.class)).setup().pause().stop().destroy();
        } finally {
            System.clearProperty("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD");
        }
        // After destroy, no observer may be left on the scaled-height setting.
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(Settings.Global.getUriFor("edge_panel_scaled_height")).isEmpty());
    }

    @Test
    public void enteringMultiWindowRelaunchesTheScreen() {
        ActivityController<RallaTroSettings> controller = Robolectric.buildActivity(RallaTroSettings.class,
                new Intent(app, RallaTroSettings.class)).setup();
        idle();
        controller.get().onMultiWindowModeChanged(true, app.getResources().getConfiguration());
        controller.pause().stop().destroy();
        // The relaunch is posted, so the clock is advanced briefly after destroy before the
        // started activity is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(RallaTroSettings.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRetailDemoResetRestoresTheFirstLaunch() {
        store(executable(NOTES, "11"));
        // The first-launch flag and column count are set away from their reset values so the reset
        // is visible. The shopdemo setting marks the device as a retail demo.
        app.getSharedPreferences("pref", 0).edit().putBoolean("is_fisrt_launch", false).putInt("task_edge_column_number", 1).apply();
        Settings.Secure.putInt(app.getContentResolver(), "shopdemo", 1);

        app.sendBroadcast(new Intent(RetailResetReceiver.ACTION_DEMO_RESET_STARTED));
        idle();
        assertTrue(app.getSharedPreferences("pref", 0).getBoolean("is_fisrt_launch", false));
        // The reset sets the column count back to 2, turns the first-launch flag on and clears
        // every stored task.
        assertEquals(2, app.getSharedPreferences("pref", 0).getInt("task_edge_column_number", 0));
        assertEquals(Collections.emptyList(), storedTasks());
    }
}
