/*
 * Shows a full-screen sale popup for one bundle Plan: a countdown to the sale's end, the original
 * price crossed out next to the discounted price, and the bundle's items, with a buy button that
 * starts the purchase. Each constructor picks a PopupDefinition, preferring one named after the
 * plan and falling back to the generic one, then builds the layout and the content. The static
 * checkandActivate methods decide whether to schedule this popup, a last-chance popup or a HUD
 * icon. They use user preferences as stored timestamps and the static nonPayerBundleSaleShown flag
 * to throttle and order bundle offers. When the countdown ends, the popup stashes itself and marks
 * its plan expired.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.DefaultScheduledPopup;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.events.EventManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements TimerListener so that the end of the sale countdown can close the popup and expire
 * the plan through endTimer().
 */
public class BundleSalePopup extends PopUp implements TimerListener {
	/**
	 * Also the prefix for plan-specific popup definitions, "bundle_sale_" followed by the plan
	 * name.
	 */
	public static String BUNDLE_SALE_POPUP_ID = "bundle_sale";
	public static String LAST_CHANCE_BUNDLE_SALE_POPUP_ID = "last_chance_bundle_sale";
	
	/**
	 * Holds the server epoch time at which a bundle popup was last scheduled. checkandActivate
	 * waits GameParameter.bundleSaleProgressiveTimer past this time before it schedules another.
	 */
	public static String BUNDLE_SALE_POPUP_SEEN_PREFERENCE_KEY = "bundle_sale_popup_seen";
	/**
	 * Same throttle timestamp as the key above, but for the last-chance popup scheduled once a
	 * starter pack sale has ended.
	 */
	public static String LAST_CHANCE_SALE_POPUP_SEEN_PREFERENCE_KEY = "last_chance_sale_popup_seen";
	
	protected PopupDefinition myDef;
	protected com.badlogic.gdx.scenes.scene2d.ui.Label titleLabel;
	protected Container infoWindow;
	protected Container bundleItemContainer;
	private VerticalContainer contentContainer;
	private Plan planBundle;
	private long currentEpochTime;
	/**
	 * Time at which the sale ends. The TimerLabel counts down to it. Through the checkandActivate
	 * path this is the plan activation date.
	 */
	private long endEpochTime;
	/**
	 * Source reported for a balloon-triggered sale. It is used as the transaction source and as
	 * sub_type in getExtraParams. Null means "sale" and "hud"/"auto" are used instead.
	 */
	private String saleBalloonSource = null;
	/**
	 * Prefix of a per-plan preference that holds a timestamp. The three-argument constructor
	 * stores the sale end time here for non-payer plans, and checkandActivate compares it with the
	 * current time.
	 */
	private static String LAST_NON_PAYER_BUNDLE_EXPIRY = "last_non_payer_bundle_expiry";
	private static String LAST_CHANCE_BUNDLE_SALE_SEEN = "last_chance_bundle_sale_seen";
	/**
	 * This field is static, so each construction through the feature constructor replaces the
	 * value seen by every instance.
	 */
	public static FeaturesAndSale feature = null;
	/**
	 * When true, checkandActivate proceeds only if the user's XP level equals the plan's minLevel.
	 */
	private static boolean checkForParticularLevel = false;
	
	/**
	 * Set once a non-payer plan has been activated in the current pass. It is reset by
	 * checkandActivate(). While it is set, payer plans reaching the timestamp branch of
	 * checkandActivate are refused.
	 */
	public static boolean nonPayerBundleSaleShown = false;
	
