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
import com.bumptech.glide.c_2;
import com.sec.android.diagmonagent.AgentReportProvider;
import dradalia.UncaughtExceptionLogger;
import dradalia.util.SdkHelper;

import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RallaTroPanelTest {
    private RallaTroPanel app;
    private Thread.UncaughtExceptionHandler savedHandler;
    private final List<Throwable> handedOn = new java.util.ArrayList<>();

    @Before
    public void setUp() {
        app = (RallaTroPanel) RuntimeEnvironment.getApplication();
        savedHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        // The app started before the test: each test starts it again as a new process, with its device set up.
        TestDevice.endProcess();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(savedHandler);
    }

    private void installAgent(int versionCode) {
        PackageInfo agent = new PackageInfo();
        agent.packageName = AgreementUtils.AGENT_PACKAGE;
        agent.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(agent);
    }

    @Test
    public void startWithoutAgentSetsUpAnalyticsAndRegistersStatusSettings() throws Exception {
        app.onCreate();
        TestDevice.awaitAnalytics();

        UserConsent consent = (UserConsent) SamsungAnalytics.getInstance().session.consent;
        assertTrue(consent.consentToggle);
        assertEquals(new HashSet<>(List.of("task_edge_sa_status_pref")), c_2.t(app).getStringSet("AppPrefs", null));
        assertEquals(new HashSet<>(List.of("2232", "2233")), c_2.t(app).getStringSet("task_edge_sa_status_pref", null));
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
        AgentReportProvider agent = Robolectric.setupContentProvider(AgentReportProvider.class,
                AgreementUtils.CONTENT_URI.getAuthority());
        app.onCreate();
        IllegalStateException crash = new IllegalStateException("panel crashed");

        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(1, agent.reports.size());
        Bundle report = agent.reports.get(0);
        assertEquals("YOUR_DRADALIA_SERVICE_ID", report.getString("serviceId"));
        assertEquals("java.lang.IllegalStateException", report.getString("errorCode"));
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(report.getByteArray("logs")))) {
            zip.getNextEntry();
            String log = new Scanner(zip).useDelimiter("\\A").next();
            assertTrue(log, log.contains("panel crashed"));
        }
        assertEquals(1, handedOn.size());
        assertSame(crash, handedOn.get(0));
    }
}
