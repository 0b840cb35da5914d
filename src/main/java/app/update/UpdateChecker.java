/*
 * Starts the update check and owns the objects its steps share. A check begins only when no update
 * dialog is showing, the store app is installed and the check is due. It then binds the account
 * service, whose connection leads through samsungRelease and extukRelease to an UpdateCheckTask,
 * and the resulting dialog is kept in the dialog field.
 */
package app.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.diag.DiagHelper;
import app.rallatro.samsung.SemCompat;
import dradalia.util.SdkHelper;

public final class UpdateChecker {
    public static final boolean logEnabled = SemCompat.isNotShipBuild();
    public final Context context;
    /**
     * Set by UpdateCheckTask and cleared by DismissHandler when the dialog is dismissed.
     */
    public AlertDialog dialog;
    public final DiagHelper extukManager;
    public final ReleaseAction extukRelease;
    public final ReleaseAction samsungRelease;
    public final SamsungAccountManager samsungAccount;
    /**
     * Last task started, kept so that a new start can cancel one still running.
     */
    public UpdateCheckTask updateTask = null;

    public UpdateChecker(Context context) {
        this.context = context;
        this.samsungAccount = new SamsungAccountManager(context);
        this.extukManager = new DiagHelper(context, 2);
        // The two release steps are made once and reused for every check.
        this.extukRelease = new ReleaseAction(this, 0);
        this.samsungRelease = new ReleaseAction(this, 1);
    }

    public final void requestCheckUpdateInSettings() {
        Dialog dialog = this.dialog;
        // Prevents a second check while the dialog from an earlier one is on screen.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        Context context = this.context;
        boolean isUpdateDue = SdkHelper.isUpdateDue(context);
        boolean isSamsungAppsInstalled = false;
        try {
            // getApplicationInfo throws when the package is missing, which leaves the flag false;
            // catching Throwable covers that case and any other error.
            context.getPackageManager().getApplicationInfo("com.sec.android.app.samsungapps", 0);
            isSamsungAppsInstalled = true;
        } catch (Throwable unused) {
            Log.e("RallaTro.Update", "There was no SamsungApps");
        }
        Log.d("RallaTro.Update", "requestCheckUpdateInSettings - isSamsungAppInstalled :" + isSamsungAppsInstalled + ", isOverTime : " + isUpdateDue);
        if (isSamsungAppsInstalled && isUpdateDue) {
            SamsungAccountManager samsungAccountManager = this.samsungAccount;
            // The callback and connection are set before binding, because the connection's handler
            // reads both.
            samsungAccountManager.callback = this.samsungRelease;
            samsungAccountManager.serviceConnection = new BoundServiceConnection(1, samsungAccountManager);
            Intent intent = new Intent("com.msc.action.samsungaccount.REQUEST_SERVICE");
            intent.setClassName("com.osp.app.signin", "com.msc.sa.service.RequestService");
            samsungAccountManager.context.bindService(intent, samsungAccountManager.serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }
}
