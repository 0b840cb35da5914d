/*
 * Represents one panel entry backed by a platform executable: an executable id, a package and
 * activity class, and resource ids for a large icon, a small icon and a label. loadInfo reads the
 * launch type and categories from the executable manager and switches the package to the dialer
 * when a category mentions "phone". isSupported and getTitle both call loadInfo first, so that
 * state is rebuilt before each use. isSupported picks and themes the two icons, leaving the main
 * one for getIcon and the other for getFallbackIcon. toContentValues writes the fields back under
 * type 1.
 */
package app.task.items;

import app.rallatro.samsung.ExecutableInfoUtils;
import app.rallatro.samsung.SemCompat;
import app.rallatro.samsung.UserHandleUtils;
import app.rallatro.util.RallaTroUtils;
import app.rallatro.util.PanelUtils;
import app.rallatro.util.AppUtils;
import app.lorrolio.support.DeviceTypeUtils;
import reflection.ReflectionCache;
import rallatro.util.RallaTroHelper;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.app.SemExecutableInfo;
import com.samsung.android.app.SemExecutableManager;

import java.util.List;

public final class ExecutableItem extends EdgeItem {
    /**
     * Category tags from the executable info; null until loadInfo finds info, and left as they
     * were when a later lookup returns none.
     */
    public List<String> mCategories;
    private final String TAG = "RallaTro.ExecutableItem";
    private final String PACKAGE_DIALER = "com.samsung.android.dialer";
    public final Context mContext;
    public final String mClassName;
    /**
     * Resource id inside mPackageName; isSupported compares it with the app's own icon id to
     * choose how the large icon is loaded.
     */
    public int mLargeIconId;
    /**
     * Holds -1 until loadInfo reads a launch type; the value 3 selects the large-icon branches in
     * isSupported.
     */
    public int mLaunchType;
    public int mSmallIconId;
    public int mLabelId;
    public Drawable mIcon;
    public Drawable mSmallIcon;
    /**
     * Identity of the item: isSameAs compares it, and toContentValues stores it as "appid".
     */
    public String mExecutableId;
    public PackageManager mPackageManager;
    public ComponentName mComponentName;
    /**
     * Set by loadInfo when a category contains "phone"; it routes isSupported to the dialer icon.
     */
    public boolean mIsDialerApp;
    /**
     * Not final, because loadInfo may replace it with the dialer package, which then drives
     * resource lookups, getKey and the stored "pkg".
     */
    public String mPackageName;

    /**
     * The icon and label ids are resource ids inside packageName and are only resolved later, in
     * isSupported and getTitle.
     */
    public ExecutableItem(Context context, int position, String executableId, String packageName, String className, int imageId, int smallIconId, int labelId) {
        // Type code 1 matches the "type" value written by toContentValues.
        super(1, position);
        mLaunchType = -1;
        mCategories = null;
        mIsDialerApp = false;
        mContext = context;
        mPackageName = packageName;
        mClassName = className;
        mLargeIconId = imageId;
        mSmallIconId = smallIconId;
        mLabelId = labelId;
        mExecutableId = executableId;
    }

    /**
     * Runs again on each isSupported and getTitle call, so the component is rebuilt from the
     * current package name each time.
     */
    public final void loadInfo() {
        mPackageManager = mContext.getPackageManager();
        mComponentName = new ComponentName(mPackageName, mClassName);
        // When the lookup returns null, the launch type and categories keep their earlier values.
        SemExecutableInfo executableInfo = ExecutableInfoUtils.getExecutableInfo(ExecutableInfoUtils.getExecutableManager(mContext), mExecutableId);
        if (executableInfo != null) {
            mLaunchType = ExecutableInfoUtils.getLaunchType(executableInfo);
            mCategories = ExecutableInfoUtils.getCategories(executableInfo);
        }
        if (mCategories == null) {
            return;
        }
        // Phone executables are shown with the dialer's package
        for (String tag : mCategories) {
            // This is a substring test, not equality, so any tag that contains "phone" counts.
            if (!tag.contains("phone")) {
                continue;
            }
            mIsDialerApp = true;
            mPackageName = "com.samsung.android.dialer";
            // One match is enough; later tags are not checked.
            break;
        }
    }

    @Override
    public final String toString() {
        return "ExecutableItem : pos=" + super.position + ", package=" + mPackageName + ", component=" + mClassName + ", executableId=" + mExecutableId;
    }

    @Override
    public final boolean isSameAs(EdgeItem taskItem) {
        if (!(taskItem instanceof ExecutableItem)) {
            return false;
        }
        // TextUtils.equals also treats two null ids as the same item.
        return TextUtils.equals(mExecutableId, ((ExecutableItem) taskItem).mExecutableId);
    }

    public final String getExecutableId() {
        return mExecutableId;
    }

