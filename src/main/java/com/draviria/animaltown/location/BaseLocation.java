/*
 * Keeps per-scene map state for three scenes, SHIP, ENEMY and ISLAND, as enum constants that each
 * own a tile group, object and after-object groups, a list of int[] tiles, map bounds and visible
 * edge coordinates. The static helpers reset that state across every constant:
 * initializeLocationTileGroups prepares tile groups, clearLocationItems empties placed items, and
 * disposeAllLocations wipes everything and unsets Config's current location.
 * Config.currentLocation is the shared state that decides what isCurrentLocation and getGameCenter
 * answer.
 */
package com.draviria.animaltown.location;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.draviria.animaltown.AfterObjectGroup;
import com.draviria.animaltown.Config;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.groups.ObjectGroup;
import com.draviria.core.groups.TileGroup;

public class BaseLocation {
	/**
	 * Config.currentLocation must be set first, or this throws NullPointerException. The given
	 * group is handed to the current location before the loop, so the loop then clears it as well;
	 * constants with no group get a new TileGroup, and a null argument gives the current location
	 * a fresh one.
	 */
	public static void initializeLocationTileGroups(TileGroup tileGroup) {
		Config.currentLocation.setTileGroup(tileGroup);
		
		for (Location location : Location.values()) {
			if (location.getTileGroup() == null) {
				location.setTileGroup(new TileGroup());
			} else {
				location.getTileGroup().clear();
			}
		}
	}
	
	/**
	 * Goes through the getters, so an object group that did not exist is created here; tile groups
	 * and after-object groups are left as they are.
	 */
	public static void clearLocationItems() {
		for (Location location : Location.values()) {
			location.isUserAssetPlaced = false;
			location.getObjectGroup().clear();
			location.getTiles().clear();
			location.tileGridCacheId = -1;
		}
	}
	
	/**
	 * Unlike clearLocationItems, this reads the fields directly behind null checks, so no group
	 * gets created, and it also drops the initialized flag and the current location.
	 */
	public static void disposeAllLocations() {
		for (Location location : Location.values()) {
			location.isUserAssetPlaced = false;
			location.isTileGroupInitilized = false;
			location.tileGridCacheId = -1;
			location.tiles.clear();
			if (location.objectGroup != null) {
				location.objectGroup.clear();
			}
			if (location.afterObjectGroup != null) {
				location.afterObjectGroup.clear();
			}
			if (location.tileGroup != null) {
				location.tileGroup.clear();
			}
		}
		Config.setCurrentLocation(null);
	}
	
	public enum Location {
		SHIP(0, 0),
		ENEMY(32, 44),
		ISLAND(0, 0);
		
		//Edge X co-ordinate for tileGroup
		private float minX = 0;
		private float minY = 0;
		private float maxX = 0;
		private float maxY = 0;

		/**
		 * Map bounds start at -2 to 13 on both axes; each setter also copies its value into
		 * CoreConfig, so CoreConfig holds whatever the last setter call from any constant wrote.
		 */
		private int mapStartX = -2;
		private int mapStartY = -2;
		private int mapEndX = 13;
		private int mapEndY = 13;
		
		private int totalGameWidth = 0;
		private int totalGameHeight = 0;
		
		public final Vector2 ENEMY_CENTER_TILE = new Vector2(0, 14);
		public final Vector2 SHIP_CENTER_TILE = new Vector2(-5, 5);
		public final Vector2 ISLAND_CENTER_TILE = new Vector2(-35, -18);
		
		TileGroup tileGroup;
		ObjectGroup objectGroup;
		AfterObjectGroup afterObjectGroup;
		
		private Array<int[]> tiles = new Array<int[]>();
		
		public boolean isUserAssetPlaced = false;
		
		public volatile boolean isTileGroupInitilized = false;
		
		// Groups are created lazily in their getters
		private Location() { }
		
		private int defaultOffsetX;
		private int defaultOffsetY;
		
