/*
 * Keeps static game session settings that initialize sets together, with the level starting at 1
 * and replaced by LevelUp or setLevel.
 */
package com.draviria.util;

public class GameActions {

	private static Object contextObj = null;
	private static String path = null;
	private static boolean isProd;
	private static boolean highRes;
	private static int level;
	private static String launchXpromoPopupClass = null;
	
	
	public static void initialize(Object _contextobj, String _path,boolean _isprod,boolean _highres,String _classname)
	{
		contextObj = _contextobj;
		path = _path;
		isProd = _isprod;
		highRes = _highres;
		level = 1;
		launchXpromoPopupClass = _classname;
	}
	public static void LevelUp(int _level)
	{
		level = _level;
	}
	
	public static void setLevel(int _level){
		level = _level;
	}
	
	public static void render(){
		
	}
	
	
	public static void disposeOnFinish()
	{
		disposeOnFinish(false);
	}
	
	/**
	 * Clears only the context, path and popup class name; the flags and level survive, and
	 * isLocationSwitch is not read.
	 */
	public static void disposeOnFinish(boolean isLocationSwitch)
	{
		contextObj = null;
		path = null;
		
		launchXpromoPopupClass = null;
		
	}
}
