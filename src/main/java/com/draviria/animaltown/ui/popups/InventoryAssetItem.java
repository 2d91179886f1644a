/*
 * A tile in the inventory grid that shows one of three layouts: an owned asset with its count and
 * sell and place buttons, an empty free slot, or a locked slot offering more slots for gold. The
 * constructor picks the state from the asset and the freeSlot flag, and initializeLayout then
 * builds only the matching layout. Clicks from the child buttons come back to click, which opens
 * the slot purchase popup, starts placement of the first inventory user asset, or opens a sell
 * popup for it. The owning InventoryCombinedPopup is kept so it can be stashed during placement
 * and handed to the purchase popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.core.ui.basic.LazyLoader;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.Arrays;
import java.util.List;

public class InventoryAssetItem extends VerticalContainer implements LazyLoader, IClickListener {
	public InventoryAssetItem(Asset asset, boolean freeSlot, InventoryCombinedPopup parentPopup) {
		// The id suffix is the asset name, or "FREESLOT" or "BUYSLOT" when there is no asset,
		// chosen by freeSlot.
		super(UiAsset.SHOP_ITEM_TILE, WidgetId.INVENTORY_ITEM.setSuffix(asset != null ? asset.name : freeSlot?"FREESLOT":"BUYSLOT"));
		this.setWidth(UiAsset.SHOP_ITEM_TILE.getWidth());
		this.setHeight(UiAsset.SHOP_ITEM_TILE.getHeight());
		this.asset = asset;
		this.parentPopup = parentPopup;
		// initialize must run before initializeLayout because the layout is chosen from the state
		// it sets.
		initialize(freeSlot);
		initializeLayout();
	}
	/**
	 * A non-null asset always gives ASSET, whatever freeSlot says; otherwise freeSlot picks FREE
	 * or BUYSLOT, and BUYSLOT keeps assetCount at its initial 0.
	 */
	public void initialize(boolean freeSlot) {
		if(this.asset != null) {				//Store Asset
			// A null inventory list counts as zero copies.
			assetCount = UserAsset.getInventoryUserAssetList(asset) != null ? UserAsset.getInventoryUserAssetList(asset).size() : 0;
			this.state = InventorySlotState.ASSET;
		} else {
			if(freeSlot) {
				assetCount = 0;					//Empty slot without an asset
				this.state = InventorySlotState.FREE;
			} else {
				this.state = InventorySlotState.BUYSLOT;
			}	
		}
	}

	/**
	 * Needs a non-null asset; inventoryAssetimg is set while building, so a second call adds
	 * nothing.
	 */
	public void initAssetSlot() {
		if(inventoryAssetimg == null) {
			IntlLabel nameLabel = (IntlLabel) this.addLabel(asset.name.toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class)).top().center().padTop(AssetConfig.scale(12)).padRight(AssetConfig.scale(10)).getWidget();
			nameLabel.setText(asset.name, true, false);
			SpriteAsset defaultMarketAsset = Asset.getDefaultMarketAsset();
			this.add(inventoryAssetimg = new TextureAssetImage(asset.getMarketTextureAsset(),defaultMarketAsset,true)).top().center().padTop(AssetConfig.scale(-3)).expandY().padRight(10);
			
			buttons = new Container(WidgetId.INVENTORY_PLACE_BUTTON);
			buttons.setWidth(getWidth()-AssetConfig.scale(20));
			buttons.setListener(this);
			UserAsset freeUserAsset = null;
			List<UserAsset> list = UserAsset.getInventoryUserAssetList(asset);
			if(list != null && list.size() > 0) {
				freeUserAsset = list.get(0);
			}
			// The sell button is live only when the current location supports the asset and it is
			// not a sinker asset, and then only if the first inventory copy is an unfinished
			// building, the asset has a display order other than -1, or it has an axe alternate
			// cost above 0; every other case gets the disabled texture and no touch.
			if(Config.CURRENT_LOCATION.isSupported(asset) && !asset.isSinkerAsset()) {
				if((freeUserAsset != null && freeUserAsset.isUnfinishedBuilding()) 
				|| asset.displayOrder != -1) {
					sellB = buttons.addButton(UiAsset.INVENTORY_SELL_BUTTON, WidgetId.INVENTORY_SELL_BUTTON).padLeft(AssetConfig.scale(8));
					sellB.getWidget().setTouchable(Touchable.enabled);
				} else if(asset.getAlternateCost(DbResource.Resource.AXE) > 0) {
					sellB = buttons.addButton(UiAsset.INVENTORY_SELL_BUTTON,WidgetId.INVENTORY_SELL_BUTTON).padLeft(AssetConfig.scale(8));
					sellB.getWidget().setTouchable(Touchable.enabled);
				} else {
					sellB = buttons.addButton(UiAsset.INVENTORY_SELL_BUTTON_D, UiAsset.INVENTORY_SELL_BUTTON_D,WidgetId.INVENTORY_SELL_BUTTON).padLeft(AssetConfig.scale(8));
					sellB.getWidget().setTouchable(Touchable.disabled);
				}
			} else {
				sellB = buttons.addButton(UiAsset.INVENTORY_SELL_BUTTON_D, UiAsset.INVENTORY_SELL_BUTTON_D,WidgetId.INVENTORY_SELL_BUTTON).padLeft(AssetConfig.scale(8));
				sellB.getWidget().setTouchable(Touchable.disabled);
			}
			
			// Place is enabled exactly when the current location supports the asset, independent
			// of the sell rules.
			if(Config.CURRENT_LOCATION.isSupported(asset)) {
				placeB = buttons.addButton(UiAsset.INVENTORY_PLACE_BUTTON,WidgetId.INVENTORY_PLACE_BUTTON).expand();
				placeB.getWidget().setTouchable(Touchable.enabled);
			} else {
				placeB = buttons.addButton(UiAsset.INVENTORY_PLACE_BUTTON_D,UiAsset.INVENTORY_PLACE_BUTTON_D,WidgetId.INVENTORY_PLACE_BUTTON).expand();
				placeB.getWidget().setTouchable(Touchable.disabled);
			}
			
			Table boxContents = new Container();
			// Sets a flag on the shared skin before the stats style is read; it is not reset here,
			// so it stays set for later users of the skin.
			KiwiGame.getSkin().useOrigFont = true;
			Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_ITEM_STATS.getName(),Label.LabelStyle.class);
			
			//Adding resource icon and its amount
			if(asset.displayOrder != -1) {
				boxContents.add(asset.getMainResourceIconImage()).padTop(AssetConfig.scale(5));
				Label costLabel = new Label(this.asset.getRewardsTextForShop(), labelStyle);
				boxContents.add(costLabel).center().expand();
			}
			// The count is recomputed here, so the layout reflects the list at build time; for
			// example 3 copies give the text "+3".
			assetCount = UserAsset.getInventoryUserAssetList(asset) != null ? UserAsset.getInventoryUserAssetList(asset).size() : 0;
			String countString = "+"+assetCount;
			Label countLabel = new Label(countString,labelStyle);
			boxContents.add(countLabel);
			this.add(boxContents).prefWidth(AssetConfig.scale(130)).prefHeight(AssetConfig.scale(35)).padBottom(AssetConfig.scale(2)).padRight(AssetConfig.scale(3)).padTop(AssetConfig.scale(-5));
			this.add(buttons).padTop(AssetConfig.scale(-3)).padBottom(AssetConfig.scale(20)).padLeft(AssetConfig.scale(5));
		}
	}

	/**
	 * Built from loose actors placed with addActor and explicit Y offsets instead of table cells;
	 * lockedSlotImg guards against building twice.
	 */
	public void initLockedSlot() {
		if(lockedSlotImg == null) {
			lockedSlotImg = new TextureAssetImage(UiAsset.SHOP_ITEM_TILE_LOCKED);
			lockedSlotImg.setY(AssetConfig.scale(8));
			addActor(lockedSlotImg);

			Container c2 = new VerticalContainer();
			c2.setWidth(this.getWidth());
			c2.setHeight(getHeight()/2-AssetConfig.scale(10));
			c2.addLabel(UiText.BUY_ANOTHER_SLOT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE),true).top().padTop(AssetConfig.scale(10));
			KiwiGame.getSkin().useOrigFont = true;
			// The price text comes from the static slot cost on InventoryCombinedPopup, and this
			// item is the listener, so a tap arrives in click as INVENTORY_ITEM_BUYSLOT_BUTTON.
			VerticalButtonView buttonView = new VerticalButtonView(UiAsset.BUTTON_MID,UiAsset.GOLD_BUTTON, InventoryCombinedPopup.inevntorySlotCost+"", this, KiwiGame.getSkin(), WidgetId.INVENTORY_ITEM_BUYSLOT_BUTTON, true);
			buttonView.setTouchable(Touchable.enabled);
			TransformableContainer c3 = new TransformableContainer(buttonView);
			c2.add(c3).top().expand();
			c2.setY(AssetConfig.scale(-40));
			addActor(c2);
		}
	}

	public void initFreeSlot() {
		if(freeSlotImg == null) {
			freeSlotImg = new TextureAssetImage(UiAsset.INVENTORY_EMPTY_SLOT);
			Label emptySlot = new Label(UiText.EMPTY_SLOT.getText(),(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN)));
			Container tempContainer = new VerticalContainer();
			tempContainer.setWidth(getWidth());
			// Container height is the slot image plus label plus 50 scaled units of padding.
			tempContainer.setHeight(freeSlotImg.getHeight()+emptySlot.getHeight()+AssetConfig.scale(50));
			tempContainer.add(freeSlotImg).top();
			tempContainer.add(emptySlot).top().padTop(AssetConfig.scale(10));
			tempContainer.setY(AssetConfig.scale(50));
			addActor(tempContainer);
		}
	}
	
	/**
	 * Builds exactly one layout for the state; the other init methods stay unused for this tile.
	 */
	public void initializeLayout() {
		switch(state) {
		case ASSET:
			initAssetSlot();
			return;
		case FREE:
			initFreeSlot();
			return;
		case BUYSLOT:
			initLockedSlot();
			return;
		}
	}
	@Override
	public void click(IWidgetId widgetId) {
		// Only the three ids below are handled; any other id falls through with no effect.
		switch((WidgetId)widgetId) {
		case INVENTORY_ITEM_BUYSLOT_BUTTON:
			InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", parentPopup);
			break;
		case INVENTORY_PLACE_BUTTON:
			// The popup is stashed and inventory mode started before placement begins, so the map
			// is visible while the item is placed.
			parentPopup.stash(false);
			KiwiGame.gameStage.startInventoryMode();
			UserAsset freeUserAsset = null;
			// The first entry of the asset's inventory list is the copy that gets placed.
			List<UserAsset> list = UserAsset.getInventoryUserAssetList(asset);
			if(list != null && list.size() > 0) {
				freeUserAsset = list.get(0);
			}
			freeUserAsset.placeInventoryItem();
			break;
		case INVENTORY_SELL_BUTTON:
			UserAsset freeUserAsset2 = null;
			List<UserAsset> list1 = UserAsset.getInventoryUserAssetList(asset);
			if(list1 != null && list1.size() > 0) {
				freeUserAsset2 = list1.get(0);
			}
			// The sell popup receives the first inventory copy, or null when the list is empty or
			// missing, plus this tile.
			PopupGroup.getInstance().addPopUp(new SellItemPopup(freeUserAsset2,KiwiGame.getSkin(),this));
			break;
		}
	}

	public Asset getAssociatedAsset() {
		return asset;
	}
	/**
	 * LazyLoader focus hooks do nothing for this tile.
	 */
	@Override
	public void focus() {

	}
	@Override
	public void unfocus() {

	}
	private int assetCount = 0;
	private TextureAssetImage inventoryAssetimg = null;
	private InventorySlotState state = InventorySlotState.BUYSLOT;
	private Asset asset = null;
	private TextureAssetImage freeSlotImg = null;
	private TextureAssetImage lockedSlotImg = null;
	/**
	 * Used by click to stash the inventory and passed to the purchase popup so it can refresh the
	 * view.
	 */
	public InventoryCombinedPopup parentPopup = null;
	public static List<String> categoryOrder = Arrays.asList("houses", "townbldgs", "trees", "crops", "decorations", "tournament_treasures");
	public enum InventorySlotState {
		ASSET, FREE, BUYSLOT
	}

	/**
	 * These cells are only created in initAssetSlot and stay null for free and locked slots.
	 */
	Container buttons = null;
	Cell<TransformableButton> sellB = null;
	Cell<TransformableButton> placeB = null;
}
