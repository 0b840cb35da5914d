package shortcut;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import view.compat.ShortcutRefreshTask;

/**
 * A Runnable that dispatches on kind. Kind 3 starts one-handed mode; kinds 2 (panel disabled) and 4 (panel
 * enabled) have the panel reload its app shortcuts.
 */
public final class PanelProviderTask implements Runnable {
    public final Context context;
    public final int kind;

    public PanelProviderTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3:
                // Plain Android keeps the one-handed mode state in this secure setting.
                Log.i("RallaTro.Provider", "start one-handed mode");
                Settings.Secure.putInt(context.getContentResolver(), "one_handed_mode_activated", 1);
                return;
            default:
                // Every kind but 3 comes here; ShortcutRefreshTask treats kinds other than 0 and 1
                // as a shortcut reload with the Context as arg.
                new ShortcutRefreshTask(null, kind, context).run();
                return;
        }
    }
}
