/*
 * Finds this app's edge panel instances by asking the cocktail bar manager for the cocktail ids
 * registered to the RallaTroPanelProvider component, then closes, shows or updates them. Each
 * update sends a Bundle built by createPanelArgs, which carries an action key and the column count
 * saved in the "pref" preferences. Show and update act on the first id only, while close acts on
 * every id.
 */
package app.rallatro.util;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.samsung.android.app.rallatro.edgepanel.TaskPanelContainer;
import com.samsung.android.cocktailbar.SemCocktailBarManager;

/**
 * Static helpers that look up the edge panel's cocktail ids by the RallaTroPanelProvider component
 * and drive them through SemCocktailBarManager.
 */
public abstract class CocktailBarHelper {
    /**
     * Closes every id returned for the provider, not just the first. An empty array closes
     * nothing.
     */
    public static void closePanel(Context context) {
        Log.i("RallaTro.CocktailBarManagerHelper", "closePanel");
        for (int cocktailId : SemCocktailBarManager.getInstance(context).getCocktailIds(new ComponentName(context, "com.samsung.android.app.rallatro.edgepanel.RallaTroPanelProvider"))) {
            SemCocktailBarManager.getInstance(context).closeCocktail(cocktailId);
        }
    }

    public static Bundle createPanelArgs(Context context, String action) {
        Bundle bundle = new Bundle();
        bundle.putString("action_task_key", action);
        // The column count falls back to 2 when the preference has never been written.
        bundle.putInt("task_edge_column_number", context.getSharedPreferences("pref", 0).getInt("task_edge_column_number", 2));
        return bundle;
    }

    public static void openPanel(Context context) {
        Log.i("RallaTro.CocktailBarManagerHelper", "openPanel");
        sendPanelUpdate(context, createPanelArgs(context, "open_panel"));
    }

    /**
     * Shows only the first id, and only when that id is nonzero.
     */
    public static void showPanel(Context context) {
        Log.i("RallaTro.CocktailBarManagerHelper", "openPanel");
        int[] cocktailIds = SemCocktailBarManager.getInstance(context).getCocktailIds(new ComponentName(context, "com.samsung.android.app.rallatro.edgepanel.RallaTroPanelProvider"));
        if (cocktailIds.length > 0 && cocktailIds[0] != 0) {
            SemCocktailBarManager.getInstance(context).showCocktail(cocktailIds[0]);
        }
    }

    /**
     * The changed package name travels in the same bundle under "pkgName", next to the action and
     * the column count.
     */
    public static void updatePackageItem(Context context, String packageName) {
        Log.i("RallaTro.CocktailBarManagerHelper", "updateChangedPkgItem");
        Bundle args = createPanelArgs(context, "update_pkg_changed_item");
        args.putString("pkgName", packageName);
        sendPanelUpdate(context, args);
    }

    /**
     * Targets TaskPanelContainer for the first cocktail id only. An empty array or a zero first id
     * skips the update entirely.
     */
    public static void sendPanelUpdate(Context context, Bundle bundle) {
        int[] cocktailIds = SemCocktailBarManager.getInstance(context).getCocktailIds(new ComponentName(context, "com.samsung.android.app.rallatro.edgepanel.RallaTroPanelProvider"));
        if (cocktailIds.length > 0 && cocktailIds[0] != 0) {
            SemCocktailBarManager.getInstance(context).updateCocktail(cocktailIds[0], 1, 1, TaskPanelContainer.class, bundle, null);
        }
    }

    /**
     * Sends the full panel-update action string, unlike the short action keys used by openPanel
     * and updatePackageItem.
     */
    public static void updatePanel(Context context) {
        Log.i("RallaTro.CocktailBarManagerHelper", "updatePanel");
        sendPanelUpdate(context, createPanelArgs(context, "com.samsung.android.app.rallatro.action.panel_update"));
    }
}
