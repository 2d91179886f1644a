/*
 * Builds and caches libGDX bitmap fonts for the current locale from TrueType files and serves them
 * to text rendering through getIntlFont. createIntlBitmapFonts fills the static map only when it
 * is empty, so cleanIntlFonts must run before a new locale or resolution can change the cached
 * fonts. The nested IntlLanguages enum lists the known languages and looks them up by locale code.
 * It also records which languages are enabled for the game, in the order they were enabled.
 */
package com.draviria.intl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import java.util.HashMap;
import java.util.Map;

public class IntlFontGenerator {

	/**
	 * Static cache shared by all callers. Keys are LOCALE + point size + getKeyBold() or
	 * getKeyNormal(), so one map holds both weights at every size.
	 */
	private static Map<String, BitmapFont> intlFontMap = new HashMap<String, BitmapFont>();

	public static void createIntlBitmapFonts() {
		// The resolution parameters and the locale's font path are refreshed before the emptiness
		// check, so they update even when the cached fonts are kept.
		IntlUtils.updateParamsForHighRes();
		IntlUtils.getIntlFontFilePath(IntlUtils.LOCALE);
		if(intlFontMap.isEmpty()){
			// An empty bold path means no bold font file is set for this locale, so no bold fonts
			// are built.
			if (!IntlUtils.getIntlBoldFontPath().equalsIgnoreCase("")) {
				FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(
						IntlUtils.getIntlBoldFontPath()));
				for (int fontsize = 0; fontsize < IntlUtils.boldFontSize.length; fontsize++) {
					BitmapFont font;
					// In high-res mode every size reuses glyphs rendered at boldFontSize[0] and
					// scales them. For example, if boldFontSize[0] were 52 and this size 26, the
					// scale would be 26/52 = 0.5. Otherwise each size is rasterized at its exact
					// point size.
					if (IntlUtils.getInstance().isHighResSupported()) {
						FreeTypeFontGenerator.FreeTypeBitmapFontData fontData = generator.generateData(IntlUtils.boldFontSize[0], IntlUtils.getIntlFontCharacters(), false);
						font = new BitmapFont(fontData, fontData.getTextureRegion(), true);
						// Linear filtering smooths the glyph texture when it is drawn at a scale
						// other than 1.
						font.getRegion().getTexture()
								.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
						font.setScale((float) IntlUtils.boldFontSize[fontsize]
								/ (float) IntlUtils.boldFontSize[0]);
					} else {
						FreeTypeFontGenerator.FreeTypeBitmapFontData fontData = generator.generateData(IntlUtils.boldFontSize[fontsize], IntlUtils.getIntlFontCharacters(), false);
						font = new BitmapFont(fontData, fontData.getTextureRegion(), true);
						font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
					}
					intlFontMap.put(IntlUtils.LOCALE + IntlUtils.boldFontSize[fontsize]
							+ IntlUtils.getKeyBold(), font);
				}
				// The generator is only needed to rasterize glyphs, so it is disposed after all
				// sizes are built; the BitmapFonts keep their own textures.
				generator.dispose();
			}

			// Normal-weight fonts are built only when normal fonts are supported and the bold path
			// is non-empty; the glyphs come from getIntlNormalFontPath.
			if (IntlUtils.isNormalFontSupported() && !IntlUtils.getIntlBoldFontPath().equalsIgnoreCase("")) {
				FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(
						IntlUtils.getIntlNormalFontPath()));
				for (int size = 0; size < IntlUtils.normalFontSize.length; size++) {
					BitmapFont font;
					if (IntlUtils.getInstance().isHighResSupported()) {
						// High-res normal fonts are also rendered at boldFontSize[0] and then
						// scaled by normalFontSize[size] / boldFontSize[0].
						FreeTypeFontGenerator.FreeTypeBitmapFontData fontData = generator.generateData(IntlUtils.boldFontSize[0],
								IntlUtils.getIntlFontCharacters(), false);
						font = new BitmapFont(fontData, fontData.getTextureRegion(), true);
						font.getRegion().getTexture()
								.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
						font.setScale((float) IntlUtils.normalFontSize[size]
								/ (float) IntlUtils.boldFontSize[0]);
					} else {
						FreeTypeFontGenerator.FreeTypeBitmapFontData fontData = generator.generateData(IntlUtils.normalFontSize[size], IntlUtils.getIntlFontCharacters(), false);
						font = new BitmapFont(fontData, fontData.getTextureRegion(), true);
						font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
					}
					intlFontMap.put(IntlUtils.LOCALE + IntlUtils.normalFontSize[size]
							+ IntlUtils.getKeyNormal(), font);
				}
				generator.dispose();
			}
		}
	}

	/**
	 * Removes fonts by rebuilding the same keys that createIntlBitmapFonts used, so LOCALE and the
	 * size arrays must be unchanged between creation and cleanup. Each removed font's pixmap is
	 * disposed, and then the font itself.
	 */
	public static void cleanIntlFonts() {
		if (!intlFontMap.isEmpty()) {
			for (int boldFontSize = 0; boldFontSize < IntlUtils.boldFontSize.length; boldFontSize++) {
				BitmapFont bFont = intlFontMap.remove(IntlUtils.LOCALE
						+ IntlUtils.boldFontSize[boldFontSize] + IntlUtils.getKeyBold());
				bFont.getRegion().getTexture().getTextureData().consumePixmap().dispose();
				bFont.dispose();
			}
			if (IntlUtils.isNormalFontSupported()) {
				for (int normalFontSize = 0; normalFontSize < IntlUtils.normalFontSize.length; normalFontSize++) {
					BitmapFont nFont = intlFontMap.remove(IntlUtils.LOCALE
							+ IntlUtils.normalFontSize[normalFontSize]
							+ IntlUtils.getKeyNormal());
					nFont.getRegion().getTexture().getTextureData().consumePixmap().dispose();
					nFont.dispose();
				}
			}
			// Drops any entries the loops did not match, leaving the map empty so that the next
			// getIntlFont call rebuilds the fonts.
			intlFontMap.clear();
		}
	}

	/**
	 * Creates the cache on first use, snaps the requested size to a generated size with
	 * getCorrectIntlFontSize, and looks up the key for the requested weight. Any weight other than
	 * NORMAL uses the bold key. If no font exists under that key, it falls back to the bold font
	 * of the same size, and it returns null when neither exists.
	 */
	public static BitmapFont getIntlFont(int size, KiwiSkin.FontWeight fontWeight) {
		BitmapFont font;
		if (intlFontMap.isEmpty()) {
			createIntlBitmapFonts();
		}
		int correctSize = IntlUtils.getCorrectIntlFontSize(size);
		String fontKey = IntlUtils.LOCALE + correctSize
				+ ((fontWeight == KiwiSkin.FontWeight.NORMAL) ? IntlUtils.getKeyNormal() : IntlUtils.getKeyBold());
		font = intlFontMap.get(fontKey);
		if (font == null) {
			fontKey = IntlUtils.LOCALE + correctSize + IntlUtils.getKeyBold();
			font = intlFontMap.get(fontKey);
		}
		return font;
	}

	/**
	 * Known languages keyed by locale code. activateLanguageForGame marks the given
	 * locale codes active and indexes them in the order they are passed.
	 */
	public enum IntlLanguages {
		ARABIC ("ar", false, true),
		ENGLISH ("en", false, false),
		FRENCH ("fr", false, false),
		GERMAN ("de", false, false),
		JAPANESE ("ja", false, true),
		KOREAN ("ko", false, true),
		PORTUGUESE ("pt", false, false),
		RUSSIAN ("ru", false, true),
		SPANISH ("es", false, false);

		private String localeCode;
		private boolean ttfFont = false;
		private boolean isActive = true;
		/**
		 * Filled once by the static block from every constant, so lookups by code also find
		 * inactive languages.
		 */
		private static Map<String, IntlLanguages> intlMap = new HashMap<String, IntlLanguages>();
		/**
		 * Keys are positions in activation order, starting at 0.
		 */
		private static Map<Integer, IntlLanguages> activeIntlMapByIndex = new HashMap<Integer, IntlLanguages>();
		
		/**
		 * The second argument sets isActive. Every constant passes false, so all languages start
		 * inactive until activateLanguageForGame marks them.
		 */
		IntlLanguages(String localCode, boolean status, boolean ttfFont){
			this.localeCode = localCode;
			this.ttfFont = ttfFont;
			this.isActive = status;
		}

		static {
			for(IntlLanguages intl : IntlLanguages.values()){
				intlMap.put(intl.localeCode, intl);
			}
		}

		public String getLocaleCode(){ return this.localeCode; }
		
		public boolean getTTFFont(){ return this.ttfFont; }
		
		public boolean isActive(){ return this.isActive; }
		
		public void setActive(boolean status){  this.isActive = status;}

		/**
		 * localeCde must be the code of one of the constants, because the result of intlMap.get is
		 * dereferenced directly.
		 */
		public static String getUserLanguage(String localeCde){ return IntlUtils.StringUtility.getCamelName(intlMap.get(localeCde).toString()); }
		
		/**
		 * Static and never reset, so each activateLanguageForGame call continues numbering from
		 * the previous one. For example, "en,fr" followed by "de" gives indices 0, 1 and 2.
		 */
		private static int index = 0;
		public static String getNewLanguage(int key){ return activeIntlMapByIndex.get(key).getLocaleCode(); }
		
		public static boolean isTTFFont(String localCode) { return intlMap.get(localCode).getTTFFont(); }

		/**
		 * ARABIC and RUSSIAN have no case, so they fall through to the default, "English".
		 */
		public static String getLanguageText(IntlLanguages language) {
			switch(language) {
			case ENGLISH:return "English";
			case FRENCH:return "Français";
			case GERMAN:return "Deutsch";
			case JAPANESE:return "日本語";
			case KOREAN:return "한국어";
			case SPANISH:return "Espanol";
			case PORTUGUESE: return "PORTUGUÊS";
			default: return "English";
			}
		}

		/**
		 * Matches English language names case-insensitively and returns the native name. Names
		 * that do not match, including Arabic and Russian, are returned unchanged.
		 */
		public static String getLanguageText(String language) {
			if(language.equalsIgnoreCase("English")) return getLanguageText(ENGLISH);
			else if(language.equalsIgnoreCase("German")) return getLanguageText(GERMAN);
			else if(language.equalsIgnoreCase("French")) return getLanguageText(FRENCH);
			else if(language.equalsIgnoreCase("Spanish")) return getLanguageText(SPANISH);
			else if(language.equalsIgnoreCase("PORTUGUESE")) return getLanguageText(PORTUGUESE);
			else if(language.equalsIgnoreCase("Korean")) return getLanguageText(KOREAN);
			else if(language.equalsIgnoreCase("JAPANESE")) return getLanguageText(JAPANESE);
			else return language;
		}

		public static Map<String, IntlLanguages> getIntlMap() { return intlMap; }
		
		/**
		 * Expects comma-separated codes with no spaces, since split keeps spaces and " ja" would
		 * not match a key. For example, "en,ja" marks ENGLISH and JAPANESE active and maps them to
		 * the next two indices. A code listed twice gets two indices.
		 */
		public static void activateLanguageForGame( final String enabledLanguageList ) {
			String[] localeArray = enabledLanguageList.split( "," );
			for(int i = 0; i < localeArray.length; i++){
				intlMap.get(localeArray[i]).isActive = true;
				activeIntlMapByIndex.put( index++, intlMap.get( localeArray[i] ) );
			}
		}

	}
}
