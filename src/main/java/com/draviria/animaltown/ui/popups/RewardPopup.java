/*
 * Shows a reward announcement for a game item and quantity, with an image chosen by item type, and
 * can send the player to the market's featured category. The constructor only stores the item and
 * quantity; initializeLayout builds the title, cub and content container, and initializeContent,
 * which needs that container, must be called after it with the reward text.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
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
import com.draviria.core.ui.popup.PopupGroup;

public class RewardPopup extends PopUp{
    private Container content;
    private IGameItem rewardItem;
    private int rewardQuantity;

    /**
     * The given id serves as this popup's widget id.
     */
    public RewardPopup(IGameItem rewardItem,int rewardQuantity,WidgetId bookID) {
        super(UiAsset.BACKGROUND_LARGE, bookID);
        this.rewardItem=rewardItem;
        this.rewardQuantity=rewardQuantity;
    }

    protected void initializeLayout(){
        initTitleAndCloseButton(UiText.GOLDEN_SEED_REWARD_POPUP_TITLE.getText(), (int)(getHeight() - AssetConfig.scale(80)), (int) getWidth() + 20, UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_48_CUSTOM_BROWN, false);

        Image cubImage;
        cubImage=new TextureAssetImage(TextureAsset.get("ui/announcers/cub.png", false));
        cubImage.setY(AssetConfig.scale(-60));
        cubImage.setX(AssetConfig.scale(-10));
        addActor(cubImage);

       content = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_2);
       add(content).right().padRight(AssetConfig.scale(36)).padBottom(AssetConfig.scale(10));


    }
    protected void initializeContent(String rewardText){
        String textMsg;
        // The first "XX" becomes the quantity, a space and the item id: text "You got XX!" with 5
        // and "wood" gives "You got 5 wood!".
        textMsg = rewardText.replaceFirst("XX", Integer.toString(rewardQuantity)+" ".concat(rewardItem.getId()));
        final Label label = new Label(textMsg,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        // Centres the label horizontally in the content and places it 12 scaled units below its
        // top edge; it is added as a free actor, outside the table layout.
        label.setX((content.getWidth() - label.getWidth())/2);
        label.setY(content.getHeight()-label.getHeight()-AssetConfig.scale(12));

        UiAsset uiAsset = null;
        Container rewardImage=new Container(UiAsset.GOLDEN_SEED_REWARD_GLOW);
        // Resources use packed frames named "3-" and "1-" plus the id, e.g. "3-wood" and "1-wood";
        // collectables use the item's inventory texture with its default as fallback; other types
        // show only the glow.
        if (rewardItem.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)){
           String itemId = rewardItem.getId();
           PackedAsset sourceAsset = PackedAsset.get("resource", "3-" + itemId, "1-" + itemId);
           uiAsset = new UiAsset(sourceAsset);
           rewardImage.add(new TextureAssetImage(uiAsset)).center().expand();
        }

        if (rewardItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE))
        {
            rewardImage.addTextureAssetImage(rewardItem.getInventoryTextureAsset(), rewardItem.getDefaultInventoryTextureAsset())
                    .center().expand();
        }

        content.add(rewardImage).center().expand();
        content.addActor(label);


    }

    public void click(IWidgetId widgetId){
        switch ((WidgetId) widgetId) {

            case CLOSE_BUTTON:
                stash(false);
                break;
            // The category suffix is set before openShopView receives that button id, and the
            // market is queued as a popup before its view opens.
            case PLANT_BUTTON:
                WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Config.AssetCategoryName.FEATUREDS.getName());
                Shop market = KiwiGame.uiStage.market;
                stash(false);
                PopupGroup.getInstance().addPopUp(market);
                market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON);
                break;
        }
    }


    @Override
    protected void pushRequiredTextureAssets()
    {
    }

}
