package analytics;

import session.SessionHolder;

import app.lorrolio.support.DeviceTypeUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.rallatro.util.AppUtils;
import app.rallatro.util.PanelUtils;
import com.samsung.android.app.rallatro.RallaTroPanel;

import task.PriorityRunnable;

import rallatro.util.RallaTroHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class AnalyticsTask implements PriorityRunnable {
    public final int kind;
    public final SessionHolder session;
    public final HashMap data;

    public AnalyticsTask(SessionHolder session, HashMap data, int kind) {
        this.kind = kind;
        this.session = session;
        this.data = data;
    }

    @Override
    public final int priority() {
        switch (kind) {
            case 0: return 0;
            default: return 0;
        }
    }

    @Override
    public final void run() {
        if (kind == 0) {
            SessionHolder sessionHolder = session;
            if (SessionHolder.isActive(sessionHolder)) {
                Context context = (Context) sessionHolder.context;
                boolean newDma = 710000000 <= DeviceTypeUtils.getDmaVersionCode(context);
                HashMap data = this.data;
                UserConsent consent = (UserConsent) sessionHolder.consent;
                // Below DMA version 710000000 the agreement is checked here and pd/ps are dropped
                if (!newDma) {
                    if (!consent.policy.isErrorLogAgreed()) {
                        RallaTroHelper.logDebug("user do not agree");
                        return;
                    }
                    if (data != null) {
                        data.remove("pd");
                        data.remove("ps");
                    }
                }
                if (data != null && !data.isEmpty()) {
                    if (PanelUtils.senderState < 2) {
                        RallaTroHelper.logDebug("did is empty");
                        return;
                    }
                    if ("pp".equals(data.get("t"))) {
                        data.remove("t");
                        SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtils.getAnalyticsPreferenceName("SAProperties"), 0);
                        for (Map.Entry entry : (Set<Map.Entry>) data.entrySet()) {
                            if (TextUtils.isEmpty((CharSequence) entry.getValue())) {
                                sharedPreferences.edit().remove((String) entry.getKey()).apply();
                            } else {
                                sharedPreferences.edit()
                                        .putString((String) entry.getKey(), (String) entry.getValue()).apply();
                            }
                        }
                        PanelUtils.sendProperties(context, consent);
                        return;
                    }
                    if ("ev".equals(data.get("t"))) {
                        String eventType = (String) data.get("et");
                        if (eventType != null
                                && (eventType.equals(String.valueOf(10)) || eventType.equals(String.valueOf(11)))) {
                            String guid = context.getSharedPreferences(AppUtils.getAnalyticsPreferenceName("SAProperties"), 0)
                                    .getString("guid", "");
                            if (!TextUtils.isEmpty(guid)) {
                                String customDimensions = (String) data.get("cd");
                                Map dimensionMap;
                                if (TextUtils.isEmpty(customDimensions)) {
                                    dimensionMap = new HashMap();
                                } else {
                                    // Entries are separated by \u0004, key and value by \u0005
                                    HashMap parsedMap = new HashMap();
                                    String[] entries = customDimensions.split("\u0004");
                                    for (String entry : entries) {
                                        String[] keyValue = entry.split("\u0005");
                                        if (keyValue.length > 1) {
                                            parsedMap.put(keyValue[0], keyValue[1]);
                                        }
                                    }
                                    dimensionMap = parsedMap;
                                }
                                dimensionMap.put("guid", guid);
                                data.put("cd", PanelUtils.joinEntries(DeviceTypeUtils.sanitizeEntries(dimensionMap), 2));
                            }
                        }
                    }
                    int mode = PanelUtils.senderState;
                    RallaTroHelper.getClientInstance((RallaTroPanel) sessionHolder.panel, mode, consent).send(data);
                } else {
                    RallaTroHelper.logDebug("Failure to send Logs : No data");
                }
            }
        } else {
            SessionHolder sessionHolder = session;
            Context context = (Context) sessionHolder.context;
            RallaTroHelper.logInfo("register setting status");
            SharedPreferences preferences = AppUtils.getAnalyticsSettings(context);
            Set<String> stringSet = preferences.getStringSet("AppPrefs", new HashSet<>());
            HashSet<String> appPrefKeys = new HashSet<>();
            if (PanelUtils.isAppVersionChanged(context, "appVersionForSetting")) {
                for (String key : stringSet) {
                    preferences.edit().remove(key).apply();
                }
                preferences.edit().remove("AppPrefs").apply();
            } else {
                appPrefKeys.addAll(stringSet);
            }
            for (Map.Entry entry : (Set<Map.Entry>) this.data.entrySet()) {
                String key = (String) entry.getKey();
                appPrefKeys.add(key);
                Set<String> values = new HashSet<>();
                values.addAll(preferences.getStringSet(key, new HashSet<>()));
                values.addAll((Collection) entry.getValue());
                preferences.edit().putStringSet(key, values).apply();
            }
            preferences.edit().putStringSet("AppPrefs", appPrefKeys).apply();
            if (SessionHolder.isActive(sessionHolder)) {
                PanelUtils.sendStatus((Context) sessionHolder.context, (UserConsent) sessionHolder.consent);
            }
        }
    }
}
