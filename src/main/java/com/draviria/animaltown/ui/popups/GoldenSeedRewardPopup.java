/*
 * Reward popup that shows a quantity and item name with the item's icon, plus a plant-more button
 * that closes it and opens the market's featured category. The constructor stores the reward, then
 * builds the layout, then the content. The order matters, because initializeContent sizes its
 * label from, and adds to, the content container that initializeLayout creates. Both steps are
 * overridable and run from the constructor, before any subclass fields are assigned.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;

public class GoldenSeedRewardPopup extends PopUp {
    int rewardQuantity;
    IGameItem rewardItem;
    Container content;

    public GoldenSeedRewardPopup(IGameItem rewardItem, int rewardQuantity, WidgetId widgetId) {
        super(UiAsset.BACKGROUND_LARGE, widgetId);
        this.rewardItem = rewardItem;
        this.rewardQuantity = rewardQuantity;
        initializeLayout();
        initializeContent();
    }

    protected void initializeLayout() {
        // The Christmas flag swaps the inset background and, in initializeContent, the message
        // font.
        UiAsset BACKGROUND = GameParameter.useChristmasUI ? UiAsset.GOLDEN_SEED_REWARD_INSET : UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_2;
        // The title sits 80 scaled units below the top. Its width is the popup width plus an
        // unscaled 20.
        initTitleAndCloseButton(UiText.GOLDEN_SEED_REWARD_POPUP_TITLE.getText(), (int)(this.getHeight()-AssetConfig.scale(80)), (int) this.getWidth()+20, UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_40_WHITE, false);
        getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(13)).padRight(AssetConfig.scale(13));

        // The cub announcer image is placed at scaled offsets (-25, -120), partly outside the
        // popup.
        TextureAssetImage image = new TextureAssetImage(TextureAsset.get("ui/announcers/cub.png",false));
        image.setY(AssetConfig.scale(-120));
        image.setX(AssetConfig.scale(-25));
        addActor(image);
        content = new Container(BACKGROUND);
        add(content).right().padRight(AssetConfig.scale(40)).padBottom(AssetConfig.scale(-5));

        // With a sale on, the plant button is normal. Otherwise the same button is added but
        // checked and made untouchable, so it shows without responding to clicks.
        if(SaleSystem.isGoldenSeedSaleOn()) {
            addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_D, WidgetId.PLANT_BUTTON, UiText.PLANT_MORE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE), true).right().padRight(AssetConfig.scale(114)).bottom().padBottom(AssetConfig.scale(25));
        }
        else{
            // The cell's widget is a TransformableButton that wraps the TextButton whose state is
            // changed.
            TextButton plantButton = (TextButton) ((TransformableButton)addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_D, WidgetId.PLANT_BUTTON, UiText.PLANT_MORE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE), true).right().padRight(AssetConfig.scale(114)).bottom().padBottom(AssetConfig.scale(25)).getWidget()).getButton();
            plantButton.setChecked(true);
            plantButton.setTouchable(Touchable.disabled);
        }
    }

    protected void initializeContent() {
        LabelStyleName BOLD_STYLE = GameParameter.useChristmasUI ? LabelStyleName.BOLD_22_WHITE : LabelStyleName.BOLD_24_WHITE;
        String message = UiText.GOLDEN_SEED_REWARD_TEXT.getText();
        String itemDetails = Integer.toString(rewardQuantity) + " " +  rewardItem.getName();
        // Only the first "XX" is replaced. For example, quantity 5, name "Golden Seed" and text
        // "You got XX!" give "You got 5 Golden Seed!".
        message = message.replaceFirst("XX", itemDetails);
        Label labelMessage = new Label(message, KiwiGame.getSkin().getStyle(BOLD_STYLE));
        // Centres the label across the content's width and places it 12 scaled units below the
        // content's top.
        labelMessage.setX((content.getWidth() - labelMessage.getWidth())/2);
        labelMessage.setY(content.getHeight()- labelMessage.getHeight() - AssetConfig.scale(12));
        Container container = new Container(UiAsset.GOLDEN_SEED_REWARD_GLOW);
        if(rewardItem.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)){
            // Resource icons are looked up in the packed "resource" group by names built from the
            // item id.
            UiAsset uiAsset = new UiAsset(PackedAsset.get("resource", "3-" + rewardItem.getId(), "1-" + rewardItem.getId()));
            TextureAssetImage image = new TextureAssetImage(uiAsset);
            container.add(image).center().expand();
        }
        // Items that are neither resources nor collectables get the glow container with no icon.
        if(rewardItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)){
            container.addTextureAssetImage(rewardItem.getInventoryTextureAsset(), rewardItem.getDefaultInventoryTextureAsset()).center().expand();
        }
        content.add(container).center().expand();
        // Added as a free actor after the table cell, so it keeps its absolute position and draws
        // over the glow.
        content.addActor(labelMessage);
    }

    @Override
    public void click(IWidgetId iWidgetId) {
        WidgetId id = (WidgetId) iWidgetId;
        switch(id) {
            case PLANT_BUTTON:
                WidgetId widgetId = WidgetId.MARKET_CATEGORY_BUTTON;
                // Enum constants are shared instances, so this suffix stays set on
                // MARKET_CATEGORY_BUTTON for any other code that uses it.
                widgetId.setSuffix(Config.AssetCategoryName.FEATUREDS.getName());
                Shop tab = KiwiGame.uiStage.market;
                // This popup is stashed before the market popup is added, and the featured view is
                // then opened on it.
                stash(false);
                PopupGroup.getInstance().addPopUp(tab);
                tab.openShopView(widgetId);
                break;
            case CLOSE_BUTTON:
                stash(false);
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
}
