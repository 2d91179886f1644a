/*
 * Draws the wrapped object into an offscreen background buffer, shows that buffer, and adds bloom
 * on top. The bloom takes the bright parts through a threshold shader, blurs them across and then
 * down, and adds the result to the screen. preRender opens bgBuffer and render closes it, so the
 * two must run in that order within a frame. The full set of passes runs only while toUpdateFbo is
 * set by setup or updateCamera. Other frames show the cached textures again without drawing the
 * object. While the shader is disabled, each call passes straight to the wrapped object.
 */
package com.draviria.core.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.draviria.core.assets.AssetConfig;

public class BloomEffectHelper extends BaseShaderEffectHelper {
	/**
	 * One region serves every full-buffer draw, and its texture is swapped before each one. It is
	 * flipped vertically at setup because frame buffer textures come out upside down for the
	 * batch.
	 */
	TextureRegion fboRegion;
	public static final float MAX_BLUR = 5f;
	private ShaderProgram blurShader;
	private ShaderProgram highlightShader;

	FrameBuffer bgBuffer, blurTargetA, blurTargetB;

	/**
	 * While this is false, the wrapped object is not drawn at all, and render reuses bgBuffer and
	 * blurTargetB.
	 */
	private boolean toUpdateFbo = true;

	/**
	 * With these values the path is highlight into blurTargetA, then X blur into blurTargetB, then
	 * Y blur onto the screen. ONLY_HIGHLIGHT true sends the highlight pass straight to the screen
	 * instead. ONLY_XBLUR true sends the X blur to the screen.
	 */
	private boolean ONLY_HIGHLIGHT = false;
	private boolean ONLY_XBLUR = false;
	private boolean ONLY_YBLUR = true;

	public static final float BRIGHTNESS_THRESHOLD = 0.5f;

	public BloomEffectHelper(String shaderName, ShaderFBOAttribute fboParam,
			IShaderRenderedObject originalObject) {
		super(ShaderEffectsLoader.ShaderEffect.BLOOM, shaderName, fboParam, originalObject);
	}

	@Override
	public void initSetup() {
		super.initSetup();
		toUpdateFbo = true;
		// Setup may run again on the same helper: what an earlier run made is released first.
		dispose();
		blurShader = new ShaderProgram(Gdx.files.internal("shaders/vignette.vert"),
				Gdx.files.internal("shaders/blur.frag"));
		if (!blurShader.isCompiled()) {
			System.err.println(blurShader.getLog());
			System.exit(0);
		}
		if (AssetConfig.DEBUG && blurShader.getLog().length() != 0)
			System.out.println(blurShader.getLog());

		blurShader.begin();
		blurShader.setUniformf("dir", 1f, 0f);
		blurShader.setUniformf("resolution", (float) fboParam.fboWidth);
		blurShader.setUniformf("radius", 1.0f);
		blurShader.end();

		highlightShader = new ShaderProgram(Gdx.files.internal("shaders/vignette.vert"),
				Gdx.files.internal("shaders/highlight.frag"));
		if (!highlightShader.isCompiled()) {
			System.err.println(highlightShader.getLog());
			System.exit(0);
		}
		if (AssetConfig.DEBUG && highlightShader.getLog().length() != 0)
			System.out.println(highlightShader.getLog());

		highlightShader.begin();
		highlightShader.setUniformf("brightPassThreshold", BRIGHTNESS_THRESHOLD);
		highlightShader.end();

		bgBuffer = new FrameBuffer(fboParam.pixmapFormat, fboParam.fboWidth, fboParam.fboHeight, false);
		blurTargetA = new FrameBuffer(fboParam.pixmapFormat, fboParam.fboWidth, fboParam.fboHeight, false);
		blurTargetB = new FrameBuffer(fboParam.pixmapFormat, fboParam.fboWidth, fboParam.fboHeight, false);
		fboRegion = new TextureRegion(blurTargetA.getColorBufferTexture());
		fboRegion.flip(false, true);
		startShaderEffect();
	}

	@Override
	protected void updateShaderParams() {

	}

	@Override
	public void preRender(OrthographicCamera camera) {
		super.preRender(camera);
		if (!isShaderEnabled) {
			originalRenderObject.onPreRender(camera);
		} else {
			// Because bgBuffer is bound here and only ended in render, everything the object draws
			// in onPreRender and onRender lands in the buffer, not on screen.
			if (toUpdateFbo) {
				// draw background to fbo
				drawBackgroundToFBO();
				originalRenderObject.onPreRender(camera);
			}
		}
	}

