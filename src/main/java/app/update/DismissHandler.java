package app.update;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

/**
 * Type 0 clears the checker's dialog field, so the next result builds a new dialog. Any other type
 * passes the dismiss on to a DialogFragment.
 */
public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final int type;
    public final Object target;

    public DismissHandler(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int i = this.type;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((UpdateChecker) obj).dialog = null;
                return;
            default:
                DialogFragment dialogFragment = (DialogFragment) obj;
                Dialog dialog = dialogFragment.getDialog();
                // If the fragment has no dialog yet, there is nothing to dismiss.
                if (dialog != null) {
                    dialogFragment.onDismiss(dialog);
                    return;
                }
                return;
        }
    }
}
