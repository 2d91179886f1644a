/*
 * Places, counts and persists timed special debris actors on land tiles while the "special_debris"
 * feature window is open. initialize must run first. It loads the window, builds the per-asset
 * lists and a weighted picker, restores actors whose activity had started, and then fills in
 * initial, missed and offline debris. After that, generate is called with dt and places debris in
 * one of two modes: weighted batches on a fixed interval, or separate timers for each asset. The
 * constructor and delete keep static counts that the limits read. Actors whose activity has
 * started are stored as ";"-separated "shortKey:x:y:startTime" entries, spread over numbered
 * preference rows.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.AutoGenerationProbability;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.TextureAsset;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Debris actor whose generation, limits and persistence live in static state shared by every
 * instance, so the state only makes sense between initialize and disposeOnFinish.
 */
public class SpecialDebrisActor extends PlaceableActorWithoutStatus {

	/**
	 * Live actor count per asset id. The constructor increments it, delete decrements it and
	 * initialize seeds it with 0. It is summed in initialize and read by the space check.
	 */
	private static HashMap<String, Integer> assetSpaceMap = new HashMap<String, Integer>();

	/**
	 * Total live special debris actors. generateBatch compares it against both limits, it becomes
	 * part of getNextUserAssetId, and disposeOnFinish resets it to 0.
	 */
	private static int specialDebrisAssetsCount = 0;

	/**
	 * Reward pickers keyed by asset id and built by initializeProbabilityModel. Once an id is
	 * present, later actors of that asset reuse the same models.
	 */
	public static Map<String, DistributedProbabilityModel> resourceProbabilityModels = new HashMap<String, DistributedProbabilityModel>();
	public static Map<String, DistributedProbabilityModel> collectableProbabilityModels = new HashMap<String, DistributedProbabilityModel>();
	
	/**
	 * Reward lists that run parallel to the models above: index i drawn from a model selects entry
	 * i of the matching list.
	 */
	public static Map<String, List<Reward>> resourceRewardsMap = new HashMap<String, List<Reward>>();
	public static Map<String, List<Reward>> collectableRewardsMap = new HashMap<String, List<Reward>>();
	
	private static Random random = new Random();

	/**
	 * Event window bounds in server epoch time, taken from the feature. If either bound is 0, the
	 * event counts as inactive and checkAndRemoveSpecialDebrisAssets does nothing.
	 */
	public static long startTime;
	public static long endTime;
	public static long minLevel;

	/**
	 * One probability per included asset whose generation model list is non-empty. It feeds
	 * dPModel and shouldUseProbability.
	 */
	private static List<Float> autoGenerationProbability;

	private static ArrayList<Asset> specialDebrisAssets;

	/**
	 * Per asset, the inverse of the share of free tiles it may occupy;
	 * assetIsValidToGenerateBasedOnSpace divides the tile count by it.
	 */
	private static HashMap<Asset , Float> availableSpaceFractionInverse;

	/**
	 * Weighted picker whose indexes select entries of specialDebrisAssets.
	 */
	private static DistributedProbabilityModel dPModel;

	/**
	 * Number of tiles tried per batch; generateAssetsFromLastGamePlay also divides by it.
	 */
	private static  int sDautoGenerationBatchSize = 1;

	/**
	 * Result of the activity check in the last initialize; checkandActivate and disposeOnFinish
	 * branch on it.
	 */
	public static boolean isSpecialDebrisActivated = false;
	
	// keys for preference to store data about special debris assets count, ...
	private static String SPECIAL_DEBRIS_COUNT_PREFERENCE_KEY = "user_" + Config.CURRENT_LOCATION.getName() + "_special_debris_count";

	/**
	 * Only disposeOnFinish writes this key.
	 */
	private static String SPECIAL_DEBRIS_SPECIFIC_ASSET_COUNT_PREFERENCE_KEY = "user_" + Config.CURRENT_LOCATION.getName() + "_special_debris_specific_asset_count";
	
	/**
	 * Key holding the per-asset elapsed times, joined with "_".
	 */
	private static String SPECIAL_DEBRIS_DELTA_TIME_PREFERENCE_KEY = "user_" + Config.CURRENT_LOCATION.getName() + "_special_debris_specific_delta_time";
	
	/**
	 * Row key prefix. A full key is location name + "_" + this prefix + row index. initialize adds
	 * the location name for locations other than the default one.
	 */
	private static String SPECIAL_DEBRIS_ASSETS = "user_special_debris_assets_";
	
	
	/**
	 * Both maps are filled together in initialize from GameParameter.specialDebrisMap.
	 * disposeOnFinish clears them unless it is told the player is returning from social.
	 */
	public static Map<String, String> specialDebrisMap = new HashMap<String, String>();   // maps special debris asset id to its short key stored in preferences
	public static Map<String, String> specialDebrisRevMap = new HashMap<String, String>();  // maps the short key back to the special debris asset id
	
	/**
	 * Makes the removal in checkAndRemoveSpecialDebrisAssets happen once; constructing any actor
	 * sets it back to false.
	 */
	private static boolean specialDebrisAssetsDeleted = false;
	

	/**
	 * Generation interval in seconds: the millisecond value divided by 1000. The accumulated dt is
	 * compared against it.
	 */
	private static long sDAutoGenerationInterval;
	/**
	 * Maximum ratio of live actors to free tiles that generateBatch allows.
	 */
	private static float sDAutoGenerationMaxLimit; 
	/**
	 * Absolute cap on live actors in generateBatch.
	 */
	private static int sDautoGenerationMaxLimitCount;
	
	/**
	 * Despite its name, this holds the dt accumulated since the last probability-mode batch.
	 */
	private static float sDAutoGenerationStartEpochTime  = 0.0f;

	/**
	 * Per-asset placement interval. It is index-parallel with autoGenerationDeltaIntervals, and
	 * generateBasedOnTimeIntervalLogic uses the same index into specialDebrisAssets.
	 */
	private static ArrayList<Float> autoGenerationTimeInterval;

	/**
	 * Per-asset time elapsed since that asset's last placement. It is saved in
	 * storeDeltaTimeDataToPrefs and restored in initializeDeltaTimeData.
	 */
	private static ArrayList<Float> autoGenerationDeltaIntervals;

