/*
 * Represents a launcher shortcut held as an intent string, a label, a package and a ready-made
 * bitmap. isSupported turns the bitmap into the display icon, so getIcon is null until it has run,
 * and the item is unsupported when there is no bitmap. toContentValues writes the same data back
 * under type 3, with the bitmap stored as PNG bytes. getLabel parses the intent into an
 * action/target key.
 */
package app.task.items;

import rallatro.util.RallaTroHelper;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

public final class LauncherItem extends EdgeItem {
    public final Context mContext;

    public final String intent;
    public final String mLabel;
    public final Bitmap mLargeImage;
    public BitmapDrawable mIcon;
    public final String mPackageName;


    public LauncherItem(Context context, int pos, String packageName, String label, String intent, Bitmap largeImage) {
        // Type code 3 matches the "type" value written by toContentValues.
        super(3, pos);
        mContext = context;
        mPackageName = packageName;
        mLabel = label;
        this.intent = intent;
        mLargeImage = largeImage;
    }

    @Override
    public final String toString() {
        return "LauncherItem : pos=" + super.position + ", package=" + mPackageName + ", label=" + mLabel + ", intent=" + intent;
    }

    /**
     * Only another launcher shortcut with the same intent is the same; the home-screen section
     * also lists app shortcuts.
     */
    @Override
    public final boolean isSameAs(EdgeItem taskItem) {
        return taskItem instanceof LauncherItem && TextUtils.equals(intent, ((LauncherItem) taskItem).intent);
    }

    @Override
    public final boolean isSupported() {
        // With no bitmap, mIcon is never set and the item is dropped.
        if (mLargeImage == null) {
            return false;
        }

        mIcon = new BitmapDrawable(mContext.getResources(), mLargeImage);
        return true;
    }

    @Override
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("type", Integer.valueOf(3));
        values.put("intent", intent);
        values.put("label", mLabel);
        values.put("pkg", mPackageName);
        // The "large_image" column is left out entirely when there is no bitmap.
        if (mLargeImage != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            // PNG is lossless, so the quality argument has no effect here.
            mLargeImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
            values.put("large_image", stream.toByteArray());
        }
        return values;
    }

    @Override
    public final String getTitle() {
        return mLabel;
    }

    @Override
    public final String getKey() {
        // Keyed by package, so several shortcuts of one app share a key.
        return mPackageName;
    }

    @Override
    public final String getDisplayKey() {
        // Launcher shortcuts are listed in the home-screen section, like app shortcuts.
        return "aaaaa_homescreen";
    }

    @Override
    public final Drawable getIcon() {
        return mIcon;
    }

    @Override
    public final Drawable getFallbackIcon() {
        // There is no fallback, so a failed isSupported leaves nothing to show.
        return null;
    }

    @Override
    public final String getLabel() {
        Intent parsedIntent = RallaTroHelper.parseExecutableIntent(intent);
        // An intent string that cannot be parsed gives no label.
        if (parsedIntent == null) {
            return null;
        }
        ComponentName componentName = parsedIntent.getComponent();
        // For example, action "android.intent.action.MAIN" with class "a.b.C" gives
        // "android.intent.action.MAIN/a.b.C". Without a component, the package name follows the
        // action instead.
        if (componentName != null) {
            return parsedIntent.getAction() + "/" + componentName.getClassName();
        }
        return parsedIntent.getAction() + "/" + mPackageName;
    }
}
