/*
 * Draws one TextureAsset through the libGDX TextureRegionDrawable, fetching the asset's current
 * region at each draw and skipping the draw until the asset is loaded. Minimum and total sizes
 * never fall below the asset's own size, and hits are plain bounds checks.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.draviria.Log.Log;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;

public class CoreTextureRegionDrawable extends TextureRegionDrawable implements
		CoreDrawable {

	private TextureAsset asset;
	private float totalHeight;
	private float totalWidth;

	/**
	 * Only the first asset is kept, and an empty array fails on the index.
	 */
	public CoreTextureRegionDrawable(TextureAsset ...assets) {
		this.asset = assets[0]; 		
	}
	
	@Override
	public void setRegion(TextureRegion region) {
		if (region == null)
			Log.i("CUSTOMDRAWABLE", "Region null for asset: " + (asset == null ? "Null Asset" :  asset.getFileName()));
		
		super.setRegion(region);
		// In high-res mode a low-res asset's region is smaller than its on-screen size, so the
		// minimum size is set to the scaled region size.
		if (AssetConfig.isHighResolution)
			if (asset != null && asset.isLowResAsset()){//low-res asset that hasn't been scaled up yet
				this.setMinWidth(AssetConfig.scale(region.getRegionWidth()));
				this.setMinHeight(AssetConfig.scale(region.getRegionHeight()));
			}
	}

	@Override
	public void reset() {

	}

	@Override
	public void draw(SpriteBatch batch, float x, float y, float width,float height) {
		if (!isLoaded())
			return;
		// Fetching the region on each draw picks up whichever region the asset currently holds.
		setRegion(asset.getTextureRegion());
		super.draw(batch, x, y, width, height);
	}

	/**
	 * Returns the minimum width.
	 */
	@Override
	public float getMinWidth() {
		// Never below the asset's width, even if a smaller minimum was set.
		return Math.max (asset.getWidth(),super.getMinWidth());
	}

	/**
	 * Returns the minimum height.
	 */
	@Override
	public float getMinHeight() {
		return Math.max (asset.getHeight(),super.getMinHeight());
	}

	@Override
	public TextureAsset[] getAssets() {
		// Returns a new one-element array on each call.
		return new TextureAsset[]{asset};
	}

	@Override
	public float getTotalHeight() {
		return Math.max(getMinHeight(),totalHeight);
	}

	@Override
	public float getTotalWidth() {
		return Math.max(getMinWidth(),totalWidth);
	}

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
		return asset.isLoaded();
	}

	@Override
	public boolean hit(float x, float y) {
		// Checks only the total bounds, because isTransparent always returns false.
		return x >= 0 && x < getTotalWidth() && y >= 0 && y <getTotalHeight() && !isTransparent((int)x,(int)y);
	}

	@Override
	public boolean isTransparent(int x, int y) {
		return false;
	}

}
