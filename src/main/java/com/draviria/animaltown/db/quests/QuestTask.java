/*
 * Holds one persisted step of a quest and tracks its progress while the game runs. activate
 * resolves an IActivityTask from the task type and index, then registers the task in a static
 * per-type TaskMap indexed by target and then action. Progress starts from the activity's initial
 * quantity and from the count the user has stored for this task. Game code reports events through
 * the static notifyAction overloads: each forwards to achievement increments, then finds matching
 * tasks and calls finish, which adds quantity, updates the server and UI, and on completion grants
 * special-quest collectables and notifies the quest. The static map is shared by all tasks until a
 * dispose method clears it, after which tasks must be activated again.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Achievement;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.minigame.AssetPuzzle;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.TextureAsset;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Persisted columns sit beside runtime-only state (currentQuantity, activityTask, questTaskUI,
 * isActivated). equals and hashCode use only id, so two instances with the same id count as one
 * task inside TaskMap lists.
 */
@DatabaseTable(tableName = "quest_tasks")
public class QuestTask extends BaseDaoEnabled<QuestTask, Integer>{
	
	
	/**
	 * Set as a side effect of getQuestTaskIcon and null until that method has run.
	 */
	public enum QuestIconType{
		UNIQUE,
		ASSET,
		ASSET_CATEGORY,
		OTHER
	}
	
	@DatabaseField(columnName = "quest_task_id", id=true)
	private String id;

	public String getId(){
		return this.id;
	}

	/**
	 * With ORMLite foreign=true and no auto refresh, only the quest id is loaded, so getQuest
	 * resolves the full Quest through AssetHelper and caches it in qst.
	 */
	@DatabaseField(columnName="quest_id", foreign=true)
	private Quest quest;
	
	/**
	 * Stored as text and upper-cased into an ActivityTaskType name by getActivityTaskType;
	 * Enum.valueOf throws IllegalArgumentException for an unknown name.
	 */
	@DatabaseField(columnName="activity_task_type")
	private String taskType;
	
	/**
	 * Index passed to ActivityTaskType.getActivityTask to choose the concrete activity.
	 */
	@DatabaseField(columnName="activity_task_index")
	public int taskActivity;
	
	/**
	 * A value of zero or less makes isCompleted true whatever the progress.
	 */
	@DatabaseField(columnName="required_quantity")
	public int requiredQuantity;
	
	@DatabaseField(columnName="icon_image")
	private String iconImage;
	
	@DatabaseField(columnName="front_description")
	public String frontDescription;
	
	@DatabaseField(columnName="back_description")
	public String backDescription;
	
	public QuestIconType questIconType = null;
	
	@DatabaseField(columnName = "skip_cost")
	private int skipCost;

	/**
	 * Format is key=value pairs separated by ';', with values split on ':', for example
	 * "zoom_asset=a1:a2;show_energy_bar_on_main_hud=1"; parsed on each call by getProperties.
	 */
	@DatabaseField(columnName = "extra_dependencies")
	private String extraDependencies;

	@DatabaseField(columnName="link_to_market")
	public boolean linkToMarket;
	
	@DatabaseField
	private int version;
	
	/**
	 * Runtime progress that updateQuantity only ever adds to; it is not reset by activate.
	 */
	public int currentQuantity;
	
	public Quest qst = null;
	
	@DatabaseField(columnName="display_order")
	private int displayOrder = 0;
		
	public IQuestTaskUI questTaskUI;
	
	public IActivityTask activityTask;
	
	private boolean isActivated = false;
	
	/**
	 * Only stored and returned by the setter and getter below; nothing else here reads it.
	 */
	private int userQuestTaskQuantity=0;
	
	/**
	 * Count loaded from User.userQuestTaskMap during activate and used to bring currentQuantity in
	 * line with it.
	 */
	private int userQuestTaskCount=0;
	
	public QuestTask(){
	}
	
	public QuestTask(String id, Quest quest, String taskType, int taskActivity, int requiredQuantity, int skipCost, String frontDescription, String backDescription) {
		super();
		this.id = id;
		this.quest = quest;
		this.taskType = taskType;
		this.taskActivity = taskActivity;
		this.requiredQuantity = requiredQuantity;
		this.frontDescription = frontDescription;
		this.backDescription = backDescription;
		this.skipCost = skipCost;
	}
	
	
	
