/*
 * Builds the player's island on the game stage from the user asset list that arrives with the user
 * data. It indexes assets by id, checks the count against the server, writes them to a
 * per-location local file, and then places everything in order: first-border assets with the land
 * tiles between them, the sea, the regular assets, the outer forest and fog rings, and finally any
 * assets that collided. The single instance from getInstance holds the state of one load: the
 * tile-to-asset position map, the iso bounds, and the border and priority lists. Static fields
 * hold the id map and the gift and cargo lists until the dispose methods clear them.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.draviria.Log.Log;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.FinalBorderActor;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.actors.NeighborGiftActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.RelativeActor;
import com.draviria.animaltown.actors.SecondBorderActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.trailsweeper.TrailSweeper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.user.UserNeighborGift;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.ui.basic.SpriteCacheManager;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.el.SharedConfig;
import com.draviria.events.EventManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Instance fields describe one layout pass and are rebuilt when disposeOnFinish drops the
 * singleton. Static fields outlive the instance.
 */
public class UserAssetRenderer {

    /** Map that stores  [userAssetId - UserAsset] data */
    public static LinkedHashMap<Long, UserAsset> userAssetIdMap = new LinkedHashMap<Long, UserAsset>();
    /**
     * Suffix of the preference key; setUserAssetVersionPreference prefixes it with the location
     * name and an underscore.
     */
    public static String userAssetVersionString = "user_asset_version";
    /**
     * Set once initialize has merged and serialized the asset map; nothing here resets it.
     */
    public static boolean initialRender = false;
    /**
     * Set by the two-argument checkInconsistentData when it removes a lone border actor.
     * addSecondBorderAssets_IncludingCorner reads it to decide whether multi-tile actors must be
     * re-seated, then clears it.
     */
    public static boolean foundInConsistency = false;
    /**
     * Filled by placeUserAsset whenever the placed actor is a NeighborGiftActor. Cleared only by
     * disposeOnFinish.
     */
    public static List<UserAsset> neighborGiftUserAssetList = new ArrayList<UserAsset>();
    /**
     * Filled by placeUserAsset whenever the placed actor is a LostCargoActor. Cleared only by
     * disposeOnFinish.
     */
    public static List<UserAsset> lostCargoAssetList = new ArrayList<UserAsset>();
    /**
     * Trimmed, lowercased ids of first-border assets whose id matches Config.LE_ASSETS_REGEX.
     * Entries are only ever added here.
     */
    public static List<String> leAssetsNotToBeRemovedList = new ArrayList<String>();
    /**
     * Cache of forest images keyed by orientation. Each list has SECOND_BORDER_IMAGE_COUNT slots
     * indexed by the position model's index and is filled lazily by createSecondBorderActor.
     */
    private static Map<String, ArrayList<TiledAsset>> secondBorderAssets;
    private static Random random = new Random();
    /**
     * Scratch vector handed to the map-coordinate conversion in addToBaseTiles, so no vector is
     * allocated per base tile.
     */
    private static Vector2 tempVector = new Vector2();
    /**
     * Every BorderActor returned by placeUserAsset. The inconsistency checks and the second-border
     * pass walk this list.
     */
    private List<BorderActor> borderActorList = new ArrayList<BorderActor>();
	private List<RelativeActor> relativeActorList = new ArrayList<RelativeActor>();
	/**
	 * Starts at 0 and only decreases, so the column range always includes 0.
	 */
	private int minIsoX = 0;
	/**
	 * Fixed bottom row of the scan; updateMinMaxPosition never changes it.
	 */
	private final int minIsoY = Config.BORDER_START_ISOY;
	/**
	 * Starts at 0 and only grows; the border scan runs from here down to minIsoX.
	 */
	private int maxIsoX = 0;
	/**
	 * Starts at 0 and only grows; it is the top row of the border scan.
	 */
	private int maxIsoY = 0;
	/**
	 * Keyed by CoreConfig.getUniqueCoordinate(x, y), with one entry per covered tile. A 2x3 asset
	 * therefore has six keys that all point to the same UserAsset.
	 */
	public IntMap<UserAsset> userAssetPositionMap = new IntMap<UserAsset>();
	/**
	 * Every value returned by placeUserAsset, nulls included. The thicket checks skip nulls and
	 * re-seat the multi-tile actors listed here.
	 */
	private List<PlaceableActor> tempPlaceableActors = new ArrayList<PlaceableActor>();
	/**
	 * Regular assets met during the border scan at their origin tile, and only when user
	 * expansions are off.
	 */
	private List<UserAsset> firstPriorityAssets = new ArrayList<UserAsset>();
	/**
	 * Assets that could not take their stored tiles. afterAssetPlacement moves each one to the
	 * first free tile that fits, and its size is compared with GameParameter.shuffleLimit.
	 */
	public List<UserAsset> sameLocationAssets = new ArrayList<UserAsset>();
	private List<UserAsset> leastPriorityAssets = new ArrayList<UserAsset>();
    private static UserAssetRenderer userAssetRenderer;
	/**
	 * Toggled each time the upward walk meets a first border, so tiles are created only between
	 * border pairs.
	 */
	private boolean createTileActorsPositiveY = false;
	/**
	 * Same toggle for the downward walk; it is cleared at the end of every column.
	 */
	private boolean createTileActorsNegativeY = false;
	/**
	 * Carries the upward creation state from one column to the next, set by a first border on the
	 * border start row.
	 */
	private boolean initTileActorsPositiveY = false;

	private UserAssetRenderer() {

	}
	
	public int getMinIsoX() {
		return minIsoX;
	}

	public int getMaxIsoX() {
		return maxIsoX;
	}

	public int getMaxIsoY() {
		return maxIsoY;
	}

	public int getMinIsoY() {
		return minIsoY;
	}

	/**
	 * Lazy and unsynchronized; disposeOnFinish nulls the instance so the next call starts with
	 * fresh layout state.
	 */
	public static UserAssetRenderer getInstance() {
        if (userAssetRenderer == null)
            userAssetRenderer = new UserAssetRenderer();
        return userAssetRenderer;
    }


	/**
	 * Used only as a payload for crash reports about thicket inconsistencies; nothing here throws
	 * it.
	 */
	public static class InConsistentDataException extends Exception {
		InConsistentDataException(String message) {
			super(message);
		}
	}


	/**
	 * User.userDataWrapper must be loaded before this runs. If doUserAssetsSanity finds a count
	 * mismatch it throws a RuntimeException before anything is serialized or placed.
	 */
	public void initialize() {
		/**
		 * a) Create a map of {long(userAssetId), UserAsset} pairs
		 */

		if (KiwiGame.gameStage.baseTileGroup.tileCreator == null) {
			// The tile creator is made once and kept across later calls.
			KiwiGame.gameStage.baseTileGroup.tileCreator = new GameTileCreator();
		}
		// Each tile type gets an empty free-tile map, so free tiles from an earlier layout cannot
		// be reused.
		for (TileActor.TileType type : TileActor.TileType.values()) {
			KiwiGame.gameStage.baseTileGroup.setFreeTileMap(type, new IntMap<>());
		}

		// Version -404 discards both the in-memory map and every local file and resets all
		// location versions to -1; serialize also refuses to write for this version.
		if (User.userDataWrapper.userAssetVersion == -404L) {
			userAssetIdMap = null;
			deleteUserAssetsFile();
		}

		// Also rebuilds the map after disposeAfterInitialize has nulled it.
		if (userAssetIdMap == null) userAssetIdMap = new LinkedHashMap<Long, UserAsset>();

		// In a neighbor visit the keys are 1, 2, 3… in arrival order rather than asset ids, and
		// soft-deleted entries are kept.
		if (KiwiGame.isVisitingNeighbor) {
			long loopCount = 0L;
			if (User.userDataWrapper.userAssets != null) {
				for (UserAsset userAsset : User.userDataWrapper.userAssets) {
					userAssetIdMap.put(++loopCount, userAsset);
				}
			}
		} else {
			// The static map is not cleared first, so this merges onto whatever it already holds:
			// soft-deleted ids are removed and every other id is inserted or overwritten.
			if (User.userDataWrapper.userAssets != null) {
				for (UserAsset userAsset : User.userDataWrapper.userAssets) {
					if (userAsset.isSoftDeleted()) {
						UserAssetRenderer.userAssetIdMap.remove(userAsset.id);
						KiwiGame.deviceApp.leaveBreadCrumbs("Deleted asset from client side:"+userAsset.id+" for uassetversion:"+getUserAssetVersionPreference());
					} else {
						userAssetIdMap.put(userAsset.id, userAsset);
					}
				}
			}
		}

		// The sanity check runs before serialize, so a map whose size differs from the server
		// count is never written.
		doUserAssetsSanity();
		serialize();
		initialRender = true;
		// Without UPDATE_MARKET no asset is placed; only the trail sweeper and afterAssetPlacement
		// run.
		if (ServerConfig.UPDATE_MARKET) {
			if(Config.LOADING_DEBUG)
			{
				Gdx.app.debug("LOADING TAG", "start user asset rendering 1 " + System.currentTimeMillis());
				AndroidCustomLogger.getInstance().log("LOADING TAG start user asset rendering 1 " + System.currentTimeMillis());
			}
			// Expansion mode turns on when the server sent at least one expansion. It selects the
			// first-border source below and gates the sea fill and first-priority collection.
			if (User.userDataWrapper.userExpansions != null && User.userDataWrapper.userExpansions.length != 0)
				Config.USE_USER_EXPANSION = true;
			else
				Config.USE_USER_EXPANSION = false;

			//add neighbor gifts
			if (User.userDataWrapper.userNeighborGifts != null && User.userDataWrapper.userNeighborGifts.length > 0
					&& !KiwiGame.isRandomVisit && (KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage)) {
				// Gifts enter the map after serialize, so they never reach the local file. They
				// are keyed by their own id.
				for (UserNeighborGift userNeighborGift : User.userDataWrapper.userNeighborGifts) {
					userAssetIdMap.put(userNeighborGift.id, userNeighborGift);
				}
			}

            // Exactly one branch fills the first borders. createTileActorsAndPlaceBorderAssets
            // then reads userAssetPositionMap inside the iso bounds, so those bounds must already
            // be set.
            if (Config.USE_USER_EXPANSION) {
                UserExpansion.getFirstBorderUserAssets();
            } else {
                populateUserAssetPositionMap();
            }
            createTileActorsAndPlaceBorderAssets();
			// Runs after the border scan because it pairs first borders found in
			// userAssetPositionMap on the border start row.
			placeStaticBackGround();
			if(Config.LOADING_DEBUG)
				Gdx.app.debug("LOADING TAG", "start placing assets " + System.currentTimeMillis());
			// Runs after the first borders are registered, so regular assets collide with border
			// tiles in the same position map.
			placeUserAssets();

			//Update happiness image
			ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;

			// The happiness image is refreshed only when the HUD and its name plate already exist.
			if(activeModeHud != null && activeModeHud.namePlate != null)
				activeModeHud.namePlate.updateHappinessImage();
		}

		// Place the trailsweeper cart at 3/-3
		if (!KiwiGame.isVisitingNeighbor &&Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
			// Runs only for the home island at the default location.
			TrailSweeper.checkAndPlaceCart();
			TrailSweeper.removeMountainAndPlaceCart(3,-3,AssetHelper.getAsset("sw_pirate_ship_trailsweeper"));

		}
		
		if (!KiwiGame.isVisitingNeighbor &&Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
			// Same call sequence, under the same condition as the block above.
			TrailSweeper.checkAndPlaceCart();
			TrailSweeper.removeMountainAndPlaceCart(3,-3,AssetHelper.getAsset("sw_pirate_ship_trailsweeper"));

		}
		
		if(Config.LOADING_DEBUG)
			Gdx.app.debug("LOADING TAG", "start after asset placement " + System.currentTimeMillis());

		// Second borders, the thicket checks and collision repositioning all need every placed
		// actor in place.
		afterAssetPlacement();
		// The sprite cache is rebuilt here only once the game has reached ALL_LOADED.
		if (KiwiGame.gState == KiwiGame.GState.ALL_LOADED)
			KiwiGame.gameStage.updateCache();
		if(Config.LOADING_DEBUG)
		{
			Gdx.app.debug("LOADING TAG", "end of user asset rendering" + System.currentTimeMillis());
			AndroidCustomLogger.getInstance().log("LOADING TAGend of user asset rendering" + System.currentTimeMillis());
		}
	}

