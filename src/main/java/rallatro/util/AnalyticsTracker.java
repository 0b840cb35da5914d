/*
 * Base class for analytics trackers. It holds the application context, the consent, the
 * ConfigManager singleton and an EventDispatcher built from the consent, while subclasses supply
 * send and buildParams. track turns a field map into an Event and hands it to the dispatcher.
 */
package rallatro.util;

import android.content.Context;

import analytics.UserConsent;

import app.rallatro.util.PanelUtils;

import dispatch.EventDispatcher;

import java.util.HashMap;
import java.util.Map;

import scheduling.ConfigManager;

public abstract class AnalyticsTracker {
    public final Context context;
    public final UserConsent consent;
    public final ConfigManager scheduler;
    public final EventDispatcher dispatcher;

    public AnalyticsTracker(Context context, UserConsent consent) {
        this.context = context.getApplicationContext();
        this.consent = consent;
        this.scheduler = ConfigManager.getInstance();
        this.dispatcher = EventDispatcher.create(context, consent);
    }

    public abstract int send(HashMap map);

    public abstract Map buildParams(HashMap map);

    public static int resolveType(HashMap fields) {
        // A "t" field of "dl" gives type 1; anything else, including a missing "t", gives 2.
        return "dl".equals((String) fields.get("t")) ? 1 : 2;
    }

    public final void track(HashMap inputFields) {
        // For {"t":"dl","ts":"1000"}, the event gets name dl, timestamp 1000 and type 1. A missing
        // or non-numeric "ts" makes Long.parseLong throw before anything is dispatched.
        Event event = new Event(
                (String) inputFields.get("t"),
                Long.parseLong((String) inputFields.get("ts")),
                PanelUtils.joinEntries(this.buildParams(inputFields), 1),
                resolveType(inputFields)
        );

        this.dispatcher.dispatch(event);
    }
}
