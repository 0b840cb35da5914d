/*
 * Registers back-navigation callbacks on a platform OnBackInvokedDispatcher. One method uses a
 * fixed numeric priority and the other uses the overlay priority.
 */
package app.compat;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import app.settings.ui.BackInvokedCallback;

public abstract class BackCallbackRegistrar {
    /**
     * The priority is the literal -2 rather than a named constant. BackInvokedCallback is passed
     * where the dispatcher expects an OnBackInvokedCallback, so it must implement that interface.
     */
    public static void registerDefaultCallback(OnBackInvokedDispatcher dispatcher, BackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(-2, callback);
    }

    public static void registerOverlayCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        // At overlay priority this callback is asked before default-priority callbacks.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }
}
