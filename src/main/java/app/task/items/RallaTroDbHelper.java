package app.task.items;

import app.rallatro.samsung.ExecutableInfoUtils;
import app.rallatro.samsung.SemCompat;
import app.rallatro.util.RallaTroUtils;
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

/**
 * Static helper around the TaskEdgeContract content provider; rows are keyed by the "pos" column,
 * one item per position.
 */
public final class RallaTroDbHelper {
    /**
     * Verbose item dumps in the log are gated on this so they only appear when SemCompat reports a
     * non-ship build.
     */
    public static final boolean debugLogging = SemCompat.isNotShipBuild();
    public static RallaTroDbHelper instance;

    public static void deleteAllItems(Context context) {
        Log.i("RallaTro.RallaTroDBHelper", "deleteAllItems");
        context.getContentResolver().delete(RallaTroContract.rallaTroUri, null, null);
    }

    /**
     * The position is concatenated into a quoted selection rather than bound as an argument, so
     * every row whose pos matches the value is deleted.
     */
    public static void deleteItem(Context context, int i) {
        Log.i("RallaTro.RallaTroDBHelper", "deleteItem pos=" + i);
        context.getContentResolver().delete(RallaTroContract.rallaTroUri, "pos='" + i + "'", null);
    }

    /**
     * Returns an empty list, never null, when the provider yields no cursor or throws
     * SQLiteException; rows the helper cannot turn into an item are skipped.
     */
    public static ArrayList getAllItems(Context context) {
        ArrayList items = new ArrayList();
        try {
            Cursor query = context.getContentResolver().query(RallaTroContract.rallaTroUri, null, null, null, null);
            if (query != null) {
                try {
                    if (query.moveToFirst()) {
                        do {
                            // The item's position comes from the row's "pos" column, so items keep
                            // the slot they were stored in.
                            EdgeItem createItemFromCursor = RallaTroHelper.createItemFromCursor(context, query, query.getInt(query.getColumnIndex("pos")));
                            if (createItemFromCursor != null) {
                                items.add(createItemFromCursor);
                                if (debugLogging) {
                                    Log.i("RallaTro.RallaTroDBHelper", "getAllItems item : " + createItemFromCursor);
                                }
                            }
                        } while (query.moveToNext());
                    }
                } finally {
                    query.close();
                }
            }
        } catch (SQLiteException e) {
            Log.e("RallaTro.RallaTroDBHelper", "getAllItems: " + e.getMessage(), e);
        }
        return items;
    }

    /**
     * Counts every row by running a full query; returns 0 if the query fails or the cursor is
     * null.
     */
    public static int getItemCount(Context context) {
        int i = 0;
        try {
            Cursor query = context.getContentResolver().query(RallaTroContract.rallaTroUri, null, null, null, null);
            if (query != null) {
                try {
                    i = query.getCount();
                } finally {
                    query.close();
                }
            }
        } catch (SQLiteException e) {
            Log.e("RallaTro.RallaTroDBHelper", "getCount: " + e.getMessage(), e);
        }
        Log.i("RallaTro.RallaTroDBHelper", "getCount " + i);
        return i;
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
        RallaTroDbHelper rallaTroDbHelper;
        synchronized (RallaTroDbHelper.class) {
            if (instance == null) {
                instance = new RallaTroDbHelper();
            }
            rallaTroDbHelper = instance;
        }
        return rallaTroDbHelper;
    }

