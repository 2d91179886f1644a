/*
 * Chooses which stored notification template applies to an asset-state change and schedules or
 * cancels it. Each lookup tries the asset-specific record first and falls back to the record for
 * the asset's category, so a category template only takes effect when no asset-level one exists.
 * notifyAction looks at the state that follows the given one, while cancel looks at the given
 * state itself. Both pass the caller's row id through as the notification id.
 */
package com.draviria.animaltown.notifications;

import com.draviria.Log.Log;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;

public class NotificationTask {
    
    /**
     * time is a delay in milliseconds; the chosen notification converts it and checks it against
     * the user minimum. Only ASSET_ACTIVITY and ASSET_STATE do anything: HELPER_ACTIVITY returns,
     * and the category types match no case.
     */
    public static void notifyAction(NotificationEventType type, AssetState assetState, long time, int rowId){
        Log.d("NOTIFICATION", "Entering notifyAction with " + type);
        switch (type) {
        case ASSET_ACTIVITY:
            // The activity comes from the next state, not the current one. A last state, or one
            // without an activity, ends here.
            Activity nextActtivity = assetState.getNextAssetState() != null ? assetState.getNextAssetState().getActivity() : null;
            if ( nextActtivity == null) {
                return;
            }
            AssetActivityNotification asn = AssetHelper.getAssetActivityNotification(assetState.getAsset().id, nextActtivity.id);
            if (asn != null) {
                Log.d("Notification", "setting notification with time: " + time + " for "+ type);
                asn.notify(time, rowId);
            } else {
                // fall back to the category level task when there is
                // no asset level task
                CategoryActivityNotification can = AssetHelper.getCategoryActivityNotification(assetState.getAsset().getAssetCategory().id,
                        nextActtivity.id);
                if (can != null) {
                    Log.d("Notification", "setting notification with time: " + time + " for "+ NotificationEventType.CATEGORY_ACTIVITY);
                    // The asset name fills the category template's placeholder.
                    can.notify(assetState.getAsset().name, time, rowId);
                }
            }
            break;

        case ASSET_STATE:
            AssetState nextAssetState = assetState.getNextAssetState();
            if (nextAssetState == null) {
                return;
            }
            // The asset-level lookup uses only the next state's id, while the category fallback
            // uses the category id and the next state's name.
            AssetStateNotification azn = AssetHelper.getAssetStateNotification(nextAssetState.id);
            if (azn != null) {
                Log.d("Notification", "setting notification with time: " + time + " for "+ type);
                azn.notify(time, rowId);
            } else {
                // fall back to the category level task when there is
                // no asset level task
                CategoryStateNotification can = AssetHelper.getCategoryStateNotification(assetState.getAsset().getAssetCategory().id,
                        nextAssetState.name);
                if (can != null) {
                    Log.d("Notification", "setting notification with time: " + time + " for "+ NotificationEventType.CATEGORY_STATE);
                    can.notify(assetState.getAsset().name, time, rowId);
                }
            }
            break;

        case HELPER_ACTIVITY:
            // Helper does not have notifications now
            return;

        }
    }
    
    /**
     * Each notification class's cancel ends in cancelNotification(rowId), so the lookups only
     * decide whether a cancel is issued at all. If neither record exists for the state, nothing is
     * cancelled.
     */
    public static void cancel(NotificationEventType type, AssetState assetState, int rowId){
        switch (type) {
        case ASSET_ACTIVITY:
            // Uses the given state's own activity, unlike notifyAction, which uses the next
            // state's. A null state or activity returns without cancelling.
            Activity currentActtivity = assetState != null ? assetState.getActivity() : null;
            if ( currentActtivity == null) {
                return;
            }
            AssetActivityNotification asn = AssetHelper.getAssetActivityNotification(assetState.getAsset().id, currentActtivity.id);
            if (asn != null) {
                asn.cancel(rowId);
            } else {
                // fall back to the category level task when there is
                // no asset level task
                CategoryActivityNotification can = AssetHelper.getCategoryActivityNotification(assetState.getAsset().getAssetCategory().id,
                        currentActtivity.id);
                if (can != null) {
                    can.cancel(rowId);
                }
            }
            break;

        case ASSET_STATE:
            if (assetState == null) {
                return;
            }
            AssetStateNotification azn = AssetHelper.getAssetStateNotification(assetState.id);
            if (azn != null) {
                azn.cancel(rowId);
            } else {
                // fall back to the category level task when there is
                // no asset level task
                CategoryStateNotification can = AssetHelper.getCategoryStateNotification(assetState.getAsset().getAssetCategory().id,
                        assetState.name);
                if (can != null) {
                    can.cancel(rowId);
                }
            }
            break;

        case HELPER_ACTIVITY:
            // Helper does not have notifications now
            return;

        }        
    }
    
    /**
     * Cancels by row id directly, with no lookup, whatever type was scheduled.
     */
    public static void cancel(int rowId){
        KiwiGame.atNotificationManager.cancelNotification(rowId);
    }
}
