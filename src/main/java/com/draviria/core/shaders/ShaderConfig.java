/*
 * Global static settings for the shader system, most of them mutable. They give the folder and
 * default vertex shader that ShaderProgramFactory loads from, the base names of the dungeon
 * shaders, on/off switches for single effects, tint factors, and the texture and shader paths for
 * the water effects.
 */
package com.draviria.core.shaders;

public class ShaderConfig {
    
    
    /**
     * ShaderProgramFactory puts this before a base name, so "darkness" loads shaders/darkness.vert
     * and shaders/darkness.frag.
     */
    public static String SHADERS_BASE_FILE_PATH = "shaders/";
    
    public static String DUNGEON_BLUR_SHADER_NAME = "blur";
    /**
     * Matches the DARKNESS prefix in ShaderEffectsLoader's name lookup, so this name yields a
     * DarknessLightUpEffectShader.
     */
    public static String DUNGEON_DARKNESS_SHADER_NAME = "darkness";
    
    public static boolean DUNGEON_BG_THEME_SHADER_ENABLED = true;
    
    public static boolean DUNGEON_DARKNESS_EFFECT_ENABLED = false;
    public static float DUNGEON_INIT_DARKNESS_FACTOR = 0.1f;
    public static float DUNGEON_INIT_DARKNESS_DURATION = 10*1000;
    
    /**
     * ShaderProgramFactory reads this vertex source when a shader's own .vert file is not found.
     */
    public static String DUNGEON_DEFAULT_VERT_SHADER = "shaders/default.vert";
    
    
    // TINT EFFECT
    public static boolean TINT_SHADER_ENABLED = false;
    public static float TINT_DURATION_IN_SEC = 2.00f;  // duration = 2s
    public static float TINT_MIN_COLOR_MULTIPLIER = 0.35f;  // factor for min tint color
    public static float TINT_MAX_COLOR_MULTIPLIER = 1.00f;  // factor for max tint color
    
    // SWAY EFFECT
    public static boolean SWAY_SHADER_ENABLED = false;
    
    
    // MISC CONFIG FOR SHADER
    public static boolean ACTORS_WATER_SHADER_ENABLED = false;
    public static boolean ACTORS_BLOOM_SHADER_ENABLED = false;
    public final static String WATER_ISLAND_BASE_IMAGE = "shaders/sea_base_island.png";
    public final static String WATER_ISLAND_NOISE_IMAGE = "shaders/sea_noise_island.png";
    
    public static String ISLAND_WATER_SHADER_FRAGMENT_PATH = "shaders/sea_island.frag";
    public static String ISLAND_WATER_SHADER_VERTEX_PATH = "shaders/sea_island.vert";
    
    public final static String WATER_SHIP_BASE_IMAGE = "shaders/sea_base_ship.png";
    public final static String WATER_SHIP_NOISE_IMAGE = "shaders/sea_noise_ship.png";
    
    public static String SHIP_WATER_SHADER_FRAGMENT_PATH = "shaders/sea_ship.frag";
    public static String SHIP_WATER_SHADER_VERTEX_PATH = "shaders/sea_ship.vert";
    
    
    public static String LERP_BLUR_SHADER_NAME = "lerp_blur";
    public static String COLOR_MIX_SHADER_NAME = "color_mix";
    
    
}
