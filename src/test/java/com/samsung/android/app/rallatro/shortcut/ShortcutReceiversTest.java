package com.samsung.android.app.rallatro.shortcut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import app.shortcut.LabelComparator;
import app.task.items.EdgeItem;
import app.task.items.LauncherItem;
import app.task.items.RallaTroDbHelper;
import app.task.items.ShortcutInfoItem;

import com.samsung.android.app.rallatro.TestDevice;
import com.samsung.android.app.rallatro.edgepanel.TaskPanelContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Drives the shortcut receivers as the launcher does, with the panel shown. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutReceiversTest {
    private static final String MAPS = "com.example.maps";

    private Application app;

    @Before
    public void setUp() {
        app = TestDevice.register();
        // Installed with the label "Maps" and a null fourth argument.
        TestDevice.installApp(MAPS, MAPS + ".Main", "Maps", null);
        shadowOf(app.getPackageManager()).setApplicationIcon(MAPS, new ColorDrawable(Color.GREEN));
    }

    private void store(EdgeItem item) {
        // Each item goes into the slot given by its own position.
        RallaTroDbHelper.getInstance().updateItem(app, item.position, item);
    }

    @Test
    public void uninstallShortcutRemovesItFromThePanel() {
        // Both intents target the same activity and differ only in their data URI, so removal has
        // to match the whole intent, not just the component.
        Intent home = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0")).setComponent(new ComponentName(MAPS, MAPS + ".Main"));
        Intent work = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:1,1")).setComponent(new ComponentName(MAPS, MAPS + ".Main"));
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        store(new LauncherItem(app, 0, MAPS, "Home", home.toUri(0), image));
        store(new LauncherItem(app, 1, MAPS, "Work", work.toUri(0), image));
        TaskPanelContainer panel = TestDevice.showPanel();
        assertEquals(List.of("Home", "Work"), TestDevice.cellLabels(panel));

        // Only the task whose stored intent equals this one is removed; stored intents are
        // compared as toUri(0) strings.
        app.sendBroadcast(new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT").putExtra(Intent.EXTRA_SHORTCUT_INTENT, home));
        TestDevice.settle();

        List<String> stored = new ArrayList<>();
        for (Object item : RallaTroDbHelper.getAllItems(app)) {
            stored.add(((LauncherItem) item).intent);
        }
        assertEquals(List.of(work.toUri(0)), stored);
        assertEquals(List.of("Work"), TestDevice.cellLabels(panel));
    }

    @Test
    public void shortcutInfoChangedRefreshesTheAppShortcutTasks() throws Exception {
        store(new ShortcutInfoItem(app, 0, "later", MAPS));
        TaskPanelContainer panel = TestDevice.showPanel();
        // While no shortcut with the id "later" exists, the task's cell shows an empty label.
        assertEquals("", TestDevice.cellLabels(panel).get(0));
        // The shortcut with the matching id appears only now, so the new label must come from the
        // broadcast's refresh.
        shadowOf(app.getSystemService(LauncherApps.class)).addDynamicShortcut(new ShortcutInfo.Builder(app.createPackageContext(MAPS, 0), "later")
                .setShortLabel("Later").setIntent(new Intent(Intent.ACTION_VIEW).setClassName(MAPS, MAPS + ".Main")).build());

        app.sendBroadcast(new Intent("com.samsung.android.app.rallatro.action.SHORTCUT_INFO_CHANGED"));
        TestDevice.settle();

        assertEquals("Later", TestDevice.cellLabels(panel).get(0));
    }

    @Test
    public void keysWithoutALabelSortLast() {
        HashMap<String, String> labels = new HashMap<>();
        labels.put("b", "B");
        labels.put("a", "A");
        List<String> keys = new ArrayList<>(List.of("b", "n", "a"));
        // "n" has no label and sorts after every labelled key, while "a" and "b" order by their
        // labels.
        keys.sort(new LabelComparator(labels));
        assertEquals(List.of("a", "b", "n"), keys);
    }
}
