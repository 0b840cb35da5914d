package com.samsung.android.app.rallatro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.rallatro.util.ModelLoaderHolder;
import app.task.items.EdgeItem;
import app.task.items.RallaTroDbHelper;

import com.samsung.android.cocktailbar.SemCocktailProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The start (README): the device and the edge-panel host's part under Robolectric. It registers the device's
 * stand-in services, installs a few apps, enables and updates the panel through its provider as the host does,
 * and prints what the panel holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ModelLoaderHolder.loader.handler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() {
        Application app = TestDevice.register();
        TestDevice.installApp("com.android.calendar", "com.android.calendar.Main", "Calendar", "1687857898");
        TestDevice.installApp("com.sec.android.app.camera", "com.sec.android.app.camera.Main", "Camera", "1141080296");
        TestDevice.installApp("com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.Main", "Clock", "1347664406");
        TestDevice.installApp("com.android.contacts", "com.android.contacts.Main", "Contacts", "1087757667");

        app.sendBroadcast(new Intent(SemCocktailProvider.ACTION_COCKTAIL_ENABLED));
        idle();
        app.sendBroadcast(new Intent(SemCocktailProvider.ACTION_COCKTAIL_UPDATE));
        idle();
        app.sendBroadcast(new Intent("com.samsung.android.app.rallatro.action.OPEN_PANEL"));
        idle();

        ArrayList<EdgeItem> items = RallaTroDbHelper.getAllItems(app);
        items.sort((a, b) -> a.position - b.position);
        System.out.println("Edge panel, " + app.getSharedPreferences("pref", 0).getInt("task_edge_column_number", 2)
                + " columns, " + items.size() + " tasks:");
        for (EdgeItem item : items) {
            System.out.println("  slot " + item.position + ": " + item.getPackageName() + " (type " + item.itemType + ", " + item.getKey() + ")");
        }
    }
}
