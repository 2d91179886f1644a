/*
 * Limits background music to the clips of the mini game named by setMiniGame, matching on file
 * names. playNextTrack builds and caches each game's clip list on first use, stops the current
 * clip and starts a random one from that list. pause acts only while a game is set and then clears
 * it, so no further track plays until setMiniGame is called again.
 */
package com.draviria.core.assets.sound;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * class {@link MiniGameSoundManager} extends from {@link BackgroundSoundManager} class define background music which is required for mini game
 */
public class MiniGameSoundManager extends BackgroundSoundManager {
    private Map<String, List<SoundAsset>> miniGameSounds = null;
    private String currentMiniGame = null;

    public void setMiniGame(String miniGame) {
        currentMiniGame = miniGame;
    }

    @Override
    public void pause() {
        if (currentMiniGame != null) {
            super.pause();
            currentMiniGame = null;
        }
    }

    @Override
    protected void playNextTrack() {
        if (canPlay() && soundAssets.size() > 0 && currentMiniGame != null) {
            if (miniGameSounds == null) {
                miniGameSounds = new HashMap<String, List<SoundAsset>>();
            }
            // The list is built once per game name from the assets loaded at that moment, and
            // clear and dispose drop the cache so it is rebuilt. A game name of "cave" matches
            // every file name containing that text.
            if (!miniGameSounds.containsKey(currentMiniGame)) {
                List<SoundAsset> soundAssetList = new ArrayList<SoundAsset>();
                for (SoundAsset soundAsset : soundAssets) {
                    if (soundAsset.getFileName().contains(currentMiniGame)) {
                        soundAssetList.add(soundAsset);
                    }
                }
                miniGameSounds.put(currentMiniGame, soundAssetList);
            }
            // Nothing is picked if no file name matched, because the list is then empty.
            if (miniGameSounds.get(currentMiniGame).isEmpty()) return;
            int index = randomNumber.nextInt(miniGameSounds.get(currentMiniGame).size());
            if (currentPlaying != null) currentPlaying.stop();
            SoundAsset nextPlaying = miniGameSounds.get(currentMiniGame).get(index);
            Long length = lengthMap.get(nextPlaying);
            if (length != null) {
                currentPlaying = nextPlaying;
                currentPlaying.play();
                // End time is the full clip length, not the remaining part as in the parent.
                endTime = System.currentTimeMillis() + length;
            }
        }
    }

    @Override
    protected void clear() {
        super.clear();
        if (miniGameSounds != null) {
            miniGameSounds.clear();
        }
    }

    @Override
    protected void dispose() {
        super.dispose();
        if (miniGameSounds != null) {
            miniGameSounds.clear();
        }
    }
}
