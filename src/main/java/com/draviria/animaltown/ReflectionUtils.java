/*
 * Reads private state of a libGDX Stage by reflection: the stage's touch focus array and named
 * fields of a single TouchFocus, whose names the string constants hold. Either method returns null
 * after printing the stack trace when the field is missing or cannot be read.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.SnapshotArray;

import java.lang.reflect.Field;

public class ReflectionUtils {

	public static String LISTENER = "listener";
	public static String LISTENER_ACTOR = "listenerActor";
	public static String TARGET = "target";
	
	@SuppressWarnings("unchecked")
	public static SnapshotArray<Stage.TouchFocus> getTouchFocusArr(Stage stage){
		SnapshotArray<Stage.TouchFocus> touchFocuses = null;
		Field touchFocusListenerListField = null;

		try {
			touchFocusListenerListField = Stage.class.getDeclaredField("touchFocuses");
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		if(touchFocusListenerListField != null){
			try {
				touchFocusListenerListField.setAccessible(true);
				// Field.get returns the stage's own array object, so changes to it affect the
				// stage.
				touchFocuses = (SnapshotArray<Stage.TouchFocus>) touchFocusListenerListField.get(stage);
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			}
		}		
		return touchFocuses;
	}
	@SuppressWarnings("unchecked")
	public static<T> T getFocusField(Stage.TouchFocus touchFocus,String fieldName){
		Field field = null;
		T variable = null;

		try {
			// getDeclaredField only searches the runtime class itself, so a field declared in a
			// superclass is not found; the unchecked cast means a wrong T fails only where the
			// caller uses the value.
			field = touchFocus.getClass().getDeclaredField(fieldName);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		if(field != null){
			try {
				field.setAccessible(true);
				variable = (T) (field.get(touchFocus));
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			}
		}

		return variable;
	}
}
