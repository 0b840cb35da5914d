/*
 * Runs one of two steps in the update-check chain, chosen by type. Type 1 runs after the account
 * service is done: it releases the auth key and unbinds. It then sets the type-0 action as the
 * next step and either binds the device-id service or takes the Android id and runs that step
 * directly. Type 0 runs once the id is known: it unbinds the device-id service and starts a new
 * UpdateCheckTask.
 */
package app.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import accountaidl.ISaService;
import accountaidl.SaServiceProxy;
import app.diag.DiagHelper;

public final class ReleaseAction {
    public final int type;
    public final UpdateChecker owner;

    public ReleaseAction(UpdateChecker owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    public void run() {
        int type = this.type;
        UpdateChecker owner = this.owner;
        switch (type) {
            case 0:
                DiagHelper extukManager = owner.extukManager;
                // Unbinding a connection that was never bound, as on the Android-id fallback path,
                // throws IllegalArgumentException; it is caught and logged so the check still
                // starts.
                try {
                    Log.i("a", "release ExtukManager");
                    ((Context) extukManager.store).unbindService((BoundServiceConnection) extukManager.helper);
                } catch (Exception e) {
                    Log.e("a", "release exception : " + e.toString());
                }
                // An earlier task still running is cancelled, so it cannot show its result after
                // this one starts.
                if (owner.updateTask != null && owner.updateTask.getStatus() == AsyncTask.Status.RUNNING) {
                    Log.i("RallaTro.Update", "cancelCheckUpdate");
                    owner.updateTask.cancel(true);
                }
                // A fresh task is made each time because an AsyncTask can execute only once; the
                // thread pool executor lets it run alongside other tasks.
                owner.updateTask = new UpdateCheckTask(owner);
                owner.updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                return;
            default:
                SamsungAccountManager samsungAccount = owner.samsungAccount;
                try {
                    Log.i("h", "release SamsungAccountManager");
                    // saService is null if the bind never connected or the service disconnected;
                    // then only the unbind is tried.
                    ISaService saService = samsungAccount.saService;
                    if (saService != null) {
                        ((SaServiceProxy) saService).releaseAuthKey(samsungAccount.authKey);
                    }
                    samsungAccount.context.unbindService(samsungAccount.serviceConnection);
                } catch (Exception e) {
                    Log.e("h", "release exception : " + e.toString());
                }
                DiagHelper diagHelper = owner.extukManager;
                // Makes the type-0 action the step that runs next, from either the device-id
                // connection or the fallback below.
                diagHelper.data = owner.extukRelease;
                Context context = (Context) diagHelper.store;
                // Read only to make sure UpdateHelper is initialized
                String flagFilePath = UpdateHelper.flagFilePath;
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                String simOperator = telephonyManager != null ? telephonyManager.getSimOperator() : null;
                // Takes the first three digits of the SIM operator, or an empty string when the
                // operator is missing or shorter than three characters.
                String substring = (simOperator == null || simOperator.length() < 3) ? "" : simOperator.substring(0, 3);
                // The device-id service is tried only for these two prefixes; any other prefix,
                // including an empty one, goes straight to the Android id.
                if ("460".equals(substring) || "461".equals(substring)) {
                    try {
                        // Throws NameNotFoundException when the service package is absent, which
                        // skips the bind and takes the fallback.
                        context.getPackageManager().getApplicationInfo("com.samsung.android.deviceidservice", PackageManager.GET_META_DATA);
                        Intent intent = new Intent();
                        intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
                        if (context.bindService(intent, (BoundServiceConnection) diagHelper.helper, Context.BIND_AUTO_CREATE))
                            return;
                        // A failed bind brings no callback, so it takes the fallback below.
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e("RallaTro.PackageManagerUtil", e.getMessage(), e);
                    }
                }
                // On the fallback, the Android id becomes the id and the next step runs at once on
                // this thread.
                diagHelper.primary = Settings.Secure.getString(context.getContentResolver(), "android_id");
                ((ReleaseAction) diagHelper.data).run();
                return;
        }
    }
}
