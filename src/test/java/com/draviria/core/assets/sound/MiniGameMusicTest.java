package com.draviria.core.assets.sound;

import com.draviria.core.assets.GameAssetManager;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A mini game's music takes the town's place and gives it back, as the memory game asks the sound manager. */
public class MiniGameMusicTest {

    @Test
    public void aMiniGameStopsTheTownsMusicForItsOwnAndGivesItBack() throws Exception {
        soundAssetManagerWithoutLoaders();
        SoundManager sounds = new SoundManager();
        BackgroundSoundManager town = new BackgroundSoundManager();
        MiniGameSoundManager miniGame = new MiniGameSoundManager();
        sounds.setSoundManager(BackgroundSoundName.class, town);
        sounds.setSoundManager(MiniGameSoundName.class, miniGame);
        sounds.initialize(new ArrayList<SoundName>());
        miniGame.pause();

        sounds.resumeMiniGameSound("treasure_hunt", true, true);
        assertFalse(town.whetherPlay);
        assertTrue(miniGame.whetherPlay);

        sounds.pauseMiniGameSound(true, true);
        assertTrue(town.whetherPlay);
        assertFalse(miniGame.whetherPlay);
    }

    /** The sound files' manager, which SoundAsset.initialize would make with loaders that need libGDX's natives. */
    static void soundAssetManagerWithoutLoaders() throws Exception {
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object manager = ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(GameAssetManager.class);
        Field field = SoundAsset.class.getDeclaredField("soundAssetManager");
        field.setAccessible(true);
        field.set(null, manager);
    }
}
