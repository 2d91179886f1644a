package com.draviria.core.actors;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntMap;
import com.draviria.core.assets.ISpriteCacheAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.groups.TileGroup;
import com.draviria.core.utility.PathFinder;
import com.draviria.core.utility.Utility;

import java.util.Random;

/**
 * Base for one map tile, placed by integer iso coordinates. Equality and hash use only isoX and
 * isoY, so two instances at the same coordinates are interchangeable as map keys.
 */
public abstract class CoreTileActor implements ISpriteCacheAsset {

	/**
	 * Rectangular block of tiles, given by its start corner and its dimensions.
	 */
	public static class TileBlock {
		public int startX;
		public int startY;
		public int width;
		public int height;

		public TileBlock(int startX, int startY, int width, int height) {
			this.startX = startX;
			this.startY = startY;
			this.width = width;
			this.height = height;
		}

		public boolean contains(int x, int y) {
			return (x >= startX && y >= startY && x < startX + width && y < startY + height);
		}

	}

	public static Random	random			= new Random();
	/** Tile x coordinates in map */
	public short			isoX			= 0;
	/** Tile y coordinates in map */
	public short			isoY			= 0;
	protected float			x;
	protected float			y;

	/** Uniquely identifies tile using tile map dimension. */
	protected int			uniqueId		= 0;

	/**
	 * Actor placed on the tile. <code>null</code> means tile is empty.
	 */
	public CorePlaceableActor	placedActor	= null;

	private ITileType			tileType		= TileGroup.TileType.DEFAULT;
	private boolean				isTileDirty		= false;
	Vector2						center;

	private PathFinder.PathFinderData	pathFinderData;
	private boolean				isWalkable		= true;
	private TileBlock			tilesBlock;

	private boolean				lockForWalking;

	public CoreTileActor(short isoX, short isoY, ITileType tileType) {
		this.isoX = isoX;
		this.isoY = isoY;
		this.tileType = tileType;
		uniqueId = CoreConfig.getUniqueCoordinate(isoX, isoY);
	}

	public CoreTileActor(short isoX, short isoY) {
		this(isoX, isoY, TileGroup.TileType.DEFAULT);
	}

	public CorePlaceableActor getPlaceableActor() {
		return placedActor;
	}

	public int getUniqueId() {
		return uniqueId;
	}

	public static Vector2 getMapCoordsFromIsoCoords(int isoX, int isoY, Vector2 vector) {
		int tileW = TiledAsset.getTileWidth();
		int tileH = TiledAsset.getTileHeight();
		int halfTileW = tileW / 2;
		int halfTileH = tileH / 2;

		// Calculate the pixel coordinates of the tile
		float x = 0, y = 0;
		// Standard diamond projection. With 64x32 tiles and zero offset, iso (3,1) maps to x =
		// 32*(3-1) = 64, y = 16*(3+1) = 64.
		x = halfTileW * (isoX - isoY) + CoreConfig.tileOffset.x;
		y = halfTileH * (isoX + isoY) + CoreConfig.tileOffset.y;
		return vector.set(x, y);
	}

	/**
	 * Check if given Tile is within given radius. <code>0</code> means tile is at same position, <code>1</code> means 9 tiles centered at tile.
	 */
	public boolean isWithin(CoreTileActor tile, int radius) {
		// Square (Chebyshev) test, not circular: radius 1 accepts all 8 neighbours including
		// diagonals.
		if (isoX >= (tile.isoX - radius) && isoX <= (tile.isoX + radius) && isoY <= (tile.isoY + radius) && isoY >= (tile.isoY - radius)) {
			return true;
		}
		return false;
	}

	/**
	 * Calculate angle between two tiles.
	 * 
	 * @param toTile
	 * @return angle in degrees
	 */
	public double getAngle(CoreTileActor toTile) {
		double angle = Math.atan2(toTile.getY() - getY(), toTile.getX() - getX());
		angle *= MathUtils.radiansToDegrees;
		// atan2 returns -180..180 degrees; folding negatives gives 0..360, e.g. -90 becomes 270.
		angle = angle < 0 ? 360 + angle : angle;
		return angle;
	}

