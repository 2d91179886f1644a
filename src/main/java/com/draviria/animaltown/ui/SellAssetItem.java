/*
 * Builds a shop tile for one sale entry, showing the asset's name, market image and a cost button,
 * and buys one unit when the tile is tapped. The constructor resolves the Asset from the entry's
 * id, lays out the tile and registers the tile as its own click listener. A click first lets
 * JamPopup take over. It then either opens the slot-purchase popup when the inventory has no room,
 * or queues a new inventory entry, sends it with a resource change map through
 * ServerApi.buyAssetFromPlayer and lowers the entry's count, deactivating the tile at zero.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.SellAsset;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryBuyPopup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.Map;

public class SellAssetItem extends VerticalContainer{
	public static String SELL = "sell";
	DbResource.Resource res;
	/**
	 * Quantity of res charged for one purchase; click() puts it into the change map sent to the
	 * server.
	 */
	int assetCost;
	ScrollPane parent;
	SellAsset sellAsset;
	public Asset backedAsset;
	Cell<TransformableButton> costButton;
	public SellAssetItem(SellAsset asset, ScrollPane parent) {
		// The widget id is suffixed with the asset id, so each tile's id differs per asset.
		super(UiAsset.SHOP_ITEM_TILE, WidgetId.SHOP_ITEM.setSuffix(asset.assetId));
		this.parent = parent;
		this.sellAsset = asset;
		// Looked up once here; both the layout and click() read this asset.
		this.backedAsset = AssetHelper.getAsset(asset.assetId);
		initializeLayout();
	}
	
	private void initializeLayout() {

		IntlLabel nameLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class), true);
		nameLabel.setText(backedAsset.name, true, false);
		add(nameLabel).top().expand().padTop(AssetConfig.scale(2)).padRight(AssetConfig.scale(13));

		MarketTextureAssetImage  assetImage = new MarketTextureAssetImage (backedAsset.getMarketTextureAsset());
		assetImage.setX(AssetConfig.scale(15));
		// Centres the image vertically, then shifts it 40 scaled units down. At scale 1 with a
		// tile height of 200 and an image height of 120: (200 - 120) / 2 - 40 = 0.
		assetImage.setY((getHeight() - AssetConfig.scale(Config.MARKET_ITEM_IMAGE_HEIGHT)) / 2 + AssetConfig.scale(-40));
		addActor(assetImage);
		unsetRequiredAsset(assetImage.getAsset());

		// The price comes from the undiscounted cost, so any shop discount does not change what a
		// tile charges.
		AssetCost buyAmount = ShopItem.getAssetCostWithoutDiscount(backedAsset);
		res = buyAmount.getResource();
		assetCost = buyAmount.quantity;
		UiAsset buyButtonTexture;
		// Only GOLD gets the gold-cost texture; every other resource uses the coin-cost texture.
		if (res.equals(DbResource.Resource.GOLD) ){
			buyButtonTexture = UiAsset.SHOP_GOLD_COST;
		} else {
			buyButtonTexture = UiAsset.SHOP_COIN_COST;
		}
		costButton = addTextButton(buyButtonTexture, WidgetId.SHOP_BUY_BUTTON, "0", UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().get(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), false).padBottom(AssetConfig.scale(25)).padRight(AssetConfig.scale(13));  
		updateTextButton(costButton, buyButtonTexture, buyButtonTexture, "0");
		addListener(getListener());
		setTouchable(Touchable.enabled);
		// The tile is its own listener, so taps on it reach click() below.
		setListener(this);
	}
	
	@Override
	public void click(IWidgetId widgetId){
		// When JamPopup.show returns true, the click ends here and nothing is bought.
		if (JamPopup.show(backedAsset, null, 0, JamPopup.JamPopupSource.MARKET, "", ""))
			return;
		// Free slots are the inventory collectable count minus the occupied slots. With 20 slots
		// and 20 occupied, 20 - 20 = 0, so the slot-buy popup opens, unless the user already has
		// an inventory list for this asset (non-null), in which case the purchase goes ahead.
		if (User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount <= 0 && UserAsset.getInventoryUserAssetList(backedAsset) == null) {
			InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", null);
			return;
		}
		else {
			UserAsset userAsset = addToInventory(backedAsset.getFirstState());
			Map<DbResource.Resource, Integer> changeMap = User.getNewResourceDifferenceMap();
			// Sets the entry for this tile's resource to the cost, replacing any value already
			// there for that resource.
			changeMap.put(res, assetCost);
			ServerApi.buyAssetFromPlayer(userAsset, changeMap);
			// The count is lowered locally after the request is sent; at zero or below the tile is
			// deactivated, so no further purchases are made from it.
			this.sellAsset.count--;
			if (this.sellAsset.count <= 0)
				deactivate();
		}
			
	}
	/**
	 * Creates a user asset with the next free id and the given state, places it in the inventory,
	 * flags it as an inventory item and adds it to UserAsset.pendingUserAssets. It returns the
	 * asset so the caller can send it to the server.
	 */
	public UserAsset addToInventory(AssetState assetState) {
		long id = User.getNextUserAssetOrHelperId();
		UserAsset userAsset = new UserAsset(id, assetState, 0,0,false);
		userAsset.addUserAssetToInventory();
		userAsset.setInventoryItem(true);
		UserAsset.pendingUserAssets.add(userAsset);
		return userAsset;
	}
}
