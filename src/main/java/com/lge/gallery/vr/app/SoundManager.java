/*
 * init stores the system audio service in a static field, and playSound maps each Sounds value to
 * a platform sound effect.
 */
package com.lge.gallery.vr.app;

import android.content.Context;
import android.media.AudioManager;

/** Plays the device's interface sounds; the application gives it a Context at start. */
public class SoundManager {
    public enum Sounds {
        BACK, FOCUSED, SELECTED
    }

    private static AudioManager sAudioManager;

    public static void init(Context context) {
        sAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static void playSound(Sounds sound) {
        AudioManager audioManager = sAudioManager;
        // Before init there is no service, so sounds are skipped without error.
        if (audioManager == null) {
            return;
        }
        switch (sound) {
            case BACK:
                audioManager.playSoundEffect(AudioManager.FX_BACK);
                break;
            case FOCUSED:
                audioManager.playSoundEffect(AudioManager.FX_FOCUS_NAVIGATION_UP);
                break;
            // SELECTED falls through to here and plays the key click.
            default:
                audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
                break;
        }
    }
}
