/*
 * Shows a market texture asset as an image. It passes the default market asset, and a drawable
 * built from it, to the base image.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.db.Asset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.SpriteOffsetDrawable;

public class MarketTextureAssetImage extends TextureAssetImage {

    public MarketTextureAssetImage(TextureAsset textureAsset) {
        super(textureAsset, Asset.getDefaultMarketAsset(), true, null, new SpriteOffsetDrawable(Asset.getDefaultMarketAsset()));
    }

    @Override
    public void layout() {
        super.layout();
        // Set after super.layout on every layout pass, so the image keeps its aspect ratio inside
        // the widget bounds.
        setScaling(Scaling.fit);
    }
}
