/*
 * Base for querying shortcut rows from a content provider; subclasses supply the URI, the column
 * projection and the required permissions. context must be set before queryItems runs. queryItems
 * returns null when there is no URI or the permission is missing, and otherwise returns the
 * provider's cursor filtered to rows whose itemType is 1.
 */
package app.task.items;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.samsung.android.util.SemLog;

public abstract class ShortcutDataSource {
    public Context context;
    public abstract String[] getProjection();
    public abstract String[] getRequiredPermissions();
    public abstract Uri getUri();

    public final Cursor queryItems() {
        // A null URI ends the query early and logs the source's toString.
        if (getUri() == null) {
            Log.d("AbstractDbWrapper", toString());
            return null;
        }

        Context host = this.context;
        String packageName = host.getPackageName();
        PackageManager packageManager = host.getPackageManager();
        // Only the first required permission is checked
        String permission = getRequiredPermissions()[0];
        // An empty permissions array has already thrown on the line above.
        if (packageManager.checkPermission(permission, packageName) != PackageManager.PERMISSION_GRANTED) {
            SemLog.e("AbstractDbWrapper", "Not granted : " + permission);
            SemLog.e("AbstractDbWrapper", "Failed to getData() : " + toString());
            return null;
        }

        ContentResolver cr = host.getContentResolver();
        Uri uri = getUri();
        String[] projection = getProjection();
        String selection = "itemType= ?";
        String[] selectionArgs = {"1"};
        // The value 1 goes in as a selection argument rather than into the SQL text. The provider
        // may still return a null cursor, and the caller is responsible for closing any cursor
        // returned.
        return cr.query(uri, projection, selection, selectionArgs, null, null);
    }
}
