/*
 * Collects static helpers for the panel: reading system settings and properties, turning drawables
 * into bitmaps, rewriting executable URIs, reading hidden members by reflection, querying
 * shortcuts, saving preferences and scaling text for the font size. Three static fields hold
 * shared state: appContext, which setAppContext must fill before adjustTextSize runs;
 * iconThemeEnabled, refreshed by updateIconThemeState; and debugMode, fixed when the class loads.
 */
package app.rallatro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SemSystemProperties;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import com.samsung.android.app.SemExecutableInfo;
import com.samsung.android.app.SemExecutableManager;
import com.samsung.android.graphics.spr.SemPathRenderingDrawable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.lorrolio.support.DeviceTypeUtils;
import reflection.ReflectionCache;
import app.rallatro.samsung.SemCompat;
import app.rallatro.samsung.UserHandleUtils;

public abstract class RallaTroUtils {
    /**
     * Set only by setAppContext; adjustTextSize passes it to the tablet check, so it must be set
     * first.
     */
    public static Context appContext;
    public static boolean iconThemeEnabled;
    /**
     * Computed once at class load from the ship-build property; true on non-ship builds, where
     * findShortcut logs the saved id.
     */
    public static final boolean debugMode = SemCompat.isNotShipBuild();

    public static void updateIconThemeState(Context context) {
        String themePackage = Settings.System.getString(context.getContentResolver(), "current_sec_appicon_theme_package");
        // Any non-empty theme package, whatever its value, marks the icon theme as on.
        if (themePackage == null || themePackage.isEmpty()) {
            iconThemeEnabled = false;
        } else {
            iconThemeEnabled = true;
        }
    }

