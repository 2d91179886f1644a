/*
 * Shows a confirmation popup for a buy-one-get-one offer on two assets. It puts both assets' names
 * and market images side by side, above a purchase button that shows the combined gold price. The
 * constructor builds the background and then the item panel, and the item panel builds the
 * purchase button only when both assets are present. On a buy click, JamPopup.show is tried first;
 * when it returns false, purchase deducts gold, grants each asset as a placed bound helper or an
 * inventory item and reports to the server, and then this popup is stashed and the parent
 * BogoPopup is closed. A close click instead stashes this popup and refreshes the parent.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Scaling;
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
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BogoPurchasePopup extends PopUp implements IClickListener {

    private Container itemContainer;
    private Container purchaseContainer;
    /**
     * Set in initPurchaseButton and reused by click for both the JamPopup check and the purchase,
     * so the shown price and the charged price match; it stays 0 if the purchase button was never
     * built.
     */
    private int totalCost;
    private Asset assetfirst;
    private Asset assetsecond;
    /**
     * Cast to BogoPopup in click for both the buy and close cases, so any other Container type
     * passed here throws ClassCastException on those clicks.
     */
    private Container parentPopup;

    public BogoPurchasePopup(Asset assetfirst, Asset assetsecond, Container parent) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.BOGO_FINAL_POPUP);
        this.assetfirst = assetfirst;
        this.assetsecond = assetsecond;
        parentPopup = parent;
        initializeBackground();
        initItemContainer();
    }

    private void initializeBackground() {
        initTitleAndCloseButton("Ready to Purchase", 390, (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_32_CUSTOM_BROWN, true);
        itemContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_3);
        // Centers the item panel horizontally within the popup's width; the purchase button below
        // is centered the same way.
        itemContainer.setX((getWidth() - itemContainer.getWidth()) / 2);
        itemContainer.setY(100);
        addActor(itemContainer);
        purchaseContainer = new Container(UiAsset.BUTTON_XLARGE, WidgetId.SHOP_BUY_BUTTON);
        purchaseContainer.setVisible(true);
        purchaseContainer.setX((getWidth() - purchaseContainer.getWidth()) / 2);
        purchaseContainer.setY(30);
        addActor(purchaseContainer);
    }

    private void initPurchaseButton() {
        // Clearing first keeps repeated rebuilds from stacking extra cost and label cells in the
        // button.
        purchaseContainer.clear();
        Container container = new Container();

        Image CoinImage = new TextureAssetImage(UiAsset.GOLD_BUTTON.getAsset());
        totalCost = getTotalCost();
        Label CostLabel = new Label("" + totalCost, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        Group group = new Group();
        group.setWidth(CoinImage.getWidth());
        group.setHeight(CoinImage.getHeight());
        // Puts the cost text just right of the group's midpoint, over the right half of the coin
        // image, which is shifted 10 units in.
        CostLabel.setX((group.getWidth() / 2) + 10);
        CostLabel.setY(5);
        CoinImage.setX(10);
        group.addActor(CoinImage);
        group.addActor(CostLabel);
        container.add(group).left()
                .padLeft(AssetConfig.scale(3)).padBottom(AssetConfig.scale(-4));
        purchaseContainer.add(container);

        Label buttonText = new Label(("Purchase"), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));
        purchaseContainer.add(buttonText).padLeft(30);
        // Routes the button's SHOP_BUY_BUTTON widget id to this popup's click method.
        purchaseContainer.setListener(this);

    }

    private void initItemContainer() {
        itemContainer.clear();
        // Add first asset
        if (assetfirst != null && assetsecond != null) {
            // Each column gets half the panel's width and height, so the two assets sit side by
            // side.
            VerticalContainer verticalContainer = new VerticalContainer((int) (itemContainer.getWidth() / 2), (int) (itemContainer.getHeight() / 2));
            verticalContainer.align(Align.center);
            TextureAssetImage assetImage = new TextureAssetImage(assetfirst.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true, Scaling.stretch, 1, assetfirst.name.toUpperCase());
            assetImage.setScaleX(1.2f);
            assetImage.setScaleY(1.2f);
            verticalContainer.add(new IntlLabel(assetfirst.name.toUpperCase(),
                    KiwiGame.getSkin().get(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class))).top().expand().padTop(2);
            verticalContainer.add(assetImage).padTop(30);

            // Add second asset
            VerticalContainer verticalContainer2 = new VerticalContainer((int) (itemContainer.getWidth() / 2), (int) (itemContainer.getHeight() / 2));
            verticalContainer2.align(Align.center);
            TextureAssetImage assetImage2 = new TextureAssetImage(assetsecond.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true, Scaling.stretch, 1, assetsecond.name.toUpperCase());
            IntlLabel name = new IntlLabel(assetsecond.name.toUpperCase(),
                    KiwiGame.getSkin().get(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class));

            assetImage2.setScaleX(1.2f);
            assetImage2.setScaleY(1.2f);

            verticalContainer2.add(name).top().expand().padTop(2);
            verticalContainer2.add(assetImage2).padTop(30);

            itemContainer.add(verticalContainer).padTop(10).padLeft(20);
            itemContainer.add(verticalContainer2).padTop(10).padLeft(40);
            // The button is built only here, after both assets are known, because getTotalCost
            // reads both of them.
            initPurchaseButton();
        }
    }

    public void refresh() {
        itemContainer.clear();
        initItemContainer();
        // Re-adds this popup to the shared popup group after its contents are rebuilt.
        PopupGroup.getInstance().addPopUp(this);
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case SHOP_BUY_BUTTON:
                if (Config.DEBUG) {
                    Gdx.app.debug(getClass().getName(), "Purchasing asset : " + assetfirst);
                    Gdx.app.debug(getClass().getName(), "Purchasing asset : " + assetsecond);
                }
                // The purchase runs only when JamPopup.show returns false; on true nothing is
                // bought and this popup stays open.
                if (!JamPopup.show(assetfirst, DbResource.Resource.GOLD,totalCost , JamPopup.JamPopupSource.BOGO_BUY,"","")) {
                    List<Asset> list=new ArrayList<Asset>();
                    list.add(assetfirst);
                    list.add(assetsecond);
                    purchase(list,true,totalCost);
                    // This popup is stashed before the parent is closed; the parent is then closed
                    // by sending it the same CLOSE_BUTTON click a user would, with the payload set
                    // first so the close carries it.
                    stash(false);
                    BogoPopup parent = (BogoPopup) parentPopup;
                    parent.setEventPayloadOnClose("Bogo Purchase made");
                    parent.click(WidgetId.CLOSE_BUTTON);
                    // The follow-up sale popup is skipped when the offer's category equals the
                    // lower-cased bound-helpers category name.
                    if(!GameParameter.bogocategory.equals(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.getName()))){
                    	 SaleAssetBuyPopup saleAssetBuyPopup = new SaleAssetBuyPopup(UiText.BOGO_ASSET_PURCHASE_TITLE.getText(),UiText.BOGO_ASSET_PURCHASE_DESC.getText());
                         PopupGroup.getInstance().addPopUp(saleAssetBuyPopup);
                    }
                }
                break;
            case CLOSE_BUTTON: {
                // Closing only hides this popup and refreshes the parent, leaving the parent open.
                stash(false);
                BogoPopup parent = (BogoPopup) parentPopup;
                parent.refreshWidget();
                break;
            }
            default: {
                // do nothing here
            }
        }
    }
    
    /**
     * Charges the full price of the dearer asset plus bogoratio percent of the cheaper one, using
     * integer division: prices 500 and 300 with ratio 40 give 500 + 12000/100 = 620, and a cheaper
     * price of 10 at ratio 33 adds only 3.
     */
    public int getTotalCost(){
    	int price1=ShopItem.getAssetCostWithoutDiscount(assetfirst).quantity;
    	int price2=ShopItem.getAssetCostWithoutDiscount(assetsecond).quantity;
    	return Math.max(price1, price2)+((GameParameter.bogoratio*Math.min(price1, price2))/100);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
	
	/**
	 * The cost is truncated to int before it is stored as a negative gold change, and the server
	 * is told of the purchase in one BOGO_PURCHASE action after all assets are granted.
	 */
	public void purchase(final List<Asset> asset,final boolean notifyServer, float cost) {
		 Map<DbResource.Resource, Integer> resourceDifferenceMap = User.getNewResourceDifferenceMap();
		 if(asset.size()>0){
			 // Only the first asset's resource costs seed the map; the second asset adds none of
			 // its own.
			 resourceDifferenceMap = asset.get(0).getResourcesDifferenceForCost(resourceDifferenceMap);
		 }
	     // Overwrites any gold entry from the first asset's cost, so gold reflects the bundled
	     // price while the first asset's other resource costs remain.
	     resourceDifferenceMap.put(DbResource.Resource.GOLD, (-1 * (int)cost));
	     List<HelperActor> helperActorList=new ArrayList<HelperActor>();
	     List<UserAsset> userAssetList=new ArrayList<UserAsset>();
	     boolean valid=false;
	     int overflow=0;
	     for(Asset assetc:asset){
	    	 if(assetc.isBoundHelper()){
	    		 // A bound helper is placed on the free tile closest to the screen center that
	    		 // fits its tile size and type, rather than going to the inventory.
	    		 TileActor tileActor = (TileActor) TileActor.findClosestFreeTileOnScreenCenter(assetc.numTilesX, assetc.numTilesY, assetc.getTileType());
	    		 HelperActor helperActor = AssetHelper.getHelper(assetc.id).initialize(tileActor, false);
	    		 helperActorList.add(helperActor);
	    		 Asset assetViewd = AssetHelper.getAsset(helperActor.getHelperId());
	     		 Activity activity = assetViewd.getLastState().getActivity();
	     		 QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, assetViewd, activity);
	     		 // Triggers a shop category repopulation check after the helper is added, since
	     		 // its shop listing may depend on what the user now owns.
	     		 assetViewd.assetCategory.checkAndRepopulateShopCategory();
	    	 }else{
	    		 // Inventory is full: one more slot is needed for this asset
	    		 if (User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount <= 0 && UserAsset.getInventoryUserAssetList(assetc) == null) {
	 				overflow=1;
	 			}
	    		 UserAsset userAsset = new UserAsset(assetc.getLastState(), 0, 0);
	    		 userAsset.setInventoryItem(true);
	    		 userAsset.addUserAssetToInventory();
	    		 userAssetList.add(userAsset);
	    		 // When overflow was flagged, the inventory capacity collectable is raised by that
	    		 // amount locally and the new count is sent to the server with an inventory sink
	    		 // category.
	    		 if(overflow>0){
	    			 int collectableCount = User.getCollectableCount("inventorycollectable") + overflow;
		 			 User.getCollectables().put("inventorycollectable", collectableCount);
		 			 Map<String, String> sinkParams = new HashMap<String, String>();
		 			 sinkParams.put("collectable_sink_category", JamPopup.JamPopupSource.INVENTORY_COLLECTABLE.getName());
		 			 ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", overflow, collectableCount, null, true, sinkParams);
		 		}
	    		 Activity activity = assetc.getLastState().getActivity();
	        	 QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, assetc, activity);
	        	 // Marks that at least one asset went to the inventory, which decides which server
	        	 // call is made below.
	        	 valid=true;
	    	 }
	    	 
	     }
	     // Local resources are updated once, after the loop, using the combined map.
	     User.updateResourceCount(resourceDifferenceMap);
	     // If any asset went to the inventory, the server receives the user-asset list; otherwise
	     // it receives the helper actor list, so with a mix of both kinds only the inventory list
	     // is sent.
	     if(valid){
	     ServerApi.takeAction(ServerAction.BOGO_PURCHASE, userAssetList, resourceDifferenceMap, GameParameter.bogoratio, true);
	     }else{
	    	 ServerApi.takeAction(ServerAction.BOGO_PURCHASE, helperActorList, (PlaceableActor) null, resourceDifferenceMap, GameParameter.bogoratio, true);
	     }
	 }
}
