/*
 * Draws the wrapped object into an offscreen buffer and shows it blurred in two passes: a
 * horizontal pass into a second buffer, then a vertical pass onto the current target. When a
 * capture is due, preRender opens bgBuffer; render then lets the object draw into it, closes it
 * and runs both passes, so preRender must come before render in the same frame. On other frames,
 * render only repeats the vertical pass from the stored horizontal result. The blur strength eases
 * in with effect time through sineOut.
 */
package com.draviria.core.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Interpolation;

public class LerpBlurEffectHelper extends BaseShaderEffectHelper {
    /**
     * Sent as the "radius" uniform by the constructor and again by each pass, because the batch
     * may have reset the shader state in between.
     */
    public static final float BLUR_RADIUS = 2.0f; 

    float blurFactor;
    private boolean toUpdateFbo = true;
    /**
     * numDraws counts enabled render calls, and DRAWS_BEFORE_FBO_UPDATE is the modulus checked on
     * replay frames. With a value of 2, calls 1, 3 and 5 capture and calls 2, 4 and 6 replay,
     * unless updateCamera forces an earlier capture.
     */
    int numDraws = 0, DRAWS_BEFORE_FBO_UPDATE = 2;

    FrameBuffer bgBuffer, blurTargetB;
    TextureRegion fboRegion;

    private boolean ONLY_HIGHLIGHT, ONLY_XBLUR, ONLY_YBLUR;

    public LerpBlurEffectHelper(String shaderName, ShaderFBOAttribute fboParam, IShaderRenderedObject originalObject) {
        super(ShaderEffectsLoader.ShaderEffect.LERP_BLUR, shaderName, fboParam, originalObject);

        // With X off and Y on, render runs the horizontal pass into blurTargetB and then the
        // vertical pass to the screen. Setting ONLY_XBLUR would draw the horizontal pass straight
        // to the current target and skip the vertical one.
        ONLY_HIGHLIGHT = false;
        ONLY_XBLUR = false;
        ONLY_YBLUR = true;      

        shaderProg.begin();	
            shaderProg.setUniformf("dir", 0f, 0f);
            shaderProg.setUniformf("resolution", fboParam.fboWidth);
            shaderProg.setUniformf("radius", BLUR_RADIUS);
        shaderProg.end();

        // Both buffers share the same size and format so the region can switch textures between
        // passes without rescaling; neither has a depth attachment.
        bgBuffer = new FrameBuffer(fboParam.pixmapFormat, fboParam.fboWidth, fboParam.fboHeight, false);
        blurTargetB = new FrameBuffer(fboParam.pixmapFormat, fboParam.fboWidth, fboParam.fboHeight, false);

        fboRegion = new TextureRegion(bgBuffer.getColorBufferTexture());
        // Frame buffer textures come out upside down under SpriteBatch, so the region is flipped
        // once here; setTexture later keeps this flip.
        fboRegion.flip(false, true); 
    }

    @Override public void initSetup() {
        super.initSetup();
        toUpdateFbo = true;

        startShaderEffect();
    }

    @Override public void preRender(OrthographicCamera camera) {
        super.preRender(camera);

        if(!isShaderEnabled) { originalRenderObject.onPreRender(camera); }
        else {
            // On replay frames the buffer is not opened, and the object's onPreRender is skipped
            // too.
            if(toUpdateFbo) {
                drawBackgroundToFBO();
                originalRenderObject.onPreRender(camera); 
            }
        }
    }

