/*
 * Stand-in for the maker's edge-panel host (cocktail bar), which can't be had here. It keeps the cocktail ids
 * of the enabled panel providers; updateCocktail creates the provider's panel once through its
 * (Context, Context) constructor, calls onCreate and hands each content Bundle to onReceiveContentInfo;
 * showCocktail adds the panel's view to a window and resumes it, closeCocktail pauses it and removes the view.
 * Each configuration change of the app is handed to every panel; a shown panel whose view is then another root
 * has that root shown in place of the old one.
 * Panels are driven on the main thread, as the host's calls arrive there.
 */
package com.samsung.android.cocktailbar;

import android.content.ComponentName;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class SemCocktailBarManager {
    private static SemCocktailBarManager instance;

    private final Context context;
    private final Map<ComponentName, Integer> cocktailIds = new HashMap<>();
    private final Map<Integer, SemAbsCocktailLoadablePanel> panels = new HashMap<>();
    private final Map<Integer, View> shownViews = new HashMap<>();
    private int nextId = 1;

    private SemCocktailBarManager(Context context) {
        this.context = context;
        context.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration configuration) {
                onMain(() -> changeConfiguration(configuration));
            }

            @Override
            public void onLowMemory() {
            }
        });
    }

    private void changeConfiguration(Configuration configuration) {
        for (Map.Entry<Integer, SemAbsCocktailLoadablePanel> entry : panels.entrySet()) {
            entry.getValue().onConfigurationChanged(configuration, new Bundle());
            View shown = shownViews.get(entry.getKey());
            View view = entry.getValue().getView();
            if (shown != null && view != null && view != shown) {
                context.getSystemService(WindowManager.class).removeView(shown);
                addToWindow(entry.getKey(), view);
            }
        }
    }

    public static synchronized SemCocktailBarManager getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new SemCocktailBarManager(appContext);
        }
        return instance;
    }

    synchronized void enable(ComponentName provider) {
        if (!cocktailIds.containsKey(provider)) {
            cocktailIds.put(provider, nextId++);
        }
    }

    synchronized void disable(ComponentName provider) {
        Integer id = cocktailIds.remove(provider);
        if (id != null) {
            onMain(() -> {
                closeCocktail(id);
                SemAbsCocktailLoadablePanel panel = panels.remove(id);
                if (panel != null) {
                    panel.onDestroy();
                }
            });
        }
    }

    public synchronized int[] getCocktailIds(ComponentName provider) {
        Integer id = cocktailIds.get(provider);
        return id == null ? new int[0] : new int[]{id};
    }

    public void updateCocktail(int cocktailId, int category, int displayPolicy, Class panelClass, Bundle contentInfo, Object options) {
        onMain(() -> {
            SemAbsCocktailLoadablePanel panel = panels.get(cocktailId);
            if (panel == null) {
                try {
                    panel = (SemAbsCocktailLoadablePanel) panelClass.getConstructor(Context.class, Context.class).newInstance(context, context);
                } catch (ReflectiveOperationException e) {
                    Log.e("SemCocktailBar", "cannot create the panel " + panelClass, e);
                    return;
                }
                panels.put(cocktailId, panel);
                panel.onCreate();
            }
            if (contentInfo != null) {
                panel.onReceiveContentInfo(contentInfo);
            }
        });
    }

    public void showCocktail(int cocktailId) {
        onMain(() -> {
            SemAbsCocktailLoadablePanel panel = panels.get(cocktailId);
            if (panel == null || shownViews.containsKey(cocktailId)) {
                return;
            }
            View view = panel.getView();
            if (view != null) {
                addToWindow(cocktailId, view);
            }
            panel.onPostResume();
        });
    }

    public void closeCocktail(int cocktailId) {
        onMain(() -> {
            View view = shownViews.remove(cocktailId);
            if (view != null) {
                panels.get(cocktailId).onPause();
                context.getSystemService(WindowManager.class).removeView(view);
            }
        });
    }

    void open(SemAbsCocktailLoadablePanel panel) {
        onMain(() -> {
            for (Map.Entry<Integer, SemAbsCocktailLoadablePanel> entry : panels.entrySet()) {
                if (entry.getValue() == panel) {
                    showCocktail(entry.getKey());
                }
            }
        });
    }

    private void addToWindow(int cocktailId, View view) {
        context.getSystemService(WindowManager.class).addView(view,
                new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));
        shownViews.put(cocktailId, view);
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
