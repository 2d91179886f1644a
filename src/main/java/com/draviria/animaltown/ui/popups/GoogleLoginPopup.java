/*
 * Shows a popup asking the player to connect Google, with a wrapped description, a sign-in button
 * and a flipped announcer image. A click on the sign-in button or the social login id toggles the
 * Google state through KiwiGame.googleServiceListener, signing out when already signed in. It then
 * stashes the popup. Every click id is also passed on to super.click. showGoogleLoginPopup
 * schedules the popup with a 2000L delay, but only when a listener exists and the player is not
 * signed in.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

public class GoogleLoginPopup extends PopUp {

  public GoogleLoginPopup() {
    super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SOCIAL_CONNECT_WIDGET);
    initializeLayout();
  }

  private void initializeLayout() {
    // add the title
    initTitleAndCloseButton(UiText.GOOGLE_LOGIN_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE), UiAsset.CLOSE_BUTTON_SMALL, true).padTop(AssetConfig.scale(5)).padRight(AssetConfig.scale(8));
    VerticalContainer content = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
    IntlLabel description  = new IntlLabel(UiText.GOOGLE_LOGIN_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
    description.setWrap(true);
    description.setAlignment(Align.center);
    content.add(description).width((int)AssetConfig.scale(300)).padTop(AssetConfig.scale(40));
    
    final String path =  Config.ASSET_FOLDER_QUEST_INTRO + "/heldon_happy.png";
    TextureAssetImage cubAnnouncer = new TextureAssetImage(TextureAsset.get(path, true));
    // Actor.scale adds to the current scale, so from 1 this draws the image at 0.58 size.
    cubAnnouncer.scale(-0.42f);
    cubAnnouncer.setX(-AssetConfig.scale(120));
    cubAnnouncer.setY(AssetConfig.scale(15));
    cubAnnouncer.flip();

    content.addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.GOOGLE_SIGN_IN, UiText.SIGN_IN.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), false).padTop(AssetConfig.scale(20));
    // Registering this popup as the content's listener routes the sign-in button's clicks to click
    // below.
    content.setListener(this);
    content.addListener(content.getListener());

    add(content).expand().top().right().padRight(AssetConfig.scale(50)).padBottom(AssetConfig.scale(35));
    // Added after the content cell as a free actor positioned by the x and y set above.
    addActor(cubAnnouncer);
  }

  @Override
  public void click(IWidgetId id) {
    switch ((WidgetId) id) {
    case GOOGLE_SIGN_IN:
    // Both ids fall through to the same toggle.
    case SOCIAL_LOGIN_BUTTON:
      if (KiwiGame.googleServiceListener != null) {
        if (KiwiGame.googleServiceListener.isSignedIn()) {
          KiwiGame.googleServiceListener.onClick(WidgetId.GOOGLE_SIGN_OUT);
        } else {
          KiwiGame.googleServiceListener.onClick(WidgetId.GOOGLE_SIGN_IN);
        }
      }
      // Stashes even when no googleServiceListener is set, so the popup still closes.
      this.stash();
      break;
    default:
    }
    // Runs for every id, including the sign-in ids handled above.
    super.click(id);
  }
  public static void showGoogleLoginPopup() {
    if(KiwiGame.googleServiceListener != null && !KiwiGame.googleServiceListener.isSignedIn())
      PopupGroup.getInstance().schedulePopup(new GoogleLoginPopup(), 2000L);
  }
  @Override
  protected void pushRequiredTextureAssets() {
  }
}
