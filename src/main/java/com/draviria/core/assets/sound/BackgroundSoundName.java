/*
 * Names a background music track, loaded as streamed Music, whose path is the sound folder, the
 * background subfolder, the name and the music file type.
 */
package com.draviria.core.assets.sound;

import com.badlogic.gdx.audio.Music;

/**
 * Background music tracks, streamed as Music from sounds/background.
 */
public class BackgroundSoundName extends SoundName {

    public BackgroundSoundName(String name, long duration) {
        super(name, duration);
        setSoundClass(Music.class);
    }

    @Override
    public String getSoundFileName() {
        return SoundConfig.assetFolderSound + "/background/" + name + "." + SoundConfig.bgMusicType;
    }
}
