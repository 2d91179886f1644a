package com.draviria.core.assets.skeleton.attachments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.NumberUtils;
import com.draviria.core.assets.skeleton.Bone;
import com.draviria.core.assets.skeleton.Skeleton;
import com.draviria.core.assets.skeleton.Slot;

/**
 * An atlas region drawn as a quad placed, rotated and sized relative to its bone.
 * <p>
 * The world vertices are four corners of x, y, color, u, v, in the order bottom-right,
 * bottom-left, top-left, top-right (before rotation), so floats 5,6 and 15,16 are opposite corners.
 */
public class RegionAttachment extends Attachment {

    private static final int BR = 0, BL = 1, TL = 2, TR = 3;

    private TextureRegion region;
    private float x, y, scaleX = 1, scaleY = 1, rotation, width, height;
    protected final Color color = new Color(1, 1, 1, 1);
    private final float[] vertices = new float[20];
    private final float[] offset = new float[8];

    public RegionAttachment(String name) {
        super(name);
    }

    /** Takes the region's texture coordinates; a region packed rotated is turned back. */
    public void setRegion(TextureRegion region) {
        this.region = region;
        float[] vertices = this.vertices;
        boolean rotated = region instanceof AtlasRegion && ((AtlasRegion) region).rotate;
        if (rotated) {
            setUV(vertices, BR, region.getU2(), region.getV());
            setUV(vertices, BL, region.getU2(), region.getV2());
            setUV(vertices, TL, region.getU(), region.getV2());
            setUV(vertices, TR, region.getU(), region.getV());
        } else {
            setUV(vertices, BR, region.getU2(), region.getV2());
            setUV(vertices, BL, region.getU(), region.getV2());
            setUV(vertices, TL, region.getU(), region.getV());
            setUV(vertices, TR, region.getU2(), region.getV());
        }
    }

    private static void setUV(float[] vertices, int corner, float u, float v) {
        vertices[corner * 5 + 3] = u;
        vertices[corner * 5 + 4] = v;
    }

    /** Where the region sits on its bone: centre, rotation in degrees, scale and size. */
    public void setPlacement(float x, float y, float rotation, float scaleX, float scaleY, float width, float height) {
        this.x = x;
        this.y = y;
        this.rotation = rotation;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.width = width;
        this.height = height;
    }

    public TextureRegion getRegion() {
        return region;
    }

    /**
     * Computes the corners relative to the bone from the attachment's size, scale, rotation and
     * position; whitespace an atlas trimmed from the region is kept out of the quad.
     */
    public void updateOffset() {
        float width = this.width * scaleX;
        float height = this.height * scaleY;
        float localX = -width / 2;
        float localY = -height / 2;
        float localX2 = width / 2;
        float localY2 = height / 2;
        if (region instanceof AtlasRegion) {
            AtlasRegion atlasRegion = (AtlasRegion) region;
            float regionScaleX = atlasRegion.originalWidth == 0 ? 1 : width / atlasRegion.originalWidth;
            float regionScaleY = atlasRegion.originalHeight == 0 ? 1 : height / atlasRegion.originalHeight;
            localX += atlasRegion.offsetX * regionScaleX;
            localY += atlasRegion.offsetY * regionScaleY;
            localX2 = localX + atlasRegion.packedWidth * regionScaleX;
            localY2 = localY + atlasRegion.packedHeight * regionScaleY;
        }
        float cos = MathUtils.cosDeg(rotation);
        float sin = MathUtils.sinDeg(rotation);
        setOffset(BR, localX2, localY, cos, sin);
        setOffset(BL, localX, localY, cos, sin);
        setOffset(TL, localX, localY2, cos, sin);
        setOffset(TR, localX2, localY2, cos, sin);
    }

    private void setOffset(int corner, float localX, float localY, float cos, float sin) {
        offset[corner * 2] = localX * cos - localY * sin + x;
        offset[corner * 2 + 1] = localX * sin + localY * cos + y;
    }

    /**
     * Places the corners in world space through the slot's bone, at the skeleton's position, and
     * tints them with the skeleton, slot and attachment colours.
     */
    public void updateWorldVertices(Slot slot, boolean premultipliedAlpha) {
        Skeleton skeleton = slot.getSkeleton();
        Color skeletonColor = skeleton.getColor();
        Color slotColor = slot.getColor();
        float alpha = skeletonColor.a * slotColor.a * color.a * 255;
        float multiplier = premultipliedAlpha ? alpha : 255;
        float red = skeletonColor.r * slotColor.r * color.r * multiplier;
        float green = skeletonColor.g * slotColor.g * color.g * multiplier;
        float blue = skeletonColor.b * slotColor.b * color.b * multiplier;
        float packedColor = NumberUtils.intToFloatColor(((int) alpha << 24) | ((int) blue << 16) | ((int) green << 8) | (int) red);

        Bone bone = slot.getBone();
        float x = bone.getWorldX() + skeleton.getX();
        float y = bone.getWorldY() + skeleton.getY();
        for (int corner = 0; corner < 4; corner++) {
            float ox = offset[corner * 2];
            float oy = offset[corner * 2 + 1];
            vertices[corner * 5] = ox * bone.getM00() + oy * bone.getM01() + x;
            vertices[corner * 5 + 1] = ox * bone.getM10() + oy * bone.getM11() + y;
            vertices[corner * 5 + 2] = packedColor;
        }
    }

    public float[] getWorldVertices() {
        return vertices;
    }
}
