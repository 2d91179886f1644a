/*
 * Runs a BackgroundSoundManager with fading on over a clip that only records whether it plays.
 * Each test finds the manager's fade thread and checks that it goes back to WAITING after every
 * pause and resume. One test also checks that pause, resume, pause leaves the clip stopped. The
 * fade thread is found by comparing the live threads against a snapshot taken before the manager
 * exists.
 */
package com.draviria.core.assets.sound;

import com.badlogic.gdx.audio.Music;

import org.junit.Test;

import java.util.Set;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The town's music with fading on: the fade thread pauses the clip and sleeps between fades, as the game's pause and resume ask. */
public class BackgroundMusicFadeTest {

    @Test
    public void resumingWithNoFadeToRunLeavesTheFadeThreadAsleep() throws Exception {
        // The snapshot is taken before the manager is made, so a fade-loop frame on any thread
        // outside it belongs to this manager.
        Set<Thread> others = Thread.getAllStackTraces().keySet();
        BackgroundSoundManager music = fadingMusic(new Clip());
        Thread fade = fadeThread(others);
        assertTrue(asleep(fade));

        music.resume();
        // The 300 ms give the fade thread time to act on the resume before its state is read.
        Thread.sleep(300);
        assertTrue(asleep(fade));
    }

    @Test
    public void musicPausedPlayedAgainAndPausedAgainIsPaused() throws Exception {
        Clip clip = new Clip();
        Set<Thread> others = Thread.getAllStackTraces().keySet();
        BackgroundSoundManager music = fadingMusic(clip);
        Thread fade = fadeThread(others);
        assertTrue(asleep(fade));
        music.resume();
        Thread.sleep(300);
        assertTrue(asleep(fade));
        music.pause();
        Thread.sleep(300);
        assertTrue(asleep(fade));
        assertFalse(clip.playing);

        music.resume();
        Thread.sleep(300);
        assertTrue(asleep(fade));
        assertTrue(clip.playing);
        music.pause();
        Thread.sleep(300);
        assertTrue(asleep(fade));
        assertFalse(clip.playing);
    }

    /** A clip that only keeps whether it plays, in place of one that libGDX loads. */
    private static class Clip extends SoundAsset {
        volatile boolean playing;

        Clip() {
            super("music.mp3", Music.class);
        }

        @Override
        public void load() {
        }

        @Override
        public void play() {
            playing = true;
        }

        @Override
        public void pause() {
            playing = false;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public Music getMusic() {
            return null;
        }
    }

    private static BackgroundSoundManager fadingMusic(Clip clip) throws Exception {
        // Gives SoundAsset a static asset manager without libGDX loaders; this must be done before
        // the manager below is constructed.
        MiniGameMusicTest.soundAssetManagerWithoutLoaders();
        SoundConfig.isFadingMusicRequired = true;
        BackgroundSoundManager music = new BackgroundSoundManager();
        music.soundAssets.add(clip);
        // The clip gets a length entry in the manager, under its own key.
        music.lengthMap.put(clip, 60000L);
        return music;
    }

    /** The fade thread of the manager made last: the one thread not among others once it runs the fade loop. */
    private static Thread fadeThread(Set<Thread> others) throws InterruptedException {
        // Polls up to 300 times, 10 ms apart, for a stack frame of MusicFadingThread on a thread
        // that is new since the snapshot.
        for (int i = 0; i < 300; i++) {
            for (java.util.Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet())
                for (StackTraceElement frame : entry.getValue())
                    if (frame.getClassName().equals(BackgroundSoundManager.MusicFadingThread.class.getName())
                            && !others.contains(entry.getKey()))
                        return entry.getKey();
            Thread.sleep(10);
        }
        throw new AssertionError("no fade thread started");
    }

    private static boolean asleep(Thread fade) throws InterruptedException {
        // Waits up to about 3 s for WAITING. A thread in Thread.sleep is TIMED_WAITING, so it does
        // not count as asleep.
        for (int i = 0; i < 300 && fade.getState() != Thread.State.WAITING; i++)
            Thread.sleep(10);
        return fade.getState() == Thread.State.WAITING;
    }
}
