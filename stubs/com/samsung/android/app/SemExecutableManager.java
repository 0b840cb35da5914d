// Stand-in for the maker's platform (not available here): the "execute" system service. Its executables are the
// activities of the installed packages that declare one in their meta-data: "executable.id" (the number in
// executable://<package>/<number>), optional "executable.categories" (comma separated), "executable.launch_type"
// and "executable.small_icon" (resource id). Shortcuts are handed on to LauncherApps.
package com.samsung.android.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SemExecutableManager {
    private final Context context;

    public SemExecutableManager(Context context) {
        this.context = context;
    }

    public List<SemExecutableInfo> getExecutableInfos() {
        List<SemExecutableInfo> infos = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (PackageInfo pkg : pm.getInstalledPackages(PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA)) {
            if (pkg.activities == null) {
                continue;
            }
            for (ActivityInfo activity : pkg.activities) {
                Bundle meta = activity.metaData;
                Object number = meta == null ? null : meta.get("executable.id");
                if (number == null) {
                    continue;
                }
                String categories = meta.getString("executable.categories");
                infos.add(new SemExecutableInfo("executable://" + pkg.packageName + "/" + number, pkg.packageName,
                        activity.name, Intent.ACTION_MAIN, Intent.FLAG_ACTIVITY_NEW_TASK,
                        categories == null ? Collections.emptyList() : Arrays.asList(categories.split(",")),
                        meta.getInt("executable.launch_type", 1), activity.icon, meta.getInt("executable.small_icon", activity.icon),
                        activity.labelRes, new Bundle()));
            }
        }
        return infos;
    }

    public SemExecutableInfo getExecutableInfo(String id) {
        for (SemExecutableInfo info : getExecutableInfos()) {
            if (info.getId().equals(id)) {
                return info;
            }
        }
        return null;
    }

    public List<ShortcutInfo> getShortcuts(LauncherApps.ShortcutQuery query, UserHandle user) {
        // The shortcut store here keeps one list and answers only for dynamic and pinned shortcuts together.
        query.setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
        return context.getSystemService(LauncherApps.class).getShortcuts(query, user);
    }

    /** Starts the shortcut's activity in a new task. */
    public void startShortcut(ShortcutInfo shortcut, Rect sourceBounds, Bundle options) {
        Intent intent = new Intent(shortcut.getIntent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setSourceBounds(sourceBounds);
        context.startActivity(intent, options);
    }

    public Drawable getShortcutIconDrawable(ShortcutInfo shortcut, int density) {
        return context.getSystemService(LauncherApps.class).getShortcutIconDrawable(shortcut, density);
    }
}
