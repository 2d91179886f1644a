/*
 * Builds a medium popup shown when helpers cannot take work, and handles its two buttons. The
 * constructor reads the helper list once to choose between busy and no-helper wording for both the
 * title and the body. It then lays out a background, the text and an announcer image, and adds a
 * go-to-shop button that it disables when the player already owns an asset in the bound-helpers
 * category. click either closes the popup, pans to the first owned helper and requests an ad, or
 * opens the market on the bound-helpers category. canDisplay keeps the popup from showing while a
 * forced guided task is active.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.List;

public class EveryonebusyPopup extends PopUp implements IClickListener {

	public EveryonebusyPopup() {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.EVERYONE_BUSY_POPUP);

		// Keeps the shop button's cell so its widget can still be disabled after ownership is
		// checked further down.
		Cell<TransformableButton> cell;
		String titleText = UiText.EVERYONE_BUSY_TITLE.getText();
		List<com.draviria.animaltown.actors.HelperActor> helpers = Helper.getAllHelpers();
		// A null or empty helper list switches the title to the unbound-helper text; otherwise the
		// busy title is kept.
		titleText = (helpers == null || helpers.size() == 0) ? UiText.UNBOUND_HELPER_TITLE.getText() : titleText;
		// English uses the dedicated title style and every other locale uses the bold 28 brown
		// style; the title sits 52 scaled units below the popup top.
		initTitleAndCloseButton(titleText, (int) (getHeight() - AssetConfig.scale(52)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode())) ? LabelStyleName.EVERYONE_BUSY_POPUP_TITLE : LabelStyleName.BOLD_28_CUSTOM_BROWN, false);
		TextureAssetImage background = new TextureAssetImage(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		background.setX(AssetConfig.scale(50));
		background.setY(AssetConfig.scale(81));
		this.addActor(background);
		
		String text = UiText.EVERYONE_BUSY_TEXT.getText();
		
		// Uses the same null-or-empty test as the title, so the title and body always describe the
		// same case.
		text = (helpers == null || helpers.size() == 0) ? UiText.UNBOUND_HELPER.getText() : text;
		Label label = new IntlLabel(text, KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
		label.setAlignment(Align.center, Align.center);
		// Wraps the text at two thirds of the brown panel width, so a 600-wide panel gives a
		// 400-wide label.
		label.setWidth(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM.getWidth() * 2 / 3);
		label.setWrap(true);
		label.setX(AssetConfig.scale(200));
		label.setY(AssetConfig.scale(150));
		this.addActor(label);


		TextureAssetImage announcer = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
		announcer.setX(AssetConfig.scale(17));
		announcer.setY(AssetConfig.scale(82));
		this.addActor(announcer);

		cell = addTextButton(UiAsset.BUTTON_LARGE, WidgetId.GO_TO_SHOP_BUTTON, UiText.EVERYONE_BUSY_GO_TO_MARKET.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON), true).expand().bottom().padBottom(AssetConfig.scale(25));

		// The category is looked up by the lower-cased enum name; if it is not found, userAssets
		// stays null and the button stays enabled.
		AssetCategory helperCat = AssetHelper.getAssetCategory(Config.AssetCategoryName.BOUNDHELPERS.name().toLowerCase());
		List<UserAsset> userAssets = null;
		if(helperCat != null){
		userAssets = UserAsset.getUserAssetForCategory(helperCat);
		}

		// A helper is already owned, so the shop button is disabled
		if(userAssets != null && userAssets.size() > 0){
			TransformableButton button = cell.getWidget();
			button.getButton().setDisabled(true);
		}

	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {

		// Stashes first. If the bound-helpers category exists and its first owned asset has an
		// actor, pans the game stage to that actor with a 1.5 argument. The ad request for the
		// helpers-occupied placement is made whether or not a pan happened.
		case CLOSE_BUTTON:
			this.stash(true);
			AssetCategory helperCat = AssetHelper.getAssetCategory(Config.AssetCategoryName.BOUNDHELPERS.name().toLowerCase());
			List<UserAsset> userAssets = null;
			if(helperCat != null){
				userAssets = UserAsset.getUserAssetForCategory(helperCat);
			}
			if(userAssets != null && userAssets.size() > 0 && userAssets.get(0).associatedActor != null)
				KiwiGame.gameStage.panToActor(userAssets.get(0).associatedActor, 1.5f);

			KiwiGame.deviceApp.fetchAd(AdPlacement.HELPERS_OCCUPIED);
			break;

		case GO_TO_SHOP_BUTTON:
			Shop market = KiwiGame.uiStage.market;
			PopupGroup.getInstance().addPopUp(market);
			// MARKET_CATEGORY_BUTTON is an enum constant, so setting its suffix changes it for
			// every other user of that constant; openShopView receives the suffixed id.
			WidgetId marketCategoryAssetButtonWidgetId = WidgetId.MARKET_CATEGORY_BUTTON;
			marketCategoryAssetButtonWidgetId.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()));
			market.openShopView(marketCategoryAssetButtonWidgetId);
			this.stash(false);
			
			break;
		}

	}
	
	/**
	 * Registers no required textures.
	 */
	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public boolean canDisplay() {
		// Returns false only while the guided task group has a forced task.
		if (!KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
			return true;
		}
		return false;
	}

}