	/**
	 * Looks up a definition named after the plan first. For example, a plan named "starter_pack_1"
	 * tries "bundle_sale_starter_pack_1" and falls back to "bundle_sale" if that is absent. This
	 * path always uses the standard layout, even when the Christmas UI is on.
	 */
	public BundleSalePopup(WidgetId widgetId, Plan planBundle, long currentEpochTime, long endEpochTime, FeaturesAndSale feature, String saleBalloonSource) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
		PopupDefinition popupPlan = null;
		if ( PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID + "_" + planBundle.name) == null )
			popupPlan = PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID);
		else
			popupPlan = PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID + "_" + planBundle.name);
		myDef = popupPlan;
		this.saleBalloonSource = saleBalloonSource;
		this.feature = feature;
		this.planBundle = planBundle;
		this.currentEpochTime = currentEpochTime;
		this.endEpochTime = endEpochTime;
		initializeLayout();
		initializeContent();
	}
	
	/**
	 * The caller supplies the definition. GameParameter.useChristmasUI chooses between the
	 * Christmas and standard layouts, and each layout needs its matching content method, because
	 * the content is added to the infoWindow that the layout creates.
	 */
	public BundleSalePopup(WidgetId widgetId, PopupDefinition saleDef, Plan planBundle, long currentEpochTime, long endEpochTime) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
		myDef = saleDef;
		this.planBundle = planBundle;
		this.currentEpochTime = currentEpochTime;
		this.endEpochTime = endEpochTime;
		if(GameParameter.useChristmasUI){
			initializeLayoutChristmas();
			initializeContentChristmas();
		} else {
			initializeLayout();
			initializeContent();
		}
	}

	/**
	 * Resolves the definition inline by the same plan-name-then-generic rule. The preference write
	 * runs after the delegated constructor has built the UI.
	 */
	public BundleSalePopup(Plan planBundle, long currentEpochTime, long endEpochTime) {
		this(WidgetId.BUNDLE_SALE_POPUP, PopupDefinition.queryByName(
				(PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID + "_" + planBundle.name) == null) ? BUNDLE_SALE_POPUP_ID
						: BUNDLE_SALE_POPUP_ID + "_" + planBundle.name), planBundle, currentEpochTime, endEpochTime);

		// For non-payer plans, remembers when this sale ends. checkandActivate later only re-runs
		// its non-payer checks once the current time is past this value.
		if( planBundle.isForPayer == false )
			User.getUserPreferences().put( getPreferenceString(planBundle), ""+endEpochTime);
	}
	
	/**
	 * Stores a first-seen server time only when no value (or "0") is stored for this plan. A value
	 * that is already stored is kept. A stored value that is not a number makes Long.parseLong
	 * throw NumberFormatException.
	 */
	public BundleSalePopup(Plan planBundle, long currentEpochTime, long endEpochTime, FeaturesAndSale feature, String saleBalloonSource) {
		this(WidgetId.BUNDLE_SALE_POPUP, planBundle, currentEpochTime, endEpochTime, feature, saleBalloonSource);

		long lastBundleSuffered = Long.parseLong(User.getUserPreferences().getString( getPreferenceString(planBundle), "0"));
		if( lastBundleSuffered == 0 )
			User.getUserPreferences().put( getPreferenceString(planBundle), ""+Utility.getCurrentEpochTimeMillisOnServer());
	}

	/**
	 * Unboxes the arguments. Passing a null Long here throws NullPointerException.
	 */
	public BundleSalePopup(Plan planBundle, Long currentEpochTime, Long endEpochTime) {
		this(planBundle, currentEpochTime.longValue(), endEpochTime.longValue());
	}

	/**
	 * Builds the per-plan key from the plan id. For example, a plan with id 7 gives
	 * "last_non_payer_bundle_expiry_7".
	 */
	public static String getPreferenceString(Plan planBundle){
		return LAST_NON_PAYER_BUNDLE_EXPIRY + "_" + planBundle.id;
	}
	
	/**
	 * Per-plan key read as a boolean by checkandActivate. The last-chance popup is only scheduled
	 * while this value is false.
	 */
	public static String getLastChancePreferenceString(Plan planBundle){
		return LAST_CHANCE_BUNDLE_SALE_SEEN + "_" + planBundle.id;
	}
	
	@Override
	protected void pushRequiredTextureAssets(){
	}
	
	/**
	 * Builds the standard frame: the title and close button, a centred scroll window holding the
	 * description, and then a row under it with the countdown badge and the BUY_NOW button.
	 * initializeContent must run after this, because it adds to infoWindow.
	 */
	protected void initializeLayout() {
		GameStack c = initTitleAndCloseButton( myDef.title.toUpperCase(), (int) AssetConfig.scale(420), (int) this.getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_WHITE, false, false);
		// Keeps a reference to the title label that initTitleAndCloseButton created, looked up by
		// the POPUP_TITLE name.
		titleLabel = (com.badlogic.gdx.scenes.scene2d.ui.Label)c.findActor(POPUP_TITLE);
		infoWindow = new Container(UiAsset.SHOP_SCROLL_WINDOW);
		// Centres the window. For example, a popup 800 wide with a window 600 wide gives x = (800
		// - 600) / 2 = 100.
		infoWindow.setX((this.getWidth() - infoWindow.getWidth())/2);
		infoWindow.setY((this.getHeight() - infoWindow.getHeight())/2);
		addActor(infoWindow);
		{
			{
				VerticalContainer infoColumn = new VerticalContainer();
				IntlLabel infoLabel;
				infoLabel = new IntlLabel(myDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE, false), true);
				infoLabel.setAlignment(Align.bottom, Align.center);
				infoColumn.add(infoLabel).padLeft(AssetConfig.scale(20));
				infoWindow.add(infoColumn).expand().left();
			}
			Container subcont  = new Container();
			// Registers this popup as subcont's listener, so that the BUY_NOW button added to
			// subcont is handled by click().
			subcont.setListener(this);
			subcont.addListener(subcont.getListener());
			subcont.setTouchable(Touchable.enabled);
			{
				Container c1 = new Container();
				c1.setBackground(UiAsset.SALE_TIMER_LARGE);
				{
					// The TimerLabel counts down to endEpochTime. The negative top pads pull the
					// text up into the badge graphic.
					c1.add(new TimerLabel(endEpochTime, "", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE, false))).padLeft(AssetConfig.scale(25)).padTop(AssetConfig.scale(-5));
					c1.add(new IntlLabel(UiText.REMAINING.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE, false))).padTop(AssetConfig.scale(-5)).padLeft(AssetConfig.scale(2)).padRight(AssetConfig.scale(8));
					subcont.add(c1).padRight(AssetConfig.scale(30)).padTop(AssetConfig.scale(-20));
				}
				{
					subcont.addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.BUY_NOW, UiText.BUY_NOW.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true).bottom().expandY().padBottom(AssetConfig.scale(17));
				}
			}
			add(subcont).padTop(AssetConfig.scale(-30)).padBottom(AssetConfig.scale(20));
		}
	}
	
	/**
	 * Christmas variant: a different background, a brown title style and a medium timer badge. The
	 * timer and the BUY_NOW button are added to the popup itself rather than to a sub-container.
	 */
	protected void initializeLayoutChristmas() {
		GameStack c = initTitleAndCloseButton( myDef.title.toUpperCase(), (int) AssetConfig.scale(400), (int) this.getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_CUSTOM_BROWN, false, false);
		titleLabel = (com.badlogic.gdx.scenes.scene2d.ui.Label)c.findActor(POPUP_TITLE);
		infoWindow = new Container(UiAsset.BUNDLE_SALE_BG);
		infoWindow.setX((this.getWidth() - infoWindow.getWidth())/2);
		infoWindow.setY((this.getHeight() - infoWindow.getHeight())/2);
		addActor(infoWindow);
		{
			{
				VerticalContainer infoColumn = new VerticalContainer();
				IntlLabel infoLabel;
				infoLabel = new IntlLabel(myDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE, false), true);
				infoLabel.setAlignment(Align.bottom, Align.center);
				infoColumn.add(infoLabel).padLeft(AssetConfig.scale(20));
				{
					Container c1 = new Container();
					c1.setBackground(UiAsset.SALE_TIMER_MEDIUM);
					{
						
						c1.add(new TimerLabel(endEpochTime, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_WHITE, false) )).padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(-5));
						// The timer is added to the popup itself rather than to infoColumn. The large
						// negative top pad lifts it up to the banner area.
						add(c1).expand().left().padLeft(AssetConfig.scale(26)).padTop(-AssetConfig.scale(370));
					}
				}
				infoWindow.add(infoColumn).expand().left();
			}
			addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.BUY_NOW, UiText.BUY_NOW.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true).bottom().expandY().padBottom(AssetConfig.scale(17));
		}
	}
	
	/**
	 * Fills the area to the right of the description. A column sized to the full-screen width less
	 * 50 scaled units and to the window height holds a treasure chest image. Under the image are
	 * the "worth" text, the original price crossed out, the "on sale for" text and the discounted
	 * price, and next to them a row of the bundle's items.
	 */
	protected void initializeContent() {
		contentContainer = new VerticalContainer((int)(UiAsset.BACKGROUND_FULLSCREEN.getWidth()-AssetConfig.scale(50)), (int)(infoWindow.getHeight()));
		infoWindow.add(contentContainer).right();
		Container c = new Container();
		{
			Container c10 = new Container();
			Container c12 = new Container();
			c.add(c12);
			{
				c12.add(new TextureAssetImage(UiAsset.SALE_TREASURE_CHEST_LARGE)).padTop(AssetConfig.scale(5)).padLeft(AssetConfig.scale(-40));
			}
				c12.row();
				c12.add(c10).bottom().padTop(0).padBottom(AssetConfig.scale(15)).padLeft(AssetConfig.scale(-30));
			{
				c10.add(new IntlLabel(IntlTranslation.getTranslation(UiText.WORTH.getText())+"  ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE, false)));
				{
					
					// The Group is sized to the cross-mark so that the table reserves that space.
					// The price label and the cross-mark image are stacked inside it, and the
					// image is added second so it draws over the price.
					Group g = new Group(); 
					g.setWidth(UiAsset.SALE_CROSS_MARK2.getWidth());
					g.setHeight(UiAsset.SALE_CROSS_MARK2.getHeight());
					c10.row();
					c10.add(g).padLeft(AssetConfig.scale(18)).padBottom(AssetConfig.scale(3));
					
					String s = planBundle.getFormattedOriginalCost();
					Label l = new Label( " " + planBundle.getFormattedOriginalCost(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_LIGHT_YELLOW, true));
					TextureAssetImage img = new TextureAssetImage(UiAsset.SALE_CROSS_MARK2);
					
					g.addActor(l);
					img.setX(AssetConfig.scale(-7));
					g.addActor(img);
					
					c10.row();
					c10.add(new IntlLabel(UiText.ON_SALE_FOR.getText() ,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE, false), true)).padLeft(AssetConfig.scale(-8)).padTop(-AssetConfig.scale(10));
					c10.row();
					c10.add(new Label(planBundle.getFormattedDiscountCost()+"!" ,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_LIGHT_YELLOW, true))).padLeft(AssetConfig.scale(-5)).padTop(-AssetConfig.scale(10));
				}
			}
			Container c2 = new Container();
			{
				
				// Items with an original quantity of zero or less are not shown. Asset and
				// DbResource items each become a BundleItem showing the original quantity.
				for( PlanItem pi : planBundle.getPlanItems() ) {
					if( pi.getOriginalQuantity() <= 0 )
						continue;
					BundleItem bi = null;
					Object item = pi.getItem();
					if( item instanceof Asset )
					{
						bi = new BundleItem((Asset)item, pi.getOriginalQuantity() );
					}
					else if( item instanceof DbResource )
					{
						bi = new BundleItem((DbResource)item, pi.getOriginalQuantity() );
					}
					bi.init();
					{
						c2.add(bi).padRight(AssetConfig.scale(20));
						// A two-space label after each item acts as a spacer between items.
						c2.add(new Label("  ",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_YELLOW.getName(), Label.LabelStyle.class))); 
					}
				}
			}
			c.add(c2).padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(40));
		}
		contentContainer.add(c);
	}
	
	/**
	 * Builds a large countdown badge with the "remaining" text and appends it to the popup.
	 */
	private void addTimer(){
		Container c = new Container();
		c.setBackground(UiAsset.SALE_TIMER_LARGE);
		{
			c.add(new TimerLabel(endEpochTime, "", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE, false))).padLeft(AssetConfig.scale(55)).padTop(AssetConfig.scale(-5));
			c.add(new IntlLabel(UiText.REMAINING.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE, false))).padTop(AssetConfig.scale(-5)).padLeft(AssetConfig.scale(10));
			add(c);
		}
	}
	
	/**
	 * Christmas content: the item row comes first, and then a brown banner under it holds the
	 * worth, crossed-out original price, "on sale for" and discounted price, all in one table row.
	 */
	protected void initializeContentChristmas() {
		contentContainer = new VerticalContainer((int)(UiAsset.BACKGROUND_FULLSCREEN.getWidth()-AssetConfig.scale(50)), (int)(infoWindow.getHeight()));
		infoWindow.add(contentContainer).right();
		{
			Container c2 = new Container();
			{
				for( PlanItem pi : planBundle.getPlanItems() ) {
					if( pi.getOriginalQuantity() <= 0 )
						continue;
					BundleItem bi = null;
					Object item = pi.getItem();
					if( item instanceof Asset )
					{
						bi = new BundleItem((Asset)item, pi.getOriginalQuantity() );
					}
					else if( item instanceof DbResource )
					{
						bi = new BundleItem((DbResource)item, pi.getOriginalQuantity() );
					}
					bi.init();
					{
						c2.add(bi);
						c2.add(new Label("  ",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_YELLOW.getName(), Label.LabelStyle.class))); 
					}
				}
			}
			contentContainer.add(c2).padTop(AssetConfig.scale(60));
		}
		{
			Container c10 = new Container();
			contentContainer.add(c10).bottom().padTop(0).padLeft(AssetConfig.scale(-140));
			{
				Container c20 = new Container();
				c20.setBackground(UiAsset.BUNDLE_SALE_BANNER);
				c10.add(c20).bottom().padTop(20).padBottom(AssetConfig.scale(55)).left().padLeft(AssetConfig.scale(100));
				{
					c20.add(new IntlLabel(IntlTranslation.getTranslation(UiText.WORTH.getText())+"  ", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN, false))).padLeft(AssetConfig.scale(20)).padBottom(AssetConfig.scale(5));
					
					// Same overlay technique as the standard layout. The Group reserves the
					// cross-mark's size, and the image is added after the price label so it draws
					// over the price.
					Group g = new Group(); 
					g.setWidth(UiAsset.SALE_CROSS_MARK_SMALL.getWidth());
					g.setHeight(UiAsset.SALE_CROSS_MARK_SMALL.getHeight());
					c20.add(g).padLeft(-AssetConfig.scale(10)).padTop(AssetConfig.scale(10));
					
					Label l = new Label(planBundle.getFormattedOriginalCost(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN, true));
					TextureAssetImage img = new TextureAssetImage(UiAsset.SALE_CROSS_MARK_SMALL);
					
					img.setX(AssetConfig.scale(-9));
					g.addActor(l);
					g.addActor(img);
					
					// An empty cell separates the crossed-out price from the "on sale for" text.
					c20.add();
					c20.add(new IntlLabel(UiText.ON_SALE_FOR.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN, false), true)).padLeft(AssetConfig.scale(15)).padBottom(AssetConfig.scale(5));
					c20.add(new Label(planBundle.getFormattedDiscountCost()+"!",KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN, true))).padLeft(AssetConfig.scale(5)).padBottom(AssetConfig.scale(5));
				}
			}
				
		}
	}
	
	/**
	 * Appends the plan name minus its first six characters. For example, a plan named "bundle_x"
	 * yields the widget name followed by "_x". A plan name shorter than six characters makes
	 * substring throw.
	 */
	@Override
	public String popupWidgetName() {
		if( planBundle != null )
			return widgetId.getName() + planBundle.name.substring(6);
		else
			return widgetId.getName();
	}

	/**
	 * CLOSE_BUTTON records "close" as the close payload, stashes the popup and requests an ad for
	 * the SALE_NONCONVERT placement. BUY_NOW records "market" and logs a begin-transaction event
	 * with the user's level and resource counts. Energy is passed as an extra parameter, and the
	 * source is the balloon source or "sale". It then calls purchasePlanBundle and stashes the
	 * popup.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId)widgetId) {
		case CLOSE_BUTTON:
			this.setEventPayloadOnClose("close");
			this.stash(true);
			KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);
			break;
		case BUY_NOW:
			this.setEventPayloadOnClose("market");
			{
				Map<String, String > additional_params = new HashMap<String, String>();
				additional_params.put(DbResource.Resource.ENERGY.getName(), User.getResourceCount(DbResource.Resource.ENERGY)+"");
				String source = saleBalloonSource == null ? "sale" : saleBalloonSource;
				EventManager.logBeginTransactionEvent(User.getLevel(DbResource.Resource.XP), User.getResourceCount(DbResource.Resource.GOLD), User.getResourceCount(DbResource.Resource.SILVER), User.getResourceCount(DbResource.Resource.AXE), User.getResourceCount(DbResource.Resource.CHEER), User.getResourceCount(DbResource.Resource.XP), User.getResourceCount(DbResource.Resource.HAPPINESS), "", "inapp", "bundle", planBundle.name +"_" + planBundle.id, source, additional_params);
			}
			purchasePlanBundle();
			this.stash(true);
			break;
			
		default:
			break;
		}
	}


	/**
	 * Builds a map of resource quantities from the plan's DbResource items and notes whether any
	 * item is an Asset. With market purchases enabled and a billing manager present, it only
	 * requests the store purchase. With market purchases disabled, it applies the plan immediately
	 * through onPlanPurchaseSuccess. With purchases enabled but no billing manager, nothing is
	 * requested or applied.
	 */
	public void purchasePlanBundle() {
		List<PlanItem> planItems = planBundle.getPlanItems();
		Map<DbResource.Resource, Integer> accountedSumMap = User.getNewResourceDifferenceMap();
		boolean isBundleHaveAssets = false;
		for( PlanItem pi : planItems ) {
			Object item = pi.getItem();
			if( item instanceof DbResource )
			{
				DbResource dr = pi.getDBResource();
				DbResource.Resource res = dr.getResource();
				int qty = pi.getQuantity();
				if(SaleSystem.isProgressiveSaleOn())
					pi.getSalePercentage();
				// If two items name the same resource, the later quantity replaces the earlier one
				// in the map.
				accountedSumMap.put(res, qty);
			}
			else if( item instanceof Asset ) {
				isBundleHaveAssets = true;
			}
		}
		if(KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED){
			KiwiGame.appBillingManager.requestPurchase(planBundle.productIdentificationNumber, JamPopup.JamPopupSource.BUNDLESALE.getName() + ",,,");
		}
		if(!Config.MARKET_PURCHASE_ENABLED) {
			planBundle.onPlanPurchaseSuccess(isBundleHaveAssets, null, null, null, null, null);			
			
			String helperName = bundleSaleBoundHelperName(planBundle);
			// compareToIgnoreCase returning 0 means the bound helper id equals the configured sale
			// helper id, ignoring case. Only then is the helper sale HUD icon removed.
			if(helperName != null && helperName.compareToIgnoreCase(GameParameter.GameParam.LE_HELPER_SALE_HELPER_ID.getValue()) == 0){
				KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_SALE_HUD_ICON);
			}			
		}
	}

	@Override
	public void notifyTimerUpdate() {
	}
	
	/**
	 * Called when the countdown reaches the end time.
	 */
	@Override
	public void endTimer() {
		markPlanAsExpired();
	}
	
	/**
	 * Hides the popup with stash(false) and sets the plan's sale status to EXPIRED.
	 */
	private void markPlanAsExpired(){
		this.stash(false);
		planBundle.setSaleStatus(Plan.SaleStatus.EXPIRED);
	}
	
	/**
	 * Resets nonPayerBundleSaleShown before the pass, so that the flag only reflects plans
	 * activated during this pass. Each valid feature whose name contains "bundle_sale" is handed
	 * to SaleSystem.checkAndActivateFeature. The method returns false in every case.
	 */
	public static boolean checkandActivate(){
		
		nonPayerBundleSaleShown = false;
		
		for( FeaturesAndSale feature : AssetHelper.getValidFeaturesAndSale() ) {
			if( feature.featureName.contains("bundle_sale") ) {
				SaleSystem.checkAndActivateFeature(feature);
			}
		}
		return false;
	}
	
	/**
	 * planActivationDate is treated as the sale's end time and becomes the popup's endEpochTime.
	 * The method returns false if the plan id matches nothing, if a payer is offered a non-payer
	 * plan, or if the level check fails. It also returns false if the user already owns the plan's
	 * bound helper, or if a payer plan reaches the timestamp branch after a non-payer plan was
	 * shown in this pass. Otherwise it returns true, whether or not anything was scheduled.
	 */
	public static boolean checkandActivate(String bundlePlanId, long planActivationDate){
		long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		List<Plan> planBundleList = AssetHelper.getPlanByID(bundlePlanId, GenericDbHelper.DbType.GAME_DB);
		if ( planBundleList == null || planBundleList.size() == 0 ) 
			return false;
		
		Plan planBundle = planBundleList.get(0);
		
		long lastPopupShownAtMillis = Long.parseLong(User.getPreference(getPreferenceString(planBundle),"0"));
		
		// Runs when nothing is stored yet or the stored non-payer time has passed. For a non-payer
		// plan, in-app payers are refused and any existing bundle HUD icon and scheduled bundle
		// popup are cleared before a new one is set up. While the stored time is still in the
		// future, this whole block is skipped.
		if (lastPopupShownAtMillis == 0 || currentEpochTime > lastPopupShownAtMillis) {
			if ( planBundle.isForPayer == false ){
	            if(User.isInAppPayer()){
	                return false;
	            }
	            if( KiwiGame.uiStage.hasHudIcon(WidgetId.BUNDLE_SALE_HUD_ICON) ) {
	            	KiwiGame.uiStage.removeFromHudIcons(WidgetId.BUNDLE_SALE_HUD_ICON);
	            	PopupGroup.getInstance().removeSchedule(BundleSalePopup.class);
	            }
			} else if ( nonPayerBundleSaleShown == true ) {
				return false;
			}
		}
		
		int userLevel = User.getLevel(DbResource.Resource.XP);
		if( checkForParticularLevel ){
			if( userLevel != planBundle.minLevel ){
				return false;
			}
		}
		
		// The sale is still running. Otherwise the else-if below may offer the last-chance popup
		// for a starter pack.
		if ( planActivationDate > currentEpochTime ) {
			String planBundleBoundHelper = bundleSaleBoundHelperName(planBundle);
			if ( planBundleBoundHelper != null ) {
				List<HelperActor> userHelpers = Helper.getAllHelpers();
				
				for ( HelperActor helpers : userHelpers ) {
					if ( helpers.getHelperId().equals(planBundleBoundHelper) ) {
						KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_SALE_HUD_ICON);
						return false;
					}
				}
			}
			
			// A non-payer bundle takes precedence: drop queued payer bundle popups
			if ( planBundle.isForPayer == false && User.isInAppPayer() == false ) {
				@SuppressWarnings("unchecked")
				Array<ScheduledPopup> scheduledPopupQueue = PopupGroup.getInstance().getScheduledPopupQueue();
				for ( int i = 0; i<scheduledPopupQueue.size; ++i) {
					ScheduledPopup scheduledPopupTemp = scheduledPopupQueue.get(i);
					if ( scheduledPopupTemp instanceof DefaultScheduledPopup ) {
						DefaultScheduledPopup defScheduledPopup = (DefaultScheduledPopup)scheduledPopupTemp;
						if ( defScheduledPopup.getPopup() != null && (defScheduledPopup.getPopup() instanceof BundleSalePopup) ) {
							BundleSalePopup bundleSalePop = (BundleSalePopup)defScheduledPopup.getPopup();
							if ( bundleSalePop.getPlan().isForPayer ) {
								scheduledPopupQueue.removeIndex(i);
							}
						}
					}
				}
			}
			
			// Schedules only when no bundle popup is open or queued, and only when the throttle
			// has elapsed. For example, with a last-seen time of 1000 and a timer of 3600,
			// scheduling resumes at 4600 or later.
			if ( PopupGroup.getInstance().findPopUp( WidgetId.BUNDLE_SALE_POPUP ) == null &&
					PopupGroup.getInstance().findScheduledPopup( WidgetId.BUNDLE_SALE_POPUP ) == null
					&& currentEpochTime >= (Long.parseLong(User.getPreference(BUNDLE_SALE_POPUP_SEEN_PREFERENCE_KEY, "0"))
							+(GameParameter.bundleSaleProgressiveTimer))) {
				// This constructor stores planActivationDate for non-payer plans, which feeds the
				// timestamp check at the top of later calls.
				PopupGroup.getInstance().schedulePopup(new BundleSalePopup(planBundle, currentEpochTime, planActivationDate));
				User.setPreference(BUNDLE_SALE_POPUP_SEEN_PREFERENCE_KEY, Long.toString(currentEpochTime));
			}
			// The HUD icon is created on the UI thread. The class array gives the parameter types
			// (Plan, long, long) that match the argument array.
			KiwiGame.uiStage.initializeHudInUIThread(BundleSaleHUDIcon.class, new Class[]{Plan.class, long.class, long.class}, new Object[]{planBundle, currentEpochTime, planActivationDate});
			if ( planBundle.isForPayer == false ) {
				nonPayerBundleSaleShown = true;
			}
		} else if ( planBundle.name.startsWith("starter_pack") && User.getUserPreferences().getBoolean( getLastChancePreferenceString(planBundle) )==false
				&& PopupGroup.getInstance().findPopUp( WidgetId.LAST_CHANCE_BUNDLE_SALE_POPUP ) == null &&
				PopupGroup.getInstance().findScheduledPopup( WidgetId.LAST_CHANCE_BUNDLE_SALE_POPUP ) == null
				&& currentEpochTime >= (Long.parseLong(User.getPreference(LAST_CHANCE_SALE_POPUP_SEEN_PREFERENCE_KEY, "0"))
						+(GameParameter.bundleSaleProgressiveTimer))) {
			// Reached when the sale has ended, the plan name starts with "starter_pack", the
			// last-chance flag is still false, no last-chance popup is open or queued, and the
			// last-chance throttle has elapsed.
			PopupGroup.getInstance().schedulePopup(new LastChanceBundleSalePopup(planBundle, currentEpochTime, planActivationDate));
			User.setPreference(LAST_CHANCE_SALE_POPUP_SEEN_PREFERENCE_KEY, Long.toString(currentEpochTime));
		}
		return true;
	}

	/**
	 * Used by checkandActivate to read the plan of a queued popup.
	 */
	public Plan getPlan(){
	    return this.planBundle;
	}
	
	/**
	 * Returns the id of the first Asset item flagged as a bound helper. It returns null when the
	 * plan has no such item or its item list is null.
	 */
	public static String bundleSaleBoundHelperName(Plan planBundle) {
		String ret = null;
		List<PlanItem> piList = planBundle.getPlanItems();
		if ( piList != null ) {
			for ( PlanItem pi : piList ) {
				Object item = pi.getItem();
				if ( item instanceof Asset ) {
					Asset asset = (Asset)item;
					if( asset.isBoundHelper() ) {
						ret = asset.id;
						break;
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * sub_type is the balloon source when one was given. Otherwise it is "hud" or "auto",
	 * depending on whether the popup was opened from its HUD icon.
	 */
	@Override
	public Map<String, String> getExtraParams(boolean additionalParams) {
		Map<String, String> extraParams = new HashMap<String, String>();
		if(saleBalloonSource != null)
			extraParams.put("sub_type", saleBalloonSource );
		else 
			extraParams.put("sub_type", this.getIsHudClicked() ? "hud" : "auto" );
		return extraParams;
	}
}
