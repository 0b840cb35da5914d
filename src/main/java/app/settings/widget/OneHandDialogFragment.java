package app.settings.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.settings.ui.DialogButtonListener;

import com.samsung.android.app.rallatro.R;
import com.samsung.android.app.rallatro.ui.EnableOneHandDialog;

/** The dialog that EnableOneHandDialog shows: its button opens the one-handed-mode settings. */
public final class OneHandDialogFragment extends DialogFragment {
    public final EnableOneHandDialog hostActivity;

    public OneHandDialogFragment(EnableOneHandDialog hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(hostActivity)
                .setTitle(R.string.edge_panel_function_one_had_operation)
                .setMessage(R.string.one_hand_dialog_message)
                .setPositiveButton(R.string.one_hand_dialog_settings, new DialogButtonListener(1, this))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every dismissal, by either button or by cancelling, finishes the host activity.
        hostActivity.finish();
    }
}
