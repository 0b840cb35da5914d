/*
 * Sets up analytics and crash reporting when the application process is created. onCreate first
 * keeps or rebuilds the shared SamsungAnalytics instance, then registers two setting keys through
 * a task scheduled on ConfigManager, then switches Logger on when its service is present. After
 * that it builds a default SdkHelper service configuration and, last, wraps the default uncaught
 * exception handler. The last step reads SdkHelper.serviceInfo, so it must run after the
 * configuration step.
 */
package com.samsung.android.app.rallatro;

import app.rallatro.util.SaLogger;
import app.rallatro.util.PanelUtils;

import analytics.LogSettings;
import analytics.SamsungAnalytics;
import analytics.UserConsent;

import session.SessionHolder;

import scheduling.ConfigManager;

import analytics.AnalyticsTask;

import rallatro.util.RallaTroHelper;

import logging.Logger;

import dradalia.util.SdkHelper;
import dradalia.util.ServiceConfig;
import dradalia.UncaughtExceptionLogger;

import app.lorrolio.support.DeviceTypeUtils;

import agreement.AgreementUtils;
import agreement.AgreementInfo;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Trace;
import android.util.Log;

import java.util.HashMap;

public class RallaTroPanel extends Application {

    @Override
    public final void onCreate() {
        super.onCreate();

        // This consent is used only if a new SamsungAnalytics instance is created below; an
        // existing instance that has a session keeps its own.
        UserConsent consentData = new UserConsent();
        consentData.agreementVersion = -1;
        consentData.sessionId = SaLogger.sessionId;
        consentData.consentToggle = true;

        Trace.beginSection("SamsungAnalytics setConfiguration");
        // The check, reset and create steps run under the class lock, so two threads inside this
        // block cannot both see a null instance and each build one.
        synchronized (SamsungAnalytics.class) {
            SamsungAnalytics current = SamsungAnalytics.instance;
            if (current != null && current.session != null) {
                Context currentContext = getApplicationContext();
                UserConsent currentConsent = (UserConsent) SamsungAnalytics.instance.session.consent;
                // Drop the existing instance so it is rebuilt with this configuration
                if (!PanelUtils.isDiagnosticsAgreed(currentContext) && currentConsent == null) {
                    // All three shared fields are cleared together, so the check below sees a null
                    // instance and builds a new one with consentData.
                    PanelUtils.senderState = -1;
                    RallaTroHelper.clientInstance = null;
                    SamsungAnalytics.instance = null;
                }
            }
            SamsungAnalytics latest = SamsungAnalytics.instance;
            // This covers three cases: no instance yet, an instance whose session is null, and one
            // just cleared above.
            if (latest == null || latest.session == null) {
                SamsungAnalytics.instance = new SamsungAnalytics(this, consentData);
            }
        }
        Trace.endSection();

        SaLogger.getInstance().getClass();
        LogSettings logSettings = new LogSettings(0);
        // These are the same keys the panel provider writes into the task_edge_sa_status_pref
        // preferences when it receives status logging extras.
        logSettings.addSetting("2232");
        logSettings.addSetting("2233");

        SamsungAnalytics tracker = SamsungAnalytics.getInstance();
        HashMap<String, String> settings = logSettings.settings;
        RallaTroHelper.logDebugIfNotUser(settings.toString());

        // The task gets its own shallow copy, so later changes to logSettings.settings do not
        // reach the scheduled task.
        HashMap<String, String> copy = new HashMap<>(settings);

        tracker.getClass();
        // If the tracker's session is null, session.getClass() throws before anything is
        // scheduled; the exception is only logged, and startup continues without the settings
        // registration.
        try {
            SessionHolder session = tracker.session;
            session.getClass();
            // Begin and end must use the same name and cookie so the trace tool can pair them; the
            // section covers building and scheduling the task.
            Trace.beginAsyncSection("Tracker registerSettingPref SingleThreadExecutor", 499562429);
            ConfigManager scheduler = ConfigManager.getInstance();
            AnalyticsTask task = new AnalyticsTask(session, copy, 1);
            scheduler.getClass();
            ConfigManager.schedule(task);
            Trace.endAsyncSection("Tracker registerSettingPref SingleThreadExecutor", 499562429);
        } catch (NullPointerException e) {
            RallaTroHelper.logException(SamsungAnalytics.class, e);
        }

        // Feature-usage logging goes to the maker's context-log service while it is on the device.
        Logger.getInstance().enabled = Logger.isServiceOnDevice(this);

        Context applicationContext = getApplicationContext();
        String dmaAppId = "YOUR_DRADALIA_SERVICE_ID";

        SdkHelper.initLogger(applicationContext, dmaAppId);

        // There are three outcomes: type 3 refuses the default configuration, an existing
        // serviceInfo is kept, and otherwise a new default configuration is built only when the
        // agent package reports a version code.
        if (SdkHelper.configurationType == 3) {
            SdkHelper.logWarning("setDefaultConfiguration can't be used because CustomLogging is using");
        } else if (SdkHelper.serviceInfo != null) {
            SdkHelper.logWarning("setDefaultConfiguration is already set");
        } else {
            // This stays 0 when the package is missing, so both NameNotFoundException and a
            // reported version code of 0 end in the NO_DMA warning.
            int dmaVersionCode = 0;
            try {
                dmaVersionCode = applicationContext.getPackageManager().getPackageInfo("com.sec.android.diagmonagent", 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                SdkHelper.logError("DMA Client is not exist");
            }
            if (dmaVersionCode == 0) {
                Log.w(AgreementUtils.TAG, "It is not supported : NO_DMA");
            } else {
                ServiceConfig serviceInfo = new ServiceConfig();
                serviceInfo.serviceId = "";
                serviceInfo.serviceVersion = "";
                serviceInfo.agreeType = "";
                serviceInfo.context = applicationContext;
                serviceInfo.agreed = false;
                serviceInfo.serviceVersion = DeviceTypeUtils.getVersionName(applicationContext);
                if (AgreementUtils.getDmaVersion(applicationContext) == 1) {
                    AgreementInfo agreementInfo = new AgreementInfo();
                    agreementInfo.agreed = false;
                    agreementInfo.value = "";
                    serviceInfo.agreeInfo = agreementInfo;
                }
                serviceInfo.serviceId = dmaAppId;
                serviceInfo.agreeType = "D";
                // With agreeType fixed to "D", both paths end as agreed: the flag path accepts "D"
                // or "S", and the info path copies "D" into value, which passes the "Y"-or-"D"
                // check.
                if (AgreementUtils.getDmaVersion(applicationContext) != 1) {
                    boolean agreed = false;
                    if (!"D".equals(serviceInfo.agreeType) && !"S".equals(serviceInfo.agreeType)) {
                        agreed = false;
                    } else {
                        agreed = true;
                    }
                    serviceInfo.agreed = agreed;
                } else {
                    String agreeType = serviceInfo.agreeType;
                    AgreementInfo agreementInfo = serviceInfo.agreeInfo;
                    agreementInfo.value = agreeType;
                    if ("S".equals(agreeType)) {
                        agreementInfo.value = "Y";
                    }
                    if (!((String) agreementInfo.value).isEmpty()) {
                        if (!"Y".equals(agreementInfo.value) && !"D".equals(agreementInfo.value)) {
                            Log.w(AgreementUtils.TAG, "Wrong agreement : " + agreeType);
                            agreementInfo.agreed = false;
                        } else {
                            agreementInfo.agreed = true;
                        }
                    } else {
                        Log.w(AgreementUtils.TAG, "Empty agreement");
                        agreementInfo.agreed = false;
                    }
                }
                // Setting configurationType to 2 lets the uncaught-exception step below pass its
                // type-1 check.
                SdkHelper.serviceInfo = serviceInfo;
                SdkHelper.configurationType = 2;
                SdkHelper.logDebug("setConfiguration type : " + "DEFAULT");
                SdkHelper.applyConfiguration();
            }
        }

        try {
            ServiceConfig config = SdkHelper.serviceInfo;

            if (config == null) {
                Log.w(AgreementUtils.TAG, "UncaughtExceptionLogging can't be enabled because Configuration is null");
            } else {
                SdkHelper.initLogger(config.context, config.serviceId);

                // Type 1 is turned away with a warning; the uncaughtLoggingEnabled flag stops a
                // second call from wrapping the logger inside another logger.
                if (SdkHelper.configurationType == 1) {
                    SdkHelper.logWarning("You first have to call configuration method");
                } else if (SdkHelper.uncaughtLoggingEnabled) {
                    SdkHelper.logWarning("UncaughtExceptionLogging is already enabled");
                } else {
                    SdkHelper.uncaughtLoggingEnabled = true;
                    // The previous default handler is saved in SdkHelper and passed into the new
                    // logger, so it stays reachable after the replacement is installed.
                    SdkHelper.uncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
                    Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionLogger(applicationContext, SdkHelper.uncaughtHandler, SdkHelper.serviceInfo));
                }
            }
        } catch (Exception e) {
            SdkHelper.logError("failed to enableUncaughtExceptionLogging" + e);
        }
    }
}
