/*
 * Plays background music from a pool of clips. It either picks a random clip and times the next
 * pick from that clip's known length, or loops one named track through playTrack. When SoundConfig
 * asks for fading, a worker runnable raises or lowers the clip volume in small steps on its own
 * thread. The manager hands it a target state and wakes it, and the worker records the state it
 * reached and waits again. Both sides share currentPlaying, isGamePaused and the worker's volume
 * and states, and either side may stop the clip.
 */
package com.draviria.core.assets.sound;

import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.core.assets.sound.SoundConfig.MusicState;

/**
 * class {@link BackgroundSoundManager} extends class {@link SoundManager} and can give background audio clip
 */
public class BackgroundSoundManager extends SoundManager {

    /**
     * Known length in milliseconds per clip. playNextTrack only starts clips found here.
     */
    protected ObjectMap<SoundAsset, Long> lengthMap = new ObjectMap<SoundAsset, Long>();
    public static SoundName currentSoundName;
    public static boolean isBgMusicPaused;

    public BackgroundSoundManager() {
        if (SoundConfig.isFadingMusicRequired) {
            // Field initializers run before this body, so this check always passes. The worker
            // starts and immediately waits until it is woken.
            if (fadingEffectThread == null) {
                fadingEffectThread = new MusicFadingThread(MusicState.IDLE);
                new Thread(fadingEffectThread).start();
            }
        }
    }

    public MusicFadingThread fadingEffectThread = null;

    @Override
    protected void initializeAsset(SoundName soundName) {
        super.initializeAsset(soundName);
        SoundAsset clip = soundName.getSoundAsset();
        // Random clips are not looped, so each one ends on its own.
        clip.setLooping(false);
        lengthMap.put(clip, soundName.duration);
        soundAssets.add(clip);
    }

    public void resetBackgroundSounds() {
        for (SoundAsset asset : soundAssets) {
            asset.resetSound();
        }
    }

    @Override
    protected void clear() {
        super.clear();
        lengthMap.clear();
    }

    @Override
    protected void playNextTrack() {
        //find random number less than size
        int zoneMusicLength = soundAssets.size();
        if (canPlay() && zoneMusicLength > 0) {
            int index = randomNumber.nextInt(zoneMusicLength);
            if (index >= soundAssets.size())
                return;
            SoundAsset nextPlaying = soundAssets.get(index);
            // A new clip starts only when nothing is playing. Otherwise the current clip keeps
            // going and only its end time is refreshed.
            if (lengthMap.get(nextPlaying) != null && (currentPlaying == null || !currentPlaying.isPlaying())) {
                currentPlaying = nextPlaying;
                currentPlaying.play();
            }
            if (currentPlaying != null && currentPlaying.isPlaying())
                endTime = System.currentTimeMillis() + lengthMap.get(currentPlaying) - (int) (currentPlaying.getPosition() * 1000);
        }
    }

