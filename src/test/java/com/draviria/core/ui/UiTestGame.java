package com.draviria.core.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.NoNativesGdx;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.utility.IMainGame;
import com.draviria.core.utility.Utility;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The game side the UI core calls (IMainGame), reduced to what the UI tests need: widget ids
 * looked up by name among {@link Widget}, clicks recorded, suppressed popup names, a clock, the
 * popup backdrop.
 * Every other call answers null, 0 or false.
 */
public final class UiTestGame {

	/** Widget ids of the tests; a name that matches none gives COMMON, as the game's WidgetId does. */
	public enum Widget implements IWidgetId {
		COMMON, OK_BUTTON, CLOSE_BUTTON;

		private Actor actor;
		public int soundsPlayed;

		@Override
		public String getName() {
			return name().toLowerCase();
		}

		@Override
		public String getSuffix() {
			return null;
		}

		@Override
		public void setActor(Actor actor) {
			this.actor = actor;
		}

		@Override
		public Actor getActor() {
			return actor;
		}

		@Override
		public void playSound() {
			soundsPlayed++;
		}

		@Override
		public boolean isCloseButton() {
			return this == CLOSE_BUTTON;
		}
	}

	public final List<IWidgetId> notifiedClicks = new ArrayList<IWidgetId>();
	public final List<String> suppressedPopups = new ArrayList<String>();
	public long serverTime = 1000;
	/** The backdrop behind popups; it has no drawable, as nothing is drawn in the tests. */
	public final BaseUiAsset fadedBackground = new BaseUiAsset(new TextureAsset("ui/faded.png", false) {
	}) {
		@Override
		public CoreDrawable getDrawable() {
			return null;
		}
	};

	/** Installs a fresh game as Utility's main game. */
	public static UiTestGame install() {
		for (Widget widget : Widget.values()) {
			widget.actor = null;
			widget.soundsPlayed = 0;
		}
		UiTestGame game = new UiTestGame();
		IMainGame proxy = (IMainGame) Proxy.newProxyInstance(IMainGame.class.getClassLoader(),
				new Class<?>[] { IMainGame.class }, (p, method, args) -> game.answer(method.getName(), args, method.getReturnType()));
		Utility.setMainGame(proxy, AssetConfig.packedAssetYOffSetPosition);
		return game;
	}

	/**
	 * A font for labels, with a glyph for every printable ASCII character, on a texture made
	 * through a GL that draws nothing (no natives needed); the GL of libGDX is put back after.
	 */
	public static BitmapFont font() throws IOException {
		GLCommon gl = Gdx.gl;
		GL20 gl20 = Gdx.gl20;
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				(p, method, args) -> method.getReturnType() == String.class ? "" : nothing(method.getReturnType()));
		StringBuilder fnt = new StringBuilder("info face=\"test\" size=10\n"
				+ "common lineHeight=10 base=8 scaleW=64 scaleH=64 pages=1\npage id=0 file=\"test.png\"\n");
		for (char c = 32; c < 127; c++) {
			fnt.append("char id=").append((int) c).append(" x=0 y=0 width=5 height=8 xoffset=0 yoffset=0 xadvance=6 page=0\n");
		}
		File file = File.createTempFile("test", ".fnt");
		file.deleteOnExit();
		Files.write(file.toPath(), fnt.toString().getBytes("UTF-8"));
		Texture texture;
		try {
			texture = NoNativesGdx.texture(64, 64);
		} finally {
			Gdx.gl = gl;
			Gdx.gl20 = gl20;
		}
		return new BitmapFont(new BitmapFontData(new FileHandle(file), false), new TextureRegion(texture), false);
	}

	/** What a call that does nothing answers: false, 0 or null. */
	public static Object nothing(Class<?> type) {
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		if (type == long.class) return 0L;
		if (type == float.class) return 0f;
		if (type == double.class) return 0d;
		return null;
	}

	private Object answer(String name, Object[] args, Class<?> type) {
		switch (name) {
		case "getWidgetId":
			for (Widget widget : Widget.values()) {
				if (widget.getName().equals(args[0])) {
					return widget;
				}
			}
			return Widget.COMMON;
		case "notifyWidgetClickAction":
			notifiedClicks.add((IWidgetId) args[0]);
			return null;
		case "getSuppressedPopupsList":
			return suppressedPopups;
		case "getCurrentEpochTimeOnServer":
			return serverTime;
		case "getFadedBackgroundUiAsset":
			return fadedBackground;
		case "getTranslation":
			return args[0];
		case "toString":
			return "UiTestGame";
		}
		return nothing(type);
	}
}