    @Override public void render(OrthographicCamera camera) {
        super.render(camera);

        if(!isShaderEnabled) { originalRenderObject.onRender(camera);}
        else {
            numDraws++;
            if(toUpdateFbo) {
                originalRenderObject.onRender(camera);

                // Guards against dividing by zero; with a zero duration blurFactor keeps its last
                // value. For example, 0.5 s spent of 1 s gives sineOut(0.5) = sin(π/4) ≈ 0.707.
                if(EFFECT_TOTAL_DURATION>0) {
                    float factor = (timeSpent/EFFECT_TOTAL_DURATION);

                    blurFactor = Interpolation.sineOut.apply(factor);
                }

                // bgBuffer must be closed before its texture is sampled by the horizontal pass,
                // and so that the passes draw outside it.
                bgBuffer.end();
                gameSpriteBatch.begin();

                if(!ONLY_HIGHLIGHT && (ONLY_XBLUR || ONLY_YBLUR)) {
                    drawXBlurTextureToFBO();
                    if (!ONLY_XBLUR && ONLY_YBLUR) { 
                        drawYBlurTextureToScreen(); 
                    }
                }

                gameSpriteBatch.end();
                toUpdateFbo = false;
            } 
            else {
                gameSpriteBatch.begin();

                drawYBlurTextureToScreen();

                gameSpriteBatch.end();

                // Only replay frames schedule the next capture, so a capture is never followed
                // directly by another capture on the frame count alone.
                if(numDraws%DRAWS_BEFORE_FBO_UPDATE==0) {
                    toUpdateFbo = true;
                }
            }
        }
    }

    @Override public void postRender(OrthographicCamera camera) {
        super.postRender(camera);
        originalRenderObject.onPostRender(camera);
    }

    @Override public void updateCamera(Camera camera) {
        // A camera move makes the captured image stale, so the next enabled frame recaptures.
        toUpdateFbo = true;
    }

    /**
     * Leaves bgBuffer bound for the object's draws; render closes it.
     */
    private void drawBackgroundToFBO() {
        bgBuffer.begin(); 
        Gdx.gl.glClearColor(fboParam.bgColor.r, fboParam.bgColor.g, fboParam.bgColor.b, fboParam.bgColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glEnable(GL20.GL_BLEND);
    }

    /**
     * Horizontal pass (dir 1,0). Blending is off so blurred pixels replace the target's pixels
     * instead of mixing with them.
     */
    private void drawXBlurTextureToFBO() {	
        gameSpriteBatch.setShader(shaderProg);
        shaderProg.setUniformf("dir", 1f, 0f);
        shaderProg.setUniformf("resolution", fboParam.fboWidth);
        shaderProg.setUniformf("radius", BLUR_RADIUS);
        shaderProg.setUniformf("blurfactor", blurFactor);

        if(!ONLY_XBLUR) { blurTargetB.begin(); }
        boolean originalBlending = gameSpriteBatch.isBlendingEnabled();
        gameSpriteBatch.disableBlending();

        fboRegion.setTexture(bgBuffer.getColorBufferTexture());
        gameSpriteBatch.draw(fboRegion, 0, 0); 
        // The flush has to happen before blurTargetB.end so the batched quad lands in that buffer.
        gameSpriteBatch.flush();

        if(!ONLY_XBLUR) {blurTargetB.end();}
        gameSpriteBatch.setShader(null);
        if(originalBlending) gameSpriteBatch.enableBlending();
        // Restores standard alpha blending for whatever the batch draws next.
        gameSpriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Vertical pass (dir 0,1) reading blurTargetB. On replay frames it shows the horizontal result
     * from the last capture, with that capture's blurFactor uniform value refreshed.
     */
    private void drawYBlurTextureToScreen() {
        boolean originalBlending = gameSpriteBatch.isBlendingEnabled();
        gameSpriteBatch.disableBlending();
        gameSpriteBatch.setShader(shaderProg);

        shaderProg.setUniformf("dir", 0f, 1f);
        shaderProg.setUniformf("resolution", fboParam.fboWidth);
        shaderProg.setUniformf("radius", BLUR_RADIUS);
        shaderProg.setUniformf("blurfactor", blurFactor);

        fboRegion.setTexture(blurTargetB.getColorBufferTexture());
        gameSpriteBatch.draw(fboRegion, 0, 0); 
        gameSpriteBatch.flush();
        gameSpriteBatch.setShader(null);
        if(originalBlending) gameSpriteBatch.enableBlending();
        gameSpriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override public void dispose() {
        super.dispose();
        bgBuffer.dispose();
        blurTargetB.dispose();
        fboRegion = null;
    }

}
