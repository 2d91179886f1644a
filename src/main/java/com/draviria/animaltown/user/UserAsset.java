/*
 * Represents one game asset a player owns, with its grid position, flip, level, timing and
 * inventory fields, and keeps static indexes of all such objects by asset state, by asset
 * category, by inventory asset and by exploration state, plus global boost tables. The
 * constructors and moveToSpecifiedState keep the state index in step with each object's current
 * state. The place methods create the on-map actor and store it in associatedActor, which
 * getActors, getSpeedCost and getPreviousActivityTime later read. The Asset and AssetState fields
 * are transient and are rebuilt lazily by getAsset and getState from assetId or the stored state
 * id. The dispose methods wipe the shared indexes when the shown town changes or the game ends.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.actors.TileActor.TileType;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.CraftActor;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Boost;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.backend.ServerAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class UserAsset implements Serializable {

	/**
	 * Shared index from an asset state to every registered user asset currently in that state;
	 * readers and writers here lock on this map object.
	 */
	private static Map<AssetState, List<UserAsset>> assetStateMap = new HashMap<AssetState, List<UserAsset>>();
	/**
	 * Shared index from an asset category to its registered user assets; lists are created on
	 * first use and handed out live by getUserAssetForCategory.
	 */
	private static Map<AssetCategory, List<UserAsset>> categoryAssetMap = new HashMap<AssetCategory, List<UserAsset>>();
	/**
	 * Inventory index from an Asset to the stored copies of it; each key is one occupied inventory
	 * slot.
	 */
	private static Map<Asset, List<UserAsset>> userAssetsInventoryMap = new HashMap<Asset, List<UserAsset>>();
	public static List<UserAsset> pendingUserAssets = new ArrayList<UserAsset>();

	/**
	 * Separate state index for explored assets; none of the dispose methods clear it.
	 */
	private static Map<AssetState, List<UserAsset>> explorationUserAssetsMap = new HashMap<AssetState, List<UserAsset>>();

	/**
	 * Sort order used by inventoryComparator: a category id's position in this list decides where
	 * its assets appear, and ids not listed count as unknown.
	 */
	private static List<String> assetCategoriesOrder = Arrays.asList(
			new String[] { "dummy", "houses", "townbldgs", "trees", "crops",
					"decorations", "tournament_treasures" });

	/**
	 * Boost tables filled by addBoost; a second boost for the same key adds to the amount of the
	 * stored entry.
	 */
	public static Map<Resource, BoostData> boostResRewardsMap = new HashMap<Resource, BoostData>();
	public static Map<Activity, BoostData> boostActivityTimeMap = new HashMap<Activity, BoostData>();
	public static List<Boost> boostList = new ArrayList<Boost>();

	public long id = 0;
	/**
	 * Transient, so it is rebuilt after deserialization by getAsset, either from assetId or from
	 * the state found through asId.
	 */
	protected transient Asset asset;
	public String assetId;
	public transient PlaceableActor associatedActor;
	protected transient AssetState state;
	private int asId = 0; // asset state id
	private long sst; // state start time
	private long ast; // activity start time
	private boolean fs; // flipped

	/**
	 * No-arg constructor registers nothing; such an object is found in no index until
	 * addToAssetStateMap or addToCategoryAssetMap is called.
	 */
	public UserAsset() {
	}

	/**
	 * Registers the new object in both the state and category indexes, so state must be non-null
	 * here for the category lookup to work; the server state is recorded as the starting state.
	 */
	public UserAsset(long id, AssetState state, int x, int y) {
		this.id = id;
		this.state = state;
		serverAssetState = state;
		this.x = x;
		this.y = y;

		addToAssetStateMap();
		addToCategoryAssetMap();
	}

	/**
	 * Registers in the indexes only when inAssetStateMap is true, letting callers build temporary
	 * objects that stay out of all lookups.
	 */
	public UserAsset(long id, AssetState state, int x, int y,
			boolean inAssetStateMap, boolean flipped) {
		this.id = id;
		this.state = state;
		this.x = x;
		this.y = y;
		this.fs = flipped;
		if (inAssetStateMap) {
			addToAssetStateMap();
			addToCategoryAssetMap();
		}

	}

	public UserAsset(long id, AssetState state, int x, int y,
			boolean inAssetStateMap) {
		this(id, state, x, y, inAssetStateMap, false);
	}

	/**
	 * Takes its id from User's shared counter, so ids for locally created assets come from the
	 * same sequence as helper ids.
	 */
	public UserAsset(AssetState state, int x, int y) {
		this(User.getNextUserAssetOrHelperId(), state, x, y);
	}

	private int ha = 0; // happiness
	private int lvl = 1; // default level
	private int rc = 0; // regenerate count
	private int mrc = 0; // max regenerate count
	private boolean isIn = false; // in inventory
	private int inFg = 0;
	private String ci; // craft item
	private int cL = 0; // contract level
	private transient Activity nextActivity = null;
	public int x;
	public int y;

	private transient AssetState previousAssetState = null; // Prev asset state
															// of new
															// AssetState
	private transient AssetState serverAssetState = null; // Last asset state
															// from server.

	public UserAsset(long id, int assetStateID, AssetState state, int x, int y,
			Long state_start_time, Long activity_start_time, boolean flipped,
			int happiness, boolean inInventory, int regenerateCount,
			int maxRegenerateCount, int level, String craftItem,
			int contractLevel) {
		this(id, state, x, y);
		this.asId = assetStateID;
		this.ha = happiness;
		sst = state_start_time;
		ast = activity_start_time;
		this.fs = flipped;
		this.isIn = inInventory;
		this.rc = regenerateCount;
		this.mrc = maxRegenerateCount;
		this.lvl = level == 0 ? 1 : level;
		this.ci = craftItem;
		this.cL = contractLevel;
		this.cL = (byte) contractLevel;
	}

	public int getHappiness() {
		return ha;
	}

	public void setHappiness(int happiness) {
		this.ha = happiness;
	}

	public void setStateStartTime(long time) {
		this.sst = time;
	}

	/**
	 * When no state start time exists yet, it is set one unit earlier so that sst <= ast and
	 * isInTransition reports true; e.g. time 1000 gives sst 999, ast 1000.
	 */
	public void setActivityStartTime(long time) {
		this.ast = time;
		if (sst == 0)
			this.sst = time - 1;
	}

	public boolean getFlipStatus() {
		return fs;
	}

	public void setFlipStatus(boolean flipped) {
		this.fs = flipped;
	}

	public void setLevel(int level) {
		this.lvl = level;
	}

	public int getRegenerateCount() {
		return rc;
	}

	public void setRegenerateCount(int regenerateCount) {
		this.rc = regenerateCount;
	}

	public int getMaxRegenerateCount() {
		return mrc;
	}

	public void setMaxRegenerateCount(int maxRegenerateCount) {
		this.mrc = maxRegenerateCount;
	}

	public boolean isInventoryItem() {
		return isIn;
	}

	public void setInventoryItem(boolean inInventory) {
		this.isIn = inInventory;
	}

	public String getCraftitem() {
		return ci;
	}

	public void setCraftitem(String craftItem) {
		this.ci = craftItem;
	}

	/**
	 * True exactly when the current state has an activity, since getNextActivity derives it from
	 * getState.
	 */
	public boolean canTransition() {
		return getNextActivity() != null;
	}

	public static int getAssetStateCount(AssetState state) {
		List<UserAsset> assetList = assetStateMap.get(state);
		if (assetList != null) {
			return assetList.size();
		}
		return 0;
	}

	public static Map<AssetState, List<UserAsset>> getAssetStateMap() {
		return assetStateMap;
	}

	public static void setAssetStateMap(
			Map<AssetState, List<UserAsset>> assetStateMap) {
		UserAsset.assetStateMap = assetStateMap;
	}

	public static void setCategoryAssetMap(
			Map<AssetCategory, List<UserAsset>> categoryAssetMap) {
		UserAsset.categoryAssetMap = categoryAssetMap;
	}

	/**
	 * Refreshes the state through getState first, so on first render an unset state may be picked
	 * at random from the first border states; with no state at all the object is not indexed.
	 */
	public void addToAssetStateMap() {
		state = getState();
		if (state == null) {
			return;
		}
		synchronized (assetStateMap) {
			if (!assetStateMap.containsKey(state)) {
				assetStateMap.put(state, new ArrayList<UserAsset>());
			}

			assetStateMap.get(state).add(this);
		}
	}

	/**
	 * Reads the category through the state, so state must already be set before this runs.
	 */
	public void addToCategoryAssetMap() {

		synchronized (categoryAssetMap) {
			if (!categoryAssetMap.containsKey(getAsset().getAssetCategory())) {
				categoryAssetMap.put(state.getAsset()
						.getAssetCategory(), new ArrayList<UserAsset>());
			}

			categoryAssetMap.get(state.getAsset().getAssetCategory())
					.add(this);
		}

	}

	/**
	 * Creates an empty list for an unseen category and returns the live shared list, so changes a
	 * caller makes to it change the index.
	 */
	public static List<UserAsset> getUserAssetForCategory(
			AssetCategory assetCategory) {

		if (!categoryAssetMap.containsKey(assetCategory)) {
			categoryAssetMap.put(assetCategory, new ArrayList<UserAsset>());
		}
		return categoryAssetMap.get(assetCategory);
	}

	public boolean isOfCategory(String category) {
		return (getAsset() != null
				&& getAsset().getAssetCategory() != null
				&& getAsset().getAssetCategory().name != null && getAsset()
				.getAssetCategory().name.toLowerCase().equals(category));
	}

	/**
	 * When either asset or category is missing, both are looked up again from assetId. The result
	 * merges the placed category list with the inventory copies of the asset and keeps only
	 * entries whose asset id matches; e.g. two placed houses and one stored copy of the same house
	 * give three entries.
	 */
	public static List<UserAsset> getUserAssetsbyAssetAndCategory(
			String assetId, Asset asset, AssetCategory assetCategory) {
		if (asset == null || assetCategory == null) {
			assetCategory = AssetHelper.getAsset(assetId).getAssetCategory();
			asset = AssetHelper.getAsset(assetId);
		}
		List<UserAsset> userAssetsBycategory = getUserAssetForCategory(assetCategory);
		List<UserAsset> userAssetInventory = userAssetsInventoryMap.get(asset);
		List<UserAsset> userAssets = null;
		if (userAssetsBycategory == null || userAssetsBycategory.size() == 0) {
			userAssets = userAssetInventory;
		} else {
			// copy so the shared category list is not modified
			userAssets = new ArrayList<UserAsset>(userAssetsBycategory);
			if (userAssetInventory != null) {
				userAssets.addAll(userAssetInventory);
			}
		}

		List<UserAsset> userAssetsbyAssetName = new ArrayList<UserAsset>();
		if (userAssets == null || userAssets.size() == 0) {
			return userAssetsbyAssetName;
		}

		for (UserAsset userAsset : userAssets) {
			// The match goes through getAsset(), so an entry whose asset was never loaded is
			// loaded first, and skipped if it cannot be.
			if (userAsset.getAsset() != null && userAsset.getAsset().id.equals(assetId)) {
				userAssetsbyAssetName.add(userAsset);
			}
		}
		return userAssetsbyAssetName;
	}

	/**
	 * Same merge-and-filter as getUserAssetsbyAssetAndCategory, but always looks asset and
	 * category up by id, so the id must be known to AssetHelper.
	 */
	public static List<UserAsset> getUserAssetsbyAssetId(String assetId) {
		AssetCategory assetCategory = AssetHelper.getAsset(assetId)
				.getAssetCategory();
		List<UserAsset> userAssetsBycategory = getUserAssetForCategory(assetCategory);
		Asset asset = AssetHelper.getAsset(assetId);
		List<UserAsset> userAssetInventory = userAssetsInventoryMap.get(asset);
		List<UserAsset> userAssets = null;
		if (userAssetsBycategory == null || userAssetsBycategory.size() == 0) {
			userAssets = userAssetInventory;
		} else {
			// copy so the shared category list is not modified
			userAssets = new ArrayList<UserAsset>(userAssetsBycategory);
			if (userAssetInventory != null) {
				userAssets.addAll(userAssetInventory);
			}
		}

		List<UserAsset> userAssetsbyAssetName = new ArrayList<UserAsset>();
		if (userAssets == null || userAssets.size() == 0) {
			return userAssetsbyAssetName;
		}

		for (UserAsset userAsset : userAssets) {
			if (userAsset.getAsset() != null && userAsset.getAsset().id.equals(assetId)) {
				userAssetsbyAssetName.add(userAsset);
			}
		}
		return userAssetsbyAssetName;
	}

	/**
	 * Moves along the chain defined by the current state's next state; the current state must be
	 * set.
	 */
	public void moveToNextState() {
		moveToSpecifiedState(state.getNextAssetState());
	}

	/**
	 * @param state
	 *            the AssetState to move to.
	 */
	public void moveToSpecifiedState(AssetState state) {
		// The old state is kept so getPreviousActivityId and getPreviousActivityTime can report
		// what just finished.
		previousAssetState = this.state;// Getting prev asset state.
		synchronized (assetStateMap) {
			if (assetStateMap.get(this.state) != null) {
				assetStateMap.get(this.state).remove(this);
			}
		}
		this.state = state;
		addToAssetStateMap();
		// Clears the cached activity so the next getNextActivity call reads it from the new state
		// instead of the old one.
		nextActivity = null;
	}

	public AssetState getPreviousState() {
		return previousAssetState;
	}

	public void setPrevAssetState(AssetState assetState) {
		this.previousAssetState = assetState;
	}

	/**
	 * Caches the state's activity on first call; the cache is reset only by moveToSpecifiedState.
	 */
	public Activity getNextActivity() {
		if (nextActivity == null) {
			AssetState state = getState();
			if (state == null) {
				nextActivity = null;
			} else {
				nextActivity = state.getActivity();
			}
		}
		return nextActivity;
	}

	public int getAssetStateId() {
		return asId;
	}

	public AssetState getState() {
		return getState(false); // by default assume that the state exists
								// in cache
	}

	/**
	 * With no state and no state id during the initial render, one state is chosen at random from
	 * the first border list by shuffling it and taking the head. With fetchFromDb, an unset state
	 * is looked up by asId in the cache and then in the game database.
	 */
	public AssetState getState(boolean fetchFromDb) {
		if (state == null && asId == 0
				&& UserAssetRenderer.initialRender) {
			// very first border
			if (BorderActor.firstBorderAssetStates == null)
				BorderActor.firstBorderAssetStates = AssetHelper
						.getAssetStateForFirstBorder();
			Collections.<AssetState> shuffle(BorderActor.firstBorderAssetStates);
			state = BorderActor.firstBorderAssetStates.get(0);
		}

		if (fetchFromDb) {
			if (state == null)
				this.state = AssetHelper.getAssetState(asId);
			if (state == null) {
				// not present in cache, fetch from db
				this.state = AssetHelper.getInstance(
						GenericDbHelper.DbType.GAME_DB, AssetState.class,
						Integer.valueOf(asId), true);
			}
		}
		return state;
	}

	/**
	 * False when either side has no state; otherwise compares the assets behind the two states.
	 */
	public boolean hasSameAsset(UserAsset userAsset) {
		AssetState ownState = getState(), otherState = null;
		if (userAsset != null) {
			otherState = userAsset.getState();
		}
		return ownState != null && otherState != null
				&& ownState.getAsset().equals(otherState.getAsset());
	}

	/**
	 * With assetId set, the asset comes from AssetHelper and its last state becomes this object's
	 * state and state id; if there is no last state the asset is dropped so a later call tries
	 * again. Without assetId it is taken from the state, loading that from the database if needed.
	 */
	public Asset getAsset() {
		// fetch asset if missing
		if (asset == null) {
			if (assetId != null) {
				asset = AssetHelper.getAsset(assetId);
				if (asset != null) {
					AssetState lastState = asset.getLastState();
					state = lastState;
					if (lastState == null) {
						asset = null;
					} else {
						asId = lastState.id;
					}
				}
			} else {
				AssetState state = getState(true);
				if (null != state) {
					this.asset = state.getAsset();
				}
			}
			if (asset != null) {
				// The two image checksum fields are blanked on every asset loaded here.
				asset.marketImageMd5 = null;
				asset.imageZipMd5 = null;
			}
		}
		return asset;
	}

	public String getAssetStateActivityName() {
		AssetState state = getState();
		if (state != null) {
			Activity activity = state.getActivity();
			if (activity != null) {
				return activity.id;
			}
		}

		// A literal placeholder string, not null, is returned when there is no state or activity.
		return "NULL - String";
	}

	public String getPreviousActivityId() {
		AssetState state = previousAssetState;
		if (state != null) {
			Activity activity = state.getActivity();
			if (activity != null) {
				return activity.id;
			}
		}
		return null;
	}

	/**
	 * Needs associatedActor to be set whenever a previous state exists, because the duration is
	 * read from the actor.
	 */
	public long getPreviousActivityTime() {

		AssetState state = previousAssetState;
		if (state != null) {
			return associatedActor.getActivityDuration(state);
		}
		return 0;
	}

	/**
	 * Finds the tile by type in the stage's base tile group, places the actor for the category's
	 * actor class, counts houses, and hands the stored craft item to crafting actors.
	 */
	public PlaceableActor placeStaicLocationAssets(TileType tileType) {
		TileActor tileActor;
		PlaceableActor ac;
		tileActor = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(x, y, true,
				tileType);
		ac = Asset.place(this, tileActor, getAsset().getAssetCategory()
				.getActorClass(), fs);

		if (getAsset().isCountableHouse()) {
			User.houseCount++;
		}

		associatedActor = ac;
		if (ac instanceof CraftActor) {
			((CraftActor) ac).setCraftitem(ci);
		}
		return ac;
	}

	/**
	 * Like placeStaicLocationAssets, but finds the tile by position alone; each call for a
	 * countable house raises User.houseCount, so placing the same object twice counts it twice.
	 */
	public PlaceableActor place() {
		TileActor tileActor;
		PlaceableActor ac;
		tileActor = TileActor.getTileActorAt(x, y, true);
		ac = Asset.place(this, tileActor, getAsset().getAssetCategory()
				.getActorClass(), fs);

		// if this is a residence, count it
		if (getAsset().isCountableHouse()) {
			User.houseCount++;
		}

		associatedActor = ac;
		if (ac instanceof CraftActor) {
			((CraftActor) ac).setCraftitem(ci);
		}
		return ac;
	}

	public PlaceableActor getAssociatedActor() {
		return associatedActor;
	}

	public void setAssociatedActor(PlaceableActor associatedActor) {
		this.associatedActor = associatedActor;
	}

	@Override
	public String toString() {
		if (getAsset() == null || getState() == null) {
			return "UserAsset: [asset: NULL, state: " + asId
					+ ", xpos: " + x + ", ypos: " + y + " ]";
		} else {
			return "UserAsset: [asset:" + getAsset().id + ", state: "
					+ getState().name + ", xpos: " + x + ", ypos: " + y + " ]";
		}
	}

	/**
	 * Raises the local count and then reports ADD_HAPPINESS to the server with the associated
	 * actor.
	 */
	public void addHappinessCount(int n) {
		ha += n;
		ServerApi.takeAction(ServerAction.ADD_HAPPINESS, associatedActor, null,
				true);
	}

	public int getHappinessCount() {
		return ha;
	}

	public void setStateStartTime(Long stateStartTime) {
		this.sst = stateStartTime;

	}

	public Long getStateStartTime() {
		return sst;
	}

	public Long getActivityStartTime() {
		return ast;
	}

	/**
	 * In transition when a state start exists and the activity began at or after it; e.g. sst 999
	 * and ast 1000 is true, while ast 998 is false.
	 */
	public boolean isInTransition() {
		return sst != 0 && ast > 0
				&& sst <= ast;
	}

	public void cancelActivity() {
		// Puts the activity start one unit before the state start, which makes isInTransition
		// false without clearing either time.
		this.ast = sst - 1;
	}

	/**
	 * Gives number of tiles according to flip
	 */
	public int getNumTilesX() {
		return fs ? getAsset().numTilesY : getAsset().numTilesX;
	}

	/**
	 * Gives number of tiles according to flip
	 */
	public int getNumTilesY() {
		return fs ? getAsset().numTilesX : getAsset().numTilesY;
	}

	/**
	 * Position 0,0 is treated as unset: the item goes to the closest free tile near the screen
	 * centre that fits its flipped footprint and tile type. After placement it is indexed,
	 * purchase mode is started if needed, the view pans to it when it has a base tile, and it
	 * becomes the context actor.
	 */
	public PlaceableActor placeInventoryItem() {
		TileActor tileActor;
		DraggableActor ac;

		// put item in center of screen if its coordinates are 0,0
		if (x == 0 && y == 0) {
			Asset asset = getAsset();
			tileActor = (TileActor) TileActor.findClosestFreeTileOnScreenCenter(
					getNumTilesX(), getNumTilesY(), asset.getTileType());
		} else {
			tileActor = TileActor.getTileActorAt(x, y, true);
		}

		// A null actor class is passed here, unlike place, which passes the category's actor
		// class.
		ac = Asset.place(this, tileActor, null, fs);
		addToAssetStateMap();
		addToCategoryAssetMap();

		if (!KiwiGame.gameStage.purchaseMode) {
			KiwiGame.gameStage.startPurchaseMode();
		}

		if (ac.getBasePrimaryTile() != null) {
			ac.checkAndShowAvailability(ac.getBasePrimaryTile());
			KiwiGame.gameStage.panToActor(ac, 0);
		}
		KiwiGame.gameStage.setContextActor(ac);

		return ac;
	}

	/**
	 * Removes this object from every state list whose state belongs to the same asset and from its
	 * category list, then drops the actor link; the inventory index is left alone.
	 */
	public void remove() {
		synchronized (assetStateMap) {
			for (AssetState s : assetStateMap.keySet()) {
				if (s.getAsset().equals(getAsset())) {
					assetStateMap.get(s).remove(this);
				}
			}
		}
		synchronized (categoryAssetMap) {
			for (AssetCategory category : categoryAssetMap.keySet()) {
				if (category.equals(getAsset().getAssetCategory())) {
					categoryAssetMap.get(category).remove(this);
				}
			}
		}
		associatedActor = null;
	}

	/**
	 * @param state
	 *            State of the assets to select
	 * @param max
	 *            Maximum number of assets to select
	 * @return A list of actors in the given state
	 */
	public static List<PlaceableActor> getActors(AssetState state, int max) {

		// The size check runs after each add, so a max of -1 or 0 never matches and every actor in
		// the state is returned.
		List<PlaceableActor> actors = new ArrayList<PlaceableActor>();
		synchronized (assetStateMap) {
			List<UserAsset> userAssets = assetStateMap.get(state);
			if (userAssets == null) {
				return actors;
			}

			for (UserAsset ua : userAssets) {
				actors.add(ua.associatedActor);
				if (actors.size() == max) {
					return actors;
				}
			}
			return actors;
		}
	}

	/**
	 * @param max
	 *            Maximum number of assets to select
	 * @param onlyTransitionable
	 *            Only select assets that can transition
	 * @return A list of actors of the given asset
	 */
	public static List<PlaceableActor> getActors(Asset asset, int max,
			boolean onlyTransitionable) {

		// Scans every state of the given asset; with onlyTransitionable, actors whose
		// canTransition is false are skipped, which needs associatedActor to be set for each
		// entry.
		List<PlaceableActor> actors = new ArrayList<PlaceableActor>();
		synchronized (assetStateMap) {
			Set<AssetState> states = assetStateMap.keySet();
			if (states == null) {
				return actors;
			}
			for (AssetState state : states) {
				if (state.getAsset().equals(asset)) {
					for (UserAsset ua : assetStateMap.get(state)) {
						if (onlyTransitionable
								&& !ua.associatedActor.canTransition()) {
							continue;
						}
						actors.add(ua.associatedActor);
						if (actors.size() == max) {
							return actors;
						}
					}
				}
			}
			return actors;
		}
	}

	// get Asset and UserAsset InventoryList

	private static Comparator<Asset> inventoryComparator() {
		// Assets in listed categories compare by list position; a missing category or an unlisted
		// id gives -1. When only one side is known the result is the negated or plain index of the
		// known one, and two unknowns compare equal.
		return new Comparator<Asset>() {

			public int compare(Asset o1, Asset o2) {

				int index1, index2;
				if (o1.getAssetCategory() == null
						&& o2.getAssetCategory() == null) {
					// Two category-less assets compare equal; a missing category counts as
					// unknown (-1).
					index1 = -1;
					index2 = -1;
				} else {
					index1 = o1.getAssetCategory() == null ? -1 : assetCategoriesOrder.indexOf(o1
							.getAssetCategory().id.toLowerCase());
					index2 = o2.getAssetCategory() == null ? -1 : assetCategoriesOrder.indexOf(o2
							.getAssetCategory().id.toLowerCase());
				}

				if (index1 != -1 && index2 != -1) {
					return index1 - index2;
				} else if (index1 != -1) {
					return -index1;
				} else if (index2 != -1) {
					return index2;
				} else {
					return 0;
				}

			}
		};
	}

	/**
	 * Returns null, not an empty list, when no inventory entries exist.
	 */
	public static List<UserAsset> getAllUserAssetInInventory() {
		int size = 0;
		List<UserAsset> userAssetList = new ArrayList<UserAsset>();
		for (Entry<Asset, List<UserAsset>> entry : userAssetsInventoryMap
				.entrySet()) {
			if (entry.getValue() != null && entry.getValue().size() > 0) {
				userAssetList.addAll(entry.getValue());
				size += entry.getValue().size();
			}
		}

		if (size > 0) {
			return userAssetList;
		} else {
			return null;
		}
	}

	/**
	 * Lists one Asset per occupied slot, sorted by inventoryComparator.
	 */
	public static List<Asset> getAllAssetInInventory() {

		List<Asset> assetList = new ArrayList<Asset>();
		for (Entry<Asset, List<UserAsset>> assetListEntrySet : userAssetsInventoryMap
				.entrySet()) {
			assetList.add(assetListEntrySet.getKey());
		}
		Collections.sort(assetList, inventoryComparator());
		return assetList;
	}

	/**
	 * Matches slots by asset id rather than by key equality; a new slot raises the popup's
	 * occupied slot count.
	 */
	public void addUserAssetToInventory() {
		Asset asset = getState().getAsset();
		for (Entry<Asset, List<UserAsset>> entry : userAssetsInventoryMap
				.entrySet()) {
			if (entry.getKey().id.equals(asset.id)) {
				entry.getValue().add(this);
				return;
			}
		}
		List<UserAsset> userAssetList = new ArrayList<UserAsset>();
		userAssetList.add(this);
		userAssetsInventoryMap.put(asset, userAssetList);
		InventoryCombinedPopup.occupiedSlotCount++;
	}

	/**
	 * With more than one copy only this object is removed; otherwise the whole slot is removed by
	 * asset and the occupied slot count goes down by one.
	 */
	public void removeAssetFromInventory() {
		for (Entry<Asset, List<UserAsset>> entry : userAssetsInventoryMap
				.entrySet()) {
			if (entry.getKey().id.equals(getState().getAsset().id)
					&& entry.getValue().size() > 1) {
				entry.getValue().remove(this);
				return;
			}
		}
		userAssetsInventoryMap.remove(getState().getAsset());
		InventoryCombinedPopup.occupiedSlotCount--;
	}

	public static List<UserAsset> getInventoryUserAssetList(Asset asset) {
		return userAssetsInventoryMap.get(asset);
	}

	public static int getInventoryAssetCount() {
		return userAssetsInventoryMap.size();
	}

	public static Map<Asset, List<UserAsset>> getInventoryMap() {
		return userAssetsInventoryMap;
	}

	public static boolean isAssetPresentInInventory(Asset asset) {
		if (userAssetsInventoryMap.get(asset) != null
				&& userAssetsInventoryMap.get(asset).size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Passes -1 as the limit, which getActors never reaches, so every matching actor is returned.
	 */
	public static List<PlaceableActor> getActors(Asset asset,
			boolean onlyTransitionable) {
		return getActors(asset, -1, onlyTransitionable);
	}

	@Deprecated
	public int getLevel() {
		return this.lvl;
	}

	/**
	 * Remaining time is the actor's activity duration minus timeNow. An hour or more costs the
	 * per-hour rate pro rata, e.g. rate 10 and 5400 remaining gives 15; a minute to an hour costs
	 * the per-minute rate pro rata, raised to the minimum cost if it truncates to 0; under a
	 * minute costs the minimum; nothing remaining costs 0.
	 */
	public int getSpeedCost(long timeNow) {
		String resourceName;
		resourceName = getAsset().getAssetCategory().getSpedResource()
				.getAbsoluteName();
		int remainingTime;
		int speedCost;

		remainingTime = (int) (associatedActor.getActivityDuration() - timeNow);

		if (remainingTime >= 3600) {
			speedCost = (int) (AssetHelper.getSpeedUpPerHourCost(resourceName) * remainingTime / 3600.0);
		} else if (remainingTime >= 60 && remainingTime < 3600) {
			speedCost = (int) (AssetHelper.getSpeedUpPerMinCost(resourceName) * remainingTime / 60.0);
			if (speedCost == 0) {
				speedCost = AssetHelper.getSpeedUpMinimumCost(resourceName);
			}
		} else if (remainingTime > 0 && remainingTime < 60) {
			speedCost = AssetHelper.getSpeedUpMinimumCost(resourceName);
		} else {
			speedCost = 0;
		}

		speedCost = Math.round(speedCost);
		return speedCost;
	}

	public void resetContractLevel() {
		setContractLevel(0);
	}

	public void setContractLevel(int contractLevel) {
		this.cL = contractLevel;
	}

	public int getContractLevel() {
		return cL;
	}

	/**
	 * Clears all assets on social visiting
	 */
	public static void disposeOnSocialVisiting() {
		synchronized (assetStateMap) {
			assetStateMap.clear();
		}
		synchronized (categoryAssetMap) {
			categoryAssetMap.clear();
		}
		userAssetsInventoryMap.clear();
	}

	/**
	 * Clears assets on visiting location
	 */
	public static void disposeOnVisitingLocation() {
		synchronized (assetStateMap) {
			assetStateMap.clear();
		}
		synchronized (categoryAssetMap) {
			categoryAssetMap.clear();
		}
		userAssetsInventoryMap.clear();
	}
	
	/**
	 * Clears everything the other dispose methods clear plus the pending list and all boost
	 * tables.
	 */
	public static void disposeOnFinish(){
		synchronized (assetStateMap) {
			assetStateMap.clear();
		}
		synchronized (categoryAssetMap) {
			categoryAssetMap.clear();
		}
		userAssetsInventoryMap.clear();
		pendingUserAssets.clear();
		boostList.clear();
		boostResRewardsMap.clear();
		boostActivityTimeMap.clear();
	}

	/**
	 * True for an expired quest building that is neither in its last state nor in a state whose
	 * name contains regen.
	 */
	public boolean isUnfinishedBuilding() {
		return getAsset().isExpiredQuestBuilding()
				&& !getState().isLastState()
				&& !getState().state.contains("regen");
	}

	/*
	 * Number of explored user assets in the given state
	 */
	public static int getAllExplorationAsset(AssetState state) {


		if (explorationUserAssetsMap.containsKey(state)) {
			return explorationUserAssetsMap.get(state).size();
		}

		return 0;
	}

	/*
	 * Adds an explored user asset
	 */
	public static void addExploredAsset(UserAsset u) {
		if (explorationUserAssetsMap.get(u.getState()) == null) {
			explorationUserAssetsMap.put(u.getState(), new ArrayList<UserAsset>());
		}
		explorationUserAssetsMap.get(u.getState()).add(u);
	}
	
	/*
	 * Removes an explored user asset
	 */
	public static void removeExploredAsset(UserAsset u) {
		// Needs a list to exist for the asset's state, then also removes it from the state and
		// category indexes.
		explorationUserAssetsMap.get(u.getState()).remove(u);
		u.remove();
	}
	
	public static UserAsset getExploredUserAsset(Long id){
		for(Entry<AssetState, List<UserAsset>> entry : explorationUserAssetsMap.entrySet()){
			for(UserAsset ua : entry.getValue()){
				// The Long argument is unboxed for this comparison, so a null id throws.
				if(ua.id == id){
					return ua;
				}
			}
		}
		return null;
	}

	/**
	 * Land assets must sit at a positive y and water assets at y of 0 or less; a land asset at y 0
	 * or below is moved to 1,1 and a water asset above 0 is moved to 3,-2.
	 */
	public void checkAndRectifyPosition() {
		Asset asset = this.getAsset();
		if (asset == null)
			return;
		if (TileType.LAND.equals(asset.getTileType())) {
			if (y <= 0) {
				x = 1;
				y = 1;
			}
		} else if (TileType.WATER.equals(asset.getTileType())) {
			if (y > 0) {
				x = 3;
				y = -2;
			}
		}
	}

	public static class BoostData {
		public int amount;
		public long endTime;

		public BoostData(int amount, long endTime) {
			this.amount = amount;
			this.endTime = endTime;
		}

	}

	/**
	 * The key type picks the table; keys that are neither a Resource nor an Activity are ignored.
	 * Adding to an existing entry sums the amounts but keeps the stored end time.
	 */
	public static void addBoost(Object key, BoostData value) {
		if (key instanceof Resource) {
			Resource res = (Resource) key;

			if (boostResRewardsMap.get(res) == null) {
				boostResRewardsMap.put(res, value);
			} else {
				boostResRewardsMap.get(res).amount += value.amount;
			}

		} else if (key instanceof Activity) {
			Activity act = ((Activity) key);

			if (boostActivityTimeMap.get(act) == null) {
				boostActivityTimeMap.put(act, value);
			} else {
				boostActivityTimeMap.get(act).amount += value.amount;
			}
		}
	}

	public static BoostData getBoost(Resource key) {
		BoostData data = boostResRewardsMap.get(key);
		if (data != null) {
			return data;
		} else {
			return null;
		}
	}

	public static BoostData getBoost(Activity key) {
		BoostData data = boostActivityTimeMap.get(key);
		if (data != null) {
			return data;
		} else {
			return null;
		}
	}

	/**
	 * Returns the boost of the first entry whose type is challenge, or null if none.
	 */
	public static BoostData getChallengeBoost() {
		for (Boost boost : boostList) {
			if (boost.getBoostType().equals("challenge")) {
				return boost.getBoost();
			}
		}
		return null;
	}

	public static int getAssetCountInInventory(Asset asset) {
		List<UserAsset> assetList = userAssetsInventoryMap.get(asset);
		if (assetList != null) {
			return assetList.size();
		}
		return 0;
	}
	private short sd; // soft deleted flag

	/**
	 * Only the value 1 marks the asset as soft deleted.
	 */
	public boolean isSoftDeleted() {
		return sd == 1;
	}
}
