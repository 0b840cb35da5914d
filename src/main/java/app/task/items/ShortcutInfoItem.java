/*
 * Represents an app shortcut identified by a shortcut id and a package. It is shown as the
 * shortcut's icon with the owning app's icon drawn as a badge in the lower-right corner.
 * isSupported needs shortcutInfo to be assigned first. It then takes the label, builds a bitmap of
 * the app icon, loads the shortcut icon at display density through the executable manager, themes
 * it, and paints the badge to produce mIcon. The label and mIcon are filled only by isSupported.
 * toContentValues persists just the id and package under type 5.
 */
package app.task.items;

import app.rallatro.samsung.ExecutableInfoUtils;
import app.rallatro.samsung.SemCompat;
import app.rallatro.util.RallaTroUtils;
import app.rallatro.util.AppUtils;
import app.lorrolio.support.DeviceTypeUtils;
import reflection.ReflectionCache;
import rallatro.util.RallaTroHelper;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.samsung.android.app.SemExecutableManager;
import com.samsung.android.app.rallatro.R;

public final class ShortcutInfoItem extends EdgeItem {

    public BitmapDrawable mIcon;
    /**
     * Must be assigned by the caller; isSupported returns false while it is null, and it feeds
     * getComponentName's fallback.
     */
    public ShortcutInfo shortcutInfo;
    /**
     * Stays null until isSupported finds a short label.
     */
    public String label;
    public final String shortcutId;
    public final Context context;
    public final String packageName;

    public ShortcutInfoItem(Context context, int pos, String shortcutId, String packageName) {
        // Type code 5 matches the "type" value written by toContentValues.
        super(5, pos);
        this.context = context;
        this.shortcutId = shortcutId;
        this.packageName = packageName;
    }

    @Override
    public final boolean isSameAs(EdgeItem taskItem) {
        // Only another shortcut item with the same shortcut id matches; two null ids also match.
        return taskItem instanceof ShortcutInfoItem && TextUtils.equals(shortcutId, ((ShortcutInfoItem) taskItem).shortcutId);
    }

