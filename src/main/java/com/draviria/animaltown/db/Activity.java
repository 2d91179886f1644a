/*
 * Maps rows of the "activities" table, identified by a string id. Each row is tested against
 * Config.ActivityName constants through case-insensitive id checks. It also parses its helper
 * position with a fallback and builds and caches callout icon assets per action name. findActivity
 * keeps a static cache of the standard activities loaded through AssetHelper. Equality and hashing
 * depend on id alone, so cached or reloaded copies compare equal.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.UniqueKey;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.TextureAsset;

import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "activities")
public class Activity extends BaseDaoEnabled<Activity, String> implements UniqueKey {
	@DatabaseField(id = true, columnName = "activity_id")
	public String id;

	@DatabaseField
	public String action;

	/**
	 * Returned by getAction when the row has no action, and used to build the fallback icon path.
	 */
	private static String DEFAULT_ACTIVITY_ACTION = "default";

	@DatabaseField
	public String helperAction;

	@DatabaseField
	public String description;
	
	/**
	 * Stored as text and parsed into HelperPosition only when read.
	 */
	@DatabaseField
	private  String helperPosition;


	/**
	 * Per-instance cache of icon assets keyed by the action name passed to
	 * getActionIconTextureAsset.
	 */
	private Map<String, UiAsset> actionIconTextureAssetMap = new HashMap<String, UiAsset>();
	private TextureAsset speedPopUpTextureAsset = null;
	
	public static String UPGRADE = "upgrade";
	
	/**
	 * Lazily filled by findActivity; because it checks containsKey, a null lookup result is cached
	 * too and not retried.
	 */
	private static Map<Config.ActivityName, Activity> standardActivitiesMap = new HashMap<Config.ActivityName, Activity>();


	public Activity(String id, String action, String helperAction, String description) {
		super();
		this.id = id;
		this.action = action;
		this.helperAction = helperAction;
		this.description = description;
	}

	/**
	 * Returns the default position when the column is null or holds a name that is not a
	 * HelperPosition constant.
	 */
	public HelperPosition getHelperPosition() {
		
		if(helperPosition!=null){
			try{
				return HelperPosition.valueOf(helperPosition);
			}
			catch(IllegalArgumentException e){
				// unknown value falls back to the default position
			}
		}
		return Config.DEFAULT_HELPER_POSITION;
	}

	/**
	 * Sets the DAO so BaseDaoEnabled operations work on loaded rows; the four-argument constructor
	 * does not set it.
	 */
	public Activity() {
		super();
		setDao(AssetHelper.getActivityDao());
	}
	
	public static enum HelperPosition {
		FRONT,
		BACK
	};

	public static Activity findActivity(Config.ActivityName activityName) {
		if (!standardActivitiesMap.containsKey(activityName)) {
			// Looks up by the lower-cased enum name, so ActivityName.HARVEST queries the id
			// "harvest".
			standardActivitiesMap.put(activityName, AssetHelper.getActivity(Utility.toLowerCase(activityName.name())));
		}
		return standardActivitiesMap.get(activityName);
	}

	public boolean isAuto() {
		// Like the checks below, ignores case, so an id of "auto" or "AUTO" both match.
		return id.equalsIgnoreCase(Config.ActivityName.AUTO.name());
	}

	public boolean isLimitedHarvest() {
		return id.equalsIgnoreCase(Config.ActivityName.LIMITEDHARVEST.name());
	}

	public boolean isExplore() {
		return id.equalsIgnoreCase(Config.ActivityName.EXPLORE.name());
	}

	public boolean isBreak() {
		return id.equalsIgnoreCase(Config.ActivityName.BREAK.name());
	}

	public boolean isHarvest() {
		return id.equalsIgnoreCase(Config.ActivityName.HARVEST.name());
	}

	public boolean isUpgrade() {
		return id.equalsIgnoreCase(Config.ActivityName.UPGRADE.name());
	}

	public boolean isPostContract() {
		return id.equalsIgnoreCase(Config.ActivityName.POSTCONTRACT.name());
	}

	public boolean isContract() {
		return id.equalsIgnoreCase(Config.ActivityName.ZCONTRACT.name());
	}

	public String getAction() {
		if (action == null) {
			return DEFAULT_ACTIVITY_ACTION;
		}
		return action;
	}

	public UiAsset getActionIconTextureAsset(String actionName) {
		if (!actionIconTextureAssetMap.containsKey(actionName)) {
			// Path is folder + "/" + actionName + "new_callout_" + action + ".png"; with an empty
			// actionName and a null action it ends in "new_callout_default.png".
			String actionIconFullPath = Config.ASSET_FOLDER_ACTIVITIES + "/" + actionName + "new_callout_" + getAction() + ".png";
			
			String currentPrefix ="";
			// Outside the default location the prefix is "loc_" + lower-cased location + "_"; at
			// the default location it stays empty.
			if (Config.CURRENT_LOCATION != GameLocation.DEFAULT)
				currentPrefix = "loc_"+ Utility.toLowerCase(Config.CURRENT_LOCATION.toString()) + "_";

			// When the caller passed the location prefix and no prefixed file exists, the prefix
			// is stripped to fall back to the shared icon; replaceAll reads the prefix as a
			// regular expression.
			String processedActionIconPath = (actionName.equals(currentPrefix)&&!TextureAsset.exists(actionIconFullPath))?actionIconFullPath.replaceAll(currentPrefix, ""):actionIconFullPath;
			String defaultActionIconFullPath = Config.ASSET_FOLDER_ACTIVITIES + "/new_callout_" + DEFAULT_ACTIVITY_ACTION	+ ".png";
			
			// An empty or prefix-only name uses the built path at normal icon size; any other name
			// is itself passed as the asset path, at double size.
			if (actionName.equals("") || actionName.equals(currentPrefix)) {
				actionIconTextureAssetMap.put(actionName, UiAsset.getUiAsset(processedActionIconPath, defaultActionIconFullPath, 0, 0,
						Config.ACTIVITY_ICON_WIDTH, Config.ACTIVITY_ICON_HEIGHT, false));
			} else {
				actionIconTextureAssetMap.put(actionName, UiAsset.getUiAsset(actionName, defaultActionIconFullPath, 0, 0, Config.ACTIVITY_ICON_WIDTH*2,
						Config.ACTIVITY_ICON_HEIGHT*2, false));
			}
		}
		return actionIconTextureAssetMap.get(actionName);
	}



	@Override
	public String toString() {
		return "Activity: {id: " + id + "}";
	}

	/**
	 * Hashes id only, matching equals below.
	 */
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
		if (!(obj instanceof Activity))
			return false;
		Activity other = (Activity) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
	
	/**
	 * Compares by id through equals, so a different instance with the same id counts as the next
	 * activity.
	 */
	public boolean isNextActivity(AssetState assetState){
		return assetState.getActivity().equals(Activity.this);
	}

	@Override
	public String getUniqueKey() {
		return id;
	}
}
