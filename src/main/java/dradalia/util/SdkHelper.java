/*
 * Collects static helpers for an SDK on Android devices: tagged logging, device capability checks,
 * building and publishing the service configuration, reading image headers through Glide parsers,
 * and reflective lookups of hidden platform constants and methods. The logging methods share the
 * static logger and appId that initLogger sets once. applyConfiguration turns the static
 * serviceInfo into a Bundle through buildServiceBundle and hands both to the ConfigManager
 * singleton, so serviceInfo must be assigned before it runs. isUpdateDue and saveUpdateTime share
 * the "update_preference" preferences file, and the reflective helpers fall back to fixed values
 * or logged errors when a hidden API is missing.
 */
package dradalia.util;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.activity.OnBackPressedDispatcherOwner;

import app.rallatro.util.AppUtils;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.samsung.android.app.rallatro.R;

import agreement.AgreementUtils;
import app.rallatro.samsung.SemCompat;
import config.SdkConfig;
import app.lorrolio.support.DeviceTypeUtils;
import manager.ConfigManager;
import reflection.ReflectionCache;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public abstract class SdkHelper {
    public static final String TAG = "DRADALIA_SDK";

    /**
     * Mutable static settings shared by every caller in the process, since no instance state holds
     * them.
     */
    public static int configurationType = 1;

    /**
     * Set only by initLogger and passed to the logger before each log line, so log calls made
     * earlier leave the logger unchanged.
     */
    public static String appId = "";

    /**
     * Stays null until initLogger succeeds, and while it is null the log methods write under the
     * plain TAG.
     */
    public static SdkLogger logger = null;

    /**
     * Volatile so a write from one thread is seen by readers on other threads without extra
     * locking.
     */
    public static volatile boolean ready = true;

    public static boolean uncaughtLoggingEnabled = false;
    /**
     * Rebuilt by applyConfiguration while it holds the class lock, together with the SdkConfig
     * that wraps it.
     */
    public static Bundle configBundle;
    /**
     * Read by applyConfiguration; if it is still null there, buildServiceBundle fails and the
     * error is only logged.
     */
    public static ServiceConfig serviceInfo;
    public static Thread.UncaughtExceptionHandler uncaughtHandler;

    public SdkHelper(Object operation) {
        // Rejects a null operation at construction; the argument is not kept.
        Intrinsics.checkNotNullParameter(operation, "operation");
    }

    /**
     * Creates the logger only on the first call that has a context and a non-empty serviceId, so
     * later calls can't replace appId or the logger.
     */
    public static void initLogger(Context context, String serviceId) {
        try {
            if (logger == null && context != null && !TextUtils.isEmpty(serviceId)) {
                appId = serviceId;
                logger = new SdkLogger();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Once a logger exists the tag becomes TAG plus the logger's suffix, and if that path throws,
     * the failure is logged under the plain TAG and the message is lost.
     */
    public static void logDebug(String msg) {
        // The same branch structure appears in logInfo, logWarning and logError; keep all four in
        // step when changing the tag scheme.
        if (logger != null)
            try {
                logger.setServiceId(appId);
                Log.d(TAG + logger.tagSuffix, msg);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        else
            Log.d(TAG, msg);
    }

    public static void logInfo(String msg) {
        if (logger != null)
            try {
                logger.setServiceId(appId);
                Log.i(TAG + logger.tagSuffix, msg);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        else
            Log.i(TAG, msg);
    }

    public static void logWarning(String msg) {
        if (logger != null)
            try {
                logger.setServiceId(appId);
                Log.w(TAG + logger.tagSuffix, msg);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        else
            Log.w(TAG, msg);
    }

    public static void logError(String msg) {
        if (logger != null)
            try {
                logger.setServiceId(appId);
                Log.e(TAG + logger.tagSuffix, msg);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        else
            Log.e(TAG, msg);
    }

    public boolean isSupported() {
        throw null;
    }

    /**
     * Returns true if any one of three sources allows calls: the telephony voice capability, the
     * "cmc_activation" global setting equal to 1, or an enabled mdecservice package.
     */
    public static boolean isCallingEnabled(Context context) {
        boolean cmcActivated;
        boolean mdecServiceEnabled;
        boolean callingEnabled;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean isVoiceCapable = (manager != null && manager.isVoiceCapable());
        if (Settings.Global.getInt(context.getContentResolver(), "cmc_activation", 0) == 1) {
            cmcActivated = true;
        } else {
            cmcActivated = false;
        }
        // This starting value is replaced on both paths of the try below.
        mdecServiceEnabled = SemCompat.isNotShipBuild();
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo("com.samsung.android.mdecservice", 0);
            int stat = packageManager.getApplicationEnabledSetting("com.samsung.android.mdecservice");
            // Counts the package as enabled only when its ApplicationInfo says so and its enabled
            // setting is ENABLED or DEFAULT; a DISABLED or DISABLED_USER state gives false.
            mdecServiceEnabled = (info.enabled && (stat == PackageManager.COMPONENT_ENABLED_STATE_ENABLED || stat == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT));
        } catch (PackageManager.NameNotFoundException e) {
            mdecServiceEnabled = false;
        }
        Log.d("RallaTro.DeviceCapability", "isCallingEnabled: isVoiceCapable " + isVoiceCapable + " isCmcActivated " + cmcActivated + " isCmcSupport " + mdecServiceEnabled);
        if (isVoiceCapable || cmcActivated || mdecServiceEnabled) {
            callingEnabled = true;
        } else {
            callingEnabled = false;
        }
        return callingEnabled;
    }

    /**
     * Reads the longPressToDrag theme attribute with references resolved, and any non-zero data
     * counts as set.
     */
    public static boolean isThemeFlagSet(Context context) {
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.longPressToDrag, outValue, true);
        return outValue.data != 0;
    }

    /**
     * Decides whether the activity may run as multiple instances, first from its metadata and
     * otherwise from the platform's isSingleInstancePerTask answer for its package.
     */
    public static boolean isMultiInstanceComponent(Context context, ComponentName component) {
        ActivityInfo info;
        // A null component can't be looked up, so it is reported as not multi-instance.
        if (component == null)
            return false;
        PackageManager pm = context.getPackageManager();
        try {
            info = pm.getActivityInfo(component, PackageManager.GET_META_DATA);
            if (info == null)
                return false;
            // An alias target in the metadata decides true at once, before any reflection runs.
            // Without metadata the package's single-instance-per-task flag below decides.
            if (info.metaData != null && info.metaData.getString("com.samsung.android.multiwindow.activity.alias.targetactivity") != null)
                return true;
        } catch (PackageManager.NameNotFoundException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("isMultiInstanceComponent() ");
            sb.append(e.getMessage());
            Log.e("RallaTro.MultiWindowUtils", sb.toString());
        }
        // The reflection wrapper is built once and cached in AppUtils, so only the first call pays
        // for the class lookup and construction.
        if (AppUtils.multiWindowUtilsReflection == null) {
            ReflectionCache reflectionHelper = new ReflectionCache(1);
            Class<?> clazz = null;
            try {
                clazz = Class.forName("com.samsung.android.multiwindow.MultiWindowUtils");
            } catch (ClassNotFoundException e) {
                StringBuilder sb = new StringBuilder();
                sb.append("");
                sb.append(e.toString());
                Log.e("AbstractBaseReflection", sb.toString());
            }
            // A null target class is stored as well; the cache is filled even when the platform
            // class is absent.
            reflectionHelper.targetClass = clazz;
            if (clazz == null)
                Log.d("AbstractBaseReflection", "There's no class.");
            try {
                Class<?> clazz2 = Class.forName("com.samsung.android.multiwindow.MultiWindowUtils");
                Constructor<?> constructor = clazz2.getDeclaredConstructor(new Class[0]);
                // A failure here leaves instance unset and is only logged, so the invoke below
                // runs with whatever instance the wrapper holds.
                reflectionHelper.instance = constructor.newInstance(new Object[0]);
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append("MultiWindowUtilsReflection() ");
                sb.append(e.getMessage());
                Log.e("RallaTro.MultiWindowUtilsReflection", sb.toString());
            }
            AppUtils.multiWindowUtilsReflection = reflectionHelper;
        }
        Object result = AppUtils.multiWindowUtilsReflection.invoke(AppUtils.multiWindowUtilsReflection.instance, "isSingleInstancePerTask", new Class[]{Context.class, String.class}, new Object[]{context, component.getPackageName()});
        boolean isSingleInstancePerTask = false;
        // A null result, which covers any failed reflective call, counts as not single-instance,
        // so the method returns false.
        if (result != null)
            isSingleInstancePerTask = ((Boolean) result).booleanValue();
        if (isSingleInstancePerTask) {
            Log.i("RallaTro.MultiWindowUtils", "isMultiInstanceComponent() isSingleInstancePerTask = true");
            return true;
        }
        return false;
    }

    // Due when no update was recorded yet or the last one is more than a day old
    public static boolean isUpdateDue(Context context) {
        long currentTime = System.currentTimeMillis();
        // A missing entry reads as -1, which counts as due. Example: last update at 1,000 ms and
        // now at 86,401,001 ms gives a gap of 86,400,001 ms, which is over 86,400,000 and so due.
        long lastUpdateTime = context.getSharedPreferences("update_preference", 0).getLong("update_time", -1L);
        if (lastUpdateTime == -1L || currentTime - lastUpdateTime > 86400000L)
            return true;
        return false;
    }

    /**
     * Packs the service identity, app version, agreement type and fixed SDK fields into a Bundle;
     * config and its context must be non-null.
     */
    public static Bundle buildServiceBundle(ServiceConfig config) {
        Bundle bundle = new Bundle();
        bundle.putString("serviceId", config.serviceId);
        bundle.putString("serviceVersion", DeviceTypeUtils.getVersionName(config.context));
        String agreeType = config.agreeType;
        // When the DMA version is 1, the agreement type comes from agreeInfo.value instead of
        // agreeType, and that value must be a String or the cast fails.
        if (AgreementUtils.getDmaVersion(config.context) == 1)
            agreeType = (String) config.agreeInfo.value;
        bundle.putString("serviceAgreeType", agreeType);
        bundle.putString("deviceId", "");
        bundle.putString("trackingId", "");
        String sdkVerCode = "";
        try {
            // The SDK version is sent as the decimal text of this fixed code.
            sdkVerCode = String.valueOf(605079);
        } catch (Exception exception) {
        }
        bundle.putString("sdkVersion", sdkVerCode);
        bundle.putString("sdkType", "S");
        bundle.putString("pkgName", config.context.getPackageName());
        // wifiOnly is set to true in every bundle built here.
        bundle.putBoolean("wifiOnly", true);
        logInfo("generated SR object");
        return bundle;
    }

    /**
     * Loads a class by name and creates it through its no-argument constructor; a missing class
     * becomes an IllegalArgumentException and each reflective failure goes through
     * throwModuleError.
     */
    public static void loadGlideModule(String className) {
        Class<?> glideModuleClass = null;
        try {
            glideModuleClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
        }
        Object module = null;
        try {
            Constructor<?> constructor = glideModuleClass.getDeclaredConstructor(new Class[0]);
            module = constructor.newInstance(new Object[0]);
        } catch (InstantiationException e) {
            throwModuleError(glideModuleClass, e);
        } catch (IllegalAccessException e) {
            throwModuleError(glideModuleClass, e);
        } catch (NoSuchMethodException e) {
            throwModuleError(glideModuleClass, e);
        } catch (InvocationTargetException e) {
            throwModuleError(glideModuleClass, e);
        }
        throw new RuntimeException("Expected instanceof GlideModule, but found: " + module);
    }

    /**
     * Wraps any reflective failure with the class in the message and the original exception as
     * cause.
     */
    public static void throwModuleError(Class<?> glideModuleClass, ReflectiveOperationException e) {
        throw new RuntimeException("Unable to instantiate GlideModule implementation for " + glideModuleClass, e);
    }

    /**
     * Stores the owner as a view tag under a fixed resource id, so it can be read back only with
     * that same id.
     */
    public static final void setOnBackPressedOwner(View $this$onBackPressedOwner, OnBackPressedDispatcherOwner onBackPressedOwner) {
        Intrinsics.checkNotNullParameter($this$onBackPressedOwner, "<this>");
        $this$onBackPressedOwner.setTag(R.id.oss_trigger_refresh_time, onBackPressedOwner);
    }

    /**
     * Asks each parser in list order for the orientation and returns the first answer other than
     * -1; a null stream or an empty list gives -1.
     */
    public static int getImageOrientation(ArrayPool arrayPool, InputStream stream, ArrayList list) throws IOException {
        if (stream == null)
            return -1;
        // Mark and reset are needed to rewind between parsers, so a stream without mark support is
        // wrapped in a buffered stream backed by the array pool.
        if (!stream.markSupported())
            stream = new RecyclableBufferedInputStream(stream, arrayPool);
        // Each parser may read up to this many bytes before the reset can still rewind to the
        // start.
        stream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = (ImageHeaderParser)list.get(i);
            try {
                int orientation = parser.getOrientation(stream, arrayPool);
                if (orientation != -1)
                   return orientation;
            } finally {
                // Resetting in finally rewinds the stream after every parser, even one that
                // throws, so each parser reads from the header. Example: parser A returns -1 and
                // parser B then reads from byte zero and returns 6, so 6 is the result.
                stream.reset();
            }
        }
        return -1;
    }

    /**
     * Reads a hidden PointerIcon constant through its accessor method and falls back to the fixed
     * default when the method is missing or gives no Integer; the three stylus helpers below
     * follow the same pattern.
     */
    public static int getStylusScrollUpPointerIcon() {
        Method m = DeviceTypeUtils.findDeclaredMethodByClassName("android.view.PointerIcon", "hidden_SEM_TYPE_STYLUS_SCROLL_UP");
        Object value = null;
        if (m != null)
            value = DeviceTypeUtils.invokeMethod(null, m);
        int result = 11;
        if (value instanceof Integer)
            result = ((Integer)value).intValue();
        return result;
    }

    public static int getStylusPenSelectPointerIcon() {
        Method m = DeviceTypeUtils.findDeclaredMethodByClassName("android.view.PointerIcon", "hidden_SEM_TYPE_STYLUS_PEN_SELECT");
        Object value = null;
        if (m != null)
            value = DeviceTypeUtils.invokeMethod(null, m);
        int result = 21;
        if (value instanceof Integer)
            result = ((Integer)value).intValue();
        return result;
    }

    public static int getStylusScrollDownPointerIcon() {
        Method m = DeviceTypeUtils.findDeclaredMethodByClassName("android.view.PointerIcon", "hidden_SEM_TYPE_STYLUS_SCROLL_DOWN");
        Object value = null;
        if (m != null)
            value = DeviceTypeUtils.invokeMethod(null, m);
        int result = 15;
        if (value instanceof Integer)
            result = ((Integer)value).intValue();
        return result;
    }

    public static int getStylusDefaultPointerIcon() {
        Method m = DeviceTypeUtils.findDeclaredMethodByClassName("android.view.PointerIcon", "hidden_SEM_TYPE_STYLUS_DEFAULT");
        Object value = null;
        if (m != null)
            value = DeviceTypeUtils.invokeMethod(null, m);
        int result = 1;
        if (value instanceof Integer)
            result = ((Integer)value).intValue();
        return result;
    }

    /**
     * Holds the class lock so the bundle and the config built from it are replaced together and
     * two callers can't interleave.
     */
    public static void applyConfiguration() {
        try {
            synchronized (SdkHelper.class) {
                configBundle = buildServiceBundle(serviceInfo);
                ConfigManager configManager = ConfigManager.getInstance();
                SdkConfig config = new SdkConfig(serviceInfo, configBundle);
                configManager.setConfig(config);
            }
        } catch (Exception e) {
            logError("failed to setConfiguration" + e);
        }
    }

    /**
     * Returns the hidden TYPE_NONE value of SemHoverPopupWindow read by reflection, or 0 when it
     * can't be read.
     */
    public static int getSemHoverPopupNoneType() {
        Method m = DeviceTypeUtils.findDeclaredMethodByClassName("com.samsung.android.widget.SemHoverPopupWindow", "hidden_TYPE_NONE");
        Object value = null;
        if (m != null)
            value = DeviceTypeUtils.invokeMethod(null, m);
        int result = 0;
        if (value instanceof Integer)
            result = ((Integer) value).intValue();
        return result;
    }

    /**
     * Works like getImageOrientation but returns the first type other than UNKNOWN, and UNKNOWN
     * for a null stream or when no parser recognises the data.
     */
    public static ImageType getImageType(ArrayPool arrayPool, InputStream stream, ArrayList list) throws IOException {
        if (stream == null)
            return ImageType.UNKNOWN;
        if (!stream.markSupported())
          stream = new RecyclableBufferedInputStream(stream, arrayPool);
        stream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = (ImageHeaderParser)list.get(i);
            try {
                ImageType type = parser.getType(stream);
                if (type != ImageType.UNKNOWN)
                    return type;
            } finally {
                stream.reset();
            }
        }
        return ImageType.UNKNOWN;
    }

    /**
     * Writes under the given tag, and isUpdateDue reads only the "update_time" key, so only that
     * tag affects it. apply() saves asynchronously.
     */
    public static void saveUpdateTime(Context context, long updateTime, String tag) {
        context.getSharedPreferences("update_preference", 0).edit().putLong(tag, updateTime).apply();
    }

    /**
     * Starts from basic options and sets two hidden ActivityOptions settings by reflection; on any
     * failure the error is logged and the options are returned as far as they were set.
     */
    public static ActivityOptions createFreeformOptions() {
        ActivityOptions activityOptions = ActivityOptions.makeBasic();
        try {
            Class[] parameterTypes = new Class[1];
            parameterTypes[0] = int.class;
            Method method = ActivityOptions.class.getMethod("setForceLaunchWindowingMode", parameterTypes);
            // If this call succeeds but the second lookup fails, the returned options keep the
            // windowing mode without the launcher flag.
            method.invoke(activityOptions, Integer.valueOf(1));
            method = ActivityOptions.class.getMethod("setStartedFromWindowTypeLauncher", new Class[] { boolean.class });
            method.invoke(activityOptions, Boolean.valueOf(true));
        } catch (NoSuchMethodException e1) {
            StringBuilder sb = new StringBuilder();
            sb.append("setWindowingLaunchMode : ");
            sb.append(e1.getMessage());
            Log.e("AppsEdge.MultiWindow", sb.toString());
        } catch (IllegalAccessException e2) {
            StringBuilder sb = new StringBuilder();
            sb.append("setWindowingLaunchMode : ");
            sb.append(e2.getMessage());
            Log.e("AppsEdge.MultiWindow", sb.toString());
        } catch (InvocationTargetException e3) {
            StringBuilder sb = new StringBuilder();
            sb.append("setWindowingLaunchMode : ");
            sb.append(e3.getMessage());
            Log.e("AppsEdge.MultiWindow", sb.toString());
        } catch (Exception e4) {
            StringBuilder sb = new StringBuilder();
            sb.append("setWindowingLaunchMode : ");
            sb.append(e4.getMessage());
            Log.e("AppsEdge.MultiWindow", sb.toString());
        }
        return activityOptions;
    }
}