	/**
	 * True selects weighted batches; false selects per-asset timers. It is set by
	 * shouldUseProbability.
	 */
	private static boolean shouldUseProbability = false;

	/**
	 * Each new actor raises the total count and its asset's count, adding the key with 1 on first
	 * sight. It also re-arms the end-of-event removal.
	 */
	public SpecialDebrisActor(String name, TextureAsset textureAsset, TextureAsset textureAssetMask, UserAsset userAsset, TileActor tileActor, boolean hasUserGivenName) {
		super(name, textureAsset, textureAssetMask, userAsset, tileActor, hasUserGivenName, false);
		specialDebrisAssetsCount++;
		String assetId = userAsset.getAsset().id;
		if (assetSpaceMap != null) {
			boolean found = false;
			for (String id : assetSpaceMap.keySet()) {
				if (id.equals(assetId)) {
					Integer currentAssetCount = assetSpaceMap.get(assetId);
					assetSpaceMap.put(assetId, currentAssetCount + 1);
					found = true;
					break;
				}
			}
			if (!found) {
				assetSpaceMap.put(assetId, 1);
			}
		}
		specialDebrisAssetsDeleted = false;
	}

	/**
	 * Steps run in order: id maps, location keys, event window, row validation, activity check,
	 * then setup and generation only when the event is active.
	 */
	public static void initialize(){
		// Parsing happens only while the reverse map is empty. The parameter holds comma-separated
		// "assetId:shortKey" pairs, so "a:1,b:2" maps a→1 and 1→a. A pair without ":" throws
		// ArrayIndexOutOfBoundsException.
		if(GameParameter.specialDebrisMap.length() > 0 && specialDebrisRevMap.isEmpty()){
			String[] specialDebrAssets = GameParameter.specialDebrisMap.split(",");
			for(String str : specialDebrAssets){
				String[] splits = str.split(":");
				//entry must not exist already
				if (specialDebrisRevMap.get(splits[1]) != null) {
					// A repeated short key throws only when ServerConfig.isQA() is true. Otherwise
					// the later asset id overwrites it in the reverse map.
					if (ServerConfig.isQA()) {
						throw new RuntimeException("Trying to insert duplicate entry. special debri ="+splits[0]+", val="+splits[1]);
					}
				}
				specialDebrisMap.put(splits[0], splits[1]);
				specialDebrisRevMap.put(splits[1], splits[0]);				
			}
			
		}

		// The keys are rebuilt here so they follow the location that is current now, not the one
		// at class load.
		SPECIAL_DEBRIS_COUNT_PREFERENCE_KEY = "user_" + Config.CURRENT_LOCATION.getName() + "_special_debris_count";
		SPECIAL_DEBRIS_SPECIFIC_ASSET_COUNT_PREFERENCE_KEY = "user_" + Config.CURRENT_LOCATION.getName() + "_special_debris_specific_asset_count";	
		SPECIAL_DEBRIS_DELTA_TIME_PREFERENCE_KEY = "user_" + Config.CURRENT_LOCATION.getName() + "_special_debris_specific_delta_time";	
		SPECIAL_DEBRIS_ASSETS = "user_special_debris_assets_";
		if(!Config.CURRENT_LOCATION.getName().equals(GameLocation.DEFAULT.getName())){
			SPECIAL_DEBRIS_ASSETS = "user_special_debris_assets_" + Config.CURRENT_LOCATION.getName() + "_";
		}


		// If the feature is missing, the previous window and level values stay in force.
		FeaturesAndSale specialDebrisFeature = AssetHelper.getFeaturesAndSaleByFeatureName("special_debris");
		if(specialDebrisFeature != null){
			startTime = specialDebrisFeature.getSpecialTime("startTime");
			endTime = specialDebrisFeature.getSpecialTime("endTime");
			minLevel = specialDebrisFeature.minLevel;
		}
		// Bad rows are cleared before generateActivityStartedAssets reads them.
		validatePrefsOnStart();
		isSpecialDebrisActivated = isSpecialDebrisActive();
		// When the event is inactive, nothing below runs and the lists from any earlier call stay
		// as they were.
		if(!isSpecialDebrisActivated)
			return;
		

		//Special Debris Starts here
		sDAutoGenerationInterval = AssetHelper.getSpecialDebrisAutoGenIntervalInMillis()/1000;
		sDAutoGenerationMaxLimit = AssetHelper.getSpecialDebrisAutoGenActorMaxRatio();
		sDautoGenerationMaxLimitCount = AssetHelper.getSpecialDebrisAutoGenActorMaxCount();
		sDautoGenerationBatchSize = AssetHelper.getSpecialDebrisAutoGenBatchSize();
		
		// The category list is copied so filtering cannot affect it.
		List<Asset> assets = new ArrayList<Asset>(AssetCategory.getAllAssets(Config.AssetCategoryName.SPECIAL_DEBRIS));
		// An empty asset list is reported only for the default location.
		if (assets.isEmpty() && Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
			AndroidCustomLogger.getInstance().handleException(new Exception("Special debris assets null"), LogEventType.DATABASE_STATE_ERROR);
		}
		
		specialDebrisAssets = new ArrayList<Asset>();
		autoGenerationProbability = new ArrayList<Float>();
		availableSpaceFractionInverse = new HashMap<Asset,Float>();
		autoGenerationTimeInterval = new ArrayList<Float>();
		autoGenerationDeltaIntervals = new ArrayList<Float>();
		
		for(Asset asset : assets){
			// An asset is kept only if the location supports it and its bundle id is null, empty
			// or live.
			if (Config.CURRENT_LOCATION.isSupported(asset) && (asset.bundleid == null || asset.bundleid.equals("") || ContentBundle.isLiveBundle(asset.bundleid))) {
				specialDebrisAssets.add(asset);
				List<AutoGenerationProbability> autoGenProbModel = AssetHelper.getAutoGenerationProbabilityModel(asset);
				// Only the first entry of the asset's generation model is used. Assets without one
				// are still added to specialDebrisAssets but get no timer or probability.
				if(autoGenProbModel != null && !autoGenProbModel.isEmpty()){
					autoGenerationProbability.add(autoGenProbModel.get(0).getProbability());
					availableSpaceFractionInverse.put(asset, (float)autoGenProbModel.get(0).getAvailableSpaceFractionInverse());
					autoGenerationTimeInterval.add((float)autoGenProbModel.get(0).getAutoGenerationTimeInterval());
					autoGenerationDeltaIntervals.add(0f);					
				}
				// The 0 is seeded so the space check finds a key. Counts from actors constructed
				// earlier are kept.
				if (!assetSpaceMap.containsKey(asset.id)) {
					assetSpaceMap.put(asset.id, 0);
				}
			}
		}
		
		// Must run after the loop, because it compares against the size of
		// autoGenerationTimeInterval.
		initializeDeltaTimeData();

		// Read before any generation. null means no total count has been stored for this location
		// key yet.
		String specificAssetCountStr = User.getPreference(SPECIAL_DEBRIS_COUNT_PREFERENCE_KEY);

		int currentSpecialDebrisCount = 0;

		// Current total built from per-asset counts, which includes actors already constructed.
		if(assetSpaceMap != null && !assetSpaceMap.isEmpty()){
			for (Integer count : assetSpaceMap.values()){
				currentSpecialDebrisCount = currentSpecialDebrisCount + count;
			}
		}
		dPModel = new DistributedProbabilityModel(autoGenerationProbability, true);

		KiwiGame.gameStage.specialDebrisActivated = true;

		// The mode must be decided before the generation calls below, since each of them
		// dispatches on it.
		shouldUseProbability = shouldUseProbability();

		// Stored actors are restored first, so their tiles are occupied before any new placement
		// looks for free tiles.
		generateActivityStartedAssets();

		// In probability mode, initial debris appears whenever no count is stored. In interval
		// mode it also needs zero existing actors.
		if(shouldUseProbability){
			if(specificAssetCountStr == null){
				generateInitialAssets();
			}
		} 
		else{
			if(specificAssetCountStr == null && currentSpecialDebrisCount == 0){
				generateInitialAssets();
			}
		}
		// The count is topped up to the last stored total, then time spent away is applied.
		generateAssetsFromLastGamePlay();
		generateOffline();
	}

