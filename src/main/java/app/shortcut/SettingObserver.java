/*
 * Watches one setting and, on each change, calls the callback with a null argument. kind 1 watches
 * the system icon theme package setting. Any other kind watches the global tap_to_icon setting.
 */
package app.shortcut;

import app.rallatro.util.RallaTroUtils;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.samsung.android.app.rallatro.edgepanel.ContainerVoidConsumer;

public final class SettingObserver extends ContentObserver {
    public final ContainerVoidConsumer callback;
    public final Context context;
    public final int kind;
    public final Uri uri;

    public SettingObserver(Context context, ContainerVoidConsumer callback, int kind) {
        // new Handler() binds to the constructing thread's Looper, so onChange runs on that
        // thread. That thread must have a Looper.
        super(new Handler());
        this.kind = kind;
        switch (kind) {
            case 1:
                this.uri = Settings.System.getUriFor("current_sec_appicon_theme_package");
                this.context = context;
                this.callback = callback;
                return;
            default:
                this.uri = Settings.Global.getUriFor("tap_to_icon");
                this.context = context;
                this.callback = callback;
                return;
        }
    }

    @Override // android.database.ContentObserver
    public void onChange(boolean selfChange) {
        // kind 0 only notifies. Every other kind first refreshes the icon theme state through
        // RallaTroUtils, so the callback runs after that update.
        switch (this.kind) {
            case 0:
                this.callback.accept(null);
                return;
            default:
                RallaTroUtils.updateIconThemeState(this.context);
                this.callback.accept(null);
                return;
        }
    }
}
