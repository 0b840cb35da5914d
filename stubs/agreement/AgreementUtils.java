// Stand-in for the maker's diagnostics-agent SDK link to the agent app (com.sec.android.diagmonagent).
package agreement;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import app.lorrolio.support.DeviceTypeUtils;

public final class AgreementUtils {
    public static final String TAG = "DRADALIA_SDK";
    public static final String AGENT_PACKAGE = "com.sec.android.diagmonagent";
    /** The agent's report provider. */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AGENT_PACKAGE + ".report");
    /** Agent versions from this one on take reports through its provider (version 2). */
    public static final int PROVIDER_VERSION_CODE = 600000000;
    private static boolean disabled;

    /** 0: agent missing, 1: legacy broadcast, 2: content provider report. */
    public static int getDmaVersion(Context context) {
        int versionCode = DeviceTypeUtils.getDmaVersionCode(context);
        if (versionCode == 0) {
            return 0;
        }
        return versionCode < PROVIDER_VERSION_CODE ? 1 : 2;
    }

    /** Reporting is off once the agent has answered that it is disabled. */
    public static boolean isDisabled() {
        return disabled;
    }

    public static void checkResponse(Bundle response) {
        if (response == null) {
            Log.w(TAG, "No response from the agent");
            return;
        }
        String result = response.getString("result", "");
        Log.i(TAG, "Agent result: " + result);
        if ("disabled".equals(result)) {
            disabled = true;
        }
    }
}
