/*
 * Tiles a texture asset's region across a rectangle, scaling regions from low-resolution assets
 * when the app runs at high resolution. draw first re-reads the region from the asset through
 * setRegion, which recomputes the minimum size and the isLowResAsset flag; draw then uses that
 * flag for every scaled size. It fills the area with whole tiles, then a partial column on the
 * right, then a partial row past the last full row. Hit testing uses totalWidth and totalHeight,
 * which callers must set.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.draviria.Log.Log;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;

public class CoreTiledDrawable extends TiledDrawable implements CoreDrawable {
    private TextureAsset asset;
    private float totalWidth;
    private float totalHeight;
    private boolean isLowResAsset = false;

    public CoreTiledDrawable(TextureAsset asset) {
        this.asset = asset;
    }


    /**
     * Only the first element is kept; an empty array throws.
     */
    public CoreTiledDrawable(TextureAsset[] assets) {
        this(assets[0]);
    }

    @Override
    public void setRegion(TextureRegion region) {
        // The check is by reference, so re-setting the same region, as draw does on every call,
        // skips the logging and min-size recompute.
        if (region != getRegion()) {

            if(region==null){
                Log.i("CUSTOMTILEDDRAWABLE","Region null for asset: "+(asset==null?"Null Asset":asset.getFileName()));
            }

            // Cleared before the check below so a flag from a previous low-res asset does not
            // stick to a new one.
            isLowResAsset = false;
            super.setRegion(region);
            if (AssetConfig.isHighResolution && asset != null) {

                if (asset.isLowResAsset()) {
                    setMinWidth(AssetConfig.scale(region.getRegionWidth()));
                    setMinHeight(AssetConfig.scale(region.getRegionHeight()));
                    isLowResAsset = true;
                }
            }
        }
    }


    @Override
    public void draw(SpriteBatch batch, float x, float y, float width, float height) {
        if (!isLoaded())
            return;
        setRegion(asset.getTextureRegion());
        TextureRegion region = getRegion();
        float regionWidth = AssetConfig.scale(region.getRegionWidth(), isLowResAsset);
        float regionHeight = AssetConfig.scale(region.getRegionHeight(), isLowResAsset);

        // For example, width 100 with regionWidth 30 gives remainderX 10, so full tiles cover 90.
        float remainderX = width % regionWidth;
        float remainderY = height % regionHeight;

        float startX = x, startY = y;
        // x and y are reused as the far edges of the whole-tile grid, e.g. startX + 90 above.
        x = x + width - remainderX;
        y = y + height - remainderY;

        float drawX = startX, drawY = startY;
        // After this loop drawX sits at the left edge of the leftover column.
        while (drawX < x) {
            drawY = startY;
            while (drawY < y) {
                batch.draw(region, drawX, drawY, regionWidth, regionHeight);
                drawY += regionHeight;
            }
            drawX += regionWidth;
        }

        Texture texture = region.getTexture();
        float u = region.getU();
        float v2 = region.getV2();

        if (remainderX > 0) {
            // The column samples from the region's left edge, widening in UV by the remainder over
            // the scaled texture width, so texels keep the same on-screen size as full tiles.
            float u2 = u + remainderX / AssetConfig.scale(texture.getWidth(), isLowResAsset);
            float v = region.getV();
            float columnY = startY;
            while (columnY < y) {
                batch.draw(texture, drawX, columnY, remainderX, regionHeight, u, v2, u2, v);
                columnY += regionHeight;
            }
            // Draw bottom corner. Ensures no overdraw of corners.
            if (remainderY > 0) {
                batch.draw(texture, drawX, columnY, remainderX, remainderY, u, v2, u2,
                        v2 - remainderY / AssetConfig.scale(texture.getHeight(), isLowResAsset));
            }
            // The partial row below must start past the last full row; when there is no partial
            // column, drawY already holds that value from the tile loop.
            drawY = columnY;
        }

        // This row spans only the full-tile columns, since the corner was drawn with the column.
        if (remainderY > 0) {
            float u2 = region.getU2();
            float v = v2 - remainderY / AssetConfig.scale(texture.getHeight(), isLowResAsset);
            while (startX < x) {
                batch.draw(texture, startX, drawY, regionWidth, remainderY, u, v2, u2, v);
                startX += regionWidth;
            }
        }
    }

    @Override
    public TextureAsset[] getAssets() {
        return new TextureAsset[]{asset};
    }

    public TextureAsset getAsset(){
        return asset;
    }

    @Override
    public void setTotalWidth(float w) {
        totalWidth = w;
    }

    @Override
    public void setTotalHeight(float h) {
        totalHeight = h;
    }

    @Override
    public float getTotalHeight() {
        return totalHeight;
    }

    @Override
    public float getTotalWidth() {
        return totalWidth;
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isLoaded() {
        return asset.isLoaded();
    }

    @Override
    public boolean hit(float screenX, float screenY) {
        // The point must fall inside the set total size; isTransparent here returns false, so any
        // point inside counts as a hit.
        if (screenX >= 0 && screenX < getTotalWidth() && screenY >= 0 && screenY < getTotalHeight()) {
            if (!isTransparent((int) screenX, (int) screenY)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isTransparent(int i, int j) {
        return false;
    }

    public void setNewAsset(TextureAsset newAsset){
        if(newAsset!=null)
            asset = newAsset;
    }

}
