package app.rallatro.util;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.app.SemExecutableInfo;

import java.util.List;

import app.rallatro.samsung.ExecutableInfoUtils;

public abstract class ExecutableInfoLookup {
    /**
     * Matches by comparing the value that AppUtils.getCurrentPackageName produces for each package with str. The first
     * match wins. Null input, a null list or no match returns null.
     */
    public static SemExecutableInfo findExecutableInfo(Context context, String str) {
        if (context == null || str == null) {
            return null;
        }
        List list = ExecutableInfoUtils.getExecutableInfos(ExecutableInfoUtils.getExecutableManager(context));
        if (list == null) {
            return null;
        }
        for (SemExecutableInfo semExecutableInfo : (List<SemExecutableInfo>) list) {
            String packageName = ExecutableInfoUtils.getPackageName(semExecutableInfo);
            if (packageName != null && TextUtils.equals(AppUtils.getCurrentPackageName(context, packageName), str)) {
                return semExecutableInfo;
            }
        }
        return null;
    }
}
