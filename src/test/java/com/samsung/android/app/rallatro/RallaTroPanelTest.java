package com.samsung.android.app.rallatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Bundle;

import agreement.AgreementUtils;
import analytics.SamsungAnalytics;
import analytics.UserConsent;
import app.rallatro.util.AppUtils;
import com.sec.android.diagmonagent.AgentReportProvider;
import dradalia.UncaughtExceptionLogger;
import dradalia.util.SdkHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Calls onCreate directly, with and without the diagnostics agent package, and checks what each
 * start sets up. Each test puts in a recording default handler, so crashes that are handed on are
 * collected instead of escaping.
 */
@RunWith(RobolectricTestRunner.class)
public class RallaTroPanelTest {
    private RallaTroPanel app;
    private Thread.UncaughtExceptionHandler savedHandler;
    private final List<Throwable> handedOn = new java.util.ArrayList<>();

    @Before
    public void setUp() {
        app = (RallaTroPanel) RuntimeEnvironment.getApplication();
        // The runner's handler is kept so tearDown can put it back. The crash test expects the
        // app's handler to hand each crash on to this recorder.
        savedHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        // The app started before the test: each test starts it again as a new process, with its device set up.
        TestDevice.endProcess();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(savedHandler);
    }

    /**
     * Only a package with the agent's name and version code is installed. Its presence alone is
     * what tells the two start tests apart.
     */
    private void installAgent(int versionCode) {
        PackageInfo agent = new PackageInfo();
        agent.packageName = AgreementUtils.AGENT_PACKAGE;
        agent.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(agent);
    }

    @Test
    public void startWithoutAgentSetsUpAnalyticsAndRegistersStatusSettings() throws Exception {
        app.onCreate();
        // Consent and the analytics settings are written on the SDK's background thread, so that
        // thread is drained before they are read.
        TestDevice.awaitAnalytics();

        UserConsent consent = (UserConsent) SamsungAnalytics.getInstance().session.consent;
        assertTrue(consent.consentToggle);
        assertEquals(new HashSet<>(List.of("task_edge_sa_status_pref")), AppUtils.getAnalyticsSettings(app).getStringSet("AppPrefs", null));
        assertEquals(new HashSet<>(List.of("2232", "2233")), AppUtils.getAnalyticsSettings(app).getStringSet("task_edge_sa_status_pref", null));
        // Without the agent, no diagnostics service is set up and the default handler is still the
        // test's recorder.
        assertNull(SdkHelper.serviceInfo);
        assertTrue(!(Thread.getDefaultUncaughtExceptionHandler() instanceof UncaughtExceptionLogger));
    }

    @Test
    public void startWithAgentAppliesDiagnosticsConfigurationAndCrashHandler() {
        installAgent(700000000);
        app.onCreate();

        assertEquals("YOUR_DRADALIA_SERVICE_ID", SdkHelper.serviceInfo.serviceId);
        assertTrue(SdkHelper.serviceInfo.isAgreed());
        Bundle serviceBundle = SdkHelper.configBundle;
        assertEquals("YOUR_DRADALIA_SERVICE_ID", serviceBundle.getString("serviceId"));
        assertEquals("D", serviceBundle.getString("serviceAgreeType"));
        assertEquals("1.0", serviceBundle.getString("serviceVersion"));
        assertNotNull(((manager.ConfigManager) manager.ConfigManager.getInstance()).config);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof UncaughtExceptionLogger);
    }

    @Test
    public void uncaughtExceptionIsReportedToTheAgentThenHandedOn() throws Exception {
        installAgent(700000000);
        // A provider registered under the agent's authority collects the reports that the crash
        // handler sends.
        AgentReportProvider agent = Robolectric.setupContentProvider(AgentReportProvider.class,
                AgreementUtils.CONTENT_URI.getAuthority());
        app.onCreate();
        // An earlier crash's log, kept in a subfolder of the log folder under the same file name.
        File earlier = new File(app.getFilesDir(), "dradalia_log/earlier/uncaught_exception.log");
        earlier.getParentFile().mkdirs();
        Files.write(earlier.toPath(), "earlier crash".getBytes());
        IllegalStateException crash = new IllegalStateException("panel crashed");

        // Calling the handler directly on this thread shows both the report and the handing on,
        // without any thread dying.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(1, agent.reports.size());
        Bundle report = agent.reports.get(0);
        assertEquals("YOUR_DRADALIA_SERVICE_ID", report.getString("serviceId"));
        assertEquals("java.lang.IllegalStateException", report.getString("errorCode"));
        Map<String, String> logs = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(report.getByteArray("logs")))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                logs.put(entry.getName(), new String(zip.readAllBytes()));
            }
        }
        // Entry names are relative to the log folder. The subfolder's log therefore keeps its path
        // and does not clash with the new log of the same name.
        assertEquals("earlier crash", logs.get("earlier/uncaught_exception.log"));
        String log = logs.get("uncaught_exception.log");
        assertTrue(log, log.contains("panel crashed"));
        // After the report, the crash is handed on exactly once, as the same object.
        assertEquals(1, handedOn.size());
        assertSame(crash, handedOn.get(0));
    }
}
