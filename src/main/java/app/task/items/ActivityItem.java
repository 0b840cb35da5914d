/*
 * Represents a stored app shortcut in the panel as an edge item of type 2, holding its package,
 * label, an intent string and two bitmaps. isSupported must run before getIcon or getFallbackIcon,
 * because it builds both drawables from the bitmaps and the package's executable info; until then
 * both are null. toContentValues turns the item back into a storage row with the bitmaps
 * compressed as PNG. isSameAs compares items by intent string alone.
 */
package app.task.items;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.rallatro.util.PanelUtils;
import com.samsung.android.app.SemExecutableInfo;

import app.lorrolio.support.DeviceTypeUtils;
import app.rallatro.samsung.ExecutableInfoUtils;
import app.rallatro.samsung.SemCompat;
import app.rallatro.util.ExecutableInfoLookup;
import rallatro.util.RallaTroHelper;

import java.io.ByteArrayOutputStream;

public final class ActivityItem extends EdgeItem {
    public final Context context;
    public final Bitmap largeImage;
    public Drawable largeIcon;
    public final String label;
    public final String intent;
    public final Bitmap smallImage;
    public Drawable smallIcon;
    public String packageName;

    public ActivityItem(Context context, int pos, String packageName, String label, String intent, Bitmap largeImage, Bitmap smallImage) {
        super(2, pos);
        this.context = context;
        this.packageName = packageName;
        this.label = label;
        this.intent = intent;
        this.largeImage = largeImage;
        this.smallImage = smallImage;
    }

    @Override
    public final boolean isSameAs(EdgeItem edgeItem) {
        // The argument must be an ActivityItem or the cast throws. Two items with equal intent
        // strings count as the same even when their packages differ.
        return TextUtils.equals(this.intent, ((ActivityItem) edgeItem).intent);
    }

    @Override
    public final boolean isSupported() {
        // Both bitmaps are required. A missing one returns false before any icon is built, leaving
        // both drawables unset.
        Bitmap bitmap = this.largeImage;
        if (bitmap == null) {
            return false;
        }
        if (this.smallImage == null) {
            return false;
        }
        
        this.largeIcon = new BitmapDrawable(this.context.getResources(), bitmap);
        // The large bitmap is first wrapped as a drawable, and the icon-tray conversion then
        // replaces that drawable.
        this.largeIcon = SemCompat.getDrawableForIconTray(this.context.getPackageManager(), this.largeIcon);

        // Find fallback icon from ExecutableInfo against the package
        SemExecutableInfo info = ExecutableInfoLookup.findExecutableInfo(this.context, this.packageName);
        Resources resources = this.context.getResources();
        PackageManager pm = this.context.getPackageManager();

        // Without executable info, the small bitmap becomes the fallback icon. Otherwise the
        // fallback is the activity icon of the resolved component, and the small bitmap is not
        // used.
        if (info == null) {
            this.smallIcon = (Drawable)new BitmapDrawable(resources, this.smallImage);
        } else {
            String exComponent = ExecutableInfoUtils.getComponentName(info);
            // The class name from the executable info is paired with this item's own package
            // before the launch component is resolved.
            ComponentName exComponentName = new ComponentName(this.packageName, exComponent);
            
            exComponentName = PanelUtils.resolveLaunchComponent(pm, this.packageName, exComponentName);
            this.smallIcon = SemCompat.getActivityIconForTray(pm, exComponentName);
        }
        
        // If either conversion returns null, the item is unsupported.
        return (this.largeIcon != null && this.smallIcon != null);
    }

    @Override
    public final ComponentName getComponentName(Context context) {
        Intent intent = DeviceTypeUtils.createLaunchIntent(context, this);
        // When no launch intent can be built, the base class's component is used.
        return intent != null ? intent.getComponent() : super.getComponentName(context);
    }

    @Override
    public final String getTitle() {
        // getTitle returns the label field, while getKey returns packageName.
        return this.label;
    }

    @Override
    public final Drawable getIcon() {
        return this.largeIcon;
    }

    @Override
    public final String getLabel() {
        // The label takes the form action/class, so an action A and component class C give "A/C".
        // With no component the package name stands in, as in "A/pkg", and an intent string that
        // cannot be parsed gives null.
        Intent parseExecutableIntent = RallaTroHelper.parseExecutableIntent(this.intent);
        if (parseExecutableIntent != null) {
            return parseExecutableIntent.getComponent() != null ? parseExecutableIntent.getAction() + "/" + parseExecutableIntent.getComponent().getClassName() : parseExecutableIntent.getAction() + "/" + this.packageName;
        }
        return null;
    }

    @Override
    public final String getKey() {
        return this.packageName;
    }

    @Override
    public final Drawable getFallbackIcon() {
        return this.smallIcon;
    }

    @Override
    public final String toString() {
        return "CombinationItem : pos=" + this.position + ", package=" + this.packageName + ", label=" + this.label + ", intent=" + this.intent;
    }

    @Override
    public final ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        // The type value matches the constructor's type 2. The column keys match the task table
        // that TaskDbHelper creates for schema 0.
        contentValues.put("type", Integer.valueOf(2));
        contentValues.put("intent", this.intent);
        contentValues.put("label", this.label);
        contentValues.put("pkg", this.packageName);
        // Null bitmaps are left out rather than written as empty blobs. PNG is lossless, so the
        // quality value of 100 does not change the bytes.
        if (this.largeImage != null) {
            ByteArrayOutputStream largeStream = new ByteArrayOutputStream();
            this.largeImage.compress(Bitmap.CompressFormat.PNG, 100, largeStream);
            contentValues.put("large_image", largeStream.toByteArray());
        }
        if (this.smallImage != null) {
            ByteArrayOutputStream smallStream = new ByteArrayOutputStream();
            this.smallImage.compress(Bitmap.CompressFormat.PNG, 100, smallStream);
            contentValues.put("small_image", smallStream.toByteArray());
        }
        return contentValues;
    }
}
