/*
 * Static helpers that map a point from an actor's local space into stage space by walking up its
 * parent chain, and that search a rectangle of tile grid coordinates through the static
 * CoreTileActor.getTileActorAt lookup. The two single-line scanners feed both rectangle searches,
 * which visit the row at each Y bound and then the column at each X bound.
 */
package com.draviria.core.utility;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.ITileType;

import java.util.ArrayList;
import java.util.List;

public class ActorUtility {

	/**
	 * Changes the given point in place and returns that same object. For each actor from this one
	 * up to the root, the point is multiplied by the actor's scale and then shifted by its
	 * position; only scale and position are used. Example: point (2,3) under an actor at (10,0)
	 * with scale 2, whose parent is at (5,5) with scale 1, becomes (4,6), then (14,6), then
	 * (19,11).
	 */
	public static Vector2 localToStageCoordinates(Actor actor, Vector2 point) {

		if (null == actor)
			return point;

		while (actor != null) {
			point.x *= actor.getScaleX();
			point.y *= actor.getScaleY();
			point.x += actor.getX();
			point.y += actor.getY();
			actor = actor.getParent();
		}
		return point;
	}

	/**
	 * Walks row scanY from the smaller to the larger X bound, both included, so the bounds may
	 * come in either order. Coordinates with no tile actor are skipped, and an empty list is
	 * returned when nothing passes. isPathAllowed picks the test: isWalkable for the tile type, or
	 * isAvailable with the two tile counts.
	 */
	public static List<CoreTileActor> scanXForAvailableTile(
			int currentTileCountX, int currentTileCountY, int fromTileX, int toTileX,
			int scanY, boolean isPathAllowed, ITileType tileType) {

		List<CoreTileActor> tileActors = new ArrayList<CoreTileActor>();
		int minTileX = Math.min(fromTileX, toTileX);
		int maxTileX = Math.max(fromTileX, toTileX);

		for (int tileX = minTileX; tileX <= maxTileX; tileX++) {
			CoreTileActor coreTileActor = CoreTileActor.getTileActorAt(tileX,
					scanY);

			if (isPathAllowed) {
				
				if (null != coreTileActor && coreTileActor.isWalkable(tileType)) {
					tileActors.add(coreTileActor);
				}
			} else {
				
				if (null != coreTileActor
						&& coreTileActor.isAvailable(currentTileCountX,
								currentTileCountY, tileType)) {
					tileActors.add(coreTileActor);
				}
			}
		}

		return tileActors;
	}

	/**
	 * Column version of scanXForAvailableTile: at column scanX, tileY runs across both Y bounds
	 * inclusively, with the same null and test rules.
	 */
	public static List<CoreTileActor> scanYForAvailableTile(
			int currentTileCountX, int currentTileCountY, int scanX,
			int fromTileY, int toTileY, boolean isPathAllowed, ITileType tileType) {

		List<CoreTileActor> tileActors = new ArrayList<CoreTileActor>();
		int minTileY = Math.min(fromTileY, toTileY);
		int maxTileY = Math.max(fromTileY, toTileY);
		for (int tileY = minTileY; tileY <= maxTileY; tileY++) {
			CoreTileActor coreTileActor = CoreTileActor.getTileActorAt(scanX,
					tileY);

			if (isPathAllowed) {
				if (null != coreTileActor && coreTileActor.isWalkable(tileType)) {
					tileActors.add(coreTileActor);
				}
			} else {
				if (null != coreTileActor
						&& coreTileActor.isAvailable(currentTileCountX,
								currentTileCountY, tileType)) {
					tileActors.add(coreTileActor);
				}
			}

		}
		return tileActors;
	}

	/**
	 * Each corner lies on one row and one column, so a corner tile that passes appears twice. If
	 * the two Y bounds or the two X bounds are equal, that whole line is scanned twice.
	 */
	public static List<CoreTileActor> scanForAvailableTiles(
			int currentTileCountX, int currentTileCountY, int fromTileX,
			int toTileX, int fromTileY, int toTileY, boolean isPathAllowed, ITileType tileType) {

		List<CoreTileActor> coreTileActors = new ArrayList<CoreTileActor>();
		// row at fromTileY
		coreTileActors
				.addAll(ActorUtility
						.scanXForAvailableTile(currentTileCountX,
								currentTileCountY, fromTileX, toTileX,
								fromTileY, isPathAllowed, tileType));

		// row at toTileY
		coreTileActors.addAll(ActorUtility.scanXForAvailableTile(
				currentTileCountX, currentTileCountY, fromTileX, toTileX,
				toTileY, isPathAllowed, tileType));

		// column at fromTileX
		coreTileActors.addAll(ActorUtility.scanYForAvailableTile(
				currentTileCountX, currentTileCountY, fromTileX,
				fromTileY, toTileY, isPathAllowed, tileType));
		// column at toTileX
		coreTileActors.addAll(ActorUtility.scanYForAvailableTile(
				currentTileCountX, currentTileCountY, toTileX, fromTileY,
				toTileY, isPathAllowed, tileType));

		return coreTileActors;
	}

	/**
	 * A segment is scanned only when every earlier one came back empty, so the list is empty
	 * before each addAll, and get(0) is the lowest-coordinate hit of the segment just scanned.
	 * Returns null when no border tile passes.
	 */
	public static CoreTileActor scanForAvailableTile(int currentTileCountX,
			int currentTileCountY, int fromTileX, int toTileX, int fromTileY,
			int toTileY, boolean isPathAllowed, ITileType tileType) {

		// row at fromTileY
		List<CoreTileActor> coreTileActors = ActorUtility
				.scanXForAvailableTile(currentTileCountX, currentTileCountY,
						fromTileX, toTileX, fromTileY, isPathAllowed, tileType);
		if (!coreTileActors.isEmpty()) {
			return coreTileActors.get(0);
		}

		// row at toTileY
		coreTileActors.addAll(ActorUtility.scanXForAvailableTile(
				currentTileCountX, currentTileCountY, fromTileX, toTileX,
				toTileY, isPathAllowed, tileType));
		if (!coreTileActors.isEmpty()) {
			return coreTileActors.get(0);
		}

		// column at fromTileX
		coreTileActors.addAll(ActorUtility.scanYForAvailableTile(
				currentTileCountX, currentTileCountY, fromTileX,
				fromTileY, toTileY, isPathAllowed, tileType));
		if (!coreTileActors.isEmpty()) {
			return coreTileActors.get(0);
		}

		// column at toTileX
		coreTileActors.addAll(ActorUtility.scanYForAvailableTile(
				currentTileCountX, currentTileCountY, toTileX, fromTileY,
				toTileY, isPathAllowed, tileType));
		if (!coreTileActors.isEmpty()) {
			return coreTileActors.get(0);
		}
		return null;
	}

}
