/*
 * Keeps an off-screen frame buffer the size of the scaled screen for a scratch effect.
 * addAssetInFBO paints a texture into it, while drawPattern and removeAssetFromFBO erase alpha
 * wherever their texture is opaque. getFBORegion exposes the result for drawing. The constructor
 * creates the buffer, the sprite batch is made on the first draw, and dispose frees both.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;

public class ScratchImage {
	private FrameBuffer fbo = null;
	private TextureRegion fboRegion = null;
	SpriteBatch batch = null;
	private Matrix4 projectionMatrix = new Matrix4();
	
	private Texture scratchTexture;
	
	float scratchTextureWidth;
	float scratchTextureHeight;
	
	public ScratchImage(Texture scratchTexture, float scratchTextureWidth, float scratchTextureHeight) {
		this.scratchTexture = scratchTexture;
		this.scratchTextureWidth = scratchTextureWidth;
		this.scratchTextureHeight = scratchTextureHeight;		
		
		// The projection uses the same scaled units as the frame buffer, so draw coordinates map
		// one to one onto its pixels.
		projectionMatrix.setToOrtho2D(0, 0,
				AssetConfig.scale(Gdx.graphics.getWidth()),
				AssetConfig.scale(Gdx.graphics.getHeight()));

		initializeScratchImage();
	}
	
	public void initializeScratchImage() {
		if (fbo == null) {
		    fbo = new FrameBuffer(Pixmap.Format.RGBA8888,
		                          (int)AssetConfig.scale(Gdx.graphics.getWidth()),
		                          (int)AssetConfig.scale(Gdx.graphics.getHeight()), false);
		    fboRegion = new TextureRegion(fbo.getColorBufferTexture());
		    // Frame buffer textures have their origin at the bottom, so the region is flipped
		    // vertically to draw upright.
		    fboRegion.flip(false, true);
		}
	}
	
	public void addAssetInFBO(Texture assetTexture, float x, float y) {
		if (batch == null) {
			batch = new SpriteBatch();
		}
		fbo.begin();
		batch.setProjectionMatrix(projectionMatrix);
	    batch.begin();
	    batch.draw(assetTexture, x, y, AssetConfig.scale(assetTexture.getWidth()), AssetConfig.scale(assetTexture.getHeight()));
	    batch.end();
	    fbo.end();
	}
	
	public TextureRegion getFBORegion() {
	    return fboRegion;
	}
	
	public void drawPattern(float x, float y) {
		if (batch == null) {
			batch = new SpriteBatch();
		}
		fbo.begin();
		batch.setProjectionMatrix(projectionMatrix);
	    batch.begin();
	    // With only alpha writable, this blend sets the destination alpha to itself times one
	    // minus the source alpha. An opaque source pixel clears it to 0, a half-transparent one
	    // halves it, and the colour is unchanged.
	    batch.setBlendFunction(GL20.GL_ZERO, GL20.GL_ONE_MINUS_SRC_ALPHA);
		batch.enableBlending();
        // adjust only the alphas, not the colors
        Gdx.gl.glColorMask(false, false, false, true); 

	    batch.draw(scratchTexture, x, y, scratchTextureWidth, scratchTextureHeight);
	    // Flushing makes the pending draw run under the alpha-only mask before the mask is
	    // restored.
	    batch.flush();
        
	    // enable all color rgba
        Gdx.gl.glColorMask(true, true, true, true); 
        batch.disableBlending();
	    batch.end();
	    fbo.end();
	}
	
	public void removeAssetFromFBO(TextureAsset texture, float x, float y) {
		if (batch == null) {
			batch = new SpriteBatch();
		}
		fbo.begin();
		batch.setProjectionMatrix(projectionMatrix);
	    batch.begin();
	    batch.setBlendFunction(GL20.GL_ZERO, GL20.GL_ONE_MINUS_SRC_ALPHA);
		batch.enableBlending();
        // adjust only the alphas, not the colors
        Gdx.gl.glColorMask(false, false, false, true); 

	    // Unlike drawPattern, this takes its size from the TextureAsset rather than from the
	    // fields set at construction.
	    batch.draw(texture.getTexture(), x, y, texture.getWidth(), texture.getHeight());
	    batch.flush();
        
	    // enable all color rgba
        Gdx.gl.glColorMask(true, true, true, true); 
        batch.disableBlending();
	    batch.end();
	    fbo.end();
	}
	
	public void dispose() {
		if (batch != null) {
			batch.dispose();
		}
		fbo.dispose();
	}
}
