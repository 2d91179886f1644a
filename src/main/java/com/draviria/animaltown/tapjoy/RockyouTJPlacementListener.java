/*
 * Adapts the Tapjoy SDK placement listener to an ITJContentCallback: each request and content
 * event is logged to the Tapjoy event logger and then handed to the callback with the same
 * placement. Reward requests are only logged and purchase requests do nothing, so the callback
 * never hears of either. AndroidTapjoyTasks creates one per video-ad request.
 */
package com.draviria.animaltown.tapjoy;

import com.draviria.animaltown.EventLogger;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

public class RockyouTJPlacementListener implements TJPlacementListener {
    private ITJContentCallback contentCallback;

    /**
     * The callback must be non-null, since every forwarded event calls it without a check.
     */
    public RockyouTJPlacementListener(ITJContentCallback contentCallback) {
        this.contentCallback = contentCallback;
    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        EventLogger.TAPJOY_EVENT.info("Content dismissed for placement " + tjPlacement.getName());
        contentCallback.onContentDismiss(tjPlacement);
    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        EventLogger.TAPJOY_EVENT.info("Content Ready for " + tjPlacement.getName());
        contentCallback.onContentReady(tjPlacement);
    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {
        EventLogger.TAPJOY_EVENT.info("Content Shown for " + tjPlacement.getName());
        contentCallback.onContentShow(tjPlacement);

    }

    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {

    }

    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
        // The error is reduced to its text in the log; the callback gets only the placement.
        EventLogger.TAPJOY_EVENT.info("Request failed for " + tjPlacement.getName() + "with error " + tjError.toString());
        contentCallback.onRequestFailure(tjPlacement);
    }

    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {
        EventLogger.TAPJOY_EVENT.info("Request successful " + tjPlacement.getName());
        contentCallback.onRequestSuccess(tjPlacement);
    }

    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
        // The string and int are logged as the reward's resource and quantity; no callback is
        // made.
        EventLogger.TAPJOY_EVENT.info("Reward granted " + tjPlacement.getName() + " res:" + s + " quantity:" + i);
    }
}
