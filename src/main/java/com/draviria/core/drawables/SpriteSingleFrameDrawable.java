/*
 * Shows one fixed frame of a sprite asset: setRegion ignores the region it is given whenever the
 * asset can supply the frame at its current frame index, and uses the passed region only when that
 * lookup returns null.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.core.assets.SpriteAsset;

public class SpriteSingleFrameDrawable extends BaseAssetDrawable {

    public SpriteSingleFrameDrawable(SpriteAsset spriteAsset) {
        super(spriteAsset);
    }

    @Override
    public void setRegion(TextureRegion region) {
        SpriteAsset atlas = (SpriteAsset) textureAsset;
        TextureAtlas.AtlasRegion frame =
                (TextureAtlas.AtlasRegion) atlas.getFrameFromFrameNumber(atlas.getFrameIndex());
        if (frame != null) {
            super.setRegion(frame);
        } else {
            super.setRegion(region);
        }
    }
}
