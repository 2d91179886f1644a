package com.draviria.core.drawables;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.draviria.core.assets.TextureAsset;

/**
 * A drawable made of texture assets: it knows its assets and whether they are loaded, has a total
 * size that can differ from its minimum size, and answers hits against its opaque pixels.
 */
public interface CoreDrawable extends Drawable {

    TextureAsset[] getAssets();

    boolean isLoaded();

    void reset();

    float getTotalWidth();

    float getTotalHeight();

    void setTotalWidth(float totalWidth);

    void setTotalHeight(float totalHeight);

    /** True where (x, y), in the drawable's own space, falls on it and is not transparent. */
    boolean hit(float x, float y);

    boolean isTransparent(int x, int y);
}
