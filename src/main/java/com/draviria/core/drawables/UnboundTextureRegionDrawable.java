/*
 * Draws a texture region whose size comes from the first draw call rather than from the asset, so
 * the texture is cut to the area being drawn. The minimum size comes from the constructor
 * arguments or from the asset's size. setRegion scales it once in high-resolution mode for low-res
 * assets, and the total size always reports the minimum size. draw does nothing until the asset is
 * loaded, and it builds or refits the region on its first draw after construction or reset. Hit
 * tests treat every point inside the minimum size as opaque.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;

public class UnboundTextureRegionDrawable extends
		TextureRegionDrawable implements CoreDrawable {

    private TextureRegion unboundRegion;
    protected TextureAsset asset;
    /**
     * Cleared by reset, so the next draw rebuilds the region from the width and height it is
     * given.
     */
    private boolean isInitialized = false;
    /**
     * Keeps the minimum size from being scaled more than once across repeated setRegion calls.
     */
    private boolean isMinSizeScaled = false;

    public UnboundTextureRegionDrawable(TextureAsset _asset, int minWidth, int minHeight) {
        asset = _asset;
        setMinWidth(minWidth);
        setMinHeight(minHeight);
    }

    public UnboundTextureRegionDrawable(TextureAsset... assets) {
        // Only the first asset is kept; an empty call throws ArrayIndexOutOfBoundsException.
        asset = assets[0];
        setMinWidth(asset.getWidth());
        setMinHeight(asset.getHeight());
    }

    @Override
    public void setRegion(TextureRegion region) {
        super.setRegion(region);
        // Scales the minimum size once while high-res is on; later calls leave it as it is.
        if (AssetConfig.isHighResolution && asset != null && asset.isLowResAsset() && !isMinSizeScaled) {
            setMinWidth(AssetConfig.scale(getMinWidth()));
            setMinHeight(AssetConfig.scale(getMinHeight()));
            isMinSizeScaled = true;
        }
    }

    @Override
    public void draw(SpriteBatch batch, float x, float y, float width,
                     float height) {
        if (!isLoaded()) return;

        if (!isInitialized) {
            if (unboundRegion == null) {
                // In high-resolution mode the region covers half the requested size, e.g. a
                // 200×100 draw cuts a 100×50 region, and the halved values also reach super.draw
                // below.
                if (AssetConfig.isHighResolution) {
                    width = width / 2;
                    height = height / 2;
                }
                unboundRegion = new TextureRegion(asset.getTexture(), (int) width, (int) height);
            } else {
                // A region that already exists is pointed at the texture and resized without
                // halving.
                unboundRegion.setRegion(asset.getTexture());
                unboundRegion.setRegionWidth((int) width);
                unboundRegion.setRegionHeight((int) height);
            }
            // Going through setRegion also applies the one-time scaling of the minimum size.
            setRegion(unboundRegion);
            isInitialized = true;
        }
        super.draw(batch, x, y, width, height);
    }

    @Override
    public float getMinWidth() {
        return super.getMinWidth();
    }

    @Override
    public float getMinHeight() {
        return super.getMinHeight();
    }

    /**
     * The total size is tied to the minimum size, so both total-size setters are ignored.
     */
    @Override
    public void setTotalHeight(float totalHeight) {
    }

    @Override
    public void setTotalWidth(float totalWidth) {
    }


    @Override
    public float getTotalHeight() {
        return super.getMinHeight();
    }

    @Override
    public float getTotalWidth() {
        return super.getMinWidth();
    }

    @Override
    public boolean isTransparent(int x, int y) {
        // Every pixel counts as opaque, so hit depends only on the bounds.
        return false;
    }

    @Override
    public boolean isLoaded() {
        return asset.isLoaded();
    }

    @Override
    public void reset() {
        isInitialized = false;
    }

    @Override
    public boolean hit(float x, float y) {
        // Lower bounds are inclusive and upper bounds exclusive: with a minimum width of 50, x 0
        // hits and x 50 misses.
        return (x >= 0 && x < getTotalWidth() && y >= 0 && y < getTotalHeight() &&
                !isTransparent((int) x, (int) y));
    }

    @Override
    public TextureAsset[] getAssets() {
        // A new one-element array is built on each call.
        TextureAsset[] assets = new TextureAsset[1];
        assets[0] = asset;
        return assets;
    }

}
