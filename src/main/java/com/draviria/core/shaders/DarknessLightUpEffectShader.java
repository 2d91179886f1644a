/*
 * Moves a "darkness" uniform from a start factor to an end factor along a sine curve over the
 * effect's duration, for the DARKNESS effect built by ShaderEffectsLoader. While the effect is
 * off, it only forwards the render hooks to the wrapped object. While it is on, it writes the
 * uniform and hands the program to that object before the object's pre-render.
 */
package com.draviria.core.shaders;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.draviria.core.shaders.ShaderEffectsLoader.ShaderEffect;

public class DarknessLightUpEffectShader extends BaseShaderEffectHelper  {

    private float initialDarknessFactor = 0f;
    private float darknessFactor = 0f;
    private float finalDarknessFactor = 1f;
    
    
    public DarknessLightUpEffectShader(String baseShaderName, ShaderFBOAttribute fboParam, IShaderRenderedObject originalRenderObject) {
        super(ShaderEffect.DARKNESS, baseShaderName, fboParam, originalRenderObject);
    }
    
    @Override
    public void initSetup() {
        super.initSetup();
        // Enables the effect and zeroes the clock, so a new helper starts at the initial factor.
        startShaderEffect();
    }
    
    
    @Override
    public void preRender(OrthographicCamera c) {
        super.preRender(c);
        
        if(!isShaderEnabled) {
            this.originalRenderObject.onPreRender(c);
            return;
        }
        
        //***interpolation apply

        float val = initialDarknessFactor;
        
        if (EFFECT_TOTAL_DURATION > 0) {
            
            // Interpolation.sine maps 0, 0.5 and 1 to 0, 0.5 and 1 along a cosine-shaped curve, so
            // with a start of 0.1, an end of 1 and half the duration gone the uniform is 0.1 + 0.9
            // * 0.5 = 0.55.
            val = timeSpent / EFFECT_TOTAL_DURATION;
            val = initialDarknessFactor + (finalDarknessFactor - initialDarknessFactor) * Interpolation.sine.apply(val);
        }
        
        // A uniform can only be written while its program is bound, which is why begin and end
        // surround it.
        shaderProg.begin();
        shaderProg.setUniformf("darkness", val);
        shaderProg.end();
        
        originalRenderObject.setShader(shaderProg);
        
        originalRenderObject.onPreRender(c);
    }
    
    
    @Override
    public void preDraw(SpriteBatch s, float parentAlpha) {
        super.preDraw(s, parentAlpha);
        
        if(isShaderEnabled) {
            // calculate lerp factor
            float val = this.initialDarknessFactor;
            if (EFFECT_TOTAL_DURATION > 0) {
                val = timeSpent / EFFECT_TOTAL_DURATION;
                val = initialDarknessFactor + (finalDarknessFactor - initialDarknessFactor) * Interpolation.sine.apply(val);
            }
            shaderProg.setUniformf("darkness", val);
        }
    }
    
    @Override
    public void render(OrthographicCamera c) {
        super.render(c);
        // While the effect is on, onRender is not called from here.
        if(!isShaderEnabled) {
            this.originalRenderObject.onRender(c);  
        }
    }
    
    @Override
    public void postRender(OrthographicCamera c) {
        super.postRender(c);
        
        this.originalRenderObject.onPostRender(c);
    }
    
    @Override
    public void updateCamera(Camera c) {
        super.updateCamera(c);
    }
    
    public void setDarknessFactor(float df) {
        this.darknessFactor = df;
        this.initialDarknessFactor = df;
        this.finalDarknessFactor = 1f;
    }
    
    public void reverse() {
        // Reverses the direction, so the ramp now runs from 1 down to the factor last passed to
        // setDarknessFactor.
        this.finalDarknessFactor = this.darknessFactor;
        this.initialDarknessFactor = 1f;
    }

}
