/*
 * Builds the abstract full-screen sale pop-up and holds the static logic that decides when a sale
 * pop-up is scheduled. The constructor runs three steps in a fixed order. initializeBackground
 * creates the title, close button, scroll window and shop button. initItemContainer fills the
 * window's left side with the description, a countdown and an announcer picture. initSaleItems
 * adds a scrolling grid of the currently valid sale assets. The countdown reports back through
 * TimerListener, and the pop-up stashes itself when the timer ends.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

import java.util.List;

public abstract class BaseSalePopUp extends PopUp implements TimerListener{
	
	public static String BASE__SALE_POPUP_ID = "base_sale";
	/**
	 * Must be assigned before initializeBackground and initItemContainer run, because both read
	 * its title, description and announcer image.
	 */
	PopupDefinition myDef;
	
	/**
	 * Kept so setTitle can change the text after construction.
	 */
	Label titleLabel;
	/**
	 * Created in initializeBackground and then filled by initItemContainer and initSaleItems, so
	 * those two must run after it.
	 */
	Container itemContainer;
	
	public BaseSalePopUp(WidgetId widgetId, PopupDefinition popupDef){
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
		this.myDef = popupDef;
		initializeBackground();
		initItemContainer();
		initSaleItems();
	}

	private void initializeBackground() {
		// The title is upper-cased, and the label is looked up by POPUP_TITLE inside the group
		// that initTitleAndCloseButton returns.
		titleLabel = (Label)initTitleAndCloseButton(
				myDef.title.toUpperCase(), (int) AssetConfig.scale(420), (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_WHITE, false
				).findActor(POPUP_TITLE);
		
		itemContainer = new Container(UiAsset.SHOP_SCROLL_WINDOW);
		// Centres the scroll window on both axes of the pop-up.
		itemContainer.setX((getWidth() - itemContainer.getWidth())/2);
		itemContainer.setY((getHeight()-itemContainer.getHeight())/2);
		addActor(itemContainer);

		// The negative bottom padding pushes the shop button below the pop-up's bottom edge.
		addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.GO_TO_SHOP_BUTTON, UiText.GO_TO_MARKET.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true).expandY().bottom().padBottom(AssetConfig.scale(-100)).expandX().center();
	}
	
	private void initItemContainer(){
		Label saleTag = new IntlLabel(myDef.description, KiwiGame.getSkin()
				.getStyle(LabelStyleName.BOLD_18_WHITE), true);
		saleTag.setAlignment(Align.bottom, Align.center);
		saleTag.setWrap(true);
		// This label fills the first table cell of itemContainer, and initSaleItems later adds the
		// scroll pane as the second cell in the same row.
		itemContainer.add(saleTag).top().padTop(AssetConfig.scale(7)).left().padLeft(AssetConfig.scale(14)).prefWidth(AssetConfig.scale(258)).padRight(AssetConfig.scale(-10));

		TextureAssetImage limitedTimeIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
		limitedTimeIcon.setX(AssetConfig.scale(40));
		// Sits 35 scaled units below the container's top edge, measured from the icon's own top.
		limitedTimeIcon.setY(itemContainer.getHeight() -AssetConfig.scale(35) - limitedTimeIcon.getHeight());
		itemContainer.addActor(limitedTimeIcon);

		// Every subclass counts down to the end time of premium_asset_helper_sale, and this pop-up
		// is passed in as the listener so endTimer closes it.
		TimerLabel timerLabel = new TimerLabel(SaleSystem.FeatureClass.premium_asset_helper_sale.getEndTime(), KiwiGame.getSkin()
				.getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW), this);
		timerLabel.setTruncateSpace(false);
		timerLabel.setShowMinutes(false);
		timerLabel.setX(limitedTimeIcon.getX() + limitedTimeIcon.getWidth()+AssetConfig.scale(4));
		timerLabel.setY(limitedTimeIcon.getY() + AssetConfig.scale(24));
		itemContainer.addActor(timerLabel);
		
		String announcerImagePath = Config.ANNOUNCERS_PATH + myDef.announcerImage;
		String pandaImagePath = Config.ANNOUNCERS_PATH + "panda.png";
		
		TextureAsset anouncerAsset = TextureAsset.get(announcerImagePath, 0, 0, 256, 512, true);
		TextureAsset pandaAsset = TextureAsset.get(pandaImagePath, 0, 0, 256, 512, true);
		TextureAssetImage anouncerPoster = new TextureAssetImage(anouncerAsset, pandaAsset, true);
		// Both the announcer and panda textures are 256x512, so at 0.6 scale they draw at about
		// 154x307 before AssetConfig scaling.
		anouncerPoster.setScaleX(0.6f);
		anouncerPoster.setScaleY(0.6f);
		anouncerPoster.setX(limitedTimeIcon.getX() + AssetConfig.scale(42));
		anouncerPoster.setY(AssetConfig.scale(-80));
		itemContainer.addActor(anouncerPoster);
	}
	
	private void initSaleItems(){
		Container items = new Container();
		items.padTop(AssetConfig.scale(24)).align(Align.top).left().padLeft(AssetConfig.scale(20));
		ScrollPane scrolylPane =  new ScrollPane(items);
		// The pane's height is the window height minus 12 scaled units.
		itemContainer.add(scrolylPane).prefWidth(AssetConfig.scale(483)).prefHeight((int)itemContainer.getHeight() - AssetConfig.scale(12)).right().padRight(AssetConfig.scale(7)).expandX() ;
		int noOfCols = 3;
		int counter = 0;
		
		List<Asset> saleAssets = getAllValidSaleAssets();
		
		// The grid has three columns. With five assets, counters 1, 2 and 4 get left padding, and
		// a new row starts after the third item.
		for(Asset saleAsset : saleAssets){
			Cell c = items.add(new TransformableContainer(new SaleItem(saleAsset)));
			if (counter % noOfCols != 0){
				c.padLeft(AssetConfig.scale(19));
			}
			c.padBottom(AssetConfig.scale(4));
			++counter;
			if (counter % 3 == 0){
				items.row();
			}
		}
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch((WidgetId)widgetId){
		case CLOSE_BUTTON:
			stash(true);
			KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);
			break;
		case GO_TO_SHOP_BUTTON:
			stash(false);
			Shop shop = KiwiGame.uiStage.market;
			PopupGroup.getInstance().addPopUp(shop);
			shop.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name())));
			KiwiGame.uiStage.market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name())));
			break;
		}
	}
	
	/**
	 * Looks up only the pop-up registered under SALE_POPUP and does nothing if none is showing.
	 */
	public static void removeSalePopUp(){
		PopUp salePopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SALE_POPUP);
		if(salePopUp != null)
			salePopUp.stash(false);
	}

	@Override
	public void notifyTimerUpdate() {
	}

	@Override
	public void endTimer() {
		 stash(false);
	}

	@Override
	protected void setTitle(String title) {
		titleLabel.setText(title);
	}
	
	/**
	 * Offers assets up to the player's XP level plus the market visibility offset, filtered
	 * through Shop.validateAssets.
	 */
	public static List<Asset> getAllValidSaleAssets(){
		return Shop.validateAssets(AssetHelper.getAllSaleAssets(User.getLevel(DbResource.Resource.XP) + Config.MARKET_ASSET_VISIBILITY_LEVEL));
	}
	
	/**
	 * Returns early when nothing is on sale. Otherwise it makes sure the sale HUD icon exists and
	 * shows at most one pop-up per saleProgressiveTimer interval. A missing preference counts as
	 * time 0, so the first check shows a pop-up.
	 */
	public static void checkandActivate(){
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		if(!SaleSystem.isAnyAssetOnSale())
			return;
		long salePopupTime = 0;
		String salePopuptimeStr = IUserPrefs.PREVIOUS_SALE_POPUP_TIME.getPrefsValue("", "");
		if (!salePopuptimeStr.equals("")) salePopupTime = Long.parseLong(salePopuptimeStr);
		
		if (!KiwiGame.uiStage.IsHUDPresent(WidgetId.BASE_SALE_HUD_ICON))
			KiwiGame.uiStage.initializeHudInUIThread(BaseSaleHUDIcon.class);

		// Times are compared in seconds, as the 24*3600 = 86400 threshold below shows. With 50000
		// seconds left the last-chance pop-up is chosen, and with 200000 the general one is.
		if(currentTime - salePopupTime > GameParameter.saleProgressiveTimer){
			long endTime = SaleSystem.FeatureClass.premium_asset_helper_sale.getEndTime();
			// less than a day left on the sale
			if (endTime - currentTime < 24*3600 ){
				LastChanceSalePopUp.addLastChanceSalePopUp(true);
			}
			else{
				GeneralSalePopUp.addGeneralSalePopUp(true);
			}
			// The time is recorded only when a pop-up was scheduled, so the interval restarts from
			// this moment.
			IUserPrefs.PREVIOUS_SALE_POPUP_TIME.setPrefsValue("", currentTime + "");
		}
	}
}
