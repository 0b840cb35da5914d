package app.settings.ui;

import androidx.activity.ComponentActivity;

import com.samsung.android.app.rallatro.settings.EdgeSettingItemView;

/**
 * Runs one of several actions chosen by kind. The target must be of the type that kind casts to,
 * or run throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                EdgeSettingItemView.updateItemLayout((EdgeSettingItemView) target);
                return;
            case 1:
                ComponentActivity activity = (ComponentActivity) target;
                activity.invalidateOptionsMenu();
                return;
            // Kinds 2-7 were library lambdas (activity, emoji2 font loading, fragment, lifecycle
            // process) whose members the libraries hide or lack, and kind 8 the maker's button-bar
            // touch-target helper, which can't be had; they run nothing here.
            default:
                return;
        }
    }
}
