/*
 * Applies the effect in a single pass by lending shaderProg to the wrapped object from preRender
 * through render, then taking it back; no offscreen buffers are involved.
 */
package com.draviria.core.shaders;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;

public class BloomSinglePassEffectsHelper extends BaseShaderEffectHelper {
	private static final float MAX_BLUR = 5f;
	
	public BloomSinglePassEffectsHelper(String shaderName, ShaderFBOAttribute shaderEffectParam,
			IShaderRenderedObject originalObject) {
		super(ShaderEffectsLoader.ShaderEffect.BLOOM_SINGLE_PASS, shaderName, shaderEffectParam, originalObject);
	}

	@Override
	public void initSetup() {
		super.initSetup();
		startShaderEffect();
	}

	@Override
	protected void updateShaderParams() {

	}

	@Override
	public void preRender(OrthographicCamera camera) {
		super.preRender(camera);

		if (isShaderEnabled) {
			// The shader has to stay set through onRender, so it is cleared only at the end of
			// render.
			originalRenderObject.setShader(shaderProg);
		}
		originalRenderObject.onPreRender(camera);
	}

	@Override
	public void render(OrthographicCamera camera) {
		super.render(camera);
		originalRenderObject.onRender(camera);
		if (isShaderEnabled)
			originalRenderObject.setShader(null);
	}

	@Override
	public void postRender(OrthographicCamera camera) {
		super.postRender(camera);
		originalRenderObject.onPostRender(camera);
	}

	@Override
	public void updateCamera(Camera camera) {

	}
}
