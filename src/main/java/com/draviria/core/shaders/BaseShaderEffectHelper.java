/*
 * Wraps one shader program, fetched by base name from ShaderProgramFactory, together with an
 * optional time limit, an on/off flag and a parameter map, and offers draw and render hooks for
 * subclasses to override. preDraw and postDraw bracket sprite drawing by binding the program to
 * the batch and then restoring the default. preRender and preDraw both add CoreConfig.deltaTime to
 * timeSpent and switch a timed effect off once it has run past its total duration;
 * startShaderEffect turns it back on and restarts the clock.
 */
package com.draviria.core.shaders;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.shaders.ShaderEffectsLoader.ShaderEffect;

import java.util.HashMap;
import java.util.Map;

public class BaseShaderEffectHelper {
    
    protected SpriteBatch gameSpriteBatch; 
    /**
     * Holds the deltaTime added up since the effect was last started, in the same units as
     * EFFECT_TOTAL_DURATION.
     */
    protected float timeSpent = 0f;
    
    protected Map<String, Object> shaderParams = new HashMap<>(0);
    
    protected boolean isShaderEnabled = true;
    
    protected boolean IS_TIMED_SHADER_EFFECT = false;
    protected float EFFECT_TOTAL_DURATION = 0f;
    
    protected String baseShaderName;
    protected ShaderEffect shaderEffect;
   
    protected ShaderFBOAttribute fboParam;
    
    protected IShaderRenderedObject originalRenderObject;
    
    /**
     * The factory caches programs by name, so every helper built with the same base name shares
     * this one program and sees the uniforms that any of them sets.
     */
    protected ShaderProgram shaderProg;
    
    
    
    public BaseShaderEffectHelper(ShaderEffect shaderEffect, String baseShaderName, 
            ShaderFBOAttribute fboAttributes, IShaderRenderedObject originalRenderObject) {
        this.timeSpent = 0f;
        this.baseShaderName = baseShaderName;
        this.shaderEffect = shaderEffect;
        
        this.fboParam = fboAttributes;
        this.originalRenderObject = originalRenderObject;
        
        // This static libGDX flag applies to every ShaderProgram: with it off, setting a uniform
        // that a shader does not declare is not raised as an error.
        ShaderProgram.pedantic = false;
        shaderProg = ShaderProgramFactory.getShaderForBaseName(this.baseShaderName);
    }
    
    
    public BaseShaderEffectHelper(ShaderEffect shaderEffect, String baseShaderName, 
            ShaderFBOAttribute fboAttributes, IShaderRenderedObject originalRenderObject, float timeFrame) {
        
        this(shaderEffect, baseShaderName, fboAttributes, originalRenderObject);
        
        // Only this constructor reads the global setting; the four-argument one leaves the effect
        // enabled.
        isShaderEnabled = CoreConfig.isShaderEnabled;
        
        if(timeFrame > 0) {
            IS_TIMED_SHADER_EFFECT = true;
            EFFECT_TOTAL_DURATION = timeFrame;
        }
    }
    
    public void initSetup() {
        this.timeSpent = 0f;
    }
    
    public void setEffectTimeDuration(float t) {
        // A zero or negative value turns timing off, and the effect then stays on until
        // stopShaderEffect is called.
        if(t > 0) {
            IS_TIMED_SHADER_EFFECT = true;
            EFFECT_TOTAL_DURATION = t;
        }else {
            IS_TIMED_SHADER_EFFECT = false;
            EFFECT_TOTAL_DURATION = 0f;
        }
    }
    
    public void dispose() {}
    public void postRender(OrthographicCamera c) {}
    public void render(OrthographicCamera c) {}
    public void updateCamera(Camera c)  {}

    public void setGameSpriteBatch(SpriteBatch sb) {
        this.gameSpriteBatch = sb;
    }
    
    /**
     * Merges into the existing map, so keys missing from the argument keep their earlier values;
     * updateShaderParams then lets a subclass push the values to the shader.
     */
    public void setShaderParams(Map<String, Object> shaderParams)  {
        this.shaderParams.putAll(shaderParams);
        updateShaderParams();
    }
    
    public void setShaderParam(String paramName, Object val)  {
        this.shaderParams.put(paramName, val);
        updateShaderParams();
    }
    
    protected void updateShaderParams()  {
    }
    
    public boolean isShaderEnabled() {
        return isShaderEnabled;
    }
    
    public void preRender(OrthographicCamera c) {
        timeSpent += CoreConfig.deltaTime;
        if(isShaderEnabled) {
            // The test is strictly greater, so with a duration of 2 and a delta of 0.5 per call
            // the effect is still on after four calls (timeSpent 2.0) and ends on the fifth (2.5).
            // Unlike preDraw, this does not reset the clock.
            if(IS_TIMED_SHADER_EFFECT && timeSpent > EFFECT_TOTAL_DURATION) {  // DONE
                isShaderEnabled = false;
            }
        }
    }
    
    public void preDraw(SpriteBatch s, float parentAlpha) {
        timeSpent += CoreConfig.deltaTime;
        if(isShaderEnabled) {
            if(IS_TIMED_SHADER_EFFECT && timeSpent > EFFECT_TOTAL_DURATION) {  // DONE
                isShaderEnabled = false;
                timeSpent = 0f;
            }
        }
        
        if(isShaderEnabled) {
            s.setShader(shaderProg);
        }
        
    }
    
    public void postDraw(SpriteBatch s, float parentAlpha) {
        if(isShaderEnabled) {
            // Null sends the SpriteBatch back to its default shader; preDraw bound the program
            // under the same flag.
            s.setShader(null);
        }
    }
    
    public ShaderEffect getShaderEffect() {
        return this.shaderEffect;
    }
    
    public String getShaderBaseName() {
        return this.baseShaderName;
    }
    
    public void startShaderEffect() {
        this.isShaderEnabled = true;
        this.timeSpent = 0f;
    }
    
    public void stopShaderEffect() {
        this.isShaderEnabled = false;
        this.timeSpent = 0f;
    }
    
    
    /**
     * Used to set a shader program for the rendering pipeline. The object renderer can use this shader for its 
     * own render processing especially if the rendered object uses its own frame buffer to render itself
     * @param shaderProgam
     */
    public void setShader(ShaderProgram shaderProgam) {
        this.shaderProg = shaderProgam;
    }
    
    public ShaderProgram getShaderProgram() {
        return this.shaderProg;
    }
    
    public ShaderFBOAttribute getFboParam() {
        return fboParam;
    }
    public void setFboParam(ShaderFBOAttribute fboParam) {
        this.fboParam = fboParam;
    }

}