	/**
	 * Registers only first-border assets. Each one's footprint goes into userAssetPositionMap and
	 * widens the iso bounds, and ISOSpaceAnimationConfig then gets the resulting bounds.
	 */
	private void populateUserAssetPositionMap() {
		// This method and placeUserAssets both rebuild this list, so each pass clears it first.
		if (Config.ENABLE_LOCAL_STORE_USER_DATA) User.userData.otherLocationUserAssets.clear();
		for (UserAsset userAsset : userAssetIdMap.values()) {
			if (!userAsset.getAsset().isFirstBorder()) continue;

			boolean canPlace = true;
			Asset asset = userAsset.getAsset();
			// The position is rectified before the footprint below is computed from x and y.
			userAsset.checkAndRectifyPosition();

			if (asset == null) {
				AndroidCustomLogger.getInstance().log(userAsset.toString());
                AndroidCustomLogger.getInstance().log(userAsset.toString());
                AndroidCustomLogger.getInstance().handleException(new Exception("Inconsistent Data"), LogEventType.INCONSISTENT_DATA_ERROR);
				continue;
			}

			// Matching ids are collected here and nowhere else in this class.
			if (asset.id.matches(Config.LE_ASSETS_REGEX)) {
				leAssetsNotToBeRemovedList.add(asset.id.trim().toLowerCase());
			}

			// Assets the current location does not support are recorded for the local store. They
			// are skipped unless they are inventory items, which still go to inventory below.
			if (!Config.CURRENT_LOCATION.isSupported(asset)) {
				if (Config.ENABLE_LOCAL_STORE_USER_DATA) User.userData.otherLocationUserAssets.add(userAsset);
				if (!userAsset.isInventoryItem())
					continue;
			}

			// auto generated assets and neighbor gifts are placed last
			if (isLeastPriorityAsset(userAsset)) {
				leastPriorityAssets.add(userAsset);
				continue;
			}

			// A copy is built from the same fields, removed from the scene and added to inventory.
			// The original never enters the position map.
			if (userAsset.isInventoryItem()) {
				UserAsset assetToBePlacedInInventory = new UserAsset(userAsset.id, userAsset.getAssetStateId(), userAsset.getState(true),
						userAsset.x, userAsset.y, userAsset.getStateStartTime(), userAsset.getActivityStartTime(), userAsset.getFlipStatus(),
						userAsset.getHappiness(), userAsset.isInventoryItem(), userAsset.getRegenerateCount(), userAsset.getMaxRegenerateCount(),
						userAsset.getLevel(), userAsset.getCraftitem(), userAsset.getContractLevel());
				assetToBePlacedInInventory.remove();
				assetToBePlacedInInventory.addUserAssetToInventory();
				continue;
			}

			// Bounds are inclusive: an asset at x=4 that is 3 tiles wide covers columns 4, 5 and
			// 6.
			int userAssetEndX = userAsset.getNumTilesX() - 1 + userAsset.x;
			int userAssetEndY = userAsset.getNumTilesY() - 1 + userAsset.y;

			for (int xCounter = userAsset.x;
			     xCounter <= userAssetEndX; xCounter++) {
				for (int yCounter = userAsset.y; yCounter <= userAssetEndY; yCounter++) {

					int uniqueCoordinate = CoreConfig.getUniqueCoordinate(xCounter, yCounter);
					UserAsset sameLocationAsset = userAssetPositionMap.get(uniqueCoordinate);


					// Only first borders get this far, so the else branch runs: the earlier
					// occupant's whole footprint is unregistered and queued for repositioning, and
					// the newcomer takes the tiles.
					if (sameLocationAsset != null) {
						System.out.println("UserId :" + User.getUserId() + "UserAsset Id " + userAsset.id + " , " + userAsset.getAsset().id + ":::: Same location asset : " + sameLocationAsset.id + "," + sameLocationAsset.getAsset().id);
						Exception e = new Exception("Same Location Asset in not Null");
						AndroidCustomLogger.getInstance().handleException(e, LogEventType.INCONSISTENT_DATA_ERROR);

						if (!userAsset.getAsset().isFirstBorder()) {
							canPlace = false;
							break;
						} else {
							removeFromUserAssetPositionMap(sameLocationAsset);
							if (!sameLocationAssets.contains(sameLocationAsset)) {
								sameLocationAssets.add(sameLocationAsset);
							}
						}
					}
				}
			}


			// Each covered tile points to this asset and widens the bounds through
			// updateMinMaxPosition.
			if (canPlace) {
				for (int xCounter = userAsset.x; xCounter <= userAssetEndX; xCounter++) {
					for (int yCounter = userAsset.y; yCounter <= userAssetEndY; yCounter++) {

						int uniqueCoordinate = CoreConfig.getUniqueCoordinate(xCounter, yCounter);
						userAssetPositionMap.put(uniqueCoordinate, userAsset);
						updateMinMaxPosition(xCounter, yCounter);
					}
				}
			} else {
				if (!sameLocationAssets.contains(userAsset)) {
					sameLocationAssets.add(userAsset);
				}
			}
		}
		// Called again at the end of placeUserAssets with bounds widened by the regular assets.
		ISOSpaceAnimationConfig.initialize(minIsoX, maxIsoX, minIsoY, maxIsoY);
	}

	/**
	 * Clears every tile key in the asset's footprint, even a key that now points to a different
	 * asset.
	 */
	private void removeFromUserAssetPositionMap(UserAsset userAsset) {
		int userAssetEndX = userAsset.getNumTilesX() - 1 + userAsset.x;
		int userAssetEndY = userAsset.getNumTilesY() - 1 + userAsset.y;

		for (int xCounter = userAsset.x;
		     xCounter <= userAssetEndX; xCounter++) {
			for (int yCounter = userAsset.y; yCounter <= userAssetEndY; yCounter++) {

				int uniqueCoordinate = CoreConfig.getUniqueCoordinate(xCounter, yCounter);
				userAssetPositionMap.remove(uniqueCoordinate);
			}
		}
	}


	/**
	 * Runs after every asset is placed: second borders and thicket repair first, then collided
	 * assets, then the least-priority assets.
	 */
	private void afterAssetPlacement() {
        addSecondBorderAssets_IncludingCorner();

		// A missing preference counts as 0, so the first overflow always qualifies for a reset.
		long lastResetShuffleTime = Long.parseLong(User.getPreference("last_reset_time", "0"));
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		// A non-positive shuffleLimit disables this. If there are too many collisions and more
		// than 43200 has passed since the stored reset time, the thicket is reset, the time is
		// saved locally and on the server, and the app restarts. Otherwise only a BI event is
		// sent.
		if (GameParameter.shuffleLimit > 0 && sameLocationAssets.size() > GameParameter.shuffleLimit) {
			if (currentTime-lastResetShuffleTime > 43200L) {
				UserExpansion.resetThicket();
				User.setPreference("last_reset_time", Long.toString(currentTime));
				ServerApi.addUserPreferencesOnServer("last_reset_time", Long.toString(currentTime), true);
				KiwiGame.deviceApp.forceRestart();
			} else {
				EventManager.logBIEvent("generic_event",User.getLevel(DbResource.Resource.XP),
						getExtraParamsForReshuffleEvent(this.sameLocationAssets.size()));
			}

		}

		// Each collided asset takes the first free tile of its tile type that fits its footprint,
		// and its x and y are overwritten. If none fits, the asset stays unplaced.
		// syncRepositionedActors runs after every asset, including unplaced ones.
		for (UserAsset userAsset : sameLocationAssets) {
			CoreTileActor matchedTileActor = null;
			for (CoreTileActor availableTileActor : TileActor.getFreeTileList(userAsset.getAsset().getTileType())) {
				if (availableTileActor.isAvailable(userAsset.getNumTilesX(), userAsset.getNumTilesY(), userAsset.getAsset().getTileType())) {
					matchedTileActor = availableTileActor;
					break;
				}
			}

			if (matchedTileActor != null) {
				userAsset.x = matchedTileActor.isoX;
				userAsset.y = matchedTileActor.isoY;
				PlaceableActor actor = placeUserAsset(userAsset);
				if (actor != null) {
					KiwiGame.gameStage.repositionedActors.add(actor);
				}
			}
			KiwiGame.gameStage.syncRepositionedActors();
		}

		// Placed only at the stored coordinates; if that tile is missing or too small, the asset
		// is logged and dropped. The fit uses the Asset's tile size, not the UserAsset's.
		for (UserAsset userAsset : leastPriorityAssets) {
			TileActor matchedTileActor = TileActor.getTileActorAt(userAsset.x, userAsset.y);
			if (matchedTileActor != null && matchedTileActor.isAvailable(userAsset.getAsset().numTilesX, userAsset.getAsset().numTilesY,
					userAsset.getAsset().getTileType())) {
				placeUserAsset(userAsset);
			} else {
				Gdx.app.log(getClass().getSimpleName(), "Unable to place asset, ignoring : " + userAsset.id + ", " + userAsset.getAsset().id);
			}
		}
	}

