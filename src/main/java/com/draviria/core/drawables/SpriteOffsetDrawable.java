/*
 * Sprite animation that keeps the actor at the asset's original size and draws each frame shifted
 * by that frame's offsets instead of stretching it to fill the actor. Whenever setRegion runs, the
 * offsets that SpriteDrawable has just written to the actor are copied into imageX and imageY.
 * draw moves the drawing position by those offsets times the actor scale, and isTransparent uses
 * them so that only the shifted frame rectangle can be hit. layout does nothing and reset forces
 * Scaling.none, so the frame keeps its native size.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;

public class SpriteOffsetDrawable extends SpriteDrawable {

    /**
     * Position of the current frame inside the actor, refreshed from the actor on every setRegion.
     */
    private float imageX;
    private float imageY;

    ////////////////////////////////////////////////////////////////////////////
    //                             Constructors                               //
    ////////////////////////////////////////////////////////////////////////////

    public SpriteOffsetDrawable(
            SpriteAsset spriteAsset) {
        super(spriteAsset);
    }

    ////////////////////////////////////////////////////////////////////////////
    //                             Renderer Methods                           //
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void onLoadAsset() {
        super.onLoadAsset();
        // The actor size follows the asset's original size, not the current frame's size, so
        // frames of different sizes sit inside one fixed box.
        associatedActor.setWidth(textureAsset.getOriginalWidth());
        associatedActor.setHeight(textureAsset.getOriginalHeight());
    }

    @Override
    public void setRegion(TextureRegion region) {
        super.setRegion(region);
        // Must run after super.setRegion, which is where the actor's offsets for this region are
        // computed.
        setImageOffsets(associatedActor.getOffsetX(), associatedActor.getOffsetY());
    }

    ////////////////////////////////////////////////////////////////////////////
    //                             Render Methods                             //
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void reset(TextureAssetImage image,
                      TextureAsset asset) {
        super.reset(image, asset);
        // Scaling.none stops the actor from stretching the frame to its bounds.
        associatedActor.setScaling(Scaling.none);
    }

    ////////////////////////////////////////////////////////////////////////////
    //                             Layout Methods                             //
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void layout() {
    }


    ////////////////////////////////////////////////////////////////////////////
    //                   Overridden / Other expensive Methods                 //
    ////////////////////////////////////////////////////////////////////////////

    // Points outside the offset frame bounds are treated as transparent
    @Override
    public boolean isTransparent(int x, int y, boolean isFlipped) {
        TextureRegion region = getRegion();
        if (region != null) {
            // The bounds use the region size scaled by AssetConfig for low-res assets; for
            // example, with imageX 10 and a scaled width of 40, x 5 and x 51 count as transparent
            // while x 10 through 50 go on to the pixel check.
            if (x < imageX || y < imageY ||
                    x > (imageX + AssetConfig.scale(region.getRegionWidth(), textureAsset.isLowResAsset())) ||
                    y > (imageY + AssetConfig.scale(region.getRegionHeight(), textureAsset.isLowResAsset()))) {
                return true;
            }
        }
        // Coordinates are moved into the frame's own space before the parent's pixel check; with a
        // null region the shift still applies but no bounds test is made.
        return super.isTransparent((int) (x - imageX), (int) (y - imageY), isFlipped);
    }

    @Override
    public boolean updateDeltaTime(float deltaTime) {
        // Unlike the parent, this does not check stopAnimation, so frames advance whenever the
        // actor is animating.
        return setAnimationRegion(deltaTime);
    }

    ////////////////////////////////////////////////////////////////////////////
    //                           Accessors & Mutators                         //
    ////////////////////////////////////////////////////////////////////////////

    public void setImageOffsets(float x, float y) {
        // Usually overwritten on the next setRegion, which copies the actor's offsets again.
        imageX = x;
        imageY = y;
    }

    public void setImageX(float x) {
        imageX = x;
    }

    public void setImageY(float y) {
        imageY = y;
    }

    public float getImageOffsetX() {
        return imageX;
    }

    public float getImageOffsetY() {
        return imageY;
    }

    ////////////////////////////////////////////////////////////////////////////
    //                           Draw Method                       //
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void draw(SpriteBatch batch, float x, float y, float width, float height) {
        // Offset coordinates calculated from image coordinates
        super.draw(batch, x - associatedActor.getImageX() + (imageX * associatedActor.getScaleX()),
                y - associatedActor.getImageY() + (imageY * associatedActor.getScaleY()), width, height);
    }
}
