/*
 * Shows a popup when the user lacks enough of a resource, offering three options: a free earn
 * option, buying a recommended shop plan, and opening the resource shop. The static show methods
 * compare the user's count with a required quantity or with an asset's costs and compute the
 * shortfall. showPopup then picks a plan from the shop's plan list and queues a new popup. The
 * full constructor builds the header, option containers and announcer image, then fills them in
 * showMinimumBundlePlan. click closes the popup, runs the chosen option, and logs a jam popup
 * event with the source name and action.
 */
package com.draviria.animaltown.ui.popups;

import static com.draviria.core.assets.AssetConfig.scale;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JamPopup extends PopUp {

	/**
	 * Actions reported as the action string in the jam popup event; getName passes the constant
	 * name through Utility.toLowerCase.
	 */
	public enum JamPopupAction {
		CANCEL, TAPJOY, BEST_VALUE, MARKET, BUNDLESALE;
		public String getName() {
			return Utility.toLowerCase(this.toString());
		}
	}
	/**
	 * Identifies what opened the popup; the popup stores getName, not the constant. The suffix is
	 * a field on the enum constant, so it is shared by every use of that constant and stays set
	 * until replaced. setSuffix returns the constant so it can be passed inline.
	 */
	public enum JamPopupSource {
		DUNGEON, QUEST_SKIP, QUEST_TASK_SKIP, SPEED_UP, EXPANSION, COMPLETE_ASSET, MARKET, DAILY_NEWS, RESOURCE_SINK, 
		QUEST_PREACTIVATE, QUEST_EXPIRED, BUNDLESALE, HELPERSALE, CRAFT_ASSET, AXE_GENERATOR, INVENTORY_BUY_SLOT, TRADE_CONTRACT_START, CONTRACT_PURCHASE, 
		SOCIAL_BUY_SLOT, UPGRADE_ASSET, INVENTORY_COLLECTABLE, INVITESLOT_COLLECTABLE, MINIGAME_SLOTS, LOST_CARGO, SCRATCH_TICKETS, 
		CRYSTAL_BALL, RAID_FEATURE, SLOT_MACHINE, PUNCH_TICKETS, MEMORY_GAME_START, BOGO_BUY, SPIN_THE_WHEEL, JACKPOT, MG_THREE_DOOR, 
		PIE_BAKER, PEARL_DIVING, MG_FLICK_N_WIN, MYSTERY_BOX_TICKET, MG_RAFFLE, MG_DICE_GAME, FEATURE_TS, OTHERS, CONTRACT_POPUP_BOOST, SNL;
		/**
		 * Put in front of the source name when the market option redirects to the shop, so a
		 * source name s becomes market_jampopup_ + s.
		 */
		public static final String JAMPOPUP_REDIRECT_PREFIX = "market_jampopup_";
		private static String SEPERATOR = "_";
		private String suffix;
		
		public String getSuffix() {
			return suffix;
		}

		public JamPopupSource setSuffix(String suffix) {
			this.suffix = suffix;
			return this;
		}

		/**
		 * A non-null suffix is joined with an underscore, so a suffix x on any constant yields its
		 * lowercased name, then _x; a null suffix adds nothing.
		 */
		public String getName() {
			return Utility.toLowerCase(this.toString()) + (suffix == null ? "" : (SEPERATOR + suffix )) ;
		}
	}
	
	/**
	 * Stores the resource as given and builds no header or options; the other constructor converts
	 * the resource with getLocationResource and lays out the full popup.
	 */
	public JamPopup(Resource resource, JamPopupSource source, Asset activeAsset, WidgetId wId) {
		super(UiAsset.BACKGROUND_LARGE, wId);
		this.resource = resource;
		this.activeAsset = activeAsset;
		this.source = source.getName();
	}

	/**
	 * Order matters: resource must be set before initTitleAndCloseContainer reads it. titleLabel
	 * and purchaseOption1 to purchaseOption3 must exist before showMinimumBundlePlan writes into
	 * them.
	 */
	public JamPopup(Resource resource, JamPopupSource source, Plan pPlan, Asset activeAsset, String questId, String activityId) { 
		super(UiAsset.BACKGROUND_LARGE, WidgetId.JAM_POPUP);
		this.resource = resource.getLocationResource();
		this.activeAsset = activeAsset;
		this.questId =  questId;
		this.activityId = activityId;
		this.source = source.getName();
		this.minBundlePlan = pPlan ;
		
		// The generic title set here is replaced with a plan-specific one in
		// showMinimumBundlePlan.
		titleLabel = initTitleAndCloseContainer(UiText.SPEEDUP_POPUP_TITLE.getText(), UiAsset.CLOSE_BUTTON, LabelStyleName.JAM_POPUP_TITLE);
		// All three containers get the same widget id; clicks are told apart by the ids of the
		// buttons inside them.
		initPurchaseOptionContainers(WidgetId.JAMPOPUP_TAPJOY_CONTAINER, WidgetId.JAMPOPUP_TAPJOY_CONTAINER, WidgetId.JAMPOPUP_TAPJOY_CONTAINER);
		addPopupActor(UiAsset.JAM_POPUP_ANNOUNCER, AssetConfig.scale(15), AssetConfig.scale(33));
		showMinimumBundlePlan(resource, minBundlePlan);		
	}

	/**
	 * Read by initTitleAndCloseContainer and by every click path that logs or opens the shop, so
	 * it must be set before those run.
	 */
	private Resource resource = null;
	protected String activityId = "";
	/**
	 * Default source name, replaced by both constructors.
	 */
	protected String source = JamPopupSource.OTHERS.getName();
	protected Asset activeAsset;
	protected String questId = "";

	protected Container titleAndCloseTable = null;
	protected IntlLabel subTitle = null;

	protected VerticalContainer purchaseOptions;
	protected Container purchaseOption1;
	protected Container purchaseOption2;
	protected Container purchaseOption3;
	Button closeButton;

	Label titleLabel;

	Cell<Label> optionText1;
	Cell<Label> optionText2;
	Cell<Label> optionText3;
	Cell<TransformableButton> tapJoyButton = null;
	Cell<TransformableButton> bestValueButton = null;
	
	/**
	 * Set only by the second constructor; the best-value click reads its name and id and passes it
	 * to purchaseResource.
	 */
	Plan minBundlePlan;

	Cell<TransformableButton> marketButton = null;

	/**
	 * Builds the header row: a centred, expanding title, an absolutely placed subtitle, and a
	 * close button on the right. The container's listener is this popup, so the close button's
	 * clicks reach click. Returns the title label so it can be retitled later.
	 */
	protected Label initTitleAndCloseContainer(String title, UiAsset closeButtonAsset, LabelStyleName labelStyle) {
		titleAndCloseTable = new Container();
		titleAndCloseTable.setListener(this);
		Cell<Label> titleLabel = titleAndCloseTable.addLabel(title, KiwiGame.getSkin().getStyle(labelStyle), true).expand().center();

		// The subtitle text and its x offset (190 versus 210 scaled) both depend on whether the
		// lowercased plural resource name equals silver.
		if(Utility.toLowerCase(resource.getCamelNamePlural()).equals("silver"))
			subTitle =  new IntlLabel(UiText.EARN_MORE_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.JAM_POPUP_SUB_TITLE));
		else
			subTitle =  new IntlLabel(UiText.WOULD_YOU_LIKE_SOME_MORE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.JAM_POPUP_SUB_TITLE));
		if(Utility.toLowerCase(resource.getCamelNamePlural()).equals("silver"))
			subTitle.setX(AssetConfig.scale(190));
		else
			subTitle.setX(AssetConfig.scale(210));
		// A negative y places the subtitle below the header container's origin rather than inside
		// a table cell.
		subTitle.setY(AssetConfig.scale(-10));
		titleAndCloseTable.addActor(subTitle);

		titleAndCloseTable.addButton(closeButtonAsset, WidgetId.CLOSE_BUTTON).right().padRight(AssetConfig.scale(22)).padTop(AssetConfig.scale(14));

		// Left padding equal to the close button width plus 20 scaled offsets the button on the
		// right, keeping the expanding title visually centred.
		titleLabel.padLeft((int) (closeButtonAsset.getWidth() + AssetConfig.scale(20)));

		add(titleAndCloseTable).expand().fillX().top();
		return titleLabel.getWidget();
	}
	
	/**
	 * Creates all three option containers in every case, so showMinimumBundlePlan can fill
	 * purchaseOption1 without null checks. When GameParameter.disableTapJoy is true,
	 * purchaseOption1 is left out of the layout. The other two then get larger top pads, and the
	 * panel is fixed at 250 scaled height.
	 */
	public void initPurchaseOptionContainers(WidgetId option1ButtonId, WidgetId option2ButtonId, WidgetId option3ButtonId) {

		purchaseOptions = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_4);
		purchaseOption1 = new Container(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, option1ButtonId);
		purchaseOption2 = new Container(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, option2ButtonId);
		purchaseOption3 = new Container(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, option3ButtonId);

		if(!GameParameter.disableTapJoy) {
			purchaseOptions.add(purchaseOption1).center().expandY().padTop(AssetConfig.scale(8));
			purchaseOptions.add(purchaseOption2).center().expandX();
			purchaseOptions.add(purchaseOption3).center().expandY().padBottom(0);
			add(purchaseOptions).right().bottom().padBottom(AssetConfig.scale(35)).padRight(AssetConfig.scale(33));
		} else {
			purchaseOptions.add(purchaseOption2).center().expandX().padTop(AssetConfig.scale(56));
			purchaseOptions.add(purchaseOption3).center().expandY().padTop(AssetConfig.scale(36));
			add(purchaseOptions).right().bottom().padBottom(AssetConfig.scale(85)).padRight(AssetConfig.scale(33)).height(AssetConfig.scale(250));
		}
	}
	/**
	 * Places the label by absolute x and y on the container rather than in a table cell; the
	 * caller gets the label back to change it later.
	 */
	public Label addOptionText(Container container, LabelStyle labelStyle, String text, float pX, float pY) {
		Label optionText = new IntlLabel(text, labelStyle, true);
		optionText.setX(pX);
		optionText.setY(pY);
		container.addActor(optionText);
		return optionText;
	}

	/**
	 * Each option container forwards its buttons' clicks to the given popup's click method.
	 */
	public void setTapjoyListeners(PopUp popup) {
		purchaseOption1.setListener(popup);
		purchaseOption2.setListener(popup);
		purchaseOption3.setListener(popup);
	}

	public void addPopupActor(UiAsset backgroundAsset, float x, float y) {
		TextureAssetImage announcerBackground = new TextureAssetImage(backgroundAsset);
		announcerBackground.setX(x);
		announcerBackground.setY(y);
		addActor(announcerBackground);
	}

	/**
	 * Fills the three options from the chosen plan. The displayed count is the quantity of the
	 * plan's first item, so a plan with no items throws here. The title replaces every # in the
	 * title text with the upper-cased plural name.
	 */
	public void showMinimumBundlePlan(Resource resource, Plan plan) {

		int resourcePlanCount = ((PlanItem)plan.getPlanItems().toArray()[0]).getQuantity();	
		plan.getOriginalCost();
		final String title = UiText.JAM_POPUP_TITLE.getText().replaceAll("#", Utility.toUpperCase(resource.getCamelNamePlural()));
		final String tapJoyOption = StringUtils.toCamelCase(UiText.EARN.getText()) + " " + resource.getCamelNamePlural();
		String tapJoyOptionInJapanese = resource.getCamelNamePlural() + StringUtils.toCamelCase(UiText.EARN.getText());
		// For the Japanese locale the resource name comes first with no space before the earn
		// word; other locales put the earn word first with a space.
		final String secondOption = IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode()) ? tapJoyOptionInJapanese : tapJoyOption;
		final String thirdOption = resource.getCamelName() + " " + UiText.SHOP.getText();
		// The icon for option one comes from the minimum bundle for this plan's name, or from the
		// plan itself when none is found.
		Plan minBundle = AssetHelper.getMinimumBundle(plan.name);
		if(minBundle == null)
			minBundle = plan;
			// Option two's asset names come from the plan's own id; for plan id 5 this gives
			// shopItem plan-5 and iconAsset plan-4.
			String iconAsset = "plan-" + (plan.id - 1);
			String shopItem = "plan-" + plan.id;
			final PackedAsset recommendedIcon = PackedAsset.get("resources_shop2", "plan-" + minBundle.id, Config.SHOP_PLAN_ITEM_WIDTH, Config.SHOP_PLAN_ITEM_HEIGHT);
		final PackedAsset iapAsset = PackedAsset.get("resources_shop2",shopItem,iconAsset, Config.SHOP_PLAN_ITEM_WIDTH, Config.SHOP_PLAN_ITEM_HEIGHT);
		final String buyBundleText ="" + resourcePlanCount + " " + resource.getCamelNamePlural();
        final String formattedOriginalCost = plan.getFormattedOriginalCost();

		titleLabel.setText(title);

		LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.JAM_POPUP_OPTION_TEXT);

		TextureAssetImage tapJoyOptionIcon = new TextureAssetImage(recommendedIcon);
		tapJoyOptionIcon.setScaleX(25/(float)64);
		tapJoyOptionIcon.setScaleY(25/(float)64);
		tapJoyOptionIcon.setX(AssetConfig.scale(10));
		tapJoyOptionIcon.setY(AssetConfig.scale(28));
		purchaseOption1.addActor(tapJoyOptionIcon);
		addOptionText(purchaseOption1, labelStyle, secondOption, AssetConfig.scale(95), AssetConfig.scale(35));
		tapJoyButton = purchaseOption1.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.JAMPOPUP_TAPJOY_OPTION, UiText.FREE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON), true).expand().right().padRight(AssetConfig.scale(10)).padBottom(AssetConfig.scale(13));
		// Pads the first cell of the button's inner table to lift its text; the button must have
		// at least one cell or get(0) throws.
		List<Cell> cells = tapJoyButton.getWidget().getButton().getCells();
		cells.get(0).padBottom(AssetConfig.scale(5));

		TextureAssetImage bestValueOptionIcon = new TextureAssetImage(iapAsset);
		bestValueOptionIcon.setScaleX(0.390625f);
		bestValueOptionIcon.setScaleY(0.390625f);
		bestValueOptionIcon.setX(AssetConfig.scale(10));
		bestValueOptionIcon.setY(AssetConfig.scale(28));
		purchaseOption2.addActor(bestValueOptionIcon);
		addOptionText(purchaseOption2, labelStyle, buyBundleText.toUpperCase(), AssetConfig.scale(95), AssetConfig.scale(35));
		// The best-value button shows the plan's formatted original cost as its text.
		bestValueButton = purchaseOption2.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.JAMPOPUP_BESTVALUE_OPTION, formattedOriginalCost, KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON), true).expand().right().padRight(AssetConfig.scale(10)).padBottom(AssetConfig.scale(13));
		List<Cell> cells1 = bestValueButton.getWidget().getButton().getCells();
		cells1.get(0).padBottom(AssetConfig.scale(5));
		
		TextureAssetImage iconGreatValue = new TextureAssetImage(UiAsset.SHOP_GREAT_VALUE_ICON.getAsset());
		// A negative x lets the great value badge overhang the left edge of option two.
		iconGreatValue.setX(AssetConfig.scale(-15));
		iconGreatValue.setY(AssetConfig.scale(50));
		purchaseOption2.addActor(iconGreatValue);
		// Unlike the other offsets, the 14 left pad is not passed through scale.
		purchaseOption3.addImage(UiAsset.JAM_POPUP_PURCHASE_3).expand().left().padLeft(14);
		addOptionText(purchaseOption3, labelStyle, thirdOption, AssetConfig.scale(95), AssetConfig.scale(35));
		marketButton = purchaseOption3.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.JAMPOPUP_MARKET_OPTION, UiText.GO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON), true).expand().right().padRight(AssetConfig.scale(10)).padBottom(AssetConfig.scale(13));
		List<Cell> cells2 = marketButton.getWidget().getButton().getCells();
		cells2.get(0).padBottom(AssetConfig.scale(5));
		// Runs after all buttons exist, so every option's buttons report to this popup.
		setTapjoyListeners(this);
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	/**
	 * The cast assumes a WidgetId; any other IWidgetId type throws ClassCastException. The action
	 * defaults to cancel, so ids not handled below are logged as cancel. With no active asset, an
	 * empty asset id is logged.
	 */
	@Override
	public void click(IWidgetId id) { 
		WidgetId wId = (WidgetId) id;
		String assetId = activeAsset != null ? activeAsset.id : "";
		String action = JamPopupAction.CANCEL.getName();
		switch(wId) {
		
		case CLOSE_BUTTON:
			// Each handled case stashes the popup first, before logging or opening anything else.
			stash(false);
			action = JamPopupAction.CANCEL.getName();
			// The web view key is jampopup followed directly by the lowercased resource enum name,
			// with no separator.
			KiwiGame.deviceApp.checkWebView("jampopup"+resource.name().toLowerCase(),true);
			break;
		case JAMPOPUP_TAPJOY_OPTION :
			stash(false);
			// Extra data for the transaction event: the current energy count, keyed by the energy
			// resource name.
			Map<String, String> hashMap = new HashMap<String, String>();
			hashMap.put(DbResource.Resource.ENERGY.getName(), User.getResourceCount(DbResource.Resource.ENERGY) + "");
			
			// Logged as a tapjoy transaction with no plan; the best-value case logs inapp with the
			// plan name and id joined by an underscore.
			EventManager.logBeginTransactionEvent(User.getLevel(Resource.XP), User.getResourceCount(DbResource.Resource.GOLD), 
					User.getResourceCount(DbResource.Resource.SILVER), User.getResourceCount(DbResource.Resource.AXE), 
					User.getResourceCount(DbResource.Resource.CHEER), User.getResourceCount(DbResource.Resource.XP), User.getResourceCount(DbResource.Resource.HAPPINESS), "", "tapjoy",resource.name().toLowerCase(), null, "jampopup", hashMap);
				  
			action = JamPopupAction.TAPJOY.getName();
			break;
		case JAMPOPUP_BESTVALUE_OPTION:
		{
			// Any exception from enabling the context menu button is ignored, so the purchase
			// below still runs.
			try {
				KiwiGame.gameStage.getContextMenu().enableButton(WidgetId.EDIT_CONFIRM_BUTTON); }
			catch (Exception e) { 
				//Nothing to do here
			}
			
			stash(false);
			Map<String, String> hashMap1 = new HashMap<String, String>();
			hashMap1.put(DbResource.Resource.ENERGY.getName(), User.getResourceCount(DbResource.Resource.ENERGY) + "");
			
			EventManager.logBeginTransactionEvent(User.getLevel(Resource.XP), User.getResourceCount(DbResource.Resource.GOLD), 
					User.getResourceCount(DbResource.Resource.SILVER), User.getResourceCount(DbResource.Resource.AXE), 
					User.getResourceCount(DbResource.Resource.CHEER), User.getResourceCount(DbResource.Resource.XP), User.getResourceCount(DbResource.Resource.HAPPINESS), "", "inapp",resource.name().toLowerCase(), this.minBundlePlan.name+"_"+this.minBundlePlan.id, "jampopup", hashMap1);
			
			purchaseResource(minBundlePlan);
			action = JamPopupAction.BEST_VALUE.getName();
			break;
		}
		case JAMPOPUP_MARKET_OPTION:
			stash(false);
			action = JamPopupAction.MARKET.getName();
			// The shop is added to the popup group before initResourceShop fills it for this
			// resource and the prefixed source name.
			Shop shop = KiwiGame.uiStage.market;
			PopupGroup.getInstance().addPopUp(shop);
			shop.initResourceShop(resource, JamPopupSource.JAMPOPUP_REDIRECT_PREFIX+source);
			break;
		}
		// Runs after the switch for every id that gets this far, recording the source, action,
		// asset, quest and activity.
		EventManager.logJamPopupEvent(User.getLevel(Resource.XP), source, action, assetId, questId, activityId);
	}

	/**
	 * Hands the plan to ResourceUpsellPopUp.check only when isPurchaseSourceValid passes;
	 * otherwise the click buys nothing. The first-item read still throws on a plan with no items.
	 */
	public void purchaseResource(Plan plan) {		
		int purchaseCount = ((PlanItem)plan.getPlanItems().toArray()[0]).getQuantity();
		if(isPurchaseSourceValid()) {
			String assetId = activeAsset != null ? activeAsset.id : "";
			ResourceUpsellPopUp.check(plan, resource, source, assetId, questId, activityId);
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_4.getAsset(), UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND.getAsset());
	}

	public Asset getActiveAsset() {
		return activeAsset;
	}

	public Resource getActiveResource() {
		return resource;
	}

	/**
	 * Same as the full overload with the asset cost check enabled.
	 */
	public static boolean show(Asset sourceAsset, Resource giveResource, int giveQuantity, JamPopupSource source, String questId, String activityId ) {
		return show(sourceAsset, giveResource, giveQuantity, source, questId, activityId, true);
	}

	/**
	 * Returns true once it has queued a popup, and false when nothing is short. First, a non-null
	 * giveResource is checked: needing 50 with 30 held gives a shortfall of 20. If that passes and
	 * show is true, sourceAsset must be non-null, and the first cost not covered by the user's
	 * count opens the popup.
	 */
	public static boolean show(Asset sourceAsset, Resource giveResource, int giveQuantity, JamPopupSource source, String questId, String activityId ,boolean show ) {
		int needPurchaseQuantity = 0;
		if(giveResource != null) {
			int giveItemCount = User.getResourceCount(giveResource);
			if(giveItemCount < giveQuantity) {
				needPurchaseQuantity = giveQuantity - User.getResourceCount(giveResource);
				AndroidCustomLogger.getInstance().log("Not enough " +giveResource.getAbsoluteName()+ "   Required: "+giveQuantity );
				return showPopup(giveResource, needPurchaseQuantity, source, sourceAsset, questId, activityId);
			}
		}
		if(show){
		Collection<AssetCost> costs = sourceAsset.getCosts();
		for (int i = 0; i < costs.toArray().length; i++) {
			AssetCost cost = (AssetCost)costs.toArray()[i];

			// Costs with a negative quantity are skipped; zero-quantity costs are still compared.
			if(cost.quantity >= 0) {
				Resource resource = cost.getResource();
				int resourceItemCount = User.getResourceCount(resource);
				// Uses the cost after any discount, so the shortfall is discounted cost minus the
				// current count.
				if(resourceItemCount < cost.getCostAfterAnyDiscount()) {
					needPurchaseQuantity = cost.getCostAfterAnyDiscount() - User.getResourceCount(resource);
					AndroidCustomLogger.getInstance().log("Not enough " +resource.getAbsoluteName()+ " for asset: "+sourceAsset.name+ "    Required: "+giveQuantity );
					return showPopup(resource, needPurchaseQuantity, source, sourceAsset, questId, activityId);
				}
			}
		}
		}

		return false;
	}
	
	/**
	 * Checks only giveResource against giveQuantity; the asset's costs are never examined.
	 */
	public static boolean showHelperAxeSale(Asset sourceAsset, Resource giveResource, int giveQuantity, JamPopupSource source, String questId, String activityId ){
		return show(sourceAsset, giveResource, giveQuantity, source, questId, activityId, false);
	}

	private static boolean showPopup(Resource resource, int needPurchaseQuantity, JamPopupSource source, Asset sourceAsset, String questId, String activityId) {
		List<Plan> plans = Shop.getExclusivePlanList(resource.getPlanName());
		plans = Shop.removeDisabledPlansViaABTesting(plans);
		//pick the plan after the first one that covers the shortfall, else the last plan
		Plan minPlan = null;
		// Plan quantities 10, 50, 120 and 300: a shortfall of 40 is first covered by 50, so 120 is
		// picked. A shortfall of 250 hits 300 at the last index, so 300 is picked. A shortfall of
		// 500 covers nothing and falls back to 300.
		for(Plan plan : plans) {
			int quantityPerPack = ((PlanItem)plan.getPlanItems().toArray()[0]).getQuantity();
			if (quantityPerPack >= needPurchaseQuantity) {
				int minIndex = plans.indexOf(plan);
				if(minIndex < plans.size() - 1) {
					minPlan = plans.get(minIndex + 1);
				} else {
					minPlan = plan;
				}
				break;
			}
		}

		if(minPlan==null)
		{
			minPlan = plans.get(plans.size()-1);
		}	

        // This constructor builds and fills the full layout before the popup is queued.
        PopUp popUp = new JamPopup(resource, source, minPlan, sourceAsset, questId, activityId);

		PopupGroup.getInstance().addPopUp(popUp);
		return true;
	}

	/**
	 * The purchase counts as valid with an active asset, a non-empty quest or activity id, a
	 * listed source, or any source name beginning with mg_. Listed names come from each constant's
	 * getName at call time, so they include any suffix set then.
	 */
	private boolean isPurchaseSourceValid() {
		if(activeAsset != null) {
			return true;
		} else if(questId != null && !questId.equals("")) {
			return true;
		} else if(activityId != null && !activityId.equals("")) {
			return true;
		} else if(source.equals(JamPopupSource.INVENTORY_BUY_SLOT.getName()) || source.equals(JamPopupSource.CRAFT_ASSET.getName()) || 
				source.equals(JamPopupSource.SOCIAL_BUY_SLOT.getName()) || source.equals(JamPopupSource.HELPERSALE.getName()) || 
				source.equals(JamPopupSource.MEMORY_GAME_START.getName()) || source.equals(JamPopupSource.SLOT_MACHINE.getName()) || 
				source.equals(JamPopupSource.SPIN_THE_WHEEL.getName()) || source.equals(JamPopupSource.SNL.getName()) || source.equals(JamPopupSource.SCRATCH_TICKETS.getName()) ||
				source.equals(JamPopupSource.PUNCH_TICKETS.getName()) || source.equals(JamPopupSource.CRYSTAL_BALL.getName()) || source.equals(JamPopupSource.PIE_BAKER.getName()) ||
				source.equals(JamPopupSource.PEARL_DIVING.getName()) || source.equals(JamPopupSource.RAID_FEATURE.getName()) ||
				source.equals(JamPopupSource.MYSTERY_BOX_TICKET.getName()) || source.equals(JamPopupSource.FEATURE_TS.getName()) ||
				source.equals(JamPopupSource.MYSTERY_BOX_TICKET.getName()) || source.equals(JamPopupSource.FEATURE_TS.getName()) || 
				source.equals(JamPopupSource.CONTRACT_POPUP_BOOST.getName()) || source.startsWith("mg_") || 
				source.equals(JamPopupSource.DUNGEON.getName()) || source.equals(JamPopupSource.JACKPOT.getName())
				
				) {
			return true;
		} else {
			return false;
		}
	}

}
