/*
 * Draws the asset's region with its top edge sliding side to side over time while the bottom edge
 * stays put. Each draw advances a phase by the frame delta times frequency. For untransformed
 * actors drawn on a CustomSpriteBatch, it passes four corner positions whose top pair is shifted
 * by amplitude × width × sin(phase). Other batches get a plain rectangle, and transformed actors
 * are drawn with origin, scale and rotation but no sway.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.stages.CustomSpriteBatch;

public class SwayDrawable extends BaseAssetDrawable {

    ////////////////////////////////////////////////////////////////
    //                         Variables                          //
    ////////////////////////////////////////////////////////////////

    private float frequency;
    private float amplitude;
    private float[] posList;
    /**
     * Phase fed to Math.sin, in radians; it is only ever increased here.
     */
    private float time = 0f;

    ////////////////////////////////////////////////////////////////
    //                         Constructor                       //
    ////////////////////////////////////////////////////////////////

    public SwayDrawable(float frequency, float amplitude) {
        this.frequency = frequency;
        this.amplitude = amplitude;
        // Four x,y corner pairs, allocated once and overwritten on every draw.
        posList = new float[8];
    }

    /////////////////////////////////////////////////////////////////
    //                     Core Method                            //
    /////////////////////////////////////////////////////////////////

    @Override
    public void draw(SpriteBatch batch, float x, float y, float width, float height) {
        // The phase advances even when the transformed path is taken, so the sway does not pause
        // in the meantime.
        time += CoreConfig.deltaTime * frequency;
        TextureRegion region = textureAsset.region;
        if (!associatedActor.isTransform) {
            if (batch instanceof CustomSpriteBatch) {
                float rightX = x + width;
                float topY = y + height;
                // For example, amplitude 0.1 and width 200 give an offset that swings between -20
                // and 20 pixels.
                float offsetX = (float) (amplitude * width * Math.sin(time));
                // Corners go bottom-left, top-left, top-right, bottom-right; only the two top
                // corners get the offset.
                posList[0] = x;
                posList[1] = y;
                posList[2] = x + offsetX;
                posList[3] = topY;
                posList[4] = rightX + offsetX;
                posList[5] = topY;
                posList[6] = rightX;
                posList[7] = y;
                ((CustomSpriteBatch) batch).draw(region, posList);
            } else {
                batch.draw(region, x, y, width, height);
            }
        } else {
            // The origin is made relative to the image by subtracting the image position.
            batch.draw(region, x, y, associatedActor.getOriginX() - associatedActor.getImageX(),
                    associatedActor.getOriginY() - associatedActor.getImageY(),
                    associatedActor.getImageWidth(), associatedActor.getImageHeight(),
                    associatedActor.getScaleX(), associatedActor.getScaleY(),
                    associatedActor.getRotation());
        }
    }
}
