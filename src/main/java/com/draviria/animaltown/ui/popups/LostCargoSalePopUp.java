/*
 * Introduces the lost-cargo sale and offers a button that pans the map to a lost cargo. The static
 * checkandActivate decides whether to schedule the popup. It returns early if the feature is off
 * or the lost-cargo asset is unknown. Otherwise it ensures the HUD icon exists, then schedules the
 * popup at most once per progressive-timer interval, recording the show time in a user preference.
 * The constructor builds the layout, then the Christmas or the regular content depending on
 * GameParameter.useChristmasUI, and adds the cub image last so it is drawn above the rest.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.LostCargoSaleHudIcon;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.ShadowLabel;

public class LostCargoSalePopUp extends PopUp {

	protected Container content;
	protected VerticalContainer itemContainer;
	/**
	 * Asset id used both to draw the cargo image and, in checkandActivate, to confirm the asset
	 * exists.
	 */
	private static String DEFAULT_LOST_CARGO_ASSET_ID = "sw_lost_cargo";

	/**
	 * Public preference keys. LOST_CARGO_POPUP_PREFERENCE_KEY holds the server epoch time at which
	 * this popup was last scheduled, stored as a decimal string.
	 */
	public static String GOLDEN_SEED_POPUP_PREFERENCE_KEY = "goldenSeedPopupSeen";
	public static String LOST_CARGO_POPUP_PREFERENCE_KEY = "lostCargoPopupSeen";


	public LostCargoSalePopUp() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.LOST_CARGO_INTRO_POPUP);
		initializeLayout();
		if(GameParameter.useChristmasUI){
			initializeContentChristmas();
		}else{
			initializeContent();
		}
		TextureAssetImage cubImage = new TextureAssetImage(TextureAsset.get("ui/announcers/cub.png", false));
		cubImage.setX(AssetConfig.scale(-18));
		cubImage.setY(-AssetConfig.scale(80));
		addActor(cubImage);
		
	}

	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	/**
	 * Creates the content container that both content builders fill, so it must run before either
	 * of them.
	 */
	protected void initializeLayout() {
		initTitleAndCloseButton(UiText.LOST_CARGO_INTRO_POPUP_TITLE.getText(), (int) AssetConfig.scale(420), (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_WHITE, false);
	
		if(GameParameter.useChristmasUI){
		    content = new Container(UiAsset.LOST_CARGO_BG);
		}else{
			content = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_6);
		}
		   
		// The large negative top padding pulls the content up, into the area below the title.
		add(content).top().padTop(AssetConfig.scale(-345)).right().padRight(AssetConfig.scale(16));
		
		addTextButton(UiAsset.BUTTON_MID, WidgetId.PLANT_BUTTON, UiText.SEARCH.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), true)
				.right().padRight(AssetConfig.scale(55)).bottom().padBottom(AssetConfig.scale(63)).padTop(AssetConfig.scale(-70));

	}

	protected void initializeContent() {
		Label description = new Label(UiText.LOST_CARGO_INTRO_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_BLACK));
		description.setAlignment(Align.center, Align.center);
		description.setWrap(true);
		content.add(description).padLeft(AssetConfig.scale(30)).padTop(AssetConfig.scale(26)).padBottom(AssetConfig.scale(-20)).width(AssetConfig.scale(500)).padRight(AssetConfig.scale(30));
		
		Asset lostCargoAsset = AssetHelper.getAsset(DEFAULT_LOST_CARGO_ASSET_ID);
		Container lostCargoContainer = new Container();
		Image lostCargoImage = new TextureAssetImage(lostCargoAsset.getMarketTextureAsset());
		lostCargoImage.setScaleX((float) 1.3);
		lostCargoImage.setScaleY((float) 1.3); 
		lostCargoContainer.add(lostCargoImage).bottom().padBottom(AssetConfig.scale(-20)).padRight(AssetConfig.scale(16));
		
		Cell arrowIcon = lostCargoContainer.addImage(UiAsset.ARROW_ICON);
		arrowIcon.center();
		Cell seeds = lostCargoContainer.addImage(UiAsset.GOLDEN_SEED_ITEMS);
		seeds.padLeft(AssetConfig.scale(20));
		seeds.center();
		
		content.row();
		content.add(lostCargoContainer).padTop(AssetConfig.scale(13)).padBottom(AssetConfig.scale(10)).center();
		content.row();

		Label availabilityMsg = new Label(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW));
		availabilityMsg.setWrap(true);
		availabilityMsg.setAlignment(Align.center);
		// The availability message is added to the popup itself, not to content, and is lifted
		// into place with a negative top padding.
		add(availabilityMsg).width(AssetConfig.scale(250)).padTop(AssetConfig.scale(-180));
		
	}
	
	protected void initializeContentChristmas() {
		ShadowLabel description = new ShadowLabel(UiText.LOST_CARGO_INTRO_TEXT1.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_YELLOW2));
		description.setAlignment(Align.center, Align.center);
		description.setShadowColor(Color.valueOf("a52a2a"));
		// The shadow colour and font colour are set after construction, directly on the label and
		// its style.
		description.getStyle().fontColor = Color.valueOf("FFFF50");
		content.add(description).padLeft(-AssetConfig.scale(10)).padBottom(-AssetConfig.scale(6));
		
		Container lostCargoContainer = new Container();
		Cell outlineImage = lostCargoContainer.addImage(UiAsset.LOST_CARGO_OUTLINE);
		outlineImage.bottom();
		outlineImage.padBottom(AssetConfig.scale(-9));
		outlineImage.padLeft(AssetConfig.scale(6));
		Cell arrowIcon = lostCargoContainer.addImage(UiAsset.YELLOW_RED_ARROW_ICON);
		arrowIcon.center();
		arrowIcon.padLeft(AssetConfig.scale(30));
		Cell seeds = lostCargoContainer.addImage(UiAsset.GOLDEN_SEED_ITEMS_CHRISTMAS);
		seeds.padLeft(AssetConfig.scale(20));
		seeds.center();
		content.row();
		content.add(lostCargoContainer).padTop(AssetConfig.scale(13)).center();

		content.row();

		ShadowLabel availabilityMsg = new ShadowLabel(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.GOLDEN_SEED_AVAILABILITY));
		availabilityMsg.getStyle().fontColor = Color.valueOf("34282C");
		availabilityMsg.setShadowColor(Color.valueOf("FFE87C"));
		// padLeft is called twice here, and the later value of -15 scaled is the one that stays on
		// the cell.
		content.add(availabilityMsg).padLeft(AssetConfig.scale(7)).center().padLeft(-AssetConfig.scale(15));
		 
	}

	@Override
	public void click(IWidgetId widget) {
		WidgetId widgetId = (WidgetId) widget;
		switch (widgetId) {

		case PLANT_BUTTON:			
			// The "search" payload is set before stash, which lets whoever handles the close tell
			// a search apart from a plain close.
			this.setEventPayloadOnClose("search");
			stash(true);
			if (UserAssetRenderer.lostCargoAssetList.size() > 0) {
			     // Pans to the first entry of the list, not to the closest one.
			     UserAsset asset = UserAssetRenderer.lostCargoAssetList.get(0);
				   if(asset != null){
					TileActor default_tile = TileActor.getTileActorAt(asset.x, asset.y);
					KiwiGame.gameStage.panToTileActor(default_tile, 0, RelativePosition.CENTER);
				}
			}
			break;
		case CLOSE_BUTTON:
			stash(true);
			// Closing without searching asks the device app to fetch an ad for the non-converting
			// sale placement.
			KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);
			break;
		default:
			break;
		}

	}
	
	public static void checkandActivate(){
		long now = Utility.getCurrentEpochTimeOnServer();
	
		if(!SaleSystem.FeatureClass.lost_cargo.isFeatureOn())
		return;			
	
	if (AssetHelper.getAsset(DEFAULT_LOST_CARGO_ASSET_ID) == null)
			return;
		
		// A missing preference reads as 0, so the first check shows the popup once the server time
		// is at least saleProgressiveTimer.
		long lostCargoPopupShownTime = Long.parseLong(User.getPreference(LostCargoSalePopUp.LOST_CARGO_POPUP_PREFERENCE_KEY, "0"));
		// The HUD icon is initialised on every call that passes the feature and asset checks, even
		// when the popup itself is throttled.
		KiwiGame.uiStage.initializeHudInUIThread(LostCargoSaleHudIcon.class);

		// show the popup again only after the progressive timer has elapsed since it was last shown
		if (now< lostCargoPopupShownTime + GameParameter.saleProgressiveTimer)  
		return;
		
		PopupGroup.getInstance().schedulePopup(new LostCargoSalePopUp());
		// The timestamp is written when the popup is scheduled, not when it is seen.
		User.setPreference(LostCargoSalePopUp.LOST_CARGO_POPUP_PREFERENCE_KEY, Long.toString(now));
	
	}

}
