// Stand-in for the maker's analytics SDK status-setting builder: preference file -> keys whose values are reported.
package analytics;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class LogSettings {
    /** The app's status preference file, where the provider writes the status values. */
    public static final String STATUS_PREFERENCES = "task_edge_sa_status_pref";
    /** Preference file name -> Set of keys. */
    public final HashMap settings = new HashMap();

    public LogSettings(int kind) {
    }

    public LogSettings addSetting(String key) {
        Set<String> keys = (Set<String>) settings.get(STATUS_PREFERENCES);
        if (keys == null) {
            keys = new HashSet<>();
            settings.put(STATUS_PREFERENCES, keys);
        }
        keys.add(key);
        return this;
    }
}
