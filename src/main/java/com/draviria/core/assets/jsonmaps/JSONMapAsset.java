/*
 * A texture asset whose loaded data is a parsed JSON map rather than a texture. It queues
 * JSONMapAssetData in the asset manager with filter settings, takes the loaded data in
 * setTextureRegions and exposes its backdrops, decorations and foregrounds; the texture overrides
 * do nothing or return null or false. Instances are cached by an image key, and a static map
 * remembers which atlas each JSON file depends on until disposeOnFinish clears it. An in-memory
 * variant wraps one backdrop texture and reports itself as always loaded.
 */
package com.draviria.core.assets.jsonmaps;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetLogger;
import com.draviria.core.assets.TextureAsset;

public class JSONMapAsset extends TextureAsset {

	protected JSONMapAssetData assetData;
	/**
	 * Shared by all instances and keyed by JSON file name, so a later entry for the same file
	 * replaces the earlier atlas.
	 */
	protected static ObjectMap<String, String> dependencyAtlasMap = new ObjectMap<String, String>();

	protected JSONMapAsset(String fileName) {
		super(fileName, false);
	}

	@Override
	public void setRegion(int offsetx, int offsety) {}

	@Override
	public Texture getTexture() {
		return null;
	}

	@Override
	protected Class getAssetType() {
		return JSONMapAssetData.class;
	}

	@Override
	protected boolean hasTransparencyData() {
		return false;
	}

	@Override
	protected void setTextureRegions() {
		// Until this reads the loaded data, assetData is null, and getBackdrops, getDecorations
		// and getForegrounds need it set.
		this.assetData = assetManager.get(fileName, JSONMapAssetData.class);
	}	

	@Override
    public void resetRegion() {}

	@Override
	protected void setTextureRegion(TextureRegion textureRegions) {}

	@Override
	public boolean isTransparent(int x, int y, boolean isExpandableBackdrop) {
		return false;
	}

	@Override
	protected void addToAssetManager() {
		JSONMapParameter mapParameter = new JSONMapParameter();
		mapParameter.minFilter = minFilter;
		mapParameter.magFilter = magFilter;
				
		assetManager.load(fileName, JSONMapAssetData.class, mapParameter);
		AssetLogger.debug("Loading File  to Asset Manager : ", this);
	}

	public static JSONMapAsset get(String fileName){
		// The one-argument form keys the cache on the file name alone; the two-argument form keys
		// on JSON name plus atlas name, so "map.json" with two different atlases gives two
		// instances.
		String imageKey = fileName;
		JSONMapAsset positionTextureAsset = getExistingAsset(fileName, imageKey, JSONMapAsset.class);

		if(positionTextureAsset == null){
			positionTextureAsset = new JSONMapAsset(fileName);
			positionTextureAsset.imageKey = imageKey;
		}
		return positionTextureAsset;
	}

	public static JSONMapAsset get(String JSONFileName, String textureAtlasFileName){
		String imageKey = JSONFileName + textureAtlasFileName;
		JSONMapAsset positionTextureAsset = getExistingAsset(JSONFileName, imageKey, JSONMapAsset.class);

		if(positionTextureAsset == null){
			positionTextureAsset = new JSONMapAsset(JSONFileName);
			positionTextureAsset.imageKey = imageKey;
		}
		// Recorded on every call, even when a cached instance is returned, so the latest atlas
		// given for a file wins.
		dependencyAtlasMap.put(JSONFileName, textureAtlasFileName);
		return positionTextureAsset;
	}

	public JSONBackdropAsset[] getBackdrops(){
		return assetData.getBackdrops();
	}	

	public BaseJSONAsset[] getDecorations(){
		return assetData.getDecorations();
	}

	public BaseJSONAsset[] getForegrounds(){
		return assetData.getForegrounds();
	}

	public boolean parallaxEnabled(){
		// Unlike the getters above this tolerates missing data: before loading, parallax reports
		// false.
		return assetData == null ? false : assetData.parallax;
	}

	public static JSONMapAsset getExpandableBackdropMapAsset(TextureAsset backdropTextureAsset, boolean isTiled) {
		// Map asset built in memory, so it never goes through the asset manager
		JSONMapAsset jsonMapAsset = new JSONMapAsset("") {
			// Returns true so callers treat the prebuilt data as ready at once.
			@Override
			public boolean isLoaded() {
				return true;
			}
		};

		JSONBackdropAsset backdropAsset = JSONBackdropAsset.getBackdropJSONAsset(backdropTextureAsset, isTiled);
		// The data holds only this one backdrop, with no decorations or foregrounds and parallax
		// left false.
		jsonMapAsset.assetData = JSONMapAssetData.getJsonMapAssetData(backdropAsset);
		return jsonMapAsset;
	}

	@Override
	protected boolean isTextureDataInvalid() {
		return assetData == null;
	}

	@Override
	public boolean isLoaded() {
		return super.isLoaded();
	}

	public static void disposeOnFinish() {
		dependencyAtlasMap.clear();
	}

	public static String getAtlasDependency(String fileName) {
		return dependencyAtlasMap.get(fileName);
	}

	public static class JSONMapParameter extends AssetLoaderParameters<JSONMapAssetData> {
		/**
		 * Engine defaults; addToAssetManager overwrites both filters with this asset's own.
		 */
		public Texture.TextureFilter minFilter = AssetConfig.DEFAULT_MIN_TEXTURE_FILTER;
		public Texture.TextureFilter magFilter = AssetConfig.DEFAULT_MAG_TEXTURE_FILTER;
		public Pixmap.Format format = Pixmap.Format.RGBA8888;
		public boolean genMipMaps = false;
	}
}
