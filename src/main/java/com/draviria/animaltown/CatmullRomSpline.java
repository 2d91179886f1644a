package com.draviria.animaltown;

import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.List;

/**
 * A Catmull-Rom spline through control points. The first and last control points only shape the
 * curve: the path runs from the second point to the one before last.
 */
public class CatmullRomSpline {
	private final List<Vector3> controlPoints = new ArrayList<Vector3>();

	public void add(Vector3 point) {
		controlPoints.add(point);
	}

	public List<Vector3> getControlPoints() {
		return controlPoints;
	}

	/**
	 * Points on the path: numPoints per segment between two inner control points (the segment's
	 * start included), then the last inner point. Fewer than four control points give no path.
	 */
	public List<Vector3> getPath(int numPoints) {
		List<Vector3> points = new ArrayList<Vector3>();
		if (controlPoints.size() < 4 || numPoints < 1)
			return points;
		for (int i = 1; i <= controlPoints.size() - 3; i++) {
			Vector3 p0 = controlPoints.get(i - 1);
			Vector3 p1 = controlPoints.get(i);
			Vector3 p2 = controlPoints.get(i + 1);
			Vector3 p3 = controlPoints.get(i + 2);
			for (int k = 0; k < numPoints; k++) {
				float t = (float) k / numPoints;
				points.add(new Vector3(point(p0.x, p1.x, p2.x, p3.x, t), point(p0.y, p1.y, p2.y, p3.y, t),
						point(p0.z, p1.z, p2.z, p3.z, t)));
			}
		}
		points.add(new Vector3(controlPoints.get(controlPoints.size() - 2)));
		return points;
	}

	private static float point(float p0, float p1, float p2, float p3, float t) {
		float t2 = t * t;
		float t3 = t2 * t;
		return 0.5f * ((2 * p1) + (-p0 + p2) * t + (2 * p0 - 5 * p1 + 4 * p2 - p3) * t2 + (-p0 + 3 * p1 - 3 * p2 + p3) * t3);
	}
}
