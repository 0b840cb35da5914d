/*
 * Base type for the items stored in the edge panel. Each item has a position and a fixed item
 * type, and subclasses supply the key, text, icons, support check and the ContentValues row that
 * RallaTroDbHelper writes. The shared helpers resolve a launch component from the key. They also
 * read a hidden ShortcutInfo flag and tint the icon when that flag is set.
 */
package app.task.items;

import android.content.ComponentName;
import app.rallatro.util.PanelUtils;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.lang.reflect.Field;

public abstract class EdgeItem {
    public int position;
    /**
     * RallaTroDbHelper casts items of type 1 to ExecutableItem and items of type 2 to
     * ActivityItem, so the type must match the subclass.
     */
    public final int itemType;

    public EdgeItem(int type, int pos) {
        this.position = pos;
        this.itemType = type;
    }

    public abstract boolean isSameAs(EdgeItem other);

    public abstract String getKey();

    public abstract String getLabel();
    public abstract String getTitle();
    public abstract Drawable getIcon();
    public abstract Drawable getFallbackIcon();
    public abstract boolean isSupported();

    /**
     * By default the display key is the storage key; subclasses may override it.
     */
    public String getDisplayKey() {
        return getKey();
    }

    public final int getPos() {
        return position;
    }

    public ComponentName getComponentName(Context context) {
        PackageManager pm = context.getPackageManager();
        // The key is passed as the package-side argument of the launch lookup.
        return PanelUtils.resolveLaunchComponent(pm, getKey(), null);
    }

    public abstract ContentValues toContentValues();

    // Reads the hidden ShortcutInfo.mFlags field and tests bit 0x40
    public final boolean isShortcutFlagSet() {
        // The cast means only ShortcutInfoItem instances may call this, and any other subclass
        // throws ClassCastException. If the reflection fails, the error is logged, flags stays 0
        // and the method returns false.
        ShortcutInfoItem shortcutItem = (ShortcutInfoItem) this;
        int flags = 0;
        try {
            Field field = ShortcutInfo.class.getDeclaredField("mFlags");
            field.setAccessible(true);
            flags = field.getInt(shortcutItem.shortcutInfo);
        } catch (Exception e) {
            Log.e("RallaTro.EdgeSettingItemView", e.toString());
        }
        return (flags & 0x40) != 0;
    }

    // Desaturates and lightens the icon when the shortcut flag is set
    public final void applyGrayscale() {
        Drawable icon = getIcon();
        if (isShortcutFlagSet() && icon != null) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0.0f);
            ColorMatrix cmFilter = new ColorMatrix();
            float[] array = {0.49019608f, 0.0f, 0.0f, 0.0f, 130.0f, 0.0f, 0.49019608f, 0.0f, 0.0f, 130.0f, 0.0f, 0.0f, 0.49019608f, 0.0f, 130.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
            cmFilter.set(array);
            // preConcat applies the fixed array matrix to the colours first and the
            // zero-saturation matrix after it.
            cm.preConcat(cmFilter);
            icon.setColorFilter(new ColorMatrixColorFilter(cm));
        }
    }
}
