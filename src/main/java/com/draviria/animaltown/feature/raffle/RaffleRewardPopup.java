/*
 * Shows the result of a raffle in a popup. A null or empty list of won asset ids gives a character
 * image, a "raffle over" message and an okay button. A non-empty list gives one tile per asset,
 * each a chicklet background with the asset's market icon laid over it and its name below, plus a
 * view-inventory button. The constructor chooses the title from the same emptiness test before
 * building the layout, and clicking view inventory also stashes the main raffle popup when it is
 * open.
 */
package com.draviria.animaltown.feature.raffle;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;

public class RaffleRewardPopup extends PopUp {

    String              title;
    List<String>        assetIdList;
    public RaffleRewardPopup(List<String> assetIds){
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MG_RAFFLE_REWARD_POPUP);
        assetIdList = assetIds;
        // Registers this popup as its own listener, so the buttons added later report their clicks
        // to this popup.
        setListener(this);
        addListener(getListener());
        title = UiText.RAFFLE_REWARD_POPUP_TITLE.getText();
        // A non-empty list switches to the congratulations title, while null or empty keeps the
        // default raffle reward title.
        if(assetIdList != null && assetIdList.size()>0){
            title = UiText.RAFFLE_CONGRATULATION.getText();   
        }
        // Runs after the title is chosen, because initializeLayout passes title straight to
        // initTitleAndCloseButton.
        initializeLayout();
    }

    private void initializeLayout() {
        // Places the title 63 scaled units below the popup's top and the small close button 10
        // scaled units in from its right edge.
        initTitleAndCloseButton(title, (int)(getHeight()-AssetConfig.scale(63)), (int)(getWidth()-AssetConfig.scale(10)), UiAsset.CLOSE_BUTTON_SMALL, true, LabelStyleName.RATE_APP_POPUP_TITLE, false);
        addMainContainer();
    }
    private void addMainContainer() {
        Container mainContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        mainContainer.setX(AssetConfig.scale(50));
        mainContainer.setY(AssetConfig.scale(80));
        addActor(mainContainer);
        String okayText ;
        WidgetId okayId;
        // Uses the inverse of the constructor's test, so the layout always matches the title. Each
        // branch must set okayText and okayId, since the button below needs both.
        if(assetIdList == null || assetIdList.size()==0){
            TextureAsset calendarTexture = TextureAsset.get("ui/quest/quest_tasks/jane.png", 0, 0, 177, 260, false);
            TextureAssetImage icon = new TextureAssetImage(calendarTexture);
            icon.setScale(0.88f);
            // The negative top padding lifts the image 30 scaled units above its cell, and the
            // left alignment keeps it beside the message.
            mainContainer.addImage(icon).padTop(AssetConfig.scale(-30)).padLeft(AssetConfig.scale(25)).left();
            Label whyICanTell = new Label(UiText.RAFFLE_OVER_TEXT.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
            whyICanTell.setWrap(true);
            // centered text
            whyICanTell.setAlignment(Align.center);
            mainContainer.add(whyICanTell).width(AssetConfig.scale(200));
            // left aligned
            mainContainer.align(Align.left);
            okayText = UiText.OKAY.getText()+"!";
            okayId = WidgetId.OKAY;
        }else{
            // The tile and its icon share one scaled size of 120, so the overlaid icon covers the
            // chicklet background exactly.
            int size = (int) AssetConfig.scale(120);
            int iconSize = (int) AssetConfig.scale(120);
            Label.LabelStyle labelStyleWhiteBold = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE);
            for(String assetId : assetIdList){
                Asset asset = AssetHelper.getAsset(assetId);
                VerticalContainer vcontainer = new VerticalContainer(size, iconSize);
                Cell<TextureAssetImage> cellButton = vcontainer.addImage(UiAsset.RAFFLE_CHICKLET_ASSET_BG);
                cellButton.size(size, iconSize);
                Cell<TextureAssetImage> assetImage = vcontainer.addImage(new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true));
                // A top padding of minus the icon height pulls the asset image up by its own
                // height, so it draws over the chicklet rather than below it.
                assetImage.size(size, iconSize).padTop(-iconSize);
                vcontainer.addLabel(asset.name, labelStyleWhiteBold);
                // The 10 units of spacing between tiles are not passed through AssetConfig.scale,
                // unlike the other sizes here.
                mainContainer.add(vcontainer).space(10f);
            }
            okayText = UiText.RAFFLE_VIEW_INVENTORY_TEXT.getText();
            okayId = WidgetId.VIEW_INVENTORY;
        }
        Cell button = addTextButton(UiAsset.BUTTON_LARGE, okayId, okayText,KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN)).padBottom(AssetConfig.scale(20));
        // Either a non-default current location or a neighbor visit disables the button, whichever
        // branch built it.
        if(Config.CURRENT_LOCATION != GameLocation.DEFAULT || FixedStage.isNeighborLocation()){
            ((TransformableButton)button.getWidget()).disable();
        }
        
    }
    @Override
    protected void pushRequiredTextureAssets() {   
    }
    @Override
    public void click(IWidgetId id) {
        // Calls the superclass handling first, then acts on this popup's own ids.
        super.click(id);
        switch ((WidgetId)id) {
        case OKAY:{
            stash(true);
        }
            break;
        case VIEW_INVENTORY:{
            // Opens the combined inventory before stashing this popup. The ad for
            // MINIGAME_COMPLETE is fetched only when the main raffle popup is still found.
            KiwiGame.uiStage.initializeInventoryCombined(false);
            stash(true);
            RafflePopup rafflePopup = (RafflePopup)PopupGroup.getInstance().findPopUp(WidgetId.MG_RAFFLE_MAIN_POPUP);
            if(rafflePopup!=null){
                rafflePopup.stash(true);
                KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
            }
        }
            break;

        default:
            break;
        }
        
    }
    
}
