package com.samsung.android.app.rallatro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridLayout;

import app.rallatro.util.ModelLoaderHolder;
import app.shortcut.data.SectionData;
import app.task.items.EdgeItem;
import app.task.items.RallaTroDbHelper;

import com.samsung.android.app.rallatro.edgepanel.TaskItemView;
import com.samsung.android.app.rallatro.settings.RallaTroSettings;
import com.samsung.android.cocktailbar.SemCocktailProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The start (README): the device and the edge-panel host's part under Robolectric. It registers the device's
 * stand-in services, installs a few apps, enables and updates the panel through its provider as the host does,
 * prints what the panel holds, shows the panel through the host, prints what each cell shows and writes a
 * screenshot of it to target/panel.png. Then it taps the panel's edit button, opens the settings screen with
 * the intent that the button sends, prints its preview and sections and writes target/settings.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    /**
     * Runs the main looper, then the loader's looper, then the main looper again. Work that the
     * loader posts back to the main thread only runs in the second main pass.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ModelLoaderHolder.loader.handler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        Application app = TestDevice.register();
        TestDevice.installApp("com.android.calendar", "com.android.calendar.Main", "Calendar", "1687857898");
        TestDevice.installApp("com.sec.android.app.camera", "com.sec.android.app.camera.Main", "Camera", "1141080296");
        TestDevice.installApp("com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.Main", "Clock", "1347664406");
        TestDevice.installApp("com.android.contacts", "com.android.contacts.Main", "Contacts", "1087757667");

        // These broadcasts name no component, so every matching receiver gets them. Each one is
        // idled so that the next broadcast sees its effects.
        app.sendBroadcast(new Intent(SemCocktailProvider.ACTION_COCKTAIL_ENABLED));
        idle();
        app.sendBroadcast(new Intent(SemCocktailProvider.ACTION_COCKTAIL_UPDATE));
        idle();
        app.sendBroadcast(new Intent("com.samsung.android.app.rallatro.action.OPEN_PANEL"));
        idle();

        ArrayList<EdgeItem> items = RallaTroDbHelper.getAllItems(app);
        // Sorted by position, so the listing reads slot by slot whatever order getAllItems
        // returns.
        items.sort((a, b) -> a.position - b.position);
        // 2 is only what gets printed when no column count was stored.
        System.out.println("Edge panel, " + app.getSharedPreferences("pref", 0).getInt("task_edge_column_number", 2)
                + " columns, " + items.size() + " tasks:");
        for (EdgeItem item : items) {
            System.out.println("  slot " + item.position + ": " + item.getTitle() + " (type " + item.itemType + ", " + item.getKey() + ")");
        }

        // The panel's view, as the host shows it in its window.
        ShadowWindowManagerImpl window = Shadow.extract(app.getSystemService(WindowManager.class));
        // The last view added to the window manager is taken as the panel.
        View panel = window.getViews().get(window.getViews().size() - 1);
        // Runs main-thread work posted with delays of up to 500 ms, so the cells are filled before
        // they are read and drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        GridLayout grid = panel.findViewById(R.id.selected_grid);
        System.out.println("The panel shows " + grid.getChildCount() + " cells in " + grid.getColumnCount() + " column(s):");
        for (int i = 0; i < grid.getChildCount(); i++) {
            TaskItemView cell = (TaskItemView) grid.getChildAt(i);
            System.out.println("  cell " + i + ": " + (cell.isEmpty() ? "empty" : cell.labelView.getText()
                    + (cell.iconView.getDrawable() != null ? ", with its icon" : ", no icon")));
        }
        // The bitmap takes the panel's laid-out size. Native graphics mode makes the draw produce
        // real pixels.
        Bitmap shot = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
        panel.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/panel.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/panel.png");

        panel.findViewById(R.id.edit_button).performClick();
        idle();
        // Under Robolectric the edit button only records the intent it starts. The activity is
        // built from that same intent, so it sees its extras.
        RallaTroSettings settings = Robolectric.buildActivity(RallaTroSettings.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        System.out.println("Settings preview: " + settings.panelGrid.getChildCount() + " slots; sections:");
        for (Object section : settings.availableItems) {
            System.out.println("  " + ((SectionData) section).title + ": " + ((SectionData) section).entries.size() + " tasks");
        }
        View screen = settings.getWindow().getDecorView();
        Bitmap settingsShot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(settingsShot));
        try (FileOutputStream out = new FileOutputStream("target/settings.png")) {
            settingsShot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/settings.png");
    }
}
