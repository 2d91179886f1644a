package com.draviria.core.assets.skeleton;

import com.badlogic.gdx.utils.Array;
import com.draviria.core.assets.skeleton.attachments.Attachment;
import com.draviria.core.assets.skeleton.attachments.BoundingBoxAttachment;

/**
 * The world polygons of a posed skeleton's bounding box attachments, for hit tests.
 */
public class SkeletonBounds {

    private final Array<BoundingBoxAttachment> boundingBoxes = new Array<BoundingBoxAttachment>();
    private final Array<float[]> polygons = new Array<float[]>();
    private float minX, minY, maxX, maxY;

    /**
     * Collects the polygons of the slots that show a bounding box now; with updateAabb also their
     * enclosing rectangle, which then rules points in or out before the polygon test.
     */
    public void update(Skeleton skeleton, boolean updateAabb) {
        boundingBoxes.clear();
        polygons.clear();
        Array<Slot> slots = skeleton.getSlots();
        for (int i = 0; i < slots.size; i++) {
            Slot slot = slots.get(i);
            Attachment attachment = slot.getAttachment();
            if (attachment instanceof BoundingBoxAttachment) {
                BoundingBoxAttachment box = (BoundingBoxAttachment) attachment;
                if (box.getVertices() == null) {
                    continue;
                }
                float[] polygon = new float[box.getVertices().length];
                box.computeWorldVertices(skeleton.getX(), skeleton.getY(), slot.getBone(), polygon);
                boundingBoxes.add(box);
                polygons.add(polygon);
            }
        }
        if (updateAabb) {
            minX = minY = Float.MAX_VALUE;
            maxX = maxY = -Float.MAX_VALUE;
            for (float[] polygon : polygons) {
                for (int i = 0; i < polygon.length; i += 2) {
                    minX = Math.min(minX, polygon[i]);
                    maxX = Math.max(maxX, polygon[i]);
                    minY = Math.min(minY, polygon[i + 1]);
                    maxY = Math.max(maxY, polygon[i + 1]);
                }
            }
        } else {
            minX = minY = -Float.MAX_VALUE;
            maxX = maxY = Float.MAX_VALUE;
        }
    }

    /** The first bounding box whose polygon contains the point, or null. */
    public BoundingBoxAttachment containsPoint(float x, float y) {
        if (x < minX || x > maxX || y < minY || y > maxY) {
            return null;
        }
        for (int i = 0; i < polygons.size; i++) {
            if (contains(polygons.get(i), x, y)) {
                return boundingBoxes.get(i);
            }
        }
        return null;
    }

    /** Even-odd test: a ray from the point crosses the polygon's edges an odd number of times. */
    private static boolean contains(float[] polygon, float x, float y) {
        boolean inside = false;
        int n = polygon.length;
        for (int i = 0, j = n - 2; i < n; j = i, i += 2) {
            float yi = polygon[i + 1], yj = polygon[j + 1];
            if ((yi > y) != (yj > y)) {
                float xCross = polygon[i] + (y - yi) / (yj - yi) * (polygon[j] - polygon[i]);
                if (x < xCross) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }
}
