/*
 * Builds a Box2D polygon that approximates an ellipse filling a box a given number of tiles
 * across, and offers a point-in-ellipse test. The constructor sets the semi-axes before it calls
 * getCoordinate, because getCoordinate reads them to place the four diagonal vertices between the
 * four axis-end vertices.
 */
package com.draviria.core.box2d;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.draviria.core.assets.TiledAsset;

public class EllipseShape extends PolygonShape {

	/**
	 * These are the semi-axes. The ellipse centre sits at (width, height), so the shape spans
	 * 0..2*width by 0..2*height.
	 */
	private float height,
			width;

	// Point on the ellipse edge at the given angle (degrees), shifted by the semi-axes
	private Vector2 getCoordinate(double angle) {
		// tan alone cannot tell opposite quadrants apart, so angles between 90 and 270 are moved
		// to the negative-x side. Example: with width=height=32 and angle 45, tmp is about 45.25,
		// giving about (22.6, 22.6) before the shift and (54.6, 54.6) after it.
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

	public EllipseShape(float tiles) {

		height = TiledAsset.getTileHeight() * tiles / 2;
		width = TiledAsset.getTileWidth() * tiles / 2;
		// This is the angle of the box diagonal, strictly between 0 and 90 for positive sizes, so
		// no angle passed to getCoordinate hits tan's poles.
		double angle = MathUtils.radiansToDegrees * Math.atan(height / width);

		// The vertices run counter-clockwise: top, upper-left, left, lower-left, bottom,
		// lower-right, right, upper-right.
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

		set(new Vector2[] { topRight, topRightTopLeft, topLeft,
				topLeftBottomLeft, bottomLeft, bottomLeftBottomRight,
				bottomRight, bottomRightTopRight });

	}

	/**
	 * Points on the boundary count as inside. Example: center (0,0), width 32, height 16 and point
	 * (16,8) give 0.25+0.25=0.5.
	 */
	public boolean isWithin(Vector2 center, float x, float y) {
		return (((x - center.x) * (x - center.x) / (width * width)) + ((y - center.y)
				* (y - center.y) / (height * height))) <= 1;
	}
}
