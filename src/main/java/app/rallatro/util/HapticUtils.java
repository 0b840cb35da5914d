package app.rallatro.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.HapticFeedbackConstants;

import config.BuildFlags;

public abstract class HapticUtils {
    /**
     * Vibrates only when the system haptic feedback setting is exactly 1, and the setting is
     * treated as off when missing.
     */
    public static void vibrateHapticFeedback(Context context) {
        if (Settings.System.getInt(context.getContentResolver(), "haptic_feedback_enabled", 0) == 1) {
            Vibrator vibrator = (Vibrator) context.getSystemService("vibrator");
            AudioAttributes build = new AudioAttributes.Builder().setContentType(0).setUsage(5).build();
            // The waveform at index 100 is used only when the build flag is on and the vibrator
            // reports type 1; everything else falls back to index 108.
            VibrationEffect semCreateWaveform = BuildFlags.hapticPatternSupported && vibrator.semGetSupportedVibrationType() == 1 ? VibrationEffect.semCreateWaveform(HapticFeedbackConstants.semGetVibrationIndex(100), -1, VibrationEffect.SemMagnitudeType.TYPE_TOUCH) : VibrationEffect.semCreateWaveform(HapticFeedbackConstants.semGetVibrationIndex(108), -1, VibrationEffect.SemMagnitudeType.TYPE_TOUCH);
            vibrator.vibrate(semCreateWaveform, build);
        }
    }
}
