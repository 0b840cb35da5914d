/*
 * Plays a short click vibration with notification-usage audio attributes when the system haptic
 * feedback setting is on; otherwise nothing happens.
 */
package app.rallatro.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;

public abstract class HapticUtils {
    public static void vibrateHapticFeedback(Context context) {
        // A missing setting reads as 0, so haptics stay off unless the setting is exactly 1.
        if (Settings.System.getInt(context.getContentResolver(), "haptic_feedback_enabled", 0) == 1) {
            Vibrator vibrator = (Vibrator) context.getSystemService("vibrator");
            AudioAttributes build = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            // Plain Android has no maker's waveforms; the predefined click stands for them.
            VibrationEffect semCreateWaveform = VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK);
            vibrator.vibrate(semCreateWaveform, build);
        }
    }
}
