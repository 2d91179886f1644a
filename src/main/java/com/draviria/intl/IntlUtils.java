package com.draviria.intl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.draviria.core.assets.AssetConfig;

import java.util.Locale;

/**
 * Settings of the game's current language: the locale, the skin files, and the TrueType fonts
 * (and their sizes) that IntlFontGenerator builds for the languages whose glyphs the bitmap skin
 * fonts lack.
 */
public class IntlUtils {

	/** Locale code of the game's language (a code of IntlFontGenerator.IntlLanguages). */
	public static String LOCALE = IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode();

	public static final String SKIN_BASE_PATH = "skin";
	public static final String SKIN_HD_EXT = "hd";
	public static final String SKIN_FONT_EXT = ".fnt";
	public static String SKIN_FILE = SKIN_BASE_PATH + "/uiskin.json";
	public static String SKIN_IMAGE_FILE = SKIN_BASE_PATH + "/uiskin.png";

	private static final String INTL_FONT_DIR = "intlskin/";
	private static final String KEY_BOLD = "_bold";
	private static final String KEY_NORMAL = "_normal";

	/** Base sizes, largest first: IntlFontGenerator scales the others from index 0. */
	private static final int[] BASE_BOLD_FONT_SIZES = { 44, 32, 24, 18 };
	private static final int[] BASE_NORMAL_FONT_SIZES = { 32, 24, 18 };
	private static final int BASE_SMALL_FONT_SIZE = 24;
	private static final int BASE_LARGE_FONT_SIZE = 32;
	/** Sizes of the skin's own bitmap fonts, smallest first. */
	private static final int[] BASE_PARENT_FONT_SIZES = { 12, 18, 25 };

	/** Sizes of the generated bold fonts, for the current resolution. */
	public static int[] boldFontSize = BASE_BOLD_FONT_SIZES.clone();
	/** Sizes of the generated normal fonts, for the current resolution. */
	public static int[] normalFontSize = BASE_NORMAL_FONT_SIZES.clone();

	private static String intlBoldFontPath = "";
	private static String intlNormalFontPath = "";
	private static IntlUtils instance;

	private IntlUtils() {
	}

	public static synchronized IntlUtils getInstance() {
		if (instance == null) {
			instance = new IntlUtils();
		}
		return instance;
	}

	public boolean isHighResSupported() {
		return AssetConfig.isHighResolution;
	}

	/** The skin's bitmap font sizes for the current resolution, smallest first. */
	public int[] getParentFontSizes() {
		return scaled(BASE_PARENT_FONT_SIZES);
	}

	/** The locale part of server urls, "&locale_code=..&": urls end in "?" + it, and callers append their parameters after it. */
	public static String getLocaleExt() {
		return "&locale_code=" + LOCALE + "&";
	}

	public static String getKeyBold() {
		return KEY_BOLD;
	}

	public static String getKeyNormal() {
		return KEY_NORMAL;
	}

	/** A size at the current resolution, as the UI scales it. */
	public static int scale(int size) {
		return (int) AssetConfig.scale(size);
	}

	public static int scale(double size) {
		return (int) AssetConfig.scale((float) size);
	}

	/** Sets the generated font sizes for the current resolution. */
	public static void updateParamsForHighRes() {
		boldFontSize = scaled(BASE_BOLD_FONT_SIZES);
		normalFontSize = scaled(BASE_NORMAL_FONT_SIZES);
	}

	private static int[] scaled(int[] sizes) {
		int[] result = new int[sizes.length];
		for (int i = 0; i < sizes.length; i++) {
			result[i] = scale(sizes[i]);
		}
		return result;
	}

	/** Points the skin files at the high resolution skin when the game runs in high resolution. */
	public static void updateSkinVariables() {
		String base = SKIN_BASE_PATH + (getInstance().isHighResSupported() ? "_" + SKIN_HD_EXT : "");
		SKIN_FILE = base + "/uiskin.json";
		SKIN_IMAGE_FILE = base + "/uiskin.png";
	}

