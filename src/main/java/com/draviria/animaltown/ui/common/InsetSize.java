/*
 * Holds named width and height pairs for window and popup backgrounds as static fields. Every
 * field is null until init runs, so init must be called before any of them is read. It must also
 * run after AssetConfig's scale is final, because each size is computed from it only once.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.core.assets.AssetConfig;
import com.draviria.core.utility.Size;

public class InsetSize extends Size {
	public static InsetSize BACKGROUND_WINDOW_BROWN_MEDIUM_5;
	public static InsetSize BACKGROUND_WINDOW_BROWN_SMALL;
	public static InsetSize BACKGROUND_WINDOW_BROWN;

	public static InsetSize BACKGROUND_WINDOW_BROWN_MEDIUM_3_SMALL_CURVE;
	
	public static InsetSize BACKGROUND_WINDOW_BROWN_MEDIUM_3;
	public static InsetSize BACKGROUND_WINDOW_BROWN_MEDIUM_4;
	/***************************************************************************************************
	 * Custom Background Sprite Insets <br/>
	 * BACKGROUND_WINDOW_BROWN_MEDIUM = x:436 y:236<br/>
	 ***************************************************************************************************/
	public static InsetSize BACKGROUND_WINDOW_BROWN_MEDIUM;
	
	public static InsetSize PUNCH_EXIT_BACKGROUND;
	
	/***************************************************************************************************
	 * SUPER OFFER inset for background <br/>
	 * x=600 y = 360 <br/>
	 ***************************************************************************************************/
	public static InsetSize BONUS_CENTER_INSET;
	
	/***************************************************************************************************
	 * SUPER OFFER inset for background for holiday messages <br/>
	 ***************************************************************************************************/
	public static InsetSize BONUS_CENTER_INSET_HOLIDAY;
	
 	public static InsetSize SHOP_SCROLL_WINDOW;
 	
 	public static InsetSize SALE_BALLOON_INSET;

	/**
	 * Each design size goes through AssetConfig.scale and is then truncated to whole units by the
	 * cast: if a dimension scales to 356.25, 356 is stored. Calling init again replaces every
	 * field with a new object, so references taken earlier keep the old sizes.
	 */
	public static void init() {
		BACKGROUND_WINDOW_BROWN_MEDIUM_5 = new InsetSize((int)AssetConfig.scale(510), (int)AssetConfig.scale(317));
		BACKGROUND_WINDOW_BROWN_SMALL = new InsetSize((int)AssetConfig.scale(300), (int)AssetConfig.scale(224));
		BACKGROUND_WINDOW_BROWN = new InsetSize((int)AssetConfig.scale(527), (int)AssetConfig.scale(337));
		BACKGROUND_WINDOW_BROWN_MEDIUM_3_SMALL_CURVE = new InsetSize((int)AssetConfig.scale(451), (int)AssetConfig.scale(274));
		BACKGROUND_WINDOW_BROWN_MEDIUM_3 = new InsetSize((int)AssetConfig.scale(475), (int)AssetConfig.scale(260));
		BACKGROUND_WINDOW_BROWN_MEDIUM_4 = new InsetSize((int)AssetConfig.scale(458), (int)AssetConfig.scale(317));
		BACKGROUND_WINDOW_BROWN_MEDIUM = new InsetSize((int)AssetConfig.scale(436), (int)AssetConfig.scale(236));
		PUNCH_EXIT_BACKGROUND = new InsetSize((int)AssetConfig.scale(450), (int)AssetConfig.scale(236));
		BONUS_CENTER_INSET = new InsetSize((int)AssetConfig.scale(600), (int)AssetConfig.scale(360));
		// The holiday variant is 50 design units larger in each dimension than BONUS_CENTER_INSET.
		BONUS_CENTER_INSET_HOLIDAY = new InsetSize((int)AssetConfig.scale(650), (int)AssetConfig.scale(410));
		SHOP_SCROLL_WINDOW = new InsetSize((int)AssetConfig.scale(744), (int)AssetConfig.scale(309));
		SALE_BALLOON_INSET = new InsetSize((int)AssetConfig.scale(650), (int)AssetConfig.scale(320));
	}
	
	/**
	 * Takes sizes that are already scaled; init does the scaling for the named constants.
	 */
	public InsetSize(int width, int height) {
		super(width, height);
	}
}
