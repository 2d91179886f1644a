/*
 * Stores a notification text for one asset state and schedules or cancels the matching game
 * notification through the shared manager. The notification is keyed by the caller's row id.
 */
package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.user.User;

@DatabaseTable(tableName = AssetStateNotification.TABLE_NAME)
public class AssetStateNotification extends BaseDaoEnabled<AssetStateNotification, Integer> {

    public static final String TABLE_NAME = "asset_state_notifications";
    private static final String ASSET_STATE_NOTIFICATION_ID = "asset_state_notification_id";
    public static final String ASSET_STATE_ID = "asset_state_id";
    public static final String NOTIFICATION_STRING = "notification_string";

    @DatabaseField(columnName = ASSET_STATE_NOTIFICATION_ID, id = true)
    public int id;

    /**
     * Only the state's id is stored in this column; notify reads the state's name and state fields
     * to build the key.
     */
    @DatabaseField(columnName = ASSET_STATE_ID, foreign = true)
    public AssetState assetState;

    @DatabaseField(columnName = NOTIFICATION_STRING)
    public String notificationString;



    public AssetStateNotification() {
        // ORM Lite needs a no-arg constructor
    }

    public AssetStateNotification(int id, AssetState assetState){
        this.id = id;
        this.assetState = assetState;
    }

    public AssetState getAction() {
        return assetState;
    }

    public void notify(long time, int rowId){
        // time is in milliseconds; the int cast happens before dividing, and integer division
        // drops the fraction, so 59999 gives 59 seconds.
        int diffInSeconds = (int) time / 1000;
        // A delay below the user minimum schedules nothing, and no earlier notification for rowId
        // is cancelled here.
        if(diffInSeconds >= User.getMinTimeDurationForNotificaton()){
            String assetActionName;
            assetActionName = assetState.name + "_" + assetState.state;
            KiwiGame.atNotificationManager.scheduleGamePlayNotification(
                    notificationString, NotificationEventType.ASSET_STATE,
                    assetActionName,
                    diffInSeconds, rowId);
        }
    }

     public void cancel(int rowId){
        KiwiGame.atNotificationManager.cancelNotification(rowId);
    }
}