	public String getQuestId(){
		return this.getQuest().id;
	}

	public String getIconImage() {
		return iconImage;
	}
	
	public static enum ExtraInfoPropertyType {
		
		ZOOM_ASSET("zoom_asset"), 
		UNLOCK_ASSET("unlock_assets"),
		GENERATE_ASSET("generate_asset"), 
		SHOW_ENERGY_HUD("show_energy_bar_on_main_hud");
 
		/**
		 * Holds the lowercase key used in extraDependencies, which differs from the constant name
		 * returned by Enum.name().
		 */
		public String name = "";
	 	
		ExtraInfoPropertyType(final String name) {
			this.name = name;
		}

	}
	
	
	/**
	 * Returns the first non-empty value list for key, or null. With "zoom_asset=a1:a2" and key
	 * "zoom_asset" the result is ["a1","a2"]. Entries that do not split into exactly two parts,
	 * such as "flag" or "a=b=c", are skipped, and so is an empty value, so the search goes on to
	 * later entries.
	 */
	public String[] getProperties(String key){
		if(extraDependencies == null || extraDependencies.length() == 0)
			return null;
		String propertyMap[] = extraDependencies.split(";");
		for(String propertyStr : propertyMap){
			String data[] = propertyStr.split("=");
			if(data.length == 2 && data[0].equals(key)){
				if(data[1].length() > 0){
					return data[1].split(":"); // we can have multiple zoom assets out here. only single asset supported
				}
			}
		}
		return null;
	}
	
	/**
	 * Only the first colon-separated value is used; "a1:a2" yields "a1".
	 */
	public String getAssetIdToZoom(){
		String[] result = getProperties(ExtraInfoPropertyType.ZOOM_ASSET.name);
		if(result != null && result.length > 0){
			return result[0];
		}
		return null;
	}
	
	public String getAssetIdToUnlockInShop(){
		String[] result = getProperties(ExtraInfoPropertyType.UNLOCK_ASSET.name);
		if(result != null && result.length > 0){
			return result[0];
		}
		return null;
	}
	
	public String[] getGenerateAssetProperties(){
		return getProperties(ExtraInfoPropertyType.GENERATE_ASSET.name);
	}
	
	/**
	 * True only when the first value is exactly "1"; "true" or "yes" give false.
	 */
	public boolean shouldShowEnergyOnHud(){
		String result[] = getProperties(ExtraInfoPropertyType.SHOW_ENERGY_HUD.name);
		Boolean show = false;
		try{
			if(result != null && result.length > 0)
				show = result[0].equals("1");
		}catch(Exception e){
			
		}
		return show;
	}
	
	public boolean checkAndAddEnergyHud(){
		// Adds the energy bar to the name plate only when the flag is set and both the HUD and its
		// name plate exist; otherwise it does nothing.
		if(shouldShowEnergyOnHud()){
			ActiveModeHud hud = KiwiGame.uiStage.activeModeHud;
			if(hud != null && hud.namePlate != null){
				hud.namePlate.addEnergyProgressBar();
			}
		}
		return false;
	}
	
