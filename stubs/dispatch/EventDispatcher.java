// Stand-in for the maker's analytics SDK log dispatcher. The analytics servers can't be had: each log
// ends in the SDK's local log store (the logs_v2 table) and stays there.
package dispatch;

import android.content.ContentValues;
import android.content.Context;

import analytics.UserConsent;
import app.task.items.TaskDbHelper;
import rallatro.util.Event;

public final class EventDispatcher {
    public static final String DATABASE = "analytics_logs.db";
    private static Context storeContext;
    private static TaskDbHelper sharedStore;
    private final TaskDbHelper store;

    private EventDispatcher(TaskDbHelper store) {
        this.store = store;
    }

    /** One store is opened per application. */
    public static synchronized EventDispatcher create(Context context, UserConsent consent) {
        Context applicationContext = context.getApplicationContext();
        if (storeContext != applicationContext) {
            storeContext = applicationContext;
            sharedStore = new TaskDbHelper(applicationContext, DATABASE, null, 1, 1);
        }
        return new EventDispatcher(sharedStore);
    }

    public void dispatch(Event event) {
        ContentValues values = new ContentValues();
        values.put("timestamp", event.timestamp);
        values.put("logtype", String.valueOf(event.type));
        values.put("data", event.payload);
        store.getWritableDatabase().insert("logs_v2", null, values);
    }
}
