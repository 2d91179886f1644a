/*
 * Builds the general sale pop-up and chooses its definition. A definition specific to the first
 * sale asset's category, keyed "sale_<categoryId>", is preferred, and the plain "sale" one is the
 * fallback. Nothing is shown when neither definition exists.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;

public class GeneralSalePopUp extends BaseSalePopUp {
	
	public static String SALE_POPUP_ID = "sale";

	public GeneralSalePopUp(PopupDefinition def) {
		super(WidgetId.SALE_POPUP, def);
	}

	public static void addGeneralSalePopUp(boolean delay){
		PopupDefinition saleDef = getPopupDefinition();
		if (saleDef != null){
			// With delay set, the pop-up is handed to PopupGroup's scheduler rather than added at
			// once.
			if (delay){
				PopupGroup.getInstance().schedulePopup(new GeneralSalePopUp(saleDef));
				return;
			}
			GeneralSalePopUp salePopUp = new GeneralSalePopUp(saleDef);
			PopupGroup.getInstance().addPopUp(salePopUp);
		}
	}

	public static PopupDefinition getPopupDefinition(){
		List<Asset> assets = getAllValidSaleAssets();
		PopupDefinition popupDef = null;
		if (assets != null && assets.size()>0){
			AssetCategory assetCategory = assets.get(0).getAssetCategory();
			popupDef = AssetHelper.getInstance(PopupDefinition.class,  SALE_POPUP_ID+"_"+assetCategory.id);
		}

		if (popupDef == null)popupDef = AssetHelper.getInstance(PopupDefinition.class, SALE_POPUP_ID);

		// The placeholders are replaced on the returned definition's own fields. YY becomes the
		// category name in the title and description, and XX becomes the first asset's sale
		// discount in the description only.
		if (popupDef != null && assets != null && assets.size()>0){
			popupDef.title =popupDef.title.replaceAll("YY", assets.get(0).getAssetCategory().name+""); 
			popupDef.description =popupDef.description.replaceAll("YY", assets.get(0).getAssetCategory().name+""); 
			popupDef.description =popupDef.description.replaceAll("XX", assets.get(0).saleDiscount+""); 
		}

		return popupDef;
	}
	
	
}
