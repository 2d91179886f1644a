/*
 * Wraps one audio file that is loaded through a single static asset manager shared by every
 * instance. Each constructor queues the file for loading at once, so initialize must run before
 * the first instance is built. The file is loaded as Sound or Music, depending on the requested
 * class and the sound-pool flag in SoundConfig. play, stop and pause fetch the loaded object on
 * first use and cache it. Load errors are recorded in failedAssets by the listener, and after that
 * the instance no longer asks the manager for that file.
 */
package com.draviria.core.assets.sound;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.MusicLoader;
import com.badlogic.gdx.assets.loaders.SoundLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.IMissingAssetHandler;

import java.util.HashSet;
import java.util.Set;

public class SoundAsset {

    /**
     * Package-visible so the load listener can add names to it. It holds file names, so all
     * instances that share a file also share its failure.
     */
    static Set<String> failedAssets = new HashSet<String>();
    private static GameAssetManager soundAssetManager;
    private String fileName;

    private Sound sound = null;
    private Music music = null;
    /**
     * The requested class; the class actually loaded comes from getSoundClass.
     */
    private Class soundClass = Sound.class;

    private boolean looping = false;
    /**
     * Maximum number of starts per window in canPlay; 0 turns the limit off.
     */
    private int concurrency = 1;
    private long lastPlayedTime = 0;
    /**
     * Number of starts counted in the current window.
     */
    private int playedIndex = 0;

    public SoundAsset(String fileName) {
        this(fileName, Sound.class, 1);
    }

    public SoundAsset(String fileName, int concurrency) {
        this(fileName, Sound.class, concurrency);
    }

    public SoundAsset(String fileName, Class soundClass) {
        this(fileName, soundClass, 1);
    }

    public SoundAsset(String fileName, Class soundClass, int concurrency) {
        this.fileName = fileName;
        this.soundClass = soundClass;
        this.concurrency = concurrency;
        load();
    }

    /**
     * Only the first call builds the manager and installs the loaders and the listener. Later
     * calls are ignored, along with their handler. disposeOnFinish keeps the instance, so it is
     * never rebuilt.
     */
    public static void initialize(IMissingAssetHandler missingAssetHandler) {
        if (soundAssetManager == null) {

            soundAssetManager = new GameAssetManager(missingAssetHandler);
            soundAssetManager.setErrorListener(new SoundAssetLoadListener());
            soundAssetManager.setLoader(Sound.class, new SoundLoader(GameAssetManager.assetResolver));
            soundAssetManager.setLoader(Music.class, new MusicLoader(GameAssetManager.assetResolver));

        }
    }

    public static void finishLoading() {
        soundAssetManager.finishLoading();
    }

    /**
     * Calls update, which advances queued loading by a step and returns true once the queue is
     * empty, so polling this every frame is what drives loading.
     */
    public static boolean isAllLoaded() {
        return soundAssetManager.update();
    }

    public static GameAssetManager getSoundAssetManager() {
        return soundAssetManager;
    }

    /**
     * Clearing unloads everything and forgets past failures, but the manager and its loaders stay,
     * so new instances can load again without calling initialize.
     */
    public static void disposeOnFinish() {

        if (failedAssets != null) failedAssets.clear();

        if (soundAssetManager != null) {
            soundAssetManager.clear();
        }
    }

    private boolean hasFailed() {
        return failedAssets.contains(fileName);
    }

    public void setLooping(boolean value) {
        looping = value;
    }

    /**
     * Sound is swapped for Music when sound pools are off; any other class passes through
     * unchanged. isLoaded and both getters call this on every use, so flipping the flag after
     * loading makes them look under a class the file was never loaded as.
     */
    private Class getSoundClass() {
        Class soundClass = this.soundClass;
        if (this.soundClass == Sound.class) {
            if (SoundConfig.isSoundPoolEnabled) soundClass = Sound.class;
            else soundClass = Music.class;
        }
        return soundClass;
    }

    public boolean isLoaded() {
        return soundAssetManager.isLoaded(fileName, getSoundClass());
    }

    public void load() {

        soundAssetManager.load(fileName, getSoundClass());
    }

    @Override
    public String toString() {
        return fileName + " : " + super.toString();
    }

