package com.draviria.animaltown.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.MainGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.assets.BaseMissingAssetHandler;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.GameAssetManager.GameFileHandleResolver;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.NoNativesGdx;
import com.draviria.core.ui.UiTestGame;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Utility;
import com.draviria.intl.KiwiSkin.FontColor;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;

/**
 * The game's skin for UI tests without libGDX's natives: a CustomSkin without its skin files, whose
 * every font is one glyph-less bitmap font on a texture that is never uploaded, with every font
 * colour white; installed as KiwiGame's skin, with the UI assets declared and the UI core's game
 * (UiTestGame).
 */
public final class UiTestSkin {
	private UiTestSkin() {
	}

	public static <T> T allocate(Class<T> type) throws Exception {
		Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		f.setAccessible(true);
		return type.cast(((sun.misc.Unsafe) f.get(null)).allocateInstance(type));
	}

	/** A CustomSkin holding nothing: its constructor, which reads the skin files, not run. */
	public static CustomSkin emptySkin() throws Exception {
		CustomSkin skin = allocate(CustomSkin.class);
		Field resources = Skin.class.getDeclaredField("resources");
		resources.setAccessible(true);
		resources.set(skin, new ObjectMap<Class, ObjectMap<String, Object>>());
		return skin;
	}

	public static CustomSkin install() throws Exception {
		// no debug checks: they ask for the render thread, which the tests are not
		AssetConfig.DEBUG = false;
		File storage = Files.createTempDirectory("uitest").toFile();
		NoNativesGdx.install(storage);
		// the asset manager as TextureAsset.initialize sets it up, without its loaders (they need the
		// natives): no asset file is there, so every image stands missing and is never drawn
		AssetConfig.assetStorage = new AssetStorage("com.test.game", storage.getPath(), "data", true);
		BaseMissingAssetHandler handler = new BaseMissingAssetHandler() {
			@Override
			public void onMissingAsset(String fileName) {
			}

			@Override
			public String getDownloadServerUrlPrefix() {
				return "http://127.0.0.1/";
			}
		};
		GameAssetManager.assetResolver = new GameFileHandleResolver(handler);
		Field manager = TextureAsset.class.getDeclaredField("assetManager");
		manager.setAccessible(true);
		manager.set(null, new GameAssetManager(handler));
		Utility.setMainGame(new MainGame(), null);
		// posted work (texture loads from outside the render thread) is dropped: nothing is drawn
		Gdx.app = (Application) Proxy.newProxyInstance(UiTestSkin.class.getClassLoader(), new Class<?>[] { Application.class },
				(p, m, a) -> nothing(m.getReturnType()));
		final BitmapFont font = new BitmapFont(new BitmapFontData(), new TextureRegion(NoNativesGdx.texture(64, 64)), false);
		CustomSkin.bitmapFontHash = new HashMap<String, BitmapFont>() {
			@Override
			public boolean containsKey(Object name) {
				return true;
			}

			@Override
			public BitmapFont get(Object name) {
				return font;
			}
		};
		CustomSkin skin = emptySkin();
		for (FontColor color : FontColor.values()) {
			skin.add(color.name().toLowerCase(), new Color(Color.WHITE), Color.class);
		}
		// the styles the game's skin file names
		skin.add(Config.SKIN_POPUP_BUTTON, new TextButtonStyle(null, null, null, font), TextButtonStyle.class);
		skin.add(Config.SKIN_SMALL_INTEGER_DESCRIPTION, new LabelStyle(font, Color.WHITE), LabelStyle.class);
		Field kiwiSkin = KiwiGame.class.getDeclaredField("skin");
		kiwiSkin.setAccessible(true);
		kiwiSkin.set(null, skin);
		KiwiGame.deviceApp = (IDeviceApplication) Proxy.newProxyInstance(UiTestSkin.class.getClassLoader(),
				new Class<?>[] { IDeviceApplication.class },
				(p, m, a) -> m.getName().equals("getGameMode") ? Config.GameMode.ANDROID : nothing(m.getReturnType()));
		User.setUserPreferences(new AndroidUserPreference(RuntimeEnvironment.getApplication()));
		UiAsset.bootInitialize();
		UiAsset.initialize();
		return skin;
	}

	/** What a call that does nothing answers: false, 0 or null. */
	public static Object nothing(Class<?> type) {
		return UiTestGame.nothing(type);
	}

	public static void uninstall() throws Exception {
		KiwiGame.deviceApp = null;
		Field popupGroup = PopupGroup.class.getDeclaredField("instance");
		popupGroup.setAccessible(true);
		popupGroup.set(null, null);
		AssetConfig.DEBUG = true;
		AssetConfig.assetStorage = null;
		GameAssetManager.assetResolver = null;
		GameAssetManager.clearAllAssets();
		Field manager = TextureAsset.class.getDeclaredField("assetManager");
		manager.setAccessible(true);
		((GameAssetManager) manager.get(null)).dispose();
		manager.set(null, null);
		CustomSkin.bitmapFontHash = new HashMap<String, BitmapFont>();
		Field kiwiSkin = KiwiGame.class.getDeclaredField("skin");
		kiwiSkin.setAccessible(true);
		kiwiSkin.set(null, null);
	}
}
