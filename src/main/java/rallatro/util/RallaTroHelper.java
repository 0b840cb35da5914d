/*
 * Collects static helpers that share no state except the lazily created tracker in clientInstance.
 * The largest pair turns an Intent's array, list and size extras into a string after its URI, then
 * parses that string back into an Intent: buildExecutableKey and buildExecutableEntry write each
 * "prefix.key=value" piece, and parseExecutableIntent reads the pieces back by the same prefixes.
 * Around them sit several groups of helpers: logging wrappers on one tag, a recursive zip writer,
 * a reflective table-mode query, a notification-aware permission check, a cursor-to-item factory,
 * a user id lookup and a read-only file mapping.
 */
package rallatro.util;

import app.task.items.ExecutableItem;
import app.task.items.EdgeItem;
import app.task.items.ShortcutInfoItem;
import app.task.items.SpecialItem;
import app.task.items.ActivityItem;
import app.task.items.LauncherItem;
import app.rallatro.samsung.SemCompat;
import reflection.ReflectionCache;
import agreement.AgreementUtils;
import app.lorrolio.support.DeviceTypeUtils;
import analytics.UserConsent;
import basic.BasicDiagHelper;
import extended.ExtendedDiagHelper;
import androidx.core.app.NotificationManagerCompat;
import androidx.emoji2.text.MetadataRepo;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.util.SizeF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Subclasses supply the four abstract members; every other member is static and can be called
 * without an instance.
 */
public abstract class RallaTroHelper {
    /**
     * Default of 2; getClientInstance takes its own mode parameter, which shadows this field, so
     * the field does not choose the tracker there.
     */
    public static int mode = 2;
    public static ReflectionCache primaryTracker;
    public static ReflectionCache packageManagerReflection;
    /**
     * Volatile so that a thread reading it outside the lock in getClientInstance sees a fully
     * built instance, as double-checked locking needs.
     */
    public static volatile AnalyticsTracker clientInstance;

    public abstract void handleEvent(MetadataRepo metadataRepo);

    public abstract void onError(Throwable throwable);

    public abstract View findViewForId(int viewId);

    public abstract boolean isReady();

