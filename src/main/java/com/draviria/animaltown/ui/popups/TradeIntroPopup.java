/*
 * Builds a full-screen popup introducing trader buildings and decides when to schedule it. The
 * constructor looks up a PopupDefinition and lays out the title, the close button and a
 * go-to-market button. It then fills a scroll window with two description lines and a fixed
 * arrangement of images and arrows. The static checkAndShowTradeIntro returns early once the user
 * owns any trader asset, placed or in inventory. Otherwise it schedules the popup when the level,
 * interval and count conditions hold, and records the time and count in user prefs.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.List;
import com.badlogic.gdx.scenes.scene2d.utils.Align;

public class TradeIntroPopup extends PopUp {
    private VerticalContainer itemContainer;
    private PopupDefinition myDef;

    /**
     * The order matters: initializeBackground sets myDef and creates itemContainer, and
     * initItemContainer reads both.
     */
    public TradeIntroPopup(WidgetId id) {
        super(UiAsset.BACKGROUND_FULLSCREEN, id);
        initializeBackground();
        initItemContainer();
    }

    private void initializeBackground() {
        // The definition's title sets the header, and later its description and announcerImage
        // feed initItemContainer.
        myDef = getPopupDefinition();
        initTitleAndCloseButton(myDef.title, (int)AssetConfig.scale(410), (int)getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_CUSTOM_BROWN, false);
        itemContainer = new VerticalContainer(UiAsset.SHOP_SCROLL_WINDOW);
        // Centres the scroll window horizontally, and vertically before raising it by a scaled 10.
        itemContainer.setX(((getWidth() - itemContainer.getWidth()) / 2));
        itemContainer.setY(((getHeight() - itemContainer.getHeight()) / 2) + AssetConfig.scale(10));
        addActor(itemContainer);

        // bottom().expandY() lets the button's cell take the spare height and sit at the bottom,
        // with a scaled 23 of padding below.
        this.addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.GO_TO_SHOP_BUTTON, UiText.GO_TO_MARKET.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true).bottom().expandY().padBottom(AssetConfig.scale(23));
    }

    private void initItemContainer() {

        // The translated description must contain at least one Config.C_SEPERATOR. Part 0 becomes
        // the top label and part 1 the bottom label, and a text with no separator leaves
        // description[1] out of range.
        String[] description = IntlTranslation.getTranslation(myDef.description).split(Config.C_SEPERATOR);

        IntlLabel addOn = new IntlLabel(description[0], KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE));
        addOn.setAlignment(Align.bottom, Align.center);
        addOn.setWrap(true);
        itemContainer.add(addOn).top().padTop(AssetConfig.scale(7)).left().padLeft(AssetConfig.scale(14)).prefWidth(AssetConfig.scale(750)).padRight(AssetConfig.scale(-10));

        // Only the text before the first separator in announcerImage is used, as a path under
        // "generators/".
        String buildingName = "generators/" + myDef.announcerImage.split(Config.C_SEPERATOR)[0];
        TextureAssetImage userBuilding = new MarketTextureAssetImage(TextureAsset.get(buildingName, false));
        userBuilding.setX(AssetConfig.scale(2));
        userBuilding.setY(AssetConfig.scale(-20));
        itemContainer.addActor(userBuilding);

        TextureAssetImage userGem = new TextureAssetImage(UiAsset.GEMS_COLLECTION);
        userGem.setScaleX(0.85f);
        userGem.setScaleY(0.85f);
        userGem.setX(AssetConfig.scale(240));
        userGem.setY(AssetConfig.scale(63));
        itemContainer.addActor(userGem);

        TextureAssetImage buildingImage = new TextureAssetImage(UiAsset.CRYSTAL_BUILDINGS);
        buildingImage.setX(itemContainer.getWidth() - buildingImage.getWidth() - AssetConfig.scale(6));
        buildingImage.setY(AssetConfig.scale(60));
        itemContainer.addActor(buildingImage);


        // Each arrow is placed relative to the image it points at: arrow1 is left of the gem by
        // its own width less a scaled 23, and 50 above the gem's y.
        TextureAssetImage arrow1 = new TextureAssetImage(UiAsset.ARROW_ICON);
        arrow1.setScaleX(0.85f);
        arrow1.setScaleY(0.85f);
        arrow1.setX(userGem.getX() - arrow1.getWidth() + AssetConfig.scale(23));
        arrow1.setY(userGem.getY() + AssetConfig.scale(50));
        itemContainer.addActor(arrow1);

        TextureAssetImage arrow2 = new TextureAssetImage(UiAsset.ARROW_ICON);
        arrow2.setScaleX(0.85f);
        arrow2.setScaleY(0.85f);
        arrow2.setX(buildingImage.getX() - arrow2.getWidth() + AssetConfig.scale(20));
        // Shares arrow1's y so that both arrows sit on one line.
        arrow2.setY(arrow1.getY());
        itemContainer.addActor(arrow2);

        IntlLabel addOn1 = new IntlLabel(description[1], KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE));
        addOn1.setAlignment(Align.bottom, Align.center);
        addOn1.setWrap(true);
        itemContainer.add(addOn1).bottom().prefWidth(AssetConfig.scale(600)).padBottom(AssetConfig.scale(10)).expand().padLeft(AssetConfig.scale(20));
    }
    private PopupDefinition getPopupDefinition(){
        // The definition is found by this popup's name in lower case, so the name must match a
        // PopupDefinition key.
        return AssetHelper.getInstance(PopupDefinition.class, getName().toLowerCase());
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Close stashes with true. Go-to-market stashes with false, adds the market Shop to the
        // popup group, and then opens its view on the category button suffixed with the lower-case
        // SPECIALS name.
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case GO_TO_SHOP_BUTTON:
                Shop shop = KiwiGame.uiStage.market;
                stash(false);
                PopupGroup.getInstance().addPopUp(shop);
                shop.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.SPECIALS.name())));
                break;
            default:
                break;
        }
    }

    public static void checkAndShowTradeIntro(){

        //Check if user has generators buildings
        List<UserAsset> userAssets = UserAsset.getUserAssetForCategory(AssetCategory.getCategory(Config.AssetCategoryName.GENERATORS));
        // Any placed generator that is a trader asset means the intro is not needed.
        for(UserAsset userAsset:userAssets){
            if(userAsset.getAsset().isTraderAsset()){
                return;
            }
        }
        //check if user has generators buildings in inventory
        List<Asset> assetsInInventory = UserAsset.getAllAssetInInventory();
        for(Asset asset:assetsInInventory){
            if(asset.isTraderAsset()){
                return;
            }
        }

        //lowest level at which a trader building becomes available
        List<Asset> allGeneratorsAssets = AssetHelper.getAllAssetsForCategory(Config.AssetCategoryName.GENERATORS.getName());
        // If no generator is a trader asset, minLevel stays at Integer.MAX_VALUE and the level
        // condition below can never pass.
        int minLevel = Integer.MAX_VALUE;
        for(Asset asset: allGeneratorsAssets){
            if(asset.isTraderAsset()){
                if(asset.minLevel < minLevel){
                    minLevel = asset.minLevel;
                }
            }
        }

        // Both prefs are stored as strings and default to "0". A missing time therefore compares
        // the whole epoch time against the interval. Because the count check uses <=, a MAX of 2
        // allows showings at counts 0, 1 and 2, which is three in all.
        int shownCount = Integer.parseInt(IUserPrefs.TRADE_INTRO_POPUP_SHOWN_COUNT.getPrefsValue("","0"));
        if(User.getLevel(DbResource.Resource.XP)>=minLevel && Utility.getCurrentEpochTime() - Integer.parseInt(IUserPrefs.TRADE_INTRO_POPUP_SHOWN_TIME.getPrefsValue("","0")) > Config.TRADE_INTRO_POPUP_INTERVAL && shownCount<=Config.MAX_TRADE_INTRO_POPUP_COUNT){
            PopupGroup.getInstance().schedulePopup(new TradeIntroPopup(WidgetId.TRADING_INTRO_POPUP));
            // Time and count are recorded when the popup is scheduled, not when it is displayed.
            IUserPrefs.TRADE_INTRO_POPUP_SHOWN_TIME.setPrefsValue("",Utility.getCurrentEpochTime()+"");
            IUserPrefs.TRADE_INTRO_POPUP_SHOWN_COUNT.setPrefsValue("",(++shownCount)+"");
        }
    }
}
