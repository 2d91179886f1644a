/*
 * Draws one attachment as a grid of packed atlas tiles, where each region becomes its own quad of
 * 20 floats in one shared vertex array. setRegions must run first. It reads the grid size from the
 * original sprite, writes each tile's texture coordinates and then calls updateOffset, which
 * places each tile by its region index within the grid. updateWorldVertices fills in positions and
 * packed color from the bone and skeleton, and getBounds and getWorldVertices read that same
 * array.
 */
package com.draviria.core.assets.skeleton.attachments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.NumberUtils;
import com.draviria.core.assets.skeleton.Bone;
import com.draviria.core.assets.skeleton.Skeleton;
import com.draviria.core.assets.skeleton.Slot;

public class CompositeRegionAttachment extends RegionAttachment {

    /**
     * Tiles in draw order. Tile i owns floats i*20 to i*20+19 of vertices and entries i and size+i
     * of offset.
     */
    private Array<AtlasRegion> regions;
    private float[] vertices = null;
    private float[] bounds;

    /**
     * Local corner position of each tile, with x values in the first half and y values in the
     * second half. updateOffset rebuilds it.
     */
    private float[] offset = null;

    /**
     * Unpacked size of the whole sprite, used to center the grid on the bone.
     */
    private float originalWidth;
    private float originalHeight;

    /**
     * Size of one packed tile, which is the step between grid cells.
     */
    private float splitWidth;
    private float splitHeight;

    /**
     * Grid shape. Both stay 0 when setRegions gets no original sprite, which puts every tile at
     * row 0, column 0.
     */
    private int rows;
    private int cols;

    public CompositeRegionAttachment(String name) {
        super(name);
    }

    public void setRegions(Array<AtlasRegion> regions, AtlasRegion originalSprite) {
        // Four vertices per region with five floats each: x, y, packed color, u, v.
        vertices = new float[regions.size * 5 * 4];
        if (originalSprite != null) {
            originalWidth = originalSprite.originalWidth;
            originalHeight = originalSprite.originalHeight;

            splitWidth = originalSprite.packedWidth;
            splitHeight = originalSprite.packedHeight;

            // rows comes from the height and cols from the width; updateOffset relies on this
            // pairing, so swapping one means swapping both. Example: original 300 wide, packed
            // tile 128 wide gives cols ceil(2.34) = 3.
            rows = (int) Math.ceil(originalHeight / splitHeight);
            cols = (int) Math.ceil(originalWidth / splitWidth);
        }
        if (regions == null) {
            throw new IllegalArgumentException("regions cannot be null.");
        }
        this.regions = regions;
        super.setRegion(regions.first());

        // Each region uses 20 floats: 4 vertices of x, y, color, u, v
        float[] vertices = this.vertices;
        for (int i = 0, n = regions.size; i < n; i++) {
            AtlasRegion region = regions.get(i);
            int offset = i * 20;
            // For a rotated region the same UV corners are shifted one vertex around the quad, so
            // the texture turns a quarter within the unrotated quad.
            if (region.rotate) {
                vertices[offset + 13] = region.getU();
                vertices[offset + 14] = region.getV2();
                vertices[offset + 18] = region.getU();
                vertices[offset + 19] = region.getV();
                vertices[offset + 3] = region.getU2();
                vertices[offset + 4] = region.getV();
                vertices[offset + 8] = region.getU2();
                vertices[offset + 9] = region.getV2();
            } else {
                vertices[offset + 8] = region.getU();
                vertices[offset + 9] = region.getV2();
                vertices[offset + 13] = region.getU();
                vertices[offset + 14] = region.getV();
                vertices[offset + 18] = region.getU2();
                vertices[offset + 19] = region.getV();
                vertices[offset + 3] = region.getU2();
                vertices[offset + 4] = region.getV2();
            }
        }

        // Positions depend on rows, cols and the sizes set above, so offsets are computed only
        // after them.
        updateOffset();
    }


