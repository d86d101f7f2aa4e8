/*
 * Keeps a static cache of MediaPlayers keyed by music id and tracks the id now playing
 * (currentMusic) and the one before it (previousMusic), with -1 meaning none. startMusic reuses a
 * cached player or creates one on first use. pauseAllMusic pauses every cached player and records
 * the previous id, which startMusic with id -1 can later resume. playMusic is the non-background
 * entry point and does nothing while any music is current, so callers pause first. adjustVolume
 * relies on the most recently stored context.
 */
package com.nornetix.screen.other;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import app.util2.Logger;

import com.nornetix.R;

import java.util.HashMap;

/**
 * Music ids: 0 background, 1 game, 2 countdown, 3 win, 4 fail, 5 time up.
 */
public class MusicManager {

    /**
     * This context is replaced by each setContext or playMusic call. Within this class it is read
     * only by adjustVolume.
     */
    private static Context context;
    private static HashMap<Integer, MediaPlayer> players;
    private static int currentMusic = -1;
    private static int previousMusic = -1;

    static {
        players = new HashMap<>();
    }

    public static void setContext(Context c) {
        context = c;
    }

    public static void playMusic(Context context, int music) {
        MusicManager.context = context;
        try {
            startMusic(context, music, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startMusic(Context context, int music, boolean isBackgroundMusic) {

        // Non-background requests never interrupt current music. Background requests may replace
        // it.
        if (!isBackgroundMusic && currentMusic > -1)
            return;

        // Example: pauseAllMusic stops id 1 and sets previousMusic to 1. startMusic(ctx, -1, true)
        // then picks id 1 and resumes its cached player from where it paused.
        if (music == -1) {
            Logger.logInfoTagged("MusicManager", "Using previous music [" + previousMusic + "]");
            music = previousMusic;
        }

        if (currentMusic == music) {
            return;
        } else if (currentMusic != -1) {
            previousMusic = currentMusic;
            Logger.logInfoTagged("MusicManager", "Previous music was [" + previousMusic + "]");
            pauseAllMusic();
        }

        currentMusic = music;
        Logger.logInfoTagged("MusicManager", "Current music is now [" + currentMusic + "]");

        MediaPlayer player = players.get(music);

        if (player != null) {
            if (!player.isPlaying()) {
                // The win, fail and time-up tracks restart from the beginning each time. The
                // looping tracks resume where they were paused.
                if (music == 3 || music == 4 || music == 5) {
                    player.seekTo(0);
                }
                player.start();
            }
        } else {
            if (music == 0) {
                player = MediaPlayer.create(context, R.raw.music_background);
            } else if (music == 1) {
                player = MediaPlayer.create(context, R.raw.music_game);
            } else if (music == 2) {
                player = MediaPlayer.create(context, R.raw.music_count_down);
            } else if (music == 3) {
                player = MediaPlayer.create(context, R.raw.music_win);
            } else if (music == 4) {
                player = MediaPlayer.create(context, R.raw.music_fail);
            } else if (music == 5) {
                player = MediaPlayer.create(context, R.raw.music_timeup);
            } else {
                Logger.logError("MusicManager", "unsupported music number - " + music);
                return;
            }
            // A failed create caches nothing, so a later call for the same id tries to create it
            // again.
            if (player == null) {
                Logger.logError("MusicManager", "player was not created successfully");
            } else {
                players.put(music, player);

                float volume = 100;
                Logger.logInfoTagged("MusicManager", "Setting music volume to " + volume);
                player.setVolume(volume, volume);

                try {
                    // Ids 3 to 5 play once; the others loop until paused.
                    if (music == 3 || music == 4 || music == 5) {
                        player.setLooping(false);
                    } else {
                        player.setLooping(true);
                    }
                    player.start();
                } catch (Exception e) {
                    Logger.logError("MusicManager", e.getMessage());
                }
            }
        }
    }

    public static void pauseAllMusic() {

        // Every cached player is paused, not just the current one, so only one track is ever left
        // sounding.
        for (MediaPlayer player : players.values()) {
            if (player.isPlaying()) {
                player.pause();
            }
        }

        // When nothing is current, previousMusic is left unchanged, so repeated pauses keep the
        // resume target.
        if (currentMusic != -1) {
            previousMusic = currentMusic;
            Logger.logInfoTagged("MusicManager", "Previous music was [" + previousMusic + "]");
        }
        currentMusic = -1;
        Logger.logInfoTagged("MusicManager", "Current music is now [" + currentMusic + "]");
    }

    /**
     * Only the volume up and down keys act, changing the music stream and showing the system
     * volume UI. Any other key, or a null context, does nothing.
     */
    public static void adjustVolume(int keyCode) {
        try {
            if (context != null) {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                        break;
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                        break;
                }
            }
        } catch (Exception e) {
            Logger.logInfoTagged("MusicManager", "error:" + e.toString());
        }
    }
}