    @Override
    public final boolean isSupported() {
        // Must run first, since the branches below depend on mLaunchType, mIsDialerApp and the
        // possibly switched mPackageName.
        loadInfo();
        if (mLaunchType == 3) {
            if (mIsDialerApp) {
                // mPackageName is already the dialer package here, because loadInfo switched it.
                if (SemCompat.shouldPackIntoIconTray(mPackageManager, mPackageName)) {
                    mIcon = SemCompat.getAppIconForTray(mPackageManager, PACKAGE_DIALER);
                } else {
                    mIcon = AppUtils.getApplicationIcon(mPackageManager, "com.samsung.android.dialer");
                }
            } else {
                ApplicationInfo applicationInfo = AppUtils.getApplicationInfo(mPackageManager, mPackageName);
                if (applicationInfo != null) {
                    // When the large icon is the app's own icon, the activity's tray icon is used
                    // as is; any other resource is loaded raw and then wrapped for the tray below.
                    if (applicationInfo.icon == mLargeIconId) {
                        mIcon = SemCompat.getActivityIconForTray(mPackageManager, mComponentName);
                    } else {
                        mIcon = mPackageManager.getDrawable(mPackageName, mLargeIconId, applicationInfo);
                    }
                    if (applicationInfo.icon != mLargeIconId) {
                        mIcon = SemCompat.getDrawableForIconTray(mPackageManager, mIcon);
                        Log.i(TAG, "Package: " + mPackageName + " mComponentName: " + mComponentName);
                    }
                }
            }
        } else {
            // For launch types other than 3, the package's launch component replaces
            // mComponentName, and its tray icon becomes the main icon.
            String packageName = mComponentName.getPackageName();
            mComponentName = PanelUtils.resolveLaunchComponent(mPackageManager, packageName, mComponentName);
            Log.i(TAG, "Package: " + packageName + " mComponentName: " + mComponentName);
            mIcon = SemCompat.getActivityIconForTray(mPackageManager, mComponentName);
        }
        // Last resort for any branch that produced no drawable.
        if (mIcon == null) {
            mIcon = AppUtils.getApplicationIcon(mPackageManager, mPackageName);
        }

        // Only non-dialer items with launch type 3 keep the large icon as the main icon. Dialer
        // items and all other launch types go on to load mSmallIconId and, on success, show that
        // as the main icon.
        if (mLaunchType == 3 && !mIsDialerApp) {
            if (SemCompat.shouldPackIntoIconTray(mPackageManager, mPackageName)) {
                mSmallIcon = SemCompat.getActivityIconForTray(mPackageManager, mComponentName);
            } else {
                // getActivityIcon yields null when the activity is not found, so mSmallIcon can be
                // null here while the result is still true.
                mSmallIcon = getActivityIcon(mPackageManager, mComponentName);
            }
            return true;
        } else {
            ApplicationInfo applicationInfo;
            applicationInfo = AppUtils.getApplicationInfo(mPackageManager, mPackageName);
            // Loads the small icon from mSmallIconId; a missing app or resource ends here with
            // false.
            if (applicationInfo == null
                    || (mSmallIcon = mPackageManager.getDrawable(mPackageName, mSmallIconId, applicationInfo)) == null) {
                // The swap moves the large icon into mSmallIcon, so getFallbackIcon still has it.
                Drawable swapIcon = mIcon;
                mIcon = mSmallIcon;
                mSmallIcon = swapIcon;
                return false;
            }

            Log.i(TAG, "mSmallIcon pkgName: " + mPackageName + "  mSmallIcon: " + mSmallIcon);

            // Japan region with icon theme off: only packages packed into the icon tray get the
            // reflective tray call, and others keep the raw small icon.
            if (RallaTroUtils.isJapanRegion() && !RallaTroUtils.iconThemeEnabled) {
                if (SemCompat.shouldPackIntoIconTray(mContext.getPackageManager(), mPackageName)) {
                    // The reflection cache is created lazily and kept in a static field shared
                    // with ShortcutInfoItem.
                    if (RallaTroHelper.packageManagerReflection == null) {
                        RallaTroHelper.packageManagerReflection = new ReflectionCache(5);
                    }
                    ReflectionCache iconTrayReflection = RallaTroHelper.packageManagerReflection;
                    // Reflective call with the drawable, the constant 1, the package name and the
                    // display density; its return value replaces mSmallIcon.
                    mSmallIcon = (Drawable) iconTrayReflection.invoke(mPackageManager, "semGetDrawableForIconTray", new Class[]{Drawable.class, Integer.TYPE, String.class, Integer.TYPE}, new Object[]{mSmallIcon, 1, mPackageName, mContext.getResources().getDisplayMetrics().densityDpi});
                }
            } else {
                if (mPackageName.equals("com.sec.android.app.camera")) {
                    ShortcutInfo shortcutInfo;
                    SemExecutableManager semExecutableManager = ExecutableInfoUtils.getExecutableManager(mContext);
                    // The query is built reflectively and limited to manifest-declared shortcuts
                    // of this package for the current user.
                    Object query = ReflectionCache.getQueryInstance().createInstance();
                    ReflectionCache.getQueryInstance().setFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST, query);
                    ReflectionCache.getQueryInstance().setPackage(query, mPackageName);
                    List<ShortcutInfo> shortcutInfoList = (List<ShortcutInfo>) ReflectionCache.getManagerInstance().getShortcuts(semExecutableManager, query, UserHandleUtils.getCurrentUserHandle(mContext));
                    shortcutInfo = null;
                    // Of the two camera shortcuts, take the one labelled like this item
                    if (shortcutInfoList != null && shortcutInfoList.size() == 2) {
                        shortcutInfo = shortcutInfoList.get(0);
                        String shortLabel = (String) shortcutInfo.getShortLabel();
                        // getTitle resolves this item's label text. With shortcuts labelled X and
                        // Y and a title of Y, the first shortcut fails the match and the second is
                        // used. A title matching neither also falls to the second.
                        if (shortLabel == null || !shortLabel.equals(getTitle())) {
                            shortcutInfo = shortcutInfoList.get(1);
                        }
                    }
                    if (shortcutInfo != null) {
                        LauncherApps launcherApps = mContext.getSystemService(LauncherApps.class);
                        mSmallIcon = launcherApps.getShortcutIconDrawable(shortcutInfo, mContext.getResources().getDisplayMetrics().densityDpi);
                    }
                }

                // Applies to every package on this path, whether the icon came from the camera
                // shortcut or from mSmallIconId.
                mSmallIcon = SemCompat.getDrawableForIconTray(mPackageManager, mSmallIcon);
            }
            // The small icon becomes the main icon; the large one is kept as fallback
            if (mSmallIcon != null) {
                // Rendering into a BitmapDrawable gives the main icon a plain bitmap form before
                // the swap.
                Bitmap bitmap = AppUtils.drawableToBitmap(mSmallIcon, mContext);
                mSmallIcon = new BitmapDrawable(mContext.getResources(), bitmap);
                Drawable swapIcon = mIcon;
                mIcon = mSmallIcon;
                mSmallIcon = swapIcon;
                return true;
            }

            // A null small icon leaves getIcon returning null and the large icon as fallback, and
            // the item is reported unsupported.
            Drawable swapIcon = mIcon;
            mIcon = mSmallIcon;
            mSmallIcon = swapIcon;
            return false;
        }
    }

    /**
     * Returns null instead of throwing when the activity is unknown, logging the lookup error.
     */
    private Drawable getActivityIcon(PackageManager pm, ComponentName cn) {
        Drawable icon = null;
        try {
            icon = pm.getActivityIcon(cn);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("RallaTro.PackageManagerUtil", e.getMessage(), e);
        }
        return icon;
    }

    @Override
    public final ComponentName getComponentName(Context context) {
        // The launch intent's component wins; the base class default is used only when no intent
        // can be built.
        Intent intent = DeviceTypeUtils.createLaunchIntent(context, this);
        if (intent != null) {
            return intent.getComponent();
        }
        return super.getComponentName(context);
    }

    @Override
    public final String getTitle() {
        // Re-running loadInfo makes a dialer switch take effect before the label lookup.
        loadInfo();
        PackageManager pm = mContext.getPackageManager();
        ApplicationInfo applicationInfo = AppUtils.getApplicationInfo(pm, mPackageName);
        CharSequence label = null;
        if (applicationInfo != null) {
            label = pm.getText(mPackageName, mLabelId, applicationInfo);
        }
        // Null when the app is not installed or mLabelId resolves to no text.
        return label != null ? label.toString() : null;
    }

    @Override
    public final Drawable getIcon() {
        return mIcon;
    }

    @Override
    public final String getLabel() {
        // For example, title "Notes" with class "a.b.Main" gives "Notes/a.b.Main". A null title is
        // concatenated as the text "null".
        String pkgName = getTitle();
        if (mClassName != null) {
            return pkgName + "/" + mClassName;
        }
        return pkgName + "/" + mPackageName;
    }

    @Override
    public final String getKey() {
        // After a dialer switch this is the dialer package, not the package passed to the
        // constructor.
        return mPackageName;
    }

    @Override
    public final Drawable getFallbackIcon() {
        return mSmallIcon;
    }

    @Override
    public final ContentValues toContentValues() {
        // The columns mirror the constructor arguments, so a stored row can rebuild the item. The
        // stored package is whatever mPackageName holds now.
        ContentValues values = new ContentValues();
        values.put("type", Integer.valueOf(1));
        values.put("component", mClassName);
        values.put("appid", mExecutableId);
        values.put("pkg", mPackageName);
        values.put("large_image_id", mLargeIconId);
        values.put("small_image_id", mSmallIconId);
        values.put("labelid", mLabelId);
        return values;
    }

    /**
     * Changes both the isSameAs identity and the stored "appid".
     */
    public final void setExecutableId(String executableId) {
        mExecutableId = executableId;
    }
}
