/*
 * A building on the map that opens the trail sweeper feature. When the game is not in edit mode, a
 * tap on the cart or a click on its callout picks one of three popups from the player's XP level
 * and whether map data has arrived. The callout bubble is built on its first draw and added to the
 * stage's active-mode group. This actor is its listener, so callout clicks reach click(), and
 * delete() takes the callout off the stage again.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.TrailSweeperInfoPopup;
import com.draviria.animaltown.ui.trailsweeper.LoaderPopup;
import com.draviria.animaltown.ui.trailsweeper.TSMapSelectionPopUp;
import com.draviria.animaltown.ui.trailsweeper.TrailSweeper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class TrailSweeperCartActor extends AnimationActor{
    
    /**
     * Built on first use in drawActivityStatus and cleared in delete; null means it does not exist
     * yet or was just removed, and the next qualifying draw rebuilds it.
     */
    Container callout;
    
    public TrailSweeperCartActor(String name, TextureAsset backgroundTiledAsset,
            TextureAsset animationTiledAsset, UserAsset userAsset,
            TileActor primaryTile, boolean drawShadow) {
        super(name, backgroundTiledAsset, animationTiledAsset, userAsset, primaryTile, drawShadow);
        // The name passed to the constructor is overwritten with the cart's widget id name.
        this.setName(WidgetId.TRAIL_SWEEPER_CART.getName());
        this.setTouchable(Touchable.enabled);
        this.showAlways = true;
    }
    
    @Override
    public void tap(float x, float y, int count) {
        // Taps in edit mode fall through with no popup, so moving the cart does not open the
        // feature.
        if(!KiwiGame.gameStage.editMode){
            checkAndOpenTrailSweeperPopup();
        }
    }

    /**
     * The checks run in a fixed order: level gate, then data readiness, then map selection. For
     * example, with a minimum level of 10 and a player at level 8, the info popup text is the
     * first locked text, then "10", then the second locked text, and map data is never checked.
     */
    private void checkAndOpenTrailSweeperPopup() {
        if (User.getLevel(DbResource.Resource.XP) < GameParameter.trailSweeperMinLevel) {
            PopupGroup.getInstance().addPopUp(new TrailSweeperInfoPopup(UiText.TRAIL_SWEEPER_LOCKED_INFO_1.getText()+GameParameter.trailSweeperMinLevel+UiText.TRAIL_SWEEPER_LOCKED_INFO_2.getText()));
        } else if(!TrailSweeper.isMapDataReceived){
            // Map data has not arrived yet, so a loader popup is shown in place of the selection
            // popup.
            PopupGroup.getInstance().addPopUp(new LoaderPopup());
        } else {
            // While the trail sweeper tutorial quest is active, preselect its map
            if(Quest.isActiveQuest("trail_sweeper_gue_q1")){
                TSMapSelectionPopUp.setCurrentMapSelected(TrailSweeper.getInstance().getTrailSweeperMap("pm_cay"));
            }
            // A new selection popup is built on every open, with the string passed as it stands.
            PopupGroup.getInstance().addPopUp(new TSMapSelectionPopUp("cart_asset"));
        }
    
    }
    
    @Override
    protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
        if (toShowActivityStatus()) {
            // The callout shows in a neighbour village, at exactly the default zoom, or at any
            // zoom not above half of MIN_ZOOM. With an example MIN_ZOOM of 1.0, zoom 0.4 passes,
            // while zoom 0.7 passes only if it equals the default zoom.
            if (KiwiGame.isNeighborVillage
                    || KiwiGame.gameStage.getCameraZoom() == Config.DEFAULT_ZOOM
                    || !(KiwiGame.gameStage.getCameraZoom() > Config.MIN_ZOOM / 2)) {
                if (callout == null) {
                    callout = new Container(UiAsset.CALLOUT_BG, WidgetId.TRAIL_SWEEPER_CART_CALLOUT);
                    // The callout is centred on the actor's width and shifted left by a scaled 10.
                    // Its Y is the asset's top edge lowered by a scaled 20.
                    callout.setX(getX() + (getWidth() - callout.getWidth()) / 2
                            - AssetConfig.scale(10));
                    callout.setY(getY() + getAsset().getHeight()
                            - AssetConfig.scale(20));
                    TextureAssetImage image = new TextureAssetImage(
                            TextureAsset.get("debris/sw_pirate_ship_trailsweeper_last.png",false));
                    callout.add(image).expand().top().left()
                                    .pad(AssetConfig.scale(-8), AssetConfig.scale(-2),
                                            0, 0).width(AssetConfig.scale(74)).height(AssetConfig.scale(74));
                    // With this actor as listener, callout clicks go to click() and open the same
                    // popups as a tap.
                    callout.setListener(this);
                    callout.addListener(callout.getListener());

                    // The callout lives in the active-mode group, so delete() must remove it from
                    // there.
                    KiwiGame.gameStage.activeModeGroup.addActor(callout);
                }

                // Drawn with the actor's own batch on every frame where the zoom condition holds.
                callout.draw(batch, parentAlpha);
            }
        }
    }
    
      @Override
       public void click(IWidgetId widgetId) {
           // The base click handling runs first, then the same edit-mode check used by tap.
           super.click(widgetId);
           if(!KiwiGame.gameStage.editMode){
               checkAndOpenTrailSweeperPopup();
           }
       }
      
      /**
       * Empty, so none of the inherited next-activity callout behaviour runs for the cart.
       */
      @Override
    protected void showNextActivityCallout() {
    
    }

      @Override
    public void delete() {
          super.delete();
          // Removing and nulling the callout keeps it from staying in the stage group after the
          // cart is gone.
          if (callout != null) {
              KiwiGame.gameStage.activeModeGroup.removeActor(callout);
              callout = null;
          }
    }
}
