/*
 * Last-chance variant of the bundle sale popup for one plan. Its plan constructors pick a
 * plan-specific popup definition when one exists, else the generic one. They also write true into
 * user preferences under the plan's last-chance key, marking that this popup was created for the
 * plan.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

public class LastChanceBundleSalePopup extends BundleSalePopup {
	
	public LastChanceBundleSalePopup(Plan productPlan, Long startTime, Long endTime){
		// For plan P, the id LAST_CHANCE_BUNDLE_SALE_POPUP_ID + "_P" is queried and reused if a
		// definition is found; otherwise the generic id is queried.
		this(WidgetId.LAST_CHANCE_BUNDLE_SALE_POPUP, 
		PopupDefinition.queryByName(
				(PopupDefinition.queryByName(LAST_CHANCE_BUNDLE_SALE_POPUP_ID + "_" + productPlan.name)) == null ? LAST_CHANCE_BUNDLE_SALE_POPUP_ID :LAST_CHANCE_BUNDLE_SALE_POPUP_ID + "_" + productPlan.name),
		productPlan, startTime.longValue(), endTime.longValue());
		(User.getUserPreferences()).put(getLastChancePreferenceString(productPlan), true);
	}
	
	public LastChanceBundleSalePopup(Plan productPlan, long startTime, long endTime) {
		this(WidgetId.LAST_CHANCE_BUNDLE_SALE_POPUP,
				PopupDefinition.queryByName(
						 (PopupDefinition.queryByName(LAST_CHANCE_BUNDLE_SALE_POPUP_ID + "_" + productPlan.name)) == null?LAST_CHANCE_BUNDLE_SALE_POPUP_ID :LAST_CHANCE_BUNDLE_SALE_POPUP_ID + "_" + productPlan.name),
						 productPlan, startTime, endTime);
		(User.getUserPreferences()).put(getLastChancePreferenceString(productPlan), true);
	}
	
	public LastChanceBundleSalePopup(WidgetId widgetId, PopupDefinition popupDefinition, Plan productPlan ,long startTime, long endTime) {
		super(widgetId, popupDefinition,productPlan, startTime,endTime);	
	}
	/**
	 * Left empty, so reaching the end time triggers no action in this popup.
	 */
	@Override
	public void endTimer() {
		
	}
}
