/*
 * A market-style tile for one helper inside the helper outfits popup, showing the helper's short
 * name, its market image and a select button. At construction it counts the helper's outfits and
 * builds the layout inside an inner vertical container sized to the tile. The tile and the inner
 * container both route clicks to this item's click. That click clears the parent popup and asks it
 * to show the outfits of this item's helper.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.HelperOutfitsPopup;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerListener;

public class HelperItem extends Container implements TimerListener {
	private IntlLabel itemName;

	private TextureAssetImage itemImg = null;
	Label.LabelStyle statsStyle;

	public String loadedAssetId;
	public Asset backedAsset;
	/**
	 * Stays -1 only until the constructor stores the outfit count.
	 */
	public int totalHelperOutfitCount = -1;
	private HelperOutfitsPopup parentContainer;
	public HelperActor backedHelperActor;
	Label levelLabel;
	Group saleGroup = null;
	Container bundleExpiryBanner = null;
	
	private VerticalContainer itemContainer;
	

	public HelperItem(HelperOutfitsPopup parentContainer, HelperActor helperActor) {
		// The widget id is suffixed with the helper id, so every helper's tile gets a distinct id.
		super(UiAsset.SHOP_ITEM_TILE, WidgetId.MARKET_ITEM_PANEL.setSuffix(helperActor.getUserAnimalHelper().helperId));
		itemContainer = new VerticalContainer(UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());
		this.add(itemContainer).expand().fill().center();
		this.parentContainer = parentContainer;
		backedHelperActor = helperActor;
		// Needs backedHelperActor, so it must run after that field is assigned.
		totalHelperOutfitCount = getHelperOutfitCount();
		initializeLayout();
		addListener(getListener());
		this.setTouchable(Touchable.enabled);
		setRequiredAsset(UiAsset.BUTTON_MID.getAsset());
	}

	/**
	 * Counts assets in the "boundhelpers" category whose normalized id matches the helper's
	 * normalized id, ignoring case. Returns 0 when there is no match.
	 */
	public int getHelperOutfitCount() {
		String helperId = Helper.normalizeHelperId(backedHelperActor.getHelperId());
		int counter = 0;
		for (Asset asset : AssetHelper.getAllAssetsForCategory("boundhelpers")) {
			String assetHelperId = Helper.normalizeHelperId(asset.id);
			if (assetHelperId.equalsIgnoreCase(helperId)) {
				counter++;
			}
		}
		return counter;
	}


	private void initializeLayout() {
		// Keeps only the first word before any colon, e.g. "Bob Cat: Builder" gives "Bob Cat" and
		// then "Bob". An empty name still yields a one-element array, so indexing 0 does not fail.
		String helperName = backedHelperActor.getName().split(":")[0].split(" ")[0];
		itemName = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
		itemName.setText(helperName, true, false);
		itemContainer.add(itemName).top().expand().padTop(AssetConfig.scale(2)).padRight(AssetConfig.scale(13));
		
		Asset asset = AssetHelper.getAsset(backedHelperActor.getHelperId());
		// Expects an asset to exist for the helper id, since its market texture is read without a
		// null check.
		itemImg = new MarketTextureAssetImage(asset.getMarketTextureAsset());
		itemImg.setX(AssetConfig.scale(15));
		// Centres the image vertically with an extra 25-unit lift. For example, a 200-high
		// container and a 100-high scaled image give 25 + (200 - 100) / 2 = 75 before scaling
		// effects.
		itemImg.setY(AssetConfig.scale(25) + (itemContainer.getHeight() - (AssetConfig.scale(Config.MARKET_ITEM_IMAGE_HEIGHT))) / 2);
		
		itemContainer.addActor(itemImg);
		itemContainer.unsetRequiredAsset(itemImg.getAsset());
		
		itemContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.SHOP_BUY_BUTTON, UiText.SELECT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padBottom(AssetConfig.scale(23)).padRight(AssetConfig.scale(13));
		
		// With both containers using this item as listener, pressing the select button or the tile
		// leads to the same click handling.
		itemContainer.setListener(this);
		itemContainer.getListener().setReceiveParentEvents(false);
		setListener(this);
	}

	/**
	 * Timer callbacks are required by TimerListener but do nothing here.
	 */
	@Override
	public void notifyTimerUpdate() {
	}

	@Override
	public void endTimer() {
	}

	/**
	 * The widget id is ignored, so any click on the tile selects this helper. Clearing first
	 * removes the popup's current contents before the outfit view for this helper is built.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		parentContainer.clear();
		parentContainer.initHelperOutfits(HelperItem.this);
	}

	/**
	 * Focus changes need no visual response on this tile.
	 */
	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

}
