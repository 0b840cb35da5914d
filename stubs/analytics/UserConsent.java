// Stand-in for the maker's analytics SDK configuration (the user's consent and session values).
package analytics;

import android.content.Context;
import android.provider.Settings;

public final class UserConsent {
    public int agreementVersion;
    public String sessionId;
    public boolean consentToggle;
    public Policy policy;

    /** The user's diagnostics agreement, as the device's settings hold it. */
    public static final class Policy {
        private final Context context;

        public Policy(Context context) {
            this.context = context;
        }

        public boolean isAgreed() {
            return Settings.System.getInt(context.getContentResolver(), "samsung_errorlog_agree", 0) == 1;
        }
    }
}
