package com.draviria.core.stages;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A SpriteBatch that can also draw a region onto any four-cornered shape.
 */
public class CustomSpriteBatch extends SpriteBatch {

	private final float[] vertices = new float[20];

	/**
	 * Draws the region onto the quad whose corners are given as x, y pairs in the order
	 * bottom-left, top-left, top-right, bottom-right, tinted with the batch's color.
	 */
	public void draw(TextureRegion region, float[] corners) {
		float color = getColor().toFloatBits();
		float u = region.getU(), v = region.getV(), u2 = region.getU2(), v2 = region.getV2();
		float[] uv = { u, v2, u, v, u2, v, u2, v2 };
		for (int corner = 0; corner < 4; corner++) {
			int i = corner * 5;
			vertices[i] = corners[corner * 2];
			vertices[i + 1] = corners[corner * 2 + 1];
			vertices[i + 2] = color;
			vertices[i + 3] = uv[corner * 2];
			vertices[i + 4] = uv[corner * 2 + 1];
		}
		draw(region.getTexture(), vertices, 0, vertices.length);
	}
}
