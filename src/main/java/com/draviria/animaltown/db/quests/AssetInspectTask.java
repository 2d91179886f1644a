/*
 * Maps a row of asset_inspect_tasks, a quest task that is met by inspecting an asset and that
 * carries narration title, text, narrator and an image flag. The action is always the fixed string
 * ACTION, and notifyAction reports an inspected asset to QuestTask under ASSET_INSPECT. Activating
 * registers the task with InspectableAssetPopup. Initial progress is granted only to portal assets
 * the player has already clicked or is currently at.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.PortalActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.popups.InspectableAssetPopup;
import com.draviria.animaltown.user.User;

@DatabaseTable(tableName = "asset_inspect_tasks")
public class AssetInspectTask extends BaseDaoEnabled<AssetInspectTask, Integer> implements IActivityTask<Asset, String>{

	/**
	 * Shared by getAction and notifyAction, so stored tasks and reported actions match on this
	 * string.
	 */
	public static final String ACTION = "INSPECT";
	// POJO attributes
	@DatabaseField(columnName = "asset_inspect_task_id", id = true)
	private int id;

	@DatabaseField(columnName = "asset_id", foreign = true)
	private Asset asset;

	@DatabaseField(columnName = "narration_title")
	public String narrationTitle;

	/**
	 * LONG_STRING lets the narration exceed the default string column size.
	 */
	@DatabaseField(columnName = "narration_text", dataType = DataType.LONG_STRING)
	public String narrationText;

	@DatabaseField(columnName = "narrator_name")
	public String narrator;

	@DatabaseField(columnName = "has_image")
	public boolean hasImage = false;

	/**
	 * Needed by ormlite
	 */
	public AssetInspectTask() {

	}


	@Deprecated
	public AssetInspectTask(int id, Asset asset, String titleId, String narrationId, String narratorId, boolean hasImage) {
		super();
		this.id = id;
		this.asset = asset;
		this.narrationTitle = titleId;
		this.narrationText = narrationId;
		this.narrator = narratorId;
		this.hasImage = hasImage;
	}

	@Override
	public Asset getTarget() {
		// Only the id is filled in the foreign field, so the full Asset is looked up by that id.
		return AssetHelper.getAsset(asset.id);
	}


	@Override
	public int getInitialQuantity(ActivityTaskType activityTaskType) {
        // Only portal assets can start at 1; all others start at 0.
        if (asset.isPortal()) {
            // The clicked flag is cleared as soon as it is read as true, so one click counts
            // toward one task only.
            if (User.getUserPreferences().getBoolean(PortalActor.PORTAL_CLICKED_PREF_STRING + asset.id)) {
                User.getUserPreferences().put(PortalActor.PORTAL_CLICKED_PREF_STRING + asset.id, false);
                return 1;
            }
            GameLocation portalLocation = GameLocation.getPortalLocation(asset);
            // Being at the portal's location already counts the inspection as done.
            if (Config.CURRENT_LOCATION == portalLocation) {
                return 1;
            }
        }
		return 0;
	}

	@Override
	public QuestTask.TaskMap<Asset, String> getNewTaskMap() {
		return new QuestTask.TaskMap<Asset, String>();
	}

	@Override
	public boolean activate(ActivityTaskType type, int quantity) {
		// Registers this task with the popup, then calls convertMessageMaptoString; activation
		// always reports success.
		InspectableAssetPopup.add(this);
		InspectableAssetPopup.convertMessageMaptoString();
		return true;
	}

	@Override
	public boolean activate(ActivityTaskType type, int quantity, QuestTask questTask) {
		return activate(type, quantity);
	}

	public static boolean notifyAction(Asset asset) {
		// Returns whatever QuestTask.notifyAction reports for this asset and the INSPECT action.
		return QuestTask.notifyAction(ActivityTaskType.ASSET_INSPECT, asset, ACTION);
	}

	public int getTaskId() {
		return id;
	}

	@Override
	public String getTargetId() {
		return getTarget().id;
	}

	@Override
	public void onComplete(ActivityTaskType type) {

	}

	@Override
	public boolean activateOnRestore(ActivityTaskType type, int quantity, QuestTask questTask) {
		// Restored tasks are not activated, so restoring does not re-register them with
		// InspectableAssetPopup.
		return false;
	}

	@Override
	public String getAction() {
		return ACTION;
	}
	
	@Override
	public void onReturningHome() {
	}

	@Override
	public void onVisitingNeighbor() {
	}


	@Override
	public void onFinish(int quantity) {
	}
	
	
}
