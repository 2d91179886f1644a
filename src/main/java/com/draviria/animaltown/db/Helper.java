package com.draviria.animaltown.db;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.core.actors.ActionActorComponent.ActionActorState;
import com.draviria.core.actors.ActionActorComponent.ActionType;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper type row from the helpers table. The static maps track every live HelperActor and its
 * current job, shared by all Helper types.
 */
@DatabaseTable(tableName = "helpers")
/**
 * A helper type stored in the helpers table. Also keeps track of all helper
 * actors in the game and the targets they are assigned to.
 */
public class Helper extends BaseDaoEnabled<Helper, String> {
	/**
	 * Column name of the primary key, matching the id field's columnName.
	 */
	public static String HELPER_ID = "helper_id";
	
	/**
	 * A mapping from an actor to the target actor it was sent to.
	 */
	public static HashMap<HelperActor, PlaceableActor> assignedHelpers;
	
	/**
	 * A list to keep track of all helpers in game.
	 */
	public static List<HelperActor> allHelpers;
	
	@DatabaseField
	public String imageZipMd5;
	
	@DatabaseField(id = true, columnName = "helper_id")
	public String id;
	
	@DatabaseField
	public String name;
	
	@DatabaseField(columnName = "min_level")
	public int minLevel;
	
	@DatabaseField(columnName = "num_tiles_x")
	public int numTilesX = 1;
	
	@DatabaseField(columnName = "num_tiles_y")
	public int numTilesY = 1;
	
	/**
	 * Texture shown for this helper in the market.
	 */
	private TextureAsset marketTextureAsset;
	/**
	 * Cached on first successful lookup in initialize and reused for every actor of this type.
	 */
	private TextureAsset idleAnimationAsset;
	
	static {
		assignedHelpers = new HashMap<HelperActor, PlaceableActor>();
		allHelpers = new ArrayList<HelperActor>();
	}
	
	public Helper() {
		//do nothing
	}
	
	Helper(String id, String name, int minLevel, int tiledX, int tiledY) {
		this.id = id;
		this.name = name;
		this.minLevel = minLevel;
		this.numTilesX = tiledX;
		this.numTilesY = tiledY;
	}
	
	public static int count() {
		return allHelpers.size();
	}
	
	public static List<PlaceableActor> getAssignedHelperList() {
		List<PlaceableActor> tilesToSend = new ArrayList<PlaceableActor>(assignedHelpers.values());
		return tilesToSend;
	}
	
	/**
	 * Adds a helper placed at the specific {@link TileActor}.
	 * @param tile
	 * @return Returns null if the helper could not be created
	 */
	public HelperActor initialize(TileActor tile, boolean addToUserAsset) {
		if(this.idleAnimationAsset == null) {
			SpriteAnimation idleAnimation = SpriteAnimation.getAnimation(this, ActionType.valueOf(ActionActorState.IDLE));
			if (idleAnimation != null) {
				this.idleAnimationAsset = idleAnimation.getAsset( false);
			}
		}
		HelperActor helper = null;
		if(this.idleAnimationAsset != null) {
			helper = new HelperActor(this, this.idleAnimationAsset,LoaderSpriteAsset.getLoadingAsset(), tile,false);
			helper.setTilesX(this.numTilesX);
			helper.setTilesY(this.numTilesY);
			KiwiGame.gameStage.addPlaceableActor(helper);
			allHelpers.add(helper);
			if(!addToUserAsset) {
				helper.setUserAnimalHelper(new UserAnimalHelper(User.getNextUserAssetOrHelperId()));
			}
			
		}
		return helper;
	}
	
	/**
	 * Registers an already built actor on the stage and in allHelpers. It does not assign it to
	 * any target.
	 */
	public static HelperActor initialize(HelperActor helper) {
		KiwiGame.gameStage.addPlaceableActor(helper);
		helper.setBasePrimaryTile(helper.getBasePrimaryTile());
		allHelpers.add(helper);
		return helper;
	}
	
	/**
	 * Skips busy helpers. A free helper with no base tile, or a null baseTile, is returned at once
	 * without a distance check. Otherwise the closest free helper wins; on equal distance the
	 * earlier one in allHelpers stays. Returns null when every helper is busy or none exist.
	 */
	public static HelperActor getNearestFreeHelper(TileActor baseTile) {
		HelperActor nearestHelper = null;
		float distanceFromNearestHelper = -1;
		for(HelperActor helper : allHelpers) {
			if(assignedHelpers.containsKey(helper)) {
				//helper has an assigned job, keep looking
			}
			else if(helper.getBasePrimaryTile() == null || baseTile == null) {
				nearestHelper = helper;
				break;
			}
			else {
				float distance = baseTile.distanceFrom(helper.getBasePrimaryTile());
				// -1 marks that no distance has been recorded yet, so the first free helper is
				// always taken.
				if(distanceFromNearestHelper < 0 || distance < distanceFromNearestHelper) {
					nearestHelper = helper;
					distanceFromNearestHelper = distance;
				}
			}
		}
		return nearestHelper;
	}
	
