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
        return this.database != null;
    }

    @Override
    public final Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        SQLiteQueryBuilder sQLiteQueryBuilder = new SQLiteQueryBuilder();
        sQLiteQueryBuilder.setTables("task");
        Cursor query = sQLiteQueryBuilder.query(this.database, strArr, str, strArr2, null, null, str2);
        if (query != null) {
            query.setNotificationUri(requireContext().getContentResolver(), uri);
        }
        return query;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        long insert = this.database.insert("task", null, contentValues);
        if (insert >= 0) {
            Uri withAppendedId = ContentUris.withAppendedId(RallaTroContract.rallaTroUri, insert);
            requireContext().getContentResolver().notifyChange(withAppendedId, null);
            return withAppendedId;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public final int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        int update = this.database.update("task", contentValues, str, strArr);
        requireContext().getContentResolver().notifyChange(uri, null);
        return update;
    }

    @Override
    public final int delete(Uri uri, String str, String[] strArr) {
        int delete = this.database.delete("task", str, strArr);
        requireContext().getContentResolver().notifyChange(uri, null);
        return delete;
    }

    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        Log.i(TAG, "call: method " + method);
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
