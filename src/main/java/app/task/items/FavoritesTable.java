package app.task.items;

import android.net.Uri;

/**
 * Launcher favorites source read through the launcher's settings provider, which needs its read
 * permission.
 */
public final class FavoritesTable extends ShortcutDataSource {
    public static final Uri favoritesUri = Uri.parse("content://com.sec.android.app.launcher.settings/favorites");

    @Override
    public final Uri getContentUri() {
        return favoritesUri;
    }

    @Override
    public final String[] getPermissions() {
        return new String[]{"com.samsung.android.launcher.permission.READ_SETTINGS"};
    }

    @Override
    public final String[] getColumns() {
        return new String[]{"title", "intent", "iconPackage", "icon", "iconResource"};
    }
}
