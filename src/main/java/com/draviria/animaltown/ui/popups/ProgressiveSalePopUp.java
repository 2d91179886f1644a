/*
 * Shows a fullscreen sale popup with a scrollable row of plan tiles, and decides when to schedule
 * it. The static checkandActivate gate checks the player's level, whether the sale is on, and how
 * long it has been since the time saved in user prefs; it then queues a new instance. The
 * constructor translates the title and builds the resource bar. It then parses the sale's
 * semicolon-separated plan ids into the static plans list, which ResourceScrollPane reads to build
 * the tiles, so parsing must come before populateResourcePlans. Closing logs a payload and
 * requests an ad, and logBuyEvent logs a close event before stashing.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.SegmentPlan;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.ShopPlanItem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.ProgressiveSaleHUDIcon;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.events.EventManager;
import com.draviria.playersegmentation.GoogleFOPSegment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProgressiveSalePopUp extends PopUp implements IClickListener {

	/**
	 * Shared by every instance and keyed by widget id, so each populateResourcePlans call replaces
	 * the earlier pane stored for that id.
	 */
	private static Map<WidgetId, ScrollPane> resourceScrollPanes = new HashMap<WidgetId, ScrollPane>();
	public static String PROGRESSIVE_SALE_POPUP_ID = "progressive_sale";
	PopupDefinition myDef;
	public Container resourceBar = null;
	String bgImage;
	/**
	 * Static and re-created by each constructor, so the newest popup's ids are the ones any
	 * ResourceScrollPane built afterwards will read.
	 */
	static ArrayList <String> plans;
	VerticalContainer mainContainer;

	public ProgressiveSalePopUp() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.PROGRESSIVE_SALE_POPUP);

		String titleMsg = SaleSystem.FeatureClass.progressive_sale.getExtraInfo2();
		
		// An empty or missing title from the feature config falls back to the default text, which
		// is then translated like any other title.
		if(titleMsg==null || titleMsg.equalsIgnoreCase(""))
		{
			titleMsg="Buy More Save More";
		}
		titleMsg = IntlTranslation.getTranslation(titleMsg); 
		initTitleAndCloseButton(titleMsg, (int)(getHeight()-AssetConfig.scale(62)), (int)getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_WHITE, false, false);

		createOrUpdateResourceBar();

		this.bgImage = "";
		plans = new ArrayList<String>();
		String extraInfo = SaleSystem.FeatureClass.progressive_sale.getExtraInfo();
		int previous = 0;
		if(extraInfo!=null && !extraInfo.isEmpty()){
			boolean out=false;
			while(!out){
				// For "a;b" the first pass finds index 1 and takes "a", setting previous to 2; the
				// second finds -1, takes "b" and ends. A trailing ";" adds an empty id the same
				// way.
				int index = extraInfo.indexOf(";", previous);
				String planId;
				if(index == -1){
					//Last entry in string
					planId = extraInfo.substring(previous, extraInfo.length());
					out = true;
				}
				else{
					//Multiple entries
					planId = extraInfo.substring(previous, index);
				}
				// The id is replaced by the first child plan for the user's segment category;
				// later children are ignored.
				List <SegmentPlan> childPlans = AssetHelper.getChildPlans(planId, GoogleFOPSegment.getUserCategory());
				if(childPlans!=null && childPlans.size()>0){
					planId = childPlans.get(0).childPlan;
				}
				plans.add(planId);
				previous = index + 1;
			}
		}

		mainContainer = new VerticalContainer();
		add( mainContainer).padBottom( AssetConfig.scale( 25)).padLeft(AssetConfig.scale(10)).padRight( AssetConfig.scale( 30));
		mainContainer.setBackground(UiAsset.BACKGROUND_FULLSCREEN_WINDOW2);

		populateResourcePlans(WidgetId.PROGRESSIVE_SALE_PLANS);

		if(bgImage != null && !bgImage.equals("")) {
			TextureAsset bg = TextureAsset.get(Config.PROGRESSIVE_SALE_POPUP + "/" + bgImage, 0, 0, 800, 480,false);
			TextureAsset hl = TextureAsset.get(Config.PROGRESSIVE_SALE_POPUP + "/" + "valentine.png", 0, 0, 800, 480,false);
			TextureAssetImage backgroundImage = new TextureAssetImage(bg,hl,true) ;
			backgroundImage.setX(-AssetConfig.scale(30));
			backgroundImage.setY(-AssetConfig.scale(40));
			this.addActor(backgroundImage);
		}

	}

	private void populateResourcePlans(WidgetId resourcePlans) {

		resourceScrollPanes.put(resourcePlans, new ResourceScrollPane(resourcePlans));

		ScrollPane currentScrollPane = resourceScrollPanes.get(resourcePlans);

		mainContainer.add(currentScrollPane).bottom().padBottom( AssetConfig.scale( -5)).padLeft(AssetConfig.scale(10)).prefHeight(UiAsset.SHOP_SCROLL_WINDOW.getHeight() + 10);
		// With fewer than four plans, scrolling is disabled on both axes.
		if (plans.size() < 4) {
			currentScrollPane.setScrollingDisabled(true, true);
		}
	}

	private class ResourceScrollPane extends ScrollPane {
		public ResourceScrollPane(WidgetId resourcePlans) {
			super(null);
			this.setName(resourcePlans.getName());

			Container resourceContainer = new Container();
			int index=1;
			for(String s: plans){
				// Ids with no matching plans add no tile, and index only counts added tiles, so
				// tile indices stay consecutive from 1.
				if(AssetHelper.getPlansWithProductId(s) == null)
					continue;
				ShopPlanItem shopItem = new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, AssetHelper.getPlansWithProductId(s), index, false);
				shopItem.setParentPopup(ProgressiveSalePopUp.this);
				resourceContainer.add(shopItem ).padTop( AssetConfig.scale( 5));
				index++;
			}
			this.setWidget(resourceContainer);
		}
	}

	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId)widgetId;
		switch(id){
		// Closing records "close" as the event payload, stashes the popup and requests an ad for
		// the non-converting sale placement.
		case CLOSE_BUTTON:
			this.setEventPayloadOnClose("close");
			this.stash(true);
			KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);
			break;
		}
	}

	@Override
	public boolean canDisplay() {
		// The popup is held back while a guided task is forced on the player.
		return !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask();
	}
	
	public static void checkandActivate()
	{
		long now = Utility.getCurrentEpochTimeOnServer();
		int userLevel = User.currentLevelMap.get(DbResource.Resource.XP).level;

		if(userLevel < Config.getPreProgramstartLevel())
			return;
		
		//all illegal situation sorted. Now check if we really want to display this.
		if(!SaleSystem.isProgressiveSaleOn())
			return;
	
		long prev = 0;
		// An empty pref means no earlier popup, so prev stays 0 and the elapsed time equals the
		// current server time.
		String s = IUserPrefs.PREVIOUS_PROGRESSIVE_SALE_POPUP_TIME.getPrefsValue("", "");
		if(!s.equals("")){
			prev = Long.parseLong(s);
		}
		
		// The HUD icon is set up whenever the sale is on, even when the timer blocks the popup.
		KiwiGame.uiStage.initializeHudInUIThread(ProgressiveSaleHUDIcon.class); 
		
		// For example, with a timer of 3600, a saved time of 1000 and now at 5000, 4000 exceeds
		// 3600 and the popup is scheduled.
		if(now - prev > GameParameter.saleProgressiveTimer)
		{
			PopupDefinition pd = AssetHelper.getInstance(PopupDefinition.class, PROGRESSIVE_SALE_POPUP_ID);

			if(pd==null)
				return;
			PopupGroup.getInstance().schedulePopup(new ProgressiveSalePopUp());
			// The time is saved only after scheduling, so a missing popup definition returns early
			// and the check runs again on the next call.
			IUserPrefs.PREVIOUS_PROGRESSIVE_SALE_POPUP_TIME.setPrefsValue("", "" + now);
		}
	}
	
	@Override
	public Map<String, String> getExtraParams(boolean hasClicked) {
		Map<String,String> data = new HashMap<String,String>();
		// "hud" when the player opened the popup from the HUD icon, otherwise "auto".
		data.put("sub_type", (getIsHudClicked() ? "hud" : "auto" ));
		return data;
	}

	public void logBuyEvent()
	{
		String popupName    = Utility.toLowerCase(popupWidgetName());
		// The lowercased popup name is logged at most once, for the first configured prefix it
		// starts with; the popup is stashed whether or not anything was logged.
		if(GameParameter.genericPopupCloseEvents!=null && GameParameter.genericPopupCloseEvents.size()>0){
			for (String event : GameParameter.genericPopupCloseEvents) {
				if(popupName.startsWith(event)){
					 EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_CLOSE_EVENT, User.getLevel(DbResource.Resource.XP), popupName, "market", ProgressiveSalePopUp.this.getExtraParams(true));
					 break;
				}
			}
		}
		ProgressiveSalePopUp.this.stash();
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}

	//Creates the resource bar on first call, refreshes it afterwards.
	private void createOrUpdateResourceBar()
    {
		if(resourceBar==null){

			// The new container is assigned to the field inside the call, so later calls take the
			// refresh branch.
			Shop.initResourceBar(this, resourceBar = new Container());
			resourceBar.padBottom(AssetConfig.scale(5));

		} else { Shop.updateResources(resourceBar); }
    }

}
