/*
 * Opens one of two SQLite databases, chosen by the schema number passed in: schema 0 holds the
 * task table of panel items, and any other value holds a log table. The schema field picks the SQL
 * in both onCreate and onUpgrade, so one helper class serves both databases.
 */
package app.task.items;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class TaskDbHelper extends SQLiteOpenHelper {
    public final int schema;

    public TaskDbHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version, int schema) {
        super(context, name, cursorFactory, version);
        this.schema = schema;
    }

    private void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase db) {
        switch (this.schema) {
            case 0:
                // pos is the primary key, which allows at most one row per panel position. The
                // column names must match the keys that ActivityItem and SpecialItem write in
                // toContentValues.
                db.execSQL("create table task(pos integer primary key, type integer, component text, appid text, pkg text, large_image_id Integer, small_image_id Integer, labelid Integer, intent text, large_image blob, small_image blob, label text); ");
                return;
            default:
                db.execSQL("CREATE TABLE IF NOT EXISTS logs_v2 (_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER, logtype TEXT, data TEXT)");
                return;
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (this.schema) {
            case 0:
                // On a version change the task table is dropped and recreated, which discards
                // every stored item rather than migrating it.
                db.execSQL("DROP TABLE IF EXISTS task");
                db.execSQL("create table task(pos integer primary key, type integer, component text, appid text, pkg text, large_image_id Integer, small_image_id Integer, labelid Integer, intent text, large_image blob, small_image blob, label text); ");
                return;
            // No upgrade SQL runs for the log table, so its rows survive a version change.
            default:
                return;
        }
    }
}
