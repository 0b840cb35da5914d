package logging;

import android.content.Context;
import android.util.Log;

/**
 * Feature-usage logging. The maker's context-log service is not on this device, so logging stays
 * off and events go to the log only.
 */
public class Logger {
    private static final Logger INSTANCE = new Logger();
    public boolean enabled;
    public long lastStatusLoggingTime;

    public static Logger getInstance() {
        return INSTANCE;
    }

    public static void logEvent(Context context, String featureId, String extra, String value) {
        Log.d("RallaTro.Logger", "logEvent " + featureId + " " + extra + " " + value);
    }
}
