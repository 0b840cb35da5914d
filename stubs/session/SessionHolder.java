// Stand-in for the maker's analytics SDK session: the context, the consent and the application.
package session;

import analytics.UserConsent;

public final class SessionHolder {
    public Object context;
    public Object consent;
    public Object panel;

    public SessionHolder(Object context, Object consent, Object panel) {
        this.context = context;
        this.consent = consent;
        this.panel = panel;
    }

    public static boolean isActive(SessionHolder session) {
        return session != null && session.context != null && session.consent instanceof UserConsent
                && ((UserConsent) session.consent).consentToggle;
    }
}
