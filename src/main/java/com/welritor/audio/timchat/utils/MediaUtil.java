/*
 * Plays audio through a single shared MediaPlayer. Starting a new sound stops the current one
 * first. A single listener is told when playback ends, whether it was stopped by a newer sound or
 * reached the end.
 */
package com.welritor.audio.timchat.utils;

import android.media.MediaPlayer;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays one sound at a time; the listener hears when it stops.
 */
public class MediaUtil {

    private static final MediaUtil instance = new MediaUtil();
    /**
     * Every call reuses this one player, so starting a new sound always ends the current one.
     */
    private final MediaPlayer player = new MediaPlayer();
    private EventListener eventListener;

    private MediaUtil() {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (eventListener != null) {
                    // This fires only when a sound reaches its end. A sound stopped by play is
                    // reported separately.
                    eventListener.onStop();
                }
            }
        });
    }

    public static MediaUtil getInstance() {
        return instance;
    }

    /**
     * Stops what plays and plays the stream.
     */
    public void play(FileInputStream inputStream) throws IOException {
        // Stopping does not trigger the completion callback, so onStop is called here to tell the
        // listener that the earlier sound ended.
        if (player.isPlaying()) {
            player.stop();
            if (eventListener != null) {
                eventListener.onStop();
            }
        }
        // reset returns the player to the idle state, the only state in which setDataSource is
        // allowed, whatever state the previous sound left it in.
        player.reset();
        player.setDataSource(inputStream.getFD());
        // Synchronous prepare blocks the caller until the file is ready. A file that cannot be
        // read throws here instead of playing.
        player.prepare();
        player.start();
    }

    public void setEventListener(EventListener eventListener) {
        // Only one listener is kept, so setting a new one replaces the old one.
        this.eventListener = eventListener;
    }

    public interface EventListener {
        void onStop();
    }
}
