/*
 * One dialog click listener whose action is chosen by kind. Kind 0 logs an event through the
 * settings activity's application context. Kind 1 calls openOneHandSettings with the dialog
 * fragment's host activity. Any other kind forwards the dialog and button index to the task
 * panel's delete-dialog negative handler.
 */
package app.settings.ui;

import android.content.DialogInterface;

import com.samsung.android.app.rallatro.edgepanel.TaskPanelContainer;
import com.samsung.android.app.rallatro.settings.RallaTroSettings;
import com.samsung.android.app.rallatro.ui.EnableOneHandDialog;

import app.settings.widget.OneHandDialogFragment;

import app.rallatro.util.SaLogger;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    /**
     * The target must have the type that onClick casts it to for this kind: RallaTroSettings for
     * 0, OneHandDialogFragment for 1, or TaskPanelContainer otherwise. Any other type fails with
     * ClassCastException.
     */
    public DialogButtonListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                SaLogger.insertEventLog(((RallaTroSettings) target).getApplicationContext(), "222", "2275", null, null);
                break;
            case 1:
                EnableOneHandDialog.openOneHandSettings(((OneHandDialogFragment) target).hostActivity);
                break;
            default:
                TaskPanelContainer.onDeleteDialogNegativeClick((TaskPanelContainer) target, dialog, which);
        }
    }
}
