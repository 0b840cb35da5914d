// Stand-in for the maker's context-log service (com.samsung.android.providers.context is another app): its
// provider takes the feature-usage and status entries that apps hand it, and keeps them.
package com.samsung.android.providers.context;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ContextLogProvider extends ContentProvider {
    /** Feature-usage entries (path "feature"): app_id, feature, extra, value. */
    public final List<ContentValues> features = Collections.synchronizedList(new ArrayList<>());
    /** Status entries (path "status"), as received. */
    public final List<ContentValues> statuses = Collections.synchronizedList(new ArrayList<>());

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> table = "feature".equals(uri.getLastPathSegment()) ? features
                : "status".equals(uri.getLastPathSegment()) ? statuses : null;
        if (table == null || values == null) {
            return null;
        }
        table.add(new ContentValues(values));
        return Uri.withAppendedPath(uri, Integer.toString(table.size()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
