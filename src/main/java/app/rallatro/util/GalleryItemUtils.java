/*
 * Decides whether the gallery album or item named by a launch intent still exists, by querying
 * media content providers. checkItemStatus returns 1 when the target is found, 2 when it is not,
 * and 3 when it instead asks the edge settings provider to show the media permission dialog.
 * isAvailableInDb is the shared query step, turning a non-empty cursor into true. showAlbumToast
 * closes the panel, schedules a delayed handler message and shows a toast.
 */
package app.rallatro.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.task.items.EdgeItem;
import app.taskpanel.TaskPanelHandler;
import rallatro.util.RallaTroHelper;

public abstract class GalleryItemUtils {
    /**
     * Virtual album ids are the String.hashCode of the lowercased path, widened to long, so they
     * can be compared with the parsed ALBUM_ID extra.
     */
    public static final long recentAlbumBucketId =
            "Virtual/Recently".toLowerCase().hashCode();
    /**
     * Queried with a bucket_id filter when checking normal albums.
     */
    public static final Uri mediaUri =
            Uri.parse("content://secmedia/media");
    /**
     * The two virtual albums each keep their item list under their own path in the gallery
     * provider.
     */
    public static final Uri recentAlbumUri =
            Uri.withAppendedPath(Uri.parse("content://com.sec.android.gallery3d.provider2"), "recent_album_item_list");
    public static final long favoriteAlbumBucketId =
            "Virtual/Favourites".toLowerCase().hashCode();
    public static final Uri favoriteAlbumUri =
            Uri.withAppendedPath(Uri.parse("content://com.sec.android.gallery3d.provider2"), "favorite_album_item_list");

    /**
     * Returns true only when the query yields a cursor with at least one row. A null cursor gives
     * false, and an SQLiteException is logged and gives false; any other exception propagates to
     * the caller.
     */
    public static boolean isAvailableInDb(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs) {
        try {
            Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            boolean available;
            if (cursor != null) {
                int count;
                try {
                    count = cursor.getCount();
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
                available = count > 0;
            } else {
                available = false;
            }
            if (cursor != null) {
                cursor.close();
            }
            return available;
        } catch (SQLiteException e) {
            Log.e("RallaTro.GalleryItemUtils", "isAvailableInDB: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Replaces any pending message 5 with a new one that carries the item's position and is
     * delayed 200 ms, so rapid taps leave only one pending message.
     */
    public static void showAlbumToast(TaskPanelHandler handler, Context context, EdgeItem edgeItem, Intent intent) {
        PanelUtils.closePanel(context);
        int itemPosition = edgeItem.position;
        if (handler.hasMessages(5)) {
            handler.removeMessages(5);
        }
        Message message = handler.obtainMessage(5);
        message.obj = itemPosition;
        handler.sendMessageDelayed(message, 200);
        // The toast text depends on whether the intent carries an ALBUM_ID extra, the same test
        // that checkItemStatus uses.
        Toast.makeText(context, ((intent.getExtras() == null ? false : intent.getExtras().containsKey("ALBUM_ID")) ? context.getString(2131623978) : context.getString(2131624089)), Toast.LENGTH_SHORT).show();
    }

    public static int checkItemStatus(Context context, Intent intent) {
        boolean exists;
        int status = 2;
        // Album intents are handled in this branch and never reach the permission step below.
        if (intent.getExtras() == null ? false : intent.getExtras().containsKey("ALBUM_ID")) {
            Log.i("RallaTro.GalleryItemUtils", "isAlbumExist: Album data " + intent.getExtras());
            boolean isVirtualAlbum = intent.getBooleanExtra("IS_VIRTUAL_ALBUM", false);
            // ALBUM_ID may be stored as any type, so it is converted to text and parsed. A
            // non-numeric value throws NumberFormatException.
            long albumId = Long.parseLong(String.valueOf(intent.getExtras().get("ALBUM_ID")));
            ArrayList bucketIds = new ArrayList();
            Object bucketIdsExtra = intent.getExtras().get("bucketIds");
            if (bucketIdsExtra != null) {
                // A bucketIds extra such as "12,34" adds both ids. The album id is always appended
                // afterwards, giving ["12","34",albumId].
                Collections.addAll(bucketIds, String.valueOf(bucketIdsExtra).split(","));
            }
            bucketIds.add(String.valueOf(albumId));
            if (isVirtualAlbum) {
                Log.i("RallaTro.GalleryItemUtils", "isVirtualAlbumExist: ");
                // Only the two known virtual ids are checked; any other virtual album counts as
                // missing.
                if (albumId == recentAlbumBucketId) {
                    exists = isAvailableInDb(context, recentAlbumUri, null, null, null);
                } else if (albumId == favoriteAlbumBucketId) {
                    exists = isAvailableInDb(context, favoriteAlbumUri, null, null, null);
                } else {
                    exists = false;
                }
            } else {
                Log.i("RallaTro.GalleryItemUtils", "isNormalAlbumExist: ");
                String[] projection = {"_id"};
                // Builds one "?" per id, so three ids give "bucket_id in (?,?,?)", with the ids
                // bound as selection arguments.
                String[] placeholders = new String[bucketIds.size()];
                Arrays.fill(placeholders, "?");
                exists = isAvailableInDb(context, mediaUri, projection, "bucket_id in (" + TextUtils.join(",", placeholders) + ")", (String[]) bucketIds.toArray(new String[0]));
            }
            int albumStatus = status;
            if (exists) {
                albumStatus = 1;
            }
            return albumStatus;
        } else if (Build.VERSION.SDK_INT >= 33 && (RallaTroHelper.checkPermission(context, "android.permission.READ_MEDIA_IMAGES") + RallaTroHelper.checkPermission(context, "android.permission.READ_MEDIA_VIDEO")) != 0) {
            Log.i("RallaTro.RallaTroBroadCaster", "showMediaPermissionDialog");
            Uri controllerUri = Uri.parse("content://com.samsung.app.honeyspace.edge.settings.cocktailbaruicontrollerprovider");
            Bundle bundle = new Bundle();
            bundle.putString("provider", "com.samsung.android.app.rallatro.edgepanel.RallaTroPanelProvider");
            try {
                context.getContentResolver().call(controllerUri, "showMediaPermissionDialog", null, bundle);
            } catch (NullPointerException | IllegalArgumentException e) {
                Log.e("RallaTro.RallaTroBroadCaster", "updateProvider: " + e.getMessage(), e);
            }
            // Returns 3 even when the provider call fails and the error is only logged.
            return 3;
        }
        String uriType = null;
        try {
            // Any exception while resolving the type is logged and leaves uriType null, which
            // gives status 2.
            uriType = context.getContentResolver().getType(intent.getData());
            Log.i("RallaTro.GalleryItemUtils", "isItemAvailable: uriType " + uriType);
        } catch (Exception e2) {
            Log.e("RallaTro.GalleryItemUtils", "isItemAvailable: Exception " + e2.getMessage(), e2);
        }
        // A resolvable MIME type is taken as proof that the item exists.
        if (uriType != null) {
            status = 1;
        }
        return status;
    }
}
