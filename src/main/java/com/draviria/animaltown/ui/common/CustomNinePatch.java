/*
 * Draws a stretchable nine-cell frame in one of two modes. With separate TextureAssets,
 * drawFromAsset stretches each asset over its cell of a 3x3 grid, and the edge sizes come from the
 * corner and edge assets. With one asset plus left/right/top/bottom insets, draw cuts that asset
 * into nine TextureRegions on first use through initPatches, then renders them with
 * drawFromPatches. Both paths apply an optional tint, optionally turn blending off, and shift the
 * outer cells inward by padding. An inset of -1 means unset, so the size getters fall back to
 * asset sizes.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;

public class CustomNinePatch extends NinePatch {
	
	private boolean blending = true;
	/**
	 * Moves the left column right, the right column left, the bottom row up and the top row down
	 * by this amount; cell sizes stay the same.
	 */
	int padding = 0;//for internal edges
	/**
	 * Stays -1 unless the inset constructor sets it; 0 or more overrides the size taken from
	 * assets.
	 */
	private int left = -1;
	private int right = -1;
	private int top = -1;
	private int bottom = -1;
	
	/**
	 * Set by the inset constructor to the asset size minus both insets.
	 */
	private int middleWidth = -1;
	private int middleHeight = -1;
	
	private boolean patchesInitialized = false;
	private boolean drawFromPatches = false;
	
	/**
	 * Slots 0-2 are the top row from left to right, 3-5 the middle row and 6-8 the bottom row;
	 * slot 4 is the centre, which single-asset constructors fill.
	 */
	private TextureAsset[] assets = new TextureAsset[9];
	/**
	 * Stays null unless the inset constructor runs, which is also the only constructor that makes
	 * draw use the patches path.
	 */
	private TextureRegion[] patches;
	/**
	 * When null, draws leave the batch color untouched.
	 */
	private Color color;

	/**
	 * Copies the source's nine asset references into a new array and takes the given color. Insets
	 * and padding keep their defaults, so this copy draws through drawFromAsset.
	 */
	public CustomNinePatch(CustomNinePatch patch, Color color) {
		super();
		System.arraycopy(patch.assets, 0, this.assets, 0, 9);
		this.color = color;
	}

	/**
	 * Only the centre slot is filled and no inset is set, so every edge getter returns 0 and the
	 * centre asset stretches over the whole area.
	 */
	public CustomNinePatch(TextureAsset asset) {
		super((TextureRegion)null);
		asset.setFilters(AssetConfig.DEFAULT_MIN_TEXTURE_FILTER, AssetConfig.DEFAULT_MAG_TEXTURE_FILTER);
		assets[4] = asset;
	}
	
	public CustomNinePatch(TextureAsset asset, int left, int right, int top, int bottom) {
		super((TextureRegion)null);
		asset.setFilters(AssetConfig.DEFAULT_MIN_TEXTURE_FILTER, AssetConfig.DEFAULT_MAG_TEXTURE_FILTER);
		
		// For example, a 100x60 asset with insets 10, 10, 8, 8 gives a middle of 80x44.
		this.middleWidth = asset.getWidth() - left - right;
		this.middleHeight = asset.getHeight() - top - bottom;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
		
		this.patchesInitialized = false;
		this.drawFromPatches = true;
		
		assets = new TextureAsset[9];
		patches = new TextureRegion[9];
		assets[4] = asset;
	}

	public CustomNinePatch(TextureAsset... assets) {
		super((TextureRegion)null);
		// The array is kept by reference, not copied. Each element must be non-null, because
		// setFilters is called on every one.
		if (assets == null || assets.length != 9) throw new IllegalArgumentException("NinePatch needs nine Assets");
		this.assets = assets;
		for(int i=0; i< this.assets.length; i++){
			this.assets[i].setFilters(AssetConfig.DEFAULT_MIN_TEXTURE_FILTER, AssetConfig.DEFAULT_MAG_TEXTURE_FILTER);
		}
		this.assets[4].setFilters(AssetConfig.DEFAULT_MIN_TEXTURE_FILTER, AssetConfig.DEFAULT_MAG_TEXTURE_FILTER);
	}

	public CustomNinePatch(UiAsset... assets) {
		// Needs at least nine elements; a shorter array fails with ArrayIndexOutOfBoundsException
		// before the nine-asset check is reached.
		this(assets[0].getAsset(), assets[1].getAsset(), assets[2].getAsset(), assets[3].getAsset(), assets[4].getAsset(), assets[5].getAsset(), assets[6].getAsset(), assets[7].getAsset(), assets[8].getAsset());
	}
	
	public CustomNinePatch(CustomNinePatch patch) {
		// Copies the tint into a new Color so that changing one patch's tint does not change the
		// other's; a null tint stays null.
		this(patch, patch.color == null ? null : new Color(patch.color));
	}
	
	// Cuts the single source asset into nine regions once, on first draw
	private void initPatches(){
		// A row is cut only if its height is positive, and a column only if its width is positive;
		// for example, top 10 with left 0 leaves patches[0] null, and drawFromPatches then skips
		// it.
		if (top > 0){
			// Every region is a sub-region of the centre slot's region, measured from its
			// top-left, so the top row starts at y 0.
			if (left > 0) patches[0] = new TextureRegion(this.assets[4].getTextureRegion(), 0, 0, left, top);
			if (middleWidth > 0) patches[1] = new TextureRegion(this.assets[4].getTextureRegion(), left, 0, middleWidth, top);
			if (right > 0) patches[2] = new TextureRegion(this.assets[4].getTextureRegion(), left + middleWidth, 0, right, top);
		}
		if (middleHeight > 0){
			if (left > 0) patches[3] = new TextureRegion(this.assets[4].getTextureRegion(), 0, top, left, middleHeight);
			if (middleWidth > 0) patches[4] = new TextureRegion(this.assets[4].getTextureRegion(), left, top, middleWidth, middleHeight);
			if (right > 0) patches[5] = new TextureRegion(this.assets[4].getTextureRegion(), left + middleWidth, top, right, middleHeight);
		}
		if (bottom > 0){
			if (left > 0) patches[6] = new TextureRegion(this.assets[4].getTextureRegion(), 0, top + middleHeight, left, bottom);
			if (middleWidth > 0) patches[7] = new TextureRegion(this.assets[4].getTextureRegion(), left, top + middleHeight, middleWidth, bottom);
			if(right >0) patches[8] = new TextureRegion(this.assets[4].getTextureRegion(), left + middleWidth, top + middleHeight, right, bottom);
		}
		// When the left and middle widths are both 0, only the right strip has pixels. It moves
		// into the middle column, so it stretches across the centre cell instead of a fixed right
		// column.
		if (left == 0 && middleWidth == 0) {
			patches[1] = patches[2];
			patches[4] = patches[5];
			patches[7] = patches[8];
			patches[2] = null;
			patches[5] = null;
			patches[8] = null;
		}
		// In the same way, when the top and middle heights are both 0, the bottom strip moves into
		// the middle row.
		if (top == 0 && middleHeight == 0) {
			patches[3] = patches[6];
			patches[4] = patches[7];
			patches[5] = patches[8];
			patches[6] = null;
			patches[7] = null;
			patches[8] = null;
		}
		patchesInitialized = true;
	}
	
	
	private void drawFromAsset(SpriteBatch batch, float x, float y, float width, float height){
		// Columns split at x plus the left width and at the right edge minus the right width. For
		// example, x 0, width 100, left 10 and right 20 give columns 0-10, 10-80 and 80-100. Rows
		// split the same way using the bottom and top heights.
		final float centerColumnX = x + getLeftWidth();
		final float rightEdgeX = x + width;
		final float rightColumnX = rightEdgeX - getRightWidth();
		final float middleRowY = y + getBottomHeight();
		final float topEdgeY = y + height;
		final float topRowY = topEdgeY - getTopHeight();

		// The tint replaces the batch's RGB and multiplies its alpha; for example, batch alpha 0.5
		// with tint alpha 0.8 draws at 0.4.
		if (color != null) {
			Color batchColor = batch.getColor();
			batch.setColor(color.r, color.g, color.b, batchColor.a * color.a);
		}

		// Blending is turned off only when blending is false, a tint with alpha 1 is set and the
		// batch alpha is 1. Whenever blending is false, it is turned back on after drawing.
		if (!blending && batch.getColor().a == 1.0f) {
			if (this.color != null && this.color.a == 1.0f) {
				batch.disableBlending();
			}
		}

		final float leftColumnWidth = centerColumnX - x;
		final float bottomRowHeight = middleRowY - y;
		// Padding shifts where a cell is drawn but not its width or height.
		draw(batch, assets[6], x + padding, y + padding, leftColumnWidth, bottomRowHeight);
		final float centerColumnWidth = rightColumnX - centerColumnX;
		draw(batch, assets[7], centerColumnX, y + padding, centerColumnWidth, bottomRowHeight);
		final float rightColumnWidth = rightEdgeX - rightColumnX;
		draw(batch, assets[8], rightColumnX - padding, y + padding, rightColumnWidth, bottomRowHeight);
		final float middleRowHeight = topRowY - middleRowY;
		draw(batch, assets[3], x + padding, middleRowY, leftColumnWidth, middleRowHeight);
		draw(batch, assets[4], centerColumnX, middleRowY, centerColumnWidth, middleRowHeight);
		draw(batch, assets[5], rightColumnX - padding, middleRowY, rightColumnWidth, middleRowHeight);
		final float topRowHeight = topEdgeY - topRowY;
		draw(batch, assets[0], x + padding, topRowY - padding, leftColumnWidth, topRowHeight);
		draw(batch, assets[1], centerColumnX, topRowY - padding, centerColumnWidth, topRowHeight);
		draw(batch, assets[2], rightColumnX - padding, topRowY - padding, rightColumnWidth, topRowHeight);

		if (!blending) batch.enableBlending();
	}
	
	/**
	 * An empty slot is skipped. A slot whose region is null logs a breadcrumb and throws
	 * GdxRuntimeException, which aborts the rest of the frame.
	 */
	private void draw(SpriteBatch batch, TextureAsset asset, float x, float y, float width, float height){
		if (asset == null) return;
		if(asset.getTextureRegion() == null){
			EventLogger.EXCEPTION_HANDLER_BREADCRUMB.info("Custom Nine Patch asset not loaded : " + asset);
			throw new GdxRuntimeException("Failed to load custom nine patch");
		}
		batch.draw(asset.getTextureRegion(), x, y, width, height);
	}
	
	private void drawFromPatches(SpriteBatch batch, float x, float y, float width, float height){
		final float centerColumnX = x + getLeftWidth();
		final float rightEdgeX = x + width;
		final float rightColumnX = rightEdgeX - getRightWidth();
		final float middleRowY = y + getBottomHeight();
		final float topEdgeY = y + height;
		final float topRowY = topEdgeY - getTopHeight();

		if (color != null) {
			Color batchColor = batch.getColor();
			batch.setColor(color.r, color.g, color.b, batchColor.a * color.a);
		}

		if (!blending && batch.getColor().a == 1.0f) {
			if (this.color != null && this.color.a == 1.0f) {
				batch.disableBlending();
			}
		}
		
		// Null patches, from zero-sized insets or cells moved by initPatches, are skipped without
		// error.
		if(patches[6] != null) batch.draw(patches[6], x + padding, y + padding, centerColumnX - x, middleRowY - y);
		if(patches[7] != null) batch.draw(patches[7], centerColumnX, y + padding, rightColumnX - centerColumnX, middleRowY - y);
		if(patches[8] != null) batch.draw(patches[8], rightColumnX - padding, y + padding, rightEdgeX - rightColumnX, middleRowY - y);
		
		if(patches[3] != null) batch.draw(patches[3], x + padding, middleRowY, centerColumnX - x, topRowY - middleRowY);
		if(patches[4] != null) batch.draw(patches[4], centerColumnX, middleRowY, rightColumnX - centerColumnX, topRowY - middleRowY);
		if(patches[5] != null) batch.draw(patches[5], rightColumnX - padding, middleRowY, rightEdgeX - rightColumnX, topRowY - middleRowY);
		
		if(patches[0] != null) batch.draw(patches[0], x + padding, topRowY - padding, centerColumnX - x, topEdgeY - topRowY);
		if(patches[1] != null) batch.draw(patches[1], centerColumnX, topRowY - padding, rightColumnX - centerColumnX, topEdgeY - topRowY);
		if(patches[2] != null) batch.draw(patches[2], rightColumnX - padding, topRowY - padding, rightEdgeX - rightColumnX, topEdgeY - topRowY);

		if (!blending) batch.enableBlending();
	}

	@Override
	public void draw (SpriteBatch batch, float x, float y, float width, float height) {
		// Slicing happens on the first draw, so the centre asset's region must be loaded by then.
		if(drawFromPatches){
			if(!patchesInitialized) initPatches();
			drawFromPatches(batch, x, y, width, height);
		}else{
			drawFromAsset(batch, x, y, width, height);	
		}
	}

	/** @return The width of the left tile. */
	@Override
	public float getLeftWidth () {
		// An explicit inset wins. Otherwise the width of the first non-null left-column asset is
		// used, checking bottom, then middle, then top; with none it is 0.
		if (this.left >= 0) return this.left;
		return this.assets[6] != null ? this.assets[6].getWidth() : (this.assets[3] != null ? this.assets[3].getWidth() : (this.assets[0] != null ? this.assets[0].getWidth() : 0));
	}

	/** @return The width of the right tile. */
	@Override
	public float getRightWidth () {
		if (this.right >= 0) return this.right;
		return this.assets[8] != null ? this.assets[8].getWidth() : (this.assets[5] != null ? this.assets[5].getWidth() : (this.assets[2] != null ? this.assets[2].getWidth() : 0));
	}

	/** @return The height of the top tile. */
	@Override
	public float getTopHeight () {
		if (this.top >= 0) return this.top;
		// Falls back through the top row in the order left, centre, right.
		return this.assets[0] != null ? this.assets[0].getHeight() : (this.assets[1] != null ? this.assets[1].getHeight() : (this.assets[2] != null ? this.assets[2].getHeight() : 0));
	}

	/** @return The height of the bottom tile. */
	@Override
	public float getBottomHeight () {
		if (this.bottom >= 0) return this.bottom;
		return this.assets[6] != null ? this.assets[6].getHeight() : (this.assets[7] != null ? this.assets[7].getHeight() : (this.assets[8] != null ? this.assets[8].getHeight() : 0));
	}

	@Override
	public float getTotalHeight () {
		// The middle height is taken from middleHeight when it is set, otherwise from the centre
		// asset's height, or 0 when there is no centre asset.
		return getTopHeight() + getBottomHeight() + ((this.middleHeight >= 0) ? this.middleHeight : (this.assets[4] != null ? this.assets[4].getHeight() : 0));
	}

	@Override
	public float getTotalWidth () {
		return getLeftWidth() + getRightWidth() + ((this.middleHeight >= 0) ? this.middleWidth : (this.assets[4] != null ? this.assets[4].getWidth() : 0));
	}

	/**
	 * Both getters return the internal arrays, so changes to them affect drawing; getPatches is
	 * null outside inset mode.
	 */
	public TextureAsset[] getAssets() {
		return assets;
	}
	
	public TextureRegion[] getPatches() {
		return patches;
	}

	@Override
	public void setColor (Color color) {
		// The Color is stored by reference, so later changes to that object change the tint of the
		// next draw.
		this.color = color;
	}

	@Override
	public Color getColor () {
		return color;
	}
	
	public void setBlending(boolean value){
		this.blending = value;
	}
	
	/**
	 * Returns this so the call can be chained after a constructor.
	 */
	public CustomNinePatch setPading(int value){
		this.padding = value;
		return this;
	}
}
