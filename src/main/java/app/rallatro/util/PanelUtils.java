package app.rallatro.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import analytics.UserConsent;
import dispatch.EventDispatcher;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import rallatro.util.Event;

/** The app's own static helpers. */
public final class PanelUtils {
    // The analytics SDK's helpers (a stand-in: the SDK is the maker's outside code).

    /** The analytics sender state: -1 reset, 2 or 3 once a device id is registered (logs may be sent). */
    public static int senderState;

    /** An analytics instance is kept while the user's diagnostics agreement stands. */
    public static boolean isDiagnosticsAgreed(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "samsung_errorlog_agree", 0) == 1;
    }

    /** Depth 2 joins key\u0005value pairs with \u0004; depth 1 (a whole log) joins key\u0003value with \u0002. */
    public static String joinEntries(Map map, int depth) {
        String entrySeparator = depth == 2 ? "\u0004" : "\u0002";
        String keySeparator = depth == 2 ? "\u0005" : "\u0003";
        StringBuilder builder = new StringBuilder();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            if (builder.length() > 0) {
                builder.append(entrySeparator);
            }
            builder.append(entry.getKey()).append(keySeparator).append(entry.getValue());
        }
        return builder.toString();
    }

    /** True when the app's version differs from the one stored under key, which then takes the current one. */
    public static boolean isAppVersionChanged(Context context, String key) {
        String version;
        try {
            version = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        SharedPreferences preferences = AppUtils.getAnalyticsSettings(context);
        if (version.equals(preferences.getString(key, null))) {
            return false;
        }
        preferences.edit().putString(key, version).apply();
        return true;
    }

    /** Sends the stored properties as a "pp" log. */
    public static void sendProperties(Context context, UserConsent consent) {
        HashMap properties = new HashMap(context.getSharedPreferences(AppUtils.getAnalyticsPreferenceName("SAProperties"), 0).getAll());
        HashMap log = new HashMap();
        log.put("t", "pp");
        log.put("pp", joinEntries(properties, 2));
        send(context, consent, log);
    }

    /** Sends the registered settings' values (each registered preference file's registered keys) as a "st" log. */
    public static void sendStatus(Context context, UserConsent consent) {
        SharedPreferences registry = AppUtils.getAnalyticsSettings(context);
        HashMap status = new HashMap();
        for (String preferenceName : registry.getStringSet("AppPrefs", new java.util.HashSet<>())) {
            Map<String, ?> values = context.getSharedPreferences(preferenceName, 0).getAll();
            for (String key : registry.getStringSet(preferenceName, new java.util.HashSet<>())) {
                if (values.containsKey(key)) {
                    status.put(key, String.valueOf(values.get(key)));
                }
            }
        }
        HashMap log = new HashMap();
        log.put("t", "st");
        log.put("sti", joinEntries(status, 2));
        send(context, consent, log);
    }

    private static void send(Context context, UserConsent consent, HashMap log) {
        long now = System.currentTimeMillis();
        log.put("ts", String.valueOf(now));
        EventDispatcher.create(context, consent).dispatch(new Event((String) log.get("t"), now, joinEntries(log, 1), 2));
    }

    /** A log that can't be built is reported. */
    public static void logError(String message) {
        Log.e("SamsungAnalytics605079", message);
    }

    // The panel's helpers: its messages to the panel provider.

    /** When the panel's item list was last reported (status logging). */
    public static long lastStatusLogTime;

    private static final String PROVIDER = "com.samsung.android.app.rallatro.edgepanel.RallaTroPanelProvider";

    /** Closes the edge panel. */
    public static void closePanel(Context context) {
        sendPanelAction(context, "com.samsung.android.app.rallatro.action.CLOSE_PANEL", false);
    }

    /** Sends an action of the panel to the panel provider. */
    public static void sendPanelAction(Context context, String action, boolean flag) {
        context.sendBroadcast(new Intent(action).setComponent(new ComponentName(context.getPackageName(), PROVIDER)));
    }

    /** The delete toast was shown: it is not to be shown again. */
    public static void disableDeletedToast(Context context) {
        sendPanelAction(context, "com.samsung.android.app.rallatro.action.NOT_SHOW_DELETED_TOAST", false);
    }

    /** The panel was opened: its screen view is logged. */
    public static void logScreenView(Context context) {
        logPanelEvent(context, null, null);
    }

    /** Logs an event of the panel's screen ("220"), or with no event id the screen view, through the provider. */
    public static void logPanelEvent(Context context, String eventId, String detail) {
        Intent intent = new Intent("send_samsung_analytics_logging").setComponent(new ComponentName(context.getPackageName(), PROVIDER));
        intent.putExtra("screen_id", "220");
        intent.putExtra("event_id", eventId);
        intent.putExtra("detail", detail);
        context.sendBroadcast(intent);
    }

    /** The component when it resolves to an activity, else the package's launcher activity, else null. */
    public static ComponentName resolveLaunchComponent(PackageManager pm, String packageName, ComponentName componentName) {
        if (componentName != null && pm.resolveActivity(new Intent().setComponent(componentName), 0) != null) {
            return componentName;
        }
        Intent launch = packageName == null ? null : pm.getLaunchIntentForPackage(packageName);
        return launch != null ? launch.getComponent() : null;
    }
}
