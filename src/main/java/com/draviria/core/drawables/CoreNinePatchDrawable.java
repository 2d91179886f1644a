/*
 * Draws a UI background stretched to any size as a grid of nine cells, either by slicing one
 * TextureAsset into nine TextureRegions from pixel insets or by drawing nine separate
 * TextureAssets, one per cell. Construction fixes the insets and publishes the min size and border
 * paddings through setDimensions. The first draw after every asset is loaded slices the regions
 * once, and reset makes that happen again. Both draw paths share the same cell geometry, optional
 * tint, padding offset and blending switch, and undo their tint and blending changes on the batch
 * afterwards.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;

public class CoreNinePatchDrawable extends CoreBaseDrawable {
	/**
	 * Cell indexes into patches and into the asset array, row by row from the top-left; in inset
	 * mode slot 4 (MIDDLE_CENTER) of the asset array holds the single texture that gets sliced.
	 */
	public static final int TOP_LEFT = 0;
	public static final int TOP_CENTER= 1;
	public static final int TOP_RIGHT= 2;
	public static final int MIDDLE_LEFT= 3;
	public static final int MIDDLE_CENTER= 4;
	public static final int MIDDLE_RIGHT= 5;
	public static final int BOTTOM_LEFT= 6;
	public static final int BOTTOM_CENTER= 7;
	public static final int BOTTOM_RIGHT= 8;
	
	
	
	/**
	 * When false and the tint is fully opaque, the whole drawable is drawn with blending disabled.
	 */
	protected boolean blending = true;
	
	
	/**
	 * Explicit size overrides; the total-size getters use them only when they are greater than 0.
	 */
	protected float totalHeight;
	protected float totalWidth;
	/**
	 * Pixel offset that pushes outer cells inward: left and bottom cells move by +padding, right
	 * and top cells by -padding, while the center column and middle row stay put and no cell is
	 * resized.
	 */
	int padding = 0;

	/**
	 * Inset sizes in pixels, -1 when unset; an unset inset makes the border getters fall back to
	 * the sizes of the separate edge assets.
	 */
	protected int left = -1, right = -1, top = -1, bottom = -1;
	protected int middleWidth = -1, middleHeight = -1;
	protected boolean drawFromPatches = false;
	/**
	 * True when insets and middle sizes are kept in de-scaled units and scaled on every read
	 * through AssetConfig.scale(value, true).
	 */
	protected boolean isLowResPatch = false;
	/**
	 * Padding overrides; -1 makes setDimensions use the border sizes instead.
	 */
	protected int padLeft = -1, padBottom = -1, padRight = -1, padTop = -1;


	/**
	 * Set by the first draw after all assets load, so slicing happens once; reset clears it.
	 */
	private boolean isInitialized = false;
	/**
	 * Allocated only in inset mode and filled only by the first successful draw; it stays null in
	 * nine-asset mode.
	 */
	protected TextureRegion[] patches;
	protected Color color;
	/** The batch color saved while a tint is drawn; drawing runs on the render thread only. */
	protected static final Color batchColor = new Color();
	
	
	
	/**
	 * Inset mode: one asset holds the whole image and left/right/top/bottom give border widths in
	 * pixels. High-res assets get their insets scaled and the middle derived from the full asset
	 * size; low-res assets keep the raw insets and derive the middle from the de-scaled asset
	 * size, leaving scaling to the getters.
	 */
	public CoreNinePatchDrawable (TextureAsset asset, int left, int right, int top, int bottom) {
		// Only slot 4 is filled, so isLoaded and initPatches see just that one asset.
		super(new TextureAsset[]{null,null,null,null,asset,null,null,null,null});
		asset.setFilters(AssetConfig.defaultUIBgMinTextureFilter, AssetConfig.defaultUIMagTextureFilter);
		
		if (asset.isLowResAsset()){
			middleWidth = (int) (AssetConfig.deScale(asset.getWidth()) - left - right);
			middleHeight = (int) (AssetConfig.deScale(asset.getHeight()) - top - bottom);
			isLowResPatch = true;
		} else {
			left =  (int) AssetConfig.scale(left);
			right =  (int) AssetConfig.scale(right);
			top =  (int) AssetConfig.scale(top);
			bottom =  (int) AssetConfig.scale(bottom);
			
			middleWidth = asset.getWidth() - left - right;
			middleHeight = asset.getHeight() - top - bottom;
		}
		
		
		
		// The fields must be set before setDimensions, which reads them through the border
		// getters.
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;		
		drawFromPatches = true;
		
		patches = new TextureRegion[9];
		
		getAssets()[4] = asset;
				
		setDimensions();
	}
	
	/**
	 * Nine-asset mode: one asset per cell in TOP_LEFT..BOTTOM_RIGHT order, any of which may be
	 * null to leave that cell empty; the insets stay -1, so border sizes come from the asset
	 * sizes.
	 */
	public CoreNinePatchDrawable (TextureAsset ...texWithBackGrounds) {
		super(texWithBackGrounds);
		if (texWithBackGrounds ==  null)
			throw new IllegalArgumentException("CoreNinePatchDrawable needs non null assets");
		if (texWithBackGrounds.length !=  9)
			throw new IllegalArgumentException("CoreNinePatchDrawable needs 1 or 9 non-null assets");
		
		for (TextureAsset ninePatchPart : getAssets())
			if (ninePatchPart != null)
				ninePatchPart.setFilters(AssetConfig.defaultUIBgMinTextureFilter, AssetConfig.defaultUIMagTextureFilter);

		// The center asset, when present, uses the optimized filter.
		if (getAssets()[4] != null)
			getAssets()[4].setFilters(AssetConfig.DEFAULT_OPTIMIZATED_FILTER, AssetConfig.DEFAULT_OPTIMIZATED_FILTER);
		
		setDimensions();
	}
	
	
	
	/**
	 * Calls getAsset on each of the first nine entries, so the array needs at least nine non-null
	 * entries.
	 */
	public CoreNinePatchDrawable (BaseUiAsset ...texWithBackGrounds) {
		this (texWithBackGrounds[0].getAsset(),texWithBackGrounds[1].getAsset(),texWithBackGrounds[2].getAsset(),
			  texWithBackGrounds[3].getAsset(),texWithBackGrounds[4].getAsset(),texWithBackGrounds[5].getAsset(),
			  texWithBackGrounds[6].getAsset(),texWithBackGrounds[7].getAsset(),texWithBackGrounds[8].getAsset());
	}
	
	/**
	 * The tint is copied, so changing one drawable's color does not change the other's.
	 */
	public CoreNinePatchDrawable (CoreNinePatchDrawable ninePatch) {
		this(ninePatch, ninePatch.color == null ? null : new Color(ninePatch.color));
	}

	public CoreNinePatchDrawable (CoreNinePatchDrawable ninePatch, Color color) {
		 // The copy shares the source's TextureAsset objects and takes over its insets and patch
		 // mode, so it draws the same way as the source.
		 this (ninePatch.getAssets());
		 // Fills this drawable's own asset slots from the source's slots.
		 System.arraycopy(ninePatch.getAssets(),0,getAssets(),0,9);
		this.color = color;
		this.left = ninePatch.left;
		this.right = ninePatch.right;
		this.top = ninePatch.top;
		this.bottom = ninePatch.bottom;
		this.middleWidth = ninePatch.middleWidth;
		this.middleHeight = ninePatch.middleHeight;
		this.isLowResPatch = ninePatch.isLowResPatch;
		this.drawFromPatches = ninePatch.drawFromPatches;
		// A fresh patches array means the copy slices its own regions on its first draw.
		if (drawFromPatches)
			patches = new TextureRegion[9];
		
		// Needed again because the first call, made inside this(...), ran with unset insets and so
		// took the border and min sizes from the asset sizes alone.
		setDimensions();

	}
	
	private void setDimensions(){
		setMinWidth (getTotalWidth());
		setMinHeight (getTotalHeight());
		setTopHeight (getPadTop());
		setRightWidth (getPadRight());
		setBottomHeight (getPadBottom());
		setLeftWidth (getPadLeft());
		
		
	}
	
	
	
	private float getPadLeft () {		
		return padLeft ==-1 ? getLeftWidth() : padLeft;
	}
	
	private float getPadBottom () {
		return padBottom ==-1 ? getBottomHeight() : padBottom;
	}
	
	private float getPadRight () {
		return padRight ==-1 ? getRightWidth() : padRight;
	}
	
	private float getPadTop () {
		return padTop ==-1 ? getTopHeight() : padTop;
	}
	
	
	
	/**
	 * Cuts the slot-4 region into up to nine sub-regions by pixel coordinates, skipping any cell
	 * whose width or height is 0. Example: a 30x30 texture with every inset at 10 gives a 10x10
	 * middle, TOP_RIGHT at (20,0) of size 10x10 and BOTTOM_CENTER at (10,20) of size 10x10.
	 */
	private void initPatches (){
		
		TextureAsset[] texs = getAssets();
		if (top > 0){
			if (left > 0){
				patches[TOP_LEFT] = new TextureRegion(texs[MIDDLE_CENTER].getTextureRegion(), 0, 0, left, top);
			}
			if (middleWidth > 0){
				patches[TOP_CENTER] = new TextureRegion(texs[MIDDLE_CENTER].getTextureRegion(), left, 0, middleWidth, top);
			}
			if (right > 0){
				patches[TOP_RIGHT] = new TextureRegion(texs[MIDDLE_CENTER].getTextureRegion(), left + middleWidth, 0, right, top);
			}		
		}
		if (middleHeight > 0){
			if (left > 0){
				patches[MIDDLE_LEFT] = new TextureRegion(texs[MIDDLE_CENTER].getTextureRegion(), 0, top, left, middleHeight);
			}
			if (middleWidth > 0){
				patches[MIDDLE_CENTER] = new TextureRegion(texs[MIDDLE_CENTER].getTextureRegion(), left, top, middleWidth, middleHeight);
			}
			if (right > 0){
				patches[MIDDLE_RIGHT] = new TextureRegion(texs[MIDDLE_CENTER].getTextureRegion(), left + middleWidth, top, right, middleHeight);
			}	
		}
		if (bottom > 0){
			if (left > 0){
				patches[BOTTOM_LEFT] = new TextureRegion(texs[MIDDLE_CENTER].getTextureRegion(), 0, top + middleHeight, left, bottom);
			}
			if (middleWidth > 0){
				patches[BOTTOM_CENTER] = new TextureRegion(texs[MIDDLE_CENTER].getTextureRegion(), left, top + middleHeight, middleWidth, bottom);
			}
			if (right > 0){
				patches[BOTTOM_RIGHT] = new TextureRegion(texs[MIDDLE_CENTER].getTextureRegion(), left + middleWidth, top + middleHeight, right, bottom);
			}
		}
		// If split only vertically, move split from top/center/bottom to left/center/right
		if (left == 0 && middleWidth == 0) {
			patches[TOP_CENTER] = patches[TOP_RIGHT];
			patches[MIDDLE_CENTER] = patches[MIDDLE_RIGHT];
			patches[BOTTOM_CENTER] = patches[BOTTOM_RIGHT];
			patches[TOP_RIGHT] = null;
			patches[MIDDLE_RIGHT] = null;
			patches[BOTTOM_RIGHT] = null;
		}
		// If split only horizontally, move split from left/center/right to top/center/bottom
		if (top == 0 && middleHeight == 0) {
			patches[MIDDLE_LEFT] = patches[BOTTOM_LEFT];
			patches[MIDDLE_CENTER] = patches[BOTTOM_CENTER];
			patches[MIDDLE_RIGHT] = patches[BOTTOM_RIGHT];
			patches[BOTTOM_LEFT] = null;
			patches[BOTTOM_CENTER] = null;
			patches[BOTTOM_RIGHT] = null;
		}		
	}
	
	/**
	 * Draws each separate cell asset into the grid: corners keep the border sizes, the center
	 * column stretches to the width minus both sides, and the middle row to the height minus top
	 * and bottom. Example: x=0, width=100 and side widths of 10 give leftX=10, rightX=90 and a
	 * center column 80 wide.
	 */
	protected void drawFromTextureAssets (SpriteBatch batch, float x, float y, float width, float height) {
		float bottomY = y + getBottomHeight();
		float topY = y + height - getTopHeight();
		float leftX = x + getLeftWidth();
		float rightX = x + width - getRightWidth();
		float middleWidth = rightX - leftX;
		float middleHeight = topY - bottomY;
		if (color != null){
			Color old = batchColor.set(batch.getColor());
			// Tint alpha is multiplied with the batch alpha; the batch color is restored
			// afterwards.
			batch.setColor(color.r, color.g, color.b, old.a*color.a);
		}
		
        // Blending is turned off only when it is not wanted and both the batch alpha and the tint
        // alpha are exactly 1, since any lower alpha needs blending to show.
        if (!blending && batch.getColor().a == 1f && color != null && color.a == 1f) 
        	batch.disableBlending();
		
		TextureAsset[] texs = getAssets();				
		// Padding shifts only the outer cells; with padding 2 in the example above, the left cells
		// start at x=2 and the right cells at 88, each still 10 wide.
		drawFromTextureAsset (batch,texs[BOTTOM_LEFT],x + padding,y + padding,leftX-x,bottomY-y);
		drawFromTextureAsset (batch,texs[BOTTOM_CENTER],leftX,y + padding,middleWidth,bottomY-y);
		drawFromTextureAsset (batch,texs[BOTTOM_RIGHT],rightX - padding,y + padding,x + width - rightX,bottomY-y);
		drawFromTextureAsset (batch,texs[MIDDLE_LEFT],x + padding,bottomY,leftX-x,middleHeight);
		drawFromTextureAsset (batch,texs[MIDDLE_CENTER],leftX,bottomY,middleWidth,middleHeight);
		drawFromTextureAsset (batch,texs[MIDDLE_RIGHT],rightX - padding,bottomY,x + width - rightX,middleHeight);
		drawFromTextureAsset (batch,texs[TOP_LEFT],x + padding,topY - padding,leftX-x,y + height - topY);
		drawFromTextureAsset (batch,texs[TOP_CENTER],leftX,topY - padding,middleWidth,y + height - topY);
		drawFromTextureAsset (batch,texs[TOP_RIGHT],rightX - padding,topY - padding,x + width - rightX,y + height - topY);

		
		// Undoes the tint and the blending change so later draws on the batch are unaffected.
		if (!blending)  batch.enableBlending();
		if (color != null) batch.setColor(batchColor);
	}
	
	
	/**
	 * Null cells are skipped, and a cell whose region is still missing raises an error. Assets
	 * without transparency are drawn with blending off, and blending is switched back on
	 * afterwards.
	 */
	protected void drawFromTextureAsset (SpriteBatch batch, TextureAsset tex, float x, float y, float width, float height) {		
		if (tex == null) return;
		if (tex.getTextureRegion() == null)
			throw new GdxRuntimeException("Failed to load custom nine patch "  + tex.getFileName());
		if (tex.hasTransparency)
			batch.draw (tex.getTextureRegion(),x,y,width, height);
		else {
			batch.disableBlending();
			batch.draw (tex.getTextureRegion(),x,y,width, height);
			batch.enableBlending();
		}
	}
	
	
	/**
	 * Uses the same geometry, tint and blending as drawFromTextureAssets but draws the regions cut
	 * by initPatches; null regions, from zero-size cells or from cells emptied by the single-axis
	 * remap, are skipped.
	 */
	protected void drawFromTextureRegions (SpriteBatch batch, float x, float y, float width, float height) {
		float bottomY = y + getBottomHeight();
		float topY = y + height - getTopHeight();
		float leftX = x + getLeftWidth();
		float rightX = x + width - getRightWidth();
		float middleWidth = rightX - leftX;
		float middleHeight = topY - bottomY;
		if (color != null){
			Color old = batchColor.set(batch.getColor());
			batch.setColor(color.r, color.g, color.b, old.a*color.a);
		}

        if (!blending && batch.getColor().a == 1f && color != null && color.a == 1f) 
        	batch.disableBlending();
		if (patches[BOTTOM_LEFT] != null)batch.draw(patches[BOTTOM_LEFT], padding + x, padding + y, leftX - x, bottomY - y);
		if (patches[BOTTOM_CENTER] != null)batch.draw(patches[BOTTOM_CENTER], leftX, padding + y, middleWidth, bottomY - y);
		if (patches[BOTTOM_RIGHT] != null)batch.draw(patches[BOTTOM_RIGHT], rightX - padding, padding + y, x + width - rightX, bottomY - y);
		if (patches[MIDDLE_LEFT] != null)batch.draw(patches[MIDDLE_LEFT], padding + x, bottomY, leftX - x, middleHeight);
		if (patches[MIDDLE_CENTER] != null)batch.draw(patches[MIDDLE_CENTER], leftX, bottomY, middleWidth, middleHeight);
		if (patches[MIDDLE_RIGHT] != null)batch.draw(patches[MIDDLE_RIGHT], rightX - padding, bottomY, x + width - rightX, middleHeight);
		if (patches[TOP_LEFT] != null)batch.draw(patches[TOP_LEFT], padding + x, topY - padding, leftX - x, y + height - topY);
		if (patches[TOP_CENTER] != null)batch.draw(patches[TOP_CENTER], leftX, topY  - padding, middleWidth, y + height - topY);
		if (patches[TOP_RIGHT] != null)batch.draw(patches[TOP_RIGHT], rightX - padding, topY - padding, x + width - rightX, y + height - topY);
		
		if (!blending)  batch.enableBlending();
		if (color != null) batch.setColor(batchColor);
	}

	@Override
	public void reset () {
		super.reset();
		isInitialized = false;
	}

	@Override
	public void draw (SpriteBatch batch, float x, float y, float width, float height) { 
		// Nothing is drawn until every asset is loaded, because slicing needs the loaded texture
		// region.
		if (!isInitialized) {			
			if (!isLoaded()) return;
			if (drawFromPatches) 
				initPatches();
			
			isInitialized = true;
		}
		if (drawFromPatches)
			drawFromTextureRegions(batch, x, y, width, height);
		else
			drawFromTextureAssets(batch, x, y, width, height);
		
	}
		
	

	/** Returns the left side width in pixels. */
	@Override
	public float getLeftWidth () {
		// A set inset wins; otherwise the width comes from the first non-null asset in the left
		// column, checked bottom to top, and is 0 when that column is empty.
		if (left >= 0) return AssetConfig.scale(left,isLowResPatch);
			
		if (getAssets()[6]!=null)//bottom left
			return getAssets()[6].getWidth();
		if (getAssets()[3]!=null)//middle left 
			return getAssets()[3].getWidth();
		if (getAssets()[0]!=null)//top left
			return getAssets()[0].getWidth();
		return 0;
	}

	/** Returns the right side width in pixels. */
	@Override
	public float getRightWidth () {
		// Same lookup for the right column, checked bottom to top.
		if (right >= 0) return AssetConfig.scale(right,isLowResPatch);
		if (getAssets()[8]!=null)//bottom right
			return getAssets()[8].getWidth();
		if (getAssets()[5]!=null)//middle right 
			return getAssets()[5].getWidth();
		if (getAssets()[2]!=null)//top right
			return getAssets()[2].getWidth();
		return 0;
	}

	/** Returns the top height in pixels. */
	@Override
	public float getTopHeight () {
		// Same lookup for the top row, checked left to right, using heights.
		if (top >= 0) return AssetConfig.scale(top,isLowResPatch);
		
		if (getAssets()[0]!=null)//top left
			return getAssets()[0].getHeight();
		if (getAssets()[1]!=null)//top center
			return getAssets()[1].getHeight();
		if (getAssets()[2]!=null)//top right
			return getAssets()[2].getHeight();
		return 0;
	}

	/** Returns the bottom height in pixels. */
	@Override
	public float getBottomHeight () {
		// Same lookup for the bottom row, checked left to right, using heights.
		if (bottom >= 0) return AssetConfig.scale(bottom,isLowResPatch);
		
		if (getAssets()[6]!=null)//bottom left
			return getAssets()[6].getHeight();
		if (getAssets()[7]!=null)//bottom center
			return getAssets()[7].getHeight();
		if (getAssets()[8]!=null)//bottom right
			return getAssets()[8].getHeight();
		return 0;
	}

	/** Returns the total height in pixels (see {@link #setTopHeight(float)} and {@link #setBottomHeight(float)}). */
	@Override
	public float getTotalHeight () {
		// A value of 0 or less means no override. Otherwise the height is top plus bottom plus the
		// middle: the stored middle height when it is set, else the center asset's height. For
		// example, borders of 10 and 10 with a 30-high center asset give 50.
		if (totalHeight > 0)
			return totalHeight;
		
		float h = getTopHeight() + getBottomHeight();
		if (middleHeight >= 0)
			h += AssetConfig.scale(middleHeight,isLowResPatch);
		else if (getAssets()[MIDDLE_CENTER] != null)
			h += getAssets()[MIDDLE_CENTER].getHeight();
		return h;
	}

	/** Returns the total width in pixels (see {@link #setLeftWidth(float)} and {@link #setRightWidth(float)}). */
	@Override
	public float getTotalWidth () {
		// Follows the same rule as getTotalHeight, using left, right and the middle width.
		if (totalWidth > 0)
			return totalWidth;
		
		float w = getLeftWidth() + getRightWidth();
		if (middleWidth >= 0)
			w += AssetConfig.scale(middleWidth,isLowResPatch);
		else if (getAssets()[MIDDLE_CENTER] != null)
			w += getAssets()[MIDDLE_CENTER].getWidth();
		return w;
	}

	/** Returns the patches in the order left to right, top to bottom. */
	public TextureRegion[] getPatches () {
		// Null in nine-asset mode, and empty until the first draw after loading.
		return patches;
	}

	/** Sets the color used to tint this drawable when it is drawn. */
	public void setColor (Color color) {
		// Kept by reference, so later changes to the passed Color show on the next draw; null
		// removes the tint.
		this.color = color;
	}

	public Color getColor () {
		return color;
	}

	public void setBlending (boolean blending) {
		this.blending = blending;
	}
	
	/**
	 * Returns this for chaining and takes effect on the next draw.
	 */
	public CoreNinePatchDrawable setPading (int padding) {
		this.padding = padding;
		return this;
	}
	
	
	public int getLeft() {
		return left;
	}

	public int getRight() {
		return right;
	}

	public int getBottom() {
		return bottom;
	}

	public int getTop() {
		return top;
	}

	/**
	 * Only getTotalWidth reads this; the minimum width set during construction is not recomputed
	 * here.
	 */
	@Override
	public void setTotalWidth(float totalWidth) {
		this.totalWidth = totalWidth;
	}

	@Override
	public void setTotalHeight(float totalHeight) {
		this.totalHeight = totalHeight;
	}

	@Override
	public boolean isLoaded() {
		// True when every non-null part is loaded, so an array of nothing but nulls counts as
		// loaded.
		for (TextureAsset ninePatchPart : getAssets())
			if (ninePatchPart != null && !ninePatchPart.isLoaded())
				return false;
		return true;		
	}

	/**
	 * Always false, so this drawable never reports a hit.
	 */
	@Override
	public boolean hit(float x, float y) {
		return false;
	}

	@Override
	public boolean isTransparent(int x, int y) {
		return false;
	}
}
