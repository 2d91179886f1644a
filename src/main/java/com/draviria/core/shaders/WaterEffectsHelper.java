/*
 * Draws the wrapped object with a sea shader. The shader gets a phase uniform from the effect time
 * and, at the ship location, a repeating noise mask on texture unit 1. initSetup loads the mask
 * synchronously. preRender attaches the shader, render detaches it after the object draws, and
 * preDraw refreshes the uniforms and texture parameters before each draw. Enabled only when the
 * global water switch is also on.
 */
package com.draviria.core.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.config.CoreConfig;

public class WaterEffectsHelper extends BaseShaderEffectHelper {
	public static String SHIP_LOCATION_NAME = "ship";
	public static String ISLAND_LOCATION_NAME = "island";
	Texture maskTextureInShip;
	float twoPI = MathUtils.PI2;
	
	public String currentLocationName = SHIP_LOCATION_NAME;
	
	boolean WATER_REFLECTION_EFFECT_ENABLE = true;
	/**
	 * The cycles add up to FOUR_CYCLE = 3π × (3+3+3+2) = 33π ≈ 103.7. Since angle2 grows by 2π per
	 * second, it wraps every 16.5 s.
	 */
	float UNIT_TIME = MathUtils.PI * 3.0f;				//3PI
	float FIRST_CYCLE_TIME = UNIT_TIME * 3.0f;
	float SECOND_CYCLE_TIME = UNIT_TIME * 3.0f;
	float THIRD_CYCLE_TIME = UNIT_TIME * 3.0f;
	float FOURTH_CYCLE_TIME = UNIT_TIME * 2.0f;
	
	float ONE_CYCLE = FIRST_CYCLE_TIME;
	float TWO_CYCLE = ONE_CYCLE + SECOND_CYCLE_TIME;
	float THREE_CYCLE = TWO_CYCLE + THIRD_CYCLE_TIME;
	float FOUR_CYCLE = THREE_CYCLE + FOURTH_CYCLE_TIME;
	float INV_ONE_CYCLE = 1.0f/FIRST_CYCLE_TIME;
	float INV_SECOND_CYCLE_TIME = 1.0f/SECOND_CYCLE_TIME;
	float INV_FOURTH_CYCLE_TIME = 1.0f/FOURTH_CYCLE_TIME;
	
	float AMPLITUDE_MAX = 0.02f;
	float WATER_TRANSLATION_SPEED = 0.001f;
	
	float angle2 = 0.0f;
	
	public WaterEffectsHelper(String shaderName, ShaderFBOAttribute shaderEffectParam, IShaderRenderedObject originalObject) {
		super(ShaderEffectsLoader.ShaderEffect.SEA, shaderName, shaderEffectParam, originalObject);
	}

	@Override
	public void initSetup() {
		super.initSetup();
		startShaderEffect();
		
		// Calling finishLoading blocks until the queued asset is ready, so the texture can be
		// fetched on the next line.
		TextureAsset shipMaskAsset = TextureAsset.get("shaders/sea_noise_ship.etc1", false);
		shipMaskAsset.load();
		shipMaskAsset.setAsBlockingAsset();
		TextureAsset.getAssetManager().finishLoading();
		maskTextureInShip = shipMaskAsset.getTexture();
		// Repeat wrap lets the shader sample the mask with offset coordinates beyond 0..1, and
		// Nearest keeps its texels unfiltered.
		maskTextureInShip.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		maskTextureInShip.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
	}


	@Override protected void updateShaderParams() { }
	
	@Override
	public void preRender(OrthographicCamera camera) {
		super.preRender(camera);
		
		if(isShaderEnabled()) originalRenderObject.setShader(shaderProg);
		originalRenderObject.onPreRender(camera);
	}
	
	@Override
	public void render(OrthographicCamera camera) {
		super.render(camera);
		originalRenderObject.onRender(camera);

		if(isShaderEnabled()) originalRenderObject.setShader(null);
	}
	
	@Override public void postRender(OrthographicCamera camera) {
		super.postRender(camera);
		originalRenderObject.onPostRender(camera);
	}

	@Override
	public void updateCamera(Camera camera) {  }
	
	@Override
	public void preDraw(SpriteBatch batch, float parentAlpha) {
		super.preDraw(batch, parentAlpha);
		
		preDrawSetupForWaterEffect();
		
		// The active unit is 0 again at this point, so these calls set repeat and nearest
		// filtering on the texture currently bound to unit 0.
		Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_S, GL20.GL_REPEAT);
		Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_T, GL20.GL_REPEAT);
		Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_NEAREST);
		Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_NEAREST);
	}

	private void preDrawSetupForWaterEffect() {
		float dt = CoreConfig.deltaTime;
		// Phase in radians from the effect time; for example, 0.25 s gives π/2.
		float angle = timeSpent * twoPI;
		angle2 += twoPI*dt;
		if(angle2 >= FOUR_CYCLE) { angle2=0; }
		

		// mask texture is bound to texture unit 1
		shaderProg.setUniformi("u_texture2", 1);
		shaderProg.setUniformf("timedelta", angle);
		// Only the ship location binds the mask; at any other location, unit 1 keeps whatever
		// texture it had.
		if(currentLocationName.equalsIgnoreCase(SHIP_LOCATION_NAME)) {
			maskTextureInShip.bind(1);
		}
		
		// Texture.bind(1) also makes unit 1 active, so at the ship these parameters apply to the
		// mask texture.
		Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_S, GL20.GL_REPEAT);
		Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_T, GL20.GL_REPEAT);
		Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_NEAREST);
		Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_NEAREST);
		
        // Returns to unit 0 so the batch's own texture binds go to the unit its main sampler
        // reads.
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
	}

	@Override public boolean isShaderEnabled() {
		return isShaderEnabled && ShaderConfig.ACTORS_WATER_SHADER_ENABLED;
	}
}
