/*
 * Exposes device capability flags, all computed once when the class is first loaded, from
 * floating-feature values and system properties. A few methods answer layout and feature questions
 * on each call instead. The static block fills every final flag before any caller can read one, so
 * the values stay fixed for the life of the process. The sales region is taken from an override
 * property first, then a country-code property, then a sales-code property.
 */
package app.config;

import app.rallatro.samsung.FloatingFeatureUtils;

import android.content.Context;
import android.os.SemSystemProperties;
import android.text.TextUtils;

public abstract class BuildFlags {
    public static final boolean isDeviceVariantThree;
    public static final boolean isChinaSales;
    public static final boolean isTablet;
    public static final boolean supportsScreenRecorder;
    public static final boolean supportsSPenHovering;
    public static final boolean supportsDcMotorHaptics;
    public static final boolean isWideDisplay;

    public static boolean isExternalDisplay(Context context) {
        // Plain Android has only the main display here.
        return false;
    }

    /** The settings' large layout: a screen at least 600 dp wide at its narrowest. */
    public static boolean isLargeLayout(Context context) {
        // A screen reporting exactly 600 dp counts as large, while one reporting 411 dp gives
        // false.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Whether the panel may reload itself when it opens; plain Android sets no limit on it. */
    public static boolean isSupported() {
        return true;
    }

    public static boolean supportsFoldableFold() {
        // Unlike the static flags, this value is read from the feature lookup on every call and is
        // not cached.
        return FloatingFeatureUtils.getFeatureBoolean("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD");
    }

    static {
        String edgeConfig = FloatingFeatureUtils.getFeatureString("SEC_FLOATING_FEATURE_COMMON_CONFIG_EDGE");
        boolean sPenEnabled = FloatingFeatureUtils.getFeatureBoolean("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_S_PEN_HOVERING_N_DETACHMENT");
        supportsSPenHovering = sPenEnabled;
        int frameSplit = FloatingFeatureUtils.getFrameSplitCount();
        // The last decimal digit of the split count decides the variant. For example, 13 gives 13
        // % 10 == 3 and sets the flag, while 12 gives 2 and clears it.
        boolean variantThree = (frameSplit % 10) == 3;
        isDeviceVariantThree = variantThree;
        // A missing edge config gives false rather than throwing.
        isWideDisplay = edgeConfig != null && edgeConfig.contains("landscape");
        String deviceType = SemSystemProperties.get("ro.build.characteristics");
        isTablet = (deviceType != null && deviceType.contains("tablet"));
        supportsScreenRecorder = FloatingFeatureUtils.getFeatureBoolean("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_SCREEN_RECORDER");
        boolean dcMotor = FloatingFeatureUtils.getFeatureBoolean("SEC_FLOATING_FEATURE_AUDIO_SUPPORT_DC_MOTOR_HAPTIC_FEEDBACK");
        supportsDcMotorHaptics = dcMotor;
        String omcKey = "persist.omc.country_code";
        String omcCode = SemSystemProperties.get(omcKey);
        String cscKey = "ro.csc.country_code";
        String cscCode = SemSystemProperties.get(cscKey);
        // An empty or missing country code falls back to the sales-code property, so cscCode can
        // still end up empty.
        if (TextUtils.isEmpty(cscCode)) {
            cscCode = SemSystemProperties.get("ril.sales_code");
        }
        String salesCode = omcCode;
        // The override code wins whenever it is non-empty. Only a null or empty value hands the
        // choice to the country-code result.
        if (omcCode == null || ("").equals(omcCode)) {
            salesCode = cscCode;
        }
        // The comparison ignores case, so "china" and "CHINA" both set the flag, and a null result
        // leaves it false.
        boolean china = (salesCode != null && salesCode.equalsIgnoreCase("CHINA"));
        isChinaSales = china;
    }
}