    /**
     * Appends the separator and one "prefix.key=value;" piece for each array, list or size extra
     * to intent.toUri(0). For example, an int[]{1,2} extra named "ids" adds "iA.ids=1%3B2;".
     * Scalar extras add no piece here. parseExecutableIntent reverses the format, so the prefixes
     * on both sides must stay in step.
     */
    public static String toExecutableUri(Intent intent) {
        Log.i("RallaTro.IntentUtils", "toUriEx: intent " + intent);
        StringBuilder builder = new StringBuilder();
        builder.append(intent.toUri(0));
        Bundle extras = intent.getExtras();
        String execEntry = null;

        // With no extras, the result is the plain toUri(0) string with no separator. With only
        // scalar extras, the separator is still appended but nothing follows it.
        if (extras == null || extras.keySet() == null) return builder.toString();
        // The encoded extras follow the intent URI after this separator.
        builder.append("\u00bc\u00bf\u00be");
        Log.i("RallaTro.IntentUtils", "makeExecutableUri: ");

        StringBuilder execBuilder = new StringBuilder();

        // Each key is dispatched on the runtime type of its value, and each array type has its own
        // prefix. A null array writes an empty piece but still gets its ";".
        for (String key : extras.keySet()) {
            boolean addSemi = true;
            Object val = extras.get(key);

            if (val instanceof String[]) {
                Log.i("RallaTro.IntentUtils", "makeExecutableFromStringArray: ");
                String[] arr = extras.getStringArray(key);
                // subList(0, arr.length) covers the whole array, so every element is copied into
                // the list.
                execEntry = (arr == null) ? "" : buildExecutableEntry("SA", key, new ArrayList<>(Arrays.asList(arr).subList(0, arr.length)));
                execBuilder.append(execEntry);
            } else if (val instanceof boolean[]) {
                Log.i("RallaTro.IntentUtils", "makeExecutableFromBooleanArray: ");
                boolean[] arr = extras.getBooleanArray(key);
                if (arr != null) {
                    // Primitive arrays are boxed one element at a time because
                    // buildExecutableEntry takes an ArrayList.
                    ArrayList<Object> list = new ArrayList<>();
                    for (boolean b : arr) list.add(b);
                    execEntry = buildExecutableEntry("boA", key, list);
                } else {
                    execEntry = "";
                }
                execBuilder.append(execEntry);
            } else if (val instanceof byte[]) {
                Log.i("RallaTro.IntentUtils", "makeExecutableFromByteArray: ");
                byte[] arr = extras.getByteArray(key);
                if (arr != null) {
                    ArrayList<Object> list = new ArrayList<>();
                    for (byte b : arr) list.add(b);
                    execEntry = buildExecutableEntry("bA", key, list);
                } else {
                    execEntry = "";
                }
                execBuilder.append(execEntry);
            } else if (val instanceof char[]) {
                Log.i("RallaTro.IntentUtils", "makeExecutableFromCharArray: ");
                char[] arr = extras.getCharArray(key);
                if (arr != null) {
                    ArrayList<Object> list = new ArrayList<>();
                    for (char c : arr) list.add(c);
                    execEntry = buildExecutableEntry("cA", key, list);
                } else {
                    execEntry = "";
                }
                execBuilder.append(execEntry);
            } else if (val instanceof double[]) {
                Log.i("RallaTro.IntentUtils", "makeExecutableFromDoubleArray: ");
                double[] arr = extras.getDoubleArray(key);
                if (arr != null) {
                    ArrayList<Object> list = new ArrayList<>();
                    for (double d : arr) list.add(d);
                    execEntry = buildExecutableEntry("dA", key, list);
                } else {
                    execEntry = "";
                }
                execBuilder.append(execEntry);
            } else if (val instanceof float[]) {
                Log.i("RallaTro.IntentUtils", "makeExecutableFromFloatArray: ");
                float[] arr = extras.getFloatArray(key);
                if (arr != null) {
                    ArrayList<Object> list = new ArrayList<>();
                    for (float f : arr) list.add(f);
                    execEntry = buildExecutableEntry("fA", key, list);
                } else {
                    execEntry = "";
                }
                execBuilder.append(execEntry);
            } else if (val instanceof int[]) {
                Log.i("RallaTro.IntentUtils", "makeExecutableFromIntArray: ");
                int[] arr = extras.getIntArray(key);
                if (arr != null) {
                    ArrayList<Object> list = new ArrayList<>();
                    for (int i : arr) list.add(i);
                    execEntry = buildExecutableEntry("iA", key, list);
                } else {
                    execEntry = "";
                }
                execBuilder.append(execEntry);
            } else if (val instanceof long[]) {
                Log.i("RallaTro.IntentUtils", "makeExecutableFromLongArray: ");
                long[] arr = extras.getLongArray(key);
                if (arr != null) {
                    ArrayList<Object> list = new ArrayList<>();
                    for (long l : arr) list.add(l);
                    execEntry = buildExecutableEntry("lA", key, list);
                } else {
                    execEntry = "";
                }
                execBuilder.append(execEntry);
            } else if (val instanceof short[]) {
                Log.i("RallaTro.IntentUtils", "makeExecutableFromShortArray: ");
                short[] arr = extras.getShortArray(key);
                if (arr != null) {
                    ArrayList<Object> list = new ArrayList<>();
                    for (short sh : arr) list.add(sh);
                    execEntry = buildExecutableEntry("sA", key, list);
                } else {
                    execEntry = "";
                }
                execBuilder.append(execEntry);
            } else if (val instanceof CharSequence[]) {
                Log.i("RallaTro.IntentUtils", "makeExecutableFromCharSequence: ");
                CharSequence[] arr = extras.getCharSequenceArray(key);
                if (arr != null) {
                    ArrayList<Object> list = new ArrayList<>(Arrays.asList(arr).subList(0, arr.length));
                    execEntry = buildExecutableEntry("CA", key, list);
                } else {
                    execEntry = "";
                }
                execBuilder.append(execEntry);
            } else if (val instanceof Size) {
                Log.i("RallaTro.IntentUtils", "makeExecutableFromSize: ");
                Size size = extras.getSize(key);
                // Width and height are written unencoded, comma-separated. For example, Size(1080,
                // 2400) under "dim" gives "SZ.dim=1080,2400".
                String sizePart = (size == null) ? "" : buildExecutableKey("SZ", key) + size.getWidth() + "," + size.getHeight();
                // When getSize returns null, the piece is empty and the whole method returns null
                // instead of a URI.
                if (TextUtils.equals(sizePart, "")) return null;
                execBuilder.append(sizePart);
            } else if (val instanceof SizeF) {
                Log.i("RallaTro.IntentUtils", "makeExecutableFromSizeF: ");
                SizeF size = extras.getSizeF(key);
                String sizePart = (size == null) ? "" : buildExecutableKey("SZF", key) + size.getWidth() + "," + size.getHeight();
                if (TextUtils.equals(sizePart, "")) return null;
                execBuilder.append(sizePart);
            } else if (val instanceof ArrayList<?>) {
                Log.i("RallaTro.IntentUtils", "makeExecutableUri: value instanceof ArrayList<?>");
                Log.i("RallaTro.IntentUtils", "makeExecutableFromArrayList: ");

                String entry = "";
                // The first element tells the list's kind: the typed getters hand back any ArrayList.
                Object first = ((ArrayList<?>) val).isEmpty() ? null : ((ArrayList<?>) val).get(0);

                // Integer is tested first, and String before CharSequence because every String is
                // a CharSequence. An empty list, or one whose first element is of another type,
                // leaves entry empty, but ";" is still appended.
                if (first instanceof Integer) {
                    entry = buildExecutableEntry("IAL", key, extras.getIntegerArrayList(key));
                } else if (first instanceof String) {
                    entry = buildExecutableEntry("SAL", key, extras.getStringArrayList(key));
                } else if (first instanceof CharSequence) {
                    entry = buildExecutableEntry("CAL", key, extras.getCharSequenceArrayList(key));
                }

                execBuilder.append(entry);
            } else {
                // Values of any other type add nothing, not even the separator.
                addSemi = false;
            }

            // The ";" between pieces cannot clash with values: buildExecutableEntry
            // percent-encodes the ";" it puts between elements (as %3B), so parseExecutableIntent
            // can split the whole tail on ";" first.
            if (addSemi) execBuilder.append(";");
        }

        return builder.append(execBuilder.toString()).toString();
    }