	/**
	 * True only when both bounds are non-zero, server time is inside the inclusive window and XP
	 * level is at least minLevel. When the GUE check is enabled, the player must also be eligible
	 * for team challenges.
	 */
	public static boolean isSpecialDebrisActive(){
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		if(startTime != 0 && endTime != 0) {
			if(startTime <= currentTime && currentTime <= endTime){
				if(User.getLevel(DbResource.Resource.XP) >= minLevel){
					//if gue is not enabled, return true 
					if (!GameParameter.enableGueSocialCheckForSpecialDebris) {
						return true;
					}
					//else if gue is enabled, return true only if isEligibleForTeamChallenges, false other wise
					else{
						return TeamChallenge.isEligibleForTeamChallenges(); 
					}
				}
			}
		}
		return false;
	}

	/**
	 * Recreates each stored, activity-started debris at its coordinates and start time, then
	 * resumes its transition and tries to attach the nearest free helper.
	 */
	public static void generateActivityStartedAssets() {
		/**
		 * wherever the activity started points to, generate the asset as it is.
		 */
			for (int i = 0; i < Config.SPECIAL_DEBRIS_ROWS; i++) {
			// A missing row reads as "", which skips it; a row that fails validPrefsString is
			// skipped whole.
			String value = User.getUserPreferences().getString(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS +
					i, "");
			if(value != null && value.length() > 0 && validPrefsString(value)) {
				String[] assetTimeString = value.split(";");
				for (String assetInfo : assetTimeString) {
					String[] info = assetInfo.split(":");
					// Entries without exactly four fields are ignored and left in the row.
					if(info != null && info.length == 4) {
						int x = Integer.parseInt(info[1]);
						int y = Integer.parseInt(info[2]);
						TileActor tileActor = TileActor.getTileActorAt(x, y);
						// The short key is translated back to the asset id; an unknown key yields
						// null.
						Asset asset = AssetHelper.getAsset(specialDebrisRevMap.get(info[0]));
						// Stale entries (tile gone, asset unknown or tile occupied) are removed
						// from the rows instead of being placed.
						if (tileActor == null || asset == null || !tileActor.isAvailable(asset.numTilesX, asset.numTilesY)) {
							validateAndRemoveFromPrefs(info[0], x, y);
							continue;
						}
						UserAsset placeableUserAsset = new UserAsset(asset.getFirstState(), x, y);
						// Restoring the stored start time keeps activity progress tied to when it
						// originally began.
						placeableUserAsset.setActivityStartTime(Long.parseLong(info[3]));
						SpecialDebrisActor specialActor = Asset.place(placeableUserAsset, tileActor, SpecialDebrisActor.class);
						specialActor.startStateTransition(null);
						try {
							// A missing helper is ignored; the actor stays in place without one.
							Helper.actWithNearestFreeHelper(specialActor, true);
						} catch (Helper.HelperUnavailableException e) { }
					}
				}
			}
		}
	}

	/**
	 * A negative index from the model falls back to a uniform pick. If specialDebrisAssets is
	 * empty, nextInt(0) throws IllegalArgumentException.
	 */
	private static Asset getNextAutoGeneratedAsset() {
		int index = dPModel.getNextIndex();
		if(index < 0)  {
			index = random.nextInt(specialDebrisAssets.size());
		}
		return specialDebrisAssets.get(index);
	}

	
	/**
	 * Saved times replace the zeros only when their count matches the interval list. Two saved
	 * values with two intervals are restored; with three intervals they are ignored.
	 */
	private static void initializeDeltaTimeData(){
		ArrayList<Float> deltaTimetoArray = getDeltaTimeDataFromPrefs();
		if(deltaTimetoArray != null && !deltaTimetoArray.isEmpty() && deltaTimetoArray.size() == autoGenerationTimeInterval.size()){
			autoGenerationDeltaIntervals = deltaTimetoArray;
		}
	}