		/**
		 * Only ENEMY gets a non-zero default offset, 32 by 44.
		 */
		Location(int x, int y) {
			defaultOffsetX = x;
			defaultOffsetY = y;
		}
		
		
		public Array<int[]> getTiles(){
			return tiles;
		}
		
		public ObjectGroup getObjectGroup() {
			if (objectGroup == null) {
				objectGroup = new ObjectGroup("OBJECT_GROUP");
			}
			return objectGroup;
		}
		
		public TileGroup getTileGroup() { return tileGroup; }
		public void setTileGroup(TileGroup tileGroup) { this.tileGroup = tileGroup; }
		
		public void setObjectGroup(ObjectGroup objectGroup) { 
			this.objectGroup = objectGroup; 
		}
		
		public AfterObjectGroup getAfterObjectGroup() {
			if (afterObjectGroup == null) {
				afterObjectGroup = new AfterObjectGroup("AFTER_OBJECT_GROUP");
			}
			return afterObjectGroup;
		}
		
		public void setAfterObjectGroup(AfterObjectGroup afterObjectGroup) {
			this.afterObjectGroup = afterObjectGroup;
		}
		
		public boolean isCurrentLocation() {
			// Enum equality is identity, and a null current location gives false.
			return this.equals(Config.currentLocation);
		}
		
		public int tileGridCacheId = -1;

		public int getMapStartX() {
			return mapStartX;
		}

		public void setMapStartX(int mapStartX) {
			this.mapStartX = mapStartX;
			CoreConfig.mapStartX = mapStartX;
		}

		public int getMapStartY() {
			return mapStartY;
		}

		public void setMapStartY(int mapStartY) {
			this.mapStartY = mapStartY;
			CoreConfig.mapStartY = mapStartY;
		}

		public int getMapEndX() {
			return mapEndX;
		}

		public void setMapEndX(int mapEndX) {
			this.mapEndX = mapEndX;
			CoreConfig.mapEndX = mapEndX;
		}

		public int getMapEndY() {
			return mapEndY;
		}

		public void setMapEndY(int mapEndY) {
			this.mapEndY = mapEndY;
			CoreConfig.mapEndY = mapEndY;
		}
		
		public void setTotalGameWidth(int totalGameWidth) {
			this.totalGameWidth = totalGameWidth;
		}
		
		public void setTotalGameHeight(int totalGameHeight) {
			this.totalGameHeight = totalGameHeight;
		}
		
		public int getTotalGameWidth() {
			return totalGameWidth;
		}
		
		public int getTotalGameHeight() {
			return totalGameHeight;
		}
		
		/**
		 * The float span is truncated: minX 10.5 and maxX 100.9 give 90.4, returned as 90.
		 */
		public int getVisibleGameWidth() {
			return (int)(maxX - minX);
		}
		
		public int getVisibleGameHeight() {
			return (int)(maxY - minY);
		}

		public float getMinX() {
			return minX;
		}

		public void setMinX(float minX) {
			this.minX = minX;
		}
		
		public float getMinY() {
			return minY;
		}

		public void setMinY(float minY) {
			this.minY = minY;
		}

		public float getMaxX() {
			return maxX;
		}

		public void setMaxX(float maxX) {
			this.maxX = maxX;
		}
		
		public float getMaxY() {
			return maxY;
		}

		public void setMaxY(float maxY) {
			this.maxY = maxY;
		}
		
		/**
		 * The answer depends on Config.currentLocation, not on this constant, so
		 * ENEMY.getGameCenter() while SHIP is current returns (-5, 5). The vector returned is the
		 * field itself, so changing it changes later results; a null current location throws
		 * NullPointerException.
		 */
		public Vector2 getGameCenter() {
			if (Config.currentLocation.equals(ENEMY)) {
				return ENEMY_CENTER_TILE;
			}
			if (Config.currentLocation.equals(SHIP)) {
				return SHIP_CENTER_TILE;
			}
			return ISLAND_CENTER_TILE;
		}
		
		public int getDefaultOffsetX(){
			return defaultOffsetX;
		}
		
		public int getDefaultOffsetY(){
			return defaultOffsetY;
		}
	}
}
