/*
 * Asks the player to confirm ending the three door game, shown on top of a parent popup that is
 * passed in. The constructor lays out a title, a background image, a wrapped message in an inner
 * container, an announcer image, and a separate container holding YES and NO buttons. That button
 * container uses this popup as its click listener, so presses arrive in click(). YES stashes both
 * the parent and this popup, while NO stashes only this one. Both choices then request an ad for
 * the minigame-complete placement.
 */
package com.draviria.animaltown.minigame.ThreeDoorGame;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

public class ThreeDoorGameEndConfirmationPopup extends PopUp implements IClickListener {

   /**
    * The popup that opened this one; YES stashes it along with this popup, so it must be non-null
    * for that path.
    */
   PopUp parentPopup;
   Label timerText;

   public ThreeDoorGameEndConfirmationPopup(IWidgetId widgetId, PopUp parentPopup) {
      super(UiAsset.BACKGROUND_MEDIUM, (WidgetId) widgetId);
      this.parentPopup = parentPopup;

      initTitle(UiText.THREE_DOOR_CONFIRMATION_TITLE.getText(), (int) (this.getHeight() - AssetConfig.scale(56.0f)), (int) this.getWidth(),
            LabelStyleName.BOLD_28_WHITE, false);
      Container innerContainer = new Container(AssetConfig.scale(256.0f), AssetConfig.scale(236.0f));

      // Placed directly on the popup at the same y (81) and height (236) as innerContainer, so the
      // message is drawn over this background.
      Image bg = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
      bg.setWidth(AssetConfig.scale(436.0f));
      bg.setHeight(AssetConfig.scale(236.0f));
      addActor(bg);
      bg.setX(AssetConfig.scale(50.0f));
      bg.setY(AssetConfig.scale(81.0f));

      // x of 210 sits right of the background's left edge at 50, which leaves the left side free
      // for the announcer image at x 5.
      innerContainer.setX(AssetConfig.scale(210.0f));
      innerContainer.setY(AssetConfig.scale(81.0f));
      this.addActor(innerContainer);

      String textMsg = UiText.THREE_DOOR_CONFIRMATION_TEXT.getText();

      Label endMessageText = new Label(textMsg, KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
      endMessageText.setAlignment(Align.center, Align.center);
      endMessageText.setWrap(true);
      innerContainer.add(endMessageText).right().width(AssetConfig.scale(250.0f));

      Image announcer = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
      announcer.scale(0.1f, 0.1f);
      announcer.setX(AssetConfig.scale(5.0f));
      announcer.setY(AssetConfig.scale(83.0f));
      addActor(announcer);

      // Ends the message row; no further cells are added to innerContainer after this.
      innerContainer.row();
      innerContainer.row();

      // Holds the buttons: setting this popup as its listener routes both button presses to
      // click(), and addListener registers that listener on the container as well.
      Container container = new Container();
      container.setListener(this);
      container.addListener(container.getListener());
      // Both cells expand and sit at the bottom; YES gets 150 scaled right padding and NO gets 150
      // left padding, which pushes the two buttons apart around the container's x of 270.
      container.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.OKAY_BUTTON, "YES",
            KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).expand().bottom().padBottom(AssetConfig.scale(22.0f))
            .padRight(AssetConfig.scale(150.0f));
      container.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.CANCEL_BUTTON, "NO",
            KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).expand().bottom().padBottom(AssetConfig.scale(22.0f))
            .padLeft(AssetConfig.scale(150.0f));
      container.setListener(this);
      container.setX(AssetConfig.scale(270.0f));
      container.setY(AssetConfig.scale(0.0f));

      addActor(container);

   }

   /**
    * Empty: this popup pushes no texture assets of its own.
    */
   @Override
   protected void pushRequiredTextureAssets() {

   }

   @Override
   public void click(IWidgetId widgetId) {
      // Ids other than OKAY_BUTTON and CANCEL_BUTTON fall through to default and do nothing.
      WidgetId id = (WidgetId) widgetId;
      switch (id) {
         case OKAY_BUTTON: {
            // Ending the game closes the parent popup as well as this confirmation.
            parentPopup.stash(true);
            stash(true);
            KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);

            break;
         }
         // Declining keeps the parent popup open and closes only the confirmation.
         case CANCEL_BUTTON: {
            stash(true);
            KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);

            break;
         }
         default:
            break;
      }

   }
}
