/*
 * Stores, through ORMLite, a notification text for one asset and one activity, and turns it into a
 * scheduled or cancelled game notification. notify converts a millisecond delay to seconds and
 * drops it when it is below the user minimum. Otherwise it hands the text, an asset_action key and
 * the caller's row id to the shared notification manager. cancel later removes the notification by
 * that same row id.
 */
package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.Log.Log;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.user.User;

@DatabaseTable(tableName = AssetActivityNotification.TABLE_NAME)
public class AssetActivityNotification extends BaseDaoEnabled<AssetActivityNotification, Integer> {

    public static final String TABLE_NAME = "asset_activity_notifications";
    public static final String ASSET_ACTIVITY_NOTIFICATION_ID = "asset_activity_notification_id";
    public static final String ASSET_ID = "asset_id";
    public static final String ACTIVITY_ID = "activity_id";
    public static final String NOTIFICATION_STRING = "notification_string";

    /**
     * id = true makes this column the primary key, with values supplied by the data rather than
     * generated.
     */
    @DatabaseField(columnName = ASSET_ACTIVITY_NOTIFICATION_ID, id = true)
    public int id;

    @DatabaseField(columnName = ASSET_ID, foreign = true)
    public Asset asset;

    @DatabaseField(columnName = ACTIVITY_ID, foreign = true)
    public Activity activity;

    @DatabaseField(columnName = NOTIFICATION_STRING)
    public String notificationString;

    public AssetActivityNotification() {
        // ORM Lite needs a no-arg constructor
    }

    public AssetActivityNotification(int id, Asset asset, Activity activity){
        this.id = id;
        this.asset = asset;
        this.activity = activity;
    }

    public Asset getTarget() {
        return asset;
    }

    public Activity getAction() {
        return activity;
    }

    public void notify(long time, int rowId){
        // The cast applies before the division, so time is narrowed to int first and then
        // truncated to whole seconds: 90500 ms becomes 90.
        int diffInSeconds = (int) time / 1000;
        if(diffInSeconds >= User.getMinTimeDurationForNotificaton()){
            Log.d("Notification", "notification time limit satisfied");
            String assetActionName;
            // The key is the asset name, an underscore, then the action; a name Cow with action
            // feed gives Cow_feed.
            assetActionName = asset.name + "_" + activity.action;
            KiwiGame.atNotificationManager.scheduleGamePlayNotification(
                    notificationString,
                    NotificationEventType.ASSET_ACTIVITY,
                    assetActionName,
                    diffInSeconds,
                    rowId);
        }
    }

    public void cancel(int rowId){
        KiwiGame.atNotificationManager.cancelNotification(rowId);
    }
}
