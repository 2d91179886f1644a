/*
 * A gold purchase popup, built on ReFillPopup, that sells extra inventory slots. The constructor
 * sets the subtitle, fills the three option labels from the first three refill plans and registers
 * itself as Tapjoy listener. checkAndPurchase charges the plan's gold, raises the
 * "inventorycollectable" count by the plan quantity, sends that to the server, updates local user
 * state and refreshes the inventory view and resource bar; without enough of the resource it opens
 * a JamPopup instead.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.HashMap;
import java.util.Map;

public class InventoryBuyPopup extends ReFillPopup implements IClickListener{
	public InventoryBuyPopup(DbResource.Resource r, JamPopup.JamPopupSource source, UiText popup, String fgdPopupId, InventoryCombinedPopup inventoryView) {
		super(r, source, null, popup, fgdPopupId, WidgetId.INVENTORY_BUY_POPUP);
		// The subtitle is set after super so it overrides whatever the base popup put there.
		subTitle.setText(UiText.WOULD_YOU_LIKE_SOME_MORE.getText());
		this.inventoryView = inventoryView;
		resetPurchaseText();
		setTapjoyListeners(this);
	}
	
	/**
	 * Assumes at least three refill plans, each with a first plan item; label N shows the quantity
	 * of plan N, e.g. quantity 5 gives "<Buy> 5 <Slots>".
	 */
	public void resetPurchaseText() {
		String planId = refillPlans.get(0).getPlanItems().get(0).itemId;
		int quantity = refillPlans.get(0).getPlanItems().get(0).getQuantity();
		Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE);
		String text =  IntlTranslation.getTranslation(UiText.BUY.getText()) +" "+ quantity +" "+ IntlTranslation.getTranslation(UiText.INVENTORY_SLOTS.getText()); 
		// For the Japanese locale the order becomes slots text, quantity, buy text with no spaces,
		// using getText without the translation lookup.
		if(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode()))
			text = UiText.INVENTORY_SLOTS.getText()+""+ quantity+""+UiText.INVENTORY_BUY.getText();
		// Styles are applied before the texts are set on all three labels.
		buyOptionLabel1.setStyle(labelStyle);
		buyOptionLabel2.setStyle(labelStyle);
		buyOptionLabel3.setStyle(labelStyle);
		
		buyOptionLabel1.setText(text);
		quantity = refillPlans.get(1).getPlanItems().get(0).getQuantity();
		text =  IntlTranslation.getTranslation(UiText.BUY.getText()) +" "+ quantity +" "+ IntlTranslation.getTranslation(UiText.INVENTORY_SLOTS.getText()); 
		if(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode()))
			text = UiText.INVENTORY_SLOTS.getText()+""+ quantity+""+UiText.INVENTORY_BUY.getText();
		buyOptionLabel2.setText(text);
		
		quantity = refillPlans.get(2).getPlanItems().get(0).getQuantity();
		text =  IntlTranslation.getTranslation(UiText.BUY.getText()) +" "+ quantity +" "+ IntlTranslation.getTranslation(UiText.INVENTORY_SLOTS.getText()); 
		if(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode()))
			text = UiText.INVENTORY_SLOTS.getText()+""+ quantity+""+UiText.INVENTORY_BUY.getText();
		buyOptionLabel3.setText(text);
	}

	@Override
	public void checkAndPurchase(Plan plan) {
		DbResource.Resource activeResource;
		// A null plan does nothing.
		if(plan!= null) {
			activeResource = getActiveResource();
			Map<DbResource.Resource, Integer> diffMap = User.getNewResourceDifferenceMap();
			int costGold = plan.getCostGold(); 
			int buyCount = plan.getPlanItems().get(0).getQuantity(); 

			int oldCost = User.getResourceCount(activeResource);

			// Example: 100 gold and a cost of 30 puts -30 into the difference map; buying 5 slots
			// with 10 already owned sends and stores 15.
			if (oldCost >= costGold) {
				diffMap.put(activeResource, 0-costGold);
				User.getCollectables();
				int oldCollectableCount = User.getCollectableCount("inventorycollectable");
				int newCollectableCount = buyCount+oldCollectableCount;
				
				HashMap<String, String> extraParams = new HashMap<String, String>();
				// The server action is issued before the local collectable and resource counts are
				// changed.
				ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", buyCount, newCollectableCount, diffMap, true, extraParams);
				User.getCollectables().put("inventorycollectable", newCollectableCount);
				User.updateResourceCount(diffMap);
				// The view may be null, in which case only resources and the popup close are
				// updated.
				if(this.inventoryView!=null)
					this.inventoryView.refreshInventoryView();
				Shop.updateResources(InventoryCombinedPopup.resourceBar);
				this.stash(false);
			} else {
				// With too little of the resource nothing is charged and the JamPopup shows the
				// missing cost.
				JamPopup.show(null, activeResource, costGold, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, "", "");
			}
		}
	}
	@Override
	public void click(IWidgetId widgetId) {
        // Closing also refreshes the inventory's resource bar after the base class handles the
        // close; every other id goes to the base class unchanged.
        switch((WidgetId)widgetId) {
        case CLOSE_BUTTON:
        	super.click(widgetId);
    		InventoryCombinedPopup.updateResourcesBar();
        	break;
        default:
        	super.click(widgetId);
        	break;
        }
	}
	private InventoryCombinedPopup inventoryView = null;
	
	/**
	 * Always queues a new popup and returns true.
	 */
	public static boolean show(DbResource.Resource r, JamPopup.JamPopupSource source, UiText popup, String fgdPopupId, InventoryCombinedPopup inventoryPopup){
		PopupGroup.getInstance().addPopUp(new InventoryBuyPopup(r ,source, popup, fgdPopupId, inventoryPopup));
		return true;
	}
}
