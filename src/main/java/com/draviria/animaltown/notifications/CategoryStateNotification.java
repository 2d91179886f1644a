/*
 * Category-level template for asset-state notifications: one template per category and state name.
 * It is filled with the concrete asset name and scheduled under the caller's row id. The state is
 * a plain name column rather than a foreign record, so only the category needs lazy reloading.
 */
package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;

import java.sql.SQLException;

@DatabaseTable(tableName = CategoryStateNotification.TABLE_NAME)
public class CategoryStateNotification extends BaseDaoEnabled<CategoryStateNotification,Integer>{

	public static final String TABLE_NAME = "category_state_notifications";
	public static final String CATEGORY_STATE_NOTIFICATION_ID = "category_state_notification_id";
	public static final String ASSET_CATEGORY_ID = "asset_category_id";
	public static final String ASSET_STATE_NAME = "asset_state_name";
	public static final String NOTIFICATION_STRING = "notification_string";

	@DatabaseField(columnName = CATEGORY_STATE_NOTIFICATION_ID, id = true)
	public int id;

	@DatabaseField(columnName = ASSET_CATEGORY_ID, foreign = true)
	public AssetCategory assetCategory;

	/**
	 * NotificationTask matches this column against AssetState.name when it looks up a fallback.
	 */
	@DatabaseField(columnName = ASSET_STATE_NAME)
	public String assetStateName;

	@DatabaseField(columnName = NOTIFICATION_STRING)
	public String notificationString;



	public CategoryStateNotification() {
		// ORM Lite needs a no-arg constructor
	}

	public CategoryStateNotification(int id, AssetCategory assetCategory, String assetStateName){
		this.id = id;
		this.assetCategory = assetCategory;
		this.assetStateName = assetStateName;
	}

	public AssetCategory getTarget() {
		return assetCategory;
	}

	public String getAction() {
		return assetStateName;
	}

	/**
	 * Greedy match: the span from the first [ to the last ] becomes assetName. A null template or
	 * name returns the template as is.
	 */
	private String createNotificationString(String assetName){
		String ret = notificationString;
		if(ret != null && assetName != null){
			ret = ret.replaceAll("\\[.*\\]",assetName);
		}
		return ret;
	}

	public void notify(String assetName, long time, int rowId){
		int diffInSeconds = (int) time / 1000;
		// After the int cast and the division, the delay in whole seconds must reach the user
		// minimum; 2500 ms counts as 2.
		if(diffInSeconds >= User.getMinTimeDurationForNotificaton()){
			String assetActionName;
			try{
				// A null category or an unset manager throws NullPointerException here; it is
				// printed, and nothing is scheduled.
				assetActionName =  this.getAssetCategory().name + "_" +  assetStateName;
				KiwiGame.atNotificationManager.scheduleGamePlayNotification(createNotificationString(assetName), NotificationEventType.CATEGORY_STATE, assetActionName,diffInSeconds , rowId);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}
	
	public AssetCategory getAssetCategory(){

		// Reloads the category when only its id is present. If the first refresh throws, the
		// category DAO is attached and the refresh is retried once.
		if (assetCategory.name == null) {
			try {
				assetCategory.refresh();
			} catch (SQLException e) {
				e.printStackTrace();
				assetCategory.setDao(AssetHelper.getAssetCategoriesDao());
				try {
					assetCategory.refresh();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}
		}
		return assetCategory;
	}

	public void cancel(int rowId){
		KiwiGame.atNotificationManager.cancelNotification(rowId);
	}

}
