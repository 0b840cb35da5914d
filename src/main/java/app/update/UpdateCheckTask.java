/*
 * Runs the update check off the main thread and acts on the outcome. doInBackground builds the
 * request from the checker's id and account state and reads the XML reply. It reduces the reply to
 * 0 when resultCode is "2", 1 otherwise, or 2 when the connection cannot be opened or reading
 * fails. onPostExecute records the outcome in the update_preference store and then either shows
 * the update dialog or saves the check time.
 */
package app.update;

import app.rallatro.util.DialogClickListener;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ContextThemeWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

import com.samsung.android.app.rallatro.R;

import dradalia.util.SdkHelper;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class UpdateCheckTask extends AsyncTask {
    /**
     * Source of the id, the account state and the Context; it also holds the dialog that
     * onPostExecute builds.
     */
    public final UpdateChecker checker;

    public UpdateCheckTask(UpdateChecker updateChecker) {
        this.checker = updateChecker;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        UpdateChecker updateChecker = this.checker;
        // Set to the device id or the Android id by the step that started this task.
        String extuk = (String) updateChecker.extukManager.primary;
        SamsungAccountManager samsungAccount = updateChecker.samsungAccount;
        String url = UpdateHelper.buildUpdateCheckUrl(updateChecker.context, extuk, samsungAccount.state);
        // The starting value 2 is what is returned when opening fails, or when anything thrown
        // while reading leaves it unchanged.
        int result = 2;
        URLConnection connection;
        try {
            connection = UpdateHelper.openUpdateConnection(url, samsungAccount.token, samsungAccount.authUrl);
        } catch (IOException e) {
            Log.e("RallaTro.Update", e.getMessage());
            return result;
        }
        try {
            // Becomes the result only if the whole reply is parsed without throwing, and stays 1
            // unless a resultCode of exactly "2" is seen. For example, resultCode "2" gives 0,
            // while resultCode "1" or no resultCode gives 1.
            int parsedResult = 1;
            // getInputStream is where the request is actually sent, so network errors land in the
            // Throwable handler; try-with-resources closes the stream.
            try (InputStream inputStream = connection.getInputStream()) {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(inputStream, null);
                boolean logEnabled = UpdateChecker.logEnabled;
                // Only the text right after a known tag is read.
                for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                    if (eventType == XmlPullParser.START_TAG) {
                        String name = parser.getName();
                        if ("appId".equals(name)) {
                            // next() moves to the element's content, and the text is used only if
                            // that very event is TEXT, so an empty element is skipped.
                            if (parser.next() == XmlPullParser.TEXT && logEnabled) {
                                Log.i("RallaTro.Update", "appid: " + parser.getText());
                            }
                        } else if ("resultCode".equals(name)) {
                            if (parser.next() == XmlPullParser.TEXT) {
                                String resultCode = parser.getText();
                                // A later resultCode can only set 0 and never undoes it.
                                if ("2".equals(resultCode)) {
                                    parsedResult = 0;
                                }
                                Log.i("RallaTro.Update", "resultCode: " + resultCode);
                            }
                        } else if ("resultMsg".equals(name)) {
                            if (parser.next() == XmlPullParser.TEXT && logEnabled) {
                                Log.i("RallaTro.Update", "resultMsg: " + parser.getText());
                            }
                        } else if ("versionCode".equals(name)) {
                            if (parser.next() == XmlPullParser.TEXT && logEnabled) {
                                Log.i("RallaTro.Update", "versionCode: " + parser.getText());
                            }
                        } else if ("versionName".equals(name) && parser.next() == XmlPullParser.TEXT && logEnabled) {
                            Log.i("RallaTro.Update", "versionName: " + parser.getText());
                        }
                    }
                }
            }
            result = parsedResult;
        } catch (Throwable th) {
            th.printStackTrace();
        }
        Log.d("RallaTro.Update", "getResult = " + result);
        return Integer.valueOf(result);
    }

    @Override
    public final void onPostExecute(Object resultObject) {
        Integer result = (Integer) resultObject;
        Log.i("RallaTro.Update", "onPostExecute");
        super.onPostExecute(result);
        boolean isCancelled = isCancelled();
        UpdateChecker updateChecker = this.checker;
        // Only a non-cancelled 0 counts as an update; any other value, or cancellation, takes the
        // path after this block.
        if (!isCancelled && result.intValue() == 0) {
            updateChecker.context.getSharedPreferences("update_preference", 0).edit().putBoolean("update_exist", true).apply();
            // An existing dialog is reused; DismissHandler clears the field on dismiss, so the
            // next run builds a new dialog.
            if (updateChecker.dialog == null) {
                Context context = updateChecker.context;
                // The negative button uses a shared click listener, and the positive button opens
                // the store through SamsungAppsClickListener.
                updateChecker.dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, 2131689777)).setTitle(context.getResources().getString(R.string.update_dialog_title, context.getResources().getString(R.string.pd_app_name))).setMessage(context.getResources().getString(R.string.prv_update_dialog_message)).setNegativeButton(R.string.pd_cancel, new DialogClickListener(2, context)).setPositiveButton(R.string.prv_update_dialog_button_update, new SamsungAppsClickListener(updateChecker, context)).setOnDismissListener(new DismissHandler(0, updateChecker)).create();
            }
            AlertDialog alertDialog = updateChecker.dialog;
            if (alertDialog != null) {
                alertDialog.show();
                return;
            }
            return;
        }
        // The check time is saved only on this path, never when the update dialog is shown.
        updateChecker.context.getSharedPreferences("update_preference", 0).edit().putBoolean("update_exist", false).apply();
        long currentTimeMillis = System.currentTimeMillis();
        SdkHelper.saveUpdateTime(updateChecker.context, currentTimeMillis, "update_time");
    }

    @Override
    public final void onPreExecute() {
        Log.i("RallaTro.Update", "onPreExecute");
        super.onPreExecute();
    }
}
