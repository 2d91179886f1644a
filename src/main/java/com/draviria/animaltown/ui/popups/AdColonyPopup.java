/*
 * Shows a full-screen intro for the golden seed items and offers a plant button that opens the
 * shop. initializeLayout adds the title, close button, announcer, content panel and plant button.
 * initializeContent then fills the panel with three rows: intro text, an arrow beside the items
 * image, and availability text. Plant stashes this popup and opens the stage's market on the
 * featured category; close only stashes it.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class AdColonyPopup extends PopUp {

    /**
     * The panel is created in initializeLayout and filled in initializeContent, so the two calls
     * must run in that order or content is still null when it is filled.
     */
    private Container content;

    public AdColonyPopup(WidgetId id) {
        super(UiAsset.BACKGROUND_FULLSCREEN, id);
        initializeLayout();
        initializeContent();
    }

    private void initializeLayout() {
        // The title width is the popup width plus 20 scaled units.
        initTitleAndCloseButton(UiText.GOLDEN_SEED_INTRO_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(70)), (int) (getWidth() + AssetConfig.scale(20)), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_CUSTOM_BROWN, false);
        // The announcer texture is loaded by path, and its negative y places it partly below the
        // popup's bottom edge.
        Image announcer = new TextureAssetImage(TextureAsset.get("ui/announcers/cub.png", false));
        announcer.setX(AssetConfig.scale(-18));
        announcer.setY(-AssetConfig.scale(80));
        addActor(announcer);

        content = new Container(UiAsset.BACKGROUND_WINDOW_BROWN);
        // The panel is anchored top-right, and the negative top padding pushes it 5 units upward.
        add(content).top().padTop(AssetConfig.scale(-5)).right().padRight(AssetConfig.scale(36));

        // The plant button is pinned to the bottom-right, 155 units in from the right and 13 up
        // from the bottom.
        addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.PLANT_BUTTON, UiText.PLANT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).bottom().right().padRight(AssetConfig.scale(155)).padBottom(AssetConfig.scale(13));
    }

    private void initializeContent() {
        Label contentLabel = new Label(UiText.GOLDEN_SEED_INTRO_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        contentLabel.setAlignment(Align.left, Align.left);
        content.add(contentLabel).padLeft(AssetConfig.scale(24)).padTop(AssetConfig.scale(6));

        Container itemContainer = new Container();
        // The arrow comes first, and the items image sits 20 scaled units to its right; both are
        // vertically centered.
        itemContainer.addImage(UiAsset.ARROW_ICON).center();
        itemContainer.addImage(UiAsset.GOLDEN_SEED_ITEMS).padLeft(AssetConfig.scale(20)).center();
        // row() starts a new table row, so the item strip sits below the intro text instead of
        // beside it.
        content.row();
        content.add(itemContainer).padTop(AssetConfig.scale(13)).center();

        content.row();
        content.addLabel(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW), true).padLeft(AssetConfig.scale(7)).center()
                .padLeft(AssetConfig.scale(45));
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case PLANT_BUTTON:
                // The featured category name is set as a suffix on the shared enum constant before
                // openShopView receives it. Being an enum constant, it keeps that suffix for every
                // later user of this id.
                WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Config.AssetCategoryName.FEATUREDS.getName());
                // The market is the instance already held by the UI stage, not a new one.
                Shop shop = KiwiGame.uiStage.market;
                // This popup is stashed before the shop is added to PopupGroup.
                stash(false);
                PopupGroup.getInstance().addPopUp(shop);
                shop.openShopView(WidgetId.MARKET_CATEGORY_BUTTON);
                break;

            case CLOSE_BUTTON:
                stash(false);
                break;

            default:
                break;
        }
    }
}