	/**
	 * Sets the font files of the locale: intlskin/LOCALE_bold.ttf and intlskin/LOCALE_normal.ttf for
	 * a language that needs TrueType fonts, none ("") for the others.
	 *
	 * @return the bold font path
	 */
	public static String getIntlFontFilePath(String locale) {
		if (locale != null && IntlFontGenerator.IntlLanguages.getIntlMap().containsKey(locale)
				&& IntlFontGenerator.IntlLanguages.isTTFFont(locale)) {
			intlBoldFontPath = INTL_FONT_DIR + locale + KEY_BOLD + ".ttf";
			intlNormalFontPath = INTL_FONT_DIR + locale + KEY_NORMAL + ".ttf";
		} else {
			intlBoldFontPath = "";
			intlNormalFontPath = "";
		}
		return intlBoldFontPath;
	}

	public static String getIntlBoldFontPath() {
		return intlBoldFontPath;
	}

	public static String getIntlNormalFontPath() {
		return intlNormalFontPath;
	}

	/** Whether the locale has a normal weight font file besides the bold one. */
	public static boolean isNormalFontSupported() {
		return !intlNormalFontPath.equals("") && Gdx.files != null && Gdx.files.internal(intlNormalFontPath).exists();
	}

	/**
	 * The glyphs to generate: the Latin set and the letters of the locale's script (for Japanese
	 * the kana, for Korean the jamo; ideographs and syllables are too many for one texture).
	 */
	public static String getIntlFontCharacters() {
		StringBuilder chars = new StringBuilder(FreeTypeFontGenerator.DEFAULT_CHARS);
		if ("ru".equals(LOCALE)) {
			appendRange(chars, 0x0400, 0x045F);
		} else if ("ar".equals(LOCALE)) {
			appendRange(chars, 0x0600, 0x06FF);
		} else if ("ja".equals(LOCALE)) {
			appendRange(chars, 0x3000, 0x303F);
			appendRange(chars, 0x3041, 0x3096);
			appendRange(chars, 0x30A1, 0x30FA);
		} else if ("ko".equals(LOCALE)) {
			appendRange(chars, 0x3131, 0x318E);
		}
		return chars.toString();
	}

	private static void appendRange(StringBuilder sb, int from, int to) {
		for (int c = from; c <= to; c++) {
			sb.append((char) c);
		}
	}

	/** The generated size to use for a wanted size: the smallest bold size not below it, else the largest. */
	public static int getCorrectIntlFontSize(int size) {
		int best = -1;
		int largest = boldFontSize[0];
		for (int s : boldFontSize) {
			largest = Math.max(largest, s);
			if (s >= size && (best == -1 || s < best)) {
				best = s;
			}
		}
		return best == -1 ? largest : best;
	}

	/** From this size up, text buttons use the extra bold font. */
	public static int getIntlSmallFontSize() {
		return scale(BASE_SMALL_FONT_SIZE);
	}

	/** From this size up, labels use the extra bold font. */
	public static int getIntlLargeFontSize() {
		return scale(BASE_LARGE_FONT_SIZE);
	}

	/** Forgets the settings of this run (called when the skin is disposed). */
	public static synchronized void disposeOnFinish() {
		instance = null;
		intlBoldFontPath = "";
		intlNormalFontPath = "";
		boldFontSize = BASE_BOLD_FONT_SIZES.clone();
		normalFontSize = BASE_NORMAL_FONT_SIZES.clone();
	}

	/** Case changes that don't depend on the device's language. */
	public static class StringUtility {

		public static String toUpperCase(String s) {
			return s == null ? null : s.toUpperCase(Locale.ENGLISH);
		}

		public static String toLowerCase(String s) {
			return s == null ? null : s.toLowerCase(Locale.ENGLISH);
		}

		/** "ENGLISH" or "english" gives "English". */
		public static String getCamelName(String s) {
			if (s == null || s.isEmpty()) {
				return s;
			}
			return s.substring(0, 1).toUpperCase(Locale.ENGLISH) + s.substring(1).toLowerCase(Locale.ENGLISH);
		}
	}
}
