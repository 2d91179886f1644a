package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Full-screen popup that shows the helpers of the "boundhelpers" category in a row of
 * HelperAxeSaleItem tiles, with a title, close button and resource bar. checkandActivate is the
 * static entry point: when the sale feature is on and at least one helper qualifies, it starts the
 * HUD icon and schedules this popup. fetchAvailableHelpers decides which helpers qualify, and both
 * the activation check and the popup's own table use it with the same level limit. Building the
 * popup also stores the current epoch time as the time the popup was shown.
 */
public class HelperAxeSalePopup extends PopUp implements IClickListener {
    
    private GameScrollPane helpersScrollPane;
    public Container resourceBar = null;
    /**
     * Helpers currently listed in the popup, replaced when the items table is built.
     */
    List<Asset> helpers = new ArrayList<Asset>();
    List<Asset> tempHelpers = new ArrayList<Asset>();
    /**
     * Id used to look up the PopupDefinition that supplies the popup title.
     */
    public static String HELPER_AXE_SALE_POPUP_ID = "helper_axe_sale";
    private static String CATEGORY_ID = "boundhelpers";
    PopupDefinition popupDef;

    public HelperAxeSalePopup(PopupDefinition popupDef) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.HELPER_AXE_SALE_POPUP);
        this.popupDef = popupDef;
        initializePopup();
        // The shown time is written at construction, so it is recorded whenever the popup is
        // built, even if it is only scheduled.
        IUserPrefs.HELPER_AXE_SALE_POPUP_SHOWN_TIME.setPrefsValue("", "" + Utility.getCurrentEpochTime());
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    private void initializePopup() {
        intializeBackground();
        initializeContents();
    }

    protected void intializeBackground() {
        initTitleAndCloseButton(popupDef.title, (int) (getHeight() - AssetConfig.scale(60)), (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false, false);
        TextureAssetImage shopScrollContainer = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
        shopScrollContainer.setX((getWidth() - shopScrollContainer.getWidth()) / 2);
        shopScrollContainer.setY(AssetConfig.scale(25));
        addActor(shopScrollContainer);
        createOrUpdateResourceBar();
    }
    public void createOrUpdateResourceBar() {
        // The first call builds the bar, and each later call only refreshes the resource amounts
        // it shows.
        if(resourceBar == null){
            resourceBar = new Container();
            Shop.initResourceBar(this, resourceBar).bottom().padBottom(AssetConfig.scale(13)).padLeft(AssetConfig.scale(50));
        }else{
            Shop.updateResources(resourceBar);
        }
    }

    private void initializeContents() {
        Table itemsTable = new Table();
        helpersScrollPane = new GameScrollPane(itemsTable, UiAsset.SHOP_ITEM_TILE.getWidth());
        initializeItemsTable(itemsTable);
        // The width is three and a half tiles minus 35 scaled units; with 200-wide tiles that
        // gives 600 + 100 - 35 = 665.
        helpersScrollPane.setWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + UiAsset.SHOP_ITEM_TILE.getWidth() / 2 - AssetConfig.scale(35));
        Cell itemsCell = add(helpersScrollPane).bottom().padBottom(AssetConfig.scale(25));
        // Scrolling is allowed horizontally and disabled vertically, so the tiles form a single
        // sideways row.
        helpersScrollPane.setScrollingDisabled(false, true);
        itemsCell.prefHeight(UiAsset.SHOP_SCROLL_WINDOW.getHeight());
        itemsCell.prefWidth((int) helpersScrollPane.getWidth()).padLeft(AssetConfig.scale(20)).padRight(AssetConfig.scale(22));
        // align left
        itemsTable.align(Align.left);
    }

    private void initializeItemsTable(Table itemsTable) {
        // The level limit reaches beyond the player's level by MARKET_ASSET_VISIBILITY_LEVEL; at
        // level 8 with a setting of 2 the query runs from level 0 to level 10.
        int limit = User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL;
        helpers = fetchAvailableHelpers(0, limit);
        for (Asset asset : helpers) {
            // Passing true makes each tile build its layout at once instead of waiting for a later
            // lazyInitialize call.
            HelperAxeSaleItem hepInBoxItem = new HelperAxeSaleItem(this, asset, true);
            // The negative right padding makes neighbouring tiles overlap by 2 scaled units.
            itemsTable.add(new TransformableContainer(hepInBoxItem)).padRight(AssetConfig.scale(-2)) ;
        }
    }

    @Override
    public void click(IWidgetId id) {
        switch ((WidgetId) id) {
        
        case CLOSE_BUTTON:
            stash(true);
            // The close button requests an ad for the SALE_NONCONVERT placement.
            KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);
            break;
        
        }
    }
    public static void checkandActivate(){
        int limit = User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL;
        Utility.getCurrentEpochTimeOnServer();

        // The feature flag is checked only after the limit is computed, so a disabled sale returns
        // before any asset lookup.
        if(!SaleSystem.FeatureClass.helper_axe_sale.isFeatureOn()) {
            return;
        }

        List<Asset> helpers = fetchAvailableHelpers(0, limit);
        if (helpers.size() <= 0) {
            return;
        }

        // The HUD icon is started before the popup definition is looked up, so it appears even
        // when that definition is missing.
        KiwiGame.uiStage.initializeHudInUIThread(HelperAxeSaleHUDIcon.class);
        List<PopupDefinition> list = new ArrayList<PopupDefinition>();

        PopupDefinition popupDef = AssetHelper.getInstance(PopupDefinition.class, HELPER_AXE_SALE_POPUP_ID);
        if(popupDef != null){
            list.add(popupDef);
            PopupGroup.getInstance().schedulePopup(new HelperAxeSalePopup(popupDef));
        }
    }

    public static List<Asset> fetchAvailableHelpers(int fromLevel, int toLevel) {
        List<Asset> assetList = new ArrayList<Asset>();
        List<Asset> assetCatList = AssetHelper.getCategoryAssets(CATEGORY_ID, fromLevel, toLevel);
        for(Asset asset : assetCatList) {
            // A helper is listed only if the player does not already own it as a premium helper
            // and at least one of its alternate costs is positive.
            if(!Shop.isPremiumHelperAlreadyExists(asset.id) && isCostNonZero(asset.getAlternateCosts())){
                assetList.add(asset);
            }
        }

        return assetList;
    }

    /**
     * Returns false for a null or empty map; for example, costs of 0 axes and 50 coins return true
     * when the coin entry is reached.
     */
    private static boolean isCostNonZero(Map<IGameItem, Integer> alternateCosts) {
        if (alternateCosts != null) {
            Iterator<IGameItem> keys = alternateCosts.keySet().iterator();
            while (keys.hasNext()) {
                IGameItem key = keys.next();
                if (alternateCosts.get(key) > 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
