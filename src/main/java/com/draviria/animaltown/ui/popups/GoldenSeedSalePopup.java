/*
 * Builds a full-screen golden seed sale popup with a title, close button, content panel, plant
 * button and cub announcer. The constructor picks the Christmas or the standard content from
 * GameParameter.useChristmasUI. The two static checks read server time and the last-shown time
 * kept in a user preference. When GameParameter.saleProgressiveTimer seconds have passed, they
 * schedule a new popup and store the current time. Plant stashes the popup and opens the market on
 * the featured category. Close stashes it and fetches an ad.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.GoldenSeedSaleHUDIcon;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.ShadowLabel;

public class GoldenSeedSalePopup extends PopUp {

	/**
	 * Asset id looked up in the standard layout to get the seed's market texture.
	 */
	private static String DEFAULT_GOLDEN_SEED_ASSET_ID = "sw_golden_seed_blue_tajiri";
	/**
	 * Holds the server epoch second at which a popup was last scheduled, stored as a decimal
	 * string and read with "0" as the default.
	 */
	public static String GOLDEN_SEED_POPUP_PREFERENCE_KEY = "goldenSeedPopupSeen";
	/**
	 * Created in initializeLayout and filled by one of the content initializers, which fail on a
	 * null panel if layout has not run first.
	 */
	private Container content;
	protected VerticalContainer itemContainer;
	
	public GoldenSeedSalePopup() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.GOLDEN_SEED_INTRO_POPUP);
		// Must precede either content method, because it creates the content panel they add to.
		initializeLayout();
		if(GameParameter.useChristmasUI)
			initializeContentChristmas();
		else
			initializeContent();
	}

	private void initializeLayout() {
		// The title position and close-button position come from the popup's own height and width,
		// so they follow the background size set by the super constructor.
		initTitleAndCloseButton(UiText.GOLDEN_SEED_INTRO_POPUP_TITLE.getText(), (int)(getHeight() - AssetConfig.scale(65)), (int)(getWidth()+ AssetConfig.scale(20)), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_WHITE, false);
		
		//add announcer
		final Image cubAnnouncer = new TextureAssetImage(TextureAsset.get("ui/announcers/cub.png", false));
		// Negative offsets make the announcer hang past the left and bottom edges; it is added as
		// a free actor at the end, after the table cells.
		cubAnnouncer.setX(AssetConfig.scale(-68));
		cubAnnouncer.setY(-AssetConfig.scale(100));
		// Matches the content branch in the constructor: the Christmas text width is computed from
		// GOLDEN_SEED_BG's width.
		if (GameParameter.useChristmasUI)
			content = new Container(UiAsset.GOLDEN_SEED_BG);
		else
			content = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_6);
		add(content).expandY().top().padTop(AssetConfig.scale(10)).right().padRight(AssetConfig.scale(26));

		addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.PLANT_BUTTON, UiText.PLANT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE), true).
		right().padRight(AssetConfig.scale(55)).bottom().padBottom(AssetConfig.scale(63));
		addActor(cubAnnouncer);
	}

	private void initializeContentChristmas() {
		ShadowLabel text = new ShadowLabel(UiText.GOLDEN_SEED_INTRO_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
		text.setAlignment(Align.center, Align.center);
		text.setShadowColor(Color.BLACK);
		
		// Text width is the Christmas background width minus 40 scaled units, and the negative top
		// pad pulls it up toward the panel's edge.
		content.add(text).padLeft(AssetConfig.scale(10)).padTop(-AssetConfig.scale(20)).width(UiAsset.GOLDEN_SEED_BG.getWidth() - AssetConfig.scale(40)).height(AssetConfig.scale(100));
		Container plantCase = new Container();

		plantCase.addImage(UiAsset.GOLDEN_SEED_PLANT_CHRISTMAS).bottom().padBottom(AssetConfig.scale(-9)).padLeft(AssetConfig.scale(6));
		plantCase.addImage(UiAsset.RED_ARROW_ICON).center();
		plantCase.addImage(UiAsset.GOLDEN_SEED_ITEMS_CHRISTMAS).padLeft(AssetConfig.scale(10)).top().padTop(-AssetConfig.scale(5));
		
		content.row();
		content.add(plantCase).padTop(AssetConfig.scale(13)).center();
		
		content.row();
		ShadowLabel availability = new ShadowLabel(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_LIGHT_YELLOW));
		availability.setShadowColor(Color.valueOf("a52a2a"));
		// The availability label goes into the popup's own table, below the content cell, not into
		// the content panel.
		add(availability).padLeft(AssetConfig.scale(7)).top().padTop(-AssetConfig.scale(20)).padLeft(-AssetConfig.scale(10));
	}

	private void initializeContent() {
		Label text = new Label(UiText.GOLDEN_SEED_INTRO_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN));
		text.setAlignment(Align.center, Align.center);

		content.add(text).padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(30)).width(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_6.getWidth() + AssetConfig.scale(120)).height(AssetConfig.scale(60));
		// Get the Golden Seed first 

		Asset goldenSeedAsset = AssetHelper.getAsset(DEFAULT_GOLDEN_SEED_ASSET_ID);
		Container plantCase = new Container();

		// The image uses the market texture of the asset found under DEFAULT_GOLDEN_SEED_ASSET_ID
		// and is drawn at 1.1 times size on each axis.
		Image goldenSeedImage = new TextureAssetImage(goldenSeedAsset.getMarketTextureAsset());
		goldenSeedImage.setScaleX(1.1f);
		goldenSeedImage.setScaleY(1.1f);
		plantCase.add(goldenSeedImage);
		
		plantCase.addImage(UiAsset.ARROW_ICON).center().padRight(AssetConfig.scale(20));
		plantCase.addImage(UiAsset.GOLDEN_SEED_ITEMS).padLeft(AssetConfig.scale(10)).center();
		
		content.row();
		content.add(plantCase).padTop(AssetConfig.scale(13)).center().padRight(AssetConfig.scale(50));

		content.row();
		// The -170 scaled top pad lifts the availability label from its row in the popup table up
		// over the content area.
		addLabel(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW), true).expandX().left().padLeft(AssetConfig.scale(187)).padTop(AssetConfig.scale(-170));	
	}

	@Override
	public void click(IWidgetId id) {
		switch ((WidgetId) id) {
		case PLANT_BUTTON : 
			// WidgetId constants are shared enum instances, so the featured suffix set next stays
			// on MARKET_CATEGORY_BUTTON after this call.
			WidgetId featuredWidgetId = WidgetId.MARKET_CATEGORY_BUTTON;
			featuredWidgetId.setSuffix(Config.AssetCategoryName.FEATUREDS.getName());
			Shop market = KiwiGame.uiStage.market;
			// Only the plant path sets a close payload, "plant"; the close button path stashes
			// without one.
			setEventPayloadOnClose("plant");
			this.stash(true);
			// The market is added to the popup group before openShopView is told which category
			// button to open.
			PopupGroup.getInstance().addPopUp(market);
			market.openShopView(featuredWidgetId);
			break;
		case CLOSE_BUTTON:
			this.stash(true);
			// Closing without planting requests an ad for the SALE_NONCONVERT placement.
			KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);
			break;
		default:
		}
	}

	/**
	 * Unlike check, this applies no sale start or end window; it always initializes the HUD icon
	 * and only rate-limits the popup.
	 */
	public static void checkandActivate() {
   
   	 final long currentTimeInSecondsServerTime = Utility.getCurrentEpochTimeOnServer();
		 long saleProgressiveTimer = 0;
     long timeOnLastShownAdEpoch = Long.parseLong(User.getPreference(GOLDEN_SEED_POPUP_PREFERENCE_KEY, "0"));
		 
     KiwiGame.uiStage.initializeHudInUIThread(GoldenSeedSaleHUDIcon.class);
     
     saleProgressiveTimer = GameParameter.saleProgressiveTimer;

     // Example: stored 1000, timer 3600, now 4600 schedules and stores 4600, while now 4599 does
     // nothing; with no stored value the first popup appears once now is at least the timer.
     if(currentTimeInSecondsServerTime >= timeOnLastShownAdEpoch+saleProgressiveTimer){
       PopupGroup.getInstance().schedulePopup(new GoldenSeedSalePopup()); 
       User.setPreference(GOLDEN_SEED_POPUP_PREFERENCE_KEY, Long.toString(currentTimeInSecondsServerTime));
     }
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}

	/**
	 * Same rate-limited scheduling as checkandActivate, but only inside the configured sale
	 * window.
	 */
	public static void check() {		
		final long currentTimeInSecondsServerTime = Utility.getCurrentEpochTimeOnServer();
		 long saleProgressiveTimer = 0;
		 long cachedGoldenSeedSaleStartTime = GameParameter.goldenSeedSaleStartTime;
		 long cachedGoldenSeedSaleEndTime = GameParameter.goldenSeedSaleEndTime;
		 // The window is start inclusive and end exclusive: with start 100 and end 200, now 200
		 // returns without touching the HUD or preference.
		 if(cachedGoldenSeedSaleStartTime > currentTimeInSecondsServerTime || cachedGoldenSeedSaleEndTime <= currentTimeInSecondsServerTime){
			 return;
		 }
			long timeOnLastShownAdEpoch = Long.parseLong(User.getPreference(GOLDEN_SEED_POPUP_PREFERENCE_KEY, "0"));
	     
     KiwiGame.uiStage.initializeHudInUIThread(GoldenSeedSaleHUDIcon.class);
      saleProgressiveTimer = GameParameter.saleProgressiveTimer;
      if(currentTimeInSecondsServerTime >= timeOnLastShownAdEpoch+saleProgressiveTimer){
        PopupGroup.getInstance().schedulePopup(new GoldenSeedSalePopup()); 
        User.setPreference(GOLDEN_SEED_POPUP_PREFERENCE_KEY, Long.toString(currentTimeInSecondsServerTime));
      }
		}
}
