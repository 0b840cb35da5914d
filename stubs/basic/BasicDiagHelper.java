// Stand-in for the maker's analytics SDK basic sender: sends the log's own fields.
package basic;

import android.content.Context;

import analytics.UserConsent;
import rallatro.util.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

public final class BasicDiagHelper extends AnalyticsTracker {
    public BasicDiagHelper(Context context, UserConsent consent) {
        super(context, consent);
    }

    @Override
    public int send(HashMap map) {
        track(map);
        return 0;
    }

    @Override
    public Map buildParams(HashMap map) {
        return new HashMap(map);
    }
}
