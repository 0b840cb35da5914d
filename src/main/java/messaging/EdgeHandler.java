package messaging;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.app.rallatro.settings.RallaTroSettings;

/**
 * The settings screen's main-thread handler: 1 drag entered an item, 2 reopen the panel, 3 drag
 * finished.
 */
public final class EdgeHandler extends Handler {
    public final RallaTroSettings settings;

    public EdgeHandler(RallaTroSettings settings) {
        // Bound to the main looper, so messages reach the settings on the UI thread whichever
        // thread posts them.
        super(Looper.getMainLooper());
        this.settings = settings;
    }

    @Override
    public final void handleMessage(Message message) {
        settings.handleEdgeMessage(message);
    }
}
