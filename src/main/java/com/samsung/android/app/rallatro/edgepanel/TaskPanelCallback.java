/*
 * Host callbacks: running a view's click PendingIntent and showing a delete-shortcut popup for a
 * position.
 */
package com.samsung.android.app.rallatro.edgepanel;

import android.app.PendingIntent;
import android.view.View;

public interface TaskPanelCallback {
    boolean performOnClickInCocktailBar(View view, PendingIntent pendingIntent);

    void showDeleteShortcutPopupWindow(int position);
}
