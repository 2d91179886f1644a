/*
 * Draws a symmetric frame from up to four texture pieces. The top, bottom and center pieces are
 * each drawn twice side by side, the second copy mirrored horizontally, and the left piece is
 * mirrored to form the right column. Piece sizes come from the assets, so the requested width and
 * height only move the top row and the right column. draw reads the tint and blending flag and
 * switches blending per piece by transparency. Missing pieces are skipped and report zero size, so
 * the offsets collapse around them.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;

public class CustomFourPatchDrawable extends CoreBaseDrawable {
	public final static int		TOP	= 0;
	public final static int		LEFT	= 1;
	public final static int		CENTER	= 2;
	public final static int		BOTTOM	= 3;
	
	/**
	 * When false, draw turns blending off for the whole frame, but only if the batch colour and
	 * the tint are fully opaque.
	 */
	private boolean blending = true;
	
	private Color color;
	
	int padding = 0;
	
	/**
	 * @param assets
	 *            Pack with index identified by public static final int:
	 *            TOP, LEFT, CENTER, BOTTOM
	 * 
	 **/
	public CustomFourPatchDrawable(TextureAsset... assets) {
		// Assets must follow the TOP, LEFT, CENTER, BOTTOM order. The filter goes on the center
		// piece at index 2.
		super(assets);
		getAssets()[2].setFilters(AssetConfig.DEFAULT_OPTIMIZATED_FILTER,
				AssetConfig.DEFAULT_OPTIMIZATED_FILTER);
	}

	/**
	 * @param assets
	 *            Pack with index identified by public static final int:
	 *            TOP, LEFT, CENTER, BOTTOM
	 * 
	 **/
	public CustomFourPatchDrawable(BaseUiAsset... assets) {
		// The array needs at least four entries, and each is unwrapped in the same index order.
		this(assets[0].getAsset(), assets[1].getAsset(), assets[2].getAsset(),
				assets[3].getAsset());
	}

	public void setAsBlockingAsset() {
		for (TextureAsset asset : getAssets())
			asset.setAsBlockingAsset();
	}

	@Override
	public void draw(SpriteBatch batch, float x, float y, float width,
			float height) {
		// Example: at (0,0) with size 200x100, a left piece of 20x60, top and bottom pieces of
		// 80x20 and a center of 80x60, the center starts at (20,20), the top row at y 80 and the
		// right column at x 180.
		float centerColumnX = x + getLeftWidth();
		float centerColumnY = y + getBottomHeight();

		float topRowY = y + height - getTopHeight();

		float rightRowX = x + width - getLeftWidth();
		float rightRowY = y + getBottomHeight();

		TextureAsset assets[] = getAssets();

		// The tint replaces the batch colour's RGB and multiplies its alpha, so a half-transparent
		// batch stays half-transparent.
		if (color != null){
			Color batchColor = batch.getColor();
			batch.setColor(color.r,color.g,color.b,batchColor.a* color.a);
		}
		
		if (blending==false && batch.getColor().a==1f && color!=null && color.a==1f)
			batch.disableBlending();
		
		// -----------------------------------
		// TOP
		if (assets[TOP] != null) {
			if (!assets[TOP].hasTransparency)
				batch.disableBlending();
			
			batch.draw(assets[TOP].getTextureRegion(), x, topRowY,
					getTopWidth(), getTopHeight());
			// Each mirrored copy sits between two identical horizontal flips, so the flips on the
			// shared asset cancel out when flip toggles.
			assets[TOP].flip(true,false);
			batch.draw(assets[TOP].getTextureRegion(), x+getTopWidth(), topRowY,
					getTopWidth(), getTopHeight());
			assets[TOP].flip(true,false);
		}
		// -----------------------------------
		if (assets[CENTER] != null) {
			// Blending is set per piece: off for opaque textures, on for those with transparency.
			if (!assets[CENTER].hasTransparency)
				batch.disableBlending();
			else
				batch.enableBlending();
			
			batch.draw(assets[CENTER].getTextureRegion(), centerColumnX,
					centerColumnY, getCenterWidth(), getCenterHeight());
			assets[CENTER].flip(true,false);
			batch.draw(assets[CENTER].getTextureRegion(), centerColumnX+getCenterWidth(),
					centerColumnY, getCenterWidth(), getCenterHeight());
			assets[CENTER].flip(true,false);
		}
		// -----------------------------------
		if (assets[BOTTOM] != null) {
			if (!assets[BOTTOM].hasTransparency)
				batch.disableBlending();
			else
				batch.enableBlending();
			batch.draw(assets[BOTTOM].getTextureRegion(), x, y,
					getBottomWidth(), getBottomHeight());
			assets[BOTTOM].flip(true,false);
			batch.draw(assets[BOTTOM].getTextureRegion(), x + getBottomWidth(),
					y, getBottomWidth(), getBottomHeight());
			assets[BOTTOM].flip(true,false);
			
			
		}
		// -----------------------------------
		if (assets[LEFT] != null) {
			if (!assets[LEFT].hasTransparency)
				batch.disableBlending();
			else
				batch.enableBlending();
			batch.draw(getAssets()[LEFT].getTextureRegion(), x, rightRowY,
					getLeftWidth(), getLeftHeight());
			assets[LEFT].flip(true,false);
			// The mirrored left piece becomes the right column, ending exactly at the frame's
			// right edge.
			batch.draw(assets[LEFT].getTextureRegion(), rightRowX, rightRowY,
					getLeftWidth(), getLeftHeight());
			assets[LEFT].flip(true,false);
			// Blending is turned back on after an opaque left piece.
			if (!assets[LEFT].hasTransparency)
				batch.enableBlending();
		}
		// With the flag off, blending is re-enabled so later batch draws start with it on.
		if (blending==false)
			batch.enableBlending();
	}

	public float getCenterWidth() {
		return getAssets()[CENTER] != null ? getAssets()[CENTER].getWidth()
				: 0;
	}

	public float getCenterHeight() {
		return getAssets()[CENTER] != null ? getAssets()[CENTER].getHeight()
				: 0;
	}

	@Override
	public float getLeftWidth() {
		return getAssets()[LEFT] != null ? getAssets()[LEFT].getWidth() : 0;
	}

	public float getLeftHeight() {
		return getAssets()[LEFT] != null ? getAssets()[LEFT].getHeight() : 0;
	}

	@Override
	public float getTopHeight() {
		return getAssets()[TOP] != null ? getAssets()[TOP].getHeight() : 0;
	}

	public float getTopWidth() {
		return getAssets()[TOP] != null ? getAssets()[TOP].getWidth() : 0;
	}

	@Override
	public float getBottomHeight() {
		return getAssets()[BOTTOM] != null ? getAssets()[BOTTOM].getHeight()
				: 0;
	}

	public float getBottomWidth() {
		return getAssets()[BOTTOM] != null ? getAssets()[BOTTOM].getWidth()
				: 0;
	}

	@Override
	public float getTotalHeight() {
		// Height stacks the top, center and bottom pieces, for example 20+60+20=100.
		float totalHeight = getTopHeight() + getBottomHeight();
		if (getAssets()[CENTER] != null)
			totalHeight += getAssets()[CENTER].getHeight();
		return totalHeight;
	}

	@Override
	public float getTotalWidth() {
		// Width is the left piece on both sides plus two center copies, for example 2*20+2*80=200.
		float totalWidth = getLeftWidth() * 2;
		if (getAssets()[CENTER] != null)
			totalWidth += getAssets()[CENTER].getWidth() * 2;
		return totalWidth;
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
	
	public CustomFourPatchDrawable setPading(int padding){
		this.padding = padding;
		return this;
	}
	
}
