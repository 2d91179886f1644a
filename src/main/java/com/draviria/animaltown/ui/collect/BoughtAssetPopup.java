/*
 * Shows a popup for a single bought asset, with text and image taken from the popup definition
 * stored under this popup's id. The popup offers two buttons: one places the asset in the game and
 * one moves it to inventory. Clicks come back to click, which sets the payload sent on close and
 * then stashes the popup or starts placement. getExtraParams reports the asset id.
 */
package com.draviria.animaltown.ui.collect;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.AssetListPopup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryBuyPopup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BoughtAssetPopup extends AssetListPopup {
	
	public BoughtAssetPopup(Asset asset) {
		super(WidgetId.BOUGHT_ASSET_POPUP);
		// The inherited list holds only the bought asset, so the loops in click run once.
		assets = new ArrayList<Asset>();
		assets.add(asset);

		initializeBackground();
		// The title, description and announcer image come from the PopupDefinition keyed by this
		// widget id's name.
		PopupDefinition popupDefinition = AssetHelper.getInstance(PopupDefinition.class, WidgetId.BOUGHT_ASSET_POPUP.name());
		initializeLayout(popupDefinition.title, popupDefinition.description, popupDefinition.announcerImage);

		Container shareContainer = addShareButton(this);
		shareContainer.padBottom(AssetConfig.scale(20));
	}

	@Override
	public Map<String, String> getExtraParams(boolean ctaClicked) {
		// Both entries carry the first asset's id.
		Map<String, String> map = new HashMap<String, String>();
		map.put("popup_source", assets.get(0).id);
		map.put("sub_category", assets.get(0).id);
		return map;
	}

	/**
	 * Adds a container with two icon buttons, MOVE_OUT and MOVE_IN, to the given parent. The
	 * parent is set as listener, so the parent's click receives their ids.
	 */
	public static Container addShareButton(final Container parentContainer) {
		Container shareContainer = new Container(WidgetId.SOCIAL_SHARE_BUTTON_CONTAINER);
		// After the button is added, its first cell gets a scaled bottom padding of 5.
		shareContainer.addIconButton(null, UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.MOVE_OUT, "To Game Arena",
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN),
	    		UiAsset.BUTTON_UP, 0.8f, 0.8f, false).getWidget().getButton().getCells().get(0).padBottom(AssetConfig.scale(5));
		shareContainer.addIconButton(null, UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.MOVE_IN, "To Inventory",
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN),
	    		UiAsset.BUTTON_DOWN, 0.8f, 0.8f, false).getWidget().getButton().getCells().get(0).padBottom(AssetConfig.scale(5));
		shareContainer.setListener(parentContainer);
		parentContainer.add(shareContainer);
		return shareContainer;
	}	
	
	@Override
	public void click(IWidgetId widgetId) {
		switch((WidgetId)widgetId) {
		case MOVE_IN: {
			for(Asset asset : assets) {
				// Free slots are the user's inventory collectable count minus the slots currently
				// occupied.
				long freeInventorySlots = User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount;
				// When no slot is free and the asset has no inventory list, a gold purchase for a
				// slot is offered and the popup stays open.
				if(freeInventorySlots <= 0 && UserAsset.getInventoryUserAssetList(asset) == null) {
					InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", null);
				} else {
					asset.addToInventory();
					setEventPayloadOnClose("inventory");
					stash(true);
				}
			}
			break;
		}
		case MOVE_OUT: {
			// The payload is set before placement starts. This branch does not stash the popup.
			setEventPayloadOnClose("place");
			for(Asset asset : assets) {
				asset.startPlacement(WidgetId.BOUGHT_ASSET_POPUP.name());
			}
			break;
		}
		case CLOSE_BUTTON: {
			// Closing records "close" as the payload and stashes the popup.
			setEventPayloadOnClose("close");
			stash(true);
			break;
		}
		default: break;
		}
	}
	
	

}
