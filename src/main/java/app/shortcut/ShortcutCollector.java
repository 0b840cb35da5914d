/*
 * A consumer that turns each ShortcutInfo it receives into a ShortcutInfoItem, wraps it in an
 * ItemEntry and appends it to the caller's list. A forEach over shortcuts fills that list in
 * arrival order.
 */
package app.shortcut;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.util.Log;

import app.shortcut.data.ItemEntry;
import app.task.items.ShortcutInfoItem;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class ShortcutCollector implements Consumer {
    public final Context context;
    public final ArrayList shortcuts;

    public ShortcutCollector(Context context, ArrayList shortcuts) {
        this.context = context;
        this.shortcuts = shortcuts;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object shortcut) {
        ShortcutInfo shortcutInfo = (ShortcutInfo) shortcut;
        String id = shortcutInfo.getId();
        // Position -1 is passed. The ShortcutInfo is attached before isSupported is called.
        ShortcutInfoItem shortcutInfoItem = new ShortcutInfoItem(context, -1, id, shortcutInfo.getPackage());
        shortcutInfoItem.shortcutInfo = shortcutInfo;
        // The boolean result is not read, and the entry is added either way.
        shortcutInfoItem.isSupported();
        ItemEntry itemEntry = new ItemEntry(shortcutInfoItem, false);
        shortcuts.add(itemEntry);
        Log.d("RallaTro.AvailableShortcutDataSource", "id=" + shortcutInfo.getId() + " label=" + shortcutInfo.getShortLabel() + "package=" + shortcutInfo.getPackage());
    }
}
