/*
 * Handles the launcher uninstall-shortcut broadcast: it finds the stored item whose intent URI
 * equals the shortcut's, deletes it, and refreshes the panel. For shortcuts whose component is in
 * the Knox package, the live-icon extras from the broadcast are first copied onto the shortcut
 * intent. That makes them part of the URI that is compared. Only the first matching item is
 * removed, and with no match nothing changes.
 */
package com.samsung.android.app.rallatro.shortcut;

import app.task.items.LauncherItem;
import app.task.items.RallaTroDbHelper;
import app.task.items.EdgeItem;

import app.rallatro.util.CocktailBarHelper;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

public class UninstallShortcutReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("RallaTro.Shortcut", "onReceive " + action);
        if ("com.android.launcher.action.UNINSTALL_SHORTCUT".equals(action) && action != null) {
            Intent shortcutIntent = (Intent) intent.getParcelableExtra("android.intent.extra.shortcut.INTENT");
            if (shortcutIntent != null) {
                ComponentName component = shortcutIntent.getComponent();
                // Knox shortcuts to a calendar app: copy the live icon extras onto the shortcut intent
                if (component != null && "com.samsung.knox.rcp.components".equals(component.getPackageName())) {
                    String liveIconComponent = intent.getStringExtra("liveicon_cmpname");
                    if (liveIconComponent == null) {
                        return;
                    }
                    int userId = intent.getIntExtra("userid", -1);
                    // When userid is absent, the default -1 fails the >= 100 check. A value such
                    // as "com.android.calendar/.Main" splits to "com.android.calendar", which then
                    // passes the calendar check below.
                    if (userId >= 100 && liveIconComponent.contains("/")) {
                        String packageName = liveIconComponent.split("/")[0];
                        if ("com.android.calendar".equals(packageName) || "com.samsung.android.calendar".equals(packageName)) {
                            shortcutIntent.putExtra("userid", userId);
                            shortcutIntent.putExtra("liveicon_cmpname", liveIconComponent);
                        }
                    }
                }
                // toUri(0) serializes the action, component and extras, so matching is exact
                // string equality with each stored URI. Any difference in extras, including the
                // two copied above, stops a match.
                String uri = shortcutIntent.toUri(0);
                if (uri != null) {
                    RallaTroDbHelper.getInstance();
                    for (EdgeItem item : (ArrayList<EdgeItem>) RallaTroDbHelper.getAllItems(context)) {
                        // Only items with itemType 3 are cast to LauncherItem and compared; items
                        // of any other type are skipped.
                        if (item.itemType == 3) {
                            String intentUri = ((LauncherItem) item).intent;
                            if (intentUri != null && intentUri.equals(uri)) {
                                // Deletion is by the item's position, and the method returns right
                                // after the panel refresh, so a second item with the same URI
                                // stays stored.
                                RallaTroDbHelper.deleteItem(context, item.position);
                                CocktailBarHelper.updatePanel(context);
                                return;
                            }
                        }
                    }
                    return;
                }
            }
        }
    }
}
