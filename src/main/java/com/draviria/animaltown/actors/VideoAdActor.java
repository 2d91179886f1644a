/*
 * A resource generator that links the map to video ads. The constructor hands the asset's craft
 * item and regenerate count to VideoAdManager. In the player's own village and outside edit mode,
 * a tap goes to the video ad HUD flow, and act() runs the animation only while an ad can be shown.
 * place() puts one copy on a coast tile when the player owns none.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.VideoAdPopup;
import com.draviria.animaltown.ui.sale.VideoAdsHudIcon;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.videoad.VideoAdManager;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.ui.popup.PopupGroup;

public class VideoAdActor extends ResourceGeneratorActor {

    public static String VIDEO_AD_ASSET_PREFIX = "sw_video_ad";
    
    public VideoAdActor(String name, TextureAsset backgroundTiledAsset,
            TextureAsset animationTiledAsset, UserAsset userAsset,
            TileActor primaryTile, boolean drawShadow) {
        super(name, backgroundTiledAsset, animationTiledAsset, userAsset,
                primaryTile, drawShadow);
        
        // Each new instance initializes the shared manager again with its own asset's values.
        VideoAdManager.getInstance().initialize(userAsset.getCraftitem(), userAsset.getRegenerateCount());
    }
    
    @Override
    public void initializeContinuousAnimations() {
        super.initializeContinuousAnimations();
    }

    @Override
    public void tap(float x, float y, int count) {
        // In a neighbour village or in edit mode the base tap runs; otherwise the tap goes to the
        // video link with "iso_assets".
        if (KiwiGame.isNeighborVillage || KiwiGame.gameStage.editMode) {
            super.tap(x, y, count);
        } else {
            VideoAdsHudIcon.OntappingVideoLink("iso_assets");
        }
    }

    public void showVideoAdPopup() {
        PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.VIDEO_AD_POPUP);
        if (popup == null) {
            popup = new VideoAdPopup(this);
        }
        popup.activate();
    }
    
    public static boolean place() {
        // Returns false with nothing placed when the player already owns this asset. Otherwise it
        // returns true, even when no tile was found.
        boolean needsPlacement = UserAsset.getUserAssetsbyAssetId(GameParameter.videoAdActorAssetId).isEmpty();
        if (!needsPlacement) {
            return false;
        }
        Asset asset = AssetHelper.getAsset(GameParameter.videoAdActorAssetId);
        TileActor tile = null;
        // Up to three random coast tiles are tried. The loop stops on null or on a tile more than
        // 2 rows inside both map ends; otherwise the third pick is kept even if near an edge. With
        // an example start of 0 and end of 50, isoY values 3 to 47 are accepted.
        for (int i = 0; i < 3; i++) {
            tile = TileActor.getRandomFreeTile(TileActor.TileType.COAST);
            // Prefer a tile away from the top and bottom edges of the map
            if (tile == null || (tile.isoY < CoreConfig.mapEndY - 2 && tile.isoY > CoreConfig.mapStartY + 2))
                break;
        }
        if (tile != null) {
            VideoAdActor actor = asset.getLastState().place(tile, VideoAdActor.class);
            if (actor != null) {
                if (actor.userAsset != null && actor.getBasePrimaryTile() != null) {
                    // The user asset's coordinates are copied from the base tile the actor landed
                    // on.
                    actor.userAsset.x = actor.getBasePrimaryTile().isoX;
                    actor.userAsset.y = actor.getBasePrimaryTile().isoY;
                }
                // The level is forced to 4, then the shown asset is swapped for the current
                // state's tiled asset at that level.
                actor.userAsset.setLevel(4);
                actor.setAsset(actor.userAsset.getState().getTiledAsset(actor.userAsset.getLevel()));
            }
        }
        return true;
    }

    @Override
    public boolean allowZoomOnStart() {
        return VideoAdManager.getInstance().newVideoAdAvailabe();
    }

    @Override
    public void act(float delta) {
        // Checked every frame before super.act, so the animation follows ad availability and runs
        // only in the last state.
        if (VideoAdManager.getInstance().canShowAd() && userAsset.getState().isLastState()) {
            resumeAnimation();
        } else {
            pauseAnimation();
        }
        super.act(delta);
    }

}