	private boolean isLeastPriorityAsset(UserAsset userAsset) {
		return userAsset.getAsset().isAutoGeneratedAsset() || userAsset.getAsset().isNeighborGift();
	}

	/**
	 * Widens the iso bounds and keeps the map extent at least 3 tiles beyond the tile. For tile
	 * (-5, 12), mapStartX becomes at most -8 and mapEndY at least 15; minIsoY never changes.
	 */
	public void updateMinMaxPosition(int x, int y) {

		if (x > maxIsoX) maxIsoX = x;
		if (x < minIsoX) minIsoX = x;
		if (y > maxIsoY) maxIsoY = y;


		if (x - 3 < CoreConfig.mapStartX) CoreConfig.mapStartX = x - 3;
		if (y - 3 < CoreConfig.mapStartY) CoreConfig.mapStartY = y - 3;


		if (x + 3 > CoreConfig.mapEndX) CoreConfig.mapEndX = x + 3;
		if (y + 3 > CoreConfig.mapEndY) CoreConfig.mapEndY = y + 3;
	}

	/**
	 * Returns null when no registered asset covers the tile, including tiles beyond the scanned
	 * bounds.
	 */
	public UserAsset getUserAssetAtPosition(int x, int y) {
		int uniqueCoordinate = CoreConfig.getUniqueCoordinate(x, y);
		return userAssetPositionMap.get(uniqueCoordinate);
	}

	/**
	 * Walks columns from maxIsoX down to minIsoX. In each column it moves inward from both ends at
	 * once and toggles tile creation at each first border, so land tiles appear only between
	 * border pairs.
	 */
	private void createTileActorsAndPlaceBorderAssets() {

		// With minIsoY=0 and maxIsoY=5 the rows are paired as (0,5), (1,4) and (2,3); then
		// startCounter 3 exceeds endCounter 2 and the column ends.
		int startCounter = minIsoY - 1;
		int endCounter = maxIsoY + 1;
		for (int xCounter = maxIsoX; xCounter >= minIsoX; xCounter--) {
			boolean firstBorderTouchedYAxis = false;
			// Make Island initial shape at isoY=0

			UserAsset userAsset = getUserAssetAtPosition(xCounter, Config.BORDER_START_ISOY);
			if (userAsset != null) {
				if (userAsset.getAsset().isFirstBorder()) {
					if (initTileActorsPositiveY)
						firstBorderTouchedYAxis = true;
					else
						initTileActorsPositiveY = true;
				}
			}

			// Each column begins with the upward state carried over from the previous column.
			createTileActorsPositiveY = initTileActorsPositiveY;
			for (int yCounter = minIsoY; yCounter <= maxIsoY; yCounter++) {
				startCounter++;
				endCounter--;
				if (startCounter > endCounter) break;

				// Passing true makes getTileActorAt create the tile when it does not exist yet;
				// its base tile is then registered.
				if (createTileActorsPositiveY) {
					TileActor coreTileActor = TileActor.getTileActorAt(xCounter, startCounter, true);
					checkAddToBaseTiles(coreTileActor);
				}
				if (createTileActorsNegativeY) {
					TileActor coreTileActorNegative = TileActor.getTileActorAt(xCounter, endCounter, true);
					checkAddToBaseTiles(coreTileActorNegative);
				}

				userAsset = getUserAssetAtPosition(xCounter, startCounter);

				if (userAsset != null) {
					if (userAsset.getAsset().isFirstBorder()) {
						// The toggle takes effect from the next row. The border itself is placed
						// through placeUserAsset, which also adds it to borderActorList.
						createTileActorsPositiveY = !createTileActorsPositiveY;
						placeUserAsset(userAsset);
					} else checkAndAddToFirstPriorityAssets(userAsset, xCounter, startCounter);
				}

				userAsset = getUserAssetAtPosition(xCounter, endCounter);

				// When both counters land on the same row, that row is handled only from the start
				// side, so one asset is never handled twice.
				if ((startCounter != endCounter)) {
					if (userAsset != null) {
						if (userAsset.getAsset().isFirstBorder()) {
							createTileActorsNegativeY = !createTileActorsNegativeY;
							placeUserAsset(userAsset);
						} else checkAndAddToFirstPriorityAssets(userAsset, xCounter, endCounter);
					}
				}
			}
			// The downward flag is always cleared per column; the upward flag is cleared only
			// after a column whose start row closed a border pair.
			if(firstBorderTouchedYAxis)
			{
				initTileActorsPositiveY = false; // reset for next X
			}
			startCounter = minIsoY -1;
			endCounter = maxIsoY + 1;
			createTileActorsNegativeY = false;
		}
	}

	/**
	 * Only with expansions off, and only at the asset's origin tile, so a multi-tile asset is
	 * added once.
	 */
	private void checkAndAddToFirstPriorityAssets(UserAsset userAsset, int currentXPosition, int currentYPosition) {
		if (!Config.USE_USER_EXPANSION) {
			if (userAsset.x == currentXPosition && userAsset.y == currentYPosition) {
				firstPriorityAssets.add(userAsset);
			}
		}
	}

	/**
	 * Walks the border start row from maxIsoX down and pairs first-border tiles. The first tile
	 * opens a span, the next one closes it, and the columns between get sea tiles and fog.
	 */
	private void placeStaticBackGround() {
		// An island of user expansions has no first borders on the border start row: its sea, the
		// water rows from the map's start to the final border row under the island, is made whole.
		if (Config.USE_USER_EXPANSION)
			TileActor.createTileActors(minIsoX, CoreConfig.mapStartY, maxIsoX - minIsoX + 1, Config.FINAL_BORDER_START_ISOY - CoreConfig.mapStartY + 1, false);

		// Example: first borders at x=10 and x=4 give brightLandEndPosition 11 and endCounter 3,
		// so addSeaBaseTiles(11, 3) and createSeaFog(8, 12, 1) run.
		int endCounter = 0;
		int brightLandEndPosition = 0;
		boolean brightPositionfound = true;
		for (int xCounter = maxIsoX; xCounter >= minIsoX; xCounter--) {

			int uniqueCoordinate = CoreConfig.getUniqueCoordinate(xCounter, Config.BORDER_START_ISOY);
			if (userAssetPositionMap.containsKey(uniqueCoordinate) && userAssetPositionMap.get(uniqueCoordinate).getAsset().isFirstBorder()) {
				// True means no span is open, so this border starts one. The flag is set back
				// after each span is filled.
				if (brightPositionfound) {
					brightLandEndPosition = xCounter;
					brightPositionfound = false;
				} else {
					endCounter = xCounter;
					endCounter--;
					brightLandEndPosition++;
					addSeaBaseTiles(brightLandEndPosition, endCounter);
					FinalBorderActor.createSeaFog(8, brightLandEndPosition + 1, endCounter - 2);
					brightPositionfound = true;
				}
			}
		}
	}

    /**
     * Registers the asset in the state and category maps, places it, and files the actor by type.
     * A null actor matches no type check but is still added to tempPlaceableActors.
     */
    private PlaceableActor placeUserAsset(UserAsset userAsset) {
        if (Config.DEBUG) EventLogger.INIT_USER_DATA.debug("Adding Asset : " + userAsset);
        userAsset.addToAssetStateMap();
        userAsset.addToCategoryAssetMap();
        PlaceableActor placeableActor = userAsset.place();
        tempPlaceableActors.add(placeableActor);
        if (placeableActor instanceof BorderActor)
        {
            borderActorList.add((BorderActor) placeableActor);
            // A border's own base tile also gets its base-tile art.
            checkAddToBaseTiles(placeableActor.getBasePrimaryTile());
        }
        else if (placeableActor instanceof RelativeActor) relativeActorList.add((RelativeActor)placeableActor);
		else if (placeableActor instanceof NeighborGiftActor) neighborGiftUserAssetList.add(userAsset);
		else if (placeableActor instanceof LostCargoActor) lostCargoAssetList.add(userAsset);

        return placeableActor;
    }