	public double getAngleFromTile(CoreTileActor fromTile) {

		// Vertical cases are handled first because atan would divide by zero when x is equal.
		// Equal positions fall into the first branch and yield 90.
		if ((getX() - fromTile.getX()) == 0 && (getY() - fromTile.getY()) >= 0) {
			return 90;
		} else if ((getX() - fromTile.getX()) == 0 && (getY() - fromTile.getY()) < 0) {
			return 270;
		} else {
			double angle = Math.atan((getY() - fromTile.getY()) / (getX() - fromTile.getX()));
			angle *= MathUtils.radiansToDegrees;
			if ((getY() - fromTile.getY()) > 0 && (getX() - fromTile.getX()) > 0) {
				return angle;
			} else if ((getY() - fromTile.getY()) > 0 && (getX() - fromTile.getX()) < 0) {
				return angle + 180;
			} else if ((getY() - fromTile.getY()) < 0 && (getX() - fromTile.getX()) < 0) {
				return angle + 180;
			} else {
				// Reached for dy <= 0 with dx > 0, where atan is negative or zero; adding 360 puts
				// a zero-dy, positive-dx result at 360 rather than 0.
				return angle + 360;
			}
		}
	}

	/**
	 * Calculate angle between this tile and the center of the given actor.
	 * 
	 * @param pActor
	 * @return angle in degrees
	 */
	public double getAngle(CorePlaceableActor pActor) {
		// Integer division of the footprint size halves before adding, so odd tile sizes lose half
		// a pixel.
		double angle = Math.atan2(pActor.getY() + ((pActor.getTilesY() * TiledAsset.getTileHeight()) / 2) - getY(),
				pActor.getX() + ((pActor.getTilesX() * TiledAsset.getTileWidth()) / 2) - getX());
		angle *= MathUtils.radiansToDegrees;
		angle = angle < 0 ? 360 + angle : angle;
		return angle;
	}

	/**
	 * This tile is occupied from now.
	 */
	public void lock(CorePlaceableActor actor) {
		// Call from any game tile group as free tiles are common across them.
		IntMap<CoreTileActor> tilesCache = getParentTileGroup().getFreeTileMap(tileType);
		// Free tiles are kept per tile type; removing here keeps the free map in step with
		// placedActor being set.
		if (tilesCache.containsKey(getUniqueId())) {
			tilesCache.remove(getUniqueId());
		}

		placedActor = actor;

		checkWalkable();

		// Walkability has just changed, so cached failed path searches may no longer hold.
		PathFinder.resetFailedPaths();
	}

	protected TileGroup getParentTileGroup() {
		//Call from any game tile group as free tiles are common across them.
		return Utility.getMainGame().getFluidStage().baseTileGroup;
	}

	public void unlock() {
		//Call from any game tile group as free tiles are common across them.
		IntMap<CoreTileActor> tilesCache = getParentTileGroup().getFreeTileMap(tileType);

		if (!tilesCache.containsKey(getUniqueId())) {
			tilesCache.put(getUniqueId(), this);
		}

		placedActor = null;

		checkWalkable();

		PathFinder.resetFailedPaths();
	}

	/** Checks whole block area if its available */
	public boolean isAvailable(CorePlaceableActor exceptionActor, int tilesX, int tilesY, ITileType tileType) {

		if (!checkPreConditionforAvailability(tilesX, tilesY, tileType)) {
			return false;
		}
		/*
		 * In case number of tiles x and y are 1, just return if placed actor is null or the exception actor.
		 */
		if (tilesX == 1 && tilesY == 1) {
			// A single-tile check skips the neighbour walk; exceptionActor lets an actor re-test
			// its own current spot.
			return (placedActor == null) || (placedActor != null && placedActor == exceptionActor);
		}

		CoreTileActor xTile = this;
		for (int x = 0; x < tilesX; ++x) {
			// Null means the footprint runs off the map, which counts as unavailable.
			if (xTile == null) {
				return false;
			}

			CoreTileActor yTile = xTile;
			for (int y = 0; y < tilesY; ++y) {
				if (yTile == null) {
					return false;
				}

				// With a null exceptionActor any occupant blocks the tile.
				if (yTile.placedActor != null && (exceptionActor == null || !(yTile.placedActor == exceptionActor))) {
					return false;
				}
				yTile = yTile.getNextTileActorOnYAxis();
			}
			xTile = xTile.getNextTileActorOnXAxis();
		}
		return true;
	}

