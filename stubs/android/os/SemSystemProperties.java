// Stand-in for the maker's platform (not available here): system properties, handed on to Android's own store.
package android.os;

public class SemSystemProperties {
    public static String get(String key) {
        return SystemProperties.get(key);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }

    public static int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }

    public static String getSalesCode() {
        return get("ril.sales_code");
    }
}