	/**
	 * Second pass over the whole id map that places every asset which is not a first border.
	 * Collisions are checked against a position map that already holds the first borders and each
	 * asset placed before in this loop.
	 */
	private void placeUserAssets() {
		if (Config.ENABLE_LOCAL_STORE_USER_DATA) User.userData.otherLocationUserAssets.clear();
		for (UserAsset userAsset : UserAssetRenderer.userAssetIdMap.values()) {
			boolean canPlace = true;
			Asset asset = userAsset.getAsset();

			// A missing asset definition in a neighbor view is reported with its last state, if
			// any, and skipped.
			if (asset == null && (KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage)) {
				Asset detailAsset = AssetHelper.getAsset(userAsset.assetId);
				AssetState state = null;
				if (detailAsset != null) {
					state = detailAsset.getLastState();

				}
				AndroidCustomLogger.getInstance().log(userAsset.toString());
				if (state == null) AndroidCustomLogger.getInstance().log("STATE Null :" + userAsset.assetId);
				AndroidCustomLogger.getInstance().handleException(new Exception("Inconsistent Data"), LogEventType.INCONSISTENT_DATA_ERROR);
				continue;
			}

			// First borders were already placed by the border scan.
			if (userAsset.getAsset().isFirstBorder())
				continue;
			// Rectified before the unsupported and inventory checks and before the footprint is
			// computed.
			userAsset.checkAndRectifyPosition();


			if (!Config.CURRENT_LOCATION.isSupported(asset)) {
				if (Config.ENABLE_LOCAL_STORE_USER_DATA) User.userData.otherLocationUserAssets.add(userAsset);
				if (!userAsset.isInventoryItem())
					continue;
			}


			// auto generated assets and neighbor gifts are placed last
			if (isLeastPriorityAsset(userAsset)) {
				leastPriorityAssets.add(userAsset);
				continue;
			}
			// Inventory items are copied into inventory and never placed on the map.
			if (userAsset.isInventoryItem()) {
				UserAsset assetToBePlacedInInventory = new UserAsset(userAsset.id, userAsset.getAssetStateId(), userAsset.getState(true),
						userAsset.x, userAsset.y, userAsset.getStateStartTime(), userAsset.getActivityStartTime(), userAsset.getFlipStatus(),
						userAsset.getHappiness(), userAsset.isInventoryItem(), userAsset.getRegenerateCount(), userAsset.getMaxRegenerateCount(),
						userAsset.getLevel(), userAsset.getCraftitem(), userAsset.getContractLevel());
				assetToBePlacedInInventory.remove();
				assetToBePlacedInInventory.addUserAssetToInventory();
				continue;
			}

			// Inclusive footprint end, the same as in populateUserAssetPositionMap.
			int userAssetEndX = userAsset.getNumTilesX() - 1 + userAsset.x;
			int userAssetEndY = userAsset.getNumTilesY() - 1 + userAsset.y;

			for (int xCounter = userAsset.x;
			     xCounter <= userAssetEndX; xCounter++) {
				for (int yCounter = userAsset.y; yCounter <= userAssetEndY; yCounter++) {

					int uniqueCoordinate = CoreConfig.getUniqueCoordinate(xCounter, yCounter);
					UserAsset sameLocationAsset = userAssetPositionMap.get(uniqueCoordinate);

					if (sameLocationAsset != null) {
						System.out.println("UserId :" + User.getUserId() + "UserAsset Id " + userAsset.id + " , " + userAsset.getAsset().id + ":::: Same location asset : " + sameLocationAsset.id + "," + sameLocationAsset.getAsset().id);
						Exception e = new Exception("Same Location Asset in not Null");
						AndroidCustomLogger.getInstance().handleException(e, LogEventType.INCONSISTENT_DATA_ERROR);

						// First borders never get here, so any overlap stops placement. break only
						// leaves the inner loop; the outer loop goes on checking columns, and
						// contains keeps the asset listed once.
						if (!userAsset.getAsset().isFirstBorder()) {
							canPlace = false;
							break;
						} else {
							if (!sameLocationAssets.contains(sameLocationAsset)) {
								sameLocationAssets.add(sameLocationAsset);
							}
						}
					}
				}
			}


			if (canPlace) {
				// Placed before its tiles are registered. Later assets in this loop collide with
				// it, and the bounds grow to include it.
				placeUserAsset(userAsset);
				for (int xCounter = userAsset.x; xCounter <= userAssetEndX; xCounter++) {
					for (int yCounter = userAsset.y; yCounter <= userAssetEndY; yCounter++) {

						int uniqueCoordinate = CoreConfig.getUniqueCoordinate(xCounter, yCounter);
						userAssetPositionMap.put(uniqueCoordinate, userAsset);
						updateMinMaxPosition(xCounter, yCounter);
					}
				}
			} else {
				if (!sameLocationAssets.contains(userAsset)) {
					sameLocationAssets.add(userAsset);
				}
			}
		}
        // Bounds now cover regular assets as well as first borders.
        ISOSpaceAnimationConfig.initialize(minIsoX, maxIsoX, minIsoY, maxIsoY);
	}

	/**
	 * Thicket check used when RESET_USER_THICKET is off. It removes border actors above the start
	 * row that have fewer than two bordered neighbours, re-checks their neighbours, and fills the
	 * row between the surrounding borders with base tiles.
	 */
	private void checkInconsistentData()
	{
		if (KiwiGame.isVisitingNeighbor) return;
        // Each recursive call starts a new removeList and new scan; only the outermost call's list
        // decides the server actions below.
        if (ServerConfig.CHECK_INCONSTENT_DATA)
        {
            boolean foundInConsitency = false;
            List<BorderActor> removeList = new ArrayList<BorderActor>();

            for (BorderActor borderActor : borderActorList)
            {
                if(borderActor == null ) continue;
                if(borderActor.getBasePrimaryTile() != null) {

                    short x, y;
                    x = borderActor.getBasePrimaryTile().isoX;
                    y = borderActor.getBasePrimaryTile().isoY;

                    if (checkSingleBorderActor(borderActor)) {
                        TileActor basePrimary = borderActor.getBasePrimaryTile();
                        removeList.add(borderActor);
                        List<TileActor> neighbourTiles = getNeighbourTiles(borderActor);
                        KiwiGame.gameStage.removeActor(borderActor);
                        for (TileActor neighbour : neighbourTiles) {
                            if (neighbour != null && neighbour.getPlaceableActor() instanceof BorderActor) {
                                // A neighbour left alone by this removal triggers a full rescan of
                                // borderActorList.
                                if (checkSingleBorderActor((BorderActor) neighbour.placedActor)) checkInconsistentData();
                            }
                        }
                        // The left walk creates tiles as needed until it reaches a border or
                        // passes minIsoX.
                        TileActor leftTile = TileActor.getTileActorAt(x - 1, y, true);
                        while (!(leftTile.placedActor instanceof BorderActor)) {
                            if (leftTile.isoX < minIsoX) break;

                            checkAddToBaseTiles(leftTile);

                            leftTile = TileActor.getTileActorAt(leftTile.isoX - 1, y, true);
                        }
                        x = basePrimary.isoX;
                        y = basePrimary.isoY;

                        TileActor rightTile = TileActor.getTileActorAt(x + 1, y, true);
                        while (!(rightTile.placedActor instanceof BorderActor)) {
                            if (rightTile.isoX > maxIsoX) break;
                            checkAddToBaseTiles(rightTile);
                            rightTile = TileActor.getTileActorAt(rightTile.isoX + 1, y, true);
                        }

                        foundInConsitency = true;
                    }
                }
            }

            // Fewer than 10 removals are each sent as HARVEST_AND_REMOVE. At 10 or more nothing is
            // sent and only an error is reported.
            if(removeList.size() < 10) {
                for (BorderActor actor : removeList) {
                    ServerApi.takeAction(ServerAction.HARVEST_AND_REMOVE, actor, null, true);
                }
            } else {
                AndroidCustomLogger.getInstance().handleException(new Exception("Border data inconsistent"), LogEventType.INCONSISTENT_BORDER_ERROR);
            }

            // Multi-tile actors re-initialize their base tile at their stored origin; any that
            // fail are moved to a free tile.
            if (foundInConsitency) {
                List<PlaceableActor> unPlacedActors = new ArrayList<PlaceableActor>();
                for (PlaceableActor placeableActor : tempPlaceableActors) {
                    if(placeableActor == null) continue;
                    if (placeableActor.getTilesX() > 1 || placeableActor.getTilesY() > 1) {
                        if (!placeableActor.initializeBasePrimaryTile(TileActor.getTileActorAt(placeableActor.userAsset.x, placeableActor.userAsset.y, true), true)) {
                            unPlacedActors.add(placeableActor);
                        }
                    }
                }
                for (PlaceableActor actor : unPlacedActors) {
                    actor.placeOnFreeTile();

                }
            }
        }
	}

	/**
	 * This is to check inconsistency in the user
	 * thicket map.
	 *
	 * @return true if it is inconsistent state
	 */
	private boolean checkInconsistentData(List<BorderActor> removeList, boolean remove)
	{
		// Returns true right away when borderActorList is empty, when removeList already holds
		// more than two actors, or when a left walk reaches 100 tiles. Each lone border is sent as
		// HARVEST_AND_REMOVE as soon as it is found. The same removeList is passed down every
		// recursive call, so the cap of two covers the whole cascade.
		if (KiwiGame.isVisitingNeighbor) return false;
        if (ServerConfig.CHECK_INCONSTENT_DATA)
        {
            if(borderActorList!=null && borderActorList.size() == 0)
                return true;

            // When a third actor is added, the next left-walk step returns true; any recursive
            // call also returns true at once, though the caller ignores that value.
            if (removeList == null)
                removeList = new ArrayList<>();
            else if (removeList.size() > 2)
                return true;
            // Counts left-walk steps across all lone actors in this call and is never reset
            // between them.
            int tileCount = 0;
            for (BorderActor borderActor : this.borderActorList) {
                if (borderActor == null) continue;
                if (borderActor.getBasePrimaryTile() != null) {

                    short x, y;
                    x = borderActor.getBasePrimaryTile().isoX;
                    y = borderActor.getBasePrimaryTile().isoY;

                    if (checkSingleBorderActor(borderActor)) {
                        foundInConsistency = true;
                        TileActor basePrimary = borderActor.getBasePrimaryTile();
                        removeList.add(borderActor);
                        // Unlike the older check, the server action is sent at once instead of
                        // after the loop.
                        ServerApi.takeAction(ServerAction.HARVEST_AND_REMOVE, borderActor, null, true);
                        List<TileActor> neighbourTiles = getNeighbourTiles(borderActor);
                        KiwiGame.gameStage.removeActor(borderActor);
                        for (TileActor neighbour : neighbourTiles) {
                            if (neighbour != null && neighbour.getPlaceableActor() instanceof BorderActor) {
                                if (checkSingleBorderActor((BorderActor) neighbour.placedActor))
                                    checkInconsistentData(removeList, remove);
                            }
                        }
                        TileActor leftTile = TileActor.getTileActorAt(x - 1, y, true);
                        while (!(leftTile.placedActor instanceof BorderActor)) {
                            // The left walk stops at isoX below 1 and the right walk past maxIsoX,
                            // so a missing border on either side cannot walk on without limit.
                            if (leftTile.isoX < 1) break;
                            tileCount++;
                            if (tileCount >= 100 || removeList.size() > 2) {
                                return true;
                            }

                            checkAddToBaseTiles(leftTile);

                            leftTile = TileActor.getTileActorAt(leftTile.isoX - 1, y, true);
                        }
                        x = basePrimary.isoX;
                        y = basePrimary.isoY;

                        TileActor rightTile = TileActor.getTileActorAt(x + 1, y, true);
                        while (!(rightTile.placedActor instanceof BorderActor)) {
                            if (rightTile.isoX < 1 || rightTile.isoX > maxIsoX) break;
                            checkAddToBaseTiles(rightTile);
                            rightTile = TileActor.getTileActorAt(rightTile.isoX + 1, y, true);
                        }
                    }
                }
            }
        }
        return false;
	}

