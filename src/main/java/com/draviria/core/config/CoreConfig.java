/*
 * Holds global engine settings as mutable statics and derives the runtime viewport size and scale.
 * initialize reads the screen size from Gdx.graphics, so it must run once the graphics backend
 * exists; until then the viewport fields keep their defaults.
 */
package com.draviria.core.config;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.draviria.core.assets.AssetConfig;

public class CoreConfig {
    /**
     * Bit shift that places the X unit in the upper half of keys built by getUniqueCoordinate.
     */
    public static final int LEFT_SHIFT = 16;
    public static float  deltaTime;
    public static float WORLD_TO_PIXEL_RATIO = 1;
    public static int WORLD_VELOCITY_ITERATIONS;
    public static int WORLD_POSITION_ITERATIONS;
    public static boolean isDebug = true, isZoomEdgeResistanceEnabled = true, isPanEdgeResistanceEnabled = true, isPanFlingEnabled = true,
                        isShaderEnabled = true, isWorldEnabled = true;
    public static final boolean HAS_WORLD = true;
    public static float defaultZoom = 2;
    public static int viewportDefaultWidth = 800, viewportDefaultHeight = 480, viewportWidth = 800, viewportHeight = 480;
    public static float viewportScaleX = 1, viewportScaleY = 1;
    public static Rectangle viewport = new Rectangle();
    public static Vector2 tileOffset = new Vector2();
    public static int mapStartX = -2;
    public static int mapStartY = -2;
    public static int mapEndX = 13;
    public static int mapEndY = 13;
    public static boolean shouldDrawBaseTiles = false;
    public static int PATH_FINDER_MAX_TILES_SCAN = 500;

    public static void initialize() {
        viewportDefaultWidth = (int)AssetConfig.scale(800);
        viewportDefaultHeight = (int)AssetConfig.scale(480);

        viewportWidth = Gdx.graphics.getWidth();
        viewportHeight = Gdx.graphics.getHeight();
        // Force landscape: swap width and height without a temp variable
        if (viewportWidth < viewportHeight) {
            // Example: 480 by 800 becomes width 1280, then height 1280 - 800 = 480, then width
            // 1280 - 480 = 800.
            viewportWidth += viewportHeight;
            viewportHeight = viewportWidth - viewportHeight;
            viewportWidth = viewportWidth - viewportHeight;
        }

        viewportScaleX = (float)viewportWidth / viewportDefaultWidth;
        viewportScaleY = (float)viewportHeight / viewportDefaultHeight;

        // Only when the screen matches the reference exactly are the UI texture filters switched
        // to the optimized filter.
        if (viewportScaleX == 1 && viewportScaleY == 1) {
            AssetConfig.defaultUIBgMinTextureFilter = AssetConfig.DEFAULT_OPTIMIZATED_FILTER;
            AssetConfig.defaultUIBgMagTextureFilter = AssetConfig.DEFAULT_OPTIMIZATED_FILTER;
            AssetConfig.defaultUIMinTextureFilter = AssetConfig.DEFAULT_OPTIMIZATED_FILTER;
            AssetConfig.defaultUIMagTextureFilter = AssetConfig.DEFAULT_OPTIMIZATED_FILTER;
        }
    }

    /**
     * Packs a tile coordinate into one int: (3, 5) gives 3 * 65536 + 5 = 196613; keys stay
     * distinct only while unitY lies within 0 to 65535.
     */
    public static int getUniqueCoordinate(int unitX, int unitY) {
        return (unitX << LEFT_SHIFT) + unitY;
    }
}
