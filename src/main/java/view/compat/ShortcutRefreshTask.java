package view.compat;

import app.rallatro.util.CocktailBarHelper;

import android.content.Context;

/**
 * One Runnable for several owners; kind picks the role and what owner and arg hold.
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
    public void run() {
        switch (kind) {
            case 2:
                // ShortcutInfoReceiver, arg the Context: the panel re-reads its app-shortcut tasks.
                Context context = (Context) arg;
                CocktailBarHelper.sendPanelUpdate(context, CocktailBarHelper.createPanelArgs(context, "task_shortcut_info_update"));
                return;
            default:
                return;
        }
    }
}