	/**
	 * Lone means fewer than two of the four side neighbours hold a BorderActor and the tile is
	 * above BORDER_START_ISOY. For a border at (5,3) with only (6,3) bordered, the count is 1, so
	 * it is lone whenever BORDER_START_ISOY is below 3.
	 */
	private boolean checkSingleBorderActor(PlaceableActor borderActor) {
		int noOfNeighbours = 0;
		for (TileActor tileActor : getNeighbourTiles(borderActor)) {
			if (tileActor != null && tileActor.getPlaceableActor() instanceof BorderActor ) {
				noOfNeighbours++;
			}
		}
		if( noOfNeighbours < 2 && borderActor.getBasePrimaryTile().isoY > Config.BORDER_START_ISOY)
			return true;
		else
			return false;
    }

	/**
	 * Order is right, up, left, down. Passing false means missing tiles are not created, so
	 * entries can be null and callers check for that.
	 */
	private List<TileActor> getNeighbourTiles(PlaceableActor root) {
		List<TileActor> out;
		short x, y;
		x = root.getBasePrimaryTile().isoX;
		y = root.getBasePrimaryTile().isoY;

		out = new ArrayList<>();
		out.add(TileActor.getTileActorAt(x + 1, y, false));
		out.add(TileActor.getTileActorAt(x, y + 1, false));
		out.add(TileActor.getTileActorAt(x - 1, y, false));
		out.add(TileActor.getTileActorAt(x, y - 1, false));
		return out;
	}
	/**
	 * Validates expansion boundaries, repairs thickets with the check chosen by
	 * RESET_USER_THICKET, then adds the outer forest, third border and fog around each border
	 * actor.
	 */
	private void addSecondBorderAssets_IncludingCorner()
    {
		UserExpansion.validateBoundaries();

	  if (ServerConfig.CHECK_INCONSTENT_DATA) {
		    if(Config.RESET_USER_THICKET) {
			    foundInConsistency = false;
			    // When the check reports an inconsistency, a separate report says whether every
			    // thicket is gone or only some.
			    boolean inconsistencyFound = checkInconsistentData(null, false);
			    if (inconsistencyFound) {
				    if(borderActorList!=null && borderActorList.size() == 0)
					    AndroidCustomLogger.getInstance().handleException(new InConsistentDataException("All thickets deleted"), LogEventType.INCONSISTENT_BORDER_ERROR);
				    else
					    AndroidCustomLogger.getInstance().handleException(new InConsistentDataException("Inconsistent thicket"), LogEventType.INCONSISTENT_BORDER_ERROR);
			    }
			    // With resetOldExpansionThicket on, an inconsistency asks the server to reset the
			    // expansion and starts the exit thread; the second-border loop below still runs in
			    // this call.
			    if(GameParameter.resetOldExpansionThicket && inconsistencyFound) {
				    ServerApi.takeResetExpansionAction(ServerAction.RESET_USER_EXPANSION,
						    true, null);
				    AndroidCustomLogger.getInstance().handleException(new Exception("Reset User Exapnsion : user_id="+User.getUserId()), LogEventType.INCONSISTENT_BORDER_ERROR);
				    KiwiGame.startExitThread();
			    }else if (foundInConsistency)
			       {
				        // Same re-seating as the older check, but initializeBasePrimaryTile gets
				        // false here. An actor that still has no base tile after placeOnFreeTile
				        // is reported.
				        List<PlaceableActor> unPlacedActors = new ArrayList<PlaceableActor>();
				        for (PlaceableActor placeableActor : tempPlaceableActors) {
					        if(placeableActor == null) continue;
					        if (placeableActor.getTilesX() > 1 || placeableActor.getTilesY() > 1) {
						        if (!placeableActor.initializeBasePrimaryTile(TileActor.getTileActorAt(placeableActor.userAsset.x, placeableActor.userAsset.y, true), false)) {
							        unPlacedActors.add(placeableActor);
						        }
					        }
				        }
				        for (PlaceableActor actor : unPlacedActors) {
					        actor.placeOnFreeTile();
					        if(actor.getBasePrimaryTile() == null)
						        AndroidCustomLogger.getInstance().handleException(new Exception("Insistent data for user asset: " + actor.userAsset.id + " asset_id" + actor.userAsset.getAsset().id), LogEventType.INCONSISTENT_DATA_ERROR);
				        }
				        foundInConsistency = false;
			       }
		    }

		    else
				checkInconsistentData();
	  }
      // Side 8 means no usable single side or corner was found, so no forest is added; it is
      // logged in debug builds.
      for(BorderActor borderActor : borderActorList)
      {
          String borderDirection = getBorderString(borderActor.getBasePrimaryTile());
          int side = getBorderSide(borderDirection);
          if(side != 8)
              addSecondBorderNeighbours(borderActor, side, true);
		  else
			  if(Config.DEBUG)
				  Log.i("UserAssetRender", "BorderSide as None for: "+borderActor.getBasePrimaryTile().isoX + "+"+borderActor.getBasePrimaryTile().isoY);
      }
    }

    /**
     * Walks columns from x1 down to x2 and handles only odd ones; Math.abs makes -3 count as odd.
     * addSeaBaseTiles(11, 3) visits 11, 9, 7, 5 and 3.
     */
    public static void addSeaBaseTiles(int x1, int x2)
    {
        for(int i=x1; i>=x2; i--)
        {
            if(Math.abs(i%2) == 1)
            {
                // Each odd column gets a 2x2 block one row below the final border row. A null
                // result leads to a check for final-border fog at that tile; only fog is cleared
                // and refilled with water.
                if (TileActor.createTileActors(i, Config.FINAL_BORDER_START_ISOY - 1, 2, 2, true) == null) {
                    TileActor act = TileActor.getTileActorAt(i, Config.FINAL_BORDER_START_ISOY - 1, false);
                    if (act != null && act.placedActor != null && act.placedActor.getName().contains(Config.FINAL_BORDER_FOG_NAME)) {
                        FinalBorderActor.clearFogBlock(act);
                        addSeaBlock(i);
                    }else
                    {
                        System.out.print("");
                    }
                }else {
                    addSeaBlock(i);
                }
            }
        }
    }

    /**
     * Creates 2x2 water blocks at y = -1, -3 and -5 in column i and gives each its base-tile art.
     */
    private static void addSeaBlock(int i) {
        for(int y = -1; y>=-5; y=y-2)
        {
            TileActor waterTileActor = TileActor.createTileActors(i, y, 2, 2, false);
            checkAddToBaseTiles(waterTileActor);
        }
    }

	/**
	 * Only tiles with odd x and odd y get base-tile art. Odd y of 1 or more is LAND, y = -1 is
	 * COAST, and lower odd y is WATER. So (3,5) is land, (3,-1) coast, (-3,-5) water, and (4,5)
	 * gets nothing. The initialized flag is set in every case.
	 */
	private static void checkAddToBaseTiles(TileActor tileActor)
	{
		short x, y;
		x = tileActor.isoX;
		y = tileActor.isoY;

		if (tileActor.isoY % 2 == 1 || tileActor.isoY % 2 == -1) {
			if (tileActor.isoY >= 1 && ((tileActor.isoX % 2 == 1) || (tileActor.isoX % 2 == -1)))
				addToTmxTiles(TileActor.TileType.LAND, new Short[]{x, y});
			else if(tileActor.isoY < 1 && (Math.abs(tileActor.isoX % 2) == 1))
			{
				if (tileActor.isoY == -1)
					addToTmxTiles(TileActor.TileType.COAST, new Short[]{x, y});
				else
					addToTmxTiles(TileActor.TileType.WATER, new Short[]{x, y});
			}
		}

		KiwiGame.baseTilesInitialized = true;
	}

	/**
	 * Fetches or creates the tmx tiles for this type and position and adds each one to the stage's
	 * BASETILES sprite cache. A null or empty result adds nothing.
	 */
	public static void addToTmxTiles(TileActor.TileType type, Short []baseTileIsoSize)
	{
		Array<TmxTile> tmxTiles = TmxTileManager.getOrCreate(type, baseTileIsoSize);

		if (tmxTiles != null && tmxTiles.size > 0)
		{
			TmxTileManager tmxTileManager = KiwiGame.gameStage.getTmxTileManager();
			for (TmxTile tmxTile : tmxTiles)
			{
				tmxTileManager.addTile(SpriteCacheManager.SpriteCacheType.BASETILES, tmxTile);
			}
		}
	}
	
