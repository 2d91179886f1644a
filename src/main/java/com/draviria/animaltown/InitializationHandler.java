/*
 * Runs static setup for listed classes by calling each one's no-argument static initializeOnCreate
 * method through reflection; a failure is logged and the loop goes on.
 */
package com.draviria.animaltown;

import java.lang.reflect.Method;

import com.draviria.animaltown.db.GameParameter;

public class InitializationHandler {
	
	private static Class[] classesToInitializeOnCreate = new Class[]{
		GameParameter.class
	};
	
	/**
	 * Empty, so initializeOnFirstCreate currently calls nothing.
	 */
	private static Class[] classesToInitializeOnFirstCreate = new Class []{
		
	};
	
	private static String INITIALIZE_METHOD_NAME = "initializeOnCreate";

	public static void initializeOnCreate(){
		initializeClasses(classesToInitializeOnCreate);
	}

	public static void initializeOnFirstCreate(){
		initializeClasses(classesToInitializeOnFirstCreate);
	}

	@SuppressWarnings("rawtypes")
	private static void initializeClasses(Class[] classes){
		for(Class clazz : classes){
			try{
				EventLogger.GAME_END.info("Initializing Class : "+clazz);
				// getDeclaredMethod finds only a method declared on that class itself, not
				// inherited ones.
				Method initializeMethod = clazz.getDeclaredMethod(INITIALIZE_METHOD_NAME);
				// A null target works only because the method must be static.
				initializeMethod.invoke(null);
			}catch(Exception e){
				EventLogger.GAME_END.error("Unable to Initialize class : "+clazz, e);
			}
		}
    }

}
