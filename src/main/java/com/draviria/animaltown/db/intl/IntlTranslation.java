/*
 * Maps one ORMLite row of the intl_translations table, with one text column per locale, and
 * translates English text into the active language. Lookups first check a static LRU cache keyed
 * by the English text. On a miss, the getTranslation path fetches candidate rows whose stored
 * en_prefix matches the first 20 characters. It then compares the full English text
 * case-insensitively and caches the result, falling back to the English input. preProcess trims
 * localeEn and derives enPrefix the same way, so stored prefixes match queried ones, and it evicts
 * the stale cache entry. onLanguageSwitch empties the cache, because cached values belong to one
 * language.
 */
package com.draviria.animaltown.db.intl;

import com.j256.ormlite.dao.LruObjectCache;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.List;

@DatabaseTable(tableName = "intl_translations")
public class IntlTranslation extends BaseDaoEnabled<IntlTranslation, String> {

	@DatabaseField(columnName = "intl_translation_id", id = true)
	private int id;

	@DatabaseField(index = true)
	private String identifier;

	@DatabaseField(index = true, columnName = "en_prefix")
	private String enPrefix;

	@DatabaseField(columnName = "locale_en", dataType = DataType.LONG_STRING)
	private String localeEn;

	@DatabaseField(columnName = "locale_es", dataType = DataType.LONG_STRING)
	private String localeEs;

	@DatabaseField(columnName = "locale_fr", dataType = DataType.LONG_STRING)
	private String localeFr;

	@DatabaseField(columnName = "locale_ko", dataType = DataType.LONG_STRING)
	private String localeKo;

	@DatabaseField(columnName = "locale_ja", dataType = DataType.LONG_STRING)
	private String localeJa;

	@DatabaseField(columnName = "locale_de", dataType = DataType.LONG_STRING)
	private String localeDe;

	@DatabaseField(columnName = "locale_pt", dataType = DataType.LONG_STRING)
	private String localePt;

	
	public static final String COLUMN_LOCALE_ENGLISH = "locale_en";
	public static final String COLUMN_IDENTIFIER = "identifier";
	public static final String COLUMN_ENGLISH_PREFIX = "en_prefix";

	/**
	 * Holds at most 1000 entries per registered class; only String.class is registered, and both
	 * lookup paths use it with the English text as key, so they share entries.
	 */
	private static LruObjectCache cache = new LruObjectCache(1000);

	/**
	 * For example, "Welcome to the animal town" (26 characters) has the prefix "Welcome to the
	 * anima".
	 */
	private static final int PREFIX_LENGTH = 20;

	static {
		cache.registerClass(String.class);
	}
	
	/**
	 * The language comes from looking up IntlUtils.LOCALE in the IntlLanguages map.
	 */
	public static String getTranslation(String englishValue) {
		return getTranslation(englishValue, IntlFontGenerator.IntlLanguages.getIntlMap().get(IntlUtils.LOCALE));
	}
	
	public static String getTranslationID(String englishValue) {
		return getTranslationID(englishValue, IntlFontGenerator.IntlLanguages.getIntlMap().get(IntlUtils.LOCALE));
	}
	
	/**
	 * Unlike getTranslation, it neither trims nor checks the input and loads a single row. A blank
	 * target column falls back to the English column, and it returns null when both are blank or
	 * no row is found.
	 */
	private static String getTranslationID(String englishValue, IntlFontGenerator.IntlLanguages language) {

		String value = cache.get(String.class, englishValue);
		if (null != value) {
			if (Config.DEBUG) {
				EventLogger.GENERAL.debug("Translation Cache Hit for : ",
						englishValue);
			}
			return value;
		}

		if (Config.DEBUG) {
			EventLogger.GENERAL.debug("Translation Cache not found for : ",
					englishValue);
		}

		IntlTranslation translations = AssetHelper.getTranslationID(englishValue,
				"locale_" + language.getLocaleCode());

		if (translations != null) {

			value = translations.getTranslation(language);

			if (value == null || value.trim().equals("")) {
				value = translations
						.getTranslation(IntlFontGenerator.IntlLanguages.ENGLISH);
				if (value == null || value.trim().equals("")) {
					return null;
				}
			}
			// Only non-blank results are cached; a missing row caches nothing, so the next call
			// queries again.
			cache.put(String.class, englishValue, value);

			if (Config.DEBUG) {
				EventLogger.GENERAL.debug("Translation Cache size : ",
						cache.sizeAll());
			}

		}

		
		return value;
	}

