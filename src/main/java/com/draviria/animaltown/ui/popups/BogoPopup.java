/*
 * Builds and runs a full-screen sale popup that lists the eligible gold-priced assets of the
 * category named by GameParameter.bogocategory and carries out their purchase. The constructor
 * builds the header, resource bar and background first, then the scroll pane of BogoItem wrappers;
 * refreshWidget rebuilds or resets that pane after a purchase. purchase() takes the gold from the
 * user and either places a bound helper on the map or adds the asset to the inventory, sending
 * each step to the server. The static check() and isBogoSaleValid() decide whether the sale HUD
 * icon is shown, using the same asset filter as loadWidget.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.BogoItem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BogoPopup extends PopUp {

    private Container headerTable;
    Label selectLabel;
    TextureAssetImage mainBrownBg = null;
    Container resourceBar = null;
    /**
     * Cleared together with assetSecond by refreshWidget so that a new choice starts empty.
     */
    public Asset assetFirst = null;
    public Asset assetSecond = null;
    private Label titleLabel;
    private Label titleDesc;
    private GameStack titleStack;
    private GameScrollPane currentActivePane;
    private boolean isFromShop =false;

    /**
     * Category passed in by the caller; refreshWidget uses it to choose between rebuilding the
     * list and clearing selections.
     */
    public AssetCategory categoryOnSale;

    public BogoPopup(AssetCategory category,boolean isFromShop) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.BOGO_POPUP);
        categoryOnSale = category;
        this.isFromShop = isFromShop;
        initializeBogo();
    }


    /**
     * Background must come first because it adds the header cell to the table before
     * intializeContents adds the scroll-pane cell below it.
     */
    private void initializeBogo() {
        intializeBackground();
        int renderPage = 0;
        intializeContents(renderPage);
    }

    /**
     * Refreshes the market asset map for the category, with visibility up to the player's XP level
     * plus Config.MARKET_ASSET_VISIBILITY_LEVEL, then rebuilds the pane's table from scratch. An
     * asset is listed only if it is shown in the shop and has a gold cost above zero; in the
     * bound-helper category, helpers for which Shop.isPremiumHelperAlreadyExists returns true are
     * skipped.
     */
    private void loadWidget(String categoryOnSale) {
        AssetCategory assetCategoryOnSale = AssetHelper.getAssetCategory(categoryOnSale);
        List<String> categoryIdList = new ArrayList<String>();
        categoryIdList.add(assetCategoryOnSale.id);
        KiwiGame.uiStage.market.refreshAssetsMap(categoryIdList, User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL);
        Table parentTable = (Table) currentActivePane.getWidget();
        // Cleared before refilling so repeated calls from refreshWidget do not duplicate items.
        parentTable.clear();
        for(Asset asset : Shop.categoryAssetsMap.get(categoryOnSale)) {
            if(!asset.showInShopFlag)
                continue;
            AssetCost cost = asset.getCost(DbResource.Resource.GOLD);
            if (cost != null && cost.quantity >0) {
                if(assetCategoryOnSale.id.equals(Config.AssetCategoryName.BOUNDHELPERS.getName()) && Shop.isPremiumHelperAlreadyExists(asset.id))
                    continue;
                parentTable.add(new BogoItem.BogoItemWrapper(this, asset));
            }
        }
    }

    /**
     * The first call builds the bar through Shop.initResourceBar; later calls only update the
     * counts it shows.
     */
    private void createOrUpdateResourceBar() {
        if (resourceBar == null) {
            resourceBar = new Container();
            Shop.initResourceBar(this, resourceBar);
        } else {
            Shop.updateResources(resourceBar);
        }
    }

    public void refreshWidget() {
        // A single-asset category is rebuilt so purchased items drop out of the list; other
        // categories keep their items and only clear the current selection.
        if(categoryOnSale.isSingleAssetCategory()) {
            loadWidget(categoryOnSale.id);
            currentActivePane.refreshActiveAssets(0f);
        } else {
            resetSelectedItems();
        }
        assetFirst = null;
        assetSecond = null;
        createOrUpdateResourceBar();
    }

    private void intializeContents(int renderPage) {
        //INIT MAIN CONTENT STACK
        Container stackMainTable = new Container();
        currentActivePane = new GameScrollPane(stackMainTable, UiAsset.SHOP_ITEM_TILE.getWidth());
        String saleCategoryName = GameParameter.bogocategory;
        if(saleCategoryName!=null && saleCategoryName!="")
        loadWidget(saleCategoryName);
        Cell paneCell = this.add(currentActivePane).bottom().expand().padBottom(AssetConfig.scale(14)).right().padRight(33);
        paneCell.prefHeight(UiAsset.SHOP_SCROLL_WINDOW.getHeight());
        // Width fits three and a half item tiles less three pixels, e.g. a tile width of 200 gives
        // 600 + 100 - 3 = 697, so the fourth tile shows half-cut.
        paneCell.prefWidth(3*UiAsset.SHOP_ITEM_TILE.getWidth() + (UiAsset.SHOP_ITEM_TILE.getWidth()/2)-3);
        currentActivePane.setWidth(3*UiAsset.SHOP_ITEM_TILE.getWidth() + (UiAsset.SHOP_ITEM_TILE.getWidth()/2)-3);
        currentActivePane.setScrollX(UiAsset.SHOP_ITEM_TILE.getWidth() * (renderPage - 1));
    }

    /**
     * The title is built from the sale category name: a name containing "helpers" is replaced by
     * the BOGO_HELPER text, a trailing 's' is dropped and the result is capitalised, e.g.
     * "decorations" becomes "Decoration Sale!". The subtitle switches to the ratio text when
     * GameParameter.bogoratio is above zero.
     */
    protected void initHeader() {
        String categoryName = "";
        String saleCategoryName = GameParameter.bogocategory;
        if(saleCategoryName!=null && saleCategoryName!="")
        	categoryName =  GameParameter.bogocategory;
        if (categoryName.toLowerCase().contains("helpers")) {
            categoryName = UiText.BOGO_HELPER.getText();
        }
        if(categoryName.toLowerCase().charAt(categoryName.length() - 1) == 's'){
        	categoryName = categoryName.substring(0, categoryName.length() - 1);
        }
        categoryName = Character.toUpperCase(categoryName.charAt(0)) + categoryName.substring(1).toLowerCase() + " Sale!";
        String desString = UiText.BOGO_SUBTITLE.getText();
        if(GameParameter.bogoratio>0)
        	desString = UiText.BOGO_SUBTITLE_RATIO.getText();
        // The header container, labels and buttons are created only once; the title stack and
        // header cell are still added to the popup on each call.
        if (headerTable == null) {
            headerTable = new Container();
            if(isFromShop) {
            // The return button appears only when the popup was opened from the shop, matching the
            // RETURN_BUTTON handling in click.
            headerTable.addButton(UiAsset.SHOP_RETURN_BUTTON, WidgetId.RETURN_BUTTON).left().padLeft(AssetConfig.scale(12)).padBottom(AssetConfig.scale(-2));
            }
            titleStack = new GameStack(WidgetId.SHOP_CATEGORY_TITLE, (int) this.getWidth(), 0);
            Table headerLabel = new Container();
            titleLabel = new IntlLabel(categoryName, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_48_CUSTOM_BROWN));
            titleLabel.setAlignment(Align.bottom, Align.center);
            headerLabel.add(titleLabel);
            headerLabel.row();
            titleDesc = new IntlLabel(desString,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));
            titleDesc.setAlignment(Align.bottom, Align.center);
            headerLabel.add(titleDesc).padTop(AssetConfig.scale(-15));
            
            titleStack.addActor(headerLabel);
            headerTable.addButton(UiAsset.CLOSE_BUTTON, WidgetId.CLOSE_BUTTON).right().padRight(AssetConfig.scale(10)).expand();

        }
        // Unscaled absolute position, unlike the AssetConfig.scale values used for padding.
        titleStack.setY(440);
        addActor(titleStack);
        headerTable.setListener(this);
        this.add(headerTable).expand().fillX().top().padTop(AssetConfig.scale(10));
    }

    protected void intializeBackground() {
        initHeader();
        createOrUpdateResourceBar();
        resourceBar.padBottom(AssetConfig.scale(-30)).padTop(AssetConfig.scale(5));
        if(mainBrownBg == null) {
            mainBrownBg = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
        }
        // Centres the window image horizontally and squashes it vertically to 80 percent.
        mainBrownBg.setX((getWidth()-mainBrownBg.getWidth())/2);
        mainBrownBg.setY(AssetConfig.scale(Config.MARKET_BROWN_BG_Y));
        mainBrownBg.setScaleY(0.8f);
        addActor(mainBrownBg);
    }
    
    /**
     * The price is truncated to an int and stored as a negative gold difference, e.g. 150.7
     * becomes -150; that map goes to the server with a helper purchase and is applied locally at
     * the end for both paths.
     */
    public void purchase(Asset asset, boolean updateCollectables, boolean syncToServer, float price) {
        boolean addToBalloonTray = true;
        int bufferSlots = 0;
        Map<DbResource.Resource, Integer> newResourceDiffMap = User.getNewResourceDifferenceMap();
        newResourceDiffMap.put(DbResource.Resource.GOLD, -(int)price);

        // A bound helper is placed on the nearest free tile to the screen centre instead of going
        // to the inventory, so it never touches the inventory collectable.
        if (asset.isBoundHelper()) {
            TileActor tileActor = (TileActor) TileActor.findClosestFreeTileOnScreenCenter(asset.numTilesX, asset.numTilesY, asset.getTileType());
            HelperActor helperActor = AssetHelper.getHelper(asset.id).initialize(tileActor, false);
            ServerApi.takeAction(ServerAction.HELPER_PURCHASE, helperActor, (PlaceableActor) null, newResourceDiffMap, true);
            Asset helperAsset = AssetHelper.getAsset(helperActor.getHelperId());
            Activity activity = helperAsset.getLastState().getActivity();
            QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, helperAsset, activity);
            // Lets the helper category refill its shop listing now that this helper is owned.
            helperAsset.assetCategory.checkAndRepopulateShopCategory();
            addToBalloonTray = false;
        }else {
            //bufferSlots and shiftRequired variables are used to check whether inventory dialogue needs to be shown to notify the player about 
            // shift to balloon tray if all the available inventory slots have been used.
            boolean shiftRequired = false;
            // A shift is needed when no inventory slots remain free and the user has no inventory
            // entry for this asset yet, e.g. 10 slots with 10 occupied gives 0, so one buffer slot
            // is added.
            if ((User.getCollectableCount("inventorycollectable")-InventoryCombinedPopup.occupiedSlotCount <= 0 ) && UserAsset.getInventoryUserAssetList(asset) == null) {
                shiftRequired =true;
            }
            bufferSlots = shiftRequired?1:0;
            UserAsset userAsset = new UserAsset(asset.getLastState(),0,0);
            userAsset.setInventoryItem(true);
            userAsset.addUserAssetToInventory();
            ServerApi.takeAction(ServerAction.ADD_SALE_ASSET, userAsset, null, syncToServer);
        }

        // Only for non-helper purchases, and only when the user already holds the inventory
        // collectable.
        if (addToBalloonTray && User.getCollectables().containsKey("inventorycollectable")) {
            // With a count of 10 and one buffer slot the new balance is 11; it is written locally
            // only when updateCollectables is set but always reported to the server.
            int newCollectableBalance = User.getCollectableCount("inventorycollectable") + bufferSlots;
            if (updateCollectables){
                User.getCollectables().put("inventorycollectable", newCollectableBalance );
            }
            Map<String, String> eventMap = new HashMap<String, String>();
            eventMap.put("collectable_sink_category", JamPopup.JamPopupSource.INVENTORY_COLLECTABLE.getName());
            ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", bufferSlots, newCollectableBalance, null, syncToServer, eventMap );
        }
        User.updateResourceCount(newResourceDiffMap);
        // The quest notification uses the purchased asset's last state, after the resources are
        // updated.
        Activity activity = asset.getLastState().getActivity();
        QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, asset, activity);
    }
    
    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getAsset(), UiAsset.SHOP_GOLD_COST.getAsset());
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Widget ids from this popup are WidgetId values, so the cast matches the buttons added in
        // initHeader.
        WidgetId widgetIdentity = (WidgetId) widgetId;
        switch (widgetIdentity) {
            case RETURN_BUTTON:
                // Returning reopens the market main window only when the popup came from the shop.
                stash(true);
                if(isFromShop)
                KiwiGame.uiStage.market.initializeMainWindow();
                break;
            case CLOSE_BUTTON:
            	// Closing also deactivates the market when opened from it, and always requests an
            	// ad for the sale non-conversion placement.
            	stash(true);
            	if(isFromShop)
                KiwiGame.uiStage.market.deactivate();
            	KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);
            default:
                break;
        }
    }
    
    /**
     * Shows the sale HUD icon on the UI thread only when the sale system reports the sale on and
     * at least two eligible assets exist.
     */
    public static void check(){
        Utility.getCurrentEpochTimeOnServer();
        if (!SaleSystem.isBogoSaleOn()) {
            return;
        }
        if(!isBogoSaleValid())
            return;
        String previousPopupDisplayTimeStr = IUserPrefs.PREVIOUS_BOGO_SALE_POPUP_TIME.getPrefsValue("", "");
        if (! previousPopupDisplayTimeStr.equals("")){
            Long.parseLong(previousPopupDisplayTimeStr);
        }

        KiwiGame.uiStage.initializeHudInUIThread(BogoHUDIcon.class);
    }
    
    /**
     * Applies the same filter as loadWidget to the configured category, including the market
     * refresh, and counts the assets that pass; two or more make the sale valid.
     */
    public static boolean isBogoSaleValid(){
    	String bogocategory = GameParameter.bogocategory;
        List<String> categoryIdList = new ArrayList<String>();
        categoryIdList.add( AssetHelper.getAssetCategory(bogocategory).id);
        KiwiGame.uiStage.market.refreshAssetsMap(categoryIdList, User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL);
        int countPurchaseAsset = 0;
    	for(Asset asset : Shop.categoryAssetsMap.get(bogocategory)) {
            if(!asset.showInShopFlag)
                continue;
            AssetCost cost = asset.getCost(DbResource.Resource.GOLD);
    		if(cost!=null && cost.quantity>0){
                if(bogocategory.equals(Config.AssetCategoryName.BOUNDHELPERS.getName()) && Shop.isPremiumHelperAlreadyExists(asset.id))
                    continue;
    			countPurchaseAsset ++;
    		}
    	}
    	if(countPurchaseAsset>=2)
    		return true;
    	return false;
    }

    /**
     * Walks every child of the pane's table, assuming each is a BogoItem, and unselects only
     * wrappers that are present and selected, hiding their fade overlay so they look unchosen
     * again.
     */
    public void resetSelectedItems() {
        Table currentItemTable = (Table)currentActivePane.getWidget();
        for(Actor actor : currentItemTable.getChildren()) {
            BogoItem item = (BogoItem)actor;
            BogoItem.BogoItemWrapper wrapper = (BogoItem.BogoItemWrapper) item.getPoolItemWrapperObject();
            if(wrapper != null && wrapper.isSelected()) {
                wrapper.setSelected(false);
                item.fadeContainer.setVisible(false);
            }
        }
    }
}
