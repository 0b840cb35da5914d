package com.samsung.android.app.rallatro.data;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.config.RallaTroContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RallaTroDataProviderTest {
    private static ContentValues row(int pos, int type, String pkg) {
        ContentValues values = new ContentValues();
        values.put("pos", pos);
        values.put("type", type);
        values.put("pkg", pkg);
        return values;
    }

    @Test
    public void insertQueryUpdateDeleteTaskRows() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = RallaTroContract.rallaTroUri;
        // The first insert into the empty table must return the table URI with "0" appended; the
        // URIs of later inserts are not checked.
        assertEquals(Uri.withAppendedPath(uri, "0"), resolver.insert(uri, row(0, 1, "com.example.a")));
        resolver.insert(uri, row(1, 2, "com.example.b"));
        resolver.insert(uri, row(2, 3, "com.example.c"));

        ContentValues change = new ContentValues();
        change.put("pkg", "com.example.changed");
        // Each selection matches exactly one row, so both update and delete must report a count of
        // 1.
        assertEquals(1, resolver.update(uri, change, "pos=?", new String[]{"1"}));
        assertEquals(1, resolver.delete(uri, "pos=?", new String[]{"2"}));

        // Sorting by pos DESC puts the renamed row at pos 1 first. Row 2 was deleted, so only two
        // rows remain.
        try (Cursor cursor = resolver.query(uri, new String[]{"pos", "pkg"}, null, null, "pos DESC")) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(1, cursor.getInt(0));
            assertEquals("com.example.changed", cursor.getString(1));
            cursor.moveToNext();
            assertEquals(0, cursor.getInt(0));
            assertEquals("com.example.a", cursor.getString(1));
        }
    }
}