    public static Bitmap loadBitmap(Resources resources, int resId) {
        Drawable drawable = resources.getDrawable(resId, null);
        // Bitmap and path-rendering drawables hand back their own bitmap; any other kind falls
        // back to decoding the resource, which gives null when BitmapFactory cannot decode it.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable instanceof SemPathRenderingDrawable) {
            return ((SemPathRenderingDrawable) drawable).getBitmap();
        }
        return BitmapFactory.decodeResource(resources, resId);
    }

    public static String remapExecutableUri(Context context, String executableUri) {
        if (executableUri == null) {
            return null;
        }
        String[] split = executableUri.replace("executable://", "").split("/");
        if (split != null && split.length >= 2) {
            // The result of AppUtils.getCurrentPackageName is used both for the id checks and in
            // the rebuilt URI.
            String packageName = AppUtils.getCurrentPackageName(context, split[0]);
            // Some executable ids changed between app versions; map the old ones to the current ones
            if ("com.sec.android.app.sbrowser".equals(packageName)) {
                if ("1943744220".equals(split[1])) {
                    split[1] = "1593457418";
                } else if ("2294233461".equals(split[1])) {
                    split[1] = "2579229649";
                }
            } else if (Build.VERSION.SDK_INT >= 34 && "com.sec.android.app.myfiles".equals(packageName) && "449124662".equals(split[1])) {
                split[1] = "4277454729";
            }
            return "executable://" + packageName + "/" + split[1];
        }
        return null;
    }

    public static Bundle getExecutableExtras(SemExecutableInfo executableInfo) {
        try {
            // getExtras is called by reflection; any failure, including a null info or a missing
            // method, is logged and gives null.
            return (Bundle) SemExecutableInfo.class.getDeclaredMethod("getExtras", new Class[0]).invoke(executableInfo, new Object[0]);
        } catch (Exception e) {
            Log.e("RallaTro.Utils", "Fail to get extras for executable");
            return null;
        }
    }

    public static int getFlipFontValue(Configuration configuration) {
        // A null configuration gives 0, while a field that cannot be found or read gives -1, so
        // callers can tell the two apart.
        if (configuration == null) {
            return 0;
        }
        if (AppUtils.configurationReflection == null) {
            AppUtils.configurationReflection = new ReflectionCache(2);
        }
        ReflectionCache configurationReflection = AppUtils.configurationReflection;
        // The FlipFont field is looked up once (public first, then declared) and kept in the reflection cache
        String cacheKey = "FIELD_".concat("FlipFont");
        Object cached = configurationReflection.getCached(cacheKey);
        Object value = null;
        Field field = null;
        if (cached != null) {
            field = (Field) cached;
        } else if (configurationReflection.targetClass != null) {
            try {
                field = configurationReflection.targetClass.getField("FlipFont");
                configurationReflection.putCached(cacheKey, field);
            } catch (NoSuchFieldException e) {
                try {
                    field = configurationReflection.targetClass.getDeclaredField("FlipFont");
                    field.setAccessible(true);
                    configurationReflection.putCached(cacheKey, field);
                } catch (NoSuchFieldException e2) {
                    Log.e("AbstractBaseReflection", e2.toString());
                }
            }
        }
        if (field == null) {
            Log.d("android.content.res.Configuration", "Cannot get value : ".concat("FlipFont"));
        } else {
            try {
                value = field.get(configuration);
            } catch (IllegalAccessException e) {
                Log.e("AbstractBaseReflection", e.toString());
            }
        }
        // The value is cast to Integer, so the field must hold an int.
        return value == null ? -1 : ((Integer) value).intValue();
    }

    public static int getOneUiVersion() {
        return SemSystemProperties.getInt("ro.build.version.oneui", 0);
    }

    public static int getEdgePanelHeight(Context context, boolean ignoreScalingConstraint) {
        // The flag picks the scaled or the unscaled global setting; when the setting is absent,
        // the default is a dimension resource in pixels.
        return Settings.Global.getInt(context.getContentResolver(), ignoreScalingConstraint ? "edge_panel_scaled_height" : "edge_panel_height", context.getResources().getDimensionPixelSize(2131165222));
    }

    public static int getEdgePanelWidth(Context context, boolean ignoreScalingConstraint) {
        return Settings.Global.getInt(context.getContentResolver(), ignoreScalingConstraint ? "edge_panel_scaled_width" : "edge_panel_width", context.getResources().getDimensionPixelSize(2131165244));
    }

    public static ShortcutInfo findShortcut(Context context, String shortcutId, String packageName) {
        SemExecutableManager executableManager = (SemExecutableManager) context.getSystemService("execute");
        ArrayList shortcutIds = new ArrayList();
        shortcutIds.add(shortcutId);
        // The query object is built and filled by reflection: flags, package and a list holding
        // the single id.
        ReflectionCache queryReflection = ReflectionCache.getQueryInstance();
        Object query = queryReflection.createInstance();
        queryReflection.setFlags(2, query);
        queryReflection.setPackage(query, packageName);
        queryReflection.setShortcutIds(query, shortcutIds);
        if (debugMode) {
            Log.d("RallaTro.Utils", "Saved shortcut id : " + shortcutId);
        }
        // Shortcuts are fetched for the current user handle, so a secure folder user searches the
        // owner's shortcuts; the first match is returned, and an empty or null list gives null.
        List list = ReflectionCache.getManagerInstance().getShortcuts(executableManager, query, UserHandleUtils.getCurrentUserHandle(context));
        Log.d("RallaTro.Utils", "ShortcutList : " + list + " " + ((String) shortcutIds.get(0)));
        if (list != null && list.size() > 0) {
            return (ShortcutInfo) list.get(0);
        }
        return null;
    }

    public static int getMyUserId() {
        return UserHandle.myUserId();
    }

    public static boolean isJapanRegion() {
        // Precedence is the OMC code, then the CSC code, then the sales code, each used only when
        // the earlier ones are empty.
        String omcCountryCode = SemSystemProperties.get("persist.omc.country_code");
        String salesCode = SemSystemProperties.get("ril.sales_code");
        String cscCountryCode = !TextUtils.isEmpty(SemSystemProperties.get("ro.csc.country_code")) ? SemSystemProperties.get("ro.csc.country_code") : salesCode;
        // The comparison ignores case, so empty OMC and CSC codes with sales code "JP" give true.
        return "Jp".equalsIgnoreCase(omcCountryCode == null || "".equals(omcCountryCode) ? cscCountryCode : omcCountryCode);
    }

    public static boolean hasSepFeature(Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean hasFeature = true;
        // Either the lite or the full experience feature passes this check; a platform value of at
        // least 120000 is then also needed.
        if (!packageManager.hasSystemFeature("com.samsung.feature.samsung_experience_mobile_lite") && !packageManager.hasSystemFeature("com.samsung.feature.samsung_experience_mobile")) {
            hasFeature = false;
        }
        if (hasFeature) {
            return SemCompat.getPlatformInt() >= 120000;
        }
        return false;
    }

    public static void limitTextScale(TextView textView) {
        if (textView != null) {
            // When the text size is set in sp, its pixel size includes the font scale, so dividing
            // by the scale gives the unscaled size; for example, 30px at scale 1.5 becomes 20px,
            // then 26px under the 1.3 cap, on one line.
            float fontScale = textView.getResources().getConfiguration().fontScale;
            if (fontScale >= 1.3f) {
                textView.setMaxLines(1);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textView.getTextSize() / fontScale) * 1.3f);
            } else if (fontScale < 1.0f) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() / fontScale);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize());
            }
        }
    }

    public static void savePreference(Context context, String key, Object value) {
        // Mode 0 opens the "pref" file in private mode, and apply writes in the background.
        SharedPreferences.Editor edit = context.getSharedPreferences("pref", 0).edit();
        if (value instanceof Long) {
            edit.putLong(key, ((Long) value).longValue());
        } else if (value instanceof Integer) {
            edit.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, ((Boolean) value).booleanValue());
        } else {
            // Any other type, null included, returns before apply, so nothing is written.
            return;
        }
        edit.apply();
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void adjustTextSize(TextView textView) {
        float fontScale = textView.getResources().getConfiguration().fontScale;
        // Phones outside the 1.0 to 1.1 range cap growth at 1.1 or undo shrinking; for example,
        // 22px at scale 1.2 becomes 22 / 1.2 * 1.1, about 20.2px, on one line.
        if (!DeviceTypeUtils.isTabletOrFoldable(appContext) && (fontScale > 1.1f || fontScale < 1.0f)) {
            if (fontScale > 1.1f) {
                textView.setMaxLines(1);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textView.getTextSize() / fontScale) * 1.1f);
                return;
            } else if (fontScale < 1.0f) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() / fontScale);
                return;
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize());
                return;
            }
        }
        // Tablets and foldables, and phones within 1.0 to 1.1, reach limitTextScale only for
        // scales of 1.3 and up or below 1.0; a tablet at scale 1.2 keeps its size.
        if (fontScale >= 1.3f || fontScale < 1.0f) {
            limitTextScale(textView);
        }
    }
}
