/*
 * Maps an asset, a helper and an activity to a notification template with its own minimum delay.
 * It schedules a helper-activity notification whose text is filled from a caller-supplied id
 * array. Every notification is scheduled with row id 0, and the class has no cancel method.
 * NotificationTask currently returns early for the helper-activity type.
 */
package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Helper;

@DatabaseTable(tableName = HelperActivityNotification.TABLE_NAME)
public class HelperActivityNotification extends BaseDaoEnabled<HelperActivityNotification, Integer>{

	public static final String TABLE_NAME = "asset_activity_notifications";
	private static final String ACTIVITY_ID = "activity_id";
	public static final String NOTIFICATION_STRING = "notification_string";
	public static final String MIN_NOTIFICATION_DELAY = "min_notification_delay";
	public static final String ASSET_ID = "asset_id";
	private static final String HELPER_ACTIVITY_TASK_ID = "asset_activity_task_id";
	public static final String HELPER_ID = "helper_id";
	
	@DatabaseField(columnName = HELPER_ACTIVITY_TASK_ID, id = true)
	public int id;
	
	@DatabaseField(columnName = ASSET_ID, foreign = true)
	public Asset asset;
	
	@DatabaseField(columnName = HELPER_ID, foreign = true)
	public Helper helper;

	@DatabaseField(columnName = ACTIVITY_ID, foreign = true)
	public Activity activity;
	
	@DatabaseField(columnName = NOTIFICATION_STRING)
	public String notificationString;
	
	@DatabaseField(columnName = MIN_NOTIFICATION_DELAY)
	public int minNotificationDelay;
	
	public HelperActivityNotification() {
		// ORM Lite needs a no-arg constructor
	}
	
	public HelperActivityNotification(int id, Asset asset, Activity activity){
		this.id = id;
		this.asset = asset;
		this.activity = activity;
	}
	
	
	/**
	 * Non-greedy match: every bracketed placeholder is replaced by the first array element, so
	 * "[a] and [b]" turns both into that id. When the template is non-null, the array must hold at
	 * least one element.
	 */
	private String createNotificationString(String cloudinaryPubId[]){
		String ret = notificationString;
		if(ret != null && cloudinaryPubId != null){
			ret = ret.replaceAll("\\[(.*?)\\]", cloudinaryPubId[0]);
		}
		return ret;
	}
	
	public void notify(String cloudinaryPublicId[], int time){
		// The test is strictly greater, so a time equal to minNotificationDelay schedules nothing.
		// time is passed on as is, with no millisecond conversion.
		if(time > minNotificationDelay){
			String assetActionName;
			assetActionName = asset.name + "_" + activity.action;
			KiwiGame.atNotificationManager.scheduleGamePlayNotification(createNotificationString(cloudinaryPublicId), NotificationEventType.HELPER_ACTIVITY, assetActionName,time , 0);
		}
	}
	
}