    /**
     * Stores the object under a fixed integer key; a later read must use getTag with that same
     * key.
     */
    public static final void setViewTag(View view, Object listener) {
        view.setTag(2131362068, listener);
    }

    public static void logDebug(String message) {
        Log.d("SamsungAnalytics605079", message);
    }

    /**
     * Build.TYPE is "user" on production builds, so these messages appear only on other build
     * types such as "userdebug" or "eng".
     */
    public static void logDebugIfNotUser(String message) {
        if(!Build.TYPE.equals("user"))
            Log.d("SamsungAnalytics605079", "[DEBUG ONLY] " + message);
    }

    public static void logDebugWithPrefix(String prefix, String message) {
        // For example, prefix "Zip" and message "done" log "[Zip] done".
        logDebug("[" + prefix + "] " + message);
    }

    public static void logError(String message) {
        Log.e("SamsungAnalytics605079", message);
    }

    public static void logException(Class clz, Exception exp) {
        // Logs at warning level as "[ClassName] ExceptionName message"; the stack trace is not
        // logged.
        Log.w("SamsungAnalytics605079", "[" + clz.getSimpleName() + "] " + exp.getClass().getSimpleName() + " " + exp.getMessage());
    }

    public static void logInfo(String message) {
        Log.i("SamsungAnalytics605079", message);
    }

    public static void logLogwingError(String message) {
        Log.e("SamsungAnalytics605079", "[LOGWING]" + message);
    }

    public static void logLogwingWarning(String message) {
        Log.w("SamsungAnalytics605079", "[LOGWING]"+message);
    }

