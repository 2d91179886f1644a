/*
 * Draws the wrapped object with a sway shader whose "timepassed" uniform grows by the global frame
 * delta on each preDraw. preRender attaches the shader to the object and render draws the object
 * and then detaches it, so the shader applies only to that object's drawing. The effect counts as
 * enabled only when both the instance flag and the global sway switch are on.
 */
package com.draviria.core.shaders;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.core.config.CoreConfig;

public class SwayActorEffectHelper extends BaseShaderEffectHelper {
    private float timePassed;

    public SwayActorEffectHelper(String shaderName, ShaderFBOAttribute shaderEffectParam, IShaderRenderedObject originalObject) {
        super(ShaderEffectsLoader.ShaderEffect.TINT_ACTOR, shaderName, shaderEffectParam, originalObject);
    }

    @Override public void initSetup() {
        super.initSetup();
        startShaderEffect();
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

    @Override public void preDraw(SpriteBatch batch, float parentAlpha) {
        super.preDraw(batch, parentAlpha);

        // Seconds accumulated since the first preDraw; this class never resets the value.
        timePassed += CoreConfig.deltaTime;
        shaderProg.setUniformf("timepassed", timePassed);
    }

    @Override public boolean isShaderEnabled() {
        return isShaderEnabled && ShaderConfig.SWAY_SHADER_ENABLED;
    }
}
