/*
 * Makes a thicket tied to land expansion that is cleared by spending one axe. Taps are pushed into
 * an Rx PublishSubject and toggle the activity-status callout. Pressing the callout button either
 * asks for an axe or starts the clearing. When the state transition ends, the thicket is removed
 * from the stage and deleted on the server, one axe is charged both on the server and locally, and
 * the expansion handler runs on the freed tile.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.ExpansionHandler;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class Thicket extends DraggableActor {
    /**
     * Each tap emits true here, and the two subscriptions made in the constructor read this
     * stream.
     */
    PublishSubject<Boolean> clicks;

    public Thicket(String name, TextureAsset activeTexture, TextureAsset inActiveTexture, UserAsset userAsset, TileActor primaryTile, boolean newlyCreated) {
        super(name, activeTexture, inActiveTexture, userAsset, primaryTile, newlyCreated);

        // The callout starts hidden, so the first tap shows it.
        deactivateActivityStatus();

        clicks = PublishSubject.create();

        // taps alternate between showing and hiding the activity status
        get(0).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                activateActivityStatus();
            }
        });

        get(1).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                deactivateActivityStatus();
            }
        });
    }

    /**
     * Cuts the tap stream into consecutive windows of two and emits only the tap at index pos in
     * each window. Each call builds its own windowed stream, so with pos 0 taps 1, 3 and 5 fire,
     * and with pos 1 taps 2, 4 and 6 fire.
     */
    public Observable<Boolean> get(final int pos) {
        Observable<Observable<Boolean>> window = clicks.window(2);

        Observable<Boolean> observable = window.flatMap(new Func1<Observable<Boolean>, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Observable<Boolean> window) {
                return window.elementAt(pos);
            }
        });
        return observable;
    }

    @Override
    public void tap(float x, float y, int pointer) {
        // The base tap is not called, so a tap only feeds the toggle stream.
        clicks.onNext(true);
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case ACTIVITY_STATUS_CALLOUT_BUTTON:
                // With no axe in stock, a popup asks for the one missing axe instead of starting
                // the clearing.
                if (User.getResourceCount(DbResource.Resource.AXE) < 1) {
                    JamPopup.show(userAsset.getAsset(), DbResource.Resource.AXE, 1, JamPopup.JamPopupSource.EXPANSION, "", "");
                } else {
                    onActivityStatusCalloutClick();
                }
                break;
            default:
                super.click(widgetId);
        }
    }

    @Override
    protected void afterStateTransition() {
        // The primary tile is read before the actor is removed and is passed to the expansion
        // handler at the end.
        TileActor primaryTile = getBasePrimaryTile();

        KiwiGame.gameStage.removeActor(this);
        ServerApi.takeAction(ServerAction.DELETE, userAsset, null, true, null);

        Map<DbResource.Resource, Integer> resourceDifferenceMap = User.getNewResourceDifferenceMap();
        userAsset.getAsset().getResourcesDifferenceForCost(resourceDifferenceMap);

        {
            Map<DbResource.Resource, Integer> resourceExchangeMap = User.getNewResourceDifferenceMap();
            resourceExchangeMap.put(DbResource.Resource.AXE, -1);

            Map<String, String> extraParams = new HashMap<String, String>();
            extraParams.put("category", "expansion");
            extraParams.put("minigame_id", userAsset.getAsset().id);
            extraParams.put("minigame_source", "expansion");
            extraParams.put("activity_type", "invest");
            // The server is told that one axe was spent as an invest exchange, tagged as an
            // expansion minigame with this asset's id.
            ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourceExchangeMap, "invest", extraParams, true);
        }
        // The local axe count is lowered to match the exchange sent to the server.
        User.updateResourceCount(DbResource.Resource.AXE, -1);

        ExpansionHandler.afterExpansion(primaryTile);
    }

    /**
     * Left empty, so the base class's check-and-draw step does nothing for a thicket.
     */
    @Override
    protected void checkAndDrawActivityStatus() {
    }
}
