/*
 * HUD tile for the first live themed content bundle, showing the bundle's art and expiry text. A
 * click opens the bundle's popup while server time is inside the bundle's window; otherwise it
 * removes the tile from the HUD.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ThemedContentPopup;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class ThemedContentHUDIcon extends Container implements IClickListener {
  public ContentBundle liveBundle;

  public ThemedContentHUDIcon() {
    super(new UiAsset(TextureAsset.get("ui/themed_content/bc_generic_HUDtile.png", false)), WidgetId.THEMED_CONTENT_HUD_ICON);
    liveBundle = ContentBundle.getFirstLiveBundle();
    // The art path ends in the bundle id plus _HUD.png, and a second, fixed image path is passed
    // with it.
    addActor(new TextureAssetImage(TextureAsset.get("ui/themed_content/"+liveBundle.id+"_HUD.png", false), TextureAsset.get("ui/themed_content/bc_xmas_HUD.png", false), true));

    try {
      // The label style is looked up by the bundle's description. If either caught exception is
      // thrown, the floatingtext_default style is used instead.
      addLabel(liveBundle.getExpiryText(), KiwiGame.getSkin().getStyle(liveBundle.description, Label.LabelStyle.class), false).padTop(30).center().expand();
    } catch (IllegalArgumentException e) {
      addLabel(liveBundle.getExpiryText(), KiwiGame.getSkin().getStyle("floatingtext_default", Label.LabelStyle.class), false).padTop(30).center().expand();
    } catch (GdxRuntimeException e) {
      addLabel(liveBundle.getExpiryText(), KiwiGame.getSkin().getStyle("floatingtext_default", Label.LabelStyle.class), true).padTop(30).center().expand();
    }

    setListener(this);
  }

  @Override
  public void focus() {}

  @Override
  public void unfocus() {}

  @Override
  public void click(IWidgetId widgetId) {
    WidgetId id = (WidgetId) widgetId;
    switch (id) {
      case THEMED_CONTENT_HUD_ICON:
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        // The window includes the start time and excludes the expiry time. With start 1000 and
        // expiry 2000, time 1000 opens the popup and time 2000 removes the tile.
        if((currentEpochTime - liveBundle.startTime) >= 0 && (currentEpochTime - liveBundle.expiryTime) < 0) {
          PopupGroup.getInstance().addPopUp(new ThemedContentPopup(liveBundle));
        } else {
          KiwiGame.uiStage.removeFromHudIcons(WidgetId.THEMED_CONTENT_HUD_ICON);
        }
        break;
    }
  }
}
