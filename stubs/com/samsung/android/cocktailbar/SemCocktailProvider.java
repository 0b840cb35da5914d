/*
 * Stand-in for the maker's edge-panel host (cocktail bar), which can't be had here: the receiver base class
 * of an edge-panel provider. The host's enable, disable and update broadcasts reach it and are dispatched to
 * the callbacks; enabling registers the provider's cocktail id with SemCocktailBarManager.
 */
package com.samsung.android.cocktailbar;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class SemCocktailProvider extends BroadcastReceiver {
    public static final String ACTION_COCKTAIL_ENABLED = "com.samsung.android.cocktailbar.action.COCKTAIL_ENABLED";
    public static final String ACTION_COCKTAIL_DISABLED = "com.samsung.android.cocktailbar.action.COCKTAIL_DISABLED";
    public static final String ACTION_COCKTAIL_UPDATE = "com.samsung.android.cocktailbar.action.COCKTAIL_UPDATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        SemCocktailBarManager manager = SemCocktailBarManager.getInstance(context);
        ComponentName provider = new ComponentName(context, getClass());
        String action = intent.getAction();
        if (ACTION_COCKTAIL_ENABLED.equals(action)) {
            manager.enable(provider);
            onCocktailEnabled(context);
        } else if (ACTION_COCKTAIL_DISABLED.equals(action)) {
            manager.disable(provider);
            onCocktailDisabled(context);
        } else if (ACTION_COCKTAIL_UPDATE.equals(action)) {
            onCocktailUpdate(context, manager, manager.getCocktailIds(provider));
        }
    }

    public void onCocktailEnabled(Context context) {
    }

    public void onCocktailDisabled(Context context) {
    }

    public void onCocktailUpdate(Context context, SemCocktailBarManager manager, int[] cocktailIds) {
    }
}
