/*
 * Bundles several unrelated helpers in one class, and the int type fixed by each constructor picks
 * which one an instance is. They are a fragment registry (no-argument constructor, type 5), a
 * bound-service holder (type 2), a document-tree file copier (Context constructor with any other
 * type), a policy fetch over HTTPS (type 3), an action-mode callback adapter (type 6) and a
 * diagnostic log reporter (type 7). The fields primary, store, data and helper hold different
 * objects per type, and every method casts them, so a method works only on an instance built by
 * the matching constructor. For type 3, run must come before fetchPolicy, because run opens the
 * connection that fetchPolicy reads and closeQuietly disconnects. For type 7, run checks the log
 * directory and then reports through reportEvent or reportCustomEvent, which read those same
 * fields.
 */
package app.diag;

import androidx.appcompat.view.SupportActionModeWrapper;

import agreement.AgreementUtils;

import app.update.BoundServiceConnection;

import androidx.collection.SimpleArrayMap;

import common.EventBuilder;

import app.lorrolio.support.DeviceTypeUtils;

import dradalia.util.SdkHelper;
import dradalia.util.ServiceConfig;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.appcompat.view.menu.MenuWrapperICS;
import androidx.core.internal.view.SupportMenu;

import policy.PolicyListener;

import security.SslContextHolder;

import requesttype.Directory;
import requesttype.Group;
import requesttype.RequestType;

import androidx.core.internal.view.SupportMenuItem;

import task.ClientTask;

