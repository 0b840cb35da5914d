// Stand-in for the maker's platform (not available here): the device feature store, read from Java system
// properties of the same keys (none are set on plain Android, so every feature is off).
package com.samsung.android.feature;

public class SemFloatingFeature {
    private static final SemFloatingFeature instance = new SemFloatingFeature();

    public static SemFloatingFeature getInstance() {
        return instance;
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(System.getProperty(key));
    }

    public int getInt(String key) {
        return Integer.getInteger(key, 0);
    }

    public String getString(String key) {
        return System.getProperty(key);
    }
}
