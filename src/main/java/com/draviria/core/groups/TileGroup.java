/*
 * Keeps the tiles of an isometric map in an IntMap keyed by each tile's unique id; the class is
 * not an actor itself. It also holds per-tile-type maps of free tiles and lazily built maps
 * linking tiles and placeable actors. Tiles are created on demand through the TileCreator and
 * registered in the cache. Registration also updates the left-most and bottom-most tiles, which
 * the older pixel-to-tile conversions use as anchors. Hit testing turns pixel coordinates into
 * approximate iso indices and probes the 3x3 block around them.
 */
package com.draviria.core.groups;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntMap;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.ITileType;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.utility.PathFinder;
import com.draviria.core.utility.VectorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TileGroup {
	public enum TileType implements ITileType{
		DEFAULT;

		@Override
		public boolean areSimilar(ITileType otherTileType) {
			// No tile type counts as similar to DEFAULT, DEFAULT itself included.
			return false;
		}
	}
	
	public interface TileCreator {
		public CoreTileActor createTile (short i, short j, ITileType tileType);
	}

	/**
	 * Shared generator used by getRandomFreeTile.
	 */
	protected static Random random = new Random();
	
	private CoreTileActor leftMostTile;
	private CoreTileActor bottomMostTile;
	public TileCreator tileCreator;
	private IntMap<CoreTileActor> cache = null;
	private Map<ITileType, IntMap<CoreTileActor>> freeTilesMap = new HashMap<ITileType, IntMap<CoreTileActor>>();
	private Map<CoreTileActor, List<CorePlaceableActor>> dirtyTileMap;
	private Map<CorePlaceableActor, List<CoreTileActor>> dirtyTilePlaceableActorMap;
	private ITileType defaultTileType = TileType.DEFAULT;
	
	public IntMap<CoreTileActor> getCache() {
		return cache;
	}
	
	/**
	 * Empties every map and both anchors, and also resets PathFinder's failed paths.
	 */
	public void clear() {
		if(cache != null)
			cache.clear();
		
		freeTilesMap.clear();
		
		if (dirtyTileMap!= null) {
			dirtyTileMap.clear();
		}
		
		if (dirtyTilePlaceableActorMap != null) {
			dirtyTilePlaceableActorMap.clear();
		}
		leftMostTile = null;
		bottomMostTile = null;
		
		PathFinder.resetFailedPaths();
	}
	
	public void setDefaultTileType(ITileType tileType) {
		this.defaultTileType = tileType;
	}

	/**
	 * Repeated calls keep the existing cache and its tiles.
	 */
	public void initCache() {
		if(cache != null) {
			return;
		}
		cache = new IntMap<CoreTileActor>();
	}
	
	public void activate(boolean b) {
		// Writes a static flag in CoreConfig, shared by all instances rather than kept per group.
		CoreConfig.shouldDrawBaseTiles = b;
	}
	
	@Deprecated
	public CoreTileActor hitOld(float cursorX, float cursorY, boolean touchable) {
		if(leftMostTile == null || bottomMostTile == null) {
			return null;
		}
		// Counts half-tile steps from the anchors with integer division. Example with 64x32 tiles:
		// 100 px right of the left-most tile gives 100/32 = 3 steps.
		int x = (int) (cursorX - leftMostTile.getX())/(TiledAsset.getTileWidth()/2);
		int y = (int) (cursorY - bottomMostTile.getY())/(TiledAsset.getTileHeight()/2);
		int sum = bottomMostTile.isoX + bottomMostTile.isoY + y;
		int diff = leftMostTile.isoX - leftMostTile.isoY + x;
		// sum and diff stand for i+j and i-j, so halving their sum and their difference recovers i
		// and j. The truncation is absorbed by the 3x3 probe below.
		int i = (sum + diff)/2;
		int j = (sum - diff)/2;
		for (int curI = i - 1; curI <= i + 1; curI++) {
			for (int curJ = j - 1; curJ <= j + 1; curJ++) {
				CoreTileActor actor = this.getTileAt(curI, curJ);
				if (actor != null) {
					// hit gets coordinates relative to the tile, so a tile whose shape excludes
					// the point returns null and the next neighbour is tried.
					actor = actor.hit(cursorX - actor.getX(), cursorY - actor.getY(), touchable);
					if (actor != null) {
						return actor;
					}
				}
			}
		}
		return null;
	}
	
	public CoreTileActor hit(float cursorX, float cursorY, boolean touchable) {
		int tw = TiledAsset.getTileWidth();
		int th = TiledAsset.getTileHeight();
		
		// convert screen coordinates to approximate iso coordinates
		Vector2 t = VectorUtils.tmp3;
		// Example with 64x32 tiles and zero offset: cursor (64, 32) gives t = (2, 0), so tiles
		// with i from 1 to 3 and j from -1 to 1 are probed.
		t.x = (cursorX - CoreConfig.tileOffset.x)/tw + (cursorY - CoreConfig.tileOffset.y)/th;
		t.y = -(cursorX - CoreConfig.tileOffset.x)/tw + (cursorY - CoreConfig.tileOffset.y)/th;
		
		int i = Math.round(t.x);
		int j = Math.round(t.y);
		
		// Neighbours are probed because rounding can land one tile off near diamond edges; the
		// first tile whose hit accepts the point wins, scanning i, then j, upward.
		for(int curI = i - 1; curI <= i + 1; curI++) {
			for(int curJ = j - 1; curJ <= j + 1; curJ++) {
				CoreTileActor actor = this.getTileAt(curI, curJ);
				if (actor != null) {
					actor = actor.hit(cursorX - actor.getX(), cursorY - actor.getY(), touchable);
					if (actor != null) {
						return actor;
					}
				}
			}
		}
		return null;
	}

	public CoreTileActor getLeftMostTile() {
		return leftMostTile;
	}
	
	public CoreTileActor getBottomMostTile() {
		return bottomMostTile;
	}
	
	public void addActor(CoreTileActor actor) {
		// The tile is unlocked on every add, re-adds included.
		actor.unlock();
		if(cache == null) {
			this.initCache();
		}
		// A tile with the same unique id replaces the previous entry.
		cache.put(actor.getUniqueId(), actor);
		
		if (leftMostTile == null) {
			leftMostTile = actor;
			bottomMostTile = actor;
		} else {
			// Left-most means no larger isoX and no smaller isoY; bottom-most means neither
			// coordinate is larger. Ties move the anchor to the newer tile.
			if (actor.isoX <= leftMostTile.isoX&& actor.isoY >= leftMostTile.isoY) {
				leftMostTile = actor;
			}
			if (actor.isoX <= bottomMostTile.isoX&& actor.isoY <= bottomMostTile.isoY) {
				bottomMostTile = actor;
			}
		}
	}

	public CoreTileActor getTileAt(int i, int j) {
		if(cache != null)
			return cache.get(CoreConfig.getUniqueCoordinate(i, j));
		return null;
	}
	
	public CoreTileActor getTileAt(float x, float y) {
		if(leftMostTile == null || bottomMostTile == null) {
			return null;
		}
		// Same half-tile conversion as hitOld, but it returns the single computed tile without
		// probing neighbours or testing the tile's shape.
		int offSetX = (int) (x - leftMostTile.getX())/(TiledAsset.getTileWidth()/2);
		int offSetY = (int) (y - bottomMostTile.getY())/(TiledAsset.getTileHeight()/2);
		int sum = bottomMostTile.isoX + bottomMostTile.isoY + offSetY;
		int diff = leftMostTile.isoX - leftMostTile.isoY + offSetX;
		return this.getTileAt((sum + diff)/2, (sum - diff)/2);
	}
	
	public CoreTileActor getTileAt(int i, int j, boolean create) {
		return this.getTileAt(i, j, create, false, this.getDefaultTileType());
	}
	
	private ITileType getDefaultTileType() {
		return this.defaultTileType;
	}

	public CoreTileActor getTileAt(int i, int j, boolean create, boolean debug) {
		return this.getTileAt(i, j, create, debug, this.getDefaultTileType());
	}
	
	public CoreTileActor getTileAt(int i, int j, boolean create, ITileType tileType) {
		return this.getTileAt(i, j, create, false, tileType);
	}
	
	
	/**
	 * Without create, an empty slot yields null; with create, a missing tileCreator throws a
	 * RuntimeException. Indices are narrowed to short for the creator.
	 */
	public CoreTileActor getTileAt(int i, int j, boolean create, boolean debug, ITileType tileType) {
		CoreTileActor item = this.getTileAt(i, j);
		if(item == null && create) {
			if(tileCreator == null) {	
				throw new RuntimeException("tileCreator is null");
			}
			item = tileCreator.createTile((short)i, (short)j, tileType);
			this.addActor(item);
		}
		return item;
	}
	/**
	 * Removes the tile only from the cache; the anchors and free-tile maps are left as they are.
	 * Throws when a tile exists but no tileCreator is set, while an empty slot returns null
	 * without that check.
	 */
	public CoreTileActor remove(int i, int j) {
		CoreTileActor item = this.getTileAt(i, j);
		if(item != null) {
			if(tileCreator != null) {
				this.removeActor(item);
			} else {
				throw new RuntimeException("tileCreator is null");
			}
		}
		return item;
	}
	
	/**
	 * Scans free tiles of the default type in map iteration order and returns the first one the
	 * object can be placed on, or null.
	 */
	public CoreTileActor getFirstAvailableTile(CorePlaceableActor actorlikeObject) {
		List<CoreTileActor> tileList = getFreeTileList(this.getDefaultTileType());
		
		for (CoreTileActor actor : tileList) {
			if(actorlikeObject.canPlaceOn(actor)) {
				return actor;
			}
		}
		return null;
	}
	
	/**
	 * Same scan as above, testing whether a rows by columns area is available from each tile.
	 */
	public CoreTileActor getFirstAvailableTile(int rows,int columns) {
		List<CoreTileActor> tileList = getFreeTileList(this.getDefaultTileType());
		for (CoreTileActor actor : tileList) {
			if (actor.isAvailable(rows, columns)) {
				return actor;
			}
		}
		return null;
	}
	
	public CoreTileActor getRandomFreeTile() {
		return this.getRandomFreeTile(this.getDefaultTileType());
	}
	
	public CoreTileActor getRandomFreeTile(ITileType tileType) {
		List<CoreTileActor> tileList = getFreeTileList(tileType);
		// Returns null when no free tile of that type exists; otherwise each free tile is equally
		// likely.
		return getFreeTileList(tileType).size()>0?tileList.get(random.nextInt(tileList.size())):null;
	}
	
	public List<CoreTileActor> getFreeTileList() {
		return this.getFreeTileList(this.getDefaultTileType());
	}
	
	public List<CoreTileActor> getFreeTileAsArrayList(ITileType tileType) {
		List<CoreTileActor> list = new ArrayList<CoreTileActor>();
		// Expects a free map to exist for tileType, for example one made by getFreeTileMap or
		// setFreeTileMap.
		for (CoreTileActor entry : freeTilesMap.get(tileType).values()) {
			list.add(entry);
		}
		return list;
	}
	public int getFreeTileSize(ITileType tileType){
		return freeTilesMap.get(tileType).size;
	}
	/**
	 * Copies the tile references into a new list, so callers may change the list without touching
	 * the map.
	 */
	public LinkedList<CoreTileActor> getFreeTileList(ITileType tileType) {
		LinkedList<CoreTileActor> list = new LinkedList<CoreTileActor>();
		for (CoreTileActor actor : freeTilesMap.get(tileType).values()) {
			list.add(actor);
		}
		return list;
	}
	
	/**
	 * Caps the count at the number of free tiles and draws distinct random positions until enough
	 * are collected. One pass then keeps the tiles at those positions. Example: 5 free tiles and a
	 * request for 8 return all 5.
	 */
	public LinkedList<CoreTileActor> getRandomFreeTiles(ITileType tileType, int noOfTiles) {
		HashSet<Integer> random = new HashSet<Integer>();
		if(freeTilesMap.get(tileType).size < noOfTiles){
			noOfTiles = freeTilesMap.get(tileType).size;
		}
		LinkedList<CoreTileActor> list = new LinkedList<CoreTileActor>();
		
		while(random.size()<noOfTiles){
			random.add(new Random().nextInt(freeTilesMap.get(tileType).size));
		}
		int k = 0;
		for (CoreTileActor actor : freeTilesMap.get(tileType).values()) {
			if(random.contains(k)){
				list.add(actor);
			}
			k++;
		}
		return list;
	}
	
	public IntMap<CoreTileActor> getFreeTileMap() {
		return this.getFreeTileMap(this.getDefaultTileType());
	}
	
	public IntMap<CoreTileActor> getFreeTileMap(ITileType tileType) {
		// Creates and stores an empty map on first access for a type, so callers never get null
		// from here.
		IntMap<CoreTileActor> map = freeTilesMap.get(tileType);
		if(map == null){
			freeTilesMap.put(tileType, new IntMap<CoreTileActor>());
			map = freeTilesMap.get(tileType);
		}
		return map;
	}

	public void setFreeTileMap(ITileType tileType, IntMap<CoreTileActor> map) {
		this.freeTilesMap.put(tileType, map);
	}

	/**
	 * Always returns true, even when the tile was not cached or no cache exists.
	 */
	public boolean removeActor(CoreTileActor actor) {
		if(cache != null) {
			if(actor instanceof CoreTileActor) {
				cache.remove(actor.getUniqueId());
			}
		}
		return true;
	}
	
	public Map<CoreTileActor, List<CorePlaceableActor>> getDirtyTileMap() {
		// Built on first request; clear empties it but keeps the instance.
		if (dirtyTileMap == null) {
			dirtyTileMap = new HashMap<CoreTileActor, List<CorePlaceableActor>>();
		}
		return dirtyTileMap;
	}

	public Map<CorePlaceableActor, List<CoreTileActor>> getDirtyTilePlaceableActorMap() {
		if (dirtyTilePlaceableActorMap == null) {
			dirtyTilePlaceableActorMap = new HashMap<CorePlaceableActor, List<CoreTileActor>>();
		}
		return dirtyTilePlaceableActorMap;
	}
}
