/*
 * Process-wide mutable static settings for world and tile updates, frame rate, viewport and
 * scaling, zoom, and map extent. Other code reads and writes these fields directly. Map size is
 * derived from the bounds in CoreConfig. A static block overwrites mapStartX before the
 * initial-size constants are computed, because Java runs static initializers in textual order.
 */
package com.draviria.el;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.draviria.core.config.CoreConfig;

public class SharedConfig {

	public static boolean IS_WORLD_ENABLED = false;
	
	public static boolean shouldActBaseTiles;
	public static boolean shouldDrawBaseTiles;
	public static boolean shouldControlFPS;
	public static int CONTROLLED_FPS = 40;

	public static final int	MAX_Z_ORDER = Integer.MAX_VALUE;

	public static String appPackageName = "com.draviria.core";

	public static BaseDevice device;

	public static int WORLD_VELOCITY_ITERATIONS;
	public static int WORLD_POSITION_ITERATIONS;
	public static float WORLD_TO_PIXEL_RATIO = 1;

	public static boolean isEditMode;

	public static float scaleX = 1, scaleY = 1;
	/**
	 * Both are -1 until some other code assigns a real viewport size.
	 */
	public static int viewportWidth = -1, viewportHeight = -1;

	public static boolean upScaled;

	public static Rectangle stageViewport = new Rectangle();
	// tile and object layer names

	public static String GROUP_OBJECTS_NAME = "objects";
	public static String GROUP_TILES_NAME = "tiles";
	public static float MAX_ZOOM = 1f;
	public static float MIN_ZOOM = 6f;
	public static float ZOOM_DELTA = 0.02f;
	public static float DEFAULT_ZOOM = 2f;
	
	public static final boolean DEBUG = false;


	public static int DESKTOP_VIEWPORT_WIDTH = 800;
	public static int DESKTOP_VIEWPORT_HEIGHT = 480;


	/**
	 * These copy the desktop values once, at class load. Later changes to DESKTOP_VIEWPORT_WIDTH
	 * or DESKTOP_VIEWPORT_HEIGHT are not reflected here.
	 */
	public static int VIEWPORT_DEFAULT_WIDTH = DESKTOP_VIEWPORT_WIDTH;
	public static int VIEWPORT_DEFAULT_HEIGHT = DESKTOP_VIEWPORT_HEIGHT;

	public static int UI_VIEWPORT_WIDTH = 800;
	public static int UI_VIEWPORT_HEIGHT = 480;

	// map start on the X axis, set before the initial map size is computed
	static {
		// This also replaces whatever start value CoreConfig held whenever SharedConfig loads. If
		// this block were moved below the size constants, they would be computed from the old
		// value.
		CoreConfig.mapStartX = -7;
	}

	/**
	 * The bounds are inclusive, so a range from -7 to 7 gives 7 - (-7) + 1 = 15 tiles.
	 */
	public static final int MAP_INITIAL_DEFAULT_SIZE_X = CoreConfig.mapEndX	- CoreConfig.mapStartX + 1;
	public static final int MAP_INITIAL_DEFAULT_SIZE_Y = CoreConfig.mapEndY	- CoreConfig.mapStartY + 1;

	/**
	 * Recomputed on each call, so it follows later changes to CoreConfig bounds, unlike the final
	 * initial-size constants.
	 */
	public static int getMapSizeX() {

		return CoreConfig.mapEndX - CoreConfig.mapStartX + 1;
	}

	public static int getMapSizeY() {

		return CoreConfig.mapEndY - CoreConfig.mapStartY + 1;
	}

	public static float tileOffsetX = 0, tileOffsetY = 0;


	/**
	 * This is a separate mutable flag that starts true, independent of the constant DEBUG, which
	 * is false.
	 */
	public static boolean debug = true;


	public static final Color DEACTIVATED_COLOR = Color.GRAY;
}
