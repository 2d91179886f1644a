/*
 * Captures the wrapped object's drawing into originalSceneFbo and draws that texture through the
 * vignette shader on every enabled frame. preRender opens the buffer when a capture is due; render
 * lets the object draw, closes the buffer, then blits it. Recapture happens only after initSetup
 * or updateCamera, so between those calls the same image is shown again.
 */
package com.draviria.core.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector2;

public class VignetteEffectHelper extends BaseShaderEffectHelper {
    protected FrameBuffer originalSceneFbo = null;
    protected boolean toUpdateFbo = true;
    protected TextureRegion texR = new TextureRegion();

    /**
     * Lets a caller choose the effect type; apart from that it matches the VIGNETTE constructor
     * below. The resolution uniform is taken from the window size, not the buffer size.
     */
    public VignetteEffectHelper(ShaderEffectsLoader.ShaderEffect effect, String shaderName, ShaderFBOAttribute fboParam, IShaderRenderedObject originalObject) {
        super(effect, shaderName, fboParam, originalObject);  
        shaderProg.begin();	
            shaderProg.setUniformf("resolution", Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        shaderProg.end();

        originalSceneFbo = new FrameBuffer(fboParam.pixmapFormat, fboParam.fboWidth, fboParam.fboHeight, false);
    }

    public VignetteEffectHelper(String shaderName, ShaderFBOAttribute fboParam, IShaderRenderedObject originalObject) {
        super(ShaderEffectsLoader.ShaderEffect.VIGNETTE, shaderName, fboParam, originalObject);  
        shaderProg.begin();	
            shaderProg.setUniformf("resolution", Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        shaderProg.end();

        originalSceneFbo = new FrameBuffer(fboParam.pixmapFormat, fboParam.fboWidth, fboParam.fboHeight, false);
    }

    @Override public void initSetup() {
        super.initSetup();
        toUpdateFbo = true;
        startShaderEffect();
    }

    /**
     * A "resolution" entry in shaderParams must be a Vector2; if the entry is absent, the current
     * uniform stays as it is.
     */
    @Override protected void updateShaderParams() {
        Vector2 resolution = (Vector2) shaderParams.get("resolution");
        if(resolution != null) {
            shaderProg.begin();	
                shaderProg.setUniformf("resolution", resolution.x, resolution.y);
            shaderProg.end();
        }
    }

    @Override public void preRender(OrthographicCamera camera) {
        super.preRender(camera);

        if(!isShaderEnabled) { originalRenderObject.onPreRender(camera); }
        else {
            if(toUpdateFbo) {
                drawToFbo();
                originalRenderObject.onPreRender(camera);   
            }
        }
    }

    @Override public void render(OrthographicCamera camera) {
        super.render(camera);

        if(!isShaderEnabled) { originalRenderObject.onRender(camera);}
        else {
            if(toUpdateFbo) {
                originalRenderObject.onRender(camera);   
                endDrawToFbo(); 

                toUpdateFbo = false;
            }
            // Runs every enabled frame, including frames with no recapture.
            drawFboToScreen();
        }
    }

    @Override public void postRender(OrthographicCamera camera) {
        super.postRender(camera);
        originalRenderObject.onPostRender(camera);
    }

    @Override public void updateCamera(Camera camera) {
        toUpdateFbo = true;
    }

    public void drawToFbo() {
        originalSceneFbo.begin(); 
        Gdx.gl.glClearColor(fboParam.bgColor.r, fboParam.bgColor.g, fboParam.bgColor.b, fboParam.bgColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glEnable(GL20.GL_BLEND);
    }

    /**
     * Performs a whole capture in one call, for use outside the normal preRender/render sequence.
     */
    public void renderToFbo(OrthographicCamera camera) {
        if(toUpdateFbo) {
            drawToFbo();
            preRender(camera);
            render(camera);
            endDrawToFbo(); 

            toUpdateFbo = false;
        }
    }

    public void endDrawToFbo() {
        originalSceneFbo.end();
    }

    /**
     * Blending is off, so the captured pixels, including the cleared background colour, overwrite
     * the target.
     */
    public void drawFboToScreen() {
        boolean originalBlending = gameSpriteBatch.isBlendingEnabled();
        gameSpriteBatch.disableBlending();

        gameSpriteBatch.begin();

        gameSpriteBatch.setShader(shaderProg);

        // setRegion resets the region to the full, unflipped texture, so flipping on every call
        // still leaves exactly one vertical flip.
        texR.setRegion(originalSceneFbo.getColorBufferTexture());
        texR.flip(false, true);
        gameSpriteBatch.draw(texR, 0, 0); 

        gameSpriteBatch.end();
        gameSpriteBatch.setShader(null);
        if(originalBlending) gameSpriteBatch.enableBlending();
    }    

    @Override public void dispose() {
        super.dispose();
        originalSceneFbo.dispose();
    }

}