	private static String getTranslation(String englishValue,
			IntlFontGenerator.IntlLanguages language) {

		// English input is returned unchanged and never touches the cache.
		if (language == IntlFontGenerator.IntlLanguages.ENGLISH) {
			return englishValue;
		}

		String value = null;
		
		if (englishValue == null || englishValue.trim().equals("")) {
			return englishValue;
		}
		
		// Trimming before the cache and database lookups makes " Hello" and "Hello" share a cache
		// entry and match the trimmed localeEn set by preProcess.
		englishValue = englishValue.trim();
		
		value = cache.get(String.class, englishValue);
		if (null != value) {
			if (Config.DEBUG) {
			    EventLogger.GENERAL.debug("Translation Cache Hit for : ",
			    		englishValue);
			}
			return value;
		}

		if (Config.DEBUG) {
			EventLogger.GENERAL.debug("Translation Cache not found for : ",
					englishValue);
		}

		// The prefix query only narrows the candidates, since several rows can share the same
		// first 20 characters; the loop below picks the exact one.
		List<IntlTranslation> translations = AssetHelper.getTranslations(
				getEnPrefix(englishValue),
				"locale_" + language.getLocaleCode());

		if ((translations != null) && !translations.isEmpty()) {

			boolean textFound = false;
			for (int i = 0; i < translations.size(); i++) {
				if (englishValue
						.equalsIgnoreCase(translations.get(i).localeEn)) {

					value = translations.get(i).getTranslation(language);
					textFound = true;
					break;

				}

			}
			
			// No row with matching full text means the English input is used as the translation.
			if (!textFound) {
				value = englishValue;
			}

		} else {
			value = englishValue;
		}

		// A matched row whose target column is empty also falls back to the English text.
		if (value == null || value.trim().equals("")) {
			value = englishValue;
		}

		// Fallbacks are cached too, so untranslated text is not queried again until
		// onLanguageSwitch or removeFromCache evicts it.
		cache.put(String.class, englishValue, value);

		if (Config.DEBUG) {
			EventLogger.GENERAL.debug("Translation Cache size : ",
					cache.sizeAll());
		}

		return value;

	}
	
	/**
	 * Null gives null and strings shorter than 20 characters are returned whole; this must stay
	 * the same computation that lookups use, or stored and queried prefixes stop matching.
	 */
	public static String getEnPrefix(String string) {
		
		if (string == null) {
			return null;
		}
		
		return string.substring(0,
				string.length() < PREFIX_LENGTH ? string.length()
						: PREFIX_LENGTH);
	}

	/**
	 * Must run before the row is stored, so that enPrefix reflects the trimmed English text.
	 */
	public void preProcess() {
		if (localeEn != null) {
			localeEn = localeEn.trim();
		}
		
		enPrefix = getEnPrefix(localeEn);

		// Evicts any cached translation for this English text, so a changed row is not shadowed by
		// an old cached value.
		removeFromCache();
	}
	
	private void removeFromCache() {
		cache.remove(String.class, localeEn);
	}
	
	public String getTranslation(IntlFontGenerator.IntlLanguages language) {
		switch (language) {
		
		case ENGLISH:
			return localeEn;
		case PORTUGUESE:
			return localePt;
		case SPANISH:
			return localeEs;
		case FRENCH:
			return localeFr;
		case KOREAN:
			return localeKo;
		case JAPANESE:
			return localeJa;
		case GERMAN:
			return localeDe;
		}
		
		// Reached for any language without a case above, which then gets English.
		return localeEn;
	}

	public static void onLanguageSwitch() {
		cache.clearAll();
	}
	
	/**
	 * Joins the locale codes with commas and drops the trailing one; with only EN defined, "en,"
	 * becomes "en".
	 */
	public static void activateLanguages() {
		String localeList = "";
		for(SupportedLanguages localeEnum : SupportedLanguages.values()) {
			localeList += localeEnum.getLocaleCode() + ",";
		}
		IntlFontGenerator.IntlLanguages.activateLanguageForGame(StringUtils.removeLastChar(localeList));
	}
	
	public enum SupportedLanguages {
		
		EN;
		
		public String getLocaleCode() {
			return StringUtils.toLowerCase(this.name());
		}
	}
}
