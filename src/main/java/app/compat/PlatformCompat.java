/*
 * Static wrappers around newer platform calls for back dispatch, accessibility nodes, list
 * selection and per-app locales. The parameters typed as Object are cast to LocaleManager or
 * OnBackInvokedDispatcher, so passing any other type throws ClassCastException. Each method makes
 * a single platform call and adds no logic of its own.
 */
package app.compat;

import android.app.LocaleManager;
import android.os.LocaleList;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AbsListView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.widget.Toolbar;

public abstract class PlatformCompat {
    public static OnBackInvokedDispatcher findBackDispatcher(Toolbar toolbar) {
        return toolbar.findOnBackInvokedDispatcher();
    }

    public static String getUniqueId(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.getUniqueId();
    }

    public static boolean isSelectedChildEnabled(AbsListView listView) {
        return listView.isSelectedChildViewEnabled();
    }

    public static boolean isTextSelectable(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.isTextSelectable();
    }

    public static LocaleList getAppLocales(Object localeManager) {
        // Returns the locales set for this app through the LocaleManager passed in.
        return ((LocaleManager) localeManager).getApplicationLocales();
    }

    public static void setAppLocales(Object localeManager, LocaleList localeList) {
        ((LocaleManager) localeManager).setApplicationLocales(localeList);
    }

    public static void setSelectedChildEnabled(AbsListView listView, boolean enabled) {
        listView.setSelectedChildViewEnabled(enabled);
    }

    /**
     * Registers at PRIORITY_OVERLAY, the same priority used by
     * BackCallbackRegistrar.registerOverlayCallback.
     */
    public static void registerBackCallback(Object dispatcher, OnBackInvokedCallback callback) {
        ((OnBackInvokedDispatcher) dispatcher).registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }

    /**
     * Removal needs the same callback instance that was registered, for example through
     * registerBackCallback.
     */
    public static void unregisterBackCallback(Object dispatcher, OnBackInvokedCallback callback) {
        ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback(callback);
    }
}
