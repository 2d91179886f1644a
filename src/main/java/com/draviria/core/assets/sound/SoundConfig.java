/*
 * Global and mostly mutable settings for the sound package. Of these, the shown code reads three:
 * isSoundPoolEnabled when choosing between Sound and Music, isSoundOn before playing or querying a
 * sound by name, and isMusicAlwaysOn when resumeAll decides whether to restart background music.
 */
package com.draviria.core.assets.sound;

public class SoundConfig {

    public static boolean isSoundPoolEnabled = true;
    public static final String assetFolderSound = "sounds";
    public static final int soundConcurrencyCheckInterval = 1000;

    public static final long[] ambientSoundPauses = {3500, 4000, 4500, 5000, 5500, 6000, 6500};
    public static final long BACKGROUND_MUSIC_PAUSE = 0;
    public static String soundType = "mp3";
    public static String bgMusicType = "mp3";
    public static boolean isSoundOn = true;
    public static boolean isMusicOn = true;
    public static int FADE_CHUNKS = 10;
    public static float MAX_VOLUME = 1.0f;
    public static float MIN_VOLUME = 0.0f;
    public static boolean isMusicAlwaysOn = true;
    public static boolean isFadingMusicRequired = false;
    public static boolean stopMusicImmediately = false;

    public enum MusicState {
        IDLE, // init
        PLAY, // start play
        PAUSE, // paused play
        STOP // stop played music play
    }

}
