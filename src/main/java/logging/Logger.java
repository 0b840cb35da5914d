package logging;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

/**
 * Feature-usage logging to the maker's context-log service, another app reached through its provider. The app
 * sets {@link #enabled} at its start to whether that service is on the device; when it is not, nothing is sent.
 */
public class Logger {
    public static final String AUTHORITY = "com.samsung.android.providers.context.log";
    private static final Uri FEATURE_URI = Uri.parse("content://" + AUTHORITY + "/feature");
    private static final Uri STATUS_URI = Uri.parse("content://" + AUTHORITY + "/status");
    private static final Logger INSTANCE = new Logger();
    /**
     * False by default, so nothing is sent until the app sets it.
     */
    public boolean enabled;
    public long lastStatusLoggingTime;

    public static Logger getInstance() {
        return INSTANCE;
    }

    /** Whether the context-log service is on the device: its provider resolves. */
    public static boolean isServiceOnDevice(Context context) {
        // Only whether the provider resolves matters, so the client is closed at once.
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(AUTHORITY);
        if (client == null) {
            return false;
        }
        client.close();
        return true;
    }

    /**
     * Sends through the shared instance, so it also obeys that instance's enabled flag.
     */
    public static void logEvent(Context context, String featureId, String extra, String value) {
        ContentValues values = new ContentValues();
        values.put("app_id", context.getPackageName());
        values.put("feature", featureId);
        values.put("extra", extra);
        values.put("value", value);
        INSTANCE.send(context, FEATURE_URI, values);
    }

    /** The status of the panel, or of the settings' preview of it: how many of its slots hold an item. */
    public void logStatus(Context context, int bound, int slots) {
        ContentValues values = new ContentValues();
        values.put("app_id", context.getPackageName());
        // Example: a panel of 10 slots holding 7 items logs bound 7, slots 10.
        values.put("bound", bound);
        values.put("slots", slots);
        send(context, STATUS_URI, values);
    }

    /**
     * Inserts on the caller's thread; a RuntimeException from the provider is logged and dropped,
     * not passed on.
     */
    private void send(Context context, Uri uri, ContentValues values) {
        if (!enabled) {
            return;
        }
        try {
            context.getContentResolver().insert(uri, values);
        } catch (RuntimeException e) {
            // The service went away after the app started.
            Log.w("RallaTro.Logger", "context log not sent: " + e);
        }
    }
}
