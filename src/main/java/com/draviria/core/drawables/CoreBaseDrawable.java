/*
 * Drawable over a fixed array of texture assets whose total size is set from outside rather than
 * derived from any region.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.draviria.core.assets.TextureAsset;

public class CoreBaseDrawable extends BaseDrawable implements CoreDrawable {

    private TextureAsset[] assets;
    /**
     * Both totals start at 0, so hit rejects every point until the sizes are set.
     */
    float totalWidth = 0f;
    float totalHeight = 0f;

    public CoreBaseDrawable(TextureAsset[] assets) {
        super();
        this.assets = assets;
    }

    @Override
    public TextureAsset[] getAssets() {
        return assets;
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
    public boolean isLoaded() {
        // Null entries are skipped, so an empty array or one holding only nulls counts as loaded.
        for (TextureAsset asset : assets) {
            if (asset != null && !asset.isLoaded()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void reset() {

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
    public boolean hit(float x, float y) {
        // Half-open bounds test in local coordinates; isTransparent is always false here, so only
        // the bounds decide.
        return x >= 0 && x < getTotalWidth() && y >= 0 && y < getTotalHeight() && !isTransparent((int) x, (int) y);
    }

    @Override
    public boolean isTransparent(int x, int y) {
        return false;
    }
}
