/*
 * Makes the wrapped object pulse by moving colorMulFactor back and forth between ShaderConfig's
 * minimum and maximum and passing a sine-eased copy of it to the shader as "darkness". As in the
 * other actor effects, preRender attaches the shader and render detaches it after the object
 * draws. Enabled only when the global tint switch is also on.
 */
package com.draviria.core.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;

public class TintActorEffectsHelper extends BaseShaderEffectHelper {
    float timeSpent = 0f;
    float colorMulFactor = 1;
    /**
     * Starts falling from 1, so the first half-cycle darkens toward the minimum.
     */
    boolean isIncreasing = false;

    public TintActorEffectsHelper(String shaderName, ShaderFBOAttribute shaderEffectParam, IShaderRenderedObject originalObject) {
        super(ShaderEffectsLoader.ShaderEffect.TINT_ACTOR, shaderName, shaderEffectParam, originalObject);
    }

    @Override public void initSetup() {
        super.initSetup();
        startShaderEffect();
    }

    @Override protected void updateShaderParams() {
    }

    @Override public void preRender(OrthographicCamera camera) {
        super.preRender(camera);
        
        if(isShaderEnabled()) originalRenderObject.setShader(shaderProg);
        originalRenderObject.onPreRender(camera);
    }

    @Override public void render(OrthographicCamera camera) {
        super.render(camera);
        originalRenderObject.onRender(camera);
        if(isShaderEnabled()) originalRenderObject.setShader(null);
    }

    @Override public void postRender(OrthographicCamera camera) {
        super.postRender(camera);
        originalRenderObject.onPostRender(camera);
    }

    @Override public void updateCamera(Camera camera) {

    }

    @Override public void preDraw(SpriteBatch batch, float parentAlpha) {
        super.preDraw(batch, parentAlpha);

        // Rate is one unit of factor per TINT_DURATION_IN_SEC. For example, a 0.016 s frame with a
        // 2 s duration moves the factor by 0.008.
        float timeDelta = Gdx.graphics.getDeltaTime() / ShaderConfig.TINT_DURATION_IN_SEC;
        timeDelta *= isIncreasing?1:-1;
        colorMulFactor+=timeDelta;

        // Clamping at either bound also reverses the direction, which gives the ping-pong motion.
        if(colorMulFactor>ShaderConfig.TINT_MAX_COLOR_MULTIPLIER) {
            colorMulFactor=ShaderConfig.TINT_MAX_COLOR_MULTIPLIER; 
            isIncreasing=false;
        }
        else if(colorMulFactor<ShaderConfig.TINT_MIN_COLOR_MULTIPLIER) {
            colorMulFactor=ShaderConfig.TINT_MIN_COLOR_MULTIPLIER; 
            isIncreasing=true;
        }

        // Interpolation.sine maps a to (1 − cos(aπ))/2, so a factor of 0.5 sends 0.5 and a factor
        // of 1 sends 1.
        shaderProg.setUniformf("darkness", Interpolation.sine.apply(colorMulFactor));
    }

    @Override public boolean isShaderEnabled() {
        return isShaderEnabled && ShaderConfig.TINT_SHADER_ENABLED;
    }
}
