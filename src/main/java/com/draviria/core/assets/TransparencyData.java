/*
 * Records per-image alpha data for hit testing. update first scans a Pixmap for the bounding box
 * of non-transparent pixels, then samples every tenth pixel in both directions inside that box and
 * sets a bit for each transparent sample. Point queries treat anything outside the box as
 * transparent and read the bit of the sampling cell for points inside it. The box fields start at
 * sentinel values (-1 and Short.MAX_VALUE), which isPrepared uses to tell whether update has run.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;

import java.io.Serializable;
import java.util.BitSet;

public class TransparencyData implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Sampling step for the inner grid: all points inside one 10 by 10 cell share a single bit.
     */
    private static int ALPHA_INFO_SCAN_DELTA = 10;
    /**
     * Step 1 makes the boundary scan test every pixel.
     */
    private static int OUTER_SCAN_DELTA = 1;

    /**
     * Inclusive box bounds, stored as short and starting at sentinels until update replaces them.
     */
    public short leftNonTransparentX = -1;
    public short rightNonTransparentX = Short.MAX_VALUE;
    public short topNonTransparentY = -1;
    public short bottomNonTransparentY = Short.MAX_VALUE;
    /**
     * Created only when the check is enabled; a set bit means the sample at that cell's origin was
     * transparent.
     */
    private BitSet alphaInfo;
    private int width = 0;
    /**
     * Reused for every index calculation and overwritten by getScaledCoordinates.
     */
    private Vector2 tempVector = new Vector2();

    public TransparencyData(boolean performAlphaTransparentCheck) {
        if (performAlphaTransparentCheck) {
            alphaInfo = new BitSet();
        }
    }

    public TransparencyData() {
        this(true);
    }

    /**
     * After update no bound keeps its sentinel, because each scan has a fallback, so this turns
     * true.
     */
    public boolean isPrepared() {
        return !((leftNonTransparentX == -1) && (rightNonTransparentX == Short.MAX_VALUE)
                && (topNonTransparentY == -1) && (bottomNonTransparentY == Short.MAX_VALUE));
    }

    public void update(Pixmap pixmap) {
        width = pixmap.getWidth();
        updateBoundaries(pixmap);
        updateInner(pixmap);
        AssetLogger.debug("Transparency Data Calculation done..");
    }

    /**
     * Tests the lowest byte, which is alpha in the RGBA8888 value returned by Pixmap.getPixel.
     */
    private boolean isTransparent(int x, int y, Pixmap pixmap) {
        int i = pixmap.getPixel(x, y);
        return (i >> 0 & 0xFF) == 0;
    }

    /**
     * isFlipped is not used, and before update every point reports as opaque.
     */
    public boolean isTransparent(int x, int y, boolean isFlipped) {
        if (isPrepared()) {
            return isTransparent(x, y);
        }
        return false;
    }

    public boolean isTransparent(int x, int y) {
        // outside boundaries
        if (y < topNonTransparentY || y > bottomNonTransparentY || x < leftNonTransparentX || x > rightNonTransparentX) {
            return true;
        }

        // The answer inside the box is that of the cell's top-left sample, not of the exact pixel.
        int index = getIndex(tempVector.set(x, y));
        return alphaInfo.get(index);
    }

    private int getIndex(Vector2 p) {
        p = getScaledCoordinates(p);
        // Row width rounds the box width up to whole sampling cells, e.g. a box 95 wide with
        // step 10 gives 10 per row, so every cell of a row has its own index.
        return (int) (p.x + (p.y * ((rightNonTransparentX - leftNonTransparentX + ALPHA_INFO_SCAN_DELTA) / ALPHA_INFO_SCAN_DELTA)));
    }

    /**
     * Samples fall on the cell origins measured from the box's top-left corner, matching the cells
     * getIndex maps points into.
     */
    private void updateInner(Pixmap pixmap) {
        for (int x = leftNonTransparentX; x <= rightNonTransparentX; x += ALPHA_INFO_SCAN_DELTA) {
            for (int y = topNonTransparentY; y <= bottomNonTransparentY; y += ALPHA_INFO_SCAN_DELTA) {
                if (isTransparent(x, y, pixmap)) {
                    int index = getIndex(tempVector.set(x, y));
                    alphaInfo.set(index);
                }
            }
        }
    }

    /**
     * Example: left bound 20 and x 47 give (47 - 20) / 10 = 2, the third column.
     */
    private Vector2 getScaledCoordinates(Vector2 p) {
        int scaledX = (int) ((p.x - leftNonTransparentX) / ALPHA_INFO_SCAN_DELTA);
        int scaledY = (int) ((p.y - topNonTransparentY) / ALPHA_INFO_SCAN_DELTA);
        p.set(scaledX, scaledY);
        return p;
    }

    /**
     * Top and bottom are found over full rows first; left and right then scan only rows between
     * them. A fully transparent image ends up with the box covering the whole pixmap.
     */
    private void updateBoundaries(Pixmap pixmap) {
        int width = pixmap.getWidth();
        int height = pixmap.getHeight();

        // from top
        for (int y = 0; y < height; y += OUTER_SCAN_DELTA) {
            for (int x = 0; x < width; x += OUTER_SCAN_DELTA) {
                if (!isTransparent(x, y, pixmap)) {
                    topNonTransparentY = (short) y;
                    break;
                }
            }
            if (topNonTransparentY != -1) {
                break;
            }
        }

        if (topNonTransparentY == -1) {
            topNonTransparentY = 0;
        }

        // from bottom
        for (int y = height - 1; y >= 0; y -= OUTER_SCAN_DELTA) {
            for (int x = 0; x < width; x += OUTER_SCAN_DELTA) {
                if (!isTransparent(x, y, pixmap)) {
                    bottomNonTransparentY = (short) y;
                    break;
                }
            }
            if (bottomNonTransparentY != Short.MAX_VALUE) {
                break;
            }
        }

        if (bottomNonTransparentY == Short.MAX_VALUE) {
            bottomNonTransparentY = (short) (height - 1);
        }

        // from left
        for (int x = 0; x < width; x += OUTER_SCAN_DELTA) {
            for (int y = topNonTransparentY; y <= bottomNonTransparentY; y += OUTER_SCAN_DELTA) {
                if (!isTransparent(x, y, pixmap)) {
                    leftNonTransparentX = (short) x;
                    break;
                }
            }
            if (leftNonTransparentX != -1) {
                break;
            }
        }

        if (leftNonTransparentX == -1) {
            leftNonTransparentX = 0;
        }

        // from right
        for (int x = width - 1; x >= 0; x -= OUTER_SCAN_DELTA) {
            for (int y = topNonTransparentY; y <= bottomNonTransparentY; y += OUTER_SCAN_DELTA) {
                if (!isTransparent(x, y, pixmap)) {
                    rightNonTransparentX = (short) x;
                    break;
                }
            }
            if (rightNonTransparentX != Short.MAX_VALUE) {
                break;
            }
        }

        if (rightNonTransparentX == Short.MAX_VALUE) {
            rightNonTransparentX = (short) (width - 1);
        }

    }

    /**
     * Pixel width of the last pixmap passed to update; 0 before that.
     */
    public int getOriginalWidth() {
        return width;
    }

}
