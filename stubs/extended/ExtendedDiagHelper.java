// Stand-in for the maker's analytics SDK extended sender: sends the log's fields with the device id.
package extended;

import android.content.Context;

import analytics.UserConsent;
import app.rallatro.util.AppUtils;
import rallatro.util.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

public final class ExtendedDiagHelper extends AnalyticsTracker {
    public ExtendedDiagHelper(Context context, UserConsent consent) {
        super(context, consent);
    }

    @Override
    public int send(HashMap map) {
        track(map);
        return 0;
    }

    @Override
    public Map buildParams(HashMap map) {
        HashMap params = new HashMap(map);
        params.put("did", context.getSharedPreferences(AppUtils.getAnalyticsPreferenceName("SAProperties"), 0).getString("did", ""));
        return params;
    }
}
