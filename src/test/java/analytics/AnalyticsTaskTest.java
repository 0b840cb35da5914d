package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;

import app.rallatro.util.SaLogger;
import app.task.items.TaskDbHelper;
import app.rallatro.util.AppUtils;
import com.samsung.android.app.rallatro.RallaTroPanel;
import com.samsung.android.app.rallatro.TestDevice;
import com.samsung.android.app.rallatro.edgepanel.RallaTroPanelProvider;
import dispatch.EventDispatcher;
import session.SessionHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logs through the analytics SDK end in its local log store. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTaskTest {
    private RallaTroPanel app;

    @Before
    public void setUp() {
        app = (RallaTroPanel) RuntimeEnvironment.getApplication();
        // The app started before the test: each test starts it again as a new process, with its settings.
        TestDevice.endProcess();
    }

    /** Each stored log of the given type, as its fields. */
    private List<Map<String, String>> storedLogs(String type) {
        List<Map<String, String>> logs = new ArrayList<>();
        try (Cursor cursor = new TaskDbHelper(app, EventDispatcher.DATABASE, null, 1, 1).getReadableDatabase()
                .query("logs_v2", new String[] {"data"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                Map<String, String> fields = new HashMap<>();
                for (String field : cursor.getString(0).split("\u0002")) {
                    String[] keyValue = field.split("\u0003", 2);
                    fields.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
                }
                if (type.equals(fields.get("t"))) {
                    logs.add(fields);
                }
            }
        }
        return logs;
    }

    @Test
    public void eventAndScreenLogsReachTheLocalLogStore() throws Exception {
        Settings.System.putInt(app.getContentResolver(), "samsung_errorlog_agree", 1);
        app.onCreate();

        SaLogger.insertEventLog(app, "9001", "9101", "grid", 3L);
        // The panel logs its screen view through the provider's action, with no event id.
        app.sendBroadcast(new Intent("send_samsung_analytics_logging").setComponent(new ComponentName(app, RallaTroPanelProvider.class))
                .putExtra("screen_id", "9002"));
        shadowOf(Looper.getMainLooper()).idle();
        TestDevice.awaitAnalytics();

        List<Map<String, String>> events = storedLogs("ev");
        assertEquals(1, events.size());
        assertEquals("9001", events.get(0).get("pn"));
        assertEquals("9101", events.get(0).get("en"));
        assertEquals("det\u0005grid", events.get(0).get("cd"));
        assertEquals("3", events.get(0).get("ev"));
        List<Map<String, String>> screens = storedLogs("pv");
        assertEquals(1, screens.size());
        assertEquals("9002", screens.get(0).get("pn"));
    }

    @Test
    public void logsWaitForTheDiagnosticsAgreement() throws Exception {
        app.onCreate();

        SaLogger.insertEventLog(app, "9001", "9101", null, null);
        TestDevice.awaitAnalytics();

        assertTrue(storedLogs("ev").isEmpty());
    }

    @Test
    public void statusSettingsAreStoredAndSentWhileTheSessionIsActive() throws Exception {
        app.onCreate();
        TestDevice.awaitAnalytics();
        SessionHolder session = SamsungAnalytics.getInstance().session;
        app.getSharedPreferences("task_edge_sa_status_pref", 0).edit().putLong("2232", 4L).putString("2233", "a,b").commit();
        HashMap settings = new HashMap(new LogSettings(0).addSetting("2232").addSetting("2233").settings);

        new AnalyticsTask(session, settings, 1).run();

        assertEquals(1, statusLogsWith("2232\u00054", "2233\u0005a,b"));
        ((UserConsent) session.consent).consentToggle = false;
        app.getSharedPreferences("task_edge_sa_status_pref", 0).edit().putLong("2232", 5L).commit();
        settings.put("other_pref", new HashSet<>(List.of("k")));
        new AnalyticsTask(session, settings, 1).run();
        assertTrue(AppUtils.getAnalyticsSettings(app).getStringSet("AppPrefs", null).contains("other_pref"));
        assertEquals(0, statusLogsWith("2232\u00055"));
    }

    private int statusLogsWith(String... values) {
        int count = 0;
        for (Map<String, String> log : storedLogs("st")) {
            boolean all = true;
            for (String value : values) {
                all &= log.get("sti").contains(value);
            }
            count += all ? 1 : 0;
        }
        return count;
    }
}
