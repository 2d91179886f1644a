package com.draviria.animaltown.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.popups.SettingsPopUp;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.NoNativesGdx;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.intl.IntlUtils;
import com.draviria.intl.KiwiSkin.FontColor;
import com.draviria.intl.KiwiSkin.FontWeight;

import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The skin KiwiGame.getSkin reads from the app's assets (skin/uiskin.json, its atlas, the bitmap
 * fonts), read as CustomSkin's constructor reads it, with stand-ins for the textures (no natives).
 */
@RunWith(RobolectricTestRunner.class)
public class GameSkinFileTest {

	@Before
	public void setUp() throws Exception {
		// no debug checks: they ask for the render thread, which the test is not
		AssetConfig.DEBUG = false;
		NoNativesGdx.install(Files.createTempDirectory("skintest").toFile());
		Gdx.files = new AndroidFiles(RuntimeEnvironment.getApplication().getAssets());
		Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Application.class },
				(p, m, a) -> UiTestSkin.nothing(m.getReturnType()));
	}

	@After
	public void tearDown() {
		CustomSkin.disposeOnFinish();
		Gdx.app = null;
		NoNativesGdx.uninstall();
		AssetConfig.DEBUG = true;
	}

	@Test
	public void theSkinFileHoldsEveryColourStyleAndFontTheGameAsksFor() throws Exception {
		IntlUtils.updateSkinVariables();
		FileHandle skinFile = Gdx.files.internal(IntlUtils.SKIN_FILE);
		// Skin(FileHandle): the atlas beside the file, its regions, then the file; each page a stand-in
		FileHandle atlasFile = skinFile.sibling(skinFile.nameWithoutExtension() + ".atlas");
		TextureAtlasData atlas = new TextureAtlasData(atlasFile, atlasFile.parent(), false);
		for (TextureAtlasData.Page page : atlas.getPages()) {
			assertTrue(page.textureFile.path(), page.textureFile.exists());
			page.texture = NoNativesGdx.texture(64, 32);
		}
		CustomSkin skin = UiTestSkin.emptySkin();
		skin.addRegions(new TextureAtlas(atlas));
		// the fonts' page images, under the names CustomSkin.getScaledFont asks for
		Texture fontPage = NoNativesGdx.texture(256, 128);
		for (FontWeight weight : FontWeight.values()) {
			for (int size : IntlUtils.getInstance().getParentFontSizes()) {
				skin.add(weight.name().toLowerCase() + "-" + size, new TextureRegion(fontPage), TextureRegion.class);
			}
		}
		skin.load(skinFile);
		skin.createAllGameFonts();

		for (FontColor color : FontColor.values()) {
			assertNotNull(color.name(), skin.getColor(color));
		}
		// the styles looked up under names of their own, not built from LabelStyleName/TextButtonStyleName;
		// Container.addActor casts each drawable of a button's style to CoreDrawable (the code gives up/checked)
		for (String name : new String[] { Config.SKIN_POPUP_BUTTON, Config.SKIN_POPUP_SELL_BUTTON,
				Config.SKIN_POPUP_COMPLETE_ASSET_BUTTON, Config.SHOP_BUY_BUTTON, Config.SETTINGS_BUTTON, Config.SETTINGS_MISC_BUTTON,
				SettingsPopUp.SETTINGS_MAIN_BUTTON }) {
			TextButtonStyle style = skin.get(name, TextButtonStyle.class);
			assertNotNull(name, style.font);
			for (Drawable drawable : new Drawable[] { style.up, style.down, style.checked, style.disabled, style.over, style.checkedOver }) {
				assertTrue(name, drawable == null || drawable instanceof CoreDrawable);
			}
		}
		skin.get(Config.SKIN_SMALL_INTEGER_DESCRIPTION, LabelStyle.class);
		skin.get(Config.SKIN_MARKET_ITEM_LOCKED_LEVEL_NAME, LabelStyle.class);
		skin.get(Config.SKIN_FLOATING_TEXT_LABEL + "_specialitems", LabelStyle.class);
		for (Resource resource : Resource.values()) {
			skin.get(Config.SKIN_FLOATING_TEXT_LABEL + "_" + resource.getAbsoluteName(), LabelStyle.class);
		}
		// each font read has its page image beside it, under the name its .fnt gives
		assertTrue(!CustomSkin.bitmapFontData.isEmpty());
		for (BitmapFontData font : CustomSkin.bitmapFontData.values()) {
			assertTrue(font.getImagePath(0), Gdx.files.internal(font.getImagePath(0)).exists());
		}
	}
}
