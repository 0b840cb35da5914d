// Stand-in for the maker's platform (not available here): one executable that an installed app declares.
package com.samsung.android.app;

import android.os.Bundle;

import java.util.List;

public class SemExecutableInfo {
    private final String id;
    private final String packageName;
    private final String componentName;
    private final String action;
    private final int activityLaunchMode;
    private final List<String> categories;
    private final int launchType;
    private final int iconId;
    private final int smallIconId;
    private final int labelId;
    private final Bundle extras;

    public SemExecutableInfo(String id, String packageName, String componentName, String action, int activityLaunchMode,
            List<String> categories, int launchType, int iconId, int smallIconId, int labelId, Bundle extras) {
        this.id = id;
        this.packageName = packageName;
        this.componentName = componentName;
        this.action = action;
        this.activityLaunchMode = activityLaunchMode;
        this.categories = categories;
        this.launchType = launchType;
        this.iconId = iconId;
        this.smallIconId = smallIconId;
        this.labelId = labelId;
        this.extras = extras;
    }

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getAction() {
        return action;
    }

    public int getActivityLaunchMode() {
        return activityLaunchMode;
    }

    public List<String> getCategories() {
        return categories;
    }

    public int getLaunchType() {
        return launchType;
    }

    public int getIconId() {
        return iconId;
    }

    public int getSmallIconId() {
        return smallIconId;
    }

    public int getLabelId() {
        return labelId;
    }

    public Bundle getExtras() {
        return extras;
    }
}
