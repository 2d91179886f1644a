/*
 * Last-chance form of the general sale popup: it reuses GeneralSalePopUp's definition and replaces
 * the title with the translated last-chance text.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class LastChanceSalePopUp extends BaseSalePopUp {
	public LastChanceSalePopUp(PopupDefinition popupDefinition) {
		super(WidgetId.SALE_POPUP, popupDefinition);
		this.setTitle(IntlTranslation.getTranslation(UiText.LAST_CHANCE.getText()));
	}
	
	/**
	 * Does nothing when no general sale definition exists. Passing true queues the popup through
	 * the scheduler; false adds it at once.
	 */
	public static void addLastChanceSalePopUp(boolean scheduler) {
		PopupDefinition popupDefinition =GeneralSalePopUp.getPopupDefinition();
		if(popupDefinition != null){
			if(scheduler)
				PopupGroup.getInstance().schedulePopup(new LastChanceSalePopUp(popupDefinition));
			else {
				LastChanceSalePopUp saleNotifPopUp = new LastChanceSalePopUp(popupDefinition);
				PopupGroup.getInstance().addPopUp(saleNotifPopUp);
			}
		}
	}
	
}
