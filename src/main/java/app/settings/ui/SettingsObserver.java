/*
 * Content observer that, on any change to the observed content, wakes one thread waiting on the
 * settings activity's configLock; the selfChange flag is ignored.
 */
package app.settings.ui;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

import com.samsung.android.app.rallatro.settings.RallaTroSettings;

public final class SettingsObserver extends ContentObserver {
    public final RallaTroSettings settings;

    public SettingsObserver(RallaTroSettings rallaTroSettings, Handler handler) {
        super(handler);
        this.settings = rallaTroSettings;
    }

    @Override
    public final void onChange(boolean selfChanged) {
        Object lock = this.settings.configLock;
        synchronized (lock) {
            Log.i("RallaTro.Setting", "onChange: unlock wait");
            // notify() must be called while holding the lock's monitor, which the synchronized
            // block provides, and it wakes at most one waiting thread.
            lock.notify();
        }
    }
}
