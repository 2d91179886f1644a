/*
 * Plays ambient clips one at a time in random order. After each start it schedules the next pick
 * after a random pause taken from SoundConfig.ambientSoundPauses, and canPlay also requires sound
 * to be on.
 */
package com.draviria.core.assets.sound;

/**
 * class {@link AmbientSoundManager} plays the ambient sounds of the game at random, with pauses between them.
 */
public class AmbientSoundManager extends SoundManager {

    @Override
    protected void playNextTrack() {
        if (whetherPlay && soundAssets.size() > 0) {
            int index = randomNumber.nextInt(soundAssets.size());
            int pauseIndex = randomNumber.nextInt(SoundConfig.ambientSoundPauses.length);
            currentPlaying = soundAssets.get(index);
            SoundManager.play(currentPlaying);
            // The wait counts from the clip's start, not its end.
            endTime = System.currentTimeMillis() + SoundConfig.ambientSoundPauses[pauseIndex];
        }
    }

    @Override
    protected void initializeAsset(SoundName soundName) {
        SoundAsset clip = soundName.getSoundAsset();
        soundAssets.add(clip);
    }

    @Override
    protected boolean canPlay() {
        return super.canPlay() && SoundConfig.isSoundOn;
    }
}