import rallatro.util.RallaTroHelper;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DiagHelper implements ClientTask {
    /**
     * fetchPolicy returns this value on success and for any instance whose type is not 3; -61 is
     * the only failure value it produces.
     */
    public static final int STATE_IDLE = 0;
    /**
     * Set once by each constructor, to 5, 3, 6, 7 or the caller's value. run and fetchPolicy
     * switch on it to decide how the shared fields are cast.
     */
    public final int type;
    /**
     * Holds the added-fragment list (type 5), the log tag string (file copier), the
     * ActionMode.Callback (type 6), the ServiceConfig (type 7), the query parameter map (type 3),
     * or an empty string (type 2).
     */
    public Object primary;
    /**
     * Final, so it is fixed at construction: a HashMap of state managers (type 5), a Context
     * (types 2, 6, 7 and the file copier) or the SharedPreferences the policy is written to (type
     * 3).
     */
    public final Object store;
    /**
     * Holds the key-to-Bundle map (type 5), the ContentResolver (file copier), the report Bundle
     * carrying wifiOnly (type 7), the PolicyListener (type 3) or the list of action-mode wrappers
     * (type 6).
     */
    public Object data;
    /**
     * Holds the BoundServiceConnection (type 2), the UriFileCopier (file copier), the EventBuilder
     * (type 7), the menu cache (type 6), or for type 3 null until run stores the opened
     * HttpsURLConnection.
     */
    public Object helper;

    /**
     * Fragment-registry layout: primary is the ordered list used by addFragment and
     * getAddedFragments, store is read by getActiveFragments, and data is the bundle map used by
     * putBundleByKey.
     */
    public DiagHelper() {
        type = 5;
        this.primary = new ArrayList();
        this.store = new HashMap();
        this.data = new HashMap();
    }

    /**
     * Type 2 gets a BoundServiceConnection that is handed this object. Every other type value gets
     * the file-copier layout, which the copy, getPathUris and createDocument methods cast to.
     */
    public DiagHelper(Context context, int type) {
        this.type = type;
        switch (type) {
            case 2:
                this.primary = "";
                this.helper = new BoundServiceConnection(0, this);
                this.store = context;
                return;
            default:
                this.store = context;
                ContentResolver contentResolver = context.getContentResolver();
                this.data = contentResolver;
                // The isEmpty check on a non-empty literal always picks the RallaTro prefix, so
                // the tag always ends in the simple class name.
                String tag = (TextUtils.isEmpty("RallaTro.Backup") ? "MSDG[SmartSwitchFileShare]" : "RallaTro.Backup[SmartSwitchFileShare]").concat(DiagHelper.class.getSimpleName());
                // The copy methods, getPathUris and createDocument cast primary to String and use
                // it as their log tag.
                this.primary = tag;
                // The copier wraps the same resolver held in data, so copyUrisToDir reads through
                // copier.resolver while writes and deletes go through data.
                this.helper = new UriFileCopier(contentResolver);
                Log.i(tag, String.format(Locale.ENGLISH, "FileShareHelper versionName[%s], versionCode[%d]", new Object[]{"20220307_01", Integer.valueOf(3)}));
                return;
        }
    }

    /**
     * Type 7 keeps the config's own context in store, so buildEventObject and run use the same
     * Context that config.context points to.
     */
    public DiagHelper(ServiceConfig config, Bundle bundle, EventBuilder event) {
        this.type = 7;
        this.store = config.context;
        this.primary = config;
        this.data = bundle;
        this.helper = event;
    }

    /**
     * helper starts null; run replaces it with a connection, and closeQuietly checks for null
     * before disconnecting.
     */
    public DiagHelper(HashMap params, SharedPreferences preferences, PolicyListener listener) {
        this.type = 3;
        this.helper = null;
        this.primary = params;
        this.store = preferences;
        this.data = listener;
    }

    /**
     * data collects the SupportActionModeWrapper objects made by getMenuWrapper, and helper maps
     * each SupportMenu to its MenuWrapperICS so the platform menu is built once per menu.
     */
    public DiagHelper(Context context, ActionMode.Callback callback) {
        this.type = 6;
        this.store = context;
        this.primary = callback;
        this.data = new ArrayList();
        this.helper = new SimpleArrayMap(0);
    }

    /**
     * Deletes the file only when it exists. Success and failure are both only logged, so a failed
     * delete never reaches the caller.
     */
    public static void deleteZipFile(String zipPath) {
        File file = new File(zipPath);
        if (file.exists()) {
            if (file.delete()) {
                SdkHelper.logDebug("Removed zipFile : ".concat(zipPath));
            } else {
                SdkHelper.logDebug("Couldn't removed zipFile : ".concat(zipPath));
            }
        }
    }

    /**
     * Opens the zip read-only and puts its descriptor under "fileDescriptor". If opening fails,
     * null is stored under that key, so anyone reading it back must check for null, as
     * reportCustomEvent does.
     */
    public static void attachZipDescriptor(Bundle bundle, String zipPath) {
        ParcelFileDescriptor descriptor;
        try {
            descriptor = ParcelFileDescriptor.open(new File(zipPath), ParcelFileDescriptor.MODE_READ_ONLY);
            SdkHelper.logDebug("Zipping logs is completed");
            SdkHelper.logDebug("Zipped file size : " + descriptor.getStatSize());
        } catch (Exception e) {
            SdkHelper.logError(e.getMessage());
            descriptor = null;
        }
        bundle.putParcelable("fileDescriptor", descriptor);
    }

    /**
     * Zips the log directory into filesDir/zip/<currentTimeMillis>.zip and returns that path. An
     * empty or null logPath throws IOException("Not found"), and any zip failure is logged and
     * rethrown unchanged.
     */
    public static String zipLogs(Context context, String logPath) throws Exception {
        if (!TextUtils.isEmpty(logPath)) {
            try {
                String zipDir = context.getFilesDir().getAbsolutePath() + "/zip";
                // The result of mkdir is ignored: it is false when the directory already exists,
                // and zipping then goes on into it.
                new File(zipDir).mkdir();
                String zipName = System.currentTimeMillis() + ".zip";
                String zipPath = zipDir + "/" + zipName;
                RallaTroHelper.zipDirectory(logPath, zipPath);
                return zipPath;
            } catch (Exception e) {
                SdkHelper.logWarning("Zipping failure");
                SdkHelper.logWarning("Exception : " + e.getMessage());
                throw e;
            }
        } else {
            SdkHelper.logWarning("No Log Path, You have to set LogPath to report logs");
            throw new IOException("Not found");
        }
    }

    /**
     * Moves the file into the first URI found in the intent, with deleteSource set to true, so
     * each source file that copies is deleted. The count returned by copyFileToUri is dropped.
     */
    public void moveToFile(File file, Intent intent) throws IOException {
        ArrayList<Uri> pathUris = getPathUris(intent);
        if (!pathUris.isEmpty()) {
            copyFileToUri(file, pathUris.get(0), true);
            return;
        }
        throw new IllegalArgumentException("move can not find dstUri");
    }

    /**
     * Wraps the appcompat mode and item into platform types and forwards the click to the platform
     * callback. The item wrapper is new on each call, while the mode wrapper comes from
     * getMenuWrapper.
     */
    public boolean dispatchActionItem(androidx.appcompat.view.ActionMode actionMode, MenuItem menuItem) {
        return ((ActionMode.Callback) this.primary).onActionItemClicked(getMenuWrapper(actionMode), new MenuItemWrapperICS((Context) this.store, (SupportMenuItem) menuItem));
    }

    /**
     * Looks the SupportMenu up in the helper cache so repeated creates for the same menu pass the
     * same MenuWrapperICS to the callback, and builds and stores one on the first call.
     */
    public boolean dispatchCreateActionMode(androidx.appcompat.view.ActionMode actionMode, SupportMenu supportMenu) {
        Menu menu;
        SupportActionModeWrapper menuWrapper = getMenuWrapper(actionMode);
        SimpleArrayMap menus = (SimpleArrayMap) this.helper;
        Menu cachedMenu = (Menu) menus.get(supportMenu);
        if (cachedMenu == null) {
            menu = new MenuWrapperICS((Context) this.store, supportMenu);
            menus.put(supportMenu, menu);
        } else {
            menu = cachedMenu;
        }
        return ((ActionMode.Callback) this.primary).onCreateActionMode(menuWrapper, menu);
    }

    /**
     * Each quota is multiplied by 1024 before storage, so "oq-3g": 50 is stored as 51200. All
     * getInt and getString calls run while the editor chain is built, so one missing or mistyped
     * key throws before apply: nothing is written and the static paths below keep their old
     * values.
     */
    public void savePolicy(JSONObject policy) {
        try {
            ((SharedPreferences) this.store).edit().putInt("oq-3g", policy.getInt("oq-3g") * 1024).putInt("dq-3g", policy.getInt("dq-3g") * 1024).putInt("oq-w", policy.getInt("oq-w") * 1024).putInt("dq-w", policy.getInt("dq-w") * 1024).putString("dom", "https://" + policy.getString("dom")).putString("uri", policy.getString("uri")).putString("bat-uri", policy.getString("bat-uri")).putString("lgt", policy.getString("lgt")).putInt("rint", policy.getInt("rint")).putLong("policy_received_date", System.currentTimeMillis()).apply();
            Group.DLS.path = "https://" + policy.getString("dom");
            Directory.DLS_DIR.path = policy.getString("uri");
            Directory.DLS_DIR_BAT.path = policy.getString("bat-uri");
            RallaTroHelper.logDebugIfNotUser("dq-3g: " + (policy.getInt("dq-3g") * 1024) + ", dq-w: " + (policy.getInt("dq-w") * 1024) + ", oq-3g: " + (policy.getInt("oq-3g") * 1024) + ", oq-w: " + (policy.getInt("oq-w") * 1024));
        } catch (JSONException e) {
            RallaTroHelper.logLogwingError("Fail to save policy" + e.getMessage());
            RallaTroHelper.logDebugIfNotUser("[GetPolicyClient] " + e.getMessage());
        }
    }

    public void sendLogPath() {
        try {
            // The provider authority is "com.sec.android.log." plus the serviceId, and the
            // EventBuilder's logPath is sent as the argument of "update_path". Any failure,
            // including a null config or event, is only logged, so reportEvent goes on to
            // broadcast.
            String serviceId = ((ServiceConfig) this.primary).serviceId;
            ((Context) this.store).getContentResolver().call(Uri.parse("content://" + ("com.sec.android.log." + serviceId)), "update_path", (String) ((EventBuilder) this.helper).logPath, null);
        } catch (Exception e) {
            SdkHelper.logWarning("fail to send log path: " + e.getMessage());
        }
    }

    /**
     * A non-null bundle replaces the entry for key and returns the earlier one or null. A null
     * bundle removes the key and returns what was removed.
     */
    public Bundle putBundleByKey(Bundle bundle, String key) {
        if (bundle != null) {
            return (Bundle) ((HashMap) this.data).put(key, bundle);
        }
        return (Bundle) ((HashMap) this.data).remove(key);
    }

    /**
     * The contains check runs before the lock is taken, and a fragment already in the list throws
     * IllegalStateException instead of being added twice.
     */
    public void addFragment(Fragment fragment) {
        if (!((ArrayList) this.primary).contains(fragment)) {
            synchronized (((ArrayList) this.primary)) {
                ((ArrayList) this.primary).add(fragment);
            }
            return;
        }
        throw new IllegalStateException("Fragment already added: " + fragment);
    }

    /**
     * Needs run to have set helper first; if helper is null, the first getResponseCode throws and
     * the catch turns it into -61. Only the first line of the body is parsed as JSON. rc 1000
     * saves the policy, rc 1201 zeroes all four quotas, and any other rc yields -61.
     */
    @Override
    public int fetchPolicy() {
        switch (this.type) {
            case 3:
                int result = STATE_IDLE;
                boolean noDomainSaved = false;
                BufferedReader bufferedReader = null;
                try {
                    // A non-200 status sets -61 but does not stop reading. A body whose rc is 1000
                    // is still saved, while the method still returns -61.
                    if (((HttpsURLConnection) this.helper).getResponseCode() != HttpURLConnection.HTTP_OK) {
                        result = -61;
                        RallaTroHelper.logError("Fail to get Policy. Response code : " + ((HttpsURLConnection) this.helper).getResponseCode());
                    }
                    bufferedReader = new BufferedReader(new InputStreamReader(((HttpsURLConnection) this.helper).getInputStream()));
                    String line = bufferedReader.readLine();
                    RallaTroHelper.logDebugIfNotUser(line);
                    // A missing first line, which happens when the body is empty, makes this parse
                    // throw, and the catch turns it into -61.
                    JSONObject policy = new JSONObject(line);
                    int resultCode = policy.getInt("rc");
                    if (resultCode != 1000) {
                        // For 1201 the result keeps its earlier value: 0 after a 200 response, or
                        // -61 if the status check already failed.
                        if (resultCode == 1201) {
                            RallaTroHelper.logDebugWithPrefix("GetPolicyClient", "Result code : 1201, quota should be changed to zero");
                            ((SharedPreferences) this.store).edit().putInt("oq-3g", 0).putInt("dq-3g", 0).putInt("oq-w", 0).putInt("dq-w", 0).putLong("policy_received_date", System.currentTimeMillis()).apply();
                        } else {
                            result = -61;
                            RallaTroHelper.logLogwingError("Fail to get Policy; Invalid Message. Result code : " + resultCode);
                        }
                    } else {
                        RallaTroHelper.logDebugWithPrefix("GetPolicyClient", "Get Policy Success");
                        // An empty stored "lgt" means no policy with rc 1000 has been saved yet,
                        // because savePolicy writes it. The listener is therefore told TRUE only
                        // on that first save, and only when the new "lgt" is "rtb".
                        if (TextUtils.isEmpty(((SharedPreferences) this.store).getString("lgt", ""))) {
                            PolicyListener listener = (PolicyListener) this.data;
                            if (listener != null && policy.getString("lgt").equals("rtb")) {
                                listener.onResult(Boolean.TRUE);
                            }
                        }
                        savePolicy(policy);
                    }
                } catch (Exception unused) {
                    RallaTroHelper.logError("Fail to get Policy");
                    result = -61;
                } finally {
                    // Runs on success and on failure, closing the reader and then disconnecting
                    // the connection held in helper.
                    closeQuietly(bufferedReader);
                }
                // noDomainSaved is true when no domain has ever been saved.
                if (TextUtils.isEmpty(((SharedPreferences) this.store).getString("dom", ""))) {
                    noDomainSaved = true;
                }
                // keep the previous policy date when a policy was already stored
                if (result == -61 && !noDomainSaved) {
                    ((SharedPreferences) this.store).edit().putLong("policy_received_date", System.currentTimeMillis()).apply();
                }
                // When the result is -61 and a domain is stored, policy_received_date has just
                // been set to the current time, as a save would. With no stored domain, no date is
                // written on failure.
                return result;
            default:
                return STATE_IDLE;
        }
    }

    /**
     * Both steps sit in one try, and an IOException from either is swallowed; the reader is closed
     * before the connection.
     */
    public void closeQuietly(BufferedReader bufferedReader) {
        try {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            Object connection = this.helper;
            if (connection != null) {
                ((HttpsURLConnection) connection).disconnect();
            }
        } catch (IOException unused) {
        }
    }

    /**
     * Copies the intent's documents into file, keeping the sources. The list must hold the tree
     * URI followed by at least one document, or copyUrisToDir throws.
     */
    public void copyFromIntent(Intent intent, File file) {
        ArrayList<Uri> pathUris = getPathUris(intent);
        if (!pathUris.isEmpty()) {
            copyUrisToDir(pathUris, file, false);
            return;
        }
        throw new IllegalArgumentException("copy can not find srcUris");
    }

    /**
     * Copies file, or a whole directory tree, under the first URI in the intent without deleting
     * anything. The count returned is dropped.
     */
    public void copyToIntent(File file, Intent intent) throws IOException {
        ArrayList<Uri> pathUris = getPathUris(intent);
        if (!pathUris.isEmpty()) {
            copyFileToUri(file, pathUris.get(0), false);
            return;
        }
        throw new IllegalArgumentException("copy can not find dstUri");
    }

    /**
     * Mirrors a file or directory tree under the document at uri and returns how many regular
     * files copied. A folder with a.txt and sub/b.txt creates two folder documents and two file
     * documents, and returns 2. Folders are not counted, and an empty folder adds 0.
     */
    public int copyFileToUri(File file, Uri uri, boolean deleteSource) throws IOException {
        if (file == null || !file.exists()) {
            throw new IllegalArgumentException("copy invalid srcFile : " + file);
        }
        if (uri == null) {
            throw new IllegalArgumentException("copy invalid dstDirUri : " + uri);
        }
        int count = 0;
        if (file.isDirectory()) {
            // If creating the directory fails, dirUri is null, and the recursive calls then
            // throw on that null URI.
            Uri dirUri = createDocument(uri, file.getName(), "vnd.android.document/directory");
            File[] children = file.listFiles();
            // listFiles returns null when the directory cannot be read, and the count then stays 0
            // for this subtree.
            if (children != null) {
                int length = children.length;
                int total = 0;
                for (int i = 0; i < length; i++) {
                    total += copyFileToUri(children[i], dirUri, deleteSource);
                }
                count = total;
            }
        } else {
            Uri fileUri = createDocument(uri, file.getName(), null);
            String tag = (String) this.primary;
            // Checked after the destination document was already created, so a source that
            // vanished or is not a regular file leaves an empty document behind before the throw.
            if (!file.exists() || !file.isFile()) {
                throw new IllegalArgumentException("copyFileToFileUri not exist or not a File srcFile : " + file);
            }
            if (fileUri == null) {
                throw new IllegalArgumentException("copyFileToFileUri invalid dstFileUri : " + fileUri);
            }
            boolean copied;
            boolean deleted = false;
            // The stream is opened on the resolver kept in data. Errors from opening, copying or
            // closing the stream all land in the IOException handler.
            try (BufferedOutputStream stream = new BufferedOutputStream(((ContentResolver) this.data).openOutputStream(fileUri))) {
                copied = UriFileCopier.copyFile(file, stream);
                if (deleteSource && copied) {
                    try {
                        // The source is removed only when deletion was requested and copyFile
                        // returned true. The delete result goes only to the log and does not
                        // change the count.
                        deleted = file.delete();
                    } catch (SecurityException e) {
                        Log.w(tag, String.format(Locale.ENGLISH, "copyFileToFileUri delete SecurityException [%s]", file), e);
                    }
                }
            } catch (IOException e) {
                String message = String.format(Locale.ENGLISH, "copyFileToFileUri src[%s], dst[%s]", file, fileUri);
                Log.w(tag, message, e);
                // Rethrown with the source and destination in the message, and the original
                // exception kept as its cause.
                throw new IOException(message, e);
            }
            Log.i(tag, String.format(Locale.ENGLISH, "copyFileToFileUri src[%s], dst[%s], needDelSrc[%b], delRes[%b]", file, fileUri, Boolean.valueOf(deleteSource), Boolean.valueOf(deleted)));
            // A copy that returned false counts 0 but does not throw, so a recursive caller goes
            // on with the remaining children.
            count = copied ? 1 : 0;
        }
        return count;
    }

    /**
     * Returns the value mapped to globalType in the SparseIntArray cast from store. A key that is
     * missing throws IllegalStateException naming data.
     */
    public int getGlobalTypeIndex(int globalType) {
        SparseIntArray sparseIntArray = (SparseIntArray) this.store;
        int indexOfKey = sparseIntArray.indexOfKey(globalType);
        if (indexOfKey >= 0) {
            return sparseIntArray.valueAt(indexOfKey);
        }
        throw new IllegalStateException("requested global type " + globalType + " does not belong to the adapter:" + this.data);
    }

    /**
     * The list is read as one tree URI followed by the documents to copy, so fewer than two
     * entries throws. Each document lands at a path under file rebuilt from its document id. The
     * return value is the number of documents that copied.
     */
    public int copyUrisToDir(ArrayList<Uri> uris, File file, boolean deleteSource) {
        if (uris.size() < 2) {
            throw new IllegalArgumentException("copyUrisToDir unexpected srcUris : " + uris);
        }
        // A destination that does not exist yet is allowed; folders are made per file below with
        // mkdirs.
        if (file.exists() && file.isFile()) {
            throw new IllegalArgumentException("copyUrisToDir is already exist as file dstDir : " + file);
        }
        long beginTime = SystemClock.elapsedRealtime();
        // the first uri is the source tree, the rest are the documents inside it
        Uri treeUri = uris.get(0);
        List<Uri> documentUris = uris.subList(1, uris.size());
        Context context = (Context) this.store;
        // Accepts either form of the first URI: a document URI yields its own document id, and a
        // tree URI yields the tree's root document id.
        String treeDocumentId = DocumentsContract.isDocumentUri(context, treeUri) ? DocumentsContract.getDocumentId(treeUri) : DocumentsContract.getTreeDocumentId(treeUri);
        String absolutePath = file.getAbsolutePath();
        Locale locale = Locale.ENGLISH;
        String tag = (String) this.primary;
        Log.i(tag, String.format(locale, "copyUrisToDir src[%s] > dst[%s], needDelSrc[%b]", new Object[]{treeDocumentId, absolutePath, Boolean.valueOf(deleteSource)}));
        int count = 0;
        for (Uri documentUri : documentUris) {
            // URIs that are not document URIs are skipped without a log line and do not count.
            if (DocumentsContract.isDocumentUri(context, documentUri)) {
                // Replaces the first occurrence of the tree id with the destination path, read
                // literally, so no regex characters take effect. For a tree id "primary:Backup", a
                // document id "primary:Backup/photos/a.jpg" and a destination /data/x, the result
                // is /data/x/photos/a.jpg.
                File dstFile = new File(DocumentsContract.getDocumentId(documentUri).replaceFirst(Pattern.quote(treeDocumentId), Matcher.quoteReplacement(absolutePath)));
                // Compares canonical paths, so ids containing ".." or ids that do not start with
                // the tree id cannot write outside the destination. The throw stops the whole
                // loop, and files copied before it stay.
                if (!isInsideDir(file, dstFile)) {
                    throw new IllegalArgumentException("copyUriToFile dstFile is not under dstDir : " + dstFile);
                }
                long startTime = SystemClock.elapsedRealtime();
                if (dstFile.exists() && dstFile.isDirectory()) {
                    throw new IllegalArgumentException("copyUriToFile is already exist as directory dstDir : " + dstFile);
                }
                if (!DocumentsContract.isDocumentUri(context, documentUri)) {
                    throw new IllegalArgumentException("copyUriToFile srcUri is not a DocumentUri : " + documentUri);
                }
                File parentFile = dstFile.getParentFile();
                // Missing parent folders are created on demand. The result of mkdirs is not
                // checked, and a failure shows up as an IOException when the output stream opens.
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                UriFileCopier copier = (UriFileCopier) this.helper;
                boolean copied = false;
                try {
                    try (BufferedInputStream inputStream = new BufferedInputStream(copier.resolver.openInputStream(documentUri));
                         BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(dstFile))) {
                        UriFileCopier.copyStream(inputStream, outputStream);
                        copied = true;
                    }
                } catch (IOException e) {
                    Log.w(UriFileCopier.TAG, String.format("cpUriToFile srcUri[%s], dstFile[%s]", documentUri, dstFile), e);
                } finally {
                    // drop an empty destination left by a failed copy
                    if (!copied && dstFile.length() <= 0L) {
                        dstFile.delete();
                        Log.w(UriFileCopier.TAG, String.format(Locale.ENGLISH, "cpUriToFile seems not a files srcUri[%s]", documentUri));
                    }
                }
                Log.v(UriFileCopier.TAG, String.format(Locale.ENGLISH, "cpUriToFile result[%s], srcUri[%s], dstFile[%s][%s]", Boolean.valueOf(copied), documentUri, dstFile, Long.valueOf(dstFile.length())));
                boolean deleted;
                // Sources are deleted only after their own copy succeeded. A FileNotFoundException
                // from the provider is logged as a failed delete and does not stop the loop.
                if (deleteSource && copied) {
                    try {
                        deleted = DocumentsContract.deleteDocument((ContentResolver) this.data, documentUri);
                    } catch (FileNotFoundException e) {
                        Log.w(tag, String.format(Locale.ENGLISH, "copyUriToFile delete FileNotFoundException [%s]", documentUri), e);
                        deleted = false;
                    }
                } else {
                    deleted = false;
                }
                Log.i(tag, String.format(Locale.ENGLISH, "copyUriToFile file srcUri[%s] > dstFile[%s], copyRes[%b], delRes[%b], time[%d]", documentUri, dstFile, Boolean.valueOf(copied), Boolean.valueOf(deleted), Long.valueOf(SystemClock.elapsedRealtime() - startTime)));
                // Adds 1 per document that copied; skipped URIs and failed copies add nothing.
                count += copied ? 1 : 0;
            }
        }
        Log.i(tag, String.format(locale, "copyUrisToDir done copied[%d], deleted[%d], time[%d]", new Object[]{Integer.valueOf(count), Integer.valueOf(0), Long.valueOf(SystemClock.elapsedRealtime() - beginTime)}));
        return count;
    }

    /**
     * Treats target as inside dir only when its canonical path starts with dir's canonical path
     * plus a separator. So /data/xy/f is not inside /data/x, and dir itself is not inside itself.
     * An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File target) {
        try {
            String base = dir.getCanonicalPath();
            // The separator is added only when the canonical path lacks one, so a root path such
            // as "/" does not become "//".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns null when the provider reports FileNotFoundException, and also passes through a null
     * returned by the provider. In copyFileToUri a null for a file throws, while a null for a
     * folder makes each child's copy throw.
     */
    public Uri createDocument(Uri parentUri, String displayName, String mimeType) {
        Uri documentUri;
        try {
            documentUri = DocumentsContract.createDocument((ContentResolver) this.data, parentUri, mimeType, displayName);
        } catch (FileNotFoundException e) {
            Log.e((String) this.primary, "createFile : " + displayName, e);
            documentUri = null;
        }
        Log.i((String) this.primary, String.format("createFile : %s, Document Uri : %s, Created directory Uri : %s", displayName, parentUri, documentUri));
        return documentUri;
    }

    /**
     * Legacy report path, used when the agent version is 1. config and event are checked here, but
     * sendLogPath and buildErrorIntent read primary, helper and data instead, and run passes those
     * same objects. Any exception returns false.
     */
    public boolean reportEvent(Context context, ServiceConfig config, EventBuilder event) {
        try {
            boolean configValid;
            // A serviceId that is missing blocks the report before the agreement is checked.
            if (TextUtils.isEmpty(config.serviceId)) {
                SdkHelper.logWarning("Service ID has to be set");
                configValid = false;
            } else if (config.isAgreed()) {
                configValid = true;
            } else {
                SdkHelper.logWarning("You have to agree to terms and conditions");
                configValid = false;
            }
            if (!configValid) {
                SdkHelper.logWarning("Invalid DradaLiaConfiguration");
                return false;
            }
            // resultCode is required and becomes the "ResultCode" extra of the broadcast.
            if (TextUtils.isEmpty((String) event.resultCode)) {
                SdkHelper.logWarning("No Result code - you have to set");
                SdkHelper.logWarning("Invalid EventBuilder");
                return false;
            }
            SdkHelper.logDebug("Valid EventBuilder");
            // The log path goes to the provider before the broadcast, so the receiver can already
            // know where the logs are.
            sendLogPath();
            context.sendBroadcast(buildErrorIntent(context, config, event));
            SdkHelper.logDebug("Report your logs");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Report path used when the agent version is 2. It builds and validates the event bundle, zips
     * the logs, hands the zip descriptor to the agent through a content-provider call, then closes
     * the descriptor and removes the zip. Any exception returns false.
     */
    public boolean reportCustomEvent(Context context, ServiceConfig config, EventBuilder event, Bundle bundle) {
        try {
            if (config == null) {
                SdkHelper.logWarning("No Configuration");
                SdkHelper.logWarning("You have to set DradaLiaConfiguration");
                return false;
            }
            // buildEventObject returns null when building fails, and that is reported here as "No
            // EventObject".
            Bundle eventObject = buildEventObject(config, event);
            if (eventObject == null) {
                SdkHelper.logWarning("No EventObject");
                return false;
            }
            // The caller's bundle, which is data when run calls this, must pass the same
            // validation as the generated event bundle.
            if (!DeviceTypeUtils.validateServiceBundle(bundle)) {
                SdkHelper.logWarning("Invalid SR object");
                return false;
            }
            if (!DeviceTypeUtils.validateServiceBundle(eventObject)) {
                SdkHelper.logWarning("Invalid ER object");
                return false;
            }
            SdkHelper.logInfo("Valid SR, ER object");
            SdkHelper.logInfo("Report your logs");
            SdkHelper.logInfo("networkMode : " + bundle.getBoolean("wifiOnly", true));
            // wifiOnly defaults to true when the caller's bundle lacks it, matching the default
            // that buildErrorIntent uses.
            eventObject.putBoolean("wifiOnly", bundle.getBoolean("wifiOnly", true));
            // zipLogs throws on an empty log path, and the catch below then returns false.
            String zipPath = zipLogs(context, (String) event.logPath);
            // The descriptor may be stored as null when the zip cannot be opened, and the provider
            // call still goes ahead with that bundle.
            attachZipDescriptor(eventObject, zipPath);
            AgreementUtils.checkResponse(context.getContentResolver().call(AgreementUtils.CONTENT_URI, "event_report", "eventReport", eventObject));
            // The agent has its own copy of the descriptor by now, so this one is closed.
            ParcelFileDescriptor descriptor = eventObject.getParcelable("fileDescriptor");
            // Closing the descriptor and removing the zip come after the provider call, so they
            // run only when every earlier step returned normally.
            if (descriptor != null)
                descriptor.close();
            if (!zipPath.isEmpty()) {
                deleteZipFile(zipPath);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The wrapped mode of a cached wrapper is package-private in appcompat, so no wrapper is found
     * again and each call adds a new one. The list only grows.
     */
    public SupportActionModeWrapper getMenuWrapper(androidx.appcompat.view.ActionMode actionMode) {
        // The wrapper list lives in data, and the loop reads each entry without matching it
        // against actionMode.
        ArrayList wrappers = (ArrayList) this.data;
        int size = wrappers.size();
        for (int i = 0; i < size; i++) {
            SupportActionModeWrapper wrapper = (SupportActionModeWrapper) wrappers.get(i);
        }
        SupportActionModeWrapper newWrapper = new SupportActionModeWrapper((Context) this.store, actionMode);
        wrappers.add(newWrapper);
        return newWrapper;
    }

    /**
     * Collects the non-null values of the store map into a new list, in HashMap iteration order
     * rather than insertion order.
     */
    public ArrayList getActiveFragments() {
        ArrayList active = new ArrayList();
        for (Object stateManager : ((HashMap) this.store).values()) {
            if (stateManager != null) {
                active.add(stateManager);
            }
        }
        return active;
    }

    /**
     * Type 3 only prepares the connection, and the request is sent when fetchPolicy first asks for
     * the response code. Any other type runs the log report, which expects the type 7 layout with
     * a Context in store, an EventBuilder in helper, a ServiceConfig in primary and a Bundle in
     * data.
     */
    @Override
    public void run() {
        switch (this.type) {
            case 3:
                HashMap params = (HashMap) this.primary;
                try {
                    // Every map entry becomes a query parameter, in HashMap key order. A value
                    // that is not a String throws ClassCastException before the connection is
                    // made, so helper stays as it was and fetchPolicy then returns -61.
                    Uri.Builder uriBuilder = Uri.parse(RequestType.GET_POLICY.getPath()).buildUpon();
                    for (String key : (Set<String>) params.keySet()) {
                        uriBuilder.appendQueryParameter(key, (String) params.get(key));
                    }
                    String uriString = uriBuilder.build().toString();
                    URL url = new URL(uriString);
                    // The connection is kept in helper for fetchPolicy and closeQuietly. It uses
                    // the shared SSLContext socket factory, a GET request and a 3000 ms connect
                    // timeout.
                    this.helper = (HttpsURLConnection) url.openConnection();
                    ((HttpsURLConnection) this.helper).setSSLSocketFactory(((SSLContext) SslContextHolder.INSTANCE.context).getSocketFactory());
                    ((HttpsURLConnection) this.helper).setRequestMethod("GET");
                    ((HttpsURLConnection) this.helper).setConnectTimeout(3000);
                } catch (Exception e) {
                    RallaTroHelper.logError("Fail to get Policy");
                }
                return;
            default:
                // Every type other than 3 reaches this branch, and the casts below fail for
                // layouts other than type 7; the exception is caught and only logged.
                Context context = (Context) this.store;
                EventBuilder event = (EventBuilder) this.helper;
                try {
                    // Each early return below ends the run quietly, leaving only a warning in the
                    // log.
                    if (AgreementUtils.isDisabled()) {
                        return;
                    }
                    String logPath = (String) event.logPath;
                    if (TextUtils.isEmpty(logPath)) {
                        SdkHelper.logWarning("You have to properly set LogPath");
                        return;
                    }
                    // logPath must name an existing directory with at least one entry; otherwise
                    // nothing is zipped or reported.
                    File logDir = new File(logPath);
                    if (!logDir.isDirectory()) {
                        SdkHelper.logWarning("You have to properly set LogPath");
                        return;
                    }
                    File[] listFiles = logDir.listFiles();
                    if (listFiles == null || listFiles.length < 1) {
                        SdkHelper.logWarning("You have to properly set LogPath");
                        return;
                    }
                    // 0: agent missing, 1: legacy broadcast, 2: content provider report
                    int dmaVersion = AgreementUtils.getDmaVersion(context);
                    boolean reported;
                    // Version 1 reports through a broadcast via reportEvent. Version 2 reports
                    // through the content provider via reportCustomEvent, with data as the caller
                    // bundle. Any other value, 0 included, reports nothing.
                    if (dmaVersion == 0) {
                        SdkHelper.logWarning("not installed");
                        reported = false;
                    } else if (dmaVersion == 1) {
                        SdkHelper.logDebug("LEGACY DMA");
                        reported = reportEvent(context, (ServiceConfig) this.primary, event);
                    } else if (dmaVersion == 2) {
                        reported = reportCustomEvent(context, (ServiceConfig) this.primary, event, (Bundle) this.data);
                    } else {
                        SdkHelper.logWarning("Exceptional case");
                        SdkHelper.logWarning("customEventReport is aborted");
                        reported = false;
                    }
                    // A failed report is only logged; run returns nothing and retries nothing.
                    if (!reported) {
                        SdkHelper.logWarning("failed to customEventReport");
                    }
                    return;
                } catch (Exception e2) {
                    SdkHelper.logWarning("failed to customEventReport" + e2);
                    return;
                }
        }
    }

    /**
     * An empty list returns the shared immutable empty list, and otherwise a copy taken under the
     * lock, so callers may iterate it while addFragment runs.
     */
    public List getAddedFragments() {
        if (((ArrayList) this.primary).isEmpty()) {
            return Collections.emptyList();
        }
        synchronized (((ArrayList) this.primary)) {
            return new ArrayList((ArrayList) this.primary);
        }
    }

    /**
     * URIs come from the "SAVE_PATH_URIS" string list. When that list is missing or empty, they
     * come from the JSON file named by "SAVE_URIS_FILE", whose "dataList" objects each give a
     * "docUri". Order is kept, and copyUrisToDir relies on the first entry being the tree.
     */
    public ArrayList getPathUris(Intent intent) {
        ArrayList<String> uriStrings = intent.getStringArrayListExtra("SAVE_PATH_URIS");
        String tag = (String) this.primary;
        if (uriStrings == null || uriStrings.isEmpty()) {
            String urisFile = intent.getStringExtra("SAVE_URIS_FILE");
            if (urisFile != null) {
                uriStrings = new ArrayList<>();
                try {
                    // A file that cannot be read or parsed is only logged, leaving the list empty
                    // so the check below throws.
                    JSONArray dataList = new JSONObject(((UriFileCopier) this.helper).readText(Uri.parse(urisFile))).getJSONArray("dataList");
                    for (int i = 0; i < dataList.length(); i++) {
                        // Entries are read one at a time, so a bad entry is skipped:
                        // {"dataList":[{"docUri":A},{"name":B}]} yields only [A].
                        try {
                            uriStrings.add(dataList.getJSONObject(i).getString("docUri"));
                        } catch (Exception e) {
                            Log.e(tag, "getPathUris", e);
                        }
                    }
                } catch (Exception e2) {
                    Log.e(tag, "getPathUris", e2);
                }
            }
        }
        if (uriStrings == null || uriStrings.isEmpty()) {
            throw new IllegalArgumentException("getPathUris can't find uri info");
        }
        ArrayList<Uri> uris = new ArrayList<>(uriStrings.size());
        // Each string is parsed as is, and strings that are not valid URIs are not filtered out
        // here.
        for (String uriString : uriStrings) {
            uris.add(Uri.parse(uriString));
            Log.v(tag, "getPathUris [" + uriString + "]");
        }
        Log.i(tag, String.format("getPathUris [%d]", Integer.valueOf(uris.size())));
        return uris;
    }

    /**
     * Builds the bundle that reportCustomEvent sends: service identity, resultCode as "errorCode",
     * agreement type, fixed SDK version fields, a foreground flag, memory and storage. Several
     * keys are sent as empty strings. Any exception makes the method return null.
     */
    public Bundle buildEventObject(ServiceConfig config, EventBuilder event) {
        String sdkVersion = "";
        Bundle bundle = new Bundle();
        try {
            bundle.putString("serviceId", config.serviceId);
            bundle.putString("serviceVersion", config.serviceVersion);
            bundle.putString("serviceDefinedKey", "");
            bundle.putString("errorCode", (String) event.resultCode);
            bundle.putString("errorDesc", "");
            bundle.putString("relayClientVersion", "");
            bundle.putString("relayClientType", "");
            bundle.putString("extension", "");
            bundle.putString("deviceId", "");
            // With agent version 1 the agreement comes from agreeInfo.value, and otherwise from
            // agreeType.
            bundle.putString("serviceAgreeType", AgreementUtils.getDmaVersion(config.context) == 1 ? (String) config.agreeInfo.value : config.agreeType);
            try {
                sdkVersion = String.valueOf(605079);
            } catch (Exception unused) {
            }
            bundle.putString("sdkVersion", sdkVersion);
            Context context = (Context) this.store;
            // FOREGROUND is "Yes" only when a running process named after this package has
            // foreground importance, and "No" when the loop runs out. A null process list throws,
            // and the method then returns null.
            Iterator<ActivityManager.RunningAppProcessInfo> it = context.getSystemService(ActivityManager.class).getRunningAppProcesses().iterator();
            String foreground;
            while (true) {
                if (!it.hasNext()) {
                    foreground = "No";
                    break;
                }
                ActivityManager.RunningAppProcessInfo process = it.next();
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.processName.equals(context.getPackageName())) {
                    foreground = "Yes";
                    break;
                }
            }
            bundle.putString("FOREGROUND", foreground);
            bundle.putString("sdkType", "S");
            JSONObject jSONObject = new JSONObject();
            try {
                // A JSON failure here leaves the memory object partly filled but still stored, so
                // the bundle is still returned.
                jSONObject.put("VM", EventBuilder.getVmMemory());
                jSONObject.put("NATIVE", EventBuilder.getNativeMemory());
                SdkHelper.logDebug(jSONObject.toString());
            } catch (JSONException e) {
            }
            bundle.putString("memory", jSONObject.toString());
            bundle.putString("storage", EventBuilder.getStorage().toString());
            SdkHelper.logDebug("Generated EventObject");
            return bundle;
        } catch (Exception e2) {
            // Any failure above discards the partly filled bundle, and reportCustomEvent treats
            // the null as "No EventObject".
            bundle = null;
        }
        return bundle;
    }

    /**
     * Apps running under the system uid, 1000, use the V2 action; all others use the APP action.
     * The payload is nested as DradaLia, then CFailLogUpload, then Ext.
     */
    public Intent buildErrorIntent(Context context, ServiceConfig config, EventBuilder event) {
        Intent intent;
        JSONObject description = new JSONObject();
        // Process.SYSTEM_UID is 1000, so only apps running as the system user get the V2 action.
        if (context.getApplicationInfo().uid == Process.SYSTEM_UID) {
            intent = new Intent("com.sec.android.diagmonagent.intent.REPORT_ERROR_V2");
        } else {
            intent = new Intent("com.sec.android.diagmonagent.intent.REPORT_ERROR_APP");
        }
        Bundle bundle = new Bundle();
        // setFlags below replaces all flags with this same one, so the intent ends up with exactly
        // this flag.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        bundle.putBundle("DradaLia", new Bundle());
        bundle.getBundle("DradaLia").putBundle("CFailLogUpload", new Bundle());
        bundle.getBundle("DradaLia").getBundle("CFailLogUpload").putString("ServiceID", config.serviceId);
        bundle.getBundle("DradaLia").getBundle("CFailLogUpload").putBundle("Ext", new Bundle());
        bundle.getBundle("DradaLia").getBundle("CFailLogUpload").getBundle("Ext").putString("ClientV", DeviceTypeUtils.getVersionName(context));
        if (!TextUtils.isEmpty("")) {
            bundle.getBundle("DradaLia").getBundle("CFailLogUpload").getBundle("Ext").putString("RelayClient", "");
        }
        if (!TextUtils.isEmpty("")) {
            bundle.getBundle("DradaLia").getBundle("CFailLogUpload").getBundle("Ext").putString("RelayClientV", "");
        }
        // The nested Ext bundle gets fixed values for UiMode plus the event's resultCode.
        // Description carries a JSON string with SasdkV, SdkV, TrackingID and Description.
        bundle.getBundle("DradaLia").getBundle("CFailLogUpload").getBundle("Ext").putString("UiMode", "0");
        bundle.getBundle("DradaLia").getBundle("CFailLogUpload").getBundle("Ext").putString("ResultCode", (String) event.resultCode);
        if (!TextUtils.isEmpty("")) {
            bundle.getBundle("DradaLia").getBundle("CFailLogUpload").getBundle("Ext").putString("EventID", "");
        }
        try {
            description.put("SasdkV", "6.05.079");
            String sdkVersion = "";
            try {
                sdkVersion = String.valueOf(605079);
            } catch (Exception unused) {
            }
            description.put("SdkV", sdkVersion);
            description.put("TrackingID", "");
            description.put("Description", "");
        } catch (JSONException e) {
            SdkHelper.logError(e.getMessage());
        }
        bundle.getBundle("DradaLia").getBundle("CFailLogUpload").getBundle("Ext").putString("Description", description.toString());
        // data must be a Bundle; a missing wifiOnly counts as true and yields "1". A null data
        // throws, and reportEvent turns that into false.
        if (((Bundle) this.data).getBoolean("wifiOnly", true)) {
            bundle.getBundle("DradaLia").getBundle("CFailLogUpload").getBundle("Ext").putString("WifiOnlyFeature", "1");
        } else {
            bundle.getBundle("DradaLia").getBundle("CFailLogUpload").getBundle("Ext").putString("WifiOnlyFeature", "0");
        }
        // The whole DradaLia bundle travels under the single extra "uploadMO".
        intent.putExtra("uploadMO", bundle);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        SdkHelper.logInfo("EventObject is generated");
        return intent;
    }

    /**
     * Copies the intent's documents into file and deletes each source document whose copy
     * succeeded. The list must hold the tree URI followed by at least one document.
     */
    public void moveFromIntentToDir(Intent intent, File file) {
        ArrayList<Uri> pathUris = getPathUris(intent);
        if (!pathUris.isEmpty()) {
            copyUrisToDir(pathUris, file, true);
            return;
        }
        throw new IllegalArgumentException("move can not find srcUris");
    }
}