	/** Checks whole block area if its free */
	public boolean isAvailable(int tilesX, int tilesY, ITileType tileType) {
		return isAvailable(null, tilesX, tilesY, tileType);
	}

	/** Checks whole block area if its free */
	public boolean isAvailable(CorePlaceableActor exceptionActor) {
		// Uses this tile's type, not the actor's, when checking the actor's footprint.
		return isAvailable(exceptionActor, exceptionActor.getTilesX(), exceptionActor.getTilesY(), tileType);
	}

	/** Checks whole block area if its free */
	public boolean isAvailable(int tilesX, int tilesY) {
		return isAvailable(null, tilesX, tilesY, tileType);
	}

	public void move(CorePlaceableActor pActor) {
		pActor.setX(this.getX() + pActor.getXOffset());
		pActor.setY(this.getY() + pActor.getYOffset());
	}

	public Vector2 getPosition(CorePlaceableActor pActor, Vector2 position) {
		// Centres the actor horizontally over the tile; y is left at the tile's bottom.
		return position.set(getX() - (pActor.getWidth() / 2 - getWidth() / 2), getY());
	}

	public CoreTileActor getPrevTileActorOnXAxis(int numOfTiles) {
		return getNextTile(-numOfTiles, 0);
	}

	public CoreTileActor getPrevTileActorOnXAxis() {
		return getPrevTileActorOnXAxis(1);
	}

	public CoreTileActor getNextTileActorOnXAxis(int numOfTiles) {
		return getNextTile(numOfTiles, 0);
	}

	public CoreTileActor getNextTileActorOnXAxis() {
		return getNextTileActorOnXAxis(1);
	}

	public CoreTileActor getPrevTileActorOnYAxis(int numOfTiles) {
		return getNextTile(0, -numOfTiles);
	}

	public CoreTileActor getPrevTileActorOnYAxis() {
		return getPrevTileActorOnYAxis(1);
	}

	public CoreTileActor getNextTileActorOnYAxis(int numOfTiles) {
		return getNextTile(0, numOfTiles);
	}

	public CoreTileActor getNextTileActorOnYAxis() {
		return getNextTileActorOnYAxis(1);
	}

	public CoreTileActor getNextTile(int deltaIsoX, int deltaIsoY) {
		TileGroup tileGroup = Utility.getMainGame().getFluidStage().baseTileGroup;
		return tileGroup.getTileAt(this.isoX + deltaIsoX, this.isoY + deltaIsoY);
	}

	/** Update isWalkable according to the placed actor */
	protected void checkWalkable() {
		// The tile stays walkable under a non-walkable actor when it lies within the walk area
		// counted from the actor's primary tile on either axis, since the test uses OR.
		isWalkable = (placedActor == null || (placedActor != null && (placedActor.isWalkable() || // Actor is walkable
				(placedActor.getBasePrimaryTile() != null && // OR the tile is inside its walk area.
				(isoX < placedActor.getBasePrimaryTile().isoX + placedActor.getWalkTilesX() || isoY < placedActor.getBasePrimaryTile().isoY
						+ placedActor.getWalkTilesY())))));
	}

	/** True if tile or its actor is walkable */
	public boolean isWalkable() {
		return isWalkable;
	}

	/** True if tile or its actor is walkable */
	public boolean isWalkable(CorePlaceableActor actionActor) {
		return isWalkable();
	}

	public boolean isWalkable(ITileType tileType) {
		if (!this.tileType.equals(tileType)) {
			return false;
		}
		return isWalkable();
	}

	public boolean place(CorePlaceableActor actor) {

		// There are some checks needed if tile is the map end, and actor dimension greater than one.
		if (isoX == CoreConfig.mapEndX && !actor.isPlaceableOutSideBaseArea() && actor.getTilesX() > 1) {
			CoreTileActor prevTileActor = this.getPrevTileActorOnXAxis(actor.getTilesX() - 1);
			if (prevTileActor != null) {
				// Replace current tile with one before.
				return prevTileActor.place(actor);
			} else {
				return false;
			}
		} else if (isoY == CoreConfig.mapEndY && !actor.isPlaceableOutSideBaseArea() && actor.getTilesY() > 1) {
			CoreTileActor prevTileActor = this.getPrevTileActorOnYAxis(actor.getTilesY() - 1);
			if (prevTileActor != null) {
				// Replace current tile with one before.
				return prevTileActor.place(actor);
			} else {
				return false;
			}
		}

		if (actor.tileLockable()) {
			// Old base tiles are cleared before new ones are locked so the actor's base tile list
			// holds only the new footprint.
			actor.clearBaseTiles();
			lockAllTiles(actor);
		}
		// The primary tile is updated even for actors that do not lock tiles.
		actor.modifyBasePrimaryTile(this);
		move(actor);
		return true;
	}

