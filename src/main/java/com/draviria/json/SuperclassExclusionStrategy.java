package com.draviria.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Lets a class redeclare a field of its superclass: Gson refuses a class with two fields of one
 * name, so the field redeclared lower in the hierarchy is skipped and the superclass's field is
 * the one read and written.
 */
public class SuperclassExclusionStrategy implements ExclusionStrategy {

	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		return false;
	}

	@Override
	public boolean shouldSkipField(FieldAttributes f) {
		return hides(f.getDeclaringClass(), f.getName());
	}

	/** True when a superclass of declaringClass declares a field of that name too. */
	private static boolean hides(Class<?> declaringClass, String fieldName) {
		Class<?> superclass = declaringClass.getSuperclass();
		while (superclass != null && superclass != Object.class) {
			try {
				superclass.getDeclaredField(fieldName);
				return true;
			} catch (NoSuchFieldException e) {
				superclass = superclass.getSuperclass();
			}
		}
		return false;
	}
}
