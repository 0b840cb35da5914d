/*
 * Exposes the task table of rallatro.db as a content provider. onCreate opens one writable
 * database that every later call reuses. Query, insert, update and delete run directly against the
 * task table with the caller's selection, whatever the URI path is, and they notify observers so
 * cursors from query can reload. call only forwards one panel action to CocktailBarHelper.
 */
package com.samsung.android.app.rallatro.data;

import app.task.items.TaskDbHelper;

import app.rallatro.util.CocktailBarHelper;

import app.config.RallaTroContract;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;


public class RallaTroDataProvider extends ContentProvider {
    private static final String TAG = "RallaTro.RallaTroDataProvider";
    public SQLiteDatabase database = null;

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final boolean onCreate() {
        TaskDbHelper taskDbHelper = new TaskDbHelper(requireContext(), "rallatro.db", null, 1, 0);
        try {
            if (this.database == null) {
                this.database = taskDbHelper.getWritableDatabase();
            }
        } catch (SQLiteException | NullPointerException e) {
            Log.e(TAG, "onCreate: " + e.getMessage());
        }
        // Returning false tells the system the provider failed to start because the database could
        // not be opened.
        return this.database != null;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("task");
        // The URI never selects a table or row; any row filter must come through selection and
        // selectionArgs.
        Cursor cursor = queryBuilder.query(this.database, projection, selection, selectionArgs, null, null, sortOrder);
        if (cursor != null) {
            // Registering the request URI lets a later notifyChange on that URI, from insert,
            // update or delete, tell this cursor's observers to reload.
            cursor.setNotificationUri(requireContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        // SQLiteDatabase.insert returns -1 on failure, which leads to the SQLException below
        // rather than a row URI.
        long rowId = this.database.insert("task", null, contentValues);
        if (rowId >= 0) {
            // The returned URI is built from RallaTroContract.rallaTroUri plus the new row id, not
            // from the URI the caller passed.
            Uri itemUri = ContentUris.withAppendedId(RallaTroContract.rallaTroUri, rowId);
            requireContext().getContentResolver().notifyChange(itemUri, null);
            return itemUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public final int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        int count = this.database.update("task", contentValues, selection, selectionArgs);
        // Observers are notified even when count is 0 and no row changed.
        requireContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = this.database.delete("task", selection, selectionArgs);
        requireContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        Log.i(TAG, "call: method " + method);
        // Any other method name falls through and returns null, just as this one does.
        if (method.equals("startMultiWindowGuideView")) {
            Context context = this.getContext();
            Log.i("RallaTro.CocktailBarManagerHelper",
                    "sendCocktailUpdate com.samsung.android.app.rallatro.action.panel.start_multi_window_guide_view");
            Bundle bundle = new Bundle();
            bundle.putString("action_task_key",
                    "com.samsung.android.app.rallatro.action.panel.start_multi_window_guide_view");
            CocktailBarHelper.sendPanelUpdate(context, bundle);
        }
        return null;
    }
}
