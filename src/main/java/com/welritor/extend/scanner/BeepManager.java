/*
 * Gives scan feedback from flags cached by updatePrefs, which runs in the constructor and can be
 * called again. The flags come from the default shared preferences and, for the beep, the current
 * ringer mode. playBeepSoundAndVibrate only reads those flags, so a changed setting or ringer mode
 * takes effect after the next updatePrefs call.
 */
package com.welritor.extend.scanner;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.preference.PreferenceManager;

/**
 * Beeps (and vibrates, if chosen) when a code was scanned. Settings "preferences_play_beep"
 * (default on) and "preferences_vibrate" (default off); a beep is skipped while the ringer is not
 * in normal mode.
 */
public class BeepManager {
    private static final long VIBRATE_DURATION = 200L;

    private final Activity activity;
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Static, so every BeepManager shares one tone generator; it is created on first beep under
     * the class lock.
     */
    private static ToneGenerator tone;

    public BeepManager(Activity activity) {
        this.activity = activity;
        updatePrefs();
    }

    public synchronized void updatePrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The ringer mode is read here, not at each beep; a null audio service counts as normal,
        // so only the preference decides.
        playBeep = prefs.getBoolean("preferences_play_beep", true)
                && (audioService == null || audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
        vibrate = prefs.getBoolean("preferences_vibrate", false);
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (playBeep) {
            synchronized (BeepManager.class) {
                if (tone == null) {
                    // Volume 80 on ToneGenerator's 0 to 100 scale, on the music stream.
                    tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
                }
                // A 150 ms beep; starting a tone stops any tone still playing on the same
                // generator.
                tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            }
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // Vibrates for VIBRATE_DURATION, 200 ms.
                vibrator.vibrate(VIBRATE_DURATION);
            }
        }
    }
}
