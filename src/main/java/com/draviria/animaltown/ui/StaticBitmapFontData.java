package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;
import com.draviria.intl.IntlUtils;

/**
 * The glyph data of the skin's bitmap fonts, one getter per font, named as CustomSkin looks them
 * up: get + SD/HD + "Font" + the font's name without the dash ("normal-25" gives
 * getSDFontnormal25). The fonts are the skin's parent fonts, sizes IntlUtils' parent font sizes
 * (12, 18, 25; doubled for HD) and extrabold at 18, plus the SD bold 14 that UiText checks strings
 * against. Each call reads the font's file from the skin folder (skin/NAME.fnt, or skin_hd/NAME.fnt)
 * into data of its own: CustomSkin scales each font it makes from one, and a font's scale is its data's.
 */
public class StaticBitmapFontData {

	private static BitmapFontData load(String fontName, boolean hd) {
		String path = IntlUtils.SKIN_BASE_PATH + (hd ? "_" + IntlUtils.SKIN_HD_EXT : "") + "/" + fontName + IntlUtils.SKIN_FONT_EXT;
		return new BitmapFontData(Gdx.files.internal(path), false);
	}

	public static BitmapFontData getSDFontbold12() { return load("bold-12", false); }
	public static BitmapFontData getSDFontbold18() { return load("bold-18", false); }
	public static BitmapFontData getSDFontbold25() { return load("bold-25", false); }
	public static BitmapFontData getSDFontnormal12() { return load("normal-12", false); }
	public static BitmapFontData getSDFontnormal18() { return load("normal-18", false); }
	public static BitmapFontData getSDFontnormal25() { return load("normal-25", false); }
	public static BitmapFontData getSDFontshadow12() { return load("shadow-12", false); }
	public static BitmapFontData getSDFontshadow18() { return load("shadow-18", false); }
	public static BitmapFontData getSDFontshadow25() { return load("shadow-25", false); }
	public static BitmapFontData getSDFontextrabold18() { return load("extrabold-18", false); }
	public static BitmapFontData getSDFonttisabold12() { return load("tisabold-12", false); }
	public static BitmapFontData getSDFonttisabold18() { return load("tisabold-18", false); }
	public static BitmapFontData getSDFonttisabold25() { return load("tisabold-25", false); }
	public static BitmapFontData getSDFonttisaregular12() { return load("tisaregular-12", false); }
	public static BitmapFontData getSDFonttisaregular18() { return load("tisaregular-18", false); }
	public static BitmapFontData getSDFonttisaregular25() { return load("tisaregular-25", false); }
	public static BitmapFontData getSDFontbold14() { return load("bold-14", false); }

	public static BitmapFontData getHDFontbold24() { return load("bold-24", true); }
	public static BitmapFontData getHDFontbold36() { return load("bold-36", true); }
	public static BitmapFontData getHDFontbold50() { return load("bold-50", true); }
	public static BitmapFontData getHDFontnormal24() { return load("normal-24", true); }
	public static BitmapFontData getHDFontnormal36() { return load("normal-36", true); }
	public static BitmapFontData getHDFontnormal50() { return load("normal-50", true); }
	public static BitmapFontData getHDFontshadow24() { return load("shadow-24", true); }
	public static BitmapFontData getHDFontshadow36() { return load("shadow-36", true); }
	public static BitmapFontData getHDFontshadow50() { return load("shadow-50", true); }
	public static BitmapFontData getHDFontextrabold36() { return load("extrabold-36", true); }
	public static BitmapFontData getHDFonttisabold24() { return load("tisabold-24", true); }
	public static BitmapFontData getHDFonttisabold36() { return load("tisabold-36", true); }
	public static BitmapFontData getHDFonttisabold50() { return load("tisabold-50", true); }
	public static BitmapFontData getHDFonttisaregular24() { return load("tisaregular-24", true); }
	public static BitmapFontData getHDFonttisaregular36() { return load("tisaregular-36", true); }
	public static BitmapFontData getHDFonttisaregular50() { return load("tisaregular-50", true); }
}
