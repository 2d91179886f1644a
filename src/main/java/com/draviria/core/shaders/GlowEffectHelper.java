/*
 * Moves a "glow" uniform from a start value to an end value along a sine ease, timed by the base
 * class's timeSpent and EFFECT_TOTAL_DURATION. The value is sent in preRender, where the shader is
 * also handed to the wrapped object, and again in preDraw. setGlowFactor and reverse choose which
 * way the ramp runs.
 */
package com.draviria.core.shaders;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;

public class GlowEffectHelper extends BaseShaderEffectHelper {
	private float initialGlowFactor = 0f;
	private float glowFactor = 0f;
	private float finalGlowFactor = 1f;
	
	public GlowEffectHelper(String shaderName, ShaderFBOAttribute shaderEffectParam,
			IShaderRenderedObject originalObject) {
		super(ShaderEffectsLoader.ShaderEffect.GLOW, shaderName, shaderEffectParam, originalObject);
	}

	@Override
	public void initSetup() {
		super.initSetup();
		startShaderEffect();
	}

	@Override
	public void preRender(OrthographicCamera camera) {
		super.preRender(camera);

		if (!isShaderEnabled) {
			originalRenderObject.onPreRender(camera);
		} else {
			float glowFactor = initialGlowFactor;
			// A non-positive duration keeps the start value and avoids dividing by zero. Halfway
			// through, factor 0.5 gives a sine ease of 0.5, so a 0-to-1 ramp sends 0.5.
			if (EFFECT_TOTAL_DURATION > 0) {
				float factor = timeSpent / EFFECT_TOTAL_DURATION;
				glowFactor = initialGlowFactor + (finalGlowFactor - initialGlowFactor) * Interpolation.sine.apply(factor);
			}
			shaderProg.begin();
			shaderProg.setUniformf("glow", glowFactor);
			shaderProg.end();
			originalRenderObject.setShader(shaderProg);
			originalRenderObject.onPreRender(camera);
		}
	}

	@Override
	public void preDraw(SpriteBatch batch, float parentAlpha) {
		super.preDraw(batch, parentAlpha);

		if (isShaderEnabled) {
			float glowFactor = initialGlowFactor;
			if (EFFECT_TOTAL_DURATION > 0) {
				float factor = timeSpent / EFFECT_TOTAL_DURATION;
				glowFactor = initialGlowFactor + (finalGlowFactor - initialGlowFactor) * Interpolation.sine.apply(factor);
			}
			// There is no begin() here, so shaderProg must already be the active program when
			// preDraw runs.
			shaderProg.setUniformf("glow", glowFactor);
		}
	}

	@Override
	public void render(OrthographicCamera camera) {
		super.render(camera);
		if (!isShaderEnabled) {
			originalRenderObject.onRender(camera);
		}
	}

	@Override
	public void postRender(OrthographicCamera camera) {
		super.postRender(camera);
		originalRenderObject.onPostRender(camera);
	}

	@Override
	public void updateCamera(Camera camera) {
		super.updateCamera(camera);
	}

	public void setGlowFactor(float glowFactor) {
		// The glowFactor field is written only here, and the locals in preRender and preDraw
		// shadow it; the ramp then rises from the given value to 1.
		this.glowFactor = glowFactor;
		this.initialGlowFactor = this.glowFactor;
		this.finalGlowFactor = 1f;
	}
	
	public void reverse() {
		// Turns the ramp into a fall from 1 back to the value last given to setGlowFactor; calling
		// it again changes nothing.
		this.finalGlowFactor = this.glowFactor;
		this.initialGlowFactor = 1f;
	}
}
