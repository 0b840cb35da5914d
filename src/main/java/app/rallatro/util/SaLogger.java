/*
 * Builds analytics maps for event records and screen-view records and hands them to the analytics
 * logger, then may show a toast echoing the values. Events use the keys pn, en, ev and cd with
 * type "ev"; screen views use pn with type "pv". Both kinds add a millisecond timestamp under ts.
 * A record missing its required name is reported through PanelUtils.logError, and a null map is
 * passed to sendLog instead.
 */
package app.rallatro.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;

import analytics.SamsungAnalytics;
import app.lorrolio.support.DeviceTypeUtils;
import app.rallatro.samsung.SemCompat;

public final class SaLogger {
    /**
     * The debug toast needs both a non-ship build and a nonzero sa_logging_check_state system
     * setting.
     */
    public static final boolean debugEnabled = SemCompat.isNotShipBuild();
    public static final String sessionId = String.valueOf(RallaTroUtils.getOneUiVersion());
    public static final boolean isJapanRegionModel = RallaTroUtils.isJapanRegion();
    public static SaLogger instance;

    public static SaLogger getInstance() {
        if (instance == null) {
            instance = new SaLogger();
        }
        return instance;
    }

    /**
     * An empty screenId is left out of the record. An empty eventId is reported but still stored
     * under en, so that record is still sent. A null eventId leaves en absent, and null is sent
     * instead.
     */
    public static void insertEventLog(Context context, String screenId, String eventId, String detail, Long value) {
        Log.i("h", "insertEventLog... screenID:" + screenId + ", eventID:" + eventId + ", detail:" + detail + ", value:" + value);
        HashMap rawData = new HashMap<>();
        HashMap contextData = new HashMap<>();
        if (screenId != null && !TextUtils.isEmpty(screenId)) {
            rawData.put("pn", screenId);
        }
        if (eventId != null) {
            if (TextUtils.isEmpty(eventId)) {
                PanelUtils.logError("Failure to build Log : Event id cannot be null");
            }
            rawData.put("en", eventId);
        }
        if (detail != null) {
            contextData.put("det", detail);
        }
        if (value != null) {
            // The value is sent as decimal text, so 5L becomes "5".
            rawData.put("ev", String.valueOf(value.longValue()));
        }
        if (!contextData.isEmpty()) {
            // The detail goes into a separate context map, which is sanitized and joined into a
            // single string under cd.
            rawData.put("cd", PanelUtils.joinEntries(DeviceTypeUtils.sanitizeEntries(contextData), 2));
        }
        SamsungAnalytics logger = SamsungAnalytics.getInstance();
        HashMap data = null;
        if (!rawData.containsKey("en")) {
            PanelUtils.logError("Failure to build Log : Event name cannot be null");
        } else {
            rawData.put("t", "ev");
            rawData.put("ts", String.valueOf(System.currentTimeMillis()));
            data = new HashMap<>(rawData);
        }
        logger.sendLog(data);
        showDebugToast(context, screenId, eventId, detail, value);
    }

    /**
     * A null or empty screenId is reported twice, once on input and once when building, and a null
     * map is then sent.
     */
    public static void insertScreenLog(Context context, String screenId) {
        Log.i("h", "insertScreenLog... screenID : " + screenId);
        HashMap<String, String> rawData = new HashMap<>();
        if (TextUtils.isEmpty(screenId)) {
            PanelUtils.logError("Failure to set Screen View : Screen name cannot be null.");
        } else {
            rawData.put("pn", screenId);
        }
        SamsungAnalytics logger = SamsungAnalytics.getInstance();
        HashMap data = null;
        if (TextUtils.isEmpty(rawData.get("pn"))) {
            PanelUtils.logError("Failure to build Log : Screen name cannot be null");
        } else {
            rawData.put("t", "pv");
            rawData.put("ts", String.valueOf(System.currentTimeMillis()));
            data = new HashMap<>(rawData);
        }
        logger.sendLog(data);
        showDebugToast(context, screenId, null, null, null);
    }

    public static void showDebugToast(Context context, String screenId, String eventId, String detail, Long value) {
        // Each value that is present is appended with its label. For example, screenId "A" with
        // value 3 gives "SA Logging screenID: A value: 3".
        if (debugEnabled && Settings.System.getInt(context.getContentResolver(), "sa_logging_check_state", 0) != 0) {
            Toast.makeText(context, "SA Logging" + (screenId != null ? " screenID: " + screenId : "") + (eventId != null ? " eventID: " + eventId : "") + (detail != null ? " detail : " + detail : "") + (value != null ? " value: " + value : ""), Toast.LENGTH_SHORT).show();
        }
    }
}