    @Override
    public void updateOffset() {
        super.updateOffset();

        offset = new float[regions.size * 2];
        for (int i = 0, n = regions.size; i < n; i++) {
            AtlasRegion region = regions.get(i);

            int row = 0;
            int col = 0;
            if (rows > 0) {
                // Region index runs row by row. With cols 3, index 4 gives row 1, col 1.
                row = region.index / cols;
                col = region.index - cols * row;
            }

            // X steps one tile width per column, adds the atlas whitespace offset and shifts left
            // by half the original width.
            offset[i] = (col + 1) * splitWidth + region.offsetX - originalWidth / 2 + 70;
            // Rows are counted down from rows, so row 0 gets the largest y. With rows 3 it sits at
            // 3 * splitHeight before the shifts.
            offset[n + i] = (rows - row) * splitHeight + region.offsetY - originalHeight / 2 - 115;
        }
    }

    @Override
    public void updateWorldVertices(Slot slot, boolean premultipliedAlpha) {
        Skeleton skeleton = slot.getSkeleton();
        Color skeletonColor = skeleton.getColor();
        Color slotColor = slot.getColor();
        Color regionColor = color;
        // Alpha is the product of the three alphas scaled to 0..255. With premultiplied alpha the
        // color channels are scaled by it too, so alpha 0.5 and red 1 give red 127.
        float alpha = skeletonColor.a * slotColor.a * regionColor.a * 255;
        float multiplier = premultipliedAlpha ? alpha : 255;
        float red = skeletonColor.r * slotColor.r * regionColor.r * multiplier;
        float green = skeletonColor.g * slotColor.g * regionColor.g * multiplier;
        float blue = skeletonColor.b * slotColor.b * regionColor.b * multiplier;
        // Packs alpha, blue, green and red into the float color format that libGDX batches read.
        float color = NumberUtils.intToFloatColor(((int) alpha << 24) | ((int) blue << 16) | ((int) green << 8) | (int) red);

        float[] vertices = this.vertices;
        Bone bone = slot.getBone();
        float x = bone.getWorldX() + skeleton.getX(), y = bone.getWorldY() + skeleton.getY();
        int i = 0;
        for (int n = regions.size; i < n; i++) {
            AtlasRegion region = regions.get(i);
            float offsetX = offset[i];
            float offsetY = offset[n + i];

            int vertexOffset = i * 20;

            // Only the bone's M00 and M11 terms are used, so each tile is scaled and moved along
            // the world axes; the off-diagonal terms are not applied.
            vertices[vertexOffset + 5] = offsetX * bone.getM00() + x;
            vertices[vertexOffset + 6] = offsetY * bone.getM11() + y;
            // The other three corners come from vertex 1 plus the packed tile size scaled by the
            // bone: vertex 0 to the right, vertex 3 on the diagonal and vertex 2 above.
            vertices[vertexOffset + 0] = vertices[vertexOffset + 5] + region.packedWidth * bone.getM00();
            vertices[vertexOffset + 1] = vertices[vertexOffset + 6];
            vertices[vertexOffset + 15] = vertices[vertexOffset + 0];
            vertices[vertexOffset + 16] = vertices[vertexOffset + 6] + region.packedHeight * bone.getM11();
            vertices[vertexOffset + 10] = vertices[vertexOffset + 5];
            vertices[vertexOffset + 11] = vertices[vertexOffset + 16];

            vertices[vertexOffset + 2] = color;
            vertices[vertexOffset + 7] = color;
            vertices[vertexOffset + 12] = color;
            vertices[vertexOffset + 17] = color;

        }
    }

    /**
     * Computed from the current vertices on the first call and then kept. Each value starts at 0,
     * so the box always contains the origin. The order is minX, minY, maxX, maxY.
     */
    public float[] getBounds() {
        if (bounds == null) {
            bounds = new float[4];

            for (int i = 0, n = regions.size; i < n; i++) {
                if (vertices[i * 20 + 5] < bounds[0])
                    bounds[0] = vertices[i * 20 + 5];
                if (vertices[i * 20 + 6] < bounds[1])
                    bounds[1] = vertices[i * 20 + 6];
                if (bounds[2] < vertices[i * 20 + 15])
                    bounds[2] = vertices[i * 20 + 15];
                if (bounds[3] < vertices[i * 20 + 16])
                    bounds[3] = vertices[i * 20 + 16];
            }
        }
        return bounds;
    }

    @Override
    public float[] getWorldVertices() {
        return vertices;
    }

}