    /**
     * Returns the stored pos equal to i, or -1 when no row matches or the lookup throws; callers
     * treat -1 as "no row yet".
     */
    public static int findPosition(Context context, int i) {
        int i2 = -1;
        Cursor cursor = null;
        try {
            String[] strArr = {"pos"};
            String[] strArr2 = {Integer.toString(i)};
            cursor = context.getContentResolver().query(RallaTroContract.rallaTroUri, strArr, "pos=?", strArr2, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The column is read as a string and parsed, so a non-numeric pos value lands in
                // the catch and yields -1.
                i2 = Integer.parseInt(cursor.getString(0));
            }
        } catch (Exception e) {
            Log.e("RallaTro.RallaTroDBHelper", "Error finding position for item_pos: " + i + " - " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return i2;
    }

    /**
     * Failures are only logged: a null URI from the provider or any exception leaves the caller
     * unaware.
     */
    public static void insertItem(int i, ContentValues contentValues, Context context) {
        try {
            if (context.getContentResolver().insert(RallaTroContract.rallaTroUri, contentValues) == null) {
                Log.e("RallaTro.RallaTroDBHelper", "Insert failed for item_pos: " + i);
            } else {
                Log.i("RallaTro.RallaTroDBHelper", "Insert successful for item_pos: " + i);
            }
        } catch (Exception e) {
            Log.e("RallaTro.RallaTroDBHelper", "Insert error for item_pos: " + i + " - " + e.getMessage());
        }
    }

    public static void updateItemRecord(int i, ContentValues contentValues, Context context) {
        try {
            // Zero rows changed is logged as a failure, which also covers the case where no row
            // has this pos.
            if (context.getContentResolver().update(RallaTroContract.rallaTroUri, contentValues, "pos=?", new String[]{Integer.toString(i)}) == 0) {
                Log.e("RallaTro.RallaTroDBHelper", "Update failed for item_pos: " + i);
            } else {
                Log.i("RallaTro.RallaTroDBHelper", "Update successful for item_pos: " + i);
            }
        } catch (Exception e) {
            Log.e("RallaTro.RallaTroDBHelper", "Update error for item_pos: " + i + " - " + e.getMessage());
        }
    }

    /**
     * Does nothing for a null or empty list. First refreshes package names of activity items (type
     * 2), then matches executable items (type 1) to the supplied executables by remapped id and
     * writes back only fields that changed.
     */
    public final void syncItemsWithExecutables(Context context, List list) {
        ArrayList allItems;
        if (list != null && !list.isEmpty()) {
            allItems = getAllItems(context);
            Iterator it = allItems.iterator();
            while (it.hasNext()) {
                EdgeItem itemBase = (EdgeItem) it.next();
                if (itemBase.itemType != 2) {
                    continue;
                } else {
                    ActivityItem activityItem = (ActivityItem) itemBase;
                    // When AppUtils.getCurrentPackageName returns a different non-null name, the stored package is replaced
                    // and the row rewritten.
                    String r = app.rallatro.util.AppUtils.getCurrentPackageName(context, activityItem.packageName);
                    if (r != null && !TextUtils.equals(r, activityItem.packageName)) {
                        activityItem.packageName = r;
                        updateItem(context, itemBase.position, itemBase);
                    }
                }
            }
            Iterator it2 = list.iterator();
            while (it2.hasNext()) {
                SemExecutableInfo semExecutableInfo = (SemExecutableInfo) it2.next();
                String id = ExecutableInfoUtils.getId(semExecutableInfo);
                if (id != null && !id.isEmpty()) {
                    Iterator it3 = allItems.iterator();
                    while (true) {
                        if (!it3.hasNext()) {
                            break;
                        }
                        EdgeItem itemBase2 = (EdgeItem) it3.next();
                        if (itemBase2.itemType == 1) {
                            ExecutableItem executableItem = (ExecutableItem) itemBase2;
                            String remapExecutableUri = RallaTroUtils.remapExecutableUri(context, executableItem.mExecutableId);
                            // An item matches an executable only when its remapped id is non-empty
                            // and equal to the executable's id.
                            if (remapExecutableUri != null && !remapExecutableUri.isEmpty() && TextUtils.equals(remapExecutableUri, id)) {
                                boolean z = !TextUtils.equals(remapExecutableUri, executableItem.mExecutableId);
                                if (z) {
                                    executableItem.mExecutableId = remapExecutableUri;
                                }
                                String r2 = app.rallatro.util.AppUtils.getCurrentPackageName(context, executableItem.mPackageName);
                                boolean z2 = r2 != null && !TextUtils.equals(r2, executableItem.mPackageName);
                                if (z2) {
                                    executableItem.mPackageName = r2;
                                }
                                int iconId = ExecutableInfoUtils.getIconId(semExecutableInfo);
                                boolean z3 = iconId != executableItem.mLargeIconId;
                                if (z3) {
                                    executableItem.mLargeIconId = iconId;
                                }
                                int smallIconId = ExecutableInfoUtils.getSmallIconId(semExecutableInfo);
                                boolean z4 = smallIconId != executableItem.mSmallIconId;
                                if (z4) {
                                    executableItem.mSmallIconId = smallIconId;
                                }
                                int labelId = ExecutableInfoUtils.getLabelId(semExecutableInfo);
                                boolean z5 = labelId != executableItem.mLabelId;
                                if (z5) {
                                    executableItem.mLabelId = labelId;
                                }
                                // Writing and leaving the inner loop happen only when something
                                // changed; an unchanged match keeps scanning the remaining items.
                                if (z || z2 || z3 || z4 || z5) {
                                    updateItem(context, itemBase2.position, executableItem);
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
     * Only executable items whose package equals str are refreshed against the given executables;
     * an empty str or empty store returns at once.
     */
    public final void updateItemsForPackage(Context context, ArrayList arrayList, String str) {
        ArrayList allItems;
        if (str.isEmpty() || (allItems = getAllItems(context)).isEmpty()) {
            return;
        }
        Iterator it = allItems.iterator();
        while (it.hasNext()) {
            EdgeItem itemBase = (EdgeItem) it.next();
            if (itemBase.itemType == 1) {
                ExecutableItem executableItem = (ExecutableItem) itemBase;
                if (executableItem.mPackageName != null && !executableItem.mPackageName.isEmpty() && TextUtils.equals(executableItem.mPackageName, str)) {
                    String remapExecutableUri = RallaTroUtils.remapExecutableUri(context, executableItem.mExecutableId);
                    if (remapExecutableUri != null && !remapExecutableUri.isEmpty()) {
                        Iterator it2 = arrayList.iterator();
                        while (it2.hasNext()) {
                            SemExecutableInfo semExecutableInfo = (SemExecutableInfo) it2.next();
                            String id = ExecutableInfoUtils.getId(semExecutableInfo);
                            if (id != null && !id.isEmpty() && TextUtils.equals(remapExecutableUri, id)) {
                                // The remapped id is always set on the in-memory item, but it is
                                // persisted only when an icon or label id also differs.
                                executableItem.setExecutableId(remapExecutableUri);
                                int iconId = ExecutableInfoUtils.getIconId(semExecutableInfo);
                                boolean z = iconId != executableItem.mLargeIconId;
                                if (z) {
                                    executableItem.mLargeIconId = iconId;
                                }
                                int smallIconId = ExecutableInfoUtils.getSmallIconId(semExecutableInfo);
                                boolean z2 = smallIconId != executableItem.mSmallIconId;
                                if (z2) {
                                    executableItem.mSmallIconId = smallIconId;
                                }
                                int labelId = ExecutableInfoUtils.getLabelId(semExecutableInfo);
                                boolean z3 = labelId != executableItem.mLabelId;
                                if (z3) {
                                    executableItem.mLabelId = labelId;
                                }
                                if (z || z2 || z3) {
                                    updateItem(context, executableItem.getPos(), executableItem);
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
     * Upserts the item at position i: -1 is rejected, an absent row is inserted, an existing one
     * updated. The count before and after decides whether a task was added.
     */
    public final void updateItem(Context context, int i, EdgeItem itemBase) {
        int itemCount;
        boolean z = debugLogging;
        Log.i("RallaTro.RallaTroDBHelper", "updateItem pos=" + i);
        int itemCount2 = getItemCount(context);
        if (z) {
            Log.i("RallaTro.RallaTroDBHelper", "updateItem item : " + itemBase.toString());
        }
        if (i != -1) {
            ContentValues contentValues = itemBase.toContentValues();
            contentValues.put("pos", Integer.valueOf(i));
            // Locking on the instance keeps the find-then-insert sequence from racing with another
            // update through the same helper, avoiding two rows for one pos.
            synchronized (this) {
                try {
                    if (findPosition(context, i) == -1) {
                        insertItem(i, contentValues, context);
                    } else {
                        updateItemRecord(i, contentValues, context);
                    }
                } catch (SQLiteException e) {
                    Log.e("RallaTro.RallaTroDBHelper", "insertOrUpdateItem error for item_pos: " + i + " - " + e.getMessage());
                }
            }
        } else {
            Log.i("RallaTro.RallaTroDBHelper", "updateItem return");
            return;
        }

        itemCount = getItemCount(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref", 0);
        boolean z2 = sharedPreferences.getBoolean("is_task_added", false);
        // The flag is set once, only after first launch has been cleared and only when the row
        // count grew, e.g. 3 rows before and 4 after.
        if (sharedPreferences.getBoolean("is_fisrt_launch", true) || z2 || itemCount <= itemCount2) {
            return;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("is_task_added", true);
        edit.apply();
    }
}
