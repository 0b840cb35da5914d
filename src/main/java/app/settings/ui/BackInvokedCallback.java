/*
 * Handles a back gesture on the settings activity by copying its openedFromPanel value into
 * openPanelOnStop; it does nothing else.
 */
package app.settings.ui;

import android.window.OnBackInvokedCallback;

import com.samsung.android.app.rallatro.settings.RallaTroSettings;

public final class BackInvokedCallback implements OnBackInvokedCallback {
    public final RallaTroSettings settings;

    public BackInvokedCallback(RallaTroSettings rallaTroSettings) {
        this.settings = rallaTroSettings;
    }

    public final void onBackInvoked() {
        settings.openPanelOnStop = settings.openedFromPanel;
    }
}
