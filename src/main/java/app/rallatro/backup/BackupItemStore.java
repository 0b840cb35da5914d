package app.rallatro.backup;

import app.task.items.RallaTroDbHelper;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.rallatro.samsung.SemCompat;
import app.rallatro.util.CocktailBarHelper;
import app.rallatro.util.RallaTroUtils;
import app.rallatro.util.AppUtils;
import rallatro.util.RallaTroHelper;
import app.config.RallaTroContract;

/**
 * Converts stored panel rows to and from backup items, and restores a parsed backup into the
 * content provider.
 */
public final class BackupItemStore 
{
	public static BackupItemStore instance = null;

	public final WeakReference contextRef;
	public static final boolean DEBUG = SemCompat.isNotShipBuild();

	public BackupItemStore(Context context) 
	{
		contextRef = new WeakReference(context);
	}

	/**
	 * Only the first caller's context is kept. Later calls return the same instance, whatever
	 * context they pass.
	 */
	public static synchronized BackupItemStore getInstance(Context context) 
	{
		if (instance == null) 
		{
			instance = new BackupItemStore(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Builds a type 3 item stamped "2.5", so importItems restores its position without remapping.
	 */
	public static RallaTroItem itemFromIntentCursor(Cursor cursor) 
	{		
		int position = cursor.getInt(cursor.getColumnIndexOrThrow("pos"));
		String intentString = cursor.getString(cursor.getColumnIndexOrThrow("intent"));
		String label = cursor.getString(cursor.getColumnIndexOrThrow("label"));
		byte[] largeIconBytes = cursor.getBlob(cursor.getColumnIndexOrThrow("large_image"));
		String pkgName = cursor.getString(cursor.getColumnIndexOrThrow("pkg"));

		RallaTroItem item = new RallaTroItem();
		item.reset();
		item.version = "2.5";
		item.type = 3;
		item.position = position;
		item.intentString = intentString;
		item.packageName = pkgName;
		item.label = label;
		item.largeIconBytes = largeIconBytes;

		return item;
	}

	public static RallaTroItem itemFromComponentCursor(Cursor cursor) 
	{
		int position = cursor.getInt(cursor.getColumnIndexOrThrow("pos"));
		String component = cursor.getString(cursor.getColumnIndexOrThrow("component"));
		String appId = cursor.getString(cursor.getColumnIndexOrThrow("appid"));

		// A null appid is stored as "empty".
		if (appId == null) 
		{
			appId = "empty";
		}

		String pkgName = cursor.getString(cursor.getColumnIndexOrThrow("pkg"));
		int iconId = cursor.getInt(cursor.getColumnIndexOrThrow("large_image_id"));
		int labelId = cursor.getInt(cursor.getColumnIndexOrThrow("labelid"));
		int smallIconId = cursor.getInt(cursor.getColumnIndexOrThrow("small_image_id"));

		RallaTroItem item = new RallaTroItem();
		item.reset();
		item.version = "2.5";
		item.type = 1;
		item.position = position;
		item.component = component;
		item.appId = appId;
		item.packageName = pkgName;
		item.iconId = iconId;
		item.labelId = labelId;
		item.smallIconId = smallIconId;

		return item;
	}
	
	public static RallaTroItem itemFromAppCursor(Cursor cursor) 
	{
		int position = cursor.getInt(cursor.getColumnIndexOrThrow("pos"));
		String appId = cursor.getString(cursor.getColumnIndexOrThrow("appid"));
		String pkgName = cursor.getString(cursor.getColumnIndexOrThrow("pkg"));

		RallaTroItem item = new RallaTroItem();

		item.reset();
		item.version = "2.5";
		item.type = 5;
		item.position = position;
		item.appId = appId;
		item.packageName = pkgName;

		return item;
	}

	/**
	 * For view_item shortcuts, the content Uri is resolved to its file path and saved as the
	 * "path" extra. importItems looks the media up again by that path. If the query fails, the
	 * path is null.
	 */
	public final RallaTroItem itemFromShortcutCursor(Cursor cursor) 
	{
		int position = cursor.getInt(cursor.getColumnIndexOrThrow("pos"));
		String label = cursor.getString(cursor.getColumnIndexOrThrow("label"));
		String intentString = cursor.getString(cursor.getColumnIndexOrThrow("intent"));
		Intent intent = RallaTroHelper.parseExecutableIntent(intentString);
		if (intent != null && intent.getBooleanExtra("view_item", false)) 
		{
			Uri uri = intent.getData();
			if (uri != null) 
			{
				String path = null;
				Cursor pathCursor = null;

				try 
				{
					pathCursor = ((Context)contextRef.get()).getContentResolver().query(uri, null, null, null, null);

					if (pathCursor != null && pathCursor.moveToFirst()) 
					{
						int columnIndex = pathCursor.getColumnIndexOrThrow("_data");
						path = pathCursor.getString(columnIndex);
					}
				} 
				catch (SQLiteException e) 
				{
					Log.e("RallaTro.Backup", e.toString());
				} 
				finally 
				{
					if (pathCursor != null) 
					{
						pathCursor.close();
					}
				}

				Log.i("RallaTro.Backup", "Converted Path is : " + path + "from uri : " + uri);

				intent.putExtra("path", path);
				intentString = RallaTroHelper.toExecutableUri(intent);
			}
		}

		byte[] largeIconBytes = cursor.getBlob(cursor.getColumnIndexOrThrow("large_image"));
		byte[] smallIconBytes = cursor.getBlob(cursor.getColumnIndexOrThrow("small_image"));
		String pkgName = cursor.getString(cursor.getColumnIndexOrThrow("pkg"));

		RallaTroItem item = new RallaTroItem();
		item.reset();
		item.version = "2.5";
		item.type = 2;
		item.position = position;
		item.label = label;
		item.intentString = intentString;
		item.largeIconBytes = largeIconBytes;
		item.smallIconBytes = smallIconBytes;
		item.packageName = pkgName;
		return item;
	}

	/**
	 * Does nothing when file is null, the backup has no items, or deleteExisting is false.
	 * Otherwise every current item is deleted before the backup's items are inserted.
	 */
	public final void importItems(boolean deleteExisting, File file) throws ParserConfigurationException, SAXException 
	{
		if (file == null)
		{
			return;
		}

		BackupParser parser = new BackupParser(file);

		ArrayList itemList = parser.items;
		if (itemList != null && !itemList.isEmpty()) 
		{
			if (!deleteExisting) 
			{
				return;
			}

			RallaTroDbHelper.getInstance().deleteAllItems((Context)contextRef.get());
			int skippedCount = 0;

			Iterator itemIterator = itemList.iterator();
			while (itemIterator.hasNext())
			{
				RallaTroItem item = (RallaTroItem)itemIterator.next();

				ContentValues values = new ContentValues();
				String version = item.version;
				int type = item.type;
				values.put("type", Integer.valueOf(type));
				String packageName = item.packageName;
				String mappedPackageName = null;

				if (packageName != null) 
				{
					mappedPackageName = AppUtils.getCurrentPackageName((Context)contextRef.get(), packageName);
					values.put("pkg", mappedPackageName);
				}

				// An item is kept when it has no mapped package, or when the original package name
				// is enabled. Otherwise it is counted as skipped.
				if (mappedPackageName == null || mappedPackageName.isEmpty() || AppUtils.isPackageEnabled((Context)contextRef.get(), packageName)) 
				{
					int position = item.position;
					// Remap positions of items saved by other backup versions
					if (!"2.5".equals(version)) 
					{
						// Old layouts fill even slots first and odd slots after. For example, 0..4
						// become 0,2,4,6,8, then 5 becomes 1 and 8 becomes 7.
						if (position < 5) 
						{
							position *= 2;
						} 
						else 
						{
							position = position * 2 - 9;
						}
					}

					// Moves the item back by the number of items skipped before it in the list, so
					// skipped entries leave no gaps.
					values.put("pos", Integer.valueOf(position - skippedCount));

					if (DEBUG) 
					{
						Log.d("RallaTro.Backup", ", pkg=" + mappedPackageName);
					}

					switch (type) 
					{
					case 1:
						values.put("component", item.component);	
						values.put("appid", RallaTroUtils.remapExecutableUri((Context)contextRef.get(), item.appId));
						values.put("large_image_id", Integer.valueOf(item.iconId));
						values.put("small_image_id", Integer.valueOf(item.smallIconId));
						values.put("labelid", Integer.valueOf(item.labelId));
						((Context)contextRef.get()).getContentResolver().insert(RallaTroContract.rallaTroUri, values);
						break;
					case 2:
						String intentStr = item.intentString;
						Intent intent = RallaTroHelper.parseExecutableIntent(intentStr);
						// Turns the saved path back into a MediaStore Uri. Names that don't map to
						// an image MIME type, including unknown ones, are looked up in the video
						// table. If nothing matches, the intent keeps its path extra.
						if (intent != null && intent.getBooleanExtra("view_item", false)) 
						{
							String path = intent.getStringExtra("path");
							if (path != null) 
							{
								String mimeType = URLConnection.guessContentTypeFromName(path);
								boolean isImageFile = mimeType != null && mimeType.startsWith("image");
								Log.i("RallaTro.GalleryItemUtils", "getMediaStoreUri: " + path + " is isImageFile " + isImageFile);
								Uri mediaUri = isImageFile ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

								Uri galleryUri = null;
								Cursor mediaCursor = null;
								try 
								{
									mediaCursor = ((Context)contextRef.get()).getContentResolver().query(mediaUri, null, "_data = ?", new String[] { path }, null);
									if (mediaCursor != null && mediaCursor.moveToFirst()) 
									{
										galleryUri = ContentUris.withAppendedId(mediaUri, mediaCursor.getInt(mediaCursor.getColumnIndexOrThrow("_id")));
									}
								} 
								catch (SQLiteException e) 
								{
									Log.e("RallaTro.Backup", e.toString());
								} 
								finally 
								{
									if (mediaCursor != null) 
									{
										mediaCursor.close();
									}
								}

								Log.i("RallaTro.Backup", "Converted Uri is : " + galleryUri + "from path : " + path);
								if (galleryUri != null) 
								{
									intent.setData(galleryUri);
									intent.removeExtra("path");
									intentStr = RallaTroHelper.toExecutableUri(intent);
								}

							}
						}
						values.put("intent", intentStr);
						values.put("label", item.label);
						values.put("large_image", item.largeIconBytes);
						values.put("small_image", item.smallIconBytes);
						((Context)contextRef.get()).getContentResolver().insert(RallaTroContract.rallaTroUri, values);
						break;
					case 5:
						values.put("appid", item.appId);
						((Context)contextRef.get()).getContentResolver().insert(RallaTroContract.rallaTroUri, values);
						break;
					case 3:
						// Contacts items are dropped without adding to skippedCount, so later
						// positions keep a gap for them.
						if (!"com.samsung.android.contacts".equals(mappedPackageName)) 
						{
							values.put("type", Integer.valueOf(3));
							values.put("intent", item.intentString);
							values.put("label", item.label);
							values.put("large_image", item.largeIconBytes);
							((Context)contextRef.get()).getContentResolver().insert(RallaTroContract.rallaTroUri, values);
						}
						break;
					case 4:
						values.put("type", Integer.valueOf(4));
						values.put("labelid", Integer.valueOf(item.labelId));
						((Context)contextRef.get()).getContentResolver().insert(RallaTroContract.rallaTroUri, values);
						break;
					// Not inserted as a row. The raw position, unaffected by remapping or
					// skippedCount, is the column count.
					case 10000:
						// Column count setting stored in the position field
						SharedPreferences.Editor editor = ((Context)contextRef.get()).getSharedPreferences("pref", 0).edit();
						editor.putInt("task_edge_column_number", item.position);
						editor.apply();
						break;
					default:
						break;
					}
				}
				else
				{
					skippedCount += 1;
				}
			}

			// Refreshes the panel once, after every insert.
			CocktailBarHelper.updatePanel((Context)contextRef.get());
			Context context = (Context)contextRef.get();
			Log.i("RallaTro.CocktailBarManagerHelper", "refreshPanel");
			Bundle refresh = CocktailBarHelper.createPanelArgs(context, "refresh_panel");
			// The panel tells once that items of apps that aren't installed were left out.
			refresh.putBoolean("need_to_show_toast", skippedCount > 0 && context.getSharedPreferences("pref", 0).getInt("needToShowToast", 1) != 0);
			CocktailBarHelper.sendPanelUpdate(context, refresh);
		}
	}
}
