/*
 * Dismiss listener that serves two owners by type: type 0 clears the dialog reference held by an
 * UpdateChecker, so that its next positive result builds a fresh dialog; any other type forwards
 * the dismiss to a DialogFragment.
 */
package app.update;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final int type;
    public final Object target;

    public DismissHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                ((UpdateChecker) target).dialog = null;
                return;
            default:
                DialogFragment dialogFragment = (DialogFragment) target;
                Dialog dialog = dialogFragment.getDialog();
                // The fragment may have no dialog, and then nothing is forwarded.
                if (dialog != null) {
                    dialogFragment.onDismiss(dialog);
                    return;
                }
                return;
        }
    }
}