	/**
	 * Reverses the constructor's counting, saves the new total and drops this actor's stored entry
	 * before the parent removes it.
	 */
	@Override
	public void delete() {
		specialDebrisAssetsCount--;
		String assetId = userAsset.getAsset().id;
		if (assetSpaceMap != null) {
			for (String id : assetSpaceMap.keySet()) {
				if (id.equals(assetId)) {
					Integer currentAssetCount = assetSpaceMap.get(assetId);
					assetSpaceMap.put(assetId,currentAssetCount - 1);
					break;
				}
			}
		}
		User.getUserPreferences().put(SPECIAL_DEBRIS_COUNT_PREFERENCE_KEY, Integer.toString(specialDebrisAssetsCount));
		String specialAssetId = specialDebrisMap.get(userAsset.getAsset().id);
		validateAndRemoveFromPrefs(specialAssetId, userAsset.x, userAsset.y);
		super.delete();
	}
	
	/**
	 * True only if s parses as a long, so "", "1.5" and null all give false.
	 */
	public static boolean isNumber(String s)
	{
	    try {
	        Long.parseLong(s);
	    }
	    catch (NumberFormatException e) {
	        return false;
	    }
	    return true;
	}
	
	/**
	 * Removes the entry for this short key and position from every row that holds it, without
	 * stopping at the first match.
	 */
	public static void validateAndRemoveFromPrefs(String specialAssetId, int x, int y){
		for (int i = 0; i < Config.SPECIAL_DEBRIS_ROWS; i++) {
			String oldSpecialDebrisString = User.getUserPreferences().getString(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS +
					i, "");
			String spEntryInfo = "";
			if (oldSpecialDebrisString != null) {
				String oldSpecialDebrisEntry = specialAssetId + ":" + x + ":" + y;
				// The leading ";" anchors the match to the start of an entry, so removing "1:2:3"
				// does not hit "11:2:3:…". The trailing ":" stops it matching "1:2:30".
				if((";" + oldSpecialDebrisString).contains(";" + oldSpecialDebrisEntry + ":")) {
					String[] oldSpecialDebrisEntries = oldSpecialDebrisString.split(";");
					for (String str : oldSpecialDebrisEntries) {
						if (!str.startsWith(oldSpecialDebrisEntry + ":")) {
							spEntryInfo += str + ";";
						}
					}
					// Removing "5:3:4" from "5:3:4:100;6:7:8:200;" writes "6:7:8:200;". A row that
					// ends up empty is valid and is written as "".
					if (validPrefsString(spEntryInfo)) {
						User.getUserPreferences().put(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS + i, spEntryInfo);
						ServerApi.addUserPreferencesOnServer(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS + i, spEntryInfo, true);
					}
				}
			}
		}
		
	}
	
	/**
	 * Resets every row that fails validPrefsString to "", both locally and on the server.
	 */
	public static void validatePrefsOnStart(){
		for (int i = 0; i < Config.SPECIAL_DEBRIS_ROWS; i++) {
			String oldSpecialDebrisString = User.getUserPreferences().getString(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS +
					i, "");
			if (oldSpecialDebrisString != null) {
				if (!validPrefsString(oldSpecialDebrisString)) {
					User.getUserPreferences().put(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS + i, "");
					ServerApi.addUserPreferencesOnServer(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS + i, "", true);
				}
			}
		}
	}
	
	/**
	 * Adds "shortKey:x:y:now;" to the first row where the result still passes validPrefsString,
	 * which mainly means it stays under the row length limit.
	 */
	public static void validateAndStoreInPrefs(String specialAssetId, int x, int y){
		for (int i = 0; i < Config.SPECIAL_DEBRIS_ROWS; i++) {
			String oldSpecialDebrisString = User.getUserPreferences().getString(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS +
					i, "");
			if (oldSpecialDebrisString != null) {
				String newSpecialDebrisEntry = specialAssetId + ":" + x + ":" + y;
				// Built before the duplicate check so the length limit is tested with the new
				// entry included.
				String spEntryInfo = oldSpecialDebrisString + newSpecialDebrisEntry + ":" + Utility.getCurrentEpochTimeOnServer() + ";";
				if (validPrefsString(spEntryInfo)) {
					// New entry: the row is saved locally and on the server, and the search stops.
					if(!(";" + oldSpecialDebrisString).contains(";" + newSpecialDebrisEntry + ":")) {
						User.getUserPreferences().put(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS + i, spEntryInfo);
						ServerApi.addUserPreferencesOnServer(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS + i, spEntryInfo, true);
						break;
					} else {
						// If this row already holds the position, the row is written back as it
						// was and the search stops.
						String[] oldSpecialDebrisEntries = oldSpecialDebrisString.split(";");
						for (String str : oldSpecialDebrisEntries) {
							if (str.contains(newSpecialDebrisEntry)) {
								spEntryInfo += newSpecialDebrisEntry + ":" + Utility.getCurrentEpochTimeOnServer() + ";";
							} else {
								spEntryInfo += str + ";";
							}
						}
						User.getUserPreferences().put(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS + i, oldSpecialDebrisString);
						ServerApi.addUserPreferencesOnServer(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS + i, oldSpecialDebrisString, true);
						break;
					}
				}
			}
		}
		
	}
	
