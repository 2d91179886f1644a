package com.draviria.core.assets;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Which points of an image count as transparent, as sprites are hit-tested; off libGDX's natives. */
public class TransparencyDataTest {

    @Test
    public void theLastCellOfARowDoesNotMakeTheNextRowTransparent() {
        // 95 x 20 and opaque, but for the sample at (90, 0) that ends the first row of cells.
        Pixmap image = new Pixmap((Gdx2DPixmap) null) {
            public int getWidth() {
                return 95;
            }

            public int getHeight() {
                return 20;
            }

            public int getPixel(int x, int y) {
                return x == 90 && y == 0 ? 0 : 0xFF;
            }
        };
        TransparencyData data = new TransparencyData();
        data.update(image);
        assertTrue(data.isTransparent(90, 0));
        assertFalse(data.isTransparent(0, 10));
    }
}
