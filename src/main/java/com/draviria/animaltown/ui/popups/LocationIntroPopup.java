/*
 * Fullscreen popup that introduces a location, built from the PopupDefinition whose key is this
 * popup's lowercased name. The definition's description and announcer image each split into three
 * parts. These fill three columns: a caption above each, two asset images, and the location's own
 * image, joined by two arrows. The third announcer part also names the location and is kept in the
 * static locationStr. The static checkAndShowLocationIntro reads that field, adds the HUD icon and
 * schedules this popup only under the rate limits kept in user prefs. The shop button closes this
 * popup and opens the market on the specials category.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

public class LocationIntroPopup extends PopUp{
	/**
	 * Loaded in initializeBackground and read by initItemContainer, so the constructor must call
	 * them in that order.
	 */
	private PopupDefinition myDef;
	private VerticalContainer itemContainer;
	/**
	 * Starts as "atlantis" and is replaced each time a popup is built; checkAndShowLocationIntro
	 * uses whichever value was set last.
	 */
	private static String locationStr = "atlantis";
	
	public LocationIntroPopup(WidgetId id) {
		super(UiAsset.BACKGROUND_FULLSCREEN, id);
		initializeBackground();
		initItemContainer();
	}

	private void initializeBackground() {
        myDef = getPopupDefinition();
        
        initTitleAndCloseButton(myDef.title
                , (int)AssetConfig.scale(410), (int) getWidth(),
                UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_CUSTOM_BROWN, false, false);

        itemContainer = new VerticalContainer(UiAsset.SHOP_SCROLL_WINDOW);
        // Centered horizontally and placed 10 scaled units above vertical center.
        itemContainer.setX((getWidth() - itemContainer.getWidth()) / 2);
        itemContainer.setY((getHeight() - itemContainer.getHeight()) / 2 + AssetConfig.scale(10));
        addActor(itemContainer);
        
        addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.GO_TO_SHOP_BUTTON, UiText.GO_TO_MARKET.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true)
                .bottom().expandY().padBottom(AssetConfig.scale(23));
    }
	private void initItemContainer() {
       
		// Description and announcer image hold three separated parts; the third image part names the location
		String[] splited = IntlTranslation.getTranslation(myDef.description).split(Config.C_SEPERATOR);
		// Both arrays need at least three parts; fewer throws ArrayIndexOutOfBoundsException in
		// the lines below.
		String[] images = myDef.announcerImage.split(Config.C_SEPERATOR);
		locationStr = images[2];
		// Columns sit at x = 20, 290 and 520, each with a caption at y = 230 and an image below
		// it.
		Label label = new IntlLabel(splited[0],KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE), true);
		label.setAlignment(Align.center);
		label.setX(AssetConfig.scale(20));
		label.setY(AssetConfig.scale(230));
		itemContainer.addActor(label);
		TextureAssetImage img = new MarketTextureAssetImage(AssetHelper.getAsset(images[0]).getMarketTextureAsset());
		img.setX(AssetConfig.scale(20));
		img.setY(AssetConfig.scale(50));
		itemContainer.addActor(img);
		label = new IntlLabel(splited[1],KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE), true);
		label.setAlignment(Align.center);
		label.setX(AssetConfig.scale(290));
		label.setY(AssetConfig.scale(230));
		itemContainer.addActor(label);
		TextureAssetImage centerImage = new MarketTextureAssetImage(AssetHelper.getAsset(images[1]).getMarketTextureAsset());
		centerImage.setX(AssetConfig.scale(290));
		centerImage.setY(AssetConfig.scale(50));
		itemContainer.addActor(centerImage);
		label = new IntlLabel(splited[2],KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE), true);
		label.setAlignment(Align.center);
		label.setX(AssetConfig.scale(520));
		label.setY(AssetConfig.scale(230));
		itemContainer.addActor(label);
		// The location image is read from Config.LOCATIONS/<images[2]>.png, with atlantis.png
		// passed as the second asset, and placed at (540, 80).
		TextureAsset ta = TextureAsset.get(Config.LOCATIONS+"/"+images[2]+".png", 0,0,170,130,false);
		TextureAsset tat = TextureAsset.get(Config.LOCATIONS+"/atlantis.png", 0,0,170,130,false);
		TextureAssetImage locImage = new TextureAssetImage(ta,tat, true);
		locImage.setX(AssetConfig.scale(540));
		locImage.setY(AssetConfig.scale(80));
		itemContainer.addActor(locImage);
		
		img = new TextureAssetImage(UiAsset.ARROW_ICON);
		// Each arrow is placed just left of the image it points to, overlapping it by 20 or 10
		// scaled units, and raised 50 units above the center image's y.
		img.setX(centerImage.getX()-img.getWidth()+AssetConfig.scale(20));
		img.setY(centerImage.getY()+AssetConfig.scale(50));
		itemContainer.addActor(img);
		
		img = new TextureAssetImage(UiAsset.ARROW_ICON);
		img.setX(locImage.getX()-img.getWidth()+AssetConfig.scale(10));
		img.setY(centerImage.getY()+AssetConfig.scale(50));
		itemContainer.addActor(img);
		
	}
	
    private PopupDefinition getPopupDefinition() {
    	return GenericDbHelper.getInstance(PopupDefinition.class, getName().toLowerCase());
	}
    
	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
        case GO_TO_SHOP_BUTTON:
        	// The suffix is set on the shared enum constant, so it stays on MARKET_CATEGORY_BUTTON
        	// after this call; "SPECIALS" becomes "specials".
        	WidgetId category = WidgetId.MARKET_CATEGORY_BUTTON;
        	category.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.SPECIALS.name()));
        	Shop shop = KiwiGame.uiStage.market;
        	// This popup is stashed and the shop added to the popup group before openShopView
        	// selects the category.
        	this.stash(false);
        	PopupGroup.getInstance().addPopUp(shop);
        	shop.openShopView(category);
            break;
        case CLOSE_BUTTON:
        	this.stash(true);
            break;
        default:
            break;
		}
	}

	public static void checkAndShowLocationIntro() {
		// getLocationbyName must return a location for locationStr, or the next line throws.
		GameLocation loc = GameLocation.getLocationbyName(locationStr);
		if (loc.getPortalAsset() == null)
			return;
		// All four must hold: the portal asset is not owned, the player is in the default
		// location, no forced guided task is running, and the XP level is at least the portal's
		// minLevel.
		if (UserAsset.getUserAssetsbyAssetId(loc.getPortalAsset().id).isEmpty() && Config.CURRENT_LOCATION == GameLocation.DEFAULT
        		&& !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask() 
        		&& (User.currentLevelMap.get(DbResource.Resource.XP).level >= loc.getPortalAsset().minLevel)) {
        	// The HUD icon is added whenever the flag allows it, regardless of the popup rate
        	// limits below.
        	if(GameParameter.showLocationIcon)
        		KiwiGame.uiStage.initializeHudInUIThread(LocationHUDIcon.class, new Class<?>[]{GameLocation.class}, new Object[] {loc});
        	long lastShownTime ;
        	// An empty stored value counts as never shown, giving a last time of 0.
        	String t = IUserPrefs.LOCATION_INTRO_POPUP_SHOWN_TIME.getPrefsValue("","0");
        	if (!t.equals(""))
        		lastShownTime = Long.parseLong(t);
        	else
        		lastShownTime = 0;
        	Integer.parseInt(IUserPrefs.LOCATION_INTRO_POPUP_SHOWN_TIME.getPrefsValue("","0"));
        	int count = Integer.parseInt(IUserPrefs.LOCATION_INTRO_POPUP_SHOWN_COUNT.getPrefsValue("","0"));
        	// The count check is inclusive: with a maximum of 3, stored counts 0 through 3 all
        	// pass, so the popup can show four times, at least one interval apart.
        	if ((Utility.getCurrentEpochTime() - lastShownTime) > Config.LOCATION_INTRO_POPUP_INTERVAL
        			&& count <= Config.MAX_LOCATION_INTRO_POPUP_COUNT) {
        		// The new count and time are saved before the popup is scheduled.
        		IUserPrefs.LOCATION_INTRO_POPUP_SHOWN_COUNT.setPrefsValue("",(""+(count+1)));
        		IUserPrefs.LOCATION_INTRO_POPUP_SHOWN_TIME.setPrefsValue("",""+Utility.getCurrentEpochTime());
        		PopupGroup.getInstance().schedulePopup(new LocationIntroPopup(WidgetId.LOCATION_INTRO_POPUP));
        	}
		}
		
	}
}