	/**
	 * An empty value passes. Otherwise every ";" piece must be four long-parsable ":" fields, and
	 * the running length, counting one ";" per entry, must stay below
	 * Config.SPECIAL_DEBRIS_ROW_LENGTH. "5:3:4:100;" needs a limit above 10.
	 */
	public static boolean validPrefsString(String value){
		if(value.length() > 0) {
			String[] specialDebrisEntries = value.split(";");
			String tempSpecialDebrisString = "";
			for(String str : specialDebrisEntries){
				String[] entryKeys = str.split(":");
				// split drops trailing empty strings, so the final ";" adds no empty entry; a ";;"
				// in the middle does, and fails.
				if((tempSpecialDebrisString.length() + str.length() + 1) < Config.SPECIAL_DEBRIS_ROW_LENGTH){
					if(entryKeys.length != 4 || !isNumber(entryKeys[0]) || !isNumber(entryKeys[1]) || !isNumber(entryKeys[2]) || !isNumber(entryKeys[3])){
						return false;
					}
					tempSpecialDebrisString += str + ";";
				}
				else{
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Per-frame entry point; nothing is generated in edit mode or in a neighbor village.
	 */
	public static void generate(float dt) {
		if (KiwiGame.gameStage.editMode) return;
		if (KiwiGame.isNeighborVillage) return;

		if(shouldUseProbability){
			generateBasedOnProbabilityLogic(dt);
		}
		else{
			generateBasedOnTimeIntervalLogic(dt);
		}

	}

	/**
	 * The call that finds the accumulator at or above the interval resets it to 0 and places one
	 * batch; that call's dt is not counted.
	 */
	public static void generateBasedOnProbabilityLogic(float dt) {

		if(sDAutoGenerationStartEpochTime < sDAutoGenerationInterval) {
			sDAutoGenerationStartEpochTime = sDAutoGenerationStartEpochTime + dt;
		}
		else {
			sDAutoGenerationStartEpochTime = 0;
			generateMultipleBatches(1);
		}
	}
	/**
	 * One free-tile list is shared by all batches, so each placement uses up a tile. A limit of
	 * zero or less places nothing, but the total count is still stored.
	 */
	private static void generateMultipleBatches(int loopLimit){
		LinkedList<CoreTileActor> tiles = TileActor.getAllFreeTilesExcludingHelpers(getCategoryTileType());
		for (int i = 0; i < loopLimit; i++) {
			if (generateBatch(tiles) == false) {
				break;
			}
		}
		User.getUserPreferences().put(SPECIAL_DEBRIS_COUNT_PREFERENCE_KEY, Integer.toString(specialDebrisAssetsCount));
	}

	/**
	 * Tries up to batchSize tiles from the head of the list. Returns false when tiles run out or a
	 * limit is reached, and true otherwise, including when there are no assets.
	 */
	public static boolean generateBatch(LinkedList<CoreTileActor> tiles) {
		if(specialDebrisAssets != null && !specialDebrisAssets.isEmpty()){
			for (int j =0; j < sDautoGenerationBatchSize; j++) {
				if(tiles.size() == 0)
					return false;
				TileActor tile = (TileActor) tiles.remove(0);
				if (tile == null) continue;
				// The ratio counts the current tile plus those left: with ratio 0.1 and 49 tiles
				// left, placement needs fewer than 5 live actors. The count must also be below the
				// absolute cap.
				if (specialDebrisAssetsCount < (tiles.size()+ 1) * sDAutoGenerationMaxLimit &&  specialDebrisAssetsCount < sDautoGenerationMaxLimitCount) {
					// During a forced guided task the tile is still used up but nothing is placed.
					if (!KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
						SpecialDebrisActor specialActor = getNextAutoGeneratedAsset().place(tile, 
								SpecialDebrisActor.class);
						specialActor.initializeStateTransitions();
						if (!Config.useNewSpecialDebrisImplementation) {
							// Only the older server flow reports each new actor right away.
							ServerApi.takeAction(ServerAction.ADD, specialActor, null, true);
						}
					}
				} else {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Chooses the initial generation for the current mode.
	 */
	public static void generateInitialAssets(){
		if(shouldUseProbability){
			generateInitialAssetsBasedOnProbability();
		}
		else{
			generateInitialAssetsBasedOnIntervalLogic();
		}
	}

	public static void generateInitialAssetsBasedOnProbability(){
		int initialLoopCount = 2;
		try{
			// Any parse failure keeps the default of 2 batches.
			initialLoopCount = Integer.parseInt(GameParameter.GameParam.INITIAL_DEBRIS_BATCH_COUNT.getValue());
		}
		catch(Exception e){
			//keep going
		}
		generateMultipleBatches(initialLoopCount);
	}

	/**
	 * One interval-mode placement attempt per included asset, each still subject to the space
	 * check.
	 */
	public static void generateInitialAssetsBasedOnIntervalLogic(){
		for(Asset asset : specialDebrisAssets){
			placeAssetBasedOnIntervalLogic(asset);
		}
	}

	/**
	 * Restores the number of actors seen last session, in whole batches, unless a forced guided
	 * task is running.
	 */
	public static void generateAssetsFromLastGamePlay() {

		if (KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
			return;
		}
		final String specificAssetCountStr = User.getPreference(SPECIAL_DEBRIS_COUNT_PREFERENCE_KEY);
		int batchesToBePlaced = 0;
		if(specificAssetCountStr != null) {
			// Integer division: a stored 12, current 5 and batch size 3 give 7/3 = 2 batches. A
			// negative result places nothing.
			batchesToBePlaced = (Integer.parseInt(specificAssetCountStr)-specialDebrisAssetsCount)/sDautoGenerationBatchSize;
		} else {
			batchesToBePlaced = (Config.DEFAULT_LAST_GAME_PLAY_SPECIAL_DEBRIS_COUNT-specialDebrisAssetsCount)/sDautoGenerationBatchSize;
		}
		generateMultipleBatches(batchesToBePlaced);
	}

	public static void generateOffline(){

		if(shouldUseProbability){
			generateOfflineBasedOnProbabilityLogic();
		}
		else{
			generateOfflineBaseOnIntervalLogic();
		}
	}

	/**
	 * Turns time away into whole intervals of batches: 3600 s away with a 600 s interval runs 6
	 * batches.
	 */
	public static void generateOfflineBasedOnProbabilityLogic() {
		// The guard avoids dividing by a zero interval below.
		if (sDAutoGenerationInterval == 0) return;
		String str = User.getUserPreferences().getString("session_end_time");
		if(str == null)
			return;
		long sessionEndTime = Long.parseLong(str);
		// session_end_time is read as milliseconds and compared with the device clock, not server
		// time.
		long currentTimeInMillis = System.currentTimeMillis();
		long secondsSinceLastSeen = (currentTimeInMillis - sessionEndTime)/1000; 
		int loopLimit = (int)(secondsSinceLastSeen/sDAutoGenerationInterval);
		generateMultipleBatches(loopLimit);
	}

	/**
	 * Advances each asset's timer by dt and places as many of that asset as whole floored
	 * intervals fit.
	 */
	public static void generateBasedOnTimeIntervalLogic(float dt){
		for (int i =0; i < autoGenerationTimeInterval.size(); i++) {
			float interval = autoGenerationDeltaIntervals.get(i) + dt;
			if(interval > autoGenerationTimeInterval.get(i)){
				// Intervals below 1 floor to 0, so they neither place nor update their elapsed
				// time.
				int loopLimit = (int) Math.floor(autoGenerationTimeInterval.get(i));
				if(loopLimit>0){
					// Interval 30 with elapsed 20 and dt 75 gives 95/30 = 3 placements.
					loopLimit = (int) Math.floor((double) interval/loopLimit);
					for(int j=0; j<loopLimit; j++){
						placeAssetBasedOnIntervalLogic(specialDebrisAssets.get(i));
					}
					// Only the remainder is kept as the new elapsed time: 95 % 30 = 5.
					autoGenerationDeltaIntervals.set(i, (float) (interval%Math.floor(autoGenerationTimeInterval.get(i)))); // take the remainder as the new time
				}
			}
			else{
				autoGenerationDeltaIntervals.set(i,interval);
			}
		}
	}


	/**
	 * Places one actor of this asset on the first free land tile, provided its space share and any
	 * forced guided task allow it.
	 */
	public static void placeAssetBasedOnIntervalLogic(Asset asset){

		if (asset == null) 
			return;
		LinkedList<CoreTileActor> tiles = TileActor.getAllFreeTilesExcludingHelpers(getCategoryTileType());
		if (tiles.size() == 0) {
			return;
		}
		TileActor tile = (TileActor) tiles.remove(0);
		if (tile == null) return;

		// The space check is given the tiles left after removing the chosen tile.
		if(!assetIsValidToGenerateBasedOnSpace(asset,tiles)){
			return;
		}

		if (KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
			return;
		}
		SpecialDebrisActor specialActor = asset.place(tile, 
				SpecialDebrisActor.class);
		specialActor.initializeStateTransitions();
		// Only the older server flow reports the new actor right away.
		if (!Config.useNewSpecialDebrisImplementation) {
			ServerApi.takeAction(ServerAction.ADD, specialActor, null, true);
		}
	}

	/**
	 * All the time away is passed as one dt, so an asset can receive several placements at once.
	 * The guard checks the probability-mode interval even though this path does not use it.
	 */
	public static void generateOfflineBaseOnIntervalLogic() {
		if (sDAutoGenerationInterval == 0) return;
		String str = User.getUserPreferences().getString("session_end_time");
		if(str == null)
			return;
		long sessionEndTime = Long.parseLong(str);
		long currentTimeInMillis = System.currentTimeMillis();
		long secondsSinceLastSeen = (currentTimeInMillis - sessionEndTime)/1000; 
		// The elapsed seconds are passed as a float dt.
		generateBasedOnTimeIntervalLogic(secondsSinceLastSeen);
	}

	/**
	 * Id is (userId + 1) × 10000 + count + 1, so user 42 with 3 live actors gets 430004. A
	 * non-numeric user id throws NumberFormatException.
	 */
	public static long getNextUserAssetId() {
		long id = (Long.parseLong(User.getUserId())+1) *10000;
		return id + specialDebrisAssetsCount + 1 ;
	}

	/**
	 * Only in the new flow, records this actor's activity start in the preference rows so
	 * initialize can restore it; rewards are not used.
	 */
	@Override
	public void sendActvityStartEventToServer(
			Map<DbResource.Resource, Integer> rewards) {
		// Do server sync
		if (Config.useNewSpecialDebrisImplementation) {
			String specialAssetId = specialDebrisMap.get(userAsset.getAsset().id);
			validateAndStoreInPrefs(specialAssetId, this.userAsset.x, this.userAsset.y);
		}
	}

	/**
	 * Old flow: reports each state change, or a harvest-and-remove when there is no next state.
	 * New flow: reports only the final clear. In both flows the state start time is reset to
	 * server time.
	 */
	@Override
	protected void syncStateChange(AssetState nextState, Map<DbResource.Resource, Integer> rewards) {
		// Do server sync 
		if (!Config.useNewSpecialDebrisImplementation) {
			if (nextState != null) {
				ServerApi.takeAction(ServerAction.CHANGE_ASSET_STATE, this, rewards,true);
			} else {
				ServerApi.takeAction(ServerAction.HARVEST_AND_REMOVE, this, rewards,true);
			}
		} else {
			if (nextState == null) {
				ServerApi.takeAction(ServerAction.AUTO_GENERATED_ACTOR_CLEAR, this, rewards, true);
			}
		}

		if(userAsset != null) {
			userAsset.setStateStartTime(Utility.getCurrentEpochTimeOnServer());
		}
	}

	/**
	 * Cancelling removes the stored entry in both flows.
	 */
	@Override
	protected void sendCancelActivityEventToServer(Map<DbResource.Resource, Integer> rewards) {
		String specialAssetId = specialDebrisMap.get(userAsset.getAsset().id);
		validateAndRemoveFromPrefs(specialAssetId, this.userAsset.x, this.userAsset.y);
	}
	
	/**
	 * Helper events reach the parent's server sync only in the new flow.
	 */
	@Override
	protected void sendHelperActorEventToServer(HelperActor helper) {
		if (Config.useNewSpecialDebrisImplementation) {
			super.sendHelperActorEventToServer(helper);
		}

	}

	/**
	 * Ends a session's static state. Deltas are saved only while active, and the id maps are
	 * cleared unless called with true.
	 */
	public static void disposeOnFinish(Boolean returningFromSocial) { 

		specialDebrisAssetsCount = 0;
		if (isSpecialDebrisActivated) {
			// The count was just zeroed, so this always stores "0".
			User.getUserPreferences().put(SPECIAL_DEBRIS_SPECIFIC_ASSET_COUNT_PREFERENCE_KEY, Integer.toString(specialDebrisAssetsCount));
			storeDeltaTimeDataToPrefs();
		} else {
			User.getUserPreferences().put(SPECIAL_DEBRIS_SPECIFIC_ASSET_COUNT_PREFERENCE_KEY,"");
		}

		specialDebrisAssetsDeleted= false;
		// Keeping the maps when returning from social makes initialize's empty-map guard skip
		// re-parsing.
		if (!returningFromSocial) {
			specialDebrisMap.clear();
			specialDebrisRevMap.clear();
		}
	}

	
	/**
	 * Every generation path looks up free tiles of this type.
	 */
	public static TileActor.TileType getCategoryTileType() {
		return TileActor.TileType.LAND;
	}

	/**
	 * Removes the expired bundle's assets from every per-asset structure, then rebuilds the
	 * probabilities and dPModel.
	 */
	public static void onBundleExpire(ContentBundle bundle) {
		List<Asset> assetToBeRemoved = new ArrayList<Asset>();
		for (Asset asset : specialDebrisAssets) {
			if (asset.bundleid != null && asset.bundleid.equals(bundle.id)) {
				assetToBeRemoved.add(asset);
				// The parallel lists shrink as items are removed, but specialDebrisAssets does not
				// shrink until later. For [A,B,C] with B and C expiring, B gives 1−1+1=1 and C
				// gives 2−2+1=1.
				int index = specialDebrisAssets.indexOf(asset) - assetToBeRemoved.size() + 1;
				autoGenerationTimeInterval.remove(index);
				autoGenerationDeltaIntervals.remove(index);
				availableSpaceFractionInverse.remove(asset);
				String assetId = asset.id;
				assetSpaceMap.remove(assetId);
			}
		}
		// The probability list comes from AssetHelper for the remaining assets rather than being
		// trimmed in place.
		if (specialDebrisAssets.removeAll(assetToBeRemoved)) {
			autoGenerationProbability = AssetHelper.getAssetGenerationProbability(specialDebrisAssets);
			dPModel = new DistributedProbabilityModel(autoGenerationProbability, true);
		}
	}

	/**
	 * Keeps the short-key maps while visiting.
	 */
	public static void disposeOnSocialVisiting(){
		disposeOnFinish(true);
	}
	
	/**
	 * Passes initialize to CustomRunnable.setRunnable instead of calling it directly, and does so
	 * only when not already active.
	 */
	public static void checkandActivate() {
		if (isSpecialDebrisActivated) return;
		CustomRunnable.setRunnable(new Runnable() {
			
			@Override
			public void run() {
				SpecialDebrisActor.initialize();
			}
		});
	}
	
	/**
	 * Once the window has passed, removes every special debris actor, clears all rows locally and
	 * on the server, and stores a count of "0".
	 */
	public static void checkAndRemoveSpecialDebrisAssets() {
		if (specialDebrisAssetsDeleted) return;
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		// Nothing happens while the bounds are unset or the server time is still inside the
		// window.
		if (startTime == 0 || endTime == 0) return;
		if (startTime <= currentTime && currentTime <= endTime)  return;
		
		KiwiGame.gameStage.specialDebrisActivated = false;
		// Actors are collected first so the stage list is not changed while it is being iterated.
		List<PlaceableActor> actors = new ArrayList<PlaceableActor>();
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
			if (actor instanceof SpecialDebrisActor) {
				actors.add(actor);
			}
		}
		for (PlaceableActor actor : actors) {
			KiwiGame.gameStage.removeActor(actor);
		}
		for (int i = 0; i < Config.SPECIAL_DEBRIS_ROWS; i++) {
			User.getUserPreferences().put(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS +
					i, "");
			ServerApi.addUserPreferencesOnServer(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS +
					i, "", true);
		}
		User.getUserPreferences().put(SPECIAL_DEBRIS_COUNT_PREFERENCE_KEY, "0");
		specialDebrisAssetsDeleted = true;
	}


	/**
	 * Each zero probability counts as −1: [0.5, 0, 0] sums to −1.5 and picks interval mode, [0.5,
	 * 0.3] sums to 0.8 and picks probability mode, and an empty list gives 0, which picks interval
	 * mode. The static field is updated too.
	 */
	public static boolean shouldUseProbability() {
		float sumProbability = 0;
		for(Float prob : autoGenerationProbability)
		{
			prob = prob == 0?-1 : prob;
			sumProbability+= prob;
		}

		if(sumProbability <= 0)
			shouldUseProbability = false;
		else
			shouldUseProbability = true;

		return shouldUseProbability;
	}

	/**
	 * Saves the per-asset elapsed times joined with "_", so [5.0, 12.5] becomes "5.0_12.5". An
	 * empty list or a size mismatch stores "".
	 */
	public static void storeDeltaTimeDataToPrefs(){
		if(isSpecialDebrisActivated && autoGenerationDeltaIntervals != null) {
			int deltaElementsCount = autoGenerationDeltaIntervals.size();
			int timeIntervalElementCount = autoGenerationTimeInterval.size();
			String toStore = "";
			if(deltaElementsCount == timeIntervalElementCount && deltaElementsCount > 0){
				for(int i=0;i<deltaElementsCount-1;i++){
					toStore = toStore + Float.toString(autoGenerationDeltaIntervals.get(i)) + "_";
				}
				toStore = toStore + Float.toString(autoGenerationDeltaIntervals.get(deltaElementsCount-1));
			}
			User.getUserPreferences().put(SPECIAL_DEBRIS_DELTA_TIME_PREFERENCE_KEY, toStore);
		}
	}
	/**
	 * Reverses storeDeltaTimeDataToPrefs. An empty value gives an empty list, and a piece that is
	 * not a float throws NumberFormatException.
	 */
	public static  ArrayList<Float> getDeltaTimeDataFromPrefs(){
		ArrayList<Float> deltaTimeValues = new ArrayList<Float>();
		String savedValues = User.getUserPreferences().getString(SPECIAL_DEBRIS_DELTA_TIME_PREFERENCE_KEY,"");
		if(savedValues != null &&  ! savedValues.equals("")){
			String[] savedValuesArray = savedValues.split("_");
			for(int i=0; i < savedValuesArray.length ; i++){
				deltaTimeValues.add(Float.parseFloat(savedValuesArray[i]));
			}
		}
		return deltaTimeValues;
	}


	/**
	 * Limit = round((remaining tiles + 1) / inverse). With 99 remaining and an inverse of 10 the
	 * limit is 10. Counts up to and including 10 pass, so one more actor can still be placed at
	 * the limit.
	 */
	public static boolean assetIsValidToGenerateBasedOnSpace(Asset asset,LinkedList<CoreTileActor> tiles){
		Integer currentAssetSpace = assetSpaceMap.get(asset.id);
		float availableSpaceFractionInv = 0.0f;
		if (availableSpaceFractionInverse != null && availableSpaceFractionInverse.get(asset) != null) {
			availableSpaceFractionInv = availableSpaceFractionInverse.get(asset);
		}
		if(availableSpaceFractionInv <= 0.0f) {
			return false;
		}
		// A missing or non-positive inverse was rejected above, so this division never divides by
		// zero.
		Integer validSpaceInv = Math.round((tiles.size()+1) / availableSpaceFractionInv);
		if (currentAssetSpace > validSpaceInv) {
			return false;
		}
		return true;
	}
	
	/**
	 * Builds the resource and collectable pickers the first time an asset id is seen. The state
	 * and level of that first call decide the rewards for later actors of the same asset.
	 */
	private void initializeProbabilityModel(AssetState state, int level) {
		if(resourceProbabilityModels == null) {
			resourceProbabilityModels = new HashMap<String, DistributedProbabilityModel>();
		}
		if(collectableProbabilityModels == null) {
			collectableProbabilityModels = new HashMap<String, DistributedProbabilityModel>();
		}
		// A model already stored under either map for this id skips the whole build.
		if(!resourceProbabilityModels.containsKey(userAsset.getAsset().id) && !collectableProbabilityModels.containsKey(userAsset.getAsset().id)) {
			Collection<AssetStateReward> assetStateRewards = getRewards(state, level);
			List<AssetStateRewardCollectable> assetStateCollectableRewards = getCollectableRewards(state, level);

			// resource
			List<Float> probForModel = new ArrayList<Float>();
			List<Reward> rewardsForModel = new ArrayList<Reward>();
			for(AssetStateReward stateReward : assetStateRewards) {
				UserAsset.BoostData boostData = UserAsset.getBoost(stateReward.getDbResource().getResource());
				int quantity = stateReward.quantity;
				// An active boost adds a percentage using integer division: quantity 10 with
				// amount 25 gives 10 + 250/100 = 12.
				if(boostData != null && boostData.endTime > Utility.getCurrentEpochTimeOnServer()) {
					quantity += (boostData.amount * stateReward.quantity)/100;
				}
				probForModel.add(stateReward.probability);
				rewardsForModel.add(new Reward(stateReward.getDbResource(), quantity));
			}
			// The probability list and reward list are built in the same order, so a model index
			// maps straight to a reward.
			resourceProbabilityModels.put(userAsset.getAsset().id, new DistributedProbabilityModel(probForModel, true));
			resourceRewardsMap.put(userAsset.getAsset().id, rewardsForModel);

			// collectable
			List<Float> collectableProbForModel = new ArrayList<Float>();
			List<Reward> collectableRewardsForModel = new ArrayList<Reward>();
			for(AssetStateRewardCollectable assetStateCollectableReward : assetStateCollectableRewards) {
				collectableProbForModel.add(assetStateCollectableReward.getProbability());
				collectableRewardsForModel.add(new Reward((Collectable) assetStateCollectableReward.getReward(), assetStateCollectableReward.quantity));
			}
			collectableProbabilityModels.put(userAsset.getAsset().id, new DistributedProbabilityModel(collectableProbForModel, true));
			collectableRewardsMap.put(userAsset.getAsset().id, collectableRewardsForModel);
		}
		
	}
	
	/**
	 * Pairs a reward item with its quantity, as stored in the reward lists.
	 */
	private class Reward {
		public Reward(IGameItem item, int quantity) {
            this.item = item;
            this.quantity = quantity;
        }
		IGameItem item;
		Integer quantity;
	}
	
	/**
	 * Returns at most one collectable and one resource, drawn from this asset's lazily built
	 * models.
	 */
	@Override
	public Map<IGameItem, Integer> getAllStateRewards(AssetState state, int currentHealth) {
		initializeProbabilityModel(state, currentHealth);
		Map<IGameItem, Integer> allRewards = new HashMap<IGameItem, Integer>();
		
		// handle collectables separately as we only have a single collectable to reward
		if(!collectableRewardsMap.get(userAsset.getAsset().id).isEmpty()) {
			// A collectable list that is non-empty also means its model was built from the same
			// entries.
			Reward reward = getNextCollectableReward(userAsset.getAsset().id);

			// logic to avoid repetition of collectables.
			int currentLoopCount = 0, size = collectableRewardsMap.size();
			// Redraws while the user already has the collectable's maxCount. The number of redraws
			// is bounded by the number of asset ids in collectableRewardsMap plus one, and the
			// last draw is kept even if it is still at max.
			while (currentLoopCount <= size && User.getCollectableCount(reward.item.getId()) >= ((Collectable)(reward.item)).maxCount) {
				currentLoopCount++;
				reward = getNextCollectableReward(userAsset.getAsset().id);
			}
			
			allRewards.put(reward.item, reward.quantity);
		}
		
		// resource
		if(!resourceRewardsMap.get(userAsset.getAsset().id).isEmpty()) {
			// A resource is drawn independently of the collectable.
			Reward reward = getNextResourceReward(userAsset.getAsset().id);
			allRewards.put(reward.item, reward.quantity);
		}
		
		return allRewards;
	}
	

	/**
	 * A negative model index falls back to a uniform pick from the resource list.
	 */
	private Reward getNextResourceReward(String asset) {
		DistributedProbabilityModel model = resourceProbabilityModels.get(asset);
		List<Reward> rewardsList = resourceRewardsMap.get(asset);
		int index = model.getNextIndex();
		if(index < 0)  {
			index = random.nextInt(rewardsList.size());
		}
		return rewardsList.get(index);
	}
	
	/**
	 * Same fallback as getNextResourceReward, applied to the collectable list.
	 */
	private Reward getNextCollectableReward(String asset) {
		DistributedProbabilityModel model = collectableProbabilityModels.get(asset);
		List<Reward> rewardsList = collectableRewardsMap.get(asset);
		int index = model.getNextIndex();
		if(index < 0)  {
			index = random.nextInt(rewardsList.size());
		}
		return rewardsList.get(index);
	}
}