	/**
	 * Used for locking all tiles being taken up by a placeable actor.
	 * 
	 * @param actor
	 */
	public void lockAllTiles(CorePlaceableActor actor) {

		// Assumes the footprint is on the map; a null neighbour here throws, so callers are
		// expected to check availability first.
		CoreTileActor xTile = this;
		for (int x = 0; x < actor.getTilesX(); ++x) {
			CoreTileActor yTile = xTile;
			for (int y = 0; y < actor.getTilesY(); ++y) {
				yTile.lock(actor);
				actor.getAllBaseTiles().add(yTile);
				yTile = yTile.getNextTileActorOnYAxis();
			}
			xTile = xTile.getNextTileActorOnXAxis();
		}
	}

	@Override
	public String toString() {
		return "[Tile :: isoX:" + isoX + ", isoY:" + isoY + "] " + super.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + isoX;
		result = prime * result + isoY;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof CoreTileActor)) {
			return false;
		}
		CoreTileActor other = (CoreTileActor) obj;
		if (isoX != other.isoX) {
			return false;
		}
		if (isoY != other.isoY) {
			return false;
		}
		return true;
	}

	public ITileType getTileType() {
		return tileType;
	}

	public boolean isTileDirty() {
		return isTileDirty;
	}

	public void setTileDirty(boolean isTileDirty) {
		this.isTileDirty = isTileDirty;
	}

	public float distanceFrom(CoreTileActor tile) {
		float dx = tile.isoX - isoX;
		float dy = tile.isoY - isoY;
		return (float) Math.sqrt((dx * dx) + (dy * dy));
	}

	public float squareDistanceFrom(CoreTileActor tile) {
		float dx = tile.isoX - isoX;
		float dy = tile.isoY - isoY;
		return (dx * dx) + (dy * dy);
	}

	public int getZOrder() {
		// Draw order follows the iso diagonal; tiles with a larger isoX + isoY sum sort later.
		return isoX + isoY + 1;
	}

	/**
	 * Return the tile actor at given iso coords in the main game stage.
	 */
	public static CoreTileActor getTileActorAt(int isoX, int isoY) {
		return Utility.getMainGame().getFluidStage().baseTileGroup.getTileAt(isoX, isoY);
	}

	/**
	 * Removes the tile actor at given iso coords from the main game stage and returns it.
	 */
	public static CoreTileActor removeTileActorAt(int isoX, int isoY) {
		return Utility.getMainGame().getFluidStage().baseTileGroup.remove(isoX, isoY);
	}

	/**
	 * Search for next closest free tile specific for the given number of x and y tiles.
	 * 
	 * @param rad
	 */
	public static CoreTileActor findClosestFreeTileWithDimension(CoreTileActor sourceTile, int rad, int tilesX, int tilesY, ITileType tileType) {
		// If radius exceeds the mark, give up and return the source tile
		if (rad > 10) {
			return sourceTile;
		}

		if (sourceTile.isAvailable(tilesX, tilesY, tileType)) {
			return sourceTile;
		}

		// Start searching the closest, radiating out
		int tileX = sourceTile.isoX + rad;
		int tileY = sourceTile.isoY + rad;

		int i;
		CoreTileActor computedTile;
		// Walks the square ring of the given radius in four edges starting at its (+rad, +rad)
		// corner; corners are tested twice. For rad 0 each loop tests only the source tile.
		for (i = 0; i < rad * 2 + 1; i++) {
			computedTile = getTileActorAt(tileX - i, tileY);

			if (computedTile != null && computedTile.isAvailable(tilesX, tilesY, tileType)) {
				return computedTile;
			}
		}
		// The loop leaves i at rad*2+1, so this moves tileX to the last tested column, the ring's
		// opposite corner.
		tileX = tileX - i + 1;

		for (i = 0; i < rad * 2 + 1; i++) {
			computedTile = getTileActorAt(tileX, tileY - i);
			if (computedTile != null && computedTile.isAvailable(tilesX, tilesY, tileType)) {
				return computedTile;
			}
		}
		tileY = tileY - i + 1;

		for (i = 0; i < rad * 2 + 1; i++) {
			computedTile = getTileActorAt(tileX + i, tileY);
			if (computedTile != null && computedTile.isAvailable(tilesX, tilesY, tileType)) {
				return computedTile;
			}
		}
		tileX = tileX + i - 1;

		for (i = 0; i < rad * 2 + 1; i++) {
			computedTile = getTileActorAt(tileX, tileY + i);
			if (computedTile != null && computedTile.isAvailable(tilesX, tilesY, tileType)) {
				return computedTile;
			}
		}
		// If this block couldn't be computed, search for it in next block
		return findClosestFreeTileWithDimension(sourceTile, rad + 1, tilesX, tilesY, tileType);
	}

	public PathFinder.PathFinderData getPathFinderData() {
		if (pathFinderData == null) {
			pathFinderData = new PathFinder.PathFinderData();
		}
		return pathFinderData;
	}

	public CoreTileActor hit(float x, float y, boolean touchable) {
		// Diamond hit test: the point is inside when all four |dx|/halfW + |dy|/halfH <= 1 edge
		// inequalities hold, in local coordinates.
		return ((x - getWidth() / 2) / (getWidth() / 2) + (y - getHeight() / 2) / (getHeight() / 2) <= 1
				&& (x - getWidth() / 2) / -(getWidth() / 2) + (y - getHeight() / 2) / (getHeight() / 2) <= 1
				&& (x - getWidth() / 2) / -(getWidth() / 2) + (y - getHeight() / 2) / -(getHeight() / 2) <= 1 && (x - getWidth() / 2)
				/ (getWidth() / 2) + (y - getHeight() / 2) / -(getHeight() / 2) <= 1) ? this : null;
	}

	public void tap(float x, float y, int count) {
	}

	@Override
	public float getX() {
		return x;
	}

	@Override
	public float getY() {
		return y;
	}

	public Vector2 getCenter() {
		if (center == null) {
			// Cached on first use; it is not recomputed if x or y change later.
			center = new Vector2(getX() + getWidth() / 2, getY() + getHeight() / 2);
		}
		return center;
	}

	public TileBlock getTilesBlock() {
		return tilesBlock;
	}

	public void setTilesBlock(TileBlock tileBlock) {
		tilesBlock = tileBlock;
	}

	public boolean isInSameBlock(CoreTileActor targetTile) {
		// Tiles sharing the same TileBlock instance count as the same block; a null block only
		// matches the tile itself.
		return targetTile.equals(this) || (getTilesBlock() != null && getTilesBlock() == targetTile.getTilesBlock());
	}

	/**
	 * Determines if there is a straight line from this tile to given tile. If there are walkable tiles in between and that too in linear form, then
	 * we always return true.
	 * 
	 * @param targetTile
	 */
	public boolean isInStraightLine(Vector2 srcVec, CoreTileActor targetTile) {

		if (isInSameBlock(targetTile)) {
			return true;
		}

		// Adjacent includes diagonals, so diagonal steps are accepted without checking the two
		// side tiles.
		if (isAdjacentTile(targetTile)) {

			if (!isWalkable() || !targetTile.isWalkable()) {
				return false;
			} else {
				return true;
			}
		}

		// Now, check if there are tiles in between till we reach the target.
		Vector2 point = findCollidingPoint(srcVec, targetTile);
		if (point != null) {
			boolean result = false;

			// The crossing point is in iso units, so rounding gives the tile it lands on;
			// recursion continues from that point toward the target.
			CoreTileActor tile = getTileActorAt(Math.round(point.x), Math.round(point.y));
			if (tile != null && tile.isWalkable()) {
				// No further computation needed
				if (tile.equals(targetTile)) {
					result = true;
				} else {
					result = tile.isInStraightLine(point, targetTile);
				}
			} else {
				result = false;
			}

			return result;
		}

		return false;
	}

	private boolean isAdjacentTile(CoreTileActor targetTile) {
		return Math.abs(isoX - targetTile.isoX) <= 1 && Math.abs(isoY - targetTile.isoY) <= 1;
	}

	/**
	 * Finds a point in which source to target line crosses the block of this tile.
	 * 
	 * @param srcVec
	 * @param targetTile
	 */
	private Vector2 findCollidingPoint(Vector2 srcVec, CoreTileActor targetTile) {

		Vector2 resultVec = null;
		int found = 0;
		// srcVec is in iso coordinates, not pixels, matching targetTile.isoX and isoY.
		float dx = targetTile.isoX - srcVec.x;
		float dy = targetTile.isoY - srcVec.y;
		float minX = Math.min(targetTile.isoX, srcVec.x);
		float maxX = Math.max(targetTile.isoX, srcVec.x);
		float minY = Math.min(targetTile.isoY, srcVec.y);
		float maxY = Math.max(targetTile.isoY, srcVec.y);

		// There must be a tile block defined if it's not walkable, else no question of it being blocked in first place.
		TileBlock block = getTilesBlock();
		if (block == null) {
			return null;
		}

		resultVec = new Vector2();
		float fudge = 0.4f;
		// The block edges are widened by 0.6 on the low side and 0.4 on the high side so rounding
		// the crossing point lands on a tile beside the block.
		float xMin = block.startX - 0.6f;
		float xMax = block.startX + block.width - fudge;
		float yMin = block.startY - 0.6f;
		float yMax = block.startY + block.height - fudge;

		// There is change in y
		if (dy != 0) {

			if (yMin >= minY) {
				// intersects top side?
				resultVec.x = srcVec.x + ((yMin - srcVec.y) * (1.0f * dx) / dy);
				resultVec.y = yMin;
				found = (resultVec.x >= xMin && resultVec.x <= xMax && resultVec.y >= minY && resultVec.x >= minX && resultVec.x <= maxX) ? 1 : 0;
			} else if (yMax <= maxY) {
				// intersects bottom side?
				resultVec.x = srcVec.x + ((yMax - srcVec.y) * (1.0f * dx) / dy);
				resultVec.y = yMax;
				found = (resultVec.x >= xMin && resultVec.x <= xMax && resultVec.x >= minX && resultVec.x <= maxX) ? 1 : 0;
			}
		}

		if (found == 0 && dx != 0) {
			if (xMin >= minX) {
				// intersects left side?
				resultVec.y = srcVec.y + ((dy / dx) * (xMin - srcVec.x));
				resultVec.x = xMin;
				found = (resultVec.y >= yMin && resultVec.y <= yMax && resultVec.y >= minY && resultVec.y <= maxY) ? 1 : 0;
			} else if (xMax <= maxX) {
				// intersects right side?
				resultVec.y = srcVec.y + ((dy / dx) * (xMax - srcVec.x));
				resultVec.x = xMax;
				found = (resultVec.y >= yMin && resultVec.y <= yMax && resultVec.y >= minY && resultVec.y <= maxY) ? 1 : 0;
			}
		}

		if (found == 0) {
			// A line that reaches here without meeting any edge is treated as an error rather than
			// a clear path.
			throw new RuntimeException("Could not find intersection point between " + this + " and " + targetTile);
		}

		return resultVec;
	}

	public void lockForWalking() {
		lockForWalking = true;
	}

	public boolean isLockedForWalking() {
		return lockForWalking;
	}

	public void unlockForWalking() {
		lockForWalking = false;
	}

	/**
	 * Returns true if this tile can be considered a point to walk in order to reach its parameter actor block.
	 *
	 * @param actor
	 */
	public boolean isCorner(CorePlaceableActor actor) {
		for (int x = -1; x <= 1; ++x) {
			for (int y = -1; y <= 1; ++y) {
				CoreTileActor tile = getNextTile(x, y);

				if (tile == null) {
					return true;
				}

				// A missing neighbour or a blocked one, diagonals included, makes this tile a
				// corner.
				if (actor == null && !tile.isWalkable) {
					return true;
				}

				if (actor != null && !tile.isWalkable(actor)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Used for overriding and adding more conditions of availability for particular tiles.
	 * 
	 * @param tileX
	 * @param tileY
	 * @param tileType
	 */
	public boolean checkPreConditionforAvailability(int tileX, int tileY, ITileType tileType) {
		// Default allows everything; subclasses add rules that run before any footprint checks.
		return true;
	}

	/**
	 * Check if same category actor is placed on this tile.
	 * 
	 * @param tileActor
	 */
	public boolean hasSameCategoryPlaced(CoreTileActor tileActor) {
		return false;
	}

}
