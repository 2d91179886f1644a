package com.draviria.core.assets.sound;

import com.badlogic.gdx.audio.Music;

/**
 * Music of the mini games, streamed as Music from sounds/minigame.
 */
public class MiniGameSoundName extends SoundName {

    public MiniGameSoundName(String name, long duration) {
        super(name, duration);
        setSoundClass(Music.class);
    }

    @Override
    public String getSoundFileName() {
        return SoundConfig.assetFolderSound + "/minigame/" + name + "." + SoundConfig.bgMusicType;
    }
}