	/**
	 * Picks the texture index by type. LAND comes from the percentage position model. COAST is
	 * offset past BASETILES_COUNT by the linear index of x. WATER takes the first index after the
	 * land and beach images.
	 */
	public static void addToBaseTiles(TileActor.TileType type, Short []baseTileIsoSize)
	{
		int index = 0;
		switch (type) {
		case LAND:
            index = User.baseTilesPositionModel.getIndexForPositionWithPercentage(baseTileIsoSize[0],baseTileIsoSize[1]);
			break;
		case COAST:
			index = Config.BASETILES_COUNT +  User.finalBorderActorPositionModel.getLinearIndexForPosition(baseTileIsoSize[0], 2);
			break;
		case WATER:
			index = Config.BASETILES_COUNT + Config.getBEACH_BORDER_IMAGE_COUNT();
			break;
		}
		// Iso position is converted to map coordinates with the default map height and base-tile
		// iso size, then scaled by Config.SCALE.
		Vector2 tileMapCoordinate = TileActor.getMapCoordinatesFromIsoCoordinatesIsoSize(baseTileIsoSize[0], baseTileIsoSize[1], 
				SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, Config.BASETILE_ISO_SIZE, tempVector);
		new BaseTile(index, tileMapCoordinate.x * Config.SCALE, tileMapCoordinate.y * Config.SCALE);
    }

	/**
	 * Appends T, R, B and L, in that order, for each side whose neighbour tile is missing or holds
	 * a second border. Top plus left therefore gives "TL" and right plus bottom "RB". A null tile
	 * returns null.
	 */
	public static String getBorderString(TileActor borderActor)
	{
		if(borderActor == null) return null;
		StringBuffer direction = new StringBuffer();
	    TileActor current; // traversal entity
	
		current = (TileActor) borderActor.getNextTileActorOnYAxis();
		if(current == null)
			direction.append("T");
		else if(current.isPlacedActorSecondBorder())
			direction.append("T");
			
	  current = (TileActor) borderActor.getNextTileActorOnXAxis();
	  if(current == null)
		  direction.append("R");
	  else if(current.isPlacedActorSecondBorder())
		  direction.append("R");
		  
	  current = (TileActor) borderActor.getPrevTileActorOnYAxis();
	  if(current == null)
		  direction.append("B");
	  else if(current.isPlacedActorSecondBorder())
		  direction.append("B");
		
	  current = (TileActor) borderActor.getPrevTileActorOnXAxis();
	  if(current == null)
		  direction.append("L");
	  else if(current.isPlacedActorSecondBorder())
		  direction.append("L");
		
		return direction.toString();
	}
	
	/**
	 * Single sides map to 0 to 3 and corners to 4 to 7, with either letter order accepted. Null,
	 * empty, opposite pairs such as "TB", and three or four sides all map to 8.
	 */
	public static int getBorderSide(String borderString)
	{
		if(borderString == null)
			return 8;
		if(borderString.equals("T"))
			return 0;
		if(borderString.equals("R"))
			return 1;
		if(borderString.equals("B"))
			return 2;
		if(borderString.equals("L"))
			return 3;
		if(borderString.equals("LT") || borderString.equals("TL")) 
			return 4;
		if(borderString.equals("RT") || borderString.equals("TR"))
			return 5;
		if(borderString.equals("RB") || borderString.equals("BR"))
			return 6;
		if(borderString.equals("LB") || borderString.equals("BL"))
			return 7;
		return 8;
	}

    /**
     * Sides 0 to 3 lay three tiles straight outward: forest, third border, fog. A border at (5,7)
     * with side 0 gets forest at (5,8), third border at (5,9) and fog at (5,10). Corner sides lay
     * both arms plus the diagonal column and close the corner square with third borders and fog.
     */
    public static void addSecondBorderNeighbours(PlaceableActor borderActor, int side, boolean gameLoad)
	{
        int x, y;

        x = borderActor.getBasePrimaryTile().isoX;
        y = borderActor.getBasePrimaryTile().isoY;
        // Only during game load are the map extents widened for this border first.
        if (gameLoad)
            updateMapBoundryCoordinates(borderActor);
        switch (side) {
            case 0:
                addSecondBorderAssets(x, y + 1, x, y + 2, x, y + 3, side);
                break;
            case 1:
                addSecondBorderAssets(x + 1, y, x + 2, y, x + 3, y, side);
                break;
            case 2:
                addSecondBorderAssets(x, y - 1, x, y - 2, x, y - 3, side);
                break;
            case 3:
                addSecondBorderAssets(x - 1, y, x - 2, y, x - 3, y, side);
                break;
            case 4:
                addSecondBorderAssets(x, y + 1, x, y + 2, x, y + 3, side);
                addSecondBorderAssets(x - 1, y, x - 2, y, x - 3, y, side);
                // The diagonal column fills the corner square between the two arms; the calls
                // below close its outer edge.
                addSecondBorderAssets(x - 1, y + 1, x - 1, y + 2, x - 1, y + 3, side);
                //closeness
                createThirdBorder(x - 2, y + 1, side);
                createThirdBorder(x - 2, y + 2, side);
                createSecondBorderFog(x - 2, y + 3, side);
                //gaps
                createSecondBorderFog(x - 3, y + 1, side);
                createSecondBorderFog(x - 3, y + 2, side);
                createSecondBorderFog(x - 3, y + 3, side);
                break;
            case 5:
                addSecondBorderAssets(x, y + 1, x, y + 2, x, y + 3, side);
                addSecondBorderAssets(x + 1, y, x + 2, y, x + 3, y, side);
                addSecondBorderAssets(x + 1, y + 1, x + 1, y + 2, x + 1, y + 3, side);
                // closenes
                createThirdBorder(x + 2, y + 1, side);
                createThirdBorder(x + 2, y + 2, side);
                createSecondBorderFog(x + 2, y + 3, side);
                // gaps
                createSecondBorderFog(x + 3, y + 1, side);
                createSecondBorderFog(x + 3, y + 2, side);
                createSecondBorderFog(x + 3, y + 3, side);
                break;
            case 6:
                addSecondBorderAssets(x, y - 1, x, y - 2, x, y - 3, side); // bottom
                addSecondBorderAssets(x + 1, y, x + 2, y, x + 3, y, side); //right
                addSecondBorderAssets(x + 1, y - 1, x + 1, y - 2, x + 1, y - 3, side); // bottom, next column
                //closeness
                createThirdBorder(x + 2, y - 1, side);
                createThirdBorder(x + 2, y - 2, side);
                createSecondBorderFog(x + 2, y - 3, side);
                //gaps
                createSecondBorderFog(x + 3, y - 1, side);
                createSecondBorderFog(x + 3, y - 2, side);
                createSecondBorderFog(x + 3, y - 3, side);
                break;
            case 7:
                addSecondBorderAssets(x, y - 1, x, y - 2, x, y - 3, side); // bottom
                addSecondBorderAssets(x - 1, y - 1, x - 1, y - 2, x - 1, y - 3, side); // bottom, next column
                addSecondBorderAssets(x - 1, y, x - 2, y, x - 3, y, side); //left
                //closeness
                createThirdBorder(x - 2, y - 1, side);
                createThirdBorder(x - 2, y - 2, side);
                createSecondBorderFog(x - 2, y - 3, side);
                //gaps
                createSecondBorderFog(x - 3, y - 1, side);
                createSecondBorderFog(x - 3, y - 2, side);
                createSecondBorderFog(x - 3, y - 3, side);
                break;
        }
    }

    /**
     * Grows an extent only when the border lies within 3 tiles of it, by a fixed step: 3 for
     * mapStartX and 4 for the others. With mapEndX=20 and a border at x=18, 21 exceeds 20, so
     * mapEndX becomes 24.
     */
    public static void updateMapBoundryCoordinates(PlaceableActor borderActor) {
        if(borderActor.getBasePrimaryTile().isoX -3 < CoreConfig.mapStartX)
            CoreConfig.mapStartX = CoreConfig.mapStartX -3;
        if(borderActor.getBasePrimaryTile().isoY -3 < CoreConfig.mapStartY)
            CoreConfig.mapStartY = CoreConfig.mapStartY -4;
        if(borderActor.getBasePrimaryTile().isoX + 3 > CoreConfig.mapEndX)
            CoreConfig.mapEndX = CoreConfig.mapEndX + 4;
        if(borderActor.getBasePrimaryTile().isoY + 3 > CoreConfig.mapEndY)
            CoreConfig.mapEndY = CoreConfig.mapEndY + 4;
    }

    /**
     * Lays one arm starting at (x, y). Nothing happens when both of the first two tiles lie at or
     * below the final border row, or when an existing first tile refuses to make room. An empty
     * first tile gets forest, third border and fog. An existing forest only extends an empty
     * second tile.
     */
    public static void addSecondBorderAssets(int x, int y, int x1, int y1, int x2, int y2, int side)
    {
		if (y <=  Config.FINAL_BORDER_START_ISOY && y1 <= Config.FINAL_BORDER_START_ISOY) {
			return; // Ignore
		}
        if (TileActor.getTileActorAt(x, y) != null)
        	if(!TileActor.getTileActorAt(x, y).makePlaceForSecondBorderForest())
        		return;
        TileActor firstTile = TileActor.getTileActorAt(x, y, true);
        checkAddToBaseTiles(firstTile);
        // placedActor can still be non-null here when makePlaceForSecondBorderForest returned
        // true; such tiles are left alone unless they already hold second-border forest.
        if (firstTile.placedActor == null) {
            createSecondBorderActor(firstTile, side);
            createThirdBorder(x1, y1, side);
            createSecondBorderFog(x2, y2, side);
        }
        else {
            if (firstTile.placedActor.getName().contains(Config.SECOND_BORDER_NAME)) {
                TileActor secondTile = TileActor.getTileActorAt(x1, y1, true);
                if (secondTile.placedActor == null) {
                    createThirdBorder(x1, y1, side);
                    createSecondBorderFog(x2, y2, side);
                }
            }
        }
    }

