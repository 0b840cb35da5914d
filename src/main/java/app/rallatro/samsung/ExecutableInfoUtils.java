/*
 * Wraps the executable manager and its info objects so callers can pass null. getExecutableManager
 * fetches the manager from the "execute" system service, the manager methods look up one info by
 * id or all infos, and the accessors read single fields from one info.
 */
package app.rallatro.samsung;

import android.content.Context;

import com.samsung.android.app.SemExecutableInfo;
import com.samsung.android.app.SemExecutableManager;

import java.util.Collections;
import java.util.List;

public abstract class ExecutableInfoUtils {
    /**
     * A null manager gives null instead of a lookup, so the result of getExecutableManager can be
     * passed straight in.
     */
    public static SemExecutableInfo getExecutableInfo(SemExecutableManager executableManager, String executableId) {
        if (executableManager != null) {
            return executableManager.getExecutableInfo(executableId);
        }
        return null;
    }

    public static String getAction(SemExecutableInfo info) {
        if (info != null) {
            return info.getAction();
        }
        return null;
    }

    /**
     * This and the other null-checked int accessors give -1 for a null info, and the string
     * accessors give null.
     */
    public static int getActivityLaunchMode(SemExecutableInfo info) {
        if (info != null) {
            return info.getActivityLaunchMode();
        }
        return -1;
    }

    /**
     * A null info gives an empty list, so callers can iterate without a check.
     */
    public static List getCategories(SemExecutableInfo info) {
        return info != null ? info.getCategories() : Collections.emptyList();
    }

    public static String getComponentName(SemExecutableInfo info) {
        if (info != null) {
            return info.getComponentName();
        }
        return null;
    }

    public static int getLaunchType(SemExecutableInfo info) {
        return info.getLaunchType();
    }

    public static String getPackageName(SemExecutableInfo info) {
        if (info != null) {
            return info.getPackageName();
        }
        return null;
    }

    /**
     * Unlike getCategories, a null manager gives null here, not an empty list.
     */
    public static List getExecutableInfos(SemExecutableManager executableManager) {
        if (executableManager != null) {
            return executableManager.getExecutableInfos();
        }
        return null;
    }

    public static int getIconId(SemExecutableInfo info) {
        if (info != null) {
            return info.getIconId();
        }
        return -1;
    }

    public static String getId(SemExecutableInfo info) {
        return info != null ? info.getId() : null;
    }

    public static int getLabelId(SemExecutableInfo info) {
        if (info != null) {
            return info.getLabelId();
        }
        return -1;
    }

    public static SemExecutableManager getExecutableManager(Context context) {
        return (SemExecutableManager) context.getSystemService("execute");
    }

    public static int getSmallIconId(SemExecutableInfo info) {
        if (info != null) {
            return info.getSmallIconId();
        }
        return -1;
    }
}
