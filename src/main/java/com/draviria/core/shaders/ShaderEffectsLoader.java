/*
 * Turns an effect type or a shader base name into a configured shader helper for a render object.
 * Both public lookups go through createShaderEffectHelper, which builds the helper, applies a
 * positive duration and runs initSetup. The lookups then give the helper the sprite batch the
 * singleton was created with. DARKNESS is the only case in the switch that builds a helper, so
 * every other effect type yields null and callers must handle that.
 */
package com.draviria.core.shaders;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class ShaderEffectsLoader {
    
    /*
     * CLASS HAS THE RESPONSIBILITY OF CREATING THE APPROPRIATE SHADER EFFECTS HELPERS WHICH WRAP THE 
     * SHADERS, AND FEEDING THEM TO THE CALLER/CLIENT
     */

    
    /**
     * Not All Shaders need to be loaded, some should only be called as BaseShader, enumerating explicit list
     * for now
     */
    // LOADER KEYWORDS, DEFAULTING TO CLASS NAME IMPLYING A TOOL-ABLE SHADER EFFECT
    public enum ShaderEffect{
        BLOOM,
        BLUR,
        LERP_BLUR,
        DARKNESS,
        /**
         * The name-based lookup has no prefix test for GLOW or SEA, so only the enum-based
         * overload can ask for them.
         */
        GLOW,
        
        // TOOL-ABLE SHADERS START HERE
        TOOL_ABLE_SHADERS_START,
        VIGNETTE,
        BLOOM_SINGLE_PASS,
        TINT_ACTOR,
        SWAY_ACTOR,
        SEA,
        COLOR_MIX,
    }

    // SINGLETON INSTANCE FOR THIS LOADER
    private static ShaderEffectsLoader shaderEffectsLoader;
    
    /**
     * Captured on the first getInstance call and handed to every helper this loader returns.
     */
    private SpriteBatch gameSpriteBatch = null;
    
    private ShaderEffectsLoader(SpriteBatch gameSpriteBatch) {
        this.gameSpriteBatch = gameSpriteBatch;
    }
    
    public static ShaderEffectsLoader getInstance(SpriteBatch gsb) {
        // Later calls ignore their argument and keep the first batch until onExit clears the
        // instance.
        if(shaderEffectsLoader == null) {
            shaderEffectsLoader = new ShaderEffectsLoader(gsb);
        }
        return shaderEffectsLoader;
    }
    
    
    
    // METHODS TO RETURN AN INSTANCE OF SHADER EFFECT HELPER
    public BaseShaderEffectHelper getShaderEffectHelper(IShaderRenderedObject originalRenderObject, ShaderEffect effecType,
            float effectDuration, ShaderFBOAttribute fboParam) {
        
        // The lowercased enum name becomes the base name, so DARKNESS loads the program called
        // "darkness".
        BaseShaderEffectHelper shaderEffect = createShaderEffectHelper(originalRenderObject, 
                                                                       effecType, effecType.name().toLowerCase(),
                                                                       effectDuration, fboParam);
        if(shaderEffect != null) {
            shaderEffect.setGameSpriteBatch(gameSpriteBatch);
        }
        return shaderEffect;
    }
    
    public BaseShaderEffectHelper getShaderEffectHelper(IShaderRenderedObject originalRenderObject, String baseShaderName, 
                                                float effectDuration, ShaderFBOAttribute fboParam) {
        
        BaseShaderEffectHelper shaderEffect = null; 
        
        // A null, empty or whitespace-only name returns null without any lookup.
        if(baseShaderName == null || baseShaderName.trim().length() < 1) {
            return shaderEffect;
        }
        // determine the shader effectType;
        ShaderEffect effectType = null;
        // These are prefix tests on the lowercased enum names, so a name such as "darkness_cave"
        // still maps to DARKNESS and keeps its full text for loading the program files.
        // BLOOM_SINGLE_PASS is tested before BLOOM because "bloom_single_pass" also starts with
        // "bloom"; moving that test lower would turn every such name into BLOOM.
        if(baseShaderName.startsWith(ShaderEffect.VIGNETTE.name().toLowerCase())) {
            
            effectType = ShaderEffect.VIGNETTE;
        
        }else if(baseShaderName.startsWith(ShaderEffect.COLOR_MIX.name().toLowerCase())) {
            
            effectType = ShaderEffect.COLOR_MIX;
            
        }else if(baseShaderName.startsWith(ShaderEffect.BLOOM_SINGLE_PASS.name().toLowerCase())) {   
            
            effectType = ShaderEffect.BLOOM_SINGLE_PASS;
            
        }else if(baseShaderName.startsWith(ShaderEffect.BLOOM.name().toLowerCase())) {
            
            effectType = ShaderEffect.BLOOM;
        
        }else if(baseShaderName.startsWith(ShaderEffect.BLUR.name().toLowerCase())) {
            
            effectType = ShaderEffect.BLUR;
        
        }else if(baseShaderName.startsWith(ShaderEffect.LERP_BLUR.name().toLowerCase())) {
            
            effectType = ShaderEffect.LERP_BLUR;
        
        }else if(baseShaderName.startsWith(ShaderEffect.DARKNESS.name().toLowerCase())) {
            
            effectType = ShaderEffect.DARKNESS;
        
        }else if(baseShaderName.startsWith(ShaderEffect.TINT_ACTOR.name().toLowerCase())) {
            
            effectType = ShaderEffect.TINT_ACTOR;
        
        }else if(baseShaderName.startsWith(ShaderEffect.SWAY_ACTOR.name().toLowerCase())) {
            
            effectType = ShaderEffect.SWAY_ACTOR;
        }
        
        // A name with no matching prefix leaves effectType null, and the method returns null.
        if(effectType != null){
            shaderEffect = createShaderEffectHelper(originalRenderObject, effectType, baseShaderName, effectDuration, fboParam);
        }
        if(shaderEffect != null) {
            shaderEffect.setGameSpriteBatch(gameSpriteBatch);
        }
        return shaderEffect;
    }
    
    
    private BaseShaderEffectHelper createShaderEffectHelper(IShaderRenderedObject originalRenderObject, ShaderEffect effectType, 
                                                            String baseShaderName, float effectDuration, ShaderFBOAttribute fboParam) {
        
        BaseShaderEffectHelper shaderEffect = null;
        switch(effectType) {
        
            case DARKNESS:
                shaderEffect = new DarknessLightUpEffectShader(baseShaderName, fboParam, originalRenderObject);
                break;
            case TINT_ACTOR:
                break;
            case SWAY_ACTOR:
                break;
            case COLOR_MIX:
                break;
            case BLOOM:
                break;
            case BLOOM_SINGLE_PASS:
                break;
            case BLUR:
                break;
            case GLOW:
                break;
            case LERP_BLUR:
                break;
            case VIGNETTE:
                break;
            case SEA:
                break;
            default:
                break;
            
        }
        
        // no helper exists for this effect type
        if (shaderEffect == null) {
            return null;
        }
        
        // A zero or negative duration is skipped, which leaves the helper untimed as its
        // constructor set it.
        if (effectDuration > 0) {
            shaderEffect.setEffectTimeDuration(effectDuration);
        }
        
        // Runs after the duration is applied; for DarknessLightUpEffectShader it enables the
        // effect and zeroes its clock.
        shaderEffect.initSetup();
        return shaderEffect;
        
    }
    
    
    public static void onExit() {
        if(shaderEffectsLoader != null) {
            
            // Dropping the instance lets the next getInstance capture a new sprite batch.
            shaderEffectsLoader = null;
        }
    }

}
