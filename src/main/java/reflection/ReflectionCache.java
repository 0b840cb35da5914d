package reflection;

import android.content.pm.LauncherApps;
import android.os.UserHandle;
import android.util.Log;

import com.samsung.android.app.SemExecutableManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/**
 * Reflective access to members of one target class, found by name and kept in a cache. The kind picks the
 * class: 0 ActivityOptions, 2 Configuration, 4 Intent, 5 PackageManager, 6 PendingIntent; 3 (and any other)
 * uses the class of the object each call is made on. Every failure is logged and gives null.
 */
public class ReflectionCache {
    private static ReflectionCache queryInstance;
    private static ReflectionCache managerInstance;
    public Class targetClass;
    /** The target class's instance that calls are made on, where one is kept. */
    public Object instance;
    private final HashMap<String, Object> cache = new HashMap<>();

    public ReflectionCache(int kind) {
        String[] names = {"android.app.ActivityOptions", null, "android.content.res.Configuration", null,
                "android.content.Intent", "android.content.pm.PackageManager", "android.app.PendingIntent"};
        // Kinds 1, 3 and any outside 0 to 6 get no class, so calls resolve on each target's own
        // class.
        String name = kind >= 0 && kind < names.length ? names[kind] : null;
        if (name != null) {
            try {
                targetClass = Class.forName(name);
            } catch (ClassNotFoundException e) {
                // When the class is missing, targetClass stays null: invoke uses the target's
                // class, while getMethod and createInstance return null.
                Log.e("AbstractBaseReflection", e.toString());
            }
        }
    }

    private ReflectionCache(Class targetClass) {
        this.targetClass = targetClass;
    }

    public Object getCached(String key) {
        return cache.get(key);
    }

    public void putCached(String key, Object value) {
        cache.put(key, value);
    }

    /** The target class's public method of that name and parameter types, or null. */
    public Method getMethod(String name, Class[] types) {
        try {
            return targetClass.getMethod(name, types);
        } catch (Exception e) {
            Log.e("AbstractBaseReflection", e.toString());
            return null;
        }
    }

    public Object invoke(Object target, String name, Class[] types, Object... args) {
        // The key holds only name and parameter count, e.g. "METHOD_setPackage1", so overloads
        // with equal counts share one cached Method.
        String key = "METHOD_" + name + (types == null ? 0 : types.length);
        try {
            // With no targetClass, the first target's class fixes the cached Method, so later
            // targets must share that class.
            Class cls = targetClass != null ? targetClass : target.getClass();
            Method method = (Method) getCached(key);
            if (method == null) {
                try {
                    method = cls.getMethod(name, types);
                } catch (NoSuchMethodException e) {
                    // Falls back to a non-public method declared on the class itself, made
                    // accessible so invoke can call it.
                    method = cls.getDeclaredMethod(name, types);
                    method.setAccessible(true);
                }
                putCached(key, method);
            }
            // Exceptions thrown by the method arrive wrapped and, like lookup failures, end as a
            // logged null.
            return method.invoke(target, args);
        } catch (Exception e) {
            Log.e("AbstractBaseReflection", e.toString());
            return null;
        }
    }

    /** The shortcut query class, LauncherApps.ShortcutQuery. */
    public static synchronized ReflectionCache getQueryInstance() {
        if (queryInstance == null) {
            queryInstance = new ReflectionCache(LauncherApps.ShortcutQuery.class);
        }
        return queryInstance;
    }

    public Object createInstance() {
        try {
            // Needs a public no-argument constructor; otherwise null.
            return targetClass.getConstructor().newInstance();
        } catch (Exception e) {
            Log.e("AbstractBaseReflection", e.toString());
            return null;
        }
    }

    public void setFlags(int flags, Object query) {
        invoke(query, "setQueryFlags", new Class[]{Integer.TYPE}, flags);
    }

    public void setPackage(Object query, String packageName) {
        invoke(query, "setPackage", new Class[]{String.class}, packageName);
    }

    public void setShortcutIds(Object query, List ids) {
        invoke(query, "setShortcutIds", new Class[]{List.class}, ids);
    }

    /** The executable manager, which answers shortcut queries. */
    public static synchronized ReflectionCache getManagerInstance() {
        if (managerInstance == null) {
            managerInstance = new ReflectionCache(SemExecutableManager.class);
        }
        return managerInstance;
    }

    public List getShortcuts(SemExecutableManager manager, Object query, UserHandle user) {
        return (List) invoke(manager, "getShortcuts", new Class[]{LauncherApps.ShortcutQuery.class, UserHandle.class}, query, user);
    }
}