	/**
	 * Places the asset named in generate_asset only if the user owns none of it and the current
	 * location is the default one. A value such as "tree:land:10:4:0" must split into exactly five
	 * parts. Non-numeric x, y or level values make Integer.parseInt throw, and an unknown tile
	 * type makes valueOf throw. Returns true only after the actor has been placed, positioned and
	 * sent to the server.
	 */
	public boolean generateAsset(){
		// id:type:px:py:level?
		String data[] = getGenerateAssetProperties();
		if(data != null && data.length == 5){
			Asset asset = AssetHelper.getAsset(data[0]);
			if(asset != null){
				List<UserAsset> userAssets = UserAsset.getUserAssetsbyAssetId(asset.id);
				if(userAssets.isEmpty()){
					if(!Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT))
						return false;
					int px = Integer.parseInt(data[2]);
					int py = Integer.parseInt(data[3]);
					TileActor.TileType placeableTileType = TileActor.TileType.valueOf(Utility.toUpperCase(data[1]));
					TileActor placeableTile = TileActor.getTileActorAt(px, py);
					boolean available = false;
					// Walks upward along the column from the start tile, trying up to 20
					// positions. Starting at (10,4) it checks y = 4 through 23 against the asset's
					// tile footprint. It stops early when no tile exists at that position.
					for(int i = 0; i < 20; i++){
						if(placeableTile != null){
							available = placeableTile.isAvailable(asset.numTilesX, asset.numTilesY, placeableTileType);
							if(available)
								break;
							else
								placeableTile = TileActor.getTileActorAt(px, ++py);
						}else
							break;
					}
					// Falls back to up to 20 random free LAND tiles. Each one is still checked
					// against the tile type taken from the property.
					for(int i = 0; i < 20; i++){
						if(!available){
							if(!available){
								placeableTile = TileActor.getRandomFreeTile(TileActor.TileType.LAND);
							}
							if(placeableTile != null)
								available = placeableTile.isAvailable(asset.numTilesX, asset.numTilesY, placeableTileType);
							else
								continue;
							if(available)
								break;
						}else
							break;
					}

					if(asset != null && available){
						// A level flag of 1 places the asset's last state instead of the base
						// asset.
						boolean upgradeToLevel = Integer.parseInt(data[4]) == 1;
						PlaceableActor placeableActor;
						if(upgradeToLevel)
							placeableActor = asset.getLastState().place(placeableTile, null);
						else{
							placeableActor = asset.place(placeableTile, null);
						}
						if(placeableActor != null){
							// the place method does not always place the asset on a free tile, so check for base tile
							if(placeableActor.getBasePrimaryTile() == null){
								placeableActor.placeOnFreeTile(false);
							}
							// The base tile coordinates are copied into the user asset before the
							// ADD action, so the server receives the final position.
							if(placeableActor.userAsset != null && placeableActor.getBasePrimaryTile() != null){
								placeableActor.userAsset.x = placeableActor.getBasePrimaryTile().isoX;
								placeableActor.userAsset.y = placeableActor.getBasePrimaryTile().isoY;
								ServerApi.takeAction(ServerAction.ADD, placeableActor, null, true);
								placeableActor.initializeStateTransitions();
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Uses the same generate_asset property as generateAsset and also requires five parts, though
	 * only the asset id is read. Each actor gets a DELETE sent before it leaves the stage. Going
	 * from the end lets remove(i) run without shifting entries not yet visited. Returns true if at
	 * least one actor was removed.
	 */
	public boolean removeAsset(){
		String data[] = getGenerateAssetProperties();
		boolean removed = false;
		if(data != null && data.length == 5){
			Asset asset = AssetHelper.getAsset(data[0]);
			if(asset != null){
				List<PlaceableActor> placed = UserAsset.getActors(asset, 1, false);
				int count = placed.size();
				for(int i = count-1; i >= 0; --i){
					ServerApi.takeAction(ServerAction.DELETE, placed.get(i).userAsset, null, true);
					KiwiGame.gameStage.removeActor(placed.remove(i));
					removed = true;
				}
			}
		}
		return removed;
	}
	
	
	/**
	 * One TaskMap per ActivityTaskType, created lazily by getTaskMap and read by notifyAction.
	 * GUIDED tasks are filed under their base type.
	 */
	private static Map<ActivityTaskType, TaskMap> activityTaskMap = new HashMap<ActivityTaskType, TaskMap>();
	
	public static boolean notifyAction(ActivityTaskType taskType, Object target,Object action){
		// Counts the event as a quantity of 1 for every matching task.
		return notifyAction(taskType, target, action, 1);
	}
	
	/**
	 * Only the task whose id matches requestingTask, ignoring case, makes progress. Returns true
	 * whenever a map exists for the type, even if nothing matched.
	 */
	public static boolean notifyAction(ActivityTaskType taskType, Object target,Object action, QuestTask requestingTask){
		notifyGooglePlayAchievements(taskType, target, action, 1);
		TaskMap taskMap = activityTaskMap.get(taskType);
		if(taskMap != null){
			taskMap.finish(target, action, 1, requestingTask);
			return true;
		}
		return false;
	}
		
	public static boolean notifyAction(ActivityTaskType taskType, Object target,Object action, int quantity){
		// Achievements are notified before the lookup, whether or not any quest task is listening
		// for this type.
		notifyGooglePlayAchievements(taskType, target, action, quantity);
		TaskMap taskMap = activityTaskMap.get(taskType);
		if(taskMap != null){
			taskMap.finish(target, action, quantity, null);
			return true;
		}
		return false;
	}
	
	public static void notifyGooglePlayAchievements(ActivityTaskType taskType, Object target,Object action, int quantity){
		Achievement.notifyGooglePlayAchievementsIncrements(taskType.getName(), target, action, quantity);
	}
	
	public ActivityTaskType getActivityTaskType(){
		return ActivityTaskType.valueOf(Utility.toUpperCase(taskType));
	}
	@SuppressWarnings("unchecked")
	private <Target, Action> TaskMap<Target, Action> getTaskMap(){
		ActivityTaskType type = getActivityTaskType();
		if(type == ActivityTaskType.GUIDED)
			type = ((GuidedTask)activityTask).getBaseActivityTaskType();
		TaskMap<Target, Action> taskMap;
		if(!activityTaskMap.containsKey(type)){
			taskMap = (TaskMap<Target, Action>)activityTask.getNewTaskMap();
			activityTaskMap.put(type, taskMap);
		}
		return (TaskMap<Target, Action>)activityTaskMap.get(type);
	}
	
	public boolean activate(boolean sendUpdate){
		EventLogger.QUESTS.info("Activating Quest Task : " + id);
		ActivityTaskType type = getActivityTaskType();
		// If no activity exists for this index, nothing is registered and the current isActivated
		// value, false on first use, is returned.
		IActivityTask activityTask = type.getActivityTask(this.taskActivity);
		if(activityTask != null){
			this.activityTask = activityTask;
		
			Object target = activityTask.getTarget();
			if(target instanceof Asset){
				Asset asset = (Asset)target;
				// When a premium asset target is hidden in the shop, marks its lowercased category
				// id for refresh.
				if(asset.isLEPremiumAsset() && !GameParameter.showPremiumAsset){
					Shop.refreshCategory = Utility.toLowerCase(asset.getAssetCategory().id);
				}
			}
			
			// For challenge quests the limited asset's category replaces any category set just
			// above.
			if(quest.isChallengeQuest()){
				Asset limitedAsset = getQuest().getChallenge().getLimitedChallengeAsset();
				if(limitedAsset != null){
					Shop.refreshCategory = Utility.toLowerCase(limitedAsset.getAssetCategory().id);
				}
			}
			
			if(User.userQuestTaskMap.containsKey(getId())){
				userQuestTaskCount = User.userQuestTaskMap.get(getId());
			}
			// If the current location does not support the target, the task is completed silently
			// with its initial quantity, without a server update. It stays unregistered and is not
			// marked activated.
			if(requiredQuantity > 0 && !Config.CURRENT_LOCATION.isSupported(activityTask.getTargetId(), type)){
				finish(getInitialQuantity(), false, true, false);
				isActivated = false;
			}else{
				TaskMap taskMap = getTaskMap();
				// An already registered task with the same id returns at once, before any
				// reconciliation with the stored count.
				if(taskMap.exists(this)){
					return true;
				}
				if(type.equals(ActivityTaskType.SINK_ACTIVITY)){
					// A sink task whose stored count has already reached the required quantity is
					// registered but not activated.
					if(userQuestTaskCount<requiredQuantity)
						((SinkActivityTask)(this.activityTask)).activateWithQuestData(getActivityTaskType(), requiredQuantity, this);
				}else{
					this.activityTask.activate(getActivityTaskType(), requiredQuantity,this);
				}
				// Adding before finishing lets TaskMap.finish find the task in its list and drop
				// it once complete.
				taskMap.add(this);
				int initialQuantity = getInitialQuantity();
				// Initial progress is always sent to the server, whatever sendUpdate says. A task
				// with no initial progress and required quantity of 0 or less completes with 1
				// under the caller's sendUpdate.
				if(initialQuantity > 0){
					taskMap.finish(this, initialQuantity, true);
				}else{
					if(requiredQuantity <= 0){
						taskMap.finish(this, 1, sendUpdate);
					}
				}
				isActivated = true;
			}
			// Brings progress in line with the stored count. With stored 5 and current 3, a
			// further 2 is force-finished silently. This runs on the unsupported-location path
			// too.
			if(User.userQuestTaskMap.containsKey(getId())){
				if(userQuestTaskCount>currentQuantity){
					setQuantityOnStartup(userQuestTaskCount - currentQuantity);	
				}else{
					if(userQuestTaskCount<currentQuantity)
						setQuantityOnStartup(currentQuantity - userQuestTaskCount, true);
				}
			}
		}
		return isActivated;
	}
	
	/**
	 *  Re-activates an unfinished task after a restore without updating its quantity.
	 */
	public void activateOnRestore(){
		// Needs activityTask from an earlier activate. Tasks that are already complete are not
		// restored.
		if(currentQuantity < this.requiredQuantity)
			activityTask.activateOnRestore(getActivityTaskType(), requiredQuantity,this);
	}

	public boolean isActivated(){
		return isActivated;
	}
	
	
	public void setQuantityOnStartup(int quantity){
		setQuantityOnStartup(quantity, false);
	}
	
	public void setQuantityOnStartup(int quantity, boolean isUpdateIncrementTask){
		// In a supported location progress goes through the TaskMap, which also drops a completed
		// task from its list. Otherwise finish is called directly and silently. The flag is used
		// as sendUpdate in both cases.
		if(Config.CURRENT_LOCATION.isSupported(activityTask.getTargetId()))
			getTaskMap().forceFinish(this, quantity, isUpdateIncrementTask);
		else
			finish(quantity, isUpdateIncrementTask, true, false);
	}
	
	public void setUserQuestTaskQuantity(int quantityFromServer){
		userQuestTaskQuantity = quantityFromServer;
	}
	
	public int getUserQuestTaskQuantity(){
		return userQuestTaskQuantity;
	}
	
	protected void updateQuantity(int quantity, boolean sendUpdate){
		// Adds to the current value rather than setting it. The server update is skipped for
		// client-side quests, and the UI is refreshed only when one is attached.
		currentQuantity += quantity;
		if(sendUpdate && !quest.isClientSideQuest())
			ServerApi.takeAction(ServerAction.QUEST_TASK_UPDATE, this, null, true);
		if(questTaskUI != null)
			questTaskUI.updateTaskQuantity(currentQuantity);
	}
	

	private boolean finish(int quantity){
		// Used by the event-driven TaskMap.finish: it always sends an update and is never silent.
		return finish(quantity, true, false, false);
	}

	/**
	 * Returns whether the task is now complete so TaskMap can drop it from its list. The progress
	 * animation is skipped only when silent and required quantity is zero or less. Collectables
	 * are granted only when sendUpdate is true, and activity and quest completion callbacks run on
	 * every call that leaves the task complete.
	 */
	protected boolean finish(int quantity, boolean sendUpdate, boolean silent, boolean isReset){
		// Fills the qst cache before updateQuantity and the later getQuest calls.
		getQuest();
		updateQuantity(quantity, sendUpdate);
		
		activityTask.onFinish(quantity);
		
		if(!silent || requiredQuantity > 0)
			getQuest().getQuestUI().showProgressAnimation();
		
		if(isCompleted()){
			if(sendUpdate){
				checkAndAddCollectables(silent, isReset);
			}
			activityTask.onComplete(getActivityTaskType());
			getQuest().notifyQuestTaskCompletion(this, isReset);
		}
		return isCompleted();
	}
	
	public void finishOnStartUp(){
		// Completes the task through its TaskMap silently and with no server update.
		forceFinishQuestTask(false, false);
	}
	
	public void finishOnActualExpired(){
		// Bypasses the TaskMap, so the task stays in its list. It adds the full required quantity
		// silently, without a server update, and passes the reset flag on to the quest.
		finish(requiredQuantity, false, true, true);
	}
	
	public void forceFinishQuestTask(boolean sendUpdate, boolean isReset){
		// Adds the full required quantity on top of current progress, which always completes the
		// task. For example, current 3 with required 5 ends at 8.
		TaskMap taskMap = getTaskMap();
		if(taskMap != null)
			taskMap.forceFinish(this, sendUpdate, isReset);
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		QuestTask other = (QuestTask) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	public Quest getQuest(){
		// Requires the quest foreign field to be set. Later calls return the cached instance.
		if(qst != null)
			return qst;
		qst = AssetHelper.getQuest(quest.id);
		return this.qst;
	}
	
	public boolean isCompleted(){
		// For example, required 0 is complete even with progress 0; required 5 needs progress of
		// at least 5.
		return currentQuantity >= requiredQuantity || requiredQuantity <= 0;
	}

	public int getSkipCost() {
		// Skipping costs nothing unless the task is active and not yet complete.
		if(!isCompleted() && isActivated())
			return skipCost;
		else
			return 0;
	}
	
	public TextureAsset getQuestTaskIcon(){
		// A blank iconImage needs activityTask to pick an icon from the target, with a 65-pixel
		// placeholder for non-asset targets. A named icon is loaded at 70 pixels.
		TextureAsset textureAsset = null;
		if(iconImage == null || iconImage.trim().equals("")){
			if(activityTask.getTarget() instanceof Asset){
				textureAsset = ((Asset)activityTask.getTarget()).getMarketTextureAsset();
				questIconType = QuestIconType.ASSET;
			}
			else if(activityTask.getTarget() instanceof AssetCategory){
				textureAsset = TextureAsset.get(Config.QUEST_ICON_FOLDER + "quest_imagePlaceholder.png", 0, 0, 65, 65, false);
				questIconType = QuestIconType.ASSET_CATEGORY;
			}
			else{
				textureAsset = TextureAsset.get(Config.QUEST_ICON_FOLDER + "quest_imagePlaceholder.png", 0, 0, 65, 65, false);
				questIconType = QuestIconType.OTHER;
			}
		}
		else{
			textureAsset = TextureAsset.get(Config.QUEST_ICON_FOLDER + iconImage + ".png", 0, 0, 70, 70, false);
			questIconType = QuestIconType.UNIQUE;
		}
		return textureAsset;
	}
	
	public static void disposeOnFinish(){
		// Clears every registration; each task must call activate again, and maps are recreated
		// lazily.
		activityTaskMap.clear();
	}
	
	public static void disposeOnVisitingLocation(){
		disposeOnFinish();
	}
	
	/**
	 * Adds collectable rewards for tasks of special quests.
	 * Reward parameters have the form collectable_id:quantityMultiplier;
	 * a single collectable and quantity only supported.
	 */
	public void checkAndAddCollectables(boolean silent, boolean isReset){
		
		// Resets never grant rewards.
		if(isReset)
			return;
		
		if(getQuest().isSpecialQuest()){
			// The parameter has the form "id:multiplier". For example, "c1:3" with a count of 4
			// grants 12. When silent the count becomes 0, but the call is still made.
			if(getActivityTaskType() == ActivityTaskType.EXPANSION){
				// This return leaves the whole method, so the gold-cost reward below is skipped as
				// well.
				if(GameParameter.leExpansionReward == null || GameParameter.leExpansionReward.equals(""))  return;
				int index = GameParameter.leExpansionReward.indexOf(":");
				String collectableId = GameParameter.leExpansionReward.substring(0, index);
				int quantityToMultiply = Integer.parseInt(GameParameter.leExpansionReward.substring(index+1, GameParameter.leExpansionReward.length()));
				if(silent) quantityToMultiply =0;
				Map<String, String> attributeValue = new HashMap<String, String>();
				attributeValue.put("quest_id", this.quest.id);
				User.addCollectableCount(Collectable.findById(collectableId), ((AssetStateTask)activityTask).getCountAll()*quantityToMultiply,  null, attributeValue);
			}
			if(getActivityTaskType() == ActivityTaskType.SINK_ACTIVITY){
				if(GameParameter.leExpansionReward == null || GameParameter.leExpansionReward.equals(""))  return;
				int index = GameParameter.leExpansionReward.indexOf(":");
				String collectableId = GameParameter.leExpansionReward.substring(0, index);
				int quantityToMultiply = Integer.parseInt(GameParameter.leExpansionReward.substring(index+1, GameParameter.leExpansionReward.length()));
				// Cost values may be "n" or "n@m", read as n times m, and keys containing the
				// collectable suffix are skipped. Costs "5" and "4@2" give 5 + 8 = 13, and a
				// multiplier of 3 then grants 39.
				Map<String, String> costMap = Utility.decodeString(((SinkActivityTask)activityTask).getCost());
				int tasksUpdate =0;
				for(String collec : costMap.keySet()){
					if(!collec.contains(Config.COLLECTABLE_SUFFIX)){
						String costQuan = costMap.get(collec);
						int multiplier = 1;
						collec = costMap.get(collec);
						if(costQuan.indexOf("@")>0){
							int idx = costQuan.indexOf("@");
							collec = costQuan.substring(0, idx);
							multiplier = Integer.parseInt(costQuan.substring(idx+1, costQuan.length()));
						}
						tasksUpdate+= (multiplier*Integer.parseInt(collec));
					}
				}
				if(silent) tasksUpdate=0;
				Map<String, String> attributeValue = new HashMap<String, String>();
				attributeValue.put("quest_id", this.quest.id);
				User.addCollectableCount(Collectable.findById(collectableId), quantityToMultiply*tasksUpdate,  null, attributeValue);
			}
			Object target = activityTask.getTarget();
			// Applies to any special-quest asset target with a gold cost, in addition to the
			// branches above. For example, "c2:2" with a gold cost of 50 grants 100.
			if(target instanceof Asset){
				AssetCost goldCost = ((Asset)(target)).getCost(DbResource.Resource.GOLD);
				if(goldCost != null && goldCost.quantity > 0){
					if(GameParameter.lePermiumAssetReward == null || GameParameter.lePermiumAssetReward.equals(""))  return;
					int index = GameParameter.lePermiumAssetReward.indexOf(":");
					String collectableId = GameParameter.lePermiumAssetReward.substring(0, index);
					int quantityToMultiply = Integer.parseInt(GameParameter.lePermiumAssetReward.substring(index+1, GameParameter.lePermiumAssetReward.length()));
					int expectedQuantity = quantityToMultiply * goldCost.quantity;
					if(silent) expectedQuantity=0;
					Map<String, String> attributeValue = new HashMap<String, String>();
					attributeValue.put("quest_id", this.quest.id);
					User.addCollectableCount(Collectable.findById(collectableId), expectedQuantity,  null, attributeValue);
				}
			}
			
		}
	}

	@SuppressWarnings("unchecked")
	public static <Target, Action> void onVisitingNeighbor(){
		TaskMap<Target, Action> taskMap = activityTaskMap.get(ActivityTaskType.CATEGORY_ACTIVITY);
		if(taskMap == null)
			return;
		for(Target target : taskMap.keySet()){
			Map<Action, List<QuestTask>> map = taskMap.get(target);
			for(Action action : map.keySet()){
				List<QuestTask> tasks = map.get(action);
				if(tasks == null)
					continue;
				for(QuestTask qt : tasks){
					qt.activityTask.onVisitingNeighbor();
				}
			}
		}
	}
	
	
	@SuppressWarnings("unchecked")
	public static <Target, Action> void onReturningHome(){
		Collection<TaskMap> taskMaps = activityTaskMap.values();
		
		for(TaskMap<Target, Action> taskMap : taskMaps){
			if(taskMap == null)
				return;
			for(Target target : taskMap.keySet()){
				Map<Action, List<QuestTask>> map = taskMap.get(target);
				for(Action action : map.keySet()){
					List<QuestTask> tasks = map.get(action);
					if(tasks == null)
						continue;
					for(QuestTask qt : tasks){
						qt.activityTask.onReturningHome();
					}
				}
			}
		}
	}
	
	public int getInitialQuantity(){
		// Progress the activity reports as already done before activation; activate and
		// unsupported-location completion use it.
		return activityTask.getInitialQuantity(getActivityTaskType());
	}
	
	public static void notifyAssetStateAction(Asset asset, AssetState assetState) {
		// Progresses ASSET_STATE tasks first, then runs the puzzle check by asset id; the
		// UserAsset overload does the same.
		notifyAction(ActivityTaskType.ASSET_STATE, asset, assetState);
		AssetPuzzle.checkForPuzzle(asset.id);
	}
	
	public static void notifyAssetStateAction(UserAsset asset, AssetState assetState) {
		notifyAction(ActivityTaskType.ASSET_STATE, asset, assetState);
		AssetPuzzle.checkForPuzzle(asset.assetId);
	}
	
	public AssetPuzzle getAssetPuzzle(){
		if(this.getActivityTaskType() == ActivityTaskType.GAME_EVENT){
			GameEventTask gameEventTask = (GameEventTask)activityTask;
			// A GAME_EVENT action such as "puzzle_12" maps to puzzle 12. A non-numeric suffix
			// makes parseInt throw.
			if(gameEventTask.getAction().startsWith("puzzle_")){
				return AssetHelper.getAssetPuzzle(Integer.parseInt(gameEventTask.getAction().split("_")[1]));
			}
		}
		return null;
	}
	
	
	
	/**
	 * Indexes tasks by target, then by action. Lookups use the equals and hashCode of the target
	 * and action, so an event reaches a task when its objects are equal to the activity's own.
	 * Only the finish methods are synchronized.
	 */
	public static class TaskMap<Target, Action> extends HashMap<Target, Map<Action, List<QuestTask>>>{		
		
		
		/**
		 * Creates empty buckets as a side effect, even when it is only called from exists.
		 */
		private List<QuestTask> getTaskList(QuestTask task){
			IActivityTask activityTask = task.activityTask;
			Target target = (Target)activityTask.getTarget();
			if(!this.containsKey(target)){
				Map<Action, List<QuestTask>> map = new HashMap<Action, List<QuestTask>>();
				this.put(target, map);
			}
			Map<Action, List<QuestTask>> map = this.get(target);
			Action action = (Action)activityTask.getAction();
			if(!map.containsKey(action)){
				map.put(action, new ArrayList<QuestTask>());
			}
			return map.get(action);
		}

		public void add(QuestTask task){
			List<QuestTask> list = getTaskList(task);
			// Duplicates are detected through QuestTask.equals, which compares ids.
			if(!list.contains(task))
				list.add(task);
		}
		
		public boolean exists(QuestTask task){
			List<QuestTask> list = getTaskList(task);
			return list.contains(task);
		}
		
		private List<QuestTask> getTasks(Target target, Action action){
			List<QuestTask> tasks = null;
			Map<Action, List<QuestTask>> map = this.get(target);
			if(map != null){
				tasks = map.get(action);
			}
			return tasks;
		}

		/**
		 * Works on a copy so that completed tasks can be removed from the live list during the
		 * loop. A task is removed only when its finish reports completion.
		 */
		public synchronized void finish(Target target, Action action, int quantity, QuestTask requestingTask){
			List<QuestTask> tasks = getTasks(target,action);



			if(tasks != null){
				for(QuestTask task : new ArrayList<QuestTask>(tasks)){// to avoid concurrent modification exception
					if(requestingTask != null){
						if(task.id.equalsIgnoreCase(requestingTask.id)){
							if(task.finish(quantity))
								tasks.remove(task);
						}
					}else if(task.finish(quantity)){
						tasks.remove(task);
					}
				}
			}
			
		}

		public synchronized void finish(QuestTask task, int quantity, boolean sendUpdate, boolean silent, boolean isReset){
			IActivityTask activityTask = task.activityTask;
			// Progress is applied only if a list already exists for the task's target and action.
			List<QuestTask> tasks = getTasks((Target)activityTask.getTarget(), (Action)activityTask.getAction());
			if(tasks != null){
				if(task.finish(quantity, sendUpdate, silent, isReset))
					tasks.remove(task);
			}
		}

		public void finish(QuestTask task, int quantity){
			finish(task, quantity, true, false, false);
		}
		
		public void finish(QuestTask task, int quantity, boolean sendUpdate){
			finish(task, quantity, sendUpdate, false, false);
		}
		
		public void forceFinish(QuestTask task, int quantity, boolean sendUpdate){
			// Silent progress by a given quantity, used when restoring counts at startup.
			finish(task, quantity, sendUpdate, true, false);
		}
		
		public void forceFinish(QuestTask task, boolean sendUpdate, boolean isReset){
			// Silently adds the full required quantity, which guarantees completion.
			finish(task, task.requiredQuantity, sendUpdate, true, isReset);
		}

	}
	
}