	/**
	 * First free helper in allHelpers order, or null if all are busy.
	 */
	public static HelperActor getFreeHelper() {
		for(HelperActor helper : allHelpers) {
			if(assignedHelpers.containsKey(helper)) {
				//helper has an assigned job, keep looking
			}
			else {
				return helper;
			}
		}
		return null;
	}
	
	/**
	 * Does not record an assignment in assignedHelpers; the tile's own action decides what
	 * happens.
	 */
	public static void actWithNearestFreeHelper(TileActor tileToVisit) {
		HelperActor helper = getNearestFreeHelper(tileToVisit);
		if(helper != null) {
			tileToVisit.doHelperAction(helper);
		}
	}
	
	/**
	 * Replaces any earlier target for this helper. lastTargetActor mirrors the map so the actor
	 * can see its target.
	 */
	public static void assignHelper(HelperActor helper, PlaceableActor targetActor) {
		assignedHelpers.put(helper, targetActor);
		helper.lastTargetActor = targetActor;
	}
	
	public static void actWithNearestFreeHelper(PlaceableActor targetActor) throws HelperUnavailableException {
		actWithNearestFreeHelper(targetActor, false );
	}
	/**
	 * Does nothing when the target has no base tile, no user asset or state, or already has a
	 * helper. It throws only when a helper is needed and none is free. The assignment is recorded
	 * before doHelperAction so the target already sees the helper as assigned.
	 */
	public static void actWithNearestFreeHelper(PlaceableActor targetActor, boolean reachTargetImmediately) throws HelperUnavailableException {
		if(targetActor.getBasePrimaryTile() != null && targetActor.userAsset!=null && targetActor.userAsset.getState()!=null && getAssignedHelper(targetActor) == null) {
			HelperActor helper = getNearestFreeHelper(targetActor.getBasePrimaryTile());
			if(helper != null) {
				assignHelper(helper, targetActor);
				targetActor.doHelperAction(helper, reachTargetImmediately);
	        	
			}
			else {
				throw new HelperUnavailableException();
			}
		}
	}
	
	/**
	 * Let the target of a helper visit run the logic of what to do when the helper has reached the tile.
	 * @param helper the helper who reached their target object
	 */
	public static void helperReached(HelperActor helper) {
		if(assignedHelpers.containsKey(helper)) {
			PlaceableActor target = assignedHelpers.get(helper);
			
			// The target decides what happens next. An unassigned helper just goes idle.
			target.helperReached(helper, null);
		}
		else {
			helper.setState(ActionActorState.IDLE);
		}
	}
	
	/**
	 * Releases the helper from its assignment and sets it idle.
	 * @param helper the helper who is free to do more work
	 */
	public static void freeHelper(HelperActor helper) {
		
		// The map entry is removed first so the helper counts as free before it turns idle.
		assignedHelpers.remove(helper);
		helper.lastTargetActor = null;
		helper.setState(ActionActorState.IDLE);
		
		helper.getUserAnimalHelper().free();
	}
	
	/**
	 * Linear scan comparing targets by identity. If several helpers share a target, the one
	 * returned depends on HashMap order.
	 */
	public static HelperActor getAssignedHelper(PlaceableActor targetActor) {
		for(Map.Entry<HelperActor, PlaceableActor> entrySet : assignedHelpers.entrySet()) {
			HelperActor helper = entrySet.getKey();;
			PlaceableActor value = entrySet.getValue();
			if(value == targetActor) {
				return helper;
			}
		}
		return null;
	}
	public static void freeAssignedHelper(PlaceableActor targetActor) {
		HelperActor assignedHelper = getAssignedHelper(targetActor);
		if(assignedHelper!=null) {
			freeHelper(assignedHelper);
		}
	}
	
	public String getImageMd5() {
		if(imageZipMd5 == null) {
			return "";
		}
		else {
			return imageZipMd5;
		}
	}
	
	public TextureAsset getMarketTextureAsset() {
		if(marketTextureAsset == null) {
			marketTextureAsset = TextureAsset.get("boundhelpers/"+this.id+"_market.png", 0, 0, Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT, false);
		}
		return marketTextureAsset;
	}
	
	public static class HelperUnavailableException extends Exception {

		@Override
		public String getMessage() {
			// Includes the current assignment map so the log shows what every helper is busy with.
			return "No Helpers are free, Current Assignment"+assignedHelpers;
		}
		
	}
	
