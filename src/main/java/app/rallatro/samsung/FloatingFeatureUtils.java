package app.rallatro.samsung;

import com.samsung.android.feature.SemFloatingFeature;

public abstract class FloatingFeatureUtils {
    /**
     * Returns false when the feature store is unavailable.
     */
    public static boolean getFeatureBoolean(String key) {
        SemFloatingFeature semFloatingFeature = SemFloatingFeature.getInstance();
        return (semFloatingFeature == null || !semFloatingFeature.getBoolean(key)) ? false : true;
    }

    /**
     * Returns 0 when the feature store is unavailable.
     */
    public static int getFrameSplitCount() {
        SemFloatingFeature semFloatingFeature = SemFloatingFeature.getInstance();
        if (semFloatingFeature != null) {
            return semFloatingFeature.getInt("SEC_FLOATING_FEATURE_FRAMEWORK_CONFIG_FRAME_SPLIT_COUNT");
        }
        return 0;
    }

    public static String getFeatureString(String key) {
        SemFloatingFeature semFloatingFeature = SemFloatingFeature.getInstance();
        if (semFloatingFeature != null) {
            return semFloatingFeature.getString(key);
        }
        return null;
    }
}
