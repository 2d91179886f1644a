/*
 * Builds one shop sub-category button as a container whose id, inner button id, image and label
 * all come from the given sub-category. The constructor wires the click listener first and then
 * builds the content. The inner button's cell is kept so callers can reach the button through
 * getButtonCell.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetSubCategory;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;

public class ShopSubCategory extends Container {
	public static String CATEGORY_BOX_STYLE = "shop_category_menu";

	private Cell<TransformableButton> buttonCell;

	private AssetSubCategory assetSubCategory;

	public ShopSubCategory(CustomSkin skin, AssetSubCategory subCategory, IClickListener listener) {
		// The container id is the shared sub-category widget id with the sub-category id as
		// suffix, so each sub-category gets its own id.
		super(WidgetId.MARKET_SUB_CATEGORY_BUTTON.setSuffix(subCategory.id));
		setListener(listener);
		assetSubCategory = subCategory;
		intializeContent(subCategory, skin, listener);
	}

	private void intializeContent(AssetSubCategory subCategory, CustomSkin skin, IClickListener listener) {
		// The text button style is looked up in the skin under CATEGORY_BOX_STYLE and passed
		// through UiUtility.cloneTextButtonStyle before it is handed to the new button.
		TextButton.TextButtonStyle boxStyle = UiUtility.cloneTextButtonStyle(skin.getStyle(CATEGORY_BOX_STYLE, TextButton.TextButtonStyle.class));
		// The inner button shows the sub-category's market asset image and its name. The two lines
		// after it cast the first cell's widget to CustomDisablingTextButton, invalidate its
		// layout and align that button's first cell to the bottom; both casts assume the first
		// cell holds that type.
		buttonCell = addTextButton(new UiAsset(subCategory.getMarketCategoryAsset()), WidgetId.MARKET_SUB_CATEGORY_BUTTON_INNER.setSuffix(subCategory.id), subCategory.name, boxStyle);
		((CustomDisablingTextButton) buttonCell.getWidget().getCells().get(0).getWidget()).invalidate();
		((CustomDisablingTextButton) buttonCell.getWidget().getCells().get(0).getWidget()).getCells().get(0).bottom();
	}

	public Cell<TransformableButton> getButtonCell(){
		return buttonCell;
	}
}
