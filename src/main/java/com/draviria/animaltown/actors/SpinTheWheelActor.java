/*
 * Places and removes the spin-the-wheel minigame building on the home map according to a
 * server-time feature window, and opens its minigame popup on tap. The static place() decides from
 * three inputs: whether the asset definition exists, whether a user asset with that id is already
 * placed, and whether the current server time lies inside the feature's start/end window. Inside
 * the window with none placed, it places one and reports ADD to the server. Outside the window
 * with one placed, it clears the wheel collectables, deletes the user asset and removes matching
 * actors from the stage.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.minigame.SpinTheWheelPopup;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;

public class SpinTheWheelActor extends ResourceGeneratorActor {
    public static String SW_ASSET_PREFIX = "sw_spin_wheel";

    public SpinTheWheelActor(String name, TextureAsset activeTexture, TextureAsset inActiveTexture, UserAsset userAsset, TileActor primaryTile, boolean newlyCreated) {
        super(name, activeTexture, inActiveTexture, userAsset, primaryTile, newlyCreated);
    }

    @Override
    public void tap(float x, float y, int pointer) {
        // Edit mode and a neighbor's village fall back to the base tap handling; only the player's
        // own village in normal mode opens the minigame.
        if (KiwiGame.gameStage.editMode || KiwiGame.isNeighborVillage) {
            super.tap(x, y, pointer);
        } else {
            showSpinTheWheelPopup();
        }
    }

    public void showSpinTheWheelPopup() {
        // A popup already registered under this widget id is reused, so repeated taps add the same
        // instance instead of building a new one each time.
        PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.MG_SPIN_THE_WHEEL_POPUP);

        if (popup == null) {
            popup = new SpinTheWheelPopup("spinthewheel_minigame", "spinthewheel");
        }

        PopupGroup.getInstance().addPopUp(popup);
    }

    public static void place()
    {
        //don't place the spin wheel if its asset does not exist
        if(AssetHelper.getAsset("sw_spin_wheel")== null)
        {
            return;
        }
        // Placement and cleanup only run in the default location and when the player is not
        // visiting a neighbor.
        if(Config.CURRENT_LOCATION != GameLocation.DEFAULT || KiwiGame.isVisitingNeighbor  || KiwiGame.isNeighborVillage )
        {
            return;
        }
        //check for an already placed spin wheel user asset
        List<UserAsset> userAssetSwList = UserAsset.getUserAssetsbyAssetId("sw_spin_wheel");
        long currentServerTime = Utility.getCurrentEpochTimeOnServer();
        if(userAssetSwList.isEmpty())// no active
        {
            // The window includes its start and excludes its end: with start 100 and end 200, a
            // server time of 100 places the wheel and 200 does not.
            if (SaleSystem.FeatureClass.spin_wheel.getStartTime() <= currentServerTime && SaleSystem.FeatureClass.spin_wheel.getEndTime() > currentServerTime) {
                Asset asset = AssetHelper.getAsset(SW_ASSET_PREFIX);
                TileActor tileActor = TileActor.getRandomFreeTile(TileActor.TileType.LAND);
                if (tileActor != null && asset != null) {
                    // The random tile is only a starting point; the search looks for the closest
                    // free land tile that fits the asset's full X by Y footprint.
                    tileActor = (TileActor) CoreTileActor.findClosestFreeTileWithDimension(tileActor, 0, asset.numTilesX, asset.numTilesY, TileActor.TileType.LAND);
                    if (tileActor.isAvailable(asset.numTilesX, asset.numTilesY)) {
                        SpinTheWheelActor spinTheWheelActor = asset.place(tileActor, SpinTheWheelActor.class);
                        // The new actor is reported to the server before its state transitions are
                        // initialised.
                        ServerApi.takeAction(ServerAction.ADD, spinTheWheelActor, null, true);
                        spinTheWheelActor.initializeStateTransitions();
                    }
                }

            }
        }
        else  //have active asset
        {
            //current date is outside the spin wheel feature period
            if (SaleSystem.FeatureClass.spin_wheel.getStartTime() > currentServerTime || SaleSystem.FeatureClass.spin_wheel.getEndTime() <= currentServerTime) {
                // Outside the window the earned wheel collectables are zeroed: the server gets the
                // negated count as an update, and the local count is set to 0.
                Collectable collectable = AssetHelper.getCollectableById("spin_wheel_collectable");
                int swCount = User.getCollectableCount("spin_wheel_collectable");
                ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE,collectable.id, -swCount,0,null,true,null);
                User.getCollectables().put("spin_wheel_collectable", 0);
                // Only the first matching user asset is deleted on the server, while the stage
                // loop below removes placeable actors whose name contains the prefix.
                ServerApi.takeAction(ServerAction.DELETE, userAssetSwList.get(0), null, true);
                for(int i=0; i < KiwiGame.gameStage.placeableActorsList.size(); i++)
                {
                    if(KiwiGame.gameStage.placeableActorsList.get(i).getName().contains(SpinTheWheelActor.SW_ASSET_PREFIX))
                    {
                        KiwiGame.gameStage.removeActor(KiwiGame.gameStage.placeableActorsList.get(i));
                    }
                }
            }
        }
    }


}
