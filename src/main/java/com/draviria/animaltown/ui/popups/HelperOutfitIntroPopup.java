/*
 * Builds a full-screen intro popup whose title, texts and layout come from a PopupDefinition
 * looked up by the popup's lowercased name. The constructor builds the frame first and then the
 * content panel. It stores the current epoch time in user prefs and increments a stored show
 * counter. The shop button opens the market on its specials category, stashes this popup and adds
 * the market as a popup. checkAndShowHelperOutfitIntro checks the location and the wardrobe
 * asset's definition.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

public class HelperOutfitIntroPopup extends PopUp {
	private PopupDefinition myDef;
	private VerticalContainer itemContainer;

	public HelperOutfitIntroPopup(WidgetId widgetId) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
		// Must run before initItemContainer, which reads myDef and itemContainer, both set by
		// initializeBackground.
		initializeBackground();
		initItemContainer();
		// Records when the popup was shown and increments the shown count. The static
		// popupShownCount field is loaded from the stored count, then incremented and written back.
		IUserPrefs.HELPER_OUTFIT_INTRO_POPUP_SHOWN_TIME.setPrefsValue("", "" + Utility.getCurrentEpochTime());
		// The static count is reloaded from prefs on each construction, with "0" when nothing is
		// stored. A stored "3" becomes 4 and is written back. A non-numeric stored value makes
		// parseInt throw NumberFormatException.
		popupShownCount = Integer.parseInt(IUserPrefs.HELPER_OUTFIT_INTRO_POPUP_SHOWN_COUNT.getPrefsValue("", "0"));
		IUserPrefs.HELPER_OUTFIT_INTRO_POPUP_SHOWN_COUNT.setPrefsValue("", "" + (++popupShownCount));
	}

	private void initializeBackground() {
		myDef = getPopupDefinition();
		initTitleAndCloseButton(myDef.title, (int) AssetConfig.scale(410), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_36_CUSTOM_BROWN,
				false);
		itemContainer = new VerticalContainer(UiAsset.SHOP_SCROLL_WINDOW);
		itemContainer.setX((getWidth() - itemContainer.getWidth()) / 2);
		// Centres the panel in the popup and raises it 10 scaled units.
		itemContainer.setY((getHeight() - itemContainer.getHeight()) / 2 + AssetConfig.scale(10));
		addActor(itemContainer);
		addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.GO_TO_SHOP_BUTTON, UiText.GO_TO_MARKET.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true)
				.bottom().expandY().padBottom(AssetConfig.scale(23));
	}

	private void initItemContainer() {
		String helperSampleOutfitsTitle = IntlTranslation.getTranslation(myDef.description);
		// The translated description must contain at least one separator, because text[1] is read
		// further down for the bottom label.
		String[] text = helperSampleOutfitsTitle.split(Config.C_SEPERATOR);
		Label helperSampleOutfitsDes = new IntlLabel(text[0], KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE), true);
		helperSampleOutfitsDes.setAlignment(Align.bottom, Align.center);
		helperSampleOutfitsDes.setWrap(true);
		// The first text goes at the top-left of the panel, wrapping within 750 scaled units.
		itemContainer.add(helperSampleOutfitsDes).top().padTop(AssetConfig.scale(7)).left().padLeft(AssetConfig.scale(14)).prefWidth(AssetConfig.scale(750)).padRight(AssetConfig.scale(-10));
		
		String imageName = myDef.announcerImage.split(Config.C_SEPERATOR)[0];
		// The images are free actors placed by coordinates, not table cells, so they overlap the
		// two labels rather than shifting them.
		TextureAssetImage limitedOffer = new TextureAssetImage(UiAsset.LIMITED_EDITION);
		limitedOffer.setX(AssetConfig.scale(2));
		limitedOffer.setY(AssetConfig.scale(-20));
		itemContainer.addActor(limitedOffer);
		TextureAssetImage voucherStack = new TextureAssetImage(UiAsset.VOUCHER_STACK);
		voucherStack.setScaleX(0.85f);
		voucherStack.setScaleY(0.85f);
		voucherStack.setX(AssetConfig.scale(320));
		voucherStack.setY(AssetConfig.scale(100));
		itemContainer.addActor(voucherStack);
		TextureAssetImage helperWardrobe = new TextureAssetImage(UiAsset.HELPERS_SAMP_OUTFITS);
		// Right-aligns the wardrobe image with a 6-unit margin from the panel's right edge.
		helperWardrobe.setX(itemContainer.getWidth() - helperWardrobe.getWidth() - AssetConfig.scale(6));
		helperWardrobe.setY(AssetConfig.scale(30));
		itemContainer.addActor(helperWardrobe);
		TextureAssetImage arrow1 = new TextureAssetImage(UiAsset.ARROW_ICON);
		arrow1.setScaleX(0.85f);
		arrow1.setScaleY(0.85f);
		// Places the first arrow directly left of the voucher stack, 20 units above its bottom.
		// The arrow's unscaled width is used even though the arrow is drawn at 85 percent.
		arrow1.setX(voucherStack.getX() - arrow1.getWidth() + AssetConfig.scale(0));
		arrow1.setY(voucherStack.getY() + AssetConfig.scale(20));
		itemContainer.addActor(arrow1);
		TextureAssetImage arrow2 = new TextureAssetImage(UiAsset.ARROW_ICON);
		arrow2.setScaleX(0.85f);
		arrow2.setScaleY(0.85f);
		// The second arrow sits left of the wardrobe image but overlaps it by 40 units, at the
		// same height as the first arrow.
		arrow2.setX(helperWardrobe.getX() - arrow2.getWidth() + AssetConfig.scale(40));
		arrow2.setY(arrow1.getY());
		itemContainer.addActor(arrow2);
		Label helperOneSampleDes = new IntlLabel(text[1], KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE), true);
		helperOneSampleDes.setAlignment(Align.bottom, Align.center);
		helperOneSampleDes.setWrap(true);
		// The second text is anchored to the bottom of the panel and wraps within 600 scaled
		// units.
		itemContainer.add(helperOneSampleDes).bottom().prefWidth(AssetConfig.scale(600)).padBottom(AssetConfig.scale(10)).expand().padLeft(AssetConfig.scale(20));
	}

	private PopupDefinition getPopupDefinition() {
		// The key is the popup's name in lower case, so the widget id passed to the constructor
		// chooses which definition is loaded.
		return GenericDbHelper.getInstance(PopupDefinition.class, getName().toLowerCase());
	}

	@Override
	public void click(IWidgetId widget) {
		switch ((WidgetId) widget) {
		case CLOSE_BUTTON:
			stash(true);
			break;
		case GO_TO_SHOP_BUTTON:
			// Switches the market view to the specials category before stashing this popup and
			// adding the market to the popup group.
			KiwiGame.uiStage.market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.SPECIALS.name())));
			this.stash(false);
			PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.market);
			break;
		}

	}

	/**
	 * Shared by every instance. It only mirrors the prefs value during construction.
	 */
	private static int popupShownCount;

	@Override
	protected void pushRequiredTextureAssets() {

	}

	/**
	 * Returns early unless the current location is the default one and an asset definition exists
	 * for the helper wardrobe id.
	 */
	public static void checkAndShowHelperOutfitIntro() {
		if (Config.CURRENT_LOCATION != GameLocation.DEFAULT)
			return;
		if (AssetHelper.getAsset(Config.HELPER_WARDROBE_ASSETID) == null)
			return;

		if (!UserAsset.getUserAssetsbyAssetId(Config.HELPER_WARDROBE_ASSETID).isEmpty()) {
		}
	}

}
