/*
 * Wraps one TextureAsset for UI use and caches the drawables built from it. Each constructor
 * obtains the asset either directly, from a file region or from a packed atlas. It then applies
 * the UI min and mag filters that AssetConfig holds at that moment. Drawables are kept in an
 * IntMap keyed by DrawableType ordinal, so each type exists at most once per asset. The sized
 * variants (unbound, nine-patch and tiled nine-patch) replace their entry when the requested size
 * or insets differ, then return it through getDrawable.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.drawables.CoreNinePatchDrawable;
import com.draviria.core.drawables.CoreTextureRegionDrawable;
import com.draviria.core.drawables.CoreTiledNinePatchDrawable;
import com.draviria.core.drawables.DrawableType;
import com.draviria.core.drawables.UnboundTextureRegionDrawable;

public class BaseUiAsset {
    
    protected TextureAsset asset;
    /**
     * Used by getDrawable(); switching it with setDefaultDrawableClass does not remove a drawable
     * already cached for the previous type.
     */
    protected Class<? extends CoreDrawable> defaultDrawableClazz = CoreTextureRegionDrawable.class;
    
    //One drawable per DrawableType, keyed by its ordinal
    //A  single texture can have multiple drawables
    IntMap<CoreDrawable> drawables = new IntMap<CoreDrawable>(1);
    
    public BaseUiAsset(TextureAsset textureAsset) {
        this.asset = textureAsset;
        asset.setFilters(AssetConfig.defaultUIMinTextureFilter, AssetConfig.defaultUIMagTextureFilter); 
    }
    
    public BaseUiAsset(String fileName, int x, int y, int width, int  height, boolean checkTransparent) {
        this.asset = TextureAsset.get(fileName, x, y, width, height, checkTransparent);
        asset.setFilters(AssetConfig.defaultUIMinTextureFilter, AssetConfig.defaultUIMagTextureFilter); 
    }
    
    public BaseUiAsset(String atlasName, String assetName) {
        this.asset = PackedAsset.get(atlasName, assetName);
        asset.setFilters(AssetConfig.defaultUIMinTextureFilter, AssetConfig.defaultUIMagTextureFilter); 
    }
    
    public BaseUiAsset(String atlasName, String assetName, int width, int  height) {
        this.asset = PackedAsset.get(atlasName, assetName, width, height);
        asset.setFilters(AssetConfig.defaultUIMinTextureFilter, AssetConfig.defaultUIMagTextureFilter); 
    }
    
    public BaseUiAsset(String atlasName, String assetName, int width, int  height, boolean useOriginalPackPath) {
        this.asset = PackedAsset.get(atlasName, assetName, width, height, useOriginalPackPath);
        asset.setFilters(AssetConfig.defaultUIMinTextureFilter, AssetConfig.defaultUIMagTextureFilter); 
    }
    
    public BaseUiAsset(String atlasName, String assetName, boolean checkTransperency, int width, int  height) {
        this.asset = PackedAsset.get(atlasName, assetName, checkTransperency, width, height);
        asset.setFilters(AssetConfig.defaultUIMinTextureFilter, AssetConfig.defaultUIMagTextureFilter); 
    }
    
    public TextureAsset getAsset() {
    	return asset;
    }
    
    public boolean isLoaded() {
        // Checks asset for null, unlike getWidth and getHeight, which dereference it directly.
        return asset != null && asset.isLoaded();
    }
    
    public int getWidth() {
        return asset.getWidth();
    }
    
    public int getHeight() {
        return asset.getHeight();
    }

    /**
     * Loads only when no region exists yet, so repeated getTextureRegion calls do not reload the
     * texture.
     */
    protected void load() {
        if (asset.getTextureRegion() == null) {
            asset.load();
        }
    }

    public TextureRegion getTextureRegion() {
        load();
        return asset.getTextureRegion();
    }

    public <T extends CoreDrawable> void setDefaultDrawableClass(Class<T> clazz) {
        defaultDrawableClazz = clazz;
    }
    
    /**
     * Builds the default drawable on its first call and returns the cached one afterwards.
     */
    public CoreDrawable getDrawable() {
        return getDrawable(defaultDrawableClazz);
    }
    
    public UnboundTextureRegionDrawable getUnboundDrawable(int x, int y, int width, int height) {
        DrawableType type = DrawableType.getDrawableType(UnboundTextureRegionDrawable.class);
        CoreDrawable drawable = drawables.get(type.ordinal());
        // The cached drawable is reused only if its min width and height equal the request.
        // Otherwise a new one replaces it in the same slot, so alternating between two sizes
        // rebuilds it every time.
        if (drawable == null || ((UnboundTextureRegionDrawable)drawable).getMinHeight() != height
                || ((UnboundTextureRegionDrawable)drawable).getMinWidth() != width) {
            drawable = new UnboundTextureRegionDrawable(getAsset(), width, height);
            drawables.put(DrawableType.UNBOUND_TEXTUREREGION.ordinal(), drawable);
        }
        return getDrawable(UnboundTextureRegionDrawable.class);
    }
    
    /**
     * Returns the plain texture-region drawable, not a nine-patch.
     */
    public CoreDrawable getPatch() {
        return getDrawable(CoreTextureRegionDrawable.class);     
    }
    
    public <T extends CoreDrawable> T getDrawable(Class<T> clazz) {
        DrawableType type = DrawableType.getDrawableType(clazz);
        CoreDrawable drawable = drawables.get(type.ordinal());
        // Missing drawables are created by DrawableType from the asset. A nine-patch cannot be
        // built here because it needs insets, so getNinePatch must run first or this throws
        // IllegalArgumentException.
        if (drawable == null) {
            if (clazz.equals(CoreNinePatchDrawable.class)) {
                throw new IllegalArgumentException("getNinePatch method must be called once before calling getDrawable with CoreNinePatchDrawable.class argument");
            }
            drawable = type.getDrawable(asset);
            drawables.put(type.ordinal(), drawable);
        }
        return clazz.cast(drawables.get(type.ordinal()));
    }
    
    public CoreNinePatchDrawable getNinePatch(int leftWidth, int rightWidth, int topHeight, int bottomHeight) {
        DrawableType type = DrawableType.getDrawableType(CoreNinePatchDrawable.class);
        CoreDrawable drawable = drawables.get(type.ordinal());
        // Example: getNinePatch(4, 4, 6, 6) followed by getNinePatch(4, 4, 6, 8) differs in
        // bottom, so a new drawable replaces the first; repeating the second call reuses it.
        if (drawable == null || ((CoreNinePatchDrawable)drawable).getLeft() != leftWidth
                || ((CoreNinePatchDrawable)drawable).getRight() != rightWidth
                || ((CoreNinePatchDrawable)drawable).getBottom() != bottomHeight
                || ((CoreNinePatchDrawable)drawable).getTop() != topHeight) {
            drawable = new CoreNinePatchDrawable(getAsset(), leftWidth, rightWidth, topHeight, bottomHeight);
            drawables.put(DrawableType.NINEPATCH.ordinal(), drawable);
        }
        return getDrawable(CoreNinePatchDrawable.class);
    }
    
    public CoreTiledNinePatchDrawable getTiledNinePatch(int leftWidth, int rightWidth, int topHeight, int bottomHeight) {
        DrawableType type = DrawableType.getDrawableType(CoreTiledNinePatchDrawable.class);
        CoreDrawable drawable = drawables.get(type.ordinal());
        // Uses the same rebuild rule as getNinePatch, but in its own slot, so a nine-patch and a
        // tiled nine-patch of one asset can both stay cached.
        if (drawable == null || ((CoreTiledNinePatchDrawable)drawable).getLeft() != leftWidth
                || ((CoreTiledNinePatchDrawable)drawable).getRight() != rightWidth
                || ((CoreTiledNinePatchDrawable)drawable).getBottom() != bottomHeight
                || ((CoreTiledNinePatchDrawable)drawable).getTop() != topHeight) {
            drawable = new CoreTiledNinePatchDrawable(getAsset(), leftWidth, rightWidth, topHeight, bottomHeight);
            drawables.put(DrawableType.TILEDNINEPATCH.ordinal(), drawable);
        }
        return getDrawable(CoreTiledNinePatchDrawable.class);
    }
 }