	/**
	 * Normalize the helper id. For example the helper_01_16 becomes 
	 * helper_01 (to make the db lookup less).
	 * 
	 * @param helperId id of the helper.
	 * @return normalized helper id.
	 */
	public static String normalizeHelperId(String helperId) {
		//If helper id is of the format (text)_(digits) then retain only the (text) part.
		String normalized = helperId;
		// Greedy match on the whole id, so only the last _digits is cut. For example, helper_01_16
		// becomes helper_01 and helper_01 becomes helper. An id without a trailing _digits is
		// returned unchanged.
		java.util.regex.Pattern idPattern = java.util.regex.Pattern.compile(".*_[0-9]+");
    	java.util.regex.Matcher idMatcher = idPattern.matcher(helperId);
    	if(idMatcher.matches()) {
    		normalized = helperId.substring(0, helperId.lastIndexOf("_"));
    	}
    	return normalized;
	}
	
	/**
	 * Get the outfit id from helper id: the part after the first underscore,
	 * if the id ends in _(digits). Otherwise the outfit id is 1.
	 * 
	 * @param helperId id of the helper.
	 * @return outfit id.
	 */
	public static String getOutfitIdFromHelperId(String helperId) {
		//If helper id is of the format (text)_(digits) then keep everything after the first underscore.
		String outfitId = "1";
		java.util.regex.Pattern idPattern = java.util.regex.Pattern.compile(".*_[0-9]+");
    	java.util.regex.Matcher idMatcher = idPattern.matcher(helperId);
    	if(idMatcher.matches()) {
    		// Cuts at the first underscore, not the last. For example, helper_01_16 gives 01_16
    		// and helper_01 gives 01.
    		outfitId = helperId.substring(helperId.indexOf("_")+1);
    	}
    	return outfitId;
	}

	/**
	 * Clears only the static bookkeeping. Stage removal is not done here.
	 */
	public static void disposeOnFinish() {
		assignedHelpers.clear();
		//Try to cleanup all actors.
		allHelpers.clear();
	}

	/**
	 * Returns the live list, so changes made by callers affect the tracking.
	 */
	public static List<HelperActor> getAllHelpers() {
		return allHelpers;
	}
	
	/**
	 * Number of live actors whose helper id equals this type's id.
	 */
	public int countHelperActors() {
		int count = 0;
		for(HelperActor helper : allHelpers){
			if(helper.getHelperId().equals(this.id)) count ++;
		}
		return count;
	}

	public static void disposeOnSocialVisiting() {
		//Remove all visually displayed animal actors before switching to social stage.
		disposeOnFinish();
	}

	public static void disposeOnVisitingLocation() {
		disposeOnFinish();
	}

	public static int countWalkingActors() {
		int count = 0;
		for(HelperActor helper : allHelpers){
			if(helper.isWalking()) count ++;
		}
		return count;
	}
	
	public static String getAllHelperDebugString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("Is High Resolution: "+AssetConfig.isHighResolution+"\n\n\n");
		// An exception stops the loop, but the text built so far is kept and the message is
		// appended.
		try {
			for(HelperActor helperActor : allHelpers) {
				buffer.append("Helper Name:              "+helperActor.getName());
				if( helperActor.getBackedAsset() != null ) {
					buffer.append("\nBacked Asset:             "+helperActor.getBackedAsset().getFileName());
					buffer.append("\nBacked Asset State:       "+helperActor.getBackedAsset().getState());
					buffer.append("\nIs Backed Asset Loaded:   "+TextureAsset.getAssetManager().isLoaded(helperActor.getBackedAsset().getFileName(), TextureAtlas.class));
				} else {
					buffer.append("\nBacked Asset:             null");
				}
				buffer.append("\nIs Fallback Asset active: "+helperActor.isFallBackAssetActive());
				if( helperActor.isFallBackAssetActive() ) {
					buffer.append("\nFallback Asset:           "+helperActor.getFallbackAsset().getFileName());
					buffer.append("\nFallback Asset State:     "+helperActor.getFallbackAsset().getState());
				}
				if( helperActor.getBackedAsset() != null ) {
					buffer.append("\nIs Asset Drawn:           "+helperActor.getBackedAsset().isLoaded());
				}
				buffer.append("\n**************************\n");
			}
		}catch(Exception e) {
			buffer.append("\n\n\n"+e.getMessage());
		}
		return buffer.toString();
	}
	
	public static List<TileActor> getAllHelperBaseTiles() {
		List<TileActor> baseTiles = new ArrayList<TileActor>();
		for(HelperActor helperActor : allHelpers) {
			if(helperActor.getBasePrimaryTile()!=null) {
				baseTiles.add(helperActor.getBasePrimaryTile());
			}
		}
		return baseTiles;
	}
	
	
	
}
