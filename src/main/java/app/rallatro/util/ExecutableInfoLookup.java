package app.rallatro.util;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.app.SemExecutableInfo;

import java.util.List;

import app.rallatro.samsung.ExecutableInfoUtils;

public abstract class ExecutableInfoLookup {
    /**
     * Matches by comparing the value that AppUtils.getCurrentPackageName produces for each package with packageName. The
     * first match wins. Null input, a null list or no match returns null.
     */
    public static SemExecutableInfo findExecutableInfo(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        List list = ExecutableInfoUtils.getExecutableInfos(ExecutableInfoUtils.getExecutableManager(context));
        if (list == null) {
            return null;
        }
        for (SemExecutableInfo semExecutableInfo : (List<SemExecutableInfo>) list) {
            String executablePackage = ExecutableInfoUtils.getPackageName(semExecutableInfo);
            if (executablePackage != null && TextUtils.equals(AppUtils.getCurrentPackageName(context, executablePackage), packageName)) {
                return semExecutableInfo;
            }
        }
        return null;
    }
}