    // Limits how often the sound may start within about one second; a concurrency of 0 means no limit.
    private boolean canPlay() {
        if (concurrency > 0) {
            // Trace with a concurrency of 2: the first call stamps the time and counts 1, the
            // second counts 2, and a third within 1000 ms is refused.
            if (playedIndex == 0) {
                lastPlayedTime = System.currentTimeMillis();
                playedIndex++;
                return true;
            } else if (playedIndex < concurrency) {
                playedIndex++;
                return true;
            } else if (System.currentTimeMillis() - lastPlayedTime < 1000) {
                return false;
            } else
                playedIndex = 0;
        }
        return true;
    }

    public void pause() {
        try {
            if (getMusic() != null)
                getMusic().pause();
        } catch (Exception e) {
            Gdx.app.error(getClass().getSimpleName(), "Unable to pause : " + this, e);
        }
    }

    public void resetSound() {
        // Clears the limiter so the next play starts a fresh window.
        playedIndex = 0;
        lastPlayedTime = 0;
    }

    public void play() {
        try {
            if (isLoaded()) {

                // Checked only after loading, so calls made while the file is still loading don't
                // use up the limit.
                if (!canPlay()) return;

                // A Sound may overlap itself on each call; Music is a single stream and is started
                // only when it is not already playing.
                if (getSound() != null) {

                    getSound().play();
                } else if ((getMusic() != null) && (!getMusic().isPlaying())) {
                    getMusic().play();
                }
            } else {
                // The call is dropped, not deferred: it only advances loading, and nothing plays.
                soundAssetManager.update();
            }
        } catch (Exception e) {
            Gdx.app.error(getClass().getSimpleName(), "Unable to play : " + this, e);
        }
    }

    public void resume() {
        try {
            // Only music can be resumed. It goes through play, so the concurrency limit applies.
            if ((getMusic() != null) && (!getMusic().isPlaying())) {
                play();
            }
        } catch (Exception e) {
            Gdx.app.error(getClass().getSimpleName(), "Unable to resume : " + this, e);
        }
    }

    public float getPosition() {
        try {
            if (getMusic() != null)
                return getMusic().getPosition();
        } catch (Exception e) {
            Gdx.app.error(getClass().getSimpleName(), "Unable to stop : " + this, e);
        }

        return 0;
    }

    public void stop() {
        try {
            if (getSound() != null) {
                getSound().stop();
            } else if ((getMusic() != null) && (getMusic().isPlaying())) {
                getMusic().stop();
            }
        } catch (Exception e) {

            Gdx.app.error(getClass().getSimpleName(), "Unable to stop : " + this, e);
        }
    }


    public boolean isPlaying() {
        try {
            if (getSound() != null) {
                // libGDX Sound exposes no playing state, so assets loaded as Sound always report
                // false.
                return false;
            } else if ((getMusic() != null) && (getMusic().isPlaying())) {
                return true;
            }
        } catch (Exception e) {

            Gdx.app.error(getClass().getSimpleName(), "Unable to find sound playing : " + this, e);
        }

        return false;
    }

    private Sound getSound() {

        // Cached after the first successful get. A get that throws leaves the field null, so the
        // next call tries again unless the file is in failedAssets.
        if (sound == null && getSoundClass() == Sound.class && !hasFailed()) {
            try {
                sound = soundAssetManager.get(fileName, Sound.class);
            } catch (GdxRuntimeException e) {
                Gdx.app.error(getClass().getSimpleName(), "Unable to load : " + this, e);
            }
        }
        return sound;
    }

    public Music getMusic() {

        if (this.music == null && getSoundClass() == Music.class && !hasFailed()) {
            try {
                music = soundAssetManager.get(fileName, Music.class);
                if (music != null) {
                    // Looping is applied only when the Music is first fetched; a later setLooping
                    // doesn't reach the cached object.
                    music.setLooping(this.looping);
                }
            } catch (GdxRuntimeException e) {
                Gdx.app.error(getClass().getSimpleName(), "Unable to load : " + this, e);
            }
        }
        return music;
    }

    public void dispose() {

        try {
            soundAssetManager.unload(fileName);
        } catch (GdxRuntimeException e) {
            // Unload errors are logged and swallowed.
            Gdx.app.error(getClass().getSimpleName(), "Unable to dispose : " + this, e);
        }
    }

    public String getFileName() {
        return fileName;
    }

    public void setConcurrency(int val) {
        concurrency = val;
    }

}
