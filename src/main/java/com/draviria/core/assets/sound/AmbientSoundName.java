package com.draviria.core.assets.sound;

/**
 * Ambient clips (played at random with pauses by AmbientSoundManager), from sounds/ambient.
 */
public class AmbientSoundName extends SoundName {

    public AmbientSoundName(String name) {
        super(name);
    }

    @Override
    public String getSoundFileName() {
        return SoundConfig.assetFolderSound + "/ambient/" + name + "." + SoundConfig.soundType;
    }
}
