/*
 * Shows a medium popup for the holiday sale. Its background and header images come from the popup
 * definition, and its button opens the market on the featured category. The static check()
 * schedules the popup at most once per holidayProgressiveTimer interval, keeping the last shown
 * time in user preferences. canDisplay holds it back while a forced guided task is active.
 */
package com.draviria.animaltown.ui.popups;

import static com.draviria.core.assets.AssetConfig.scale;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;

public class HolidayPopUp extends PopUp {
	/**
	 * Definition id shared by check() and HolidayHUDIcon to load this popup's data.
	 */
	public static String HOLIDAY_POPUP_ID = "holiday";
	PopupDefinition myDef;
	String bgImage;
	String headerImage;
	private PopupDefinition popupDef;

	public HolidayPopUp(PopupDefinition myDef) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.HOLIDAY_POPUP);
		this.myDef = myDef;
		// myDef is dereferenced at once; both callers shown check it for null before constructing.
		initTitleAndCloseButton(myDef.title, (int) (getHeight() - AssetConfig.scale(62.0f)), (int) getWidth(),
				UiAsset.CLOSE_BUTTON_SMALL,
				LabelStyleName.BOLD_28_CUSTOM_BROWN,false);
		// announcerImage holds "<background>;<header>"
		String announcerImage = this.myDef.announcerImage;
		// Split at the first ";": "xmas_bg;xmas_header" gives background "xmas_bg" and header
		// "xmas_header". "a;b;c" gives "a" and "b;c". With no ";", fixed defaults are used.
		int announcerImageSeperator = announcerImage.indexOf(";");
		if(announcerImageSeperator != -1){
			bgImage = announcerImage.substring(0, announcerImageSeperator);
			headerImage = announcerImage.substring(announcerImageSeperator+1,announcerImage.length());
		}else{
			bgImage = "holiday_bg";
			headerImage = "holiday_header";
		}
		// Each image receives the definition-chosen asset together with a fixed "patrick" asset
		// from the same folder, using 480x260 regions for backgrounds and 1024x512 for headers.
		TextureAsset datedBgBackgroundAsset =  TextureAsset.get(Config.HOLIDAY_POPUP_FOLDER + "/" + bgImage,0,0,480,260,false);
		TextureAsset patrickBgBackgroundAsset =  TextureAsset.get(Config.HOLIDAY_POPUP_FOLDER + "/" + "patrick_bg.png",0,0,480,260,false);
		TextureAsset datedHeaderAsset =  TextureAsset.get(Config.HOLIDAY_POPUP_FOLDER + "/" + headerImage,0,0,1024,512,false);
		TextureAsset patrickHeaderAsset =  TextureAsset.get(Config.HOLIDAY_POPUP_FOLDER + "/" + "patrick_header.png",0,0,1024,512,false);
		// These locals shadow the String fields of the same names; the fields keep the file names.
		Image bgImage = new TextureAssetImage(datedBgBackgroundAsset,patrickBgBackgroundAsset,true);
		Image headerImage = new TextureAssetImage(datedHeaderAsset,patrickHeaderAsset,true);
		bgImage.setX(AssetConfig.scale(35.0f));
		bgImage.setY(AssetConfig.scale(55.0f));
		headerImage.setX(-AssetConfig.scale(85.0f));
		headerImage.setY(-AssetConfig.scale(90.0f));
		
		// Disabled touch lets taps pass through the decorative images to the button and the close
		// button.
		bgImage.setTouchable(Touchable.disabled);
		headerImage.setTouchable(Touchable.disabled);
		addActor(bgImage);
		addActor(headerImage);
		Cell getnowButtonCell = addTextButton(UiAsset.BUTTON_LARGE,WidgetId.GO_TO_SHOP_BUTTON, 
				UiText.EVERYONE_BUSY_GO_TO_MARKET.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON) ,true).expand().bottom().padBottom(AssetConfig.scale( 22.0F));
		TransformableButton b =((TransformableButton) getnowButtonCell.getWidget());
		// Adds 5 scaled units of bottom padding to the first cell of the button's inner table.
		b.getButton().getCells().get(0).padBottom(AssetConfig.scale(5.0f));
	}

	@Override
	  public void click(IWidgetId widgetId) {
	        switch((WidgetId)widgetId) {
	        case CLOSE_BUTTON:
	            stash(true);
	            break;
	     
	        case GO_TO_SHOP_BUTTON:
	        	final Shop shop = KiwiGame.uiStage.market;
	            PopupGroup.getInstance().addPopUp(shop);
	        	// The suffix is set on the shared enum constant, so it stays attached to
	        	// MARKET_CATEGORY_BUTTON for every later user of that constant.
	        	WidgetId widgetid = WidgetId.MARKET_CATEGORY_BUTTON;
	        	widgetid.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
	            shop.openShopView(widgetid);
	        	// The market is added before this popup is stashed with false.
	        	stash(false);
	    	break;
	        
	        default:
	            break;
	        }
	    }
	
	@Override
	public boolean canDisplay() {
		// Held back while the guided-task group has a forced task.
		return !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask();
	}
	
	/**
	 * Returns early when the holiday timer is negative or the holiday sale is off. Otherwise it
	 * shows the popup only if more than holidayProgressiveTimer has passed since the stored time.
	 * For example, timer 3600, stored 1000 and now 5000 give 4000 > 3600, so it shows. Exactly
	 * 3600 does not.
	 */
	public static void check() {
		final long currentTime = Utility.getCurrentEpochTimeOnServer();
		if(GameParameter.holidayProgressiveTimer < 0 ) {
			return;
		}
		
		if(!SaleSystem.isHolidayOn()) {
			return;
		}
		String previousTimeProgressString = IUserPrefs.PREVIOUS_HOLIDAY_POPUP_TIME.getPrefsValue("", "");
		// An empty preference counts as time 0, so the first check passes whenever the current
		// time exceeds the interval.
		long previousTime = !previousTimeProgressString.equals("") ?Long.parseLong(previousTimeProgressString): 0;
			
		if(currentTime - previousTime>GameParameter.holidayProgressiveTimer) {
			// The stored time is updated only when the definition exists and a popup is actually
			// scheduled.
			final PopupDefinition myDef = AssetHelper.getInstance(PopupDefinition.class, HOLIDAY_POPUP_ID);
			if(myDef != null) {
				final HolidayPopUp popUp = new HolidayPopUp(myDef);
				PopupGroup.getInstance().schedulePopup(popUp);
				// The interval is measured from the last time the popup was shown, not from the
				// last check.
				IUserPrefs.PREVIOUS_HOLIDAY_POPUP_TIME.setPrefsValue("", ""+currentTime);
			}
		}
	}
	@Override
	protected void pushRequiredTextureAssets() {
	}
}