    /**
     * Fog goes only on rows above the final border row and only where no tile exists yet, so it
     * never covers earlier work.
     */
    public static void createSecondBorderFog(int x1, int y1, int side) {
		if (y1 <= Config.FINAL_BORDER_START_ISOY)
			return;// ignore
		if (TileActor.getTileActorAt(x1, y1) != null)
			return;
        TileActor tile = TileActor.getTileActorAt(x1, y1, true);
        checkAddToBaseTiles(tile);
        String source = Config.BGS_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME;
        // The "1" suffix tells fog actors apart from third borders, which use the bare
        // SECOND_BORDER_FOG_NAME.
        SecondBorderActor fogActor = new SecondBorderActor(Config.SECOND_BORDER_FOG_NAME+ "1", PackedAsset.getTiledAsset(source, Config.SECOND_BORDER_NAME + "-fog", 1, 1), null, tile, false, false);
        KiwiGame.gameStage.addPlaceableActor(fogActor);
    }

    /**
     * Places a third-border image at (x2, y2) with the orientation given by side. An existing tile
     * must agree to make room, or nothing is placed.
     */
    public static void createThirdBorder(int x2, int y2, int side) {
		String orientation = SecondBorderActor.getOrientation(side);
		if (y2 <= Config.FINAL_BORDER_START_ISOY)
			return;// ignore
		if (TileActor.getTileActorAt(x2, y2) != null)
			if (!TileActor.getTileActorAt(x2, y2).makePlaceForFirstLandFogBorder())
				return;
		TileActor thirdTile = TileActor.getTileActorAt(x2, y2, true);
		checkAddToBaseTiles(thirdTile);
		String source = Config.BGS_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME;
		// With 3 variants the suffix is "-0", "-1" or "-2" at random; with 1 or fewer there is no
		// suffix.
		String randomNumber = GameLocation.thirdBorderCount() > 1 ? "-" + random.nextInt(GameLocation.thirdBorderCount()) : "";
		SecondBorderActor borderActor = new SecondBorderActor(Config.SECOND_BORDER_FOG_NAME, PackedAsset.getTiledAsset(source,
				Config.SECOND_BORDER_NAME + "-" + orientation + randomNumber, 1, 1), null, thirdTile, false, false);
		KiwiGame.gameStage.addPlaceableActor(borderActor);
	}

    /**
     * With exactly two tiles that include the target, the border is paired with the other tile's
     * border. Any other list, or a failed pairing, gets a random unpaired border asset. The base
     * tile of the result always gets base-tile art.
     */
    public static BorderActor createBorderAsset(TileActor tile, List<TileActor> neighbourTilesList)
    {
        boolean isHorizontal = false;
		Asset asset;
		
    	if(neighbourTilesList!= null && neighbourTilesList.size() == 2 && neighbourTilesList.contains(tile)) {

            TileActor neighbour = null;
            for(TileActor candidate: neighbourTilesList)
            {
                if(!candidate.equals(tile))
				{
					neighbour = candidate;
					break;
				}
            }
			int tile_side = 1;
			
            // Tiles sharing isoX count as horizontal, so the comparison below uses isoY; otherwise
            // it uses isoX.
            if(neighbourTilesList.get(0).isoX == neighbourTilesList.get(1).isoX)
                isHorizontal = true;

			for (TileActor listedTile : neighbourTilesList) {
				
				if (isHorizontal) {
					if (tile.isoY >= listedTile.isoY) {

					} else {
						tile_side = 2;
						break;
					}
				} else {

					if (tile.isoX >= listedTile.isoX) {

					} else {
						tile_side = 2;
						break;
					}
				}
			}

			// a tile ahead of its neighbour takes side 2
			tile_side = (tile_side == 1) ? 2 : 1;
			// The neighbour always takes the side opposite the tile's.
			int neighbour_side = (tile_side == 1) ? 2 : 1;

			BorderActor borderActor = null;
			// A neighbour with no BorderActor gets a random border asset for the tile's side.
			if (neighbour.placedActor == null
					|| !(neighbour.placedActor instanceof BorderActor)) {
				List<Asset> landBorderAssets = AssetHelper
						.getBorderAssets(tile_side, -1);
				if (landBorderAssets != null && landBorderAssets.size() > 0) {
					Collections.shuffle(landBorderAssets);
					asset = landBorderAssets.get(0);
				} else {
					asset = null;
				}

			} else {
				String id_name = ((BorderActor) neighbour.placedActor).userAsset
						.getAsset().id;
				// The neighbour's numeric suffix is reused for the new side: neighbour
				// "first-border-1-4" with tile side 2 gives "first-border-2-4". An id without the
				// expected prefix gives suffix -1.
				String final_name = "first-border-"
						+ tile_side
						+ "-"
						+ (id_name.contains("first-border-"+neighbour_side+"-") ? Integer
								.parseInt(id_name.replaceFirst(
										"first-border-"+neighbour_side+"-", ""))
								: -1);
				asset = AssetHelper.getAsset(final_name);
			}

			if (asset != null)
				borderActor = asset.place(tile,BorderActor.class,isHorizontal);

			// No asset found, or place returned null, so an unpaired asset is used instead.
			if (borderActor == null) {
				List<Asset> landBorderAssets = AssetHelper
						.getBorderAssetsWithoutPairing();
				Collections.shuffle(landBorderAssets);
				asset = landBorderAssets.get(0);
				borderActor = asset.place(tile, BorderActor.class);
			}

			checkAddToBaseTiles(borderActor.getBasePrimaryTile());
			return borderActor;
		}
    	else
    	{
    		List<Asset> landBorderAssets = AssetHelper.getBorderAssetsWithoutPairing();
    		Collections.shuffle(landBorderAssets);
    		asset =  landBorderAssets.get(0);

    		BorderActor borderActor = asset.place(tile, BorderActor.class);
            checkAddToBaseTiles(borderActor.getBasePrimaryTile());
    		return borderActor;

    	}
    }

    /**
     * Places a forest actor whose image is picked by the tile's position index and cached per
     * orientation. "left" uses an orientation-specific name, such as
     * FIRST_FOREST_ASSET_NAME-left-2 for index 2; other orientations use
     * FIRST_FOREST_ASSET_NAME-2.
     */
    public static PlaceableActor createSecondBorderActor(TileActor tileActor, int side) {
        String orientation = SecondBorderActor.getOrientation(side);
        if (secondBorderAssets == null)
            secondBorderAssets = new HashMap<String, ArrayList<TiledAsset>>();

        // This index selects a slot in a list of SECOND_BORDER_IMAGE_COUNT entries, so it must lie
        // below that count.
        int assetCount = User.secondBorderActorPositionModel.getIndexForPosition(tileActor.isoX, tileActor.isoY);
        if (secondBorderAssets.get(orientation) == null) {
            ArrayList<TiledAsset> tempList = new ArrayList<TiledAsset>(Config.SECOND_BORDER_IMAGE_COUNT);
            for (int i = 0; i < Config.SECOND_BORDER_IMAGE_COUNT; i++) {
                tempList.add(null);
            }
            secondBorderAssets.put(orientation, tempList);
        }
        if (secondBorderAssets.get(orientation).get(assetCount) == null) {
			String locationSpecificFileName;
			if (orientation.equals("left"))
				locationSpecificFileName = Config.FIRST_FOREST_ASSET_NAME+"-"+orientation+"-"+assetCount;
			else
				locationSpecificFileName = Config.FIRST_FOREST_ASSET_NAME+"-"+assetCount;

            String source = Config.BGS_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME;
            secondBorderAssets.get(orientation).set(assetCount, PackedAsset.getTiledAsset(source, locationSpecificFileName, 1, 1));
        }

        SecondBorderActor actor = new SecondBorderActor(Config.SECOND_BORDER_NAME, secondBorderAssets.get(orientation).get(assetCount), null, tileActor, false, false);
        KiwiGame.gameStage.addPlaceableActor(actor);
        // Runs after the actor is on stage, so the sea-fog check sees it.
        actor.checkAndAddSeaFogBorder();

        return actor;
    }

	/**
	 * Frees the id map once placement is done; initialize recreates it on the next call.
	 */
	public static void disposeAfterInitialize() {
		if (userAssetIdMap != null) {
			userAssetIdMap.clear();
			userAssetIdMap = null;
		}
	}

	/**
	 * Clears the forest image cache and the gift and cargo lists and drops the singleton.
	 * userAssetIdMap and leAssetsNotToBeRemovedList are left as they are.
	 */
	public static void disposeOnFinish() {
		secondBorderAssets.clear();
		userAssetRenderer = null;
		neighborGiftUserAssetList.clear();
		lostCargoAssetList.clear();
	}

	// if visiting neighbor
	public static void disposeOnSocialVisiting() {
		// A social visit tears down exactly what finishing does.
		disposeOnFinish();
	}