    @Override
    protected void playTrack(SoundName soundName) {
        SoundAsset newSoundAsset = soundsMap.get(soundName);
        // Named tracks loop, so they play until paused or stopped rather than ending.
        newSoundAsset.setLooping(true);
        currentPlaying = newSoundAsset;

        if (fadingEffectThread != null) {
            try {
                // Starts silent so the worker's fade from MIN_VOLUME is heard. The current state
                // is set to IDLE so that the PLAY case fades in instead of waiting.
                currentPlaying.getMusic().setVolume(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentPlaying.play();
            fadingEffectThread.volume = SoundConfig.MIN_VOLUME;
            fadingEffectThread.setCurrentMusicState(MusicState.IDLE);
            fadingEffectThread.setMusicState(MusicState.PLAY);
            fadingEffectThread.resumeThread();
        } else
            currentPlaying.play();

        currentSoundName = soundName;
        isBgMusicPaused = false;
    }

    protected boolean canPlay() {
        return super.canPlay() && SoundConfig.isMusicOn;
    }

    @Override
    public void pause() {
        whetherPlay = false;
        if (currentPlaying != null) {
            if (fadingEffectThread != null) {
                // If a pause or stop is already under way while the game is paused, the remembered
                // track name is cleared.
                if (isGamePaused) {
                    if (fadingEffectThread.getMusicState() == MusicState.STOP ||
                            fadingEffectThread.getMusicState() == MusicState.PAUSE)
                        currentSoundName = null;
                }
                // The worker fades out and then pauses the clip, while isBgMusicPaused is set at
                // once, before the fade ends.
                fadingEffectThread.setMusicState(MusicState.PAUSE);
                fadingEffectThread.resumeThread();
            } else
                currentPlaying.pause();
            isBgMusicPaused = true;
        }
    }

    @Override
    public void stop() {
        whetherPlay = false;
        if (currentPlaying != null) {
            // Fades to a stop unless an immediate stop was requested.
            if (fadingEffectThread != null && !SoundConfig.stopMusicImmediately) {
                fadingEffectThread.setMusicState(MusicState.STOP);
                fadingEffectThread.resumeThread();
            } else {
                currentPlaying.stop();
                // An immediate stop also resets the fade thread when there is one.
                if (SoundConfig.stopMusicImmediately) {
                    // The immediate request is used up here, so the next stop fades again when a
                    // worker exists.
                    SoundConfig.stopMusicImmediately = false;
                    currentPlaying = null;
                    isGamePaused = false;
                    if (fadingEffectThread != null) {
                        fadingEffectThread.volume = SoundConfig.MIN_VOLUME;
                        fadingEffectThread.setCurrentMusicState(MusicState.STOP);
                        fadingEffectThread.setMusicState(MusicState.IDLE);
                    }
                }
            }
        }
    }

    protected void dispose() {
        super.dispose();
        lengthMap.clear();
    }

    @Override
    public void resume() {
        super.resume();
        // Wakes the worker so it acts on whatever state was set while it waited.
        if (fadingEffectThread != null)
            fadingEffectThread.resumeThread();
    }


    public class MusicFadingThread implements Runnable {

        /**
         * Monitor used only to park and wake this runnable.
         */
        protected Object lock = new Object();

        /**
         * Current fade level, written by both threads. It moves in steps of MAX_VOLUME /
         * FADE_CHUNKS.
         */
        public float volume = 0;
        /**
         * musicState is the requested target, and currentMusicState is the state the last fade
         * finished in.
         */
        private MusicState musicState;
        private MusicState currentMusicState;

        public MusicFadingThread(MusicState musicState) {
            this.musicState = musicState;
        }

        public void run() {
            // Waits for the first wake-up before reading any state.
            pauseThread();
            while (true) {
                switch (musicState) {
                    case PLAY:
                        // Already faded in, so it waits until the target changes.
                        if (currentMusicState == MusicState.PLAY)
                            pauseThread();
                        else
                            fadeInMusic();
                        break;
                    case PAUSE:
                    case STOP:
                        fadeOutMusic(musicState);
                        break;
                    default:
                        pauseThread();
                        break;
                }
            }

        }

        public void fadeInMusic() {
            // Takes one step every 150 ms. Volume is clamped to MAX_VOLUME so that this equality
            // test can end the fade, which takes about FADE_CHUNKS steps.
            if (volume != SoundConfig.MAX_VOLUME) {
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                volume += (SoundConfig.MAX_VOLUME / SoundConfig.FADE_CHUNKS);

                if (volume >= SoundConfig.MAX_VOLUME)
                    volume = SoundConfig.MAX_VOLUME;
                if (currentPlaying != null && currentPlaying.getMusic() != null) {
                    try {
                        currentPlaying.getMusic().setVolume(volume);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                setCurrentMusicState(MusicState.PLAY);
                pauseThread();
            }
        }

        public void fadeOutMusic(MusicState stoppingOrPauseState) {
            // Steps down every 200 ms. A step that would go below MIN_VOLUME clamps without
            // calling setVolume.
            if (volume != SoundConfig.MIN_VOLUME) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                volume -= (SoundConfig.MAX_VOLUME / SoundConfig.FADE_CHUNKS);

                if (volume >= SoundConfig.MIN_VOLUME) {
                    if (currentPlaying != null && currentPlaying.getMusic() != null) {
                        try {
                            currentPlaying.getMusic().setVolume(volume);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else
                    volume = SoundConfig.MIN_VOLUME;
            }
            // While the game is paused, the clip is paused or stopped after a single step rather
            // than a full fade.
            if (volume == SoundConfig.MIN_VOLUME || isGamePaused) {
                switch (stoppingOrPauseState) {
                    case PAUSE:
                        if (currentPlaying != null) {
                            currentPlaying.pause();
                        }
                        break;
                    case STOP:
                    default:
                        // STOP and any other state drop currentPlaying, so the next playNextTrack
                        // may start a new clip.
                        if (currentPlaying != null) {
                            currentPlaying.stop();
                            currentPlaying = null;
                        }
                        break;
                }
                setCurrentMusicState(stoppingOrPauseState);
                // The target returns to IDLE so the loop's default case parks the thread.
                setMusicState(MusicState.IDLE);
                isGamePaused = false;
                pauseThread();
            }
        }

        protected void pauseThread() {
            synchronized (lock) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * notifyAll only wakes a thread that is already waiting on lock.
         */
        public void resumeThread() {
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        public void setMusicState(MusicState musicState) {
            this.musicState = musicState;
        }

        public MusicState getMusicState() {
            return musicState;
        }

        public MusicState getCurrentMusicState() {
            return currentMusicState;
        }

        public void setCurrentMusicState(MusicState currentMusicState) {
            this.currentMusicState = currentMusicState;
        }

    }

}
