// Stand-in for the maker's analytics SDK configuration (the user's consent and session values).
package analytics;

import app.compat.DragCallback;

public final class UserConsent {
    public int agreementVersion;
    public String sessionId;
    public boolean consentToggle;
    /** The diagnostics agreement check on the session (DragCallback's SessionHolder role). */
    public DragCallback policy;
}