	/**
	 * Builds five starter assets with fixed ids and positions. The tent and the cafe each take the
	 * first state whose next activity is HAPPYHARVEST. A SQLException is only printed, and
	 * placement still runs for every asset afterwards.
	 */
	@Deprecated
	public void createFirstAssets() {
		
		UserAsset bearcub = null, tent = null, cafe = null, largeBoulder = null;

		try {

        // BearCub
        Asset asset = AssetHelper.getAsset("bearcub");
        // Built here but placed below, together with the tent, cafe and boulder.
        bearcub = new UserAsset(233L, asset.getFirstState(), 2, 2);

        // PumpKin
        Asset pumpkin = AssetHelper.getAsset("pumpkin");
        UserAsset pumpkin1 = new UserAsset(251L, pumpkin.getLastState(), 3, 5);
        pumpkin1.place();
        pumpkin1.associatedActor.initializeStateTransitions();

        UserAsset pumpkin3 = new UserAsset(252L, pumpkin.getLastState(), 3, 6);
        pumpkin3.place();
        pumpkin3.associatedActor.initializeStateTransitions();

        // Tent
        for (AssetState assetState : AssetHelper.getAssetStateDao()
					.queryForEq("asset_id", "tent")) {
				if (Activity.findActivity(Config.ActivityName.HAPPYHARVEST)
						.isNextActivity(assetState)) {
					tent = new UserAsset(237L, assetState, 7, 4);
					break;
				}
			}

        for (AssetState assetState : AssetHelper.getAssetStateDao()
					.queryForEq("asset_id", "cafe")) {
				if (Activity.findActivity(Config.ActivityName.HAPPYHARVEST)
						.isNextActivity(assetState)) {
					cafe = new UserAsset(238L, assetState, 7, 7);
					break;
				}
			}

			// Large boulder
			asset = AssetHelper.getAsset("rocks_large");
			largeBoulder = new UserAsset(239L,
					asset.getFirstState(), 6, 6);

		} catch (SQLException e) {
			e.printStackTrace();
		}

		bearcub.place();
        bearcub.associatedActor.initializeStateTransitions();
		tent.place();

        tent.associatedActor.initializeStateTransitions();
        cafe.place();
        cafe.associatedActor.initializeStateTransitions();
        largeBoulder.place();
        largeBoulder.associatedActor.initializeStateTransitions();

	}
    // ------------------------------------- Sanity Checker ----------------------------------------------------
	private void doUserAssetsSanity() {
		// A server count of 0 disables the check. A mismatch between the merged map size and the
		// server count is logged with both id lists, the local files are deleted and versions
		// reset to -1, and then a RuntimeException is thrown. Example: server 120 and client 118
		// give "Checksum not matching.Server:120,Client:118,UAssetVersion:…".
		if (User.userDataWrapper.userAssetVersionCS == 0) return;

		if (UserAssetRenderer.userAssetIdMap.size() != User.userDataWrapper.userAssetVersionCS) {
			Log.d("User Assets Mismatch",
					"Checksum not matching for version:" + getUserAssetVersionPreference());
			String message = "Checksum not matching." +
					"Server:" + User.userDataWrapper.userAssetVersionCS + "," +
					"Client:" + UserAssetRenderer.userAssetIdMap.size() + "," +
					"UAssetVersion:" + getUserAssetVersionPreference();
			String serverSide = "";
			for (int i = 0; i < User.userDataWrapper.userAssets.length; i++) {
				serverSide = serverSide+User.userDataWrapper.userAssets[i].id+","
						+User.userDataWrapper.userAssets[i].isSoftDeleted()+":";
			}
			KiwiGame.deviceApp.leaveBreadCrumbs("ServerSide UserAssets:"+serverSide+ "," +
					"UAssetVersion:" + getUserAssetVersionPreference());
			Log.d("Checksum Error", "ServerSide UserAssets:"+serverSide+ "," +
					"UAssetVersion:" + getUserAssetVersionPreference());

			// The local file is read for the breadcrumb before deleteUserAssetsFile removes it.
			LinkedHashMap<Long, UserAsset> localCopy = deSerialize();
			String localSide = "";
			for (long id : localCopy.keySet())
				localSide = localSide+id+":";
			KiwiGame.deviceApp.leaveBreadCrumbs("ClientSide UserAssets:"+localSide+ "," +
					"UAssetVersion:" + getUserAssetVersionPreference());
			Log.d("Checksum Error", "ClientSide UserAssets:"+localSide + "," +
					"UAssetVersion:" + getUserAssetVersionPreference());
			deleteUserAssetsFile();
			throw new RuntimeException(message);
		}
	}

    // ------------------------------------- Serialization Utility Helpers -------------------------------------
	private static void serialize() {
		// Writes each asset as its own object with no count header, so deSerialize reads until
		// EOF. The version preference and the diff acknowledgement happen only when every write
		// succeeds.
		if(Config.DEBUG) Log.i("UserAssetRender", "Serialize Start: "+System.currentTimeMillis());
		// Neither a neighbor visit, a return home, nor version -404 writes a file.
		if (KiwiGame.isVisitingNeighbor) return;
		if (KiwiGame.gState.equals(KiwiGame.GState.RETURN_HOME_PROCESSING) || KiwiGame.gState.equals(KiwiGame.GState.RETURNING_HOME))
			return;

		if (User.userDataWrapper.userAssetVersion == -404L) return;

		FileHandle fileHandle = Gdx.files.local(getUserAssetFilePath());
		// Creates the UserAssets folder, which deleteUserAssetsFile may have removed.
		fileHandle.parent().mkdirs();

		String filename = fileHandle.path();
		FileOutputStream fout = null;
		ObjectOutputStream oos = null;
		BufferedOutputStream buffer = null;
		try {
			fout = new FileOutputStream(filename);
			buffer = new BufferedOutputStream(fout, 8192);
			oos = new ObjectOutputStream(buffer);

			for (UserAsset userAsset : UserAssetRenderer.userAssetIdMap.values()) {
				oos.writeObject(userAsset);
			}
			if (Config.DEBUG) System.out.printf("Serialized data is saved in " + filename);

			// The stored version marks which server version the file matches; -1 means no usable
			// file.
			setUserAssetVersionPreference("" + User.userDataWrapper.userAssetVersion);

            ServerApi.sendDiffAcknowledgement(Config.CURRENT_LOCATION.getName(), User.userDataWrapper.userAssetVersion);


		} catch (IOException e) {
			e.printStackTrace();
			AndroidCustomLogger.getInstance().handleException(e);
		} finally {

			// The buffer is flushed before the streams are closed so buffered objects reach the
			// file.
			try {
				if (buffer != null)
					buffer.flush();
				if (oos != null)
					oos.close();
				if (fout != null)
					fout.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(Config.DEBUG) Log.i("UserAssetRender", "Serialize End: "+System.currentTimeMillis());
	}

    /**
     * Reads the locally stored user assets.
     *
     * @return map of userAssetId to UserAsset, or null when visiting a neighbor
     */
	public static LinkedHashMap<Long, UserAsset> deSerialize() {
		// Version -1 returns an empty map without opening the file. Objects are read until
		// EOFException ends the stream, and a later entry with the same id overwrites an earlier
		// one.
		if(Config.DEBUG) Log.i("UserAssetRender", "Deserialize Start: "+System.currentTimeMillis());
		if (KiwiGame.isVisitingNeighbor) return null;

        FileHandle fileHandle = Gdx.files.local(getUserAssetFilePath());
        String filename = fileHandle.path();

		FileInputStream fin = null;
		ObjectInputStream ois = null;
		BufferedInputStream buffer = null;
		LinkedHashMap<Long, UserAsset> localUserAssetMap = new LinkedHashMap<Long, UserAsset>();

		if (Integer.parseInt(getUserAssetVersionPreference()) == -1) return localUserAssetMap;

		try {
			fin = new FileInputStream(filename);
			buffer = new BufferedInputStream(fin, 8192);
			ois = new ObjectInputStream(buffer);
			while (true) {
				UserAsset userAsset = (UserAsset) ois.readObject();
				localUserAssetMap.put(userAsset.id, userAsset);

			}
		} catch (EOFException e) {
			/* End of data */
		} catch (Exception e) {
			e.printStackTrace();
			// A missing file is reported with its own message; any failure sets the version to -1
			// so later reads skip the file. Assets read before the failure are still returned.
			if (!(e instanceof FileNotFoundException))
				AndroidCustomLogger.getInstance().handleException(e);

			if (e instanceof FileNotFoundException)
				AndroidCustomLogger.getInstance().handleException(new Exception("Ser file not found while deserializing"));
			setUserAssetVersionPreference("-1");
		} finally {
			try {
				if (buffer != null)
					buffer.close();
				if (ois != null)
					ois.close();
				if (fin != null)
					fin.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(Config.DEBUG) Log.i("UserAssetRender", "Deserialize End: "+System.currentTimeMillis());
		return localUserAssetMap;
	}

	/**
	 * Deletes the local user assets folder and resets the stored versions.
	 */
	public static void deleteUserAssetsFile() {
		// The parent is the shared UserAssets folder, so files for every location and every
		// client-side user id are removed. Versions are reset only in the current user's
		// preferences, for every location.
		Gdx.files.local(getUserAssetFilePath()).parent().deleteDirectory();
		for (GameLocation location : GameLocation.values()) {
			setUserAssetVersionPreference(location,"-1");
		}
	}

	/**
	 * Returns the location & file-path of the serialized data.
	 * 
	 * @return userAssets data file path
	 */
	private static String getUserAssetFilePath() {
		// Produces UserAssets/<clientSideUserId>_userAssets_<locationName>.ser, with one file per
		// user and location.
		StringBuilder filePath = new StringBuilder();
		filePath.append("UserAssets")
			.append("/")
			.append(User.getClientSideUserId())
			.append("_userAssets_")
			.append(Config.CURRENT_LOCATION.getName())
			.append(".ser");
		return filePath.toString();
	}
	
	private static void setUserAssetVersionPreference(String userAssetVersion) {
		setUserAssetVersionPreference(Config.CURRENT_LOCATION, userAssetVersion);
	}

	/**
	 * Key is "<locationName>_user_asset_version" in the current user's preferences.
	 */
	private static void setUserAssetVersionPreference(GameLocation location,String userAssetVersion) {
		User.getUserPreferences().put(location.getName()+"_"+userAssetVersionString, userAssetVersion);
	}
	
	/**
	 * "-1" when unset; deSerialize treats that as having no local file.
	 */
	public static String getUserAssetVersionPreference() {
		return User.getUserPreferences().getString(Config.CURRENT_LOCATION.getName()+"_"+userAssetVersionString, "-1");
	}
	/**
	 * BI payload: str_1 is "reshuffle" and int_1 is the collided-asset count as text.
	 */
	public Map<String, String> getExtraParamsForReshuffleEvent(int Value) {
		Map<String, String> extraDetails =   new HashMap<String,String>();
		extraDetails.put("str_1", "reshuffle");
		extraDetails.put("int_1",""+Value);
		return  extraDetails;
	}
}
