/*
 * Handles the positive update button: it closes the dialogs and opens the store app's main screen
 * for this package.
 */
package app.update;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

public final class SamsungAppsClickListener implements DialogInterface.OnClickListener {
    public final UpdateChecker updateChecker;
    public final Context context;

    public SamsungAppsClickListener(UpdateChecker updateChecker, Context context) {
        this.updateChecker = updateChecker;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // A null dialog interface is allowed; only the dismiss is skipped then.
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        UpdateChecker updateChecker = this.updateChecker;
        Context context = this.context;
        if (context == null) {
            Log.e("RallaTro.Update", "jumpToSamsungApps - context is null");
            return;
        }
        // Also closes the checker's own dialog if it is still showing.
        Dialog dialog = updateChecker.dialog;
        if (dialog != null && dialog.isShowing()) {
            updateChecker.dialog.dismiss();
        }
        Intent intent = new Intent();
        intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
        intent.putExtra("directcall", true);
        intent.putExtra("CallerType", 1);
        // The extras pass this app's package name as GUID, together with the direct-call flag and
        // the caller type.
        intent.putExtra("GUID", context.getPackageName());
        intent.addFlags(335544352);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