    /**
     * Writes a file, or a directory tree, into one archive at zipFile. Entry names are taken
     * relative to dir, as addFileToZip works them out.
     */
    public static void zipDirectory(String dir, String zipFile) throws Exception {
        ZipOutputStream out = null;
        FileOutputStream dest = null;
        BufferedOutputStream bufferedDest = null;
        File srcFile = new File(dir);
        // A path that is neither a file nor a directory, such as one that does not exist, throws
        // before any output file is created.
        if (!srcFile.isFile() && !srcFile.isDirectory()) {
            throw new Exception("not found");
        } else {
            try {
                dest = new FileOutputStream(zipFile);
                bufferedDest = new BufferedOutputStream(dest);
                out = new ZipOutputStream(bufferedDest);
                // Deflater levels run from 0 to 9; 8 favours size over speed.
                out.setLevel(8);
                // The source's own path is passed as root, so entries below a directory are named
                // by their path under it.
                addFileToZip(srcFile, srcFile.getPath(), out);
                // finish writes the archive's central directory. The finally block then closes the
                // streams whether or not writing failed.
                out.finish();
            } finally {
                if (out != null) {
                    out.close();
                }

                if (bufferedDest != null) {
                    bufferedDest.close();
                }

                if (dest != null) {
                    dest.close();
                }

            }

        }
    }

    /**
     * Recurses into directories and skips any directory named ".metadata" case-insensitively,
     * including everything under it.
     * Files below root are named by their path under it.
     */
    public static void addFileToZip(File file, String root, ZipOutputStream out) throws IOException {
        if (file.isDirectory()) {
            if (file.getName().equalsIgnoreCase(".metadata")) {
                return;
            }

            // Children are added in the order listFiles returns them, and that order is not
            // sorted.
            File[] files = file.listFiles();
            int i = 0;

            while(true) {
                if (i >= files.length) {
                    return;
                }

                addFileToZip(files[i], root, out);
                ++i;
            }
        }

        BufferedInputStream input = null;

        try {
            String zipName = file.getPath();
            Log.d(AgreementUtils.TAG, zipName);
            StringTokenizer tokens = null;
            String token = "/";
            tokens = new StringTokenizer(zipName, token);

            // The zipped file itself is named after its last path component; a file below it
            // keeps its path under it, so same-named files in subfolders stay apart.
            int count;
            // The loop leaves zipName holding the last "/"-separated token. For example,
            // "/data/logs/a.txt" gives "a.txt".
            for(count = tokens.countTokens(); 0 != count; --count) {
                zipName = tokens.nextToken();
            }
            // With root "/data/logs", the file "/data/logs/sub/b.txt" becomes "sub/b.txt". When a
            // single file is zipped, root equals its own path, so the last-component name from the
            // loop is kept.
            if (file.getPath().startsWith(root + "/"))
                zipName = file.getPath().substring(root.length() + 1);

            input = new BufferedInputStream(new FileInputStream(file));
            ZipEntry zipEntry = new ZipEntry(zipName);
            // Each entry carries the file's modification time, so unpacking can restore it.
            zipEntry.setTime(file.lastModified());
            out.putNextEntry(zipEntry);
            byte[] data = new byte[2048];

            // read returns up to 2048 bytes at a time and -1 at end of file. count is reused here
            // as the number of bytes read.
            while((count = input.read(data, 0, 2048)) != -1) {
                out.write(data, 0, count);
            }

            out.closeEntry();
        } finally {
            if (input != null) {
                input.close();
            }
        }
    }

    /**
     * Reaches the window manager class through reflection. The result is true only when its
     * isTableMode method exists and returns Boolean true; anything else gives false.
     */
    public static boolean isTableMode() {
        Boolean tableMode = false;
        Method isTableModeMethod = DeviceTypeUtils.findPublicMethodByClassName("com.samsung.android.view.SemWindowManager", "isTableMode");
        Object semWindowManager = null;
        Object result = null;

        if (isTableModeMethod != null) {
            Method getInstanceMethod = DeviceTypeUtils.findPublicMethodByClassName("com.samsung.android.view.SemWindowManager", "getInstance");

            if (getInstanceMethod != null) {
                // getInstance is static, so it is invoked with a null receiver; semWindowManager
                // is still null at this point.
                Object instance = DeviceTypeUtils.invokeMethod(semWindowManager, getInstanceMethod);
                // Only an object whose class name matches exactly is kept as the receiver.
                // Otherwise isTableMode is invoked with a null receiver.
                if (instance != null && instance.getClass().getName().equals("com.samsung.android.view.SemWindowManager")) {
                    semWindowManager = instance;
                }
            }

            result = DeviceTypeUtils.invokeMethod(semWindowManager, isTableModeMethod);
            if (result instanceof Boolean) {
                tableMode = ((Boolean) result).booleanValue();
            }
        }
        return tableMode.booleanValue();
    }

