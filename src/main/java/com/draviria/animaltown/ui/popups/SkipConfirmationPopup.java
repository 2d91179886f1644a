/*
 * Shows a confirmation popup with a message, an icon and a gold-priced button. It uses the same
 * popup for both outcomes of a skip. When the player confirms, it compares their gold with the
 * cost. If they lack gold, it opens the gold purchase popup and stays open. Otherwise it passes
 * the click to the caller's listener and then closes. The popup is also the listener of its own
 * button container.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;

/**
 * Implements IClickListener so the constructor can register this popup as the listener of its
 * button container.
 */
public class SkipConfirmationPopup extends PopUp implements IClickListener {
    /**
     * Gets the main button's widget id only when the player has enough gold.
     */
    IClickListener mainButtonClickListener;
    Skin skin;
    /**
     * Shown as the price on the button and compared with the player's gold on every confirm click.
     */
    int goldCost;
    public SkipConfirmationPopup(UiAsset asset, String btnTitle, String message, UiAsset icon, int coin, String mainBtnText, IClickListener clickListener, WidgetId widgedId, Skin skin) {
        super(asset, widgedId);
        this.mainButtonClickListener = clickListener;
        this.skin = skin;
        this.goldCost = coin;
        Label.LabelStyle titleStyle = skin.get(Config.SKIN_POPUP_TITLE, Label.LabelStyle.class);
        Label.LabelStyle descriptionStyle = skin.get(Config.SKIN_POPUP_DESCRIPTION, Label.LabelStyle.class);
        Label.LabelStyle bannerTitleStyle = skin.get(Config.SKIN_MARKET_ITEM_LOCKED_LEVEL_NAME, Label.LabelStyle.class);
        TextButton.TextButtonStyle textButtonStyle = skin.get(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);

        initTitleAndCloseButton(btnTitle, UiAsset.CLOSE_BUTTON_SMALL, true);
        add(new Label(message, descriptionStyle)).expand().top().padTop(AssetConfig.scale(15));
        add(new TextureAssetImage(icon.getAsset()));
        Container button = new Container(UiAsset.BUTTON_LARGE);
        add(button).expand().bottom().right().padBottom(AssetConfig.scale(50)).padRight(AssetConfig.scale(30));
        button.add(new TextureAssetImage(UiAsset.GOLD_ICON_SINGLE_BAR.getAsset()));
        // Example: a coin value of 25 shows " X 25" next to the gold icon.
        button.add(new Label(" X " + coin, bannerTitleStyle));
        // The text button is nested inside the container that carries the large button background,
        // and its cell is pushed to the right edge.
        Cell<TransformableButton> mainCell = button.addTextButton(UiAsset.BUTTON_LARGE,
                WidgetId.POPUP_SKIP_CONFIRMATION_MAIN_BUTTON, mainBtnText, textButtonStyle, true);
        mainCell.expand().right().padRight(AssetConfig.scale(18));
        mainCell.getWidget().padBottom(AssetConfig.scale(5));
        // Clicks from the container's widgets are sent to this popup's click method.
        button.setListener(this);

    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId)widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case POPUP_SKIP_CONFIRMATION_MAIN_BUTTON:
                // not enough gold: offer to buy more instead of skipping
                if (User.getResourceCount(DbResource.Resource.GOLD)<goldCost) {
                    // The confirmation stays open so the player can confirm again after buying the
                    // missing gold.
                    JamPopup.show(null, DbResource.Resource.GOLD, goldCost, JamPopup.JamPopupSource.OTHERS, "", "");
                } else {
                    // The listener runs before the popup is stashed, and it gets the same
                    // main-button widget id.
                    mainButtonClickListener.click(widgetId);
                    stash(false);
                }
                break;
        }
    }
}
