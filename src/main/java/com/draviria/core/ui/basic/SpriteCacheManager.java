/*
 * Static front end over sprite caches held in an enum. Each SpriteCacheType owns one SpriteCache,
 * a list of assets to bake into it, and one cache id for each CacheMode. Callers initCache a type
 * with a capacity, fill its asset list, and call updateCache to bake the list into the slot for a
 * mode. They then call draw each frame to render every baked slot. disposeCache frees the caches,
 * while onGameLoadingComplete only empties the asset lists.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.draviria.core.assets.ISpriteCacheAsset;
import com.draviria.core.config.CoreConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpriteCacheManager {

	/**
	 * Each mode gets its own cache id inside every type's SpriteCache, so two baked sprite sets
	 * can exist side by side.
	 */
	public static enum CacheMode {
		GAME_LAUNCH, GAME_PLAY
	}

    public static enum SpriteCacheType {
        BASETILES,
    	TILEACTORS;

        private List<ISpriteCacheAsset> assetsInCache;
        /**
         * The value -1 marks a mode with nothing baked yet, and resetCacheIds writes it for every
         * mode.
         */
        private Map<CacheMode, Integer> spriteCacheIds;
        private SpriteCache spriteCache;

        SpriteCache getCache(){
            return spriteCache;
        }

        /**
         * The ids are reset first because a new cache holds none of the old ids, and any existing
         * cache is disposed before it is replaced.
         */
        protected void initCache(int capacity){
            resetCacheIds();
            if(spriteCache != null){
                spriteCache.dispose();
            }
            // Math.abs turns a negative capacity into its size, so -500 gives 500.
            spriteCache = new SpriteCache(Math.abs(capacity), false);
        }

        void resetCacheIds() {
            if(spriteCacheIds == null){
                spriteCacheIds = new HashMap<SpriteCacheManager.CacheMode, Integer>();
            }
            for(CacheMode mode : CacheMode.values()) {
                spriteCacheIds.put(mode, -1);
            }
        }
        
        /**
         * Clearing drops the baked data but keeps the SpriteCache object and the asset list;
         * resetting the ids to -1 makes the next bake start new caches.
         */
        protected void resetCache(){
        	resetCacheIds();
        	if(spriteCache != null){
        		spriteCache.clear();
        	}
        }

        void dispose(){
            resetCacheIds();
            if(spriteCache != null){
                spriteCache.dispose();
                spriteCache = null;
            }
            clearAssetsList();
        }

        protected void clearAssetsList(){
            if(assetsInCache != null){
                assetsInCache.clear();
            }
        }

        public List<ISpriteCacheAsset> getAssetsList() {
            if(assetsInCache == null){
                assetsInCache = new ArrayList<ISpriteCacheAsset>();
            }
            return assetsInCache;
        }

        protected void addToAssetsList(ISpriteCacheAsset asset){
            getAssetsList().add(asset);
        }
        
		/**
		 * Inserts the asset before the first one whose layer is greater or equal, so the newest
		 * comes first among equal layers. For example, layers 1,3,3 plus a new 3 give 1,new,3,3.
		 * An asset already present by equals is ignored.
		 */
		public void addToSortedAssetList(ISpriteCacheAsset asset) {
			List<ISpriteCacheAsset> assetsList = getAssetsList();
			if(!assetsList.contains(asset)) {
				boolean isAdded = false;
				int assetListSize = assetsList.size();
				for(int i = 0; i < assetListSize; i++) {
					if(assetsList.get(i).getLayer() >= asset.getLayer()) {
						assetsList.add(i, asset);
						isAdded = true;
						break;
					}
				}
				if(!isAdded) {
					assetsList.add(assetListSize, asset);
				}
			}
		}

        /**
         * Needs initCache to have run first; otherwise spriteCache and spriteCacheIds are still
         * null.
         */
        protected void draw(){
            if(whetherDraw()){
                spriteCache.begin();
                // The ids come from HashMap values, so the draw order among modes is not fixed;
                // slots still at -1 are skipped.
                for(int id : spriteCacheIds.values()) {
                    if(id != -1){
                        spriteCache.draw(id);
                    }
                }
                spriteCache.end();
            }
        }

        private boolean whetherDraw() {
            switch(this){
                case BASETILES : return true;
                // BASETILES always draws, while TILEACTORS draws only when the CoreConfig flag is
                // set.
                case TILEACTORS: return CoreConfig.shouldDrawBaseTiles;
                default : return false;
            }
        }

        public void updateCache(CacheMode cacheMode) {
            beginCache(cacheMode);
            for(ISpriteCacheAsset asset : getAssetsList()){
                // Each asset is baked with origin 0,0, so scale and rotation pivot on its
                // lower-left corner, and list order sets draw order within the cache.
                spriteCache.add(asset.getTextureRegion().getTexture(), asset.getX(), asset.getY(),
                        0, 0, asset.getWidth(), asset.getHeight(), asset.getScaleX(), asset.getScaleY(), 
                        asset.getRotation(), 
                        asset.getTextureRegion().getRegionX(), asset.getTextureRegion().getRegionY(),
                        asset.getTextureRegion().getRegionWidth(), asset.getTextureRegion().getRegionHeight(),
                        asset.getFlipX(), asset.getFlipY());
            }
            endCache(cacheMode);
        }

        private void beginCache(CacheMode cacheMode){
            // The first bake for a mode starts a new cache. Later bakes reuse its id, and in
            // libGDX such a redefinition may hold no more sprites than the first bake.
            if(spriteCacheIds.get(cacheMode) == -1) {
                spriteCache.beginCache();
            } else {
                spriteCache.beginCache(spriteCacheIds.get(cacheMode));
            }
        }

        private void endCache(CacheMode cacheMode){
            // endCache returns the id of the finished cache, which is stored for the mode so that
            // draw and the next bake can find it.
            spriteCacheIds.put(cacheMode, spriteCache.endCache());
        }

    }

    /**
     * Only the asset lists are emptied; the baked caches and their ids stay and keep drawing.
     */
    public static void onGameLoadingComplete(){
        for(SpriteCacheType cacheType : SpriteCacheType.values()){
            cacheType.clearAssetsList();
        }
    }

    public static void disposeCache() {
        for(SpriteCacheType cacheType : SpriteCacheType.values()){
            cacheType.dispose();
        }
    }

	public static void initCache(SpriteCacheType cacheType, int capacity) {
		cacheType.initCache(capacity);
	}

	/** Draw on screen
	 */
    public static void draw() {
        // Blending is turned on for these draws and turned off afterward, whatever its earlier
        // state was.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        for(SpriteCacheType cacheType : SpriteCacheType.values()){
            cacheType.draw();
        }
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    public static void updateCache(SpriteCacheType cacheType, CacheMode cacheMode) {
    	updateCache(cacheType, cacheMode, false);
    }

    public static void updateCache(SpriteCacheType cacheType, CacheMode cacheMode, boolean resetAssetListBeforeUpdate) {
		// When true, the baked data and ids of every mode in this type are cleared before the
		// bake, but the asset list itself is kept.
		if (resetAssetListBeforeUpdate){
			cacheType.resetCache();
		}
    	cacheType.updateCache(cacheMode);
    }

    public static void addAssetToList(SpriteCacheType cacheType, ISpriteCacheAsset asset) {
        cacheType.addToAssetsList(asset);
    }

    public static void addToSortedAssetList(SpriteCacheType cacheType, ISpriteCacheAsset asset){
    	cacheType.addToSortedAssetList(asset);
    }

    /**
     * Types that were never initialised or have been disposed add null entries.
     */
    public static List<SpriteCache> getCacheInstances(){
            List<SpriteCache> spriteCacheList = new ArrayList<SpriteCache>();
            for(SpriteCacheType cacheType : SpriteCacheType.values()){
                spriteCacheList.add(cacheType.getCache());
            }
            return spriteCacheList;
    }
    
    
}
