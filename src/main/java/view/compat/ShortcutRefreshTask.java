package view.compat;

import android.content.Context;

import app.rallatro.util.CocktailBarHelper;
import app.support.PaddingGroup;
import app.taskpanel.TaskPanelHandler;

/**
 * A Runnable that dispatches on kind; what owner and arg hold depends on it. Kinds 2 (ShortcutInfoReceiver)
 * and 4 (RallaTroPanelProvider) have the panel reload its app shortcuts; arg is the Context. Kind 1
 * (TaskPanelHandler) has the panel rebind the items of the package in arg. Kind 0 (DispatchRunnable kind 8)
 * hands a button bar's padded touch areas to the bar's touch delegate in arg.
 */
public final class ShortcutRefreshTask implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object arg;

    public ShortcutRefreshTask(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Here owner must be the PaddingGroup and arg the ViewAction; other types throw
            // ClassCastException.
            case 0:
                ((ViewAction) arg).attach((PaddingGroup) owner);
                return;
            case 1:
                // TaskPanelHandler, arg the package name: the panel rebinds that package's items.
                ((TaskPanelHandler) owner).panel.updatePackageChangedItem((String) arg);
                return;
            // Every kind other than 0 and 1 lands here, so arg must be a Context.
            default: {
                Context context = (Context) arg;
                // owner is not used on this path, so it may be null.
                CocktailBarHelper.sendPanelUpdate(context, CocktailBarHelper.createPanelArgs(context, "task_shortcut_info_update"));
                return;
            }
        }
    }
}
