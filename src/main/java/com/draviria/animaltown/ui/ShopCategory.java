/*
 * Shows one shop category tab: a container holding a single text button labelled with the category
 * name. The button's enabled state is recomputed lazily inside draw. styleChecked starts true, so
 * no check runs until resetStyleChecked is called; the next draw while drawable then evaluates the
 * button once and sets the flag again. The evaluation only changes the button when the category is
 * not supported by the current location. For the featured category, the tab is active if any of
 * its assets is an active featured asset supported here, or if a valid BOGO sale is on and not
 * excluded by GameParameter; every other category is active if any of its assets is flagged to
 * show in the shop.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.BogoPopup;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.TransformableButton;

import java.util.List;

/**
 * @description: Button Container for category button
 */
public class ShopCategory extends Container {
	public static String CATEGORY_BOX_STYLE = "shop_category_menu";
	 private Cell<TransformableButton> buttonCell;
	 private AssetCategory assetCategory;
	/**
	 * Starts true, so draw skips the check until resetStyleChecked is called.
	 */
	private boolean styleChecked = true;
	 
	 public ShopCategory(Skin skin, AssetCategory assetCategory, IClickListener listener) {
		 // The container id ends in "container" so that it differs from the button id built from
		 // the same category id.
		 super(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(assetCategory.id + "container"));
		 this.assetCategory = assetCategory;
         intializeContent(skin, listener);
         setListener(listener);
	 }
	 
	 private void intializeContent(Skin skin, IClickListener listener) {
			WidgetId categoryButtonId = WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(assetCategory.id);
			// The skin style is cloned because draw later replaces its up drawable; the clone
			// keeps that change on this button only.
			TextButton.TextButtonStyle categoryStyle = UiUtility.cloneTextButtonStyle(skin.get(CATEGORY_BOX_STYLE, TextButton.TextButtonStyle.class));
			buttonCell = this.addTextButton(new UiAsset(this.assetCategory.getMarketCategoryAsset()), categoryButtonId, this.assetCategory.name, categoryStyle, true);
			((Label)(((TextButton)buttonCell.getWidget().getButton()).getLabelCell().getWidget())).setWidth(AssetConfig.scale(30));
			((Label)(((TextButton)buttonCell.getWidget().getButton()).getLabelCell().getWidget())).setWrap(true);
			// A name longer than 15 characters gets 10 scaled units of bottom padding; shorter
			// names get -10. For example, a 16-character name gets 10 and a 15-character name gets
			// -10.
			if(assetCategory.name.length() > 15)
				((TextButton)buttonCell.getWidget().getButton()).getLabelCell().padBottom(AssetConfig.scale(10));
			else
				((TextButton)buttonCell.getWidget().getButton()).getLabelCell().padBottom(AssetConfig.scale(-10));
	 }
	 
	 public Cell<TransformableButton> getButtonCell() {
		 return buttonCell;
	 }
	 
	 @Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		 super.draw(batch, parentAlpha);
		// Runs at most once per resetStyleChecked, and only while the container is drawable.
		if(this.isDrawable() && !styleChecked) {
			if(!AssetHelper.isSupporedByLocation(this.assetCategory, Config.CURRENT_LOCATION)) {
				boolean activeCategory = false;
				// The featured category is recognised by comparing its id with the lowercased name
				// of the FEATUREDS enum constant.
				if(assetCategory.id.equals(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()))) {
					activeCategory = checkFeaturedCategoryOnSale(assetCategory);
					if((!GameParameter.notbogofeatured && SaleSystem.isBogoSaleOn()) && BogoPopup.isBogoSaleValid()){
						activeCategory = true;
					}
					if(activeCategory){
						Button button = buttonCell.getWidget().getButton();
						Button.ButtonStyle savedStyle = button.getStyle(); 
						// savedStyle is the same object as the button's style, so up is
						// overwritten by checked; nothing in draw restores it later.
						button.getStyle().up = savedStyle.checked; //for featured category with sales  
						button.setTouchable(Touchable.enabled);
					}
				} else {
					activeCategory = checkCategoryActive(assetCategory);
				}
				// An inactive tab is both disabled and made untouchable, so it ignores taps.
				if(!activeCategory ) {
					Button button = buttonCell.getWidget().getButton();
					button.setDisabled(true);
					button.setTouchable(Touchable.disabled);
				} else {
					Button button = buttonCell.getWidget().getButton();
					button.setDisabled(false); 
					button.setTouchable(Touchable.enabled);
				}
				
				
			} 
			// The flag is set even when the location supports the category, so the check runs
			// again only after the next reset.
			styleChecked = true;
		}
	}
	 
	 /**
	  * Scans the list that Shop.categoryAssetsMap holds for this container's own category and
	  * stops at the first active featured asset supported by the current location. The list must
	  * exist for that id.
	  */
	 public boolean checkFeaturedCategoryOnSale(AssetCategory category) {
		List<Asset> assetsList = Shop.categoryAssetsMap.get(assetCategory.id);
		boolean hasFeaturedAssetOnSale = false;
		for (Asset asset : assetsList) {
			if (asset.isActiveFeaturedAsset() && Config.CURRENT_LOCATION.isSupported(asset)) {
				hasFeaturedAssetOnSale = true;
				break;
			}
		}
		return hasFeaturedAssetOnSale;
	}
	 
	 

	 /**
	  * Scans every asset in the category's list without stopping early. It returns true if any
	  * asset has showInShopFlag set and false for an empty list.
	  */
	 public static boolean checkCategoryActive(AssetCategory category) {
		boolean hasAssetShownInShop = false;
		List<Asset> assetsList = Shop.categoryAssetsMap.get(category.id);
		for (Asset asset : assetsList) {
			if (asset.showInShopFlag)
				hasAssetShownInShop = true;
		}
		return hasAssetShownInShop;
	}

	/**
	 * Call this to make the next drawable frame recompute the button's enabled state.
	 */
	public void resetStyleChecked() {
		styleChecked = false;
	}

}
