/*
 * Blurs the wrapped object's scene in two passes. The object draws into bgBuffer between preRender
 * and render. A horizontal pass copies that into blurTargetB, and a vertical pass draws
 * blurTargetB to the screen in place of the sharp scene. Buffers and starting uniforms are made
 * once in the constructor, not in initSetup. The full run happens only while toUpdateFbo is set;
 * other frames repeat just the vertical pass from the cached blurTargetB.
 */
package com.draviria.core.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

public class BlurEffectHelper extends BaseShaderEffectHelper {

	TextureRegion fboRegion;
	public static final float BLUR_RADIUS = 5f;

	FrameBuffer bgBuffer, blurTargetB;

	private boolean toUpdateFbo = true;

	private boolean ONLY_HIGHLIGHT = false;
	private boolean ONLY_XBLUR = false;
	private boolean ONLY_YBLUR = true;

	public BlurEffectHelper(String shaderName, ShaderFBOAttribute fboParam,
			IShaderRenderedObject originalObject) {
		super(ShaderEffectsLoader.ShaderEffect.BLUR, shaderName, fboParam, originalObject);

		// This needs shaderProg to be ready once the super constructor returns. These are starting
		// values only, since each pass sets its own direction before drawing.
		shaderProg.begin();
		shaderProg.setUniformf("dir", 0f, 0f);
		shaderProg.setUniformf("resolution", (float) fboParam.fboWidth);
		shaderProg.setUniformf("radius", BLUR_RADIUS);
		shaderProg.end();

		bgBuffer = new FrameBuffer(fboParam.pixmapFormat, fboParam.fboWidth, fboParam.fboHeight, false);
		blurTargetB = new FrameBuffer(fboParam.pixmapFormat, fboParam.fboWidth, fboParam.fboHeight, false);
		fboRegion = new TextureRegion(bgBuffer.getColorBufferTexture());
		fboRegion.flip(false, true);
	}

	@Override
	public void initSetup() {
		super.initSetup();
		toUpdateFbo = true;
		startShaderEffect();
	}

	@Override
	public void preRender(OrthographicCamera camera) {
		super.preRender(camera);
		if (!isShaderEnabled) {
			originalRenderObject.onPreRender(camera);
		} else {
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

				// Unlike the bloom helper, no unblurred background is drawn first, so the screen
				// shows only the blurred image.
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
				gameSpriteBatch.begin();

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

	private void drawXBlurTextureToFBO() {
		gameSpriteBatch.setShader(shaderProg);

		shaderProg.setUniformf("dir", 1f, 0f);
		shaderProg.setUniformf("resolution", fboParam.fboWidth);
		shaderProg.setUniformf("radius", BLUR_RADIUS);
		shaderProg.setUniformf("blurfactor", 1.0f);

		if (!ONLY_XBLUR) {
			blurTargetB.begin();			
		}
		boolean originalBlending = gameSpriteBatch.isBlendingEnabled();
		// With blending off, the copy overwrites every pixel of blurTargetB, which is why that
		// buffer is not cleared first.
		gameSpriteBatch.disableBlending();
		fboRegion.setTexture(bgBuffer.getColorBufferTexture());
		gameSpriteBatch.draw(fboRegion, 0, 0);
		gameSpriteBatch.flush();
		if (!ONLY_XBLUR) {
			blurTargetB.end();			
		}

		gameSpriteBatch.setShader(null);

		if (originalBlending) {
			gameSpriteBatch.enableBlending();
		}
		gameSpriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}

	private void drawYBlurTextureToScreen() {
		boolean originalBlending = gameSpriteBatch.isBlendingEnabled();
		// Blending is off, so the blurred image replaces what is on screen rather than mixing with
		// it.
		gameSpriteBatch.disableBlending();
		gameSpriteBatch.setShader(shaderProg);
		shaderProg.setUniformf("dir", 0f, 1f);
		shaderProg.setUniformf("resolution", fboParam.fboWidth);
		shaderProg.setUniformf("radius", BLUR_RADIUS);
		shaderProg.setUniformf("blurfactor", 1.0f);

		fboRegion.setTexture(blurTargetB.getColorBufferTexture());
		gameSpriteBatch.draw(fboRegion, 0, 0);
		gameSpriteBatch.flush();
		gameSpriteBatch.setShader(null);

		if (originalBlending) {
			gameSpriteBatch.enableBlending();
		}
		gameSpriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public void dispose() {
		super.dispose();
		// initSetup never remakes these buffers and there is no null guard, so this must be the
		// last call and must come only once.
		bgBuffer.dispose();
		blurTargetB.dispose();
		fboRegion = null;
	}
}
