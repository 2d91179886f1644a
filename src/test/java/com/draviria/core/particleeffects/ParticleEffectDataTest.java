/*
 * Sets up game storage under a temporary folder and writes the shipped effect file and a pack file
 * there. It builds a GameAssetManager with an in-memory atlas loader and the core's
 * ParticleEffectAssetLoader, and installs that manager as TextureAsset's static manager. The tests
 * load the effect through the manager and check that its emitter draws from the atlas region's
 * texture. They also check that ParticleEffectAsset returns the effect from its latest load across
 * unload and load. tearDown resets each static that setUp set.
 */
package com.draviria.core.particleeffects;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.assets.BaseMissingAssetHandler;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.GameAssetManager.GameFileHandleResolver;
import com.draviria.core.assets.NoNativesGdx;
import com.draviria.core.assets.TextureAsset;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

/**
 * A particle effect file loaded through the game's asset manager with the core's loader, its atlas
 * the manager's dependency, and the asset that holds it; off libGDX's natives.
 */
public class ParticleEffectDataTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private GameAssetManager manager;
    private Texture page;

    /** The atlas as the manager's atlas loader gives it: one region, on a texture made here. */
    private class AtlasLoader extends SynchronousAssetLoader<TextureAtlas, AssetLoaderParameters<TextureAtlas>> {
        AtlasLoader() {
            super(new InternalFileHandleResolver());
        }

        @Override
        public TextureAtlas load(AssetManager assetManager, String fileName, FileHandle file,
                AssetLoaderParameters<TextureAtlas> parameter) {
            TextureAtlas atlas = new TextureAtlas();
            atlas.addRegion("particle", page, 0, 0, 32, 32);
            return atlas;
        }

        @Override
        public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file,
                AssetLoaderParameters<TextureAtlas> parameter) {
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        NoNativesGdx.install(storage.getRoot());
        page = NoNativesGdx.texture(64, 64);
        // assetFile writes under data/com.test.game/files/assets in the same root folder that this
        // storage is given.
        AssetConfig.assetStorage = new AssetStorage("com.test.game", storage.getRoot().getPath(), "data", true);
        // The effect the game ships: one emitter drawing particle.png.
        assetFile("fx/sparkle.p", new FileHandle(new File("src/main/assets/data/particle_effects")).readString());
        // The pack names a page that is not here: the effect is to be built on the loaded atlas.
        assetFile("fx/sparkle.atlas", "\nsparkle.png\nformat: RGBA8888\nfilter: Linear,Linear\nrepeat: none\n"
                + "particle\n  rotate: false\n  xy: 0, 0\n  size: 32, 32\n  orig: 32, 32\n  offset: 0, 0\n  index: -1\n");
        // The missing-asset handler does nothing, so a file the resolver cannot find raises
        // nothing from it.
        GameAssetManager.assetResolver = new GameFileHandleResolver(new BaseMissingAssetHandler() {
            @Override
            public void onMissingAsset(String fileName) {
            }

            @Override
            public String getDownloadServerUrlPrefix() {
                return "http://127.0.0.1/";
            }
        });
        // As TextureAsset.initialize sets up the manager, with the atlas loader above.
        manager = new GameAssetManager(GameAssetManager.assetResolver.getMissingAssetHandler());
        manager.setLoader(TextureAtlas.class, new AtlasLoader());
        // The effect loader resolves files through the same resolver that the manager uses.
        manager.setLoader(ParticleEffectData.class, new ParticleEffectAssetLoader(GameAssetManager.assetResolver));
        // The field is private and static, so it is set by reflection; the asset's load and unload
        // in the tests then go to this manager.
        setAssetManager(manager);
        // Off the render thread the debug build's asset manager check would end the JVM.
        AssetConfig.DEBUG = false;
        // This maps the effect to its pack, so the atlas can be fetched from the manager after
        // only the .p has been queued.
        ParticleEffectAsset.addToPackFileMap("fx/sparkle.p", "fx/sparkle.atlas");
    }

    @After
    public void tearDown() throws Exception {
        // This restores the flags and statics set in setUp, so later tests start without this
        // manager or storage.
        AssetConfig.DEBUG = true;
        setAssetManager(null);
        manager.dispose();
        AssetConfig.assetStorage = null;
        GameAssetManager.assetResolver = null;
        GameAssetManager.clearAllAssets();
        NoNativesGdx.uninstall();
    }

    /**
     * A null argument removes the manager from TextureAsset.
     */
    private static void setAssetManager(GameAssetManager assetManager) throws Exception {
        Field field = TextureAsset.class.getDeclaredField("assetManager");
        field.setAccessible(true);
        field.set(null, assetManager);
    }

    private void assetFile(String relativePath, String text) {
        new FileHandle(new File(storage.getRoot(), "data/com.test.game/files/assets/" + relativePath)).writeString(text, false);
    }

    @Test
    public void theEffectDrawsFromTheAtlasLoadedAsItsDependency() {
        // Only the effect is queued; finishLoading also brings in the atlas it depends on.
        manager.load("fx/sparkle.p", ParticleEffectData.class, new ParticleEffectAsset.ParticleEffectParameter());
        manager.finishLoading();

        ParticleEffectData data = manager.get("fx/sparkle.p", ParticleEffectData.class);
        TextureAtlas atlas = manager.get("fx/sparkle.atlas", TextureAtlas.class);
        // The textures are compared by identity, so the emitter's sprite must come from the loaded
        // atlas.
        assertSame(atlas.findRegion("particle").getTexture(),
                data.getParticleEffect().getEmitters().first().getSprite().getTexture());
    }

    @Test
    public void theAssetGivesTheEffectLoadedLastForIt() {
        ParticleEffectAsset asset = ParticleEffectAsset.get("fx/sparkle.p", "fx/sparkle.atlas");
        asset.load();
        ParticleEffect first = manager.get("fx/sparkle.p", ParticleEffectData.class).getParticleEffect();
        assertSame(first, asset.getParticleEffect());

        // Unloading releases the data and its atlas; loading again gives new ones.
        asset.unload();
        asset.load();
        ParticleEffect second = manager.get("fx/sparkle.p", ParticleEffectData.class).getParticleEffect();
        // A fresh load builds a new ParticleEffect, and the asset hands out that new one, not the
        // one it held before.
        assertNotSame(first, second);
        assertSame(second, asset.getParticleEffect());
    }
}
