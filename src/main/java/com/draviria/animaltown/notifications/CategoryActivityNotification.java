/*
 * Holds a notification template shared by every asset of one category for one activity. notify
 * puts the concrete asset name into the template, builds a category_action key, and schedules it
 * under the caller's row id once the delay reaches the user minimum. Foreign fields may arrive
 * holding only their id, so the getters reload them before their names are read.
 */
package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;

import java.sql.SQLException;

@DatabaseTable(tableName = CategoryActivityNotification.TABLE_NAME)
public class CategoryActivityNotification extends BaseDaoEnabled<CategoryActivityNotification, Integer> {

    public static final String TABLE_NAME = "category_activity_notifications";
    public static final String CATEGORY_ACTIVITY_NOTIFICATION_ID = "category_activity_notification_id";
    public static final String ASSET_CATEGORY_ID = "asset_category_id";
    public static final String ACTIVITY_ID = "activity_id";
    public static final String NOTIFICATION_STRING = "notification_string";

    @DatabaseField(columnName = CATEGORY_ACTIVITY_NOTIFICATION_ID, id = true)
    public int id;

    @DatabaseField(columnName = ASSET_CATEGORY_ID, foreign = true)
    public AssetCategory assetCategory;

    @DatabaseField(columnName = ACTIVITY_ID, foreign = true)
    public Activity activity;

    @DatabaseField(columnName = NOTIFICATION_STRING)
    public String notificationString;


    public CategoryActivityNotification() {
        // ORM Lite needs a no-arg constructor
    }

    public CategoryActivityNotification(int id, AssetCategory assetCategory, Activity activity){
        this.id = id;
        this.assetCategory = assetCategory;
        this.activity = activity;
    }

    public AssetCategory getTarget() {
        return assetCategory;
    }

    public Activity getAction() {
        return activity;
    }

    /**
     * The regex is greedy, so everything from the first [ to the last ] is replaced: "Your
     * [animal] is done [now]" with Cow becomes "Your Cow". A null template or name returns the
     * template unchanged, and $ or \ in assetName are special to replaceAll.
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
        if(diffInSeconds >= User.getMinTimeDurationForNotificaton()){
            String assetActionName;
            try{
                // Going through the getters refreshes the category and activity first. Any
                // NullPointerException on the way, including an unset manager, is printed, and
                // nothing is scheduled.
                assetActionName =  getAssetCategory().name + "_" +  getActivity().action;
                KiwiGame.atNotificationManager.scheduleGamePlayNotification(
                        createNotificationString(assetName),
                        NotificationEventType.CATEGORY_ACTIVITY,
                        assetActionName,
                        diffInSeconds,
                        rowId);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public void cancel(int rowId){
        // Returns silently when the notification manager has not been created yet.
        if(KiwiGame.atNotificationManager != null){
            KiwiGame.atNotificationManager.cancelNotification(rowId);
        }
    }

    public AssetCategory getAssetCategory(){

        // A null name is taken to mean only the id was loaded. If refresh throws, for instance
        // because no DAO is set, the category DAO is attached and the refresh is retried once. A
        // second failure is only printed, and the partly loaded object is still returned.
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

    public Activity getActivity(){

        // This is the same lazy reload as getAssetCategory, but it is triggered by a null
        // description, and the activity DAO is attached on failure.
        if (activity.description == null) {
            try {
                activity.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
                activity.setDao(AssetHelper.getActivityDao());
                try {
                    activity.refresh();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return activity;
    }

}
