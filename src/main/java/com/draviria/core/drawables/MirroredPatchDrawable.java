/*
 * Draws one texture asset mirrored into two halves or four quadrants of the target area, by a
 * mirror type that defaults to VERTICAL. Setters store extra flip flags, a tint and a blending
 * flag, and draw reads them. draw saves the batch's blending state first and restores it before
 * returning.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;

public class MirroredPatchDrawable extends CoreBaseDrawable {
	
	private Color color;
	private boolean blending = true;
	
	/**
	 * These are extra flips applied to both halves. flipX is used only for HORIZONTAL and flipY
	 * only for VERTICAL; VERTICAL_AND_HORIZONTAL ignores both.
	 */
	private boolean flipX,flipY;
	
	private MirrorType mirroringType;
	
	public MirroredPatchDrawable(TextureAsset[] assets,MirrorType mirrorType) {
		super(assets);
		mirroringType = mirrorType;
		getAssets()[0].setFilters(AssetConfig.DEFAULT_OPTIMIZATED_FILTER,
				AssetConfig.DEFAULT_OPTIMIZATED_FILTER);
	}

	public MirroredPatchDrawable(BaseUiAsset asset,MirrorType type) {
		this(new TextureAsset[]{asset.getAsset()},type);
	}

	public MirroredPatchDrawable(TextureAsset[] assets) {
		this(assets,MirrorType.VERTICAL);
	}

	/**
	 * This copies the mirror type and flip flags but not the tint or blending flag, and builds
	 * from the source's assets.
	 */
	public MirroredPatchDrawable(MirroredPatchDrawable copyDrawable) {
		this(copyDrawable.getAssets(),copyDrawable.getMirroringType());
		this.flip(copyDrawable.flipX,copyDrawable.flipY);
	}
	
	public void setMirroringType(MirrorType mirroringType) {
		this.mirroringType = mirroringType;
	}
	
	public MirrorType getMirroringType() {
		return mirroringType;
	}
		
	@Override
	public void draw(SpriteBatch batch, float x, float y, float width,
			float height) {
		
		// Nothing is drawn until the assets are loaded.
		if (!isLoaded())
			return;
		
		TextureAsset asset = getAssets()[0];

		if (color != null){
			Color batchColor = batch.getColor();
			batch.setColor(color.r,color.g,color.b,batchColor.a* color.a);
		}
		
		// The prior state is kept so it can be restored at the end, whichever branch below changes
		// blending.
		boolean wasBlending = batch.isBlendingEnabled();
		if (blending==false && batch.getColor().a==1f && color!=null && color.a==1f)
			batch.disableBlending();

		// When the blending check above does not apply, blending depends on the asset's
		// transparency.
		else if (!asset.hasTransparency)
			batch.disableBlending();
		else
			batch.enableBlending();
		
		
		switch(mirroringType){
		// The bottom half is the plain asset and the top half is flipped vertically, so the two
		// meet as mirror images at the middle line.
		case HORIZONTAL:
			asset.flip(flipX, false);
			batch.draw(asset.getTextureRegion(), x, y,width,
					height/2);
			asset.flip(flipX, false);
			asset.flip(flipX, true);
			batch.draw(asset.getTextureRegion(), x,
					y+height/2, width, height/2);
			asset.flip(flipX,true);
			break;
		// The left half is plain and the right half is flipped horizontally, each also flipped by
		// flipY.
		case VERTICAL:
			asset.flip(false,flipY);
			batch.draw(asset.getTextureRegion(), x, y,width/2,
					height);
			asset.flip(false,flipY);
			asset.flip(true,flipY);
			batch.draw(asset.getTextureRegion(), x+width/2,
					y, width/2, height);
			asset.flip(true,flipY);
			break;
		// The quadrants go bottom-left plain, bottom-right X-flipped, top-right X- and Y-flipped,
		// and top-left Y-flipped. The final flip clears the remaining Y flip, so the four flips
		// cancel out.
		case VERTICAL_AND_HORIZONTAL:
			batch.draw(asset.getTextureRegion(), x, y,width/2,
					height/2);
			asset.flip(true,false);
			batch.draw(asset.getTextureRegion(), x+width/2,
					y, width/2, height/2);
			asset.flip(false,true);
			batch.draw(asset.getTextureRegion(), x+width/2,
					y+height/2, width/2, height/2);
			asset.flip(true,false);
			batch.draw(asset.getTextureRegion(), x, y+height/2,width/2,
					height/2);
			asset.flip(false,true);
			break;
		}
		if (wasBlending)
			batch.enableBlending();
		else
			batch.disableBlending();
	}

	public TextureAsset getAsset() {
		return super.getAssets()[0];
	}

	public void setColor(Color color){
		this.color = color;
	}
	
	public Color getColor(){
		return color;
	}
	
	public void setBlending(boolean blending){
		this.blending = blending;
	}

	/**
	 * The flags are only stored, and draw reads them on its next call.
	 */
	public void flip(boolean flipX,boolean flipY) {
		this.flipX = flipX;
		this.flipY = flipY;
	}
	
	
	public enum MirrorType{
		VERTICAL,
		HORIZONTAL,
		VERTICAL_AND_HORIZONTAL
	}
	
}
