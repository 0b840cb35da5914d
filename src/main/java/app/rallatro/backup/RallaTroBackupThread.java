/*
 * Carries out one backup or restore request from an Intent on its own thread and reports the
 * outcome with a permission-restricted broadcast. The Intent's action picks backup or restore, and
 * both need the ACTION extra to be 0. Backup collects a column-count record plus one RallaTroItem
 * per database row, writes them as XML, encrypts the file and hands it on with DiagHelper. Restore
 * brings the file in, decrypts it and imports the items. The busy flag is shared with a kind-0
 * PanelMessageHandler, so a what 2 message can cancel a backup before the write step.
 */
package app.rallatro.backup;

import app.diag.DiagHelper;
import app.task.items.RallaTroDbHelper;

import rallatro.util.RallaTroHelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public final class RallaTroBackupThread extends Thread {
    /**
     * Taken from the request's SESSION_KEY extra and used as the password for both encryption and
     * decryption.
     */
    public String sessionKey;
    public String source;
    /**
     * -1 until run maps the Intent action: 0 means backup, 1 means restore, and any other action
     * leaves it at -1, so run does nothing.
     */
    public int action;
    public int securityLevel;
    public final Intent intent;
    public String exportTime;
    public final Context context;
    /**
     * Volatile because the handler clears it on the looper thread while run reads it on this
     * thread.
     */
    public volatile boolean busy;
    public final PanelMessageHandler handler;


    public RallaTroBackupThread(Context context, Intent intent) {
        sessionKey = null;
        source = null;
        action = -1;
        securityLevel = 0;
        busy = false;
        // Looper.myLooper() is the constructing thread's looper, so messages to this handler run
        // there, not on this Thread.
        handler = new PanelMessageHandler(this, Looper.myLooper(), 0);
        this.context = context;
        this.intent = intent;
    }

    /**
     * Result 0 with error 0 means success. Failures in run send 1 with error 3 (file or size
     * problems, IOException, or a bad ACTION extra) or with error 1 (other exceptions and every
     * restore failure). Only a backup response carries the export time, and REQ_SIZE is always 0.
     */
    public final void sendResult(int result, int errCode) {
        Intent response = new Intent();
        if (action == 0) {
            response.setAction("com.samsung.android.intent.action.RESPONSE_BACKUP_EDGESCREEN_RALLATRO_SETTING");
            response.putExtra("EXPORT_SESSION_TIME", exportTime);
        } else if (action == 1) {
            response.setAction("com.samsung.android.intent.action.RESPONSE_RESTORE_EDGESCREEN_RALLATRO_SETTING");
        }

        response.putExtra("RESULT", result);
        response.putExtra("ERR_CODE", errCode);
        response.putExtra("REQ_SIZE", 0);
        response.putExtra("SOURCE", source);
        context.sendBroadcast(response, "com.wssnps.permission.COM_WSSNPS");

    }

    public final void run() {

        if (this.intent == null) {
            Log.e("RallaTro.Backup", "intent is null");
            return;
        }

        String dirPath = this.context.getFilesDir().getAbsolutePath();
        String basePath;

        // Missing extras become 0 or null. An ACTION extra other than 0 leads to sendResult(1, 3)
        // for either request.
        int actionExtra = this.intent.getIntExtra("ACTION", 0);
        sessionKey = intent.getStringExtra("SESSION_KEY");
        source = intent.getStringExtra("SOURCE");
        securityLevel = intent.getIntExtra("SECURITY_LEVEL", 0);
        exportTime = intent.getStringExtra("EXPORT_SESSION_TIME");

        if (TextUtils.equals(this.intent.getAction(), "com.samsung.android.intent.action.REQUEST_BACKUP_EDGESCREEN_RALLATRO_SETTING")) {
            this.action = 0;
        } else if (TextUtils.equals(this.intent.getAction(), "com.samsung.android.intent.action.REQUEST_RESTORE_EDGESCREEN_RALLATRO_SETTING")) {
            this.action = 1;
        }

        basePath = dirPath + File.separator;
        if (this.action == 0) {
            if (actionExtra == 0) {
                this.busy = true;
                Log.i("RallaTro.Backup", "Backup RallaTro panel");
                ArrayList items = new ArrayList();
                BackupItemStore store = BackupItemStore.getInstance(this.context);
                SharedPreferences prefs = ((Context) store.contextRef.get()).getSharedPreferences("pref", 0);

                // A record with type 10000 stores the column count in position; if the preference
                // is absent, the default 2 is stored.
                RallaTroItem columnItem = new RallaTroItem();
                columnItem.reset();
                columnItem.type = 10000;
                columnItem.position = prefs.getInt("task_edge_column_number", 2);
                items.add(columnItem);

                Cursor cursor = null;

                try {
                    // The cursor is closed in finally even when reading a row throws. That
                    // exception is not caught here, so it leaves run.
                    cursor = RallaTroDbHelper.getInstance().getAllRallaTro((Context) store.contextRef.get());
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();

                        do {
                            int pos;
                            int labelId;
                            // Rows whose type is not 1 to 5 are skipped. Type 4 rows are built
                            // here from only pos and labelid, with version "2.5".
                            switch (cursor.getInt(cursor.getColumnIndexOrThrow("type"))) {
                                case 1:
                                    items.add(BackupItemStore.itemFromComponentCursor(cursor));
                                    break;

                                case 2:
                                    items.add(store.itemFromShortcutCursor(cursor));
                                    break;

                                case 3:
                                    items.add(BackupItemStore.itemFromIntentCursor(cursor));
                                    break;

                                case 4:

                                    pos = cursor.getInt(cursor.getColumnIndexOrThrow("pos"));
                                    labelId = cursor.getInt(cursor.getColumnIndexOrThrow("labelid"));
                                    RallaTroItem labelItem = new RallaTroItem();
                                    labelItem.reset();
                                    labelItem.version = "2.5";
                                    labelItem.type = 4;
                                    labelItem.position = pos;
                                    labelItem.labelId = labelId;
                                    items.add(labelItem);
                                    break;
                                case 5:
                                    items.add(BackupItemStore.itemFromAppCursor(cursor));
                                    break;
                            }
                        } while (cursor.moveToNext());

                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // If busy was cleared during the database read, nothing is written and no result
                // is broadcast.
                if (this.busy) {
                    try {
                        BackupCrypto.setPassword(this.sessionKey);
                        TaskXmlWriter xmlWriter = new TaskXmlWriter();
                        xmlWriter.tasks = items;

                        File file = xmlWriter.writeXml(basePath);
                        // A missing or zero-length XML file ends the backup with error 3, as does
                        // a failed encryption.
                        if (file != null && file.length() > 0L) {
                            File encFile = BackupCrypto.encryptFile(file, basePath + "/encrypt_rallatro.xml", this.securityLevel);
                            DiagHelper diagHelper = new DiagHelper(context, 0);
                            if (encFile == null) {
                                sendResult(1, 3);
                                return;
                            }

                            diagHelper.copyToIntent(encFile, this.intent);
                            diagHelper.moveToFile(encFile, this.intent);
                        } else {
                            sendResult(1, 3);
                            Log.e("RallaTro.Backup", "Backup file size error");
                            return;
                        }
                    } catch (IOException e) {
                        sendResult(1, 3);
                        Log.i("RallaTro.Backup", "backupRallaTroPanelFiles: " + e);
                        return;
                    } catch (Exception e) {
                        sendResult(1, 1);
                        Log.i("RallaTro.Backup", "backupRallaTroPanelFiles: " + e);
                        return;
                    }
                    // Reached only after the encrypted file has been passed to DiagHelper with no
                    // exception.
                    sendResult(0, 0);
                    return;
                }
            } else {
                sendResult(1, 3);
                return;
            }
        } else {
            // A request that is neither backup nor restore ends without any broadcast.
            if (this.action != 1) {
                return;
            }

            if (actionExtra == 0) {
                busy = true;
                Log.i("RallaTro.Backup", "Restore RallaTro panel");
                // This static flag is set to 1 before the restore starts and is not reset in this
                // method.
                RallaTroHelper.mode = 1;
                try {
                    File restoreDir = new File(basePath);
                    DiagHelper diagHelper = new DiagHelper(this.context, 0);
                    diagHelper.copyFromIntent(this.intent, restoreDir);
                    diagHelper.moveFromIntentToDir(this.intent, restoreDir);
                    BackupCrypto.setPassword(sessionKey);
                    File decFile = BackupCrypto.decryptFile(this.securityLevel, basePath);
                    BackupItemStore store = BackupItemStore.getInstance(context);
                    // The current busy value goes to importItems, so a clear that arrives before
                    // this call reaches the import.
                    store.importItems(busy, decFile);
                } catch (ParserConfigurationException | SAXException | IOException e) {
                    Log.e("RallaTro.Backup", "Restore RallaTro panel fail " + e);
                    sendResult(1, 1);
                    return;
                } catch (Exception e) {
                    sendResult(1, 1);
                    Log.e("RallaTro.Backup", "Restore RallaTro panel fail " + e);
                    return;
                }
                sendResult(0, 0);
                return;
            }

            sendResult(1, 3);
        }
    }
}
