/*
 * Describes a launcher favorites content provider as a shortcut data source: its URI, the read
 * permission a caller needs, and the six columns queried from each row.
 */
package app.task.items;

import android.net.Uri;

public final class FavoritesTable extends ShortcutDataSource {
    public static final Uri favoritesUri = Uri.parse("content://com.sec.android.app.launcher.settings/favorites");

    @Override
    public final Uri getUri() {
        return favoritesUri;
    }

    @Override
    public final String[] getRequiredPermissions() {
        return new String[]{"com.samsung.android.launcher.permission.READ_SETTINGS"};
    }

    @Override
    public final String[] getProjection() {
        return new String[]{"title", "intent", "iconPackage", "icon", "iconType", "iconResource"};
    }
}