    /**
     * Lazily creates one shared helper with double-checked locking. Only the first successful
     * call's context and config are used, and later arguments are ignored. Any mode other than 0,
     * 2 or 3 leaves it null.
     */
    public static AnalyticsTracker getClientInstance(Context context, int mode, UserConsent consent) {
        // The outer check skips the lock once an instance exists. The inner check stops a second
        // thread that passed the outer check from building another instance.
        if (clientInstance == null) {
            synchronized(RallaTroHelper.class) {
                if (clientInstance == null) {
                    if (mode == 0) {
                        clientInstance = new BasicDiagHelper(context, consent);
                    } else if (mode == 2 || mode == 3) {
                        clientInstance = new ExtendedDiagHelper(context, consent);
                    }
                }
            }
        }
        return clientInstance;
    }


    /**
     * Joins the list's elements with ";" and URL-encodes the joined text after the "prefix.key="
     * head. For example, ("iA", "ids", [1, 2]) gives "iA.ids=1%3B2". An empty list returns null.
     */
    public static String buildExecutableEntry(String prefix, String key, ArrayList<?> list) {
        StringBuilder builder = new StringBuilder();
        int listSize = list.size();
        if (listSize == 0) return null;
        String executableKey = buildExecutableKey(prefix, key);
        builder.append(list.get(0));
        for (int i = 1; i < listSize; i++) {
            builder.append(";");
            builder.append(list.get(i));
        }
        // ";" is not among the characters left unencoded, so the element separators become %3B,
        // while characters such as "," and ":" stay literal.
        return executableKey + Uri.encode(builder.toString(), "@#&=*+-_.,:!?()/~'%");
    }

    /**
     * Returns 0 for granted and -1 for denied, matching the platform's permission result codes.
     */
    public static int checkPermission(Context context, String permission) {
        // Before API 33 the notification permission is answered by whether notifications are enabled.
        if (Build.VERSION.SDK_INT < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
            // For example, on API 31 a POST_NOTIFICATIONS query returns 0 when the app's
            // notifications are enabled, even though no such permission is checked.
            return NotificationManagerCompat.from(context).areNotificationsEnabled() ? 0 : -1;
        }
        // Every other case checks the permission for this process's own pid and uid.
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    /**
     * Builds "prefix." plus the encoded key plus "=". For example, ("SAL", "names") gives
     * "SAL.names=".
     */
    public static String buildExecutableKey(String prefix, String key) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        builder.append(".");
        builder.append(Uri.encode(key, "@#&=*+-_.,:!?()/~'%"));
        builder.append("=");
        return builder.toString();
    }

    /**
     * Every bit of source must be set in the event's source. For example, a touchscreen event
     * (0x1002) matches the pointer class 0x2, but a keyboard event does not.
     */
    public static boolean hasSource(MotionEvent event, int source) {
        return (event.getSource() & source) == source;
    }

    public static void walkViewParents(InputConnection ic, EditorInfo outAttrs, final TextView view) {
        if (ic != null && outAttrs.hintText == null) {
            // Walks up the view hierarchy without keeping any result.
            ViewParent ancestor = view.getParent();
            while (ancestor instanceof View) {
                ancestor = ((View)ancestor).getParent();
            }
        }
    }

    /**
     * True only when accessibility is on and touch exploration is enabled.
     */
    public static boolean isTouchExplorationActive(Context context) {
        AccessibilityManager am = (AccessibilityManager) context .getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am.isEnabled() && am.isTouchExplorationEnabled();
    }

    /**
     * Returns a read-only buffer over the whole content at uri, or null when no descriptor is
     * returned or an IOException occurs.
     */
    public static MappedByteBuffer mapReadOnly(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        // Both resources are closed on return. A FileChannel mapping stays valid after its channel
        // is closed, so the returned buffer is still usable.
        try (ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(uri, "r", null)) {
            if (descriptor == null) {
                return null;
            }
            try (FileInputStream stream = new FileInputStream(descriptor.getFileDescriptor())) {
                FileChannel channel = stream.getChannel();
                long size = channel.size();
                // Maps from offset 0 for the channel's full size.
                return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
            }
        } catch (IOException e) {
            return null;
        }
    }


