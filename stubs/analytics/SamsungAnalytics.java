// Stand-in for the maker's analytics SDK entry point (outside code; its servers can't be had).
package analytics;

import android.app.Application;
import android.content.SharedPreferences;

import app.compat.DragCallback;

import app.rallatro.util.AppUtils;
import app.rallatro.util.PanelUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import scheduling.ConfigManager;
import session.SessionHolder;

public final class SamsungAnalytics {
    public static SamsungAnalytics instance;
    public SessionHolder session;

    public SamsungAnalytics(Application application, UserConsent consent) {
        SharedPreferences properties = application.getSharedPreferences(AppUtils.getAnalyticsPreferenceName("SAProperties"), 0);
        if (properties.getString("did", "").isEmpty()) {
            properties.edit().putString("did", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        // A device id is registered: logs may be sent, through the extended sender.
        PanelUtils.senderState = 2;
        session = new SessionHolder(application, consent, application);
        consent.policy = new DragCallback(0, session);
    }

    public static SamsungAnalytics getInstance() {
        return instance;
    }

    public void sendLog(Map map) {
        if (map == null) {
            return;
        }
        ConfigManager.schedule(new AnalyticsTask(session, new HashMap(map), 0));
    }
}
