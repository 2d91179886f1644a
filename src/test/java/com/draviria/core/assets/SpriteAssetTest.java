package com.draviria.core.assets;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** A sprite's frames cut from its loaded atlas, and the frame shown when one is picked; off libGDX's natives. */
public class SpriteAssetTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final TextureAtlas atlas = new TextureAtlas();
    private Application savedApp;

    @Before
    public void setUp() {
        NoNativesGdx.install(folder.getRoot());
        // An application that runs nothing posted to it: the sprite classes queue their base
        // tile's load when they are first used.
        savedApp = Gdx.app;
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Application.class},
                (proxy, method, args) -> null);
        Texture page = NoNativesGdx.texture(64, 64);
        for (int i = 0; i < 3; i++) {
            atlas.addRegion("fish", page, i * 20, 0, 20, 20).index = i;
        }
    }

    @After
    public void tearDown() {
        Gdx.app = savedApp;
        NoNativesGdx.uninstall();
    }

    @Test
    public void theFrameIndexEqualToTheFrameCountShowsTheLastFrame() {
        // The sprite as loaded from its atlas: three frames.
        SpriteAsset sprite = new SpriteAsset("raid/fish/pack.txt", 8, false) {
            @Override
            public TextureAtlas getTextureAtlas() {
                return atlas;
            }
        };
        sprite.setTextureRegions();

        sprite.setRegionByFrame(3);
        assertSame(atlas.getRegions().get(2), sprite.region);
        assertEquals(2, sprite.getKeyFrameIndex());
    }
}
