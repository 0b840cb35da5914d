package app.rallatro.util;

import android.content.Context;
import android.content.DialogInterface;

import app.settings.ui.ResultDialogListener;
import dradalia.util.SdkHelper;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object owner;

    public DialogClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // This.action selects the action, and the click's own which argument is ignored. Case 0
        // reports true, case 1 reports false, and any other value records the current time as
        // "update_time".
        switch (this.action) {
            case 0: {
                // A null dialog is tolerated. The callback or save still runs.
                if (dialog != null) dialog.dismiss();
                ((ResultDialogListener) owner).applyUpdateChoice(true);
                return;
            }
            case 1: {
                if (dialog != null) dialog.dismiss();
                ((ResultDialogListener) owner).applyUpdateChoice(false);
                return;
            }
            default: {
                if (dialog != null) dialog.dismiss();
                long currentTimeMillis = System.currentTimeMillis();
                SdkHelper.saveUpdateTime((Context) owner, currentTimeMillis, "update_time");
                return;
            }
        }
    }
}
