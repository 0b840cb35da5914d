/*
 * Represents a built-in panel action as an edge item of type 4, identified by a function code from
 * 1 to 4. isSupported loads the action's icon and an optional settings icon, and must run before
 * getIcon or getFallbackIcon return anything. getTitle, getLabel and toContentValues map the same
 * code to a resource string, a fixed English label and a stored row. A code outside 1 to 4 gets no
 * icon, title or label, and isSupported returns false for it.
 */
package app.task.items;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.rallatro.util.AppUtils;

import app.rallatro.samsung.SemCompat;

public final class SpecialItem extends EdgeItem {
    public final Context context;
    public final int function;
    public Drawable icon;
    public Drawable settingsIcon;

    public SpecialItem(Context context, int pos, int function) {
        super(4, pos);
        this.context = context;
        this.function = function;
    }

    @Override
    public final boolean isSameAs(EdgeItem edgeItem) {
        // Items match by function code alone, and the argument must be a SpecialItem or the cast
        // throws.
        return this.function == ((SpecialItem) edgeItem).function;
    }

    @Override
    public final boolean isSupported() {
        Context context = this.context;
        Resources resources = context.getResources();
        PackageManager packageManager = context.getPackageManager();
        
        // Load fallback icon
        String settingsPackage = "com.android.settings";
        // The fallback icon is set only when the settings app should be packed into the icon tray;
        // otherwise it stays unset.
        if (SemCompat.shouldPackIntoIconTray(packageManager, settingsPackage)) {
            settingsIcon = SemCompat.getAppIconForTray(packageManager, settingsPackage);
        }
        
        int func = this.function;
        // Each known code picks its own drawable resource. An unknown code assigns nothing, so
        // icon stays null and the method returns false.
        if (func == 4) {
            this.icon = resources.getDrawable(2131230760, null);
        } else if (func == 1) {
            this.icon = resources.getDrawable(2131230757, null);
        } else if (func == 3) {
            this.icon = resources.getDrawable(2131230754, null);
        } else if (func == 2) {
            this.icon = resources.getDrawable(2131230759, null);
        }

        Drawable drawable = this.icon;
        if (drawable != null) {
            // The drawable goes through the icon-tray conversion, is rendered to a bitmap and is
            // wrapped again. getIcon therefore returns a bitmap-backed drawable.
            Drawable iconDrawable = SemCompat.getDrawableForIconTray(packageManager, drawable);
            this.icon = iconDrawable;
            Bitmap groupRoundBitmap = AppUtils.drawableToBitmap(iconDrawable, context);
            Resources res = context.getResources();
            this.icon = new BitmapDrawable(res, groupRoundBitmap);
            return true;
        }
        return false;
    }

    @Override
    public final String getTitle() {
        Context context = this.context;
        int func = this.function;
        // Titles come from string resources in the same code order as isSupported, and an unknown
        // code returns null.
        if (func == 4) {
            return context.getResources().getString(2131624081);
        } else if (func == 1) {
            return context.getResources().getString(2131624083);
        } else if (func == 3) {
            return context.getResources().getString(2131624003);
        } else if (func == 2) {
            return context.getResources().getString(2131624000);
        }
        return null;
    }

    @Override
    public final Drawable getIcon() {
        return this.icon;
    }

    @Override
    public final String getLabel() {
        int func = this.function;
        // These labels are fixed literals, unlike getTitle, which reads string resources.
        if (func == 4) {
            return "Snap window";
        } else if (func == 3) {
            return "Resize display";
        } else if (func == 1) {
            return "Take screenshot";
        } else if (func == 2) {
            return "Record screen";
        }
        return null;
    }

    @Override
    public final String getDisplayKey() {
        return "advanced_features";
    }

    @Override
    public final String getKey() {
        // There is no package key for this item; getDisplayKey supplies a fixed key instead.
        return null;
    }

    @Override
    public final Drawable getFallbackIcon() {
        return this.settingsIcon;
    }

    @Override
    public final String toString() {
        return "AdvancedItem : pos=" + this.position + ", function=" + this.function;
    }

    @Override
    public final ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        // The function code is stored in the labelid column of the task table, alongside type 4.
        contentValues.put("type", Integer.valueOf(4));
        contentValues.put("labelid", Integer.valueOf(this.function));
        return contentValues;
    }
}
