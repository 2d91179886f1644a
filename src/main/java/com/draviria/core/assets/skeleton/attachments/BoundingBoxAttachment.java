package com.draviria.core.assets.skeleton.attachments;

import com.draviria.core.assets.skeleton.Bone;

/**
 * A polygon (x,y pairs relative to its bone) used for hit tests, not drawn.
 */
public class BoundingBoxAttachment extends Attachment {

    private float[] vertices;

    public BoundingBoxAttachment(String name) {
        super(name);
    }

    public float[] getVertices() {
        return vertices;
    }

    public void setVertices(float[] vertices) {
        this.vertices = vertices;
    }

    /** Writes the polygon's points through the bone's world transform, offset by (x, y). */
    public void computeWorldVertices(float x, float y, Bone bone, float[] worldVertices) {
        x += bone.getWorldX();
        y += bone.getWorldY();
        for (int i = 0; i < vertices.length; i += 2) {
            float px = vertices[i], py = vertices[i + 1];
            worldVertices[i] = px * bone.getM00() + py * bone.getM01() + x;
            worldVertices[i + 1] = px * bone.getM10() + py * bone.getM11() + y;
        }
    }
}