	@Override
	public void render(OrthographicCamera camera) {
		super.render(camera);
		if (!isShaderEnabled) {
			originalRenderObject.onRender(camera);
		} else {
			if (toUpdateFbo) {
				originalRenderObject.onRender(camera);
				// draw originalBg
				bgBuffer.end();

				gameSpriteBatch.begin();
				// The background goes down first with blending off, so it replaces the screen
				// contents before the additive bloom is laid over it.
				drawBgToScreen(false);

				drawHighlightedTextureToFBO();
				if (!ONLY_HIGHLIGHT) {
					if (ONLY_XBLUR || ONLY_YBLUR) {
						drawXBlurTextureToFBO();

						if (!ONLY_XBLUR) {
							if (ONLY_YBLUR) {
								drawYBlurTextureToScreen();
							}
						}
					}
				}
				gameSpriteBatch.end();
				toUpdateFbo = false;
			} else {
				// Nothing has changed since the last full pass, so only two draws are made: the
				// stored background, then the stored X-blurred highlights blurred vertically.
				gameSpriteBatch.begin();
				drawBgToScreen(false);

				drawYBlurTextureToScreen();

				gameSpriteBatch.end();
			}
		}
	}
	
	@Override
	public void postRender(OrthographicCamera camera) {
		super.postRender(camera);
		originalRenderObject.onPostRender(camera);
	}

	@Override
	public void updateCamera(Camera camera) {
		toUpdateFbo = true;
	}

	private void drawBackgroundToFBO() {
		bgBuffer.begin();

		Gdx.gl.glClearColor(fboParam.bgColor.r, fboParam.bgColor.g, fboParam.bgColor.b, fboParam.bgColor.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		Gdx.gl.glEnable(GL20.GL_BLEND);
	}

	private void drawBgToScreen(boolean withBloom) {
		gameSpriteBatch.setShader(withBloom ? shaderProg : null);
		boolean originalBlending = gameSpriteBatch.isBlendingEnabled();
		gameSpriteBatch.disableBlending();
		fboRegion.setTexture(bgBuffer.getColorBufferTexture());
		gameSpriteBatch.draw(fboRegion, 0, 0);
		gameSpriteBatch.setShader(null);
		gameSpriteBatch.flush();

		if (originalBlending) {
			gameSpriteBatch.enableBlending();
		}
	}

	private void drawHighlightedTextureToFBO() {
		if (!ONLY_HIGHLIGHT) {
			blurTargetA.begin();
		}
		// The transparent black clear means leftover pixels from an earlier pass add nothing under
		// the later additive blend.
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		gameSpriteBatch.setShader(highlightShader);
		fboRegion.setTexture(bgBuffer.getColorBufferTexture());
		gameSpriteBatch.draw(fboRegion, 0, 0);
		// The flush must come while blurTargetA is still bound, so the queued quad is rendered
		// into it rather than after the buffer ends.
		gameSpriteBatch.flush();
		gameSpriteBatch.setShader(null);
		if (!ONLY_HIGHLIGHT) {
			blurTargetA.end();			
		}
	}

	private void drawXBlurTextureToFBO() {
		gameSpriteBatch.setShader(blurShader);

		blurShader.setUniformf("dir", 1f, 0f);
		blurShader.setUniformf("resolution", fboParam.fboWidth);
		// MAX_BLUR/5f gives a radius of 1.0, the same value the Y pass uses, so both directions
		// blur equally.
		blurShader.setUniformf("radius", MAX_BLUR/5f);

		if (!ONLY_XBLUR) {
			blurTargetB.begin();
			Gdx.gl.glClearColor(0, 0, 0, 0);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		}
		fboRegion.setTexture(blurTargetA.getColorBufferTexture());
		gameSpriteBatch.draw(fboRegion, 0, 0);
		gameSpriteBatch.flush();
		if (!ONLY_XBLUR) {
			blurTargetB.end();			
		}

		gameSpriteBatch.setShader(null);
	}

	private void drawYBlurTextureToScreen() {
		// additive blending of the blurred highlights over the background
		gameSpriteBatch.enableBlending();
		gameSpriteBatch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE);

		gameSpriteBatch.setShader(blurShader);
		blurShader.setUniformf("dir", 0f, 1f);
		blurShader.setUniformf("resolution", fboParam.fboWidth);
		blurShader.setUniformf("radius", MAX_BLUR/5f);

		fboRegion.setTexture(blurTargetB.getColorBufferTexture());
		gameSpriteBatch.draw(fboRegion, 0, 0);
		gameSpriteBatch.flush();
		gameSpriteBatch.setShader(null);
		// The standard alpha blend function is restored, but blending itself stays enabled after
		// this pass.
		gameSpriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public void dispose() {
		super.dispose();
		// Only the two shaders and three buffers made in initSetup are released; shaderProg is
		// shared through ShaderProgramFactory and left alone.
		if (bgBuffer != null) {
			blurShader.dispose();
			highlightShader.dispose();
			bgBuffer.dispose();
			blurTargetA.dispose();
			blurTargetB.dispose();
			bgBuffer = null;
		}
	}
}
