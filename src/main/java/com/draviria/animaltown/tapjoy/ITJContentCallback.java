/*
 * Game-side hooks for a placement's lifecycle, fed by RockyouTJPlacementListener; a failure passes
 * only the placement, not the SDK error.
 */
package com.draviria.animaltown.tapjoy;

import com.tapjoy.TJPlacement;

public interface ITJContentCallback {
    void onContentDismiss(TJPlacement tjPlacement);

    void onContentReady(TJPlacement tjPlacement);

    void onContentShow(TJPlacement tjPlacement);

    void onRequestFailure(TJPlacement tjPlacement);

    void onRequestSuccess(TJPlacement tjPlacement);
}