    @Override
    public final boolean isSupported() {
        if (shortcutInfo == null) {
            return false;
        }

        SemExecutableManager semExecutableManager = ExecutableInfoUtils.getExecutableManager(context);
        PackageManager packageManager = context.getPackageManager();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        Bitmap appBitmap = null;
        Drawable appIcon = null;

        if (shortcutInfo.getShortLabel() != null) {
            label = shortcutInfo.getShortLabel().toString();
        }

        // App icon, drawn as a badge over the shortcut icon below
        if (SemCompat.shouldPackIntoIconTray(packageManager, shortcutInfo.getPackage())) {
            appIcon = SemCompat.getAppIconForTray(packageManager, shortcutInfo.getPackage());
        } else {
            appIcon = AppUtils.getApplicationIcon(packageManager, shortcutInfo.getPackage());
        }
        // A bitmap-backed icon is reused directly. Anything else is drawn into a new ARGB bitmap
        // of its intrinsic size, or 1×1 when that size is unknown (reported as zero or negative).
        if (appIcon instanceof BitmapDrawable && ((BitmapDrawable) appIcon).getBitmap() != null) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) appIcon;
            appBitmap = bitmapDrawable.getBitmap();
        } else {
            if (appIcon.getIntrinsicWidth() <= 0 || appIcon.getIntrinsicHeight() <= 0) {
                appBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            } else {
                appBitmap = Bitmap.createBitmap(appIcon.getIntrinsicWidth(), appIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            Canvas canvas = new Canvas();
            canvas.setBitmap(appBitmap);
            appIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            appIcon.draw(canvas);
            // Detaches the canvas so the bitmap is no longer its drawing target.
            canvas.setBitmap(null);
        }

        // Loaded reflectively at the display density. A null result makes the item unsupported,
        // though the label set above stays.
        Drawable drawable = (Drawable) ReflectionCache.getManagerInstance().invoke(semExecutableManager, "getShortcutIconDrawable", new Class[]{ShortcutInfo.class, Integer.TYPE}, new Object[]{shortcutInfo, displayMetrics.densityDpi});
        if (drawable == null) {
            return false;
        }

        // Theming follows ExecutableItem. Outside the Japan-region-with-theme-off case the tray
        // wrapper always applies; inside it, only tray-packed packages get the reflective call,
        // keyed by this item's packageName.
        if (!(RallaTroUtils.isJapanRegion() && !RallaTroUtils.iconThemeEnabled)) {
            drawable = SemCompat.getDrawableForIconTray(packageManager, drawable);
        } else if (SemCompat.shouldPackIntoIconTray(context.getPackageManager(), packageName)) {
            if (RallaTroHelper.packageManagerReflection == null) {
                RallaTroHelper.packageManagerReflection = new ReflectionCache(5);
            }
            ReflectionCache iconTrayReflection = RallaTroHelper.packageManagerReflection;
            drawable = (Drawable) iconTrayReflection.invoke(packageManager, "semGetDrawableForIconTray", new Class[]{Drawable.class, Integer.TYPE, String.class, Integer.TYPE}, new Object[]{drawable, 1, packageName, displayMetrics.densityDpi});
        }

        Bitmap shortcutBitmap = AppUtils.drawableToBitmap(drawable, context);
        // The badge side is 41% of the icon_size dimension in pixels; for example, 100 px gives
        // (int)41.0, which is 41 px.
        int badgeSize = (int) (context.getResources().getDimension(R.dimen.icon_size) * 0.41d);

        Canvas badgeCanvas = new Canvas();
        // The draw filter clears dithering and turns on bitmap filtering, so the scaled badge is
        // smoothed.
        badgeCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
        badgeCanvas.setBitmap(shortcutBitmap);
        // The whole app bitmap is scaled into a square at the bottom-right. For a 120×120 shortcut
        // bitmap and a 41 px badge, the target rectangle is (79, 79, 120, 120).
        badgeCanvas.drawBitmap(appBitmap, new Rect(0, 0, appBitmap.getWidth(), appBitmap.getHeight()), new Rect(shortcutBitmap.getWidth() - badgeSize, shortcutBitmap.getHeight() - badgeSize, shortcutBitmap.getWidth(), shortcutBitmap.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        badgeCanvas.setBitmap(null);
        // The badged bitmap becomes the icon; the app bitmap is not kept.
        mIcon = new BitmapDrawable(context.getResources(), shortcutBitmap);
        return true;
    }

    @Override
    public final ComponentName getComponentName(Context context) {
        Intent intent = DeviceTypeUtils.createLaunchIntent(context, this);
        if (intent != null) {
            return intent.getComponent();
        }
        // Without a launch intent, the activity recorded in the shortcut is used.
        return shortcutInfo.getActivity();
    }

    @Override
    public final String getTitle() {
        return label;
    }

    @Override
    public final String getDisplayKey() {
        // Placed in the same home-screen section as launcher shortcuts.
        return "aaaaa_homescreen";
    }

    @Override
    public final String getKey() {
        return packageName;
    }

    @Override
    public final Drawable getIcon() {
        return mIcon;
    }

    @Override
    public final Drawable getFallbackIcon() {
        return null;
    }

    @Override
    public final String getLabel() {
        // Before isSupported sets a label this reads "null/" plus the package.
        return label + "/" + packageName;
    }


    @Override
    public final ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("type", Integer.valueOf(5));
        // "appid" holds the shortcut id here. No label or icon is stored, so they must be rebuilt
        // from shortcutInfo.
        contentValues.put("appid", shortcutId);
        contentValues.put("pkg", packageName);
        return contentValues;
    }

    @Override
    public final String toString() {
        return "ShortcutInfoItem : pos=" + super.position + ", package=" + packageName + ", label=" + label + ", shortcutId=" + shortcutId;
    }
}
