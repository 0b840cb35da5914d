/*
 * Reads and writes panel item rows through the content provider at RallaTroContract.rallaTroUri,
 * with pos as the row key. The static query helpers open and close their own cursors and turn
 * failures into logs and default results. updateItem is the single write path: it checks for the
 * row with findPosition, inserts or updates it, and then may set the "is_task_added" preference.
 * The two sync methods load every item with getAllItems, compare executable items against
 * SemExecutableInfo lists, and pass changed items back to updateItem.
 */
package app.task.items;

import app.rallatro.samsung.ExecutableInfoUtils;
import app.rallatro.samsung.SemCompat;
import app.rallatro.util.RallaTroUtils;
import app.rallatro.util.AppUtils;
import app.config.RallaTroContract;
import rallatro.util.RallaTroHelper;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.app.SemExecutableInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RallaTroDbHelper {
    /**
     * Computed once at class load; gates the per-item dumps in getAllItems and updateItem.
     */
    public static final boolean debugLogging = SemCompat.isNotShipBuild();
    /**
     * Set lazily by getInstance, and only from there.
     */
    public static RallaTroDbHelper instance;

    public static void deleteAllItems(Context context) {
        Log.i("RallaTro.RallaTroDBHelper", "deleteAllItems");
        // A null selection deletes every row.
        context.getContentResolver().delete(RallaTroContract.rallaTroUri, null, null);
    }

    public static void deleteItem(Context context, int position) {
        Log.i("RallaTro.RallaTroDBHelper", "deleteItem pos=" + position);
        // The selection is built by string concatenation, so position 3 gives pos='3'.
        context.getContentResolver().delete(RallaTroContract.rallaTroUri, "pos='" + position + "'", null);
    }

    /**
     * Rows that createItemFromCursor turns into null are skipped, so the list can be shorter than
     * getItemCount. If a SQLiteException is thrown, the items read before it are still returned.
     */
    public static ArrayList getAllItems(Context context) {
        ArrayList items = new ArrayList();
        try {
            Cursor cursor = context.getContentResolver().query(RallaTroContract.rallaTroUri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            // The pos column is read per row and handed to the factory as the
                            // item's position.
                            EdgeItem item = RallaTroHelper.createItemFromCursor(context, cursor, cursor.getInt(cursor.getColumnIndex("pos")));
                            if (item != null) {
                                items.add(item);
                                if (debugLogging) {
                                    Log.i("RallaTro.RallaTroDBHelper", "getAllItems item : " + item);
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (SQLiteException e) {
            Log.e("RallaTro.RallaTroDBHelper", "getAllItems: " + e.getMessage(), e);
        }
        return items;
    }

    /**
     * Counts rows by querying all of them. It returns 0 when the cursor is null or the query
     * throws SQLiteException.
     */
    public static int getItemCount(Context context) {
        int count = 0;
        try {
            Cursor cursor = context.getContentResolver().query(RallaTroContract.rallaTroUri, null, null, null, null);
            if (cursor != null) {
                try {
                    count = cursor.getCount();
                } finally {
                    cursor.close();
                }
            }
        } catch (SQLiteException e) {
            Log.e("RallaTro.RallaTroDBHelper", "getCount: " + e.getMessage(), e);
        }
        Log.i("RallaTro.RallaTroDBHelper", "getCount " + count);
        return count;
    }

    /** Every row with every column (pos is the row id, so in pos order); the caller closes it. */
    public final Cursor getAllRallaTro(Context context) {
        return context.getContentResolver().query(RallaTroContract.rallaTroUri, null, null, null, null);
    }

    /**
     * The method-level lock and the inner block both lock RallaTroDbHelper.class, so creation
     * happens at most once.
     */
    public static synchronized RallaTroDbHelper getInstance() {
        RallaTroDbHelper helper;
        synchronized (RallaTroDbHelper.class) {
            if (instance == null) {
                instance = new RallaTroDbHelper();
            }
            helper = instance;
        }
        return helper;
    }

    /**
     * Returns the stored pos equal to position, or -1 when no row matches or the lookup throws; callers
     * treat -1 as "no row yet".
     */
    public static int findPosition(Context context, int position) {
        int foundPosition = -1;
        Cursor cursor = null;
        try {
            String[] projection = {"pos"};
            String[] selectionArgs = {Integer.toString(position)};
            // Uses a bound argument, unlike deleteItem, and asks for the pos column only.
            cursor = context.getContentResolver().query(RallaTroContract.rallaTroUri, projection, "pos=?", selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The column is read as a string and parsed. A parse failure is caught below, and
                // the method then returns -1.
                foundPosition = Integer.parseInt(cursor.getString(0));
            }
        } catch (Exception e) {
            Log.e("RallaTro.RallaTroDBHelper", "Error finding position for item_pos: " + position + " - " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return foundPosition;
    }

    /**
     * Both a null result URI and any exception end in a log line only, so the caller cannot tell
     * that the insert failed.
     */
    public static void insertItem(int position, ContentValues contentValues, Context context) {
        try {
            if (context.getContentResolver().insert(RallaTroContract.rallaTroUri, contentValues) == null) {
                Log.e("RallaTro.RallaTroDBHelper", "Insert failed for item_pos: " + position);
            } else {
                Log.i("RallaTro.RallaTroDBHelper", "Insert successful for item_pos: " + position);
            }
        } catch (Exception e) {
            Log.e("RallaTro.RallaTroDBHelper", "Insert error for item_pos: " + position + " - " + e.getMessage());
        }
    }

    public static void updateItemRecord(int position, ContentValues contentValues, Context context) {
        try {
            // Updates only an existing row. When zero rows match, it logs and does not fall back
            // to an insert.
            if (context.getContentResolver().update(RallaTroContract.rallaTroUri, contentValues, "pos=?", new String[]{Integer.toString(position)}) == 0) {
                Log.e("RallaTro.RallaTroDBHelper", "Update failed for item_pos: " + position);
            } else {
                Log.i("RallaTro.RallaTroDBHelper", "Update successful for item_pos: " + position);
            }
        } catch (Exception e) {
            Log.e("RallaTro.RallaTroDBHelper", "Update error for item_pos: " + position + " - " + e.getMessage());
        }
    }

    /**
     * A null or empty executableInfos list makes the whole method a no-op, including the activity
     * package pass. Otherwise it first refreshes package names of activity items, then checks each
     * executable info against the stored executable items.
     */
    public final void syncItemsWithExecutables(Context context, List executableInfos) {
        ArrayList allItems;
        if (executableInfos != null && !executableInfos.isEmpty()) {
            allItems = getAllItems(context);
            Iterator itemIterator = allItems.iterator();
            while (itemIterator.hasNext()) {
                EdgeItem item = (EdgeItem) itemIterator.next();
                if (item.itemType != 2) {
                    continue;
                } else {
                    ActivityItem activityItem = (ActivityItem) item;
                    // When AppUtils.getCurrentPackageName returns a different non-null name, the stored package is replaced
                    // and the row rewritten.
                    String currentPackageName = AppUtils.getCurrentPackageName(context, activityItem.packageName);
                    if (currentPackageName != null && !TextUtils.equals(currentPackageName, activityItem.packageName)) {
                        activityItem.packageName = currentPackageName;
                        // The write uses the item's own position, so the existing row is updated
                        // in place.
                        updateItem(context, item.position, item);
                    }
                }
            }
            Iterator infoIterator = executableInfos.iterator();
            while (infoIterator.hasNext()) {
                SemExecutableInfo executableInfo = (SemExecutableInfo) infoIterator.next();
                // Infos with a null or empty id are skipped.
                String id = ExecutableInfoUtils.getId(executableInfo);
                if (id != null && !id.isEmpty()) {
                    Iterator executableIterator = allItems.iterator();
                    while (true) {
                        if (!executableIterator.hasNext()) {
                            break;
                        }
                        EdgeItem storedItem = (EdgeItem) executableIterator.next();
                        if (storedItem.itemType == 1) {
                            ExecutableItem executableItem = (ExecutableItem) storedItem;
                            // The stored id is remapped before the comparison. A stored item
                            // matches only when its remapped id equals the info's id.
                            String remappedId = RallaTroUtils.remapExecutableUri(context, executableItem.mExecutableId);
                            if (remappedId != null && !remappedId.isEmpty() && TextUtils.equals(remappedId, id)) {
                                // Each field is compared and overwritten on its own, and the flags
                                // are OR-ed below so that any single change triggers one write.
                                boolean idChanged = !TextUtils.equals(remappedId, executableItem.mExecutableId);
                                if (idChanged) {
                                    executableItem.mExecutableId = remappedId;
                                }
                                String currentPackageName = AppUtils.getCurrentPackageName(context, executableItem.mPackageName);
                                boolean packageChanged = currentPackageName != null && !TextUtils.equals(currentPackageName, executableItem.mPackageName);
                                if (packageChanged) {
                                    executableItem.mPackageName = currentPackageName;
                                }
                                int iconId = ExecutableInfoUtils.getIconId(executableInfo);
                                boolean iconChanged = iconId != executableItem.mLargeIconId;
                                if (iconChanged) {
                                    executableItem.mLargeIconId = iconId;
                                }
                                int smallIconId = ExecutableInfoUtils.getSmallIconId(executableInfo);
                                boolean smallIconChanged = smallIconId != executableItem.mSmallIconId;
                                if (smallIconChanged) {
                                    executableItem.mSmallIconId = smallIconId;
                                }
                                int labelId = ExecutableInfoUtils.getLabelId(executableInfo);
                                boolean labelChanged = labelId != executableItem.mLabelId;
                                if (labelChanged) {
                                    executableItem.mLabelId = labelId;
                                }
                                if (idChanged || packageChanged || iconChanged || smallIconChanged || labelChanged) {
                                    updateItem(context, storedItem.position, executableItem);
                                    // The loop stops after the first matching item that needed a
                                    // write, so at most one stored item is rewritten per info. A
                                    // matching item with nothing changed does not stop the loop,
                                    // so later items with the same id are still checked.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only executable items whose package equals packageName are refreshed against the given executables;
     * an empty packageName or empty store returns at once.
     */
    public final void updateItemsForPackage(Context context, ArrayList executableInfos, String packageName) {
        ArrayList allItems;
        // packageName must be non-null, because isEmpty is called on it directly.
        if (packageName.isEmpty() || (allItems = getAllItems(context)).isEmpty()) {
            return;
        }
        Iterator itemIterator = allItems.iterator();
        while (itemIterator.hasNext()) {
            EdgeItem item = (EdgeItem) itemIterator.next();
            if (item.itemType == 1) {
                ExecutableItem executableItem = (ExecutableItem) item;
                if (executableItem.mPackageName != null && !executableItem.mPackageName.isEmpty() && TextUtils.equals(executableItem.mPackageName, packageName)) {
                    String remappedId = RallaTroUtils.remapExecutableUri(context, executableItem.mExecutableId);
                    if (remappedId != null && !remappedId.isEmpty()) {
                        Iterator infoIterator = executableInfos.iterator();
                        while (infoIterator.hasNext()) {
                            SemExecutableInfo executableInfo = (SemExecutableInfo) infoIterator.next();
                            String id = ExecutableInfoUtils.getId(executableInfo);
                            if (id != null && !id.isEmpty() && TextUtils.equals(remappedId, id)) {
                                // The remapped id is always stored in the object on a match. A row
                                // is written only when an icon or label id differs, so an id
                                // change alone is never persisted here.
                                executableItem.setExecutableId(remappedId);
                                int iconId = ExecutableInfoUtils.getIconId(executableInfo);
                                boolean iconChanged = iconId != executableItem.mLargeIconId;
                                if (iconChanged) {
                                    executableItem.mLargeIconId = iconId;
                                }
                                int smallIconId = ExecutableInfoUtils.getSmallIconId(executableInfo);
                                boolean smallIconChanged = smallIconId != executableItem.mSmallIconId;
                                if (smallIconChanged) {
                                    executableItem.mSmallIconId = smallIconId;
                                }
                                int labelId = ExecutableInfoUtils.getLabelId(executableInfo);
                                boolean labelChanged = labelId != executableItem.mLabelId;
                                if (labelChanged) {
                                    executableItem.mLabelId = labelId;
                                }
                                if (iconChanged || smallIconChanged || labelChanged) {
                                    updateItem(context, executableItem.getPos(), executableItem);
                                    // As in syncItemsWithExecutables, the first info that causes a
                                    // write ends the search for this item.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Upserts the item at position: -1 is rejected, an absent row is inserted, an existing one
     * updated. The count before and after decides whether a task was added.
     */
    public final void updateItem(Context context, int position, EdgeItem item) {
        int countAfter;
        boolean debug = debugLogging;
        Log.i("RallaTro.RallaTroDBHelper", "updateItem pos=" + position);
        // The count is taken before the write so that the code below can tell an insert from an
        // update.
        int countBefore = getItemCount(context);
        if (debug) {
            Log.i("RallaTro.RallaTroDBHelper", "updateItem item : " + item.toString());
        }
        // A position of -1 returns early, so nothing is written and the preference is not touched.
        if (position != -1) {
            ContentValues contentValues = item.toContentValues();
            // This overwrites any pos from toContentValues, so the row key is the position
            // argument and not item.position.
            contentValues.put("pos", Integer.valueOf(position));
            // The lock on this helper makes the check-then-insert step atomic among updateItem
            // calls on the same instance. Without it, two calls for one new position could both
            // see -1 and both insert.
            synchronized (this) {
                try {
                    if (findPosition(context, position) == -1) {
                        insertItem(position, contentValues, context);
                    } else {
                        updateItemRecord(position, contentValues, context);
                    }
                } catch (SQLiteException e) {
                    Log.e("RallaTro.RallaTroDBHelper", "insertOrUpdateItem error for item_pos: " + position + " - " + e.getMessage());
                }
            }
        } else {
            Log.i("RallaTro.RallaTroDBHelper", "updateItem return");
            return;
        }

        countAfter = getItemCount(context);
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref", 0);
        boolean taskAdded = sharedPreferences.getBoolean("is_task_added", false);
        // The flag is set only once, and only when the "is_fisrt_launch" key (as spelled) is false
        // and the row count grew. For example, with countBefore 4 an insert gives 5 and sets the
        // flag, while an update leaves 4 and changes nothing.
        if (sharedPreferences.getBoolean("is_fisrt_launch", true) || taskAdded || countAfter <= countBefore) {
            return;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("is_task_added", true);
        // apply() writes to disk asynchronously, so the method does not block on the preference
        // file.
        edit.apply();
    }
}
