/*
 * Builds the map for the user's saved assets: it sets up the base tile group, places each stored
 * asset on land tiles, then moves assets that overlapped or were flagged as misplaced onto free
 * tiles. The call order is preInit, then initialize, which fills a cell-to-asset occupancy map,
 * places assets, relocates the conflicts and clears the map again. createTile also widens the
 * global map bounds in CoreConfig as tiles are made. Most state sits in public static fields and a
 * lazily created singleton; disposeAfterInitialize resets per-load state, and disposeOnFinish also
 * drops the singleton and the bounds flag.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.utils.IntMap;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.RelativeActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.ITileType;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.groups.TileGroup;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAssetStaticRenderer {

	/**
	 * Lazily created by getInstance and dropped by disposeOnFinish; the static helpers below reach
	 * the instance through this field.
	 */
	private static UserAssetStaticRenderer userAssetRenderer;
	/**
	 * Every placed actor that is a RelativeActor, collected by placeUserAsset for the lifetime of
	 * the instance.
	 */
	private List<RelativeActor> relativeActorList;
	/**
	 * Asset id to placed asset, filled by placeUserAsset; disposeAfterInitialize sets it to null
	 * and preInit replaces it, so preInit must run before the next initialize.
	 */
	public static Map<Long, UserAsset> userAssetIdMap = new HashMap<Long, UserAsset>();
	/**
	 * Stops a second initialize run until disposeAfterInitialize resets it.
	 */
	public static boolean initialized = false;
	
	public static boolean foundInConsistency = false;
	/**
	 * Assets queued for relocation because their footprint overlapped an already placed asset;
	 * contains checks keep duplicates out, and only disposeAfterInitialize empties it.
	 */
	public static List<UserAsset> sameLocationAssets = new ArrayList<UserAsset>();
	public static List<String> leAssetsNotToBeRemovedList = new ArrayList<String>();

	private UserAssetStaticRenderer() {
		relativeActorList = new ArrayList<RelativeActor>();
		userAssetPositionMap = new IntMap<UserAsset>();
		tempPlaceableActors = new ArrayList<PlaceableActor>();
		misPlacedAssets = new ArrayList<UserAsset>();
	}

	/**
	 * False until the first createTile call, which then seeds all four map bounds from that tile
	 * instead of widening leftover values.
	 */
	static boolean isMapDimensionChanged = false;

	public static UserAssetStaticRenderer getInstance() {
		if (userAssetRenderer == null) {
			userAssetRenderer = new UserAssetStaticRenderer();
		}
		return userAssetRenderer;
	}

	/**
	 * Must run before initialize: installs a GameTileCreator only if no creator is set, gives
	 * every tile type an empty free-tile map, and replaces the asset id map that
	 * disposeAfterInitialize leaves null.
	 */
	public void preInit() {

		// TileGroup Setup
		if (KiwiGame.gameStage.baseTileGroup.tileCreator == null) {
			KiwiGame.gameStage.baseTileGroup.tileCreator = new GameTileCreator();
		}
		for (TileActor.TileType tileType : TileActor.TileType.values()) {
			KiwiGame.gameStage.baseTileGroup.setFreeTileMap(tileType, new IntMap<CoreTileActor>());
		}

		// Start with a fresh asset id map
		userAssetIdMap = new HashMap<Long, UserAsset>();
	}

	public void initialize() {

		if (initialized) {
			return;
		}
		initialized = true;

		// Clearing before and after placement means collisions are judged only against assets
		// placed in this run, and the map holds nothing between loads.
		userAssetPositionMap.clear();
		placeUserAssets();
		afterAssetPlacement();
		userAssetPositionMap.clear();

	}

	// prepares the base tile group so tiles can be created
	public void checkTileCreationPreCondition() {

		// pre requisite checks
		KiwiGame.gameStage.baseTileGroup.activate(false);

		// TileGroup Setup
		if (KiwiGame.gameStage.baseTileGroup.tileCreator == null) {
			// Fallback used only when no creator is installed yet; it builds plain TileActor
			// instances.
			KiwiGame.gameStage.baseTileGroup.tileCreator = new TileGroup.TileCreator() {
				@Override
				public CoreTileActor createTile(final short xIndex, final short yIndex, final ITileType tileType) {
					return new TileActor(xIndex, yIndex, tileType);
				}
			};
		}
		KiwiGame.gameStage.baseTileGroup.initCache();
	}

	
	

	/**
	 * Creates or fetches the tile at x, y and widens the CoreConfig map bounds to include it; a
	 * first tile at (3, 5) sets the X bounds to 3 and the Y bounds to 5, and a later tile at (1,
	 * 7) moves mapStartX to 1 and mapEndY to 7.
	 */
	public TileActor createTile(final int x, final int y, final TileActor.TileType tileType) {

		checkTileCreationPreCondition();

		TileActor tile = TileActor.getTileActorAt(x, y, tileType, true);

		if (isMapDimensionChanged == false) {
			CoreConfig.mapEndX = x;
			CoreConfig.mapStartX = x;
			CoreConfig.mapEndY = y;
			CoreConfig.mapStartY = y;
			isMapDimensionChanged = true;
		}

		if (CoreConfig.mapStartX > x) {
			CoreConfig.mapStartX = x;
		}

		if (CoreConfig.mapEndX < x) {
			CoreConfig.mapEndX = x;
		}

		if (CoreConfig.mapStartY > y) {
			CoreConfig.mapStartY = y;
		}

		if (CoreConfig.mapEndY < y) {
			CoreConfig.mapEndY = y;
		}

		return tile;
	}

	/**
	 * Receives every actor returned by placeUserAsset.
	 */
	private List<PlaceableActor> tempPlaceableActors;

	/**
	 * Queues the actor's asset, at most once, for afterAssetPlacement to move; it reads the
	 * singleton field directly, so getInstance must have run first.
	 */
	public static void checkAndToMisPlacedAssets(PlaceableActor placeableActor) {
		if (!userAssetRenderer.misPlacedAssets.contains(placeableActor.userAsset)) {
			userAssetRenderer.misPlacedAssets.add(placeableActor.userAsset);
		}
	}

	/**
	 * Second pass of initialize: each overlapping asset goes to the first free tile of its tile
	 * type that fits its whole footprint, and an asset with no fitting tile stays unplaced.
	 * Flagged assets then move through their own actors, and all moved actors are synced at the
	 * end.
	 */
	private void afterAssetPlacement() {

		for (UserAsset userAsset : sameLocationAssets) {
			CoreTileActor tile = null;
			for (CoreTileActor tileActor : TileActor.getFreeTileList(userAsset.getAsset().getTileType())) {
				if (tileActor.isAvailable(userAsset.getNumTilesX(), userAsset.getNumTilesY(), userAsset.getAsset().getTileType())) {
					tile = tileActor;
					break;
				}
			}

			if (tile != null) {
				userAsset.x = tile.isoX;
				userAsset.y = tile.isoY;
				PlaceableActor placeable = placeUserAsset(userAsset);
				if (placeable != null)
					KiwiGame.gameStage.repositionedActors.add(placeable);
			}
		}

		for (UserAsset userAsset : misPlacedAssets) {
			if (userAsset.associatedActor != null) {
				userAsset.associatedActor.placeOnFreeTile();
				KiwiGame.gameStage.repositionedActors.add(userAsset.associatedActor);

			} else {
				// Without an actor the asset cannot be moved, so it is only reported, once with
				// the inconsistent-data event type and once without.
				AndroidCustomLogger.getInstance().log(userAsset.toString());
				AndroidCustomLogger.getInstance().handleException(new Exception("Associated Actor is null for Asset : " + userAsset.getAsset().id), LogEventType.INCONSISTENT_DATA_ERROR);
				AndroidCustomLogger.getInstance().handleException(new Exception("Associated Actor is null for Asset : " + userAsset.getAsset().id));
			}
		}

		KiwiGame.gameStage.syncRepositionedActors();

	}

	/**
	 * Registers the asset in the state, category and id maps before placing it on land tiles; the
	 * returned actor may be null, which afterAssetPlacement checks.
	 */
	private PlaceableActor placeUserAsset(UserAsset userAsset) {
		EventLogger.INIT_USER_DATA.debug("Adding Asset : " + userAsset);

		userAsset.addToAssetStateMap();
		userAsset.addToCategoryAssetMap();

		userAssetIdMap.put(userAsset.id, userAsset);

		PlaceableActor placeableActor = userAsset.placeStaicLocationAssets(TileActor.TileType.LAND);
		tempPlaceableActors.add(placeableActor);

		if (placeableActor instanceof RelativeActor) {
			relativeActorList.add((RelativeActor) placeableActor);
		}

		return placeableActor;
	}

	/**
	 * Cell key from CoreConfig.getUniqueCoordinate to the asset covering that cell; filled only
	 * while initialize runs.
	 */
	public IntMap<UserAsset> userAssetPositionMap;

	private void placeUserAssets() {

		if (Config.ENABLE_LOCAL_STORE_USER_DATA) {
			User.userData.otherLocationUserAssets.clear();
		}

		for (UserAsset userAsset : User.userDataWrapper.userAssets) {

			// When visiting a neighbor, an asset whose definition is missing is logged, along with
			// a note if its last state is absent, and skipped.
			if (userAsset.getAsset() == null && (KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage)) {
				Asset asset = AssetHelper.getAsset(userAsset.assetId);
				AssetState lastState = null;
				if (asset != null) {
					lastState = asset.getLastState();
				}
				AndroidCustomLogger.getInstance().log(userAsset.toString());
				if (lastState == null) {
					AndroidCustomLogger.getInstance().log("STATE Null :" + userAsset.assetId);
				}
				AndroidCustomLogger.getInstance().handleException(new Exception("Inconsistent Data"), LogEventType.INCONSISTENT_DATA_ERROR);
				continue;
			}

			// false when an occupied tile blocks placing this asset
			boolean sameLocation = true;
			// The footprint bounds are inclusive: an asset at x = 4 spanning 2 tiles covers
			// columns 4 and 5, so endX is 5.
			int endX = userAsset.x + userAsset.getNumTilesX() - 1;
			int endY = userAsset.y + userAsset.getNumTilesY() - 1;
			for (int i = userAsset.x; i <= endX; i++) {
				for (int j = userAsset.y; j <= endY; j++) {
					int key = CoreConfig.getUniqueCoordinate(i, j);
					UserAsset retrieve = userAssetPositionMap.get(key);
					// A first-border asset does not yield: the asset already on the cell is queued
					// for relocation and the scan goes on, while any other asset stops at the
					// first clash.
					if (retrieve != null) {
						System.out.println("UserId :" + User.getUserId() + "UserAsset Id " + userAsset.id + " , " + userAsset.getAsset().id + ":::: Same location asset : " + retrieve.id + "," + retrieve.getAsset().id);
						Exception e = new Exception("Same Location Asset in not Null");
						AndroidCustomLogger.getInstance().handleException(e, LogEventType.INCONSISTENT_DATA_ERROR);
						if (userAsset.getAsset().isFirstBorder()) {
							if (!sameLocationAssets.contains(retrieve))
								sameLocationAssets.add(retrieve);
						} else {
							sameLocation = false;
							// This leaves only the inner loop; the outer loop keeps scanning, but
							// sameLocation stays false, so the asset is still queued and skipped.
							break;
						}
					}
				}
			}

			if (!sameLocation) {
				if (!sameLocationAssets.contains(userAsset))
					sameLocationAssets.add(userAsset);
				continue;
			}

			placeUserAsset(userAsset);
			// Recording cells after placement overwrites earlier occupants, so later assets are
			// checked against the newest asset on each cell.
			for (int i = userAsset.x; i <= endX; i++) {
				for (int j = userAsset.y; j <= endY; j++) {
					int key = CoreConfig.getUniqueCoordinate(i, j);
					userAssetPositionMap.put(key, userAsset);
				}
			}
		}

	}

	/**
	 * Assets flagged through checkAndToMisPlacedAssets, each at most once, for afterAssetPlacement
	 * to move.
	 */
	public List<UserAsset> misPlacedAssets;

	/**
	 * Resets per-load state so initialize can run again; the id map becomes null until preInit
	 * replaces it.
	 */
	public static void disposeAfterInitialize() {

		if (userAssetIdMap != null) {
			userAssetIdMap.clear();
		}
		userAssetIdMap = null;

		sameLocationAssets.clear();
		if (userAssetRenderer != null) {
			userAssetRenderer.misPlacedAssets.clear();
		}

		initialized = false;
	}



	/**
	 * Clearing the bounds flag makes the next createTile reseed the map bounds, and dropping the
	 * singleton makes getInstance build fresh lists.
	 */
	public static void disposeOnFinish() {
		isMapDimensionChanged = false;
		userAssetRenderer = null;
	}
}