    /**
     * Reads the cursor's current row, so the caller must position the cursor first. The "type"
     * column picks the item class (1 to 5), and any other type returns null. itemId is passed
     * through unchanged.
     */
    public static EdgeItem createItemFromCursor(Context context, Cursor cursor, int itemId) {
        Bitmap largeImage;

        int type = cursor.getInt(cursor.getColumnIndex("type"));
        if (type == 1) {
            String componentClass = cursor.getString(cursor.getColumnIndex("component"));

            String executableId = cursor.getString(cursor.getColumnIndex("appid"));
            // A missing app id becomes the literal "empty" rather than null.
            if (executableId == null) executableId = "empty";

            String packageName = cursor.getString(cursor.getColumnIndex("pkg"));
            int largeImageId = cursor.getInt(cursor.getColumnIndex("large_image_id"));
            int labelId = cursor.getInt(cursor.getColumnIndex("labelid"));
            int smallImageId = cursor.getInt(cursor.getColumnIndex("small_image_id"));

            return new ExecutableItem(context, itemId, executableId, packageName, componentClass, largeImageId, smallImageId, labelId);
        }
        if (type == 2) {
            String appLabel = cursor.getString(cursor.getColumnIndex("label"));
            String intent = cursor.getString(cursor.getColumnIndex("intent"));
            largeImage = null;
            // The image blobs are optional. A null blob leaves the bitmap null, and data that
            // cannot be decoded also yields null from decodeByteArray.
            byte[] largeImageBytes = cursor.getBlob(cursor.getColumnIndex("large_image"));
            if (largeImageBytes != null) {
                largeImage = BitmapFactory.decodeByteArray(
                        largeImageBytes, 0, largeImageBytes.length);
            }

            Bitmap smallImage = null;
            byte[] smallImageBytes = cursor.getBlob(cursor.getColumnIndex("small_image"));
            if (smallImageBytes != null) {
                smallImage = BitmapFactory.decodeByteArray(
                        smallImageBytes, 0, smallImageBytes.length);
            }

            String packageName = cursor.getString(cursor.getColumnIndex("pkg"));

            return new ActivityItem(
                    context, itemId, packageName, appLabel, intent, largeImage, smallImage);
        }
        if (type == 3) {
            String label = cursor.getString(cursor.getColumnIndex("label"));
            String intent = cursor.getString(cursor.getColumnIndex("intent"));
            largeImage = null;
            byte[] largeImageBytes = cursor.getBlob(cursor.getColumnIndex("large_image"));
            if (largeImageBytes != null) {
                largeImage = BitmapFactory.decodeByteArray(
                        largeImageBytes, 0, largeImageBytes.length);
            }

            String packageName = cursor.getString(cursor.getColumnIndex("pkg"));

            return new LauncherItem(context, itemId, packageName, label, intent, largeImage);
        }
        if (type == 4) {
            int labelId = cursor.getInt(cursor.getColumnIndex("labelid"));
            // This type reads only a label resource id; no package or intent is taken from the
            // row.
            return new SpecialItem(context, itemId, labelId);
        }
        if (type == 5) {
            // For this type the "appid" column holds the shortcut id.
            String shortcutId = cursor.getString(cursor.getColumnIndex("appid"));

            String packageName = cursor.getString(cursor.getColumnIndex("pkg"));

            return new ShortcutInfoItem(context, itemId, shortcutId, packageName);
        }
        return null;
    }

    /**
     * Tries the current user id first and falls back to the context's user id. A dual-app id is
     * mapped to 0.
     */
    public static int getFocusedUserId(Context context) {
        int focusedUserId = 0;

        try {
            focusedUserId = SemCompat.getCurrentUserId();
        } catch (Exception exp) {
            Log.e("RallaTro.UserHandleHelper", "getFocusedUserId: " + exp.toString());
        }

        // 0 is treated as "not found": it falls back to the context's user, whether it came from
        // an exception or a real 0.
        if (focusedUserId == 0) {
            focusedUserId = SemCompat.getUserId(context);
        }

        // A dual-app id, whether from the current user or the fallback, is mapped to 0.
        if (SemCompat.isDualAppId(focusedUserId)) {
            Log.d("RallaTro.UserHandleHelper", "getFocusedUserId : isDualAppId is true. so set owner mode");
            focusedUserId = 0;
        }

        Log.d("RallaTro.UserHandleHelper", "getFocusedUserId : id = " + focusedUserId);

        return focusedUserId;
    }

