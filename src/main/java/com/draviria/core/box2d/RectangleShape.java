/*
 * Builds a Box2D polygon with four vertices at the midpoints of the sides of a 2*width by 2*height
 * box, forming a diamond. The half-sizes are the tile size times the tile count, halved. It also
 * offers an ellipse containment test that uses the same half-sizes.
 */
package com.draviria.core.box2d;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.draviria.core.assets.TiledAsset;

public class RectangleShape extends PolygonShape {

	private float height,
			width;

	// Point on the ellipse edge at the given angle (degrees), shifted by the semi-axes
	private Vector2 getCoordinate(double angle) {
		int multiplier = 1;
		if (angle > 90 && angle < 270)
			multiplier = -1;
		Vector2 coord = new Vector2();
		double tanAngle = Math.tan(MathUtils.degreesToRadians * angle);
		double tmp = Math.sqrt(height * height + width * width * tanAngle
				* tanAngle);
		double xCord = multiplier * width * height / tmp;
		double yCord = multiplier * width * height * tanAngle / tmp;
		coord.x = (float) xCord + width;
		coord.y = (float) yCord + height;
		return coord;
	}

	public RectangleShape(float tiles) {

		height = TiledAsset.getTileHeight() * tiles / 2;
		width = TiledAsset.getTileWidth() * tiles / 2;
		double angle = MathUtils.radiansToDegrees * Math.atan(height / width);

		// The points run counter-clockwise: top (width, 2*height), left (0, height), bottom
		// (width, 0), right (2*width, height). With 32-pixel tiles and tiles=2 they are (32,64),
		// (0,32), (32,0), (64,32).
		Vector2 topRight = new Vector2(
				(TiledAsset.getTileWidth() * tiles / 2), height * 2);
		Vector2 topRightTopLeft = getCoordinate(180 - angle);
		Vector2 topLeft = new Vector2(0f,
				(TiledAsset.getTileHeight() * tiles / 2));

		Vector2 topLeftBottomLeft = getCoordinate(180 + angle);

		Vector2 bottomLeft = new Vector2(topLeft.x
				+ (TiledAsset.getTileWidth() * tiles / 2), 0f);

		Vector2 bottomLeftBottomRight = getCoordinate(360 - angle);

		Vector2 bottomRight = new Vector2(topRight.x
				+ (TiledAsset.getTileWidth() * tiles / 2), topRight.y
				- (TiledAsset.getTileHeight() * tiles / 2));

		Vector2 bottomRightTopRight = getCoordinate(angle);

		set(new Vector2[] { topRight, topLeft, bottomLeft, bottomRight});

	}

	/**
	 * This tests the ellipse inscribed in the same box rather than the diamond, and points on the
	 * boundary count as inside.
	 */
	public boolean isWithin(Vector2 center, float x, float y) {
		return (((x - center.x) * (x - center.x) / (width * width)) + ((y - center.y)
				* (y - center.y) / (height * height))) <= 1;
	}
}
