/*
 * Fades a red vignette overlay out over time. The constructor fixes the colour, radius and
 * softness, and initSetup resets opacity to its maximum. Each enabled render then lowers the
 * opacity before the vignette parent draws.
 */
package com.draviria.core.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.draviria.core.config.CoreConfig;

public class ColorMixEffectHelper extends VignetteEffectHelper {

	private float intensity;
	private float intensity_drop_rate = 0.2f;
	private float intensity_max = 0.7f;
	
	public ColorMixEffectHelper(String shaderName, ShaderFBOAttribute fboParam,
			IShaderRenderedObject originalObject) {
		super(ShaderEffectsLoader.ShaderEffect.COLOR_MIX, shaderName, fboParam, originalObject);
		shaderProg.begin();
		shaderProg.setUniformf("resolution", Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		shaderProg.setUniformf("color", 1f, 0f, 0f);
		shaderProg.setUniformf("radius", 0.5f);
		shaderProg.setUniformf("softness", 0.2f);
		shaderProg.end();
	}

	@Override
	public void initSetup() {
		super.initSetup();
		intensity = intensity_max;
	}
	
	@Override
	public void render(OrthographicCamera camera) {
		// When disabled, super.render is skipped entirely and the object draws itself.
		if (!isShaderEnabled) {
			originalRenderObject.onRender(camera);
		} else {
			float delta_time = CoreConfig.deltaTime;
			// Starting at 0.7 and dropping 0.2 per unit of deltaTime, opacity reaches 0 after 3.5
			// units, and the clamp below holds it there.
			intensity -= (intensity_drop_rate * delta_time);
			intensity = intensity < 0 ? 0f : intensity;
			shaderProg.begin();
			shaderProg.setUniformf("opacity", intensity);
			shaderProg.end();
			super.render(camera);
		}
	}
	
}
