/*
 * Asks the player whether to quit the memory game that is running in a MemoryGameMainPopUp.
 * initializeContent builds a brown announcement panel, a character image, YES and NO buttons, and
 * a wrapped description. YES pauses the minigame sound, stashes this popup and the main game
 * popup, and flags the memory-game textures as disposable. NO or close stashes only this popup,
 * sets MemoryGameMainPopUp.allowActToExecute back to true, and requests an ad.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;

public class MemoryGameCancelPopUp extends GenericMiniGamePopup {
   protected TextureAssetImage character;
   protected VerticalContainer announcement;
   protected MemoryGameUIResource uiResource;
   protected MemoryGameMainPopUp memoryPopup;

   /**
    * uiResource and memoryPopup are assigned before initializeContent runs, because that method
    * reads uiResource for its styles.
    */
   public MemoryGameCancelPopUp(WidgetId id,MemoryGameMainPopUp memoryGameMainPopUp,MemoryGameUIResource uiResource,String miniGameKey,String shopKey) {
      super(UiAsset.BACKGROUND_MEDIUM, id,miniGameKey,shopKey);
      this.memoryPopup=memoryGameMainPopUp;
      this.uiResource=uiResource;
      initializeContent();
   }

   public void initializeContent() {
      initTitleAndCloseButton(UiText.MEMORY_GAME_CANCEL_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(62.0f)),
            (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_GAME_CANCEL_TITLE_LABLE_STYLE), false);

      announcement = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
      announcement.setWidth(AssetConfig.scale(430.0f));
      announcement.setHeight(AssetConfig.scale(238.0f));
      // Centred horizontally in the popup, then shifted 3 scaled units to the left.
      announcement.setX((getWidth() - announcement.getWidth()) / 2 - AssetConfig.scale(3.0f));
      announcement.setY(AssetConfig.scale(80.0f));
      addActor(announcement);

      character = new TextureAssetImage(UiAsset.MEMORY_BEFORE_INTRO_POPUP);
      character.setScale(0.6f, 0.6f);
      character.setX(AssetConfig.scale(80.0f));
      character.setY(AssetConfig.scale(80.0f));
      addActor(character);

      ((TransformableButton) addTextButton(UiAsset.BUTTON_SMALL, WidgetId.YES_BUTTON, UiText.YES.getText(), KiwiGame.getSkin()
            .getStyle(uiResource.getTextButtonStyleName(MemoryGameConfig.MEMORY_GAME_CANCEL_BUTTON_LABLE_STYLE))).bottom()
            .padBottom(-UiAsset.BUTTON_SMALL.getHeight()).left().padLeft((int) (getWidth() * 2f / 3f - UiAsset.BUTTON_SMALL.getWidth()) / 2)
            .getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(6.0f));

      ((TransformableButton) addTextButton(UiAsset.BUTTON_SMALL, WidgetId.NO_BUTTON, UiText.NO.getText(), KiwiGame.getSkin()
            .getStyle(uiResource.getTextButtonStyleName(MemoryGameConfig.MEMORY_GAME_CANCEL_BUTTON_LABLE_STYLE))).bottom()
            .padBottom(AssetConfig.scale(20.0f)).right().padRight((int) (getWidth() * 2f / 3f - UiAsset.BUTTON_SMALL.getWidth()) / 2)
            .getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(6.0f));

      Label info = new Label(UiText.MEMORY_GAME_CANCEL_DESC.getText(),
            KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
      info.setAlignment(Align.center, Align.center);
      info.setWrap(true);
      // Width is the panel's integer width × 2/3 minus 20 scaled units, and the cell is
      // right-aligned so the character image keeps the left third; unscaled, 430 gives 286 − 20 =
      // 266.
      announcement.add(info).expand().right().width((int) announcement.getWidth() * 2 / 3 - AssetConfig.scale(20.0f))
            .padRight(AssetConfig.scale(5.0f));
   }

   @Override
   protected void pushRequiredTextureAssets() {

   }

   @Override
   public void click(IWidgetId widgetId) {
      WidgetId id = (WidgetId) widgetId;
      switch (id) {
         case YES_BUTTON: {

            // Sound is paused before the popups are stashed.
            AssetConfig.soundManager.pauseMiniGameSound(true, true);

            stash(false);
            memoryPopup.stash(true);

            // Marks the tile, countdown and treasure chest textures used by the game as disposable
            // once the game is left.
            UiAsset.TILE_USED.getAsset().setAsDisposableAsset();
            UiAsset.MINI_GAME_FINISHED.getAsset().setAsDisposableAsset();

            UiAsset.WRONG_BLOCK_IMAGE.getAsset().setAsDisposableAsset();

            UiAsset.MINI_GAME_COUNT_DOWN_3.getAsset().setAsDisposableAsset();
            UiAsset.MINI_GAME_COUNT_DOWN_2.getAsset().setAsDisposableAsset();
            UiAsset.MINI_GAME_COUNT_DOWN_1.getAsset().setAsDisposableAsset();
            UiAsset.MINI_GAME_COUNT_DOWN_GO.getAsset().setAsDisposableAsset();

            UiAsset.TREASURE_CHEST_WOOD.getAsset().setAsDisposableAsset();
            UiAsset.TREASURE_CHEST_BRONZE.getAsset().setAsDisposableAsset();
            UiAsset.TREASURE_CHEST_SILVER.getAsset().setAsDisposableAsset();
            UiAsset.TREASURE_CHEST_GOLD.getAsset().setAsDisposableAsset();
            UiAsset.TREASURE_CHEST_PLATINUM.getAsset().setAsDisposableAsset();
            UiAsset.TREASURE_CHEST_EBONY.getAsset().setAsDisposableAsset();

            break;
         }
         // Close and NO share the same behaviour: the game stays open.
         case CLOSE_BUTTON:
         case NO_BUTTON: {
            stash(false);
            // A static flag on the main popup, set back to true when the player chooses to keep
            // playing.
            MemoryGameMainPopUp.allowActToExecute=true;
            KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
            break;
         }
         default:
            break;
      }
   }

}
