package app.rallatro.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.provider.Telephony;

import com.samsung.android.app.rallatro.R;

import reflection.ReflectionCache;

/** The app's own static helpers. */
public final class AppUtils {
    /** The activity starter for other users. */
    public static AppUtils getInstance() {
        // Each call builds a new instance; it holds no state.
        return new AppUtils();
    }

    public void startActivityAsUser(Context context, Intent intent, UserHandle user) {
        context.startActivityAsUser(intent, user);
    }

    /** The title of a settings section: the home screen, the advanced features, or the app's label (null if none). */
    public static String getSectionTitle(Context context, String key) {
        // These two keys name fixed sections; any other key is treated as a package name.
        if ("aaaaa_homescreen".equals(key)) {
            return context.getString(R.string.section_home_screen);
        }
        if ("advanced_features".equals(key)) {
            return context.getString(R.string.section_advanced_features);
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(key, 0);
            CharSequence label = context.getPackageManager().getApplicationLabel(info);
            return label == null ? null : label.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The package of the contacts app, or "" when there is none. */
    public static String getContactsPackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CONTACTS);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        // Gives an empty string rather than null, so callers can compare without a null check.
        return info == null ? "" : info.activityInfo.packageName;
    }

    /** The package of the default messages app, or "" when there is none. */
    public static String getMessagesPackage(Context context) {
        String packageName = Telephony.Sms.getDefaultSmsPackage(context);
        return packageName == null ? "" : packageName;
    }

    // The analytics SDK's helpers (a stand-in: the SDK is the maker's outside code).

    /** The analytics SDK's preference file for a name. */
    public static String getAnalyticsPreferenceName(String name) {
        return name;
    }

    /** The analytics SDK's registry of status settings: preference file names and their keys. */
    public static SharedPreferences getAnalyticsSettings(Context context) {
        // Mode 0 keeps the preference file private to this app.
        return context.getSharedPreferences("SASettingPref", 0);
    }

    /** Configuration reflection, kept for the FlipFont lookup. */
    public static ReflectionCache configurationReflection;
    /** MultiWindowUtils reflection, for the multi-instance check. */
    public static ReflectionCache multiWindowUtilsReflection;

    /** Reflection on ActivityOptions, the target's own class, PendingIntent and Intent. */
    public static ReflectionCache activityOptionsReflection;
    public static ReflectionCache targetClassReflection;
    public static ReflectionCache pendingIntentReflection;
    public static ReflectionCache intentReflection;
    /** The multi-window manager, an instance wrapper for its visible tasks. */
    public static ReflectionCache multiWindowManagerReflection;

    /** The package's application icon, or null when it is not installed. */
    public static Drawable getApplicationIcon(PackageManager pm, String packageName) {
        try {
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The package's ApplicationInfo, or null when it is not installed. */
    public static ApplicationInfo getApplicationInfo(PackageManager pm, String packageName) {
        try {
            return pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Draws the drawable into a bitmap of its own size, or of the icon size when it has none. */
    public static Bitmap drawableToBitmap(Drawable drawable, Context context) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.icon_size);
        // A drawable with no intrinsic size reports -1, as a color drawable does, and then takes
        // the icon dimension.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into whatever bounds it had
        // before.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The current name of a package that may have been renamed, or the name itself. */
    public static String getCurrentPackageName(Context context, String packageName) {
        String[] current = context.getPackageManager().canonicalToCurrentPackageNames(new String[]{packageName});
        // Falls back to the given name when the platform knows of no rename.
        return current != null && current[0] != null ? current[0] : packageName;
    }

    /** Whether the package is installed and enabled. */
    public static boolean isPackageEnabled(Context context, String packageName) {
        ApplicationInfo info = getApplicationInfo(context.getPackageManager(), packageName);
        return info != null && info.enabled;
    }

    /** Whether the activity is installed and enabled. */
    public static boolean isActivityEnabled(Context context, ComponentName componentName) {
        PackageManager pm = context.getPackageManager();
        try {
            ActivityInfo info = pm.getActivityInfo(componentName, 0);
            int state = pm.getComponentEnabledSetting(componentName);
            // With no override the manifest's enabled flag decides; otherwise only an explicit
            // enabled state counts, so every disabled state is off.
            return state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT ? info.isEnabled() : state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        } catch (PackageManager.NameNotFoundException e) {
            // An activity that is not installed counts as disabled.
            return false;
        }
    }
}
