/*
 * Stand-in for the maker's edge-panel host (cocktail bar), which can't be had here: the base class of a panel
 * that the host creates, feeds and shows (see SemCocktailBarManager). It is not a View; the host shows the view
 * that getView() returns.
 */
package com.samsung.android.cocktailbar;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public abstract class SemAbsCocktailLoadablePanel {
    private final Context hostContext;

    public SemAbsCocktailLoadablePanel(Context context, Context cocktailContext) {
        hostContext = cocktailContext;
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public View getView() {
        return null;
    }

    public void onConfigurationChanged(Configuration configuration, Bundle bundle) {
    }

    public void onReceiveContentInfo(Bundle bundle) {
    }

    public void onPostResume() {
    }

    public void onPause() {
    }

    /** The host sends the panel's PendingIntent for it. */
    public boolean performOnClickInCocktailBar(View view, PendingIntent pendingIntent) {
        try {
            pendingIntent.send();
            return true;
        } catch (PendingIntent.CanceledException e) {
            Log.e("SemCocktailBar", e.toString());
            return false;
        }
    }

    /** Asks the host to show this panel. */
    public void requestCocktailBarOpen() {
        SemCocktailBarManager.getInstance(hostContext).open(this);
    }
}