    /**
     * Reverses toExecutableUri. For example, "<intent uri><separator>iA.ids=1%3B2;" yields the
     * parsed intent plus int[]{1,2} under "ids". It returns null when the leading URI cannot be
     * parsed.
     */
    public static Intent parseExecutableIntent(String uri) {
        String separator = "=";
        Intent intent = null;
        String tag = "RallaTro.IntentUtils";

        // parts[0] is the standard intent URI and parts[1] holds the encoded extras.
        String[] parts = uri.split("\u00bc\u00bf\u00be");
        if (parts.length == 0) return intent;

        try {
            intent = Intent.parseUri(parts[0], 0);
        } catch (URISyntaxException exception) {
            Log.e(tag, "parseUriEx: " + exception);
            return intent;
        }

        // When the separator is missing, or nothing follows it, split leaves one part, so the
        // intent is returned with only the extras toUri carried.
        if (parts.length <= 1) return intent;

        // The tail is split on ";" before any decoding, because the element separators inside
        // values are still encoded as %3B at this point.
        String[] extras = parts[1].split(";");
        int extraDelimIndex;
        String key;
        String decodedValue;

        for (String extra : extras) {
            Log.i(tag, "parseUriEx: extUri: " + extra);
            // The first "=" ends the key; a piece without one is skipped.
            extraDelimIndex = extra.indexOf(separator);
            if (extraDelimIndex == -1) continue;

            // key temporarily holds the encoded value. Decoding it turns %3B back into ";" so the
            // elements can be split. For example, "1%3B2" becomes "1;2", then [1, 2].
            key = extra.substring(extraDelimIndex + 1);
            decodedValue = Uri.decode(key);

            // Each prefix includes its dot, so "SA." does not match "SAL.", and the test is
            // case-sensitive, so "SA." (String[]) and "sA." (short[]) stay apart.
            if (extra.startsWith("SA.") || extra.startsWith("cA.") || extra.startsWith("CA.")
                    || extra.startsWith("CAL.") || extra.startsWith("SAL.")) {
                Log.i(tag, "parseStringExecutableUri: ");
                if (extra.startsWith("SA.")) {
                    // The key lies between the prefix and the "="; the start index is the prefix
                    // length, 3 or 4.
                    key = extra.substring(3, extraDelimIndex);
                    key = Uri.decode(key);
                    String[] array = decodedValue.split(";");
                    intent.putExtra(key, array);
                    continue;
                }
                if (extra.startsWith("cA.")) {
                    key = extra.substring(3, extraDelimIndex);
                    key = Uri.decode(key);
                    String[] array = decodedValue.split(";");
                    char[] charValArray = new char[array.length];

                    for(int j = 0; j < array.length; ++j) {
                        // Each element contributes only its first character.
                        charValArray[j] = array[j].charAt(0);
                    }

                    intent.putExtra(key, charValArray);
                    continue;
                }
                if (extra.startsWith("CA.")) {
                    key = extra.substring(3, extraDelimIndex);
                    key = Uri.decode(key);
                    String[] array = decodedValue.split(";");
                    CharSequence[] charSequenceArray = new CharSequence[array.length];
                    System.arraycopy(array, 0, charSequenceArray, 0, array.length);
                    intent.putExtra(key, charSequenceArray);
                    continue;
                }
                if (extra.startsWith("CAL.")) {
                    key = extra.substring(4, extraDelimIndex);
                    key = Uri.decode(key);
                    String[] array = decodedValue.split(";");
                    // Both list kinds come back as an ArrayList of String, since the pieces are
                    // strings.
                    intent.putExtra(key, new ArrayList(Arrays.asList(array)));
                    continue;
                }
                if (extra.startsWith("SAL.")) {
                    key = extra.substring(4, extraDelimIndex);
                    key = Uri.decode(key);
                    String[] array = decodedValue.split(";");
                    intent.putExtra(key, new ArrayList(Arrays.asList(array)));
                    continue;
                }
                continue;
            }

            int i;

            if (extra.startsWith("bA.") || extra.startsWith("iA.") || extra.startsWith("lA.")
                    || extra.startsWith("sA.") || extra.startsWith("IAL.")) {
                Log.i(tag, "parseIntegerExecutableUri: ");
                if (extra.startsWith("bA.")) {
                    key = extra.substring(3, extraDelimIndex);
                    key = Uri.decode(key);
                    String[] array = decodedValue.split(";");
                    byte[] byteValArray = new byte[array.length];

                    for(i = 0; i < array.length; ++i) {
                        // A piece that is not a valid number throws NumberFormatException out of
                        // this method; it is not caught here.
                        byteValArray[i] = Byte.parseByte(array[i]);
                    }

                    intent.putExtra(key, byteValArray);
                    continue;
                }

                if (extra.startsWith("iA.")) {
                    key = extra.substring(3, extraDelimIndex);
                    key = Uri.decode(key);
                    String[] array = decodedValue.split(";");
                    int[] intValArray = new int[array.length];

                    for(i = 0; i < array.length; ++i) {
                        intValArray[i] = Integer.parseInt(array[i]);
                    }

                    intent.putExtra(key, intValArray);
                    continue;
                }

                if (extra.startsWith("lA.")) {
                    key = extra.substring(3, extraDelimIndex);
                    key = Uri.decode(key);
                    String[] array = decodedValue.split(";");
                    long[] longArray = new long[array.length];

                    for(i = 0; i < array.length; ++i) {
                        longArray[i] = Long.parseLong(array[i]);
                    }

                    intent.putExtra(key, longArray);
                    continue;
                }

                if (extra.startsWith("sA.")) {
                    key = extra.substring(3, extraDelimIndex);
                    key = Uri.decode(key);
                    String[] array = decodedValue.split(";");
                    short[] shortValArray = new short[array.length];

                    for(i = 0; i < array.length; ++i) {
                        shortValArray[i] = Short.parseShort(array[i]);
                    }

                    intent.putExtra(key, shortValArray);
                    continue;
                }

                if (extra.startsWith("IAL.")) {
                    key = extra.substring(4, extraDelimIndex);
                    key = Uri.decode(key);
                    String[] array = decodedValue.split(";");
                    // Each piece is boxed as it is parsed, giving an Integer list.
                    ArrayList<Integer> intArrayList = new ArrayList();

                    for (String val : array) {
                        intArrayList.add(Integer.parseInt(val));
                    }

                    intent.putExtra(key, intArrayList);
                    continue;
                }
                continue;
            }

            if (extra.startsWith("dA.") || extra.startsWith("fA.")) {
                Log.i(tag, "parseDecimalExecutableUri: ");
                if (extra.startsWith("dA.")) {
                    key = extra.substring(3, extraDelimIndex);
                    key = Uri.decode(key);
                    String[] array = decodedValue.split(";");
                    double[] doubleArray = new double[array.length];

                    for(i = 0; i < array.length; ++i) {
                        doubleArray[i] = Double.parseDouble(array[i]);
                    }

                    intent.putExtra(key, doubleArray);
                    continue;
                }

                if (extra.startsWith("fA.")) {
                    key = extra.substring(3, extraDelimIndex);
                    key = Uri.decode(key);
                    String[] array = decodedValue.split(";");
                    float[] floatArray = new float[array.length];

                    for(i = 0; i < array.length; ++i) {
                        floatArray[i] = Float.parseFloat(array[i]);
                    }

                    intent.putExtra(key, floatArray);
                    continue;
                }
                continue;
            }

            if (extra.startsWith("boA.")) {
                key = extra.substring(4, extraDelimIndex);
                key = Uri.decode(key);
                String[] array = decodedValue.split(";");
                boolean[] booleanValArray = new boolean[array.length];

                for(i = 0; i < array.length; ++i) {
                    // parseBoolean gives true only for "true" in any letter case; any other text
                    // gives false.
                    booleanValArray[i] = Boolean.parseBoolean(array[i]);
                }

                intent.putExtra(key, booleanValArray);
            } else if (!extra.startsWith("SZ.") && !extra.startsWith("SZF.")) {
                Log.e(tag, "parseExecutableUri: unsupported id detected= " + extra);
            } else {
                Log.i(tag, "parseExecutableUri: Unsupported. Unable to get Size from bundle.");
            }
        }

        return intent;
    }
}
