package com.samsung.android.app.rallatro.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.DocumentsContract;

import app.rallatro.backup.BackupCrypto;
import app.rallatro.backup.BackupItemStore;
import app.rallatro.backup.BackupParser;
import app.rallatro.backup.RallaTroItem;
import app.rallatro.backup.TaskXmlWriter;
import app.rallatro.util.CocktailBarHelper;
import app.task.items.EdgeItem;
import app.task.items.ExecutableItem;
import app.task.items.LauncherItem;
import app.task.items.RallaTroDbHelper;
import app.task.items.ShortcutInfoItem;
import app.task.items.SpecialItem;

import backupapp.BackupFolderProvider;

import com.samsung.android.app.rallatro.R;
import com.samsung.android.app.rallatro.TestDevice;
import com.samsung.android.app.rallatro.edgepanel.RallaTroPanelProvider;
import com.samsung.android.app.rallatro.edgepanel.TaskPanelContainer;
import com.samsung.android.cocktailbar.SemCocktailBarManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Drives the backup receiver as the maker's backup app does: request broadcasts and a document folder. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    private static final String BACKUP = "com.samsung.android.intent.action.REQUEST_BACKUP_EDGESCREEN_RALLATRO_SETTING";
    private static final String RESTORE = "com.samsung.android.intent.action.REQUEST_RESTORE_EDGESCREEN_RALLATRO_SETTING";
    private static final String AUTHORITY = "backupapp.documents";
    /**
     * Notes is installed with an executable number and Maps without one, so both kinds of task can
     * be seeded.
     */
    private static final String NOTES = "com.example.notes";
    private static final String MAPS = "com.example.maps";

    private Application app;
    private File folder;

    @Before
    public void setUp() {
        app = TestDevice.register();
        TestDevice.installApp(NOTES, NOTES + ".Main", "Notes", "1");
        TestDevice.installApp(MAPS, MAPS + ".Main", "Maps", null);
        // The app keeps these across requests; each test is a fresh device.
        BackupItemStore.instance = null;
        RallaTroBRReceiver.worker = null;
        // The backup app's folder, served by its documents provider.
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.name = BackupFolderProvider.class.getName();
        info.packageName = app.getPackageName();
        info.exported = true;
        info.grantUriPermissions = true;
        // Document providers are protected by MANAGE_DOCUMENTS for both reading and writing.
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(BackupFolderProvider.class).create(info);
        shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(new ComponentName(app, BackupFolderProvider.class), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // Document ids are this folder's absolute file paths; see folderUris.
        folder = new File(app.getCacheDir(), "backup-app");
        folder.mkdirs();
    }

    @Test
    public void backupWritesEncryptedTasksAndColumnsIntoTheFolder() throws Exception {
        seedTasks();
        // ACTION 0 asks for the backup itself. 2 cancels it, and 1 is answered with a failure.
        app.sendBroadcast(request(BACKUP, 0, folderUris(false)));
        Intent response = awaitResponse();

        assertEquals("com.samsung.android.intent.action.RESPONSE_BACKUP_EDGESCREEN_RALLATRO_SETTING", response.getAction());
        assertEquals(0, response.getIntExtra("RESULT", -1));
        assertEquals("backup-app", response.getStringExtra("SOURCE"));
        byte[] encrypted = Files.readAllBytes(new File(folder, "encrypt_rallatro.xml").toPath());
        // Read as ISO-8859-1 so every byte maps to one char. The plain XML's tag name must not
        // show in the ciphertext.
        assertFalse(new String(encrypted, "ISO-8859-1").contains("rallatro"));
        List<String> items = new ArrayList<>();
        for (RallaTroItem item : decrypt(encrypted)) {
            items.add(item.position + ":" + item.type + ":" + item.packageName + ":" + item.appId + ":" + item.label);
        }
        // Each entry reads position:type:package:appId:label. The type-10000 entry comes first,
        // and its position, 3, equals the three columns that seedTasks stores. The four tasks
        // follow in slot order.
        assertEquals(Arrays.asList("3:10000:::", "0:1:" + NOTES + ":executable://" + NOTES + "/1:", "1:4:::",
                "2:3:" + MAPS + "::Home", "3:5:" + app.getPackageName() + ":compose:"), items);
    }

    @Test
    public void restoreReplacesTasksAndColumnsAndRefreshesThePanel() throws Exception {
        seedTasks();
        TaskPanelContainer panel = TestDevice.showPanel();
        // The panel's first start set its default column count; the tasks as the shown panel keeps them.
        app.getSharedPreferences("pref", 0).edit().putInt("task_edge_column_number", 3).apply();
        List<String> backedUp = storedTasks();
        app.sendBroadcast(request(BACKUP, 0, folderUris(false)));
        awaitResponse();
        // One special item and one column replace the backed-up state, so the restore has
        // something to undo.
        RallaTroDbHelper.deleteAllItems(app);
        RallaTroDbHelper.getInstance().updateItem(app, 0, new SpecialItem(app, 0, 2));
        app.getSharedPreferences("pref", 0).edit().putInt("task_edge_column_number", 1).apply();
        CocktailBarHelper.updatePanel(app);
        TestDevice.settle();
        assertFalse(TestDevice.cellLabels(panel).contains("Home"));
        // Cleared so that lastResponse finds the restore's answer, not the backup's.
        shadowOf(app).clearBroadcastIntents();

        app.sendBroadcast(request(RESTORE, 0, folderUris(true)));
        Intent response = awaitResponse();

        assertEquals("com.samsung.android.intent.action.RESPONSE_RESTORE_EDGESCREEN_RALLATRO_SETTING", response.getAction());
        assertEquals(0, response.getIntExtra("RESULT", -1));
        // The backup's column count of 3 comes back over the 1 set above.
        assertEquals(3, app.getSharedPreferences("pref", 0).getInt("task_edge_column_number", 0));
        assertEquals(backedUp, storedTasks());
        // Slot 2 held the Maps launcher item labelled Home.
        assertEquals("Home", TestDevice.cellLabels(panel).get(2));
    }

    @Test
    public void aRestoreThatLeavesOutTasksOfRemovedAppsTellsItOnce() throws Exception {
        seedTasks();
        TestDevice.showPanel();
        app.sendBroadcast(request(BACKUP, 0, folderUris(false)));
        awaitResponse();
        File backup = new File(folder, "encrypt_rallatro.xml");
        byte[] backedUp = Files.readAllBytes(backup.toPath());
        // Once Maps is gone, its Home task has no app to point to.
        shadowOf(app.getPackageManager()).removePackage(MAPS);
        app.sendBroadcast(request(RESTORE, 0, folderUris(true)));
        awaitResponse();
        // The toast is checked only after the panel has been closed and shown again.
        resumePanel();
        assertEquals(app.getString(R.string.task_edge_item_deleted), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // The restore takes the backup's files out of the folder.
        Files.write(backup.toPath(), backedUp);
        app.sendBroadcast(request(RESTORE, 0, folderUris(true)));
        awaitResponse();
        resumePanel();
        // Restoring with the same app missing a second time shows no second toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * Closes the first cocktail id the host holds for the provider, then shows the panel again. It
     * throws if the host holds none.
     */
    private void resumePanel() {
        SemCocktailBarManager host = SemCocktailBarManager.getInstance(app);
        host.closeCocktail(host.getCocktailIds(new ComponentName(app, RallaTroPanelProvider.class))[0]);
        CocktailBarHelper.showPanel(app);
        TestDevice.settle();
    }

    @Test
    public void cancelStopsARunningBackup() throws Exception {
        seedTasks();
        // Holding the store's lock keeps the worker inside its run until the cancel has arrived.
        synchronized (BackupItemStore.class) {
            // As on a device, each broadcast reaches a new receiver.
            new RallaTroBRReceiver().onReceive(app, request(BACKUP, 0, folderUris(false)));
            Thread worker = RallaTroBRReceiver.worker;
            // Waits until the worker has set busy and is blocked on the store's lock. If the
            // worker ends first, the loop stops and the assertion below fails.
            while (worker.isAlive() && (!RallaTroBRReceiver.worker.busy || worker.getState() != Thread.State.BLOCKED)) {
                Thread.sleep(5);
            }
            assertEquals(Thread.State.BLOCKED, worker.getState());
            // ACTION 2 is the cancel. Idling the main looper delivers what it posts while the
            // worker is still held.
            new RallaTroBRReceiver().onReceive(app, request(BACKUP, 2, folderUris(false)));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Leaving the lock lets the worker go on. After the cancel it sends no response and writes
        // no file.
        Intent response = awaitResponse();

        assertNull(response);
        assertFalse(new File(folder, "encrypt_rallatro.xml").exists());
    }

    @Test
    public void aCancelledRestoreKeepsTheTasks() throws Exception {
        seedTasks();
        List<String> tasks = storedTasks();
        // A backup that holds only the columns entry and no tasks.
        RallaTroItem columns = new RallaTroItem();
        columns.reset();
        columns.type = 10000;
        TaskXmlWriter writer = new TaskXmlWriter();
        writer.tasks = new ArrayList<>(Arrays.asList(columns));
        // What the worker does once the cancel has cleared busy.
        BackupItemStore.getInstance(app).importItems(false, writer.writeXml(app.getCacheDir().getPath()));

        // Importing a backup with no tasks leaves the stored rows as they were.
        assertEquals(tasks, storedTasks());
    }

    @Test
    public void failedEncryptionOrDecryptionThrows() throws Exception {
        String dir = app.getCacheDir().getPath();
        File plain = new File(dir, "plain.xml");
        Files.write(plain.toPath(), "<rallatro></rallatro>".getBytes("UTF-8"));
        // The same session key the requests carry, which decrypt below also uses as the password.
        BackupCrypto.setPassword("session-key");
        File encrypted = BackupCrypto.encryptFile(plain, dir + "/encrypt_rallatro.xml", 1);
        // A backup cut short: its last cipher block is incomplete.
        byte[] bytes = Files.readAllBytes(encrypted.toPath());
        // Dropping one byte leaves the ciphertext length short of a whole 16-byte block.
        Files.write(encrypted.toPath(), Arrays.copyOf(bytes, bytes.length - 1));

        assertThrows(IOException.class, () -> BackupCrypto.decryptFile(1, dir));
        // A folder can't be read as the file to encrypt.
        assertThrows(IOException.class, () -> BackupCrypto.encryptFile(app.getCacheDir(), dir + "/encrypt_rallatro.xml", 1));
    }

    @Test
    public void otherActionAnswersFailure() throws Exception {
        // ACTION 1 is neither the backup (0) nor the cancel (2). It is answered with RESULT 1 and
        // ERR_CODE 3, and nothing is written.
        app.sendBroadcast(request(BACKUP, 1, folderUris(false)));
        Intent response = awaitResponse();

        assertEquals(1, response.getIntExtra("RESULT", -1));
        assertEquals(3, response.getIntExtra("ERR_CODE", -1));
        assertFalse(new File(folder, "encrypt_rallatro.xml").exists());
    }

    /** One task of each type, as the panel's settings store them, and three columns. */
    private void seedTasks() {
        app.getSharedPreferences("pref", 0).edit().putInt("task_edge_column_number", 3).apply();
        String home = new Intent(Intent.ACTION_VIEW).setComponent(new ComponentName(MAPS, MAPS + ".Main")).toUri(0);
        EdgeItem[] items = {new ExecutableItem(app, 0, "executable://" + NOTES + "/1", NOTES, NOTES + ".Main", 0, 0, 0),
                new SpecialItem(app, 1, 1), new LauncherItem(app, 2, MAPS, "Home", home, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)),
                new ShortcutInfoItem(app, 3, "compose", app.getPackageName())};
        for (EdgeItem item : items) {
            RallaTroDbHelper.getInstance().updateItem(app, item.position, item);
        }
    }

    /**
     * One string per row, with the columns in a fixed order joined by '|', so that lists compare
     * row by row in cursor order.
     */
    private List<String> storedTasks() {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = RallaTroDbHelper.getInstance().getAllRallaTro(app)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (String column : new String[]{"pos", "type", "component", "appid", "pkg", "labelid", "intent", "label"}) {
                    // A restored row without a package holds "" where the stored one held null.
                    row.append(Objects.toString(cursor.getString(cursor.getColumnIndexOrThrow(column)), "")).append('|');
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** Backup: the folder to write into. Restore: the folder's tree, then each document in it. */
    private ArrayList<String> folderUris(boolean withDocuments) {
        ArrayList<String> uris = new ArrayList<>();
        if (!withDocuments) {
            uris.add(DocumentsContract.buildDocumentUri(AUTHORITY, folder.getAbsolutePath()).toString());
            return uris;
        }
        uris.add(DocumentsContract.buildTreeDocumentUri(AUTHORITY, folder.getAbsolutePath()).toString());
        for (File file : folder.listFiles()) {
            uris.add(DocumentsContract.buildDocumentUri(AUTHORITY, file.getAbsolutePath()).toString());
        }
        return uris;
    }

    /**
     * SESSION_KEY is the password that decrypt derives its key from. SOURCE comes back in the
     * response.
     */
    private static Intent request(String action, int actionExtra, ArrayList<String> uris) {
        return new Intent(action)
                .putExtra("ACTION", actionExtra)
                .putExtra("SESSION_KEY", "session-key")
                .putExtra("SECURITY_LEVEL", 1)
                .putExtra("SOURCE", "backup-app")
                .putExtra("EXPORT_SESSION_TIME", "1")
                .putStringArrayListExtra("SAVE_PATH_URIS", uris);
    }

    private Intent awaitResponse() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // Needs a request to have started a worker, or worker is null here. join gives up after 10
        // s without failing.
        RallaTroBRReceiver.worker.join(10000);
        TestDevice.settle();
        return lastResponse();
    }

    /**
     * Responses are told apart from requests by the RESULT extra. The last one wins, and null
     * means no response was sent.
     */
    private Intent lastResponse() {
        Intent last = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.hasExtra("RESULT")) {
                last = intent;
            }
        }
        return last;
    }

    /** The stated format: IV, salt, then AES-CBC under a PBKDF2 key of the session key. */
    private List<RallaTroItem> decrypt(byte[] encrypted) throws Exception {
        // Bytes 0 to 15 are the IV, bytes 16 to 31 the salt, and the ciphertext starts at byte 32.
        // The key comes from PBKDF2 with HMAC-SHA1, 1000 rounds and 256 bits.
        byte[] iv = Arrays.copyOfRange(encrypted, 0, 16);
        byte[] salt = Arrays.copyOfRange(encrypted, 16, 32);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec("session-key".toCharArray(), salt, 1000, 256)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        File plain = new File(app.getCacheDir(), "plain.xml");
        // Written to a file because BackupParser takes a file.
        Files.write(plain.toPath(), cipher.doFinal(encrypted, 32, encrypted.length - 32));
        return new BackupParser(plain).items;
    }
}
