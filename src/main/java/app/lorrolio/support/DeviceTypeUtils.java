/*
 * Static helpers shared across the app. Most locate hidden framework classes, fields and methods
 * by reflection, returning null or doing nothing when a lookup fails, and the blur and
 * button-shape helpers chain those lookups with invokeMethod. Other helpers build launch intents
 * for edge items by item type, find a system emoji font provider, check a service bundle, clean up
 * string maps and hash text. The two public static fields memoise the app's own package info and
 * version name, so the first successful lookup is reused by every later call.
 */
package app.lorrolio.support;

import androidx.core.provider.FontRequest;

import app.task.items.ExecutableItem;
import app.task.items.ShortcutInfoItem;
import app.task.items.ActivityItem;
import app.task.items.LauncherItem;
import app.task.items.EdgeItem;

import app.rallatro.util.DelegatingRunnable;
import app.rallatro.util.RallaTroUtils;

import app.rallatro.samsung.ExecutableInfoUtils;
import app.rallatro.samsung.UserHandleUtils;
import app.rallatro.samsung.FloatingFeatureUtils;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.Signature;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.emoji2.text.FontRequestEmojiCompatConfig;

import app.config.BuildFlags;

import rallatro.util.RallaTroHelper;

import app.rallatro.util.AppUtils;

import com.samsung.android.app.SemExecutableInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import reflection.ReflectionCache;


import dradalia.util.SdkHelper;

public abstract class DeviceTypeUtils {
    /**
     * Filled lazily by getCachedPackageInfo. It stays null after a failed lookup, so a later call
     * tries again.
     */
    public static PackageInfo cachedPackageInfo;
    /**
     * Filled lazily by getVersionName. It becomes "" when package info is unavailable, and that
     * empty value is cached as well.
     */
    public static String versionName;

