package com.draviria.intl;

import com.draviria.Log.Log;

import java.lang.reflect.Constructor;

/**
 * Makes the language's own variant of a class where the game has one: for locale "de" the variant
 * of x.y.popups.AbandonTaskPopup is x.y.popupsde.AbandonTaskPopupDE. Without a variant the class
 * itself is made.
 */
public class IntlObjGenerator {

	private static IntlObjGenerator instance;

	public static synchronized IntlObjGenerator getInstance() {
		if (instance == null) {
			instance = new IntlObjGenerator();
		}
		return instance;
	}

	/**
	 * @param args the constructor's arguments
	 * @param parameterTypes the constructor's parameter types
	 * @throws IllegalArgumentException when the class can't be made with those arguments
	 */
	public Object generateIntlPopupObj(Class<?> baseClass, Object[] args, Class<?>... parameterTypes) {
		Class<?> target = baseClass;
		String variantName = getVariantClassName(baseClass.getName(), IntlUtils.LOCALE);
		if (variantName != null) {
			try {
				Class<?> variant = Class.forName(variantName);
				if (baseClass.isAssignableFrom(variant)) {
					target = variant;
				}
			} catch (ClassNotFoundException e) {
				Log.d("IntlObjGenerator", "No " + IntlUtils.LOCALE + " variant of " + baseClass.getName());
			}
		}
		try {
			Constructor<?> constructor = target.getConstructor(parameterTypes);
			return constructor.newInstance(args);
		} catch (Exception e) {
			throw new IllegalArgumentException("Can't make " + target.getName(), e);
		}
	}

	/** The variant's class name for the locale, or null for English (which has none) or a class outside a package. */
	static String getVariantClassName(String className, String locale) {
		int dot = className.lastIndexOf('.');
		if (locale == null || locale.isEmpty() || dot < 0
				|| locale.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode())) {
			return null;
		}
		String lower = locale.toLowerCase(java.util.Locale.ENGLISH);
		return className.substring(0, dot) + lower + "." + className.substring(dot + 1) + lower.toUpperCase(java.util.Locale.ENGLISH);
	}
}
