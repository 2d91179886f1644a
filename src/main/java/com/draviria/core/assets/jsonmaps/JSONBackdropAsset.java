/*
 * A map element for backdrops, which must sit at parallax depth 0 and may be tiled. It can come
 * from JSON or, through getBackdropJSONAsset, wrap a texture asset already in memory, in which
 * case getTextureAsset returns that asset instead of building one from the path.
 */
package com.draviria.core.assets.jsonmaps;

import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;

public class JSONBackdropAsset extends BaseJSONAsset {

	public static final int BACKDROP_PARALLAX_DEPTH = 0;
	protected boolean tiled = false;
	/**
	 * Tile size in unscaled units; the getters pass it through AssetConfig.scale and truncate it
	 * to int.
	 */
	protected int tileWidth = 256;
	protected int tileHeight = 256;
	protected TextureAsset uiAsset;

	public JSONBackdropAsset()
	{
	}

	@Override
	public void validateAttrs(){
		super.validateAttrs();
		if(parallaxDepth != BACKDROP_PARALLAX_DEPTH){
			throw new RuntimeException("All backdrop assets should have a parallax depth of 0!");
		}
	}


	public boolean isTiled() {
		return tiled;
	}

	public int getTileWidth() {
		return (int) AssetConfig.scale(tileWidth);
	}

	public int getTileHeight() {
		return (int) AssetConfig.scale(tileHeight);
	}

	protected void setUiAsset(TextureAsset uiAsset) {
		this.uiAsset = uiAsset;
	}

	@Override
	public TextureAsset getTextureAsset() {
		return uiAsset != null ? uiAsset : super.getTextureAsset();
	}

	public static JSONBackdropAsset getBackdropJSONAsset(TextureAsset backdrop, boolean tile) {
		JSONBackdropAsset jsonBackdropAsset = new JSONBackdropAsset();
		jsonBackdropAsset.setUiAsset(backdrop);
		// The tile size is the backdrop's own size, so one tile covers the whole image.
		jsonBackdropAsset.tileWidth = backdrop.getWidth();
		jsonBackdropAsset.tileHeight = backdrop.getHeight();
		jsonBackdropAsset.tiled = tile;
		// Depth 0 and z order 0 are set so validateAttrs would pass for this in-memory backdrop.
		jsonBackdropAsset.parallaxDepth = BACKDROP_PARALLAX_DEPTH;
		jsonBackdropAsset.zOrder = 0;
		jsonBackdropAsset.asset = backdrop.getFileName();
		return jsonBackdropAsset;
	}
}
