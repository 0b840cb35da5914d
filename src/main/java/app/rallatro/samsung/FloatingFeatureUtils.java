/*
 * Reads device feature flags from the floating feature store and treats a missing store as an
 * absent flag: false for booleans, 0 for the frame split count and null for strings.
 */
package app.rallatro.samsung;

import com.samsung.android.feature.SemFloatingFeature;

public abstract class FloatingFeatureUtils {
    public static boolean getFeatureBoolean(String key) {
        SemFloatingFeature floatingFeature = SemFloatingFeature.getInstance();
        // True only when the store exists and the key reads true.
        return (floatingFeature == null || !floatingFeature.getBoolean(key)) ? false : true;
    }

    public static int getFrameSplitCount() {
        SemFloatingFeature floatingFeature = SemFloatingFeature.getInstance();
        if (floatingFeature != null) {
            return floatingFeature.getInt("SEC_FLOATING_FEATURE_FRAMEWORK_CONFIG_FRAME_SPLIT_COUNT");
        }
        return 0;
    }

    public static String getFeatureString(String key) {
        SemFloatingFeature floatingFeature = SemFloatingFeature.getInstance();
        if (floatingFeature != null) {
            return floatingFeature.getString(key);
        }
        return null;
    }
}
