/*
 * Makes a building whose final state works as an entrance to a separate static location instead of
 * continuing its activity cycle. In the final state, state transitions, the next-activity callout
 * and the activity status are all suppressed. A tap or a transition attempt then opens the
 * location if its assets are downloaded, or else shows a downloading popup. The location name is
 * taken from the asset id.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.location.StaticLocationAssetsDownloader;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.Map;

public class StaticLocationActor extends AnimationActor {

    public StaticLocationActor(String assetName, TextureAsset activeTexture, TextureAsset inactiveTexture, UserAsset userAsset, TileActor primaryTile, boolean newlyCreated) {
        super(assetName, activeTexture, inactiveTexture, userAsset, primaryTile, newlyCreated);
    }

    @Override
    public void startStateTransition(Map<DbResource.Resource, Integer> resourceDifferenceMap) {
        // No further transitions start once the last state is reached.
        if (userAsset.getState().isLastState()) {
            return;
        }
        super.startStateTransition(resourceDifferenceMap);
    }

    @Override
    public boolean checkPreConditionsAndStartStateTransition(boolean bumpOnFailure) {
        // Returning false keeps the base class from starting a transition; the attempt becomes
        // entering the location, with a quest GAME_EVENT for the location map notified first.
        if (userAsset.getState().isLastState()) {
            if (StaticLocationAssetsDownloader.assetsDownloaded(getLocationName())) {
                QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "location_map");
                KiwiGame.deviceApp.checkAndStartStaticLocation(getLocationName());
            } else {
                PopupGroup.getInstance().addPopUp(new AssetsDownloadingPopup(getLocationName()));
            }
            return false;
        }
        return super.checkPreConditionsAndStartStateTransition(bumpOnFailure);
    }

    public String getLocationName() {
        // The name is the third underscore-separated part of the asset id, so an id of
        // sl_loc_forest gives forest; an id with fewer than three parts throws
        // ArrayIndexOutOfBoundsException.
        String[] splits = userAsset.getAsset().id.split("_");
        return splits[2];
    }

    @Override
    protected void showNextActivityCallout() {
        if (userAsset.getState().isLastState()) {
            return;
        }
        super.showNextActivityCallout();
    }

    @Override
    protected void drawActivityStatus(SpriteBatch spriteBatch, float alpha) {
        if (!userAsset.getState().isLastState()) {
            super.drawActivityStatus(spriteBatch, alpha);
        }
    }

    /**
     * Always false, so this building cannot be put into storage.
     */
    @Override
    public boolean canBeStored() {
        return false;
    }

    @Override
    public void tap(float x, float y, int pointer) {
        // The base tap always runs first, even in edit mode; the location check below is skipped
        // in edit mode.
        super.tap(x, y, pointer);
        if (KiwiGame.gameStage.editMode) return;
        // This check matches on the state name containing last, rather than calling isLastState as
        // the other overrides do.
        if (userAsset.getState().name.contains("last")) {
            if (StaticLocationAssetsDownloader.assetsDownloaded(getLocationName())) {
                QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "location_map");
                KiwiGame.deviceApp.checkAndStartStaticLocation(getLocationName());
            } else {
                PopupGroup.getInstance().addPopUp(new AssetsDownloadingPopup(getLocationName()));
            }
        }
    }
}
