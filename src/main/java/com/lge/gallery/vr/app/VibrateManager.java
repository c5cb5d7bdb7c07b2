/*
 * Plays a short one-shot vibration of one of two lengths. init must run first to fetch the system
 * vibrator; until then, or on a device without one, vibrate does nothing.
 */
package com.lge.gallery.vr.app;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

/** Vibrates the device for input feedback; the application gives it a Context at start. */
public class VibrateManager {
    public enum VibrateType {
        BACK, SELECTED
    }

    private static final long BACK_DURATION_MS = 40;
    private static final long SELECTED_DURATION_MS = 20;
    private static Vibrator sVibrator;

    public static void init(Context context) {
        sVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static void vibrate(VibrateType type) {
        Vibrator vibrator = sVibrator;
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // BACK gives 40 ms and SELECTED gives 20 ms, both at the default amplitude.
        vibrator.vibrate(VibrationEffect.createOneShot(
                type == VibrateType.BACK ? BACK_DURATION_MS : SELECTED_DURATION_MS,
                VibrationEffect.DEFAULT_AMPLITUDE));
    }
}