    /**
     * Reads one attribute from the platform activity animation style and returns its resource id,
     * or -1 when the style does not define it. The TypedArray is recycled before returning, so it
     * must not be used after the id is read.
     */
    public static int resolveAttrResourceId(Context context, int attrId) {
        TypedArray typedArray = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{attrId});
        int resourceId = typedArray.getResourceId(0, -1);
        typedArray.recycle();
        return resourceId;
    }

    /**
     * The message comes before the condition, the reverse of checkNotNull's argument order.
     */
    public static void checkArgument(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Null passes through unchanged. For example, a 150-character string with maxLength = 100
     * returns its first 100 characters.
     */
    public static String truncate(int maxLength, String value) {
        if (value == null || value.length() <= maxLength) {
            return value;
        }
        RallaTroHelper.logDebugIfNotUser("length over, target: " + value + ", limit: " + maxLength);
        return value.substring(0, maxLength);
    }

    /**
     * Builds a new map in which each key is cut to 100 characters and each value to 1024. For
     * example, a 150-character key with a 2000-character value is stored as 100 and 1024
     * characters. Entries with a null or empty key are logged and dropped, while null values are
     * kept as null. The casts assume every key and value is a String.
     */
    public static HashMap sanitizeEntries(Map map) {
        HashMap sanitized = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            if (TextUtils.isEmpty(key)) {
                RallaTroHelper.logDebugIfNotUser("key is empty");
            } else {
                sanitized.put(truncate(100, key), truncate(1024, value));
            }
        }
        return sanitized;
    }

    /**
     * Builds an emoji config only from the first content provider that answers the emoji-font
     * action and belongs to an app flagged as system. It returns null when no such provider exists
     * or its package cannot be read.
     */
    public static FontRequestEmojiCompatConfig createDefaultEmojiConfig(Context context) {
        PackageManager packageManager = context.getPackageManager();
        checkNotNull(packageManager, "Package manager required to locate emoji font provider");
        Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        Iterator<ResolveInfo> it = packageManager.queryIntentContentProviders(intent, 0).iterator();
        ProviderInfo providerInfo = null;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            ProviderInfo providerInfo2 = it.next().providerInfo;
            // only accept a provider from a system app
            if (providerInfo2 != null && providerInfo2.applicationInfo != null && (providerInfo2.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                providerInfo = providerInfo2;
                break;
            }
        }
        FontRequest fontRequest = null;
        if (providerInfo != null) {
            try {
                String authority = providerInfo.authority;
                String packageName = providerInfo.packageName;
                Signature[] signatureArr = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
                ArrayList arrayList = new ArrayList();
                // Each signing certificate of the provider package goes into one inner list.
                // FontRequest takes a list of certificate sets, which is why the list is wrapped
                // by singletonList below.
                for (Signature signature : signatureArr) {
                    arrayList.add(signature.toByteArray());
                }
                fontRequest = new FontRequest(authority, packageName, "emojicompat-emoji-font", Collections.singletonList(arrayList));
            } catch (PackageManager.NameNotFoundException e2) {
                // The exception is only logged, fontRequest stays null, and the method returns
                // null.
                Log.wtf("emoji2.text.DefaultEmojiConfig", e2);
            }
        }
        if (fontRequest != null) {
            return new FontRequestEmojiCompatConfig(context, fontRequest);
        }
        return null;
    }

    /**
     * A null return means either that access failed or that the field really holds null. The two
     * cases cannot be told apart.
     */
    public static Object getFieldValue(View view, Field field) {
        try {
            return field.get(view);
        } catch (IllegalAccessException e2) {
            Log.e("SeslBaseReflector", field.getName() + " IllegalAccessException", e2);
            return null;
        } catch (IllegalArgumentException e3) {
            Log.e("SeslBaseReflector", field.getName() + " IllegalArgumentException", e3);
            return null;
        }
    }

    /**
     * Returns null instead of throwing when the class is absent. The reflection helpers below rely
     * on that to skip work silently.
     */
    public static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException unused) {
            Log.w("SeslBaseReflector", "Fail to get class = ".concat(className));
            return null;
        }
    }

    /**
     * Returns the installed version code of the named package, or 0 when that package is not
     * installed.
     */
    public static int getDmaVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.sec.android.diagmonagent", 0).versionCode;
        } catch (PackageManager.NameNotFoundException unused) {
            SdkHelper.logError("DMA Client is not exist");
            return 0;
        }
    }

    /**
     * getDeclaredField searches only cls itself, not its superclasses. The field is made
     * accessible so that private fields can be read or written through getFieldValue and
     * setFieldValue.
     */
    public static Field findDeclaredField(Class cls, String name) {
        try {
            Field declaredField = cls.getDeclaredField(name);
            if (declaredField != null) {
                declaredField.setAccessible(true);
            }
            return declaredField;
        } catch (NoSuchFieldException unused) {
            Log.w("SeslBaseReflector", "Reflector did not find field = ".concat(name));
            return null;
        }
    }

    /**
     * Like findDeclaredField, this searches only methods declared on cls and makes the result
     * accessible. A missing method is logged and returns null.
     */
    public static Method findDeclaredMethod(Class cls, String name, Class... parameterTypes) {
        try {
            Method declaredMethod = cls.getDeclaredMethod(name, parameterTypes);
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
            }
            return declaredMethod;
        } catch (NoSuchMethodException unused) {
            Log.w("SeslBaseReflector", "Reflector did not find method = ".concat(name));
            return null;
        }
    }

    /**
     * A class that cannot be loaded and a method that is missing both give null. loadClass logs
     * the first case and this method logs the second.
     */
    public static Method findDeclaredMethodByClassName(String className, String methodName, Class... parameterTypes) {
        Class cls = loadClass(className);
        if (cls != null) {
            try {
                Method declaredMethod = cls.getDeclaredMethod(methodName, parameterTypes);
                if (declaredMethod != null) {
                    declaredMethod.setAccessible(true);
                }
                return declaredMethod;
            } catch (NoSuchMethodException unused) {
                Log.w("SeslBaseReflector", "Reflector did not find method = ".concat(methodName));
                return null;
            }
        }
        return null;
    }

    /**
     * Chooses how to build the intent from itemType: 1 is an executable item, 2 an activity item,
     * 3 a launcher item and 5 a shortcut. Any other type, and any case lacking the needed data,
     * returns null. Each branch casts edgeItem to the matching subclass, so the type code must
     * agree with the object's class.
     */
    public static Intent createLaunchIntent(Context context, EdgeItem edgeItem) {
        PendingIntent shortcutIntent;
        int itemType = edgeItem.itemType;
        Intent intent = null;
        if (itemType != 1) {
            if (itemType != 2) {
                if (itemType != 3) {
                    if (itemType == 5) {
                        ShortcutInfo shortcutInfo = ((ShortcutInfoItem) edgeItem).shortcutInfo;
                        if (shortcutInfo != null) {
                            // The shortcut's own intent is preferred. LauncherApps is queried only
                            // when the shortcut carries no intent.
                            intent = shortcutInfo.getIntent();
                            if (intent == null) {
                                shortcutIntent = ((LauncherApps) RallaTroUtils.appContext.getSystemService("launcherapps"))
                                        .getShortcutIntent(shortcutInfo.getPackage(), shortcutInfo.getId(), null, UserHandleUtils.getOwnerUserHandle());
                                // The reflection helper is created on first use and kept in a
                                // static field, so later shortcut launches reuse it.
                                if (AppUtils.pendingIntentReflection == null) {
                                    AppUtils.pendingIntentReflection = new ReflectionCache(6);
                                }
                                intent = (Intent) AppUtils.pendingIntentReflection.invoke(shortcutIntent, "getIntent", null);
                            }
                        }
                    }
                } else {
                    LauncherItem launcherItem = (LauncherItem) edgeItem;
                    String intentUri = launcherItem.intent;
                    if (intentUri != null && intentUri.length() > 0) {
                        intent = RallaTroHelper.parseExecutableIntent(launcherItem.intent);
                    }
                }
            } else {
                ActivityItem activityItem = (ActivityItem) edgeItem;
                String intentUri = activityItem.intent;
                if (intentUri != null && intentUri.length() > 0) {
                    intent = RallaTroHelper.parseExecutableIntent(activityItem.intent);
                    if (intent != null) {
                        // clear FLAG_ACTIVITY_NEW_TASK
                        intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }
            }
        } else {
            ExecutableItem executableItem = (ExecutableItem) edgeItem;
            SemExecutableInfo executableInfo = ExecutableInfoUtils.getExecutableInfo(ExecutableInfoUtils.getExecutableManager(context), executableItem.mExecutableId);
            String action = ExecutableInfoUtils.getAction(executableInfo);
            String componentName = ExecutableInfoUtils.getComponentName(executableInfo);
            int activityLaunchMode = ExecutableInfoUtils.getActivityLaunchMode(executableInfo);
            String packageName = ExecutableInfoUtils.getPackageName(executableInfo);
            // Action, package and component must all be present. If any is null the executable
            // branch falls through and returns null.
            if (action != null && packageName != null && componentName != null) {
                Intent launchIntent = new Intent(action);
                // The target package comes from AppUtils.getCurrentPackageName rather than
                // straight from the executable info, so the component is built against whatever
                // name that helper returns.
                String targetPackage = AppUtils.getCurrentPackageName(context, packageName);
                launchIntent.setComponent(new ComponentName(targetPackage, componentName));
                // setFlags replaces every flag, so the executable's launch mode value becomes the
                // whole flag set of the intent.
                launchIntent.setFlags(activityLaunchMode);
                Bundle executableExtras = RallaTroUtils.getExecutableExtras(executableInfo);
                if (executableExtras != null) {
                    launchIntent.putExtras(executableExtras);
                }
                // A failure while reading categories is swallowed. The intent is still returned,
                // just without the launcher category.
                try {
                    List categories = ExecutableInfoUtils.getCategories(executableInfo);
                    if (categories != null && categories.contains("android.intent.category.LAUNCHER")) {
                        launchIntent.addCategory("android.intent.category.LAUNCHER");
                    }
                } catch (Exception unused) {
                }
                return launchIntent;
            }
        }
        return intent;
    }

    /**
     * getMethod finds public methods, including inherited ones, but no non-public ones. Unlike the
     * declared-method lookups, it does not call setAccessible.
     */
    public static Method findPublicMethodByClassName(String className, String methodName, Class... parameterTypes) {
        Class cls = loadClass(className);
        if (cls != null) {
            try {
                return cls.getMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException unused) {
                Log.w("SeslBaseReflector", "Reflector did not find method = ".concat(methodName));
                return null;
            }
        }
        return null;
    }

    /**
     * Once set, even to "" after a failed lookup, the cached value is returned without asking the
     * package manager again.
     */
    public static String getVersionName(Context context) {
        if (versionName == null) {
            PackageInfo packageInfo = getCachedPackageInfo(context);
            versionName = packageInfo != null ? packageInfo.versionName : "";
        }
        return versionName;
    }

    /**
     * Requests GET_PERMISSIONS, so the cached info includes the app's requested permissions. A
     * missing package manager or a missing package leaves the cache null.
     */
    public static PackageInfo getCachedPackageInfo(Context context) {
        if (cachedPackageInfo == null) {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                try {
                    cachedPackageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                } catch (PackageManager.NameNotFoundException unused) {
                    SdkHelper.logError(packageName + " is not found");
                }
            }
        }
        return cachedPackageInfo;
    }

    /**
     * The reflection wrapper for the multi-window manager is built once and stored on AppUtils,
     * then reused on every call. The list returned is whatever that wrapper's invoke yields, cast
     * to List.
     */
    public static List getVisibleTasks() {
        if (AppUtils.multiWindowManagerReflection == null) {
            ReflectionCache instanceReflection = new ReflectionCache(0);
            Class cls;
            try {
                cls = Class.forName("com.samsung.android.multiwindow.MultiWindowManager");
            } catch (ClassNotFoundException e2) {
                Log.e("AbstractBaseReflection", e2.toString());
                cls = null;
            }
            // A missing class is logged but does not stop the wrapper from being stored, so
            // construction is not attempted again on later calls.
            instanceReflection.targetClass = cls;
            if (cls == null) {
                Log.d("AbstractBaseReflection", "There's no class.");
            }
            try {
                // If construction throws, only the stack trace is printed and the wrapper's
                // instance is left as it was.
                instanceReflection.instance = Class.forName("com.samsung.android.multiwindow.MultiWindowManager").getDeclaredConstructor(null)
                        .newInstance(null);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            AppUtils.multiWindowManagerReflection = instanceReflection;
        }
        ReflectionCache multiWindowManager = AppUtils.multiWindowManagerReflection;
        return (List) multiWindowManager.invoke(multiWindowManager.instance, "getVisibleTasks", null, null);
    }

    /**
     * Returns null on failure, which cannot be told apart from a void or null result. target may be
     * null for static methods.
     */
    public static Object invokeMethod(Object target, Method method, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e2) {
            Log.e("SeslBaseReflector", method.getName() + " IllegalAccessException", e2);
            return null;
        } catch (IllegalArgumentException e3) {
            Log.e("SeslBaseReflector", method.getName() + " IllegalArgumentException", e3);
            return null;
        } catch (InvocationTargetException e7) {
            Log.e("SeslBaseReflector", method.getName() + " InvocationTargetException", e7);
            return null;
        }
    }

    /**
     * The tablet flag first. Otherwise the platform's fold feature counts only when folding has not
     * been disabled for this context.
     */
    public static boolean isTabletOrFoldable(Context context) {
        return BuildFlags.isTablet || (FloatingFeatureUtils.getFeatureBoolean("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD") && !BuildFlags.isExternalDisplay(context));
    }

    /**
     * Checks five required keys in order and stops at the first one that is empty or missing,
     * logging which one it was. The agreement type must then be "D" or "S". With "D", a non-empty
     * deviceId is rejected. For example, "S" with a device id passes, "D" with deviceId "x" fails,
     * and "X" fails as undefined.
     */
    public static boolean validateServiceBundle(Bundle bundle) {
        String deviceId;
        if (bundle.getString("serviceId", "").isEmpty()) {
            SdkHelper.logWarning("Service ID has to be set");
            return false;
        }
        if (bundle.getString("serviceVersion", "").isEmpty()) {
            SdkHelper.logWarning("No service version");
            return false;
        }
        if (bundle.getString("sdkVersion", "").isEmpty()) {
            SdkHelper.logWarning("No SDK version");
            return false;
        }
        if (bundle.getString("sdkType", "").isEmpty()) {
            SdkHelper.logWarning("No SDK type");
            return false;
        }
        if (bundle.getString("serviceAgreeType", "").isEmpty()) {
            SdkHelper.logWarning("You have to agree to terms and conditions");
            return false;
        }
        String agreeType = bundle.getString("serviceAgreeType", "");
        StringBuilder sb = new StringBuilder();
        sb.append("Agreement value: ");
        sb.append(agreeType);
        SdkHelper.logInfo(sb.toString());
        if (!"D".equals(agreeType) && !"S".equals(agreeType)) {
            SdkHelper.logWarning("Undefined agreement: " + agreeType);
            return false;
        } else if ("D".equals(agreeType) && !(deviceId = bundle.getString("deviceId", "")).isEmpty()) {
            SdkHelper.logWarning("You can't use setDeviceId API if you used setAgree as Diagnostic agreement");
            return false;
        } else {
            return true;
        }
    }

    /**
     * builder should be a blur-info builder. If building fails, null is still passed on to the view.
     */
    public static void applyBlurInfo(View view, Object builder) {
        // The build method is looked up on the builder's class by name. When that class or method
        // is absent, nothing is applied to the view.
        Method buildMethod = findDeclaredMethodByClassName("android.view.SemBlurInfo$Builder", "hidden_build");
        if (buildMethod != null) {
            buildMethod.setAccessible(true);
            Object blurInfo = invokeMethod(builder, buildMethod, new Object[0]);
            try {
                // The setter is found by its single parameter type. A missing blur info class is
                // logged here and the view is left unchanged.
                Method setBlurInfoMethod = findDeclaredMethod(View.class, "hidden_semSetBlurInfo", Class.forName("android.view.SemBlurInfo"));
                if (setBlurInfoMethod != null) {
                    invokeMethod(view, setBlurInfoMethod, blurInfo);
                }
            } catch (ClassNotFoundException e2) {
                Log.e("SeslViewReflector", "semSetBlurInfo ClassNotFoundException", e2);
            }
        }
    }

    /**
     * Looks up the builder's single int constructor and calls it with 0. Any failure to find or
     * call it is logged and gives null.
     */
    public static Object createBlurBuilder() {
        Constructor constructor;
        try {
            constructor = Class.forName("android.view.SemBlurInfo$Builder").getDeclaredConstructor(Integer.TYPE);
        } catch (ClassNotFoundException | NoSuchMethodException e2) {
            Log.e("SeslBaseReflector", "failed to get reflection - " + e2);
            constructor = null;
        }
        if (constructor != null) {
            try {
                return constructor.newInstance(0);
            } catch (IllegalAccessException e3) {
                Log.e("SeslSemBlurInfoRftr", "semCreateBlurBuilder IllegalAccessException", e3);
                return null;
            } catch (InvocationTargetException e7) {
                Log.e("SeslSemBlurInfoRftr", "semCreateBlurBuilder InvocationTargetException", e7);
                return null;
            } catch (InstantiationException e8) {
                Log.e("SeslSemBlurInfoRftr", "semCreateBlurBuilder InstantiationException", e8);
                return null;
            }
        }
        return null;
    }

    /**
     * Both button-shape setters look up their method on every call. When the platform lacks the
     * method they do nothing.
     */
    public static void setButtonShapeEnabled(TextView textView, boolean enabled) {
        Method method = findDeclaredMethod(TextView.class, "hidden_semSetButtonShapeEnabled", Boolean.TYPE);
        if (method != null) {
            invokeMethod(textView, method, Boolean.valueOf(enabled));
        }
    }

    public static void setButtonShapeEnabledWithType(TextView textView, boolean enabled, int type) {
        // This overload is found by its (boolean, int) signature, which is separate from the
        // single-boolean method above.
        Method method = findDeclaredMethod(TextView.class, "hidden_semSetButtonShapeEnabled", Boolean.TYPE, Integer.TYPE);
        if (method != null) {
            invokeMethod(textView, method, Boolean.valueOf(enabled), Integer.valueOf(type));
        }
    }

    /**
     * Failures are logged and not thrown, so the caller cannot tell whether the value was written.
     */
    public static void setFieldValue(Object blurInfoHolder, Field field, Integer num) {
        try {
            field.set(blurInfoHolder, num);
        } catch (IllegalAccessException e2) {
            Log.e("SeslBaseReflector", field.getName() + " IllegalAccessException", e2);
        } catch (IllegalArgumentException e3) {
            Log.e("SeslBaseReflector", field.getName() + " IllegalArgumentException", e3);
        }
    }

    /**
     * Does nothing when either view is null. Otherwise view's parent must be a View, because of
     * the cast. The work is posted to the parent's queue, so it runs later rather than during this
     * call.
     */
    public static void postLayoutAction(View view, View other) {
        if (view == null || other == null) {
            return;
        }
        View parent = (View) view.getParent();
        parent.post(new DelegatingRunnable(view, other, parent, 0));
    }

    /**
     * Returns the SHA-256 of the text's UTF-8 bytes as lowercase hex, or null for null input or
     * when the algorithm is unavailable. The signum 1 keeps the digest value non-negative, and
     * %064x pads with leading zeros, so a digest starting with a zero byte still gives all 64
     * digits.
     */
    public static String sha256Hex(String text) {
        String hash = null;
        if (text == null) {
            return null;
        }
        try {
            Object[] objArr = new Object[1];
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(text.getBytes(StandardCharsets.UTF_8));
            Locale locale = Locale.US;
            objArr[0] = new BigInteger(1, messageDigest.digest());
            hash = String.format(locale, "%064x", objArr);
        } catch (NoSuchAlgorithmException e2) {
            RallaTroHelper.logLogwingError("failed to hash : " + e2.getMessage());
        }
        return hash;
    }
}
