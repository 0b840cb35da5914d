package view.compat;

import android.content.Context;

import app.rallatro.util.CocktailBarHelper;

/**
 * A Runnable that dispatches on kind; what owner and arg hold depends on it. Kinds 2 (ShortcutInfoReceiver)
 * and 4 (RallaTroPanelProvider) have the panel reload its app shortcuts; arg is the Context.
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
            default: {
                Context context = (Context) arg;
                CocktailBarHelper.sendPanelUpdate(context, CocktailBarHelper.createPanelArgs(context, "task_shortcut_info_update"));
                return;
            }
        }
    }
}
