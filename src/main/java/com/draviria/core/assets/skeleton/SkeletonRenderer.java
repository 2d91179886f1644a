/*
 * Draws a skeleton's region attachments in draw order. For each slot, the attachment's world
 * vertices are recomputed from the slot's bone and colours, then handed to the batch as one
 * textured quad. Other attachment kinds are skipped.
 */
package com.draviria.core.assets.skeleton;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.assets.skeleton.attachments.Attachment;
import com.draviria.core.assets.skeleton.attachments.RegionAttachment;

/**
 * Draws a posed skeleton's region attachments, slot by slot in draw order, with a sprite batch.
 */
public class SkeletonRenderer {

    public void draw(SpriteBatch batch, Skeleton skeleton) {
        Array<Slot> drawOrder = skeleton.getDrawOrder();
        for (int i = 0; i < drawOrder.size; i++) {
            Slot slot = drawOrder.get(i);
            Attachment attachment = slot.getAttachment();
            // An empty slot's null attachment fails this test, so it is skipped without a null
            // check.
            if (attachment instanceof RegionAttachment) {
                RegionAttachment region = (RegionAttachment) attachment;
                // With false the colour is not premultiplied: red, green and blue are scaled by
                // 255, not by alpha.
                region.updateWorldVertices(slot, false);
                float[] vertices = region.getWorldVertices();
                batch.draw(region.getRegion().getTexture(), vertices, 0, vertices.length);
            }
        }
    }
}
