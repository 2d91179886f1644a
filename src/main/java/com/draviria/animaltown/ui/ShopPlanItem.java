/*
 * Builds one tile of the resource shop. The resource constructor makes a free earn tile, and the
 * plan constructor makes a paid plan tile. Both constructors pick a packed image and set labelName
 * and planCost before laying out the tile, because the layout methods read those fields. A paid
 * tile uses initialize for the shop or initializeForPopUp for a sale popup. Taps go through click
 * to earnFree or purchaseResource, and both log a begin-transaction event. Energy tiles get a
 * level-lock overlay that checkAndLockItem builds and refreshOverlay and onLevelUp keep in step
 * with the player's XP level.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonController;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.animaltown.ui.popups.ResourceUpsellPopUp;
import com.draviria.animaltown.ui.sale.IconSaleGroup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlFontGenerator.IntlLanguages;
import com.draviria.intl.IntlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopPlanItem extends VerticalContainer implements IClickListener 
{
	
	/**
	 * Packed image chosen by the constructor and drawn as a free-floating actor by whichever
	 * layout method runs.
	 */
	TextureAsset asset;
	private static final String TAPJOY_SUFFIX = "tapjoy";
	/**
	 * Static, so every tile shares it: purchaseResource may replace it with Shop.jamPopupSource
	 * for one purchase and then sets it back to the market source name.
	 */
	private static String origin = JamPopup.JamPopupSource.MARKET.getName();
	private static String SHOP_RESOURCE_BUY_BUTTON ="shopresourcebuybutton";
	/**
	 * Text for the buy button. The free constructor stores UiText.FREE.getText() here, and
	 * initialize compares against that value to choose the heading-only layout.
	 */
	String planCost;
	String labelName;
	private IntlLabel levelLabel;
	private Container overlayContainer;
	/**
	 * First item of the plan, or null on a free tile; isEnergyPlanItem, the sale layouts and the
	 * crossed-out quantities all read it.
	 */
	PlanItem item;
	public Label heading;
	Plan plan;
	/**
	 * Set only by the free constructor; click uses it being non-null to route a tap to earnFree
	 * instead of purchaseResource.
	 */
	private DbResource.Resource activeResource = null;
	/**
	 * When set, click also calls logBuyEvent on the popup, and purchaseResource reports the source
	 * as "sale" unless Shop.parentSource is set.
	 */
	private ProgressiveSalePopUp parentPopup = null;
	
	/**
	 * Six size words chosen by createLabelName from the plan's position modulo 6; in non-English
	 * locales setIntlArrayOfResouces overwrites each entry in place with localized text.
	 */
	private final String labelPrefix[] = 
	{
			"STACK OF",
			"PILE OF",
			"POT OF",
			"BOX OF",
			"CRATE OF",
			"CHEST OF"
	};
	
	public ShopPlanItem(UiAsset uiAsset, Resource resource) 
	{
		// Every free tile gets the same widget id suffix, whereas paid tiles are suffixed with
		// their plan id.
		super(uiAsset,WidgetId.RESOURCE_PLAN_ITEM_PANEL.setSuffix(TAPJOY_SUFFIX));
		addListener(getListener());
		if(!IntlUtils.LOCALE.equalsIgnoreCase(IntlLanguages.ENGLISH.getLocaleCode()))
			setIntlArrayOfResouces();
		activeResource=resource;
		// The image comes from the smallest exclusive bundle for this resource. For example, a
		// bundle with id 12 asks for "plan-12" and "plan-11".
		Plan p = AssetHelper.getMinimumBundle("exclusive_"+Utility.toLowerCase(activeResource.name()));
		String id = "plan-" + p.id;
		String id1 = "plan-" + (p.id - 1);
		 asset = PackedAsset.get("resources_shop2",id, id1, Config.SHOP_PLAN_ITEM_WIDTH, Config.SHOP_PLAN_ITEM_HEIGHT);
		// Energy gets a two-line camel-case heading with the refills text on the second line;
		// other resources get the earn text plus the upper-cased resource name.
		if(activeResource==Resource.ENERGY){
			labelName = StringUtils.toCamelCase(UiText.EARN.getText() + " " + Resource.ENERGY.getCamelName())+ "\n    " + UiText.ENERGY_REFILLS.getText();
		}
		else {
			labelName = UiText.EARN.getText() + " " + Utility.toUpperCase(activeResource.getName());		
		}
		// The Japanese order replaces either heading above, putting the resource name before the
		// earn text, so energy loses its second line here.
		if(IntlUtils.LOCALE.equalsIgnoreCase(IntlLanguages.JAPANESE.getLocaleCode())){
			labelName = Utility.toUpperCase(activeResource.getName()) + UiText.EARN.getText();
		}
		// Must be set before initialize, which reads it to pick the free layout and to label the
		// buy button.
		planCost = UiText.FREE.getText();
		initialize();
	}
	
	/**
	 * Paid plan tile. With isFromShop false, style picks the sale bubble size: 1, 2, or anything
	 * else for the largest.
	 */
	public ShopPlanItem(UiAsset uiAsset, Plan plan, int style, boolean isFromShop) 
	{
		// The plan id suffix gives each paid tile its own widget id.
		super(uiAsset,WidgetId.RESOURCE_PLAN_ITEM_PANEL.setSuffix( String.valueOf(plan.id) ));
		setTouchable(Touchable.enabled);
		addListener(getListener());
		this.plan = plan;
		if(!IntlUtils.LOCALE.equalsIgnoreCase(IntlLanguages.ENGLISH.getLocaleCode()))
			setIntlArrayOfResouces();
		// Only the first element of the plan items is used; an empty collection makes toArray()[0]
		// throw ArrayIndexOutOfBoundsException.
		item = (PlanItem) plan.getPlanItems().toArray()[0];
		String id1 = "plan-" + (plan.id - 1);
		
		// plans 150..245 reuse the images of the 24 base plans
		if(plan.id > 149 && plan.id < 246) {
			// Worked example: id 175 loads "plan-2" ((175-149)%24) with "plan-1" ((175-150)%24).
			// At id 173 the pair becomes "plan-0" and "plan-23".
			String id2 = "plan-" + (plan.id-150)%24;
			asset = PackedAsset.get("resources_shop2","plan-" + (plan.id-149)%24, id2, Config.SHOP_PLAN_ITEM_WIDTH, Config.SHOP_PLAN_ITEM_HEIGHT);
		} else {
			asset = PackedAsset.get("resources_shop2","plan-" + plan.id, id1, Config.SHOP_PLAN_ITEM_WIDTH, Config.SHOP_PLAN_ITEM_HEIGHT);
		}
		// Needs item from the line above, because non-energy labels read the item's resource name.
		createLabelName();
		planCost = plan.getFormattedOriginalCost();
		if(isFromShop){
			initialize();
		}
		else{
			// The popup layout uses style to size the sale bubble and does not call initialize, so
			// the lock overlay and setListener are skipped in this mode.
			this.initializeForPopUp(style,isFromShop);	
		}
		
	}
	
	private void initializeForPopUp(int style, boolean isFromShop) {
		Container imageContainer = new Container();
		TextureAssetImage image = new TextureAssetImage(asset);
		// Positioned absolutely rather than through the table, so it overlaps the rows added
		// below.
		imageContainer.setX(AssetConfig.scale(100));
		imageContainer.setY(AssetConfig.scale(180));
		imageContainer.add(image).expand().center();
		addActor(imageContainer);
		unsetRequiredAsset(image.getAsset());
		Group saleIconGroup;
		// The fonts grow from 20/10 to 22/12 to 24/12 along with the bubble art, so style 1 gives
		// the smallest bubble.
		if(style == 1)
			saleIconGroup = IconSaleGroup.getIconSaleGroup(item.getSalePercentage(), UiText.MORE.getText(),
				LabelStyleName.BOLD_20_WHITE, LabelStyleName.BOLD_10_WHITE, 0, UiAsset.SALE_BUBBLE1);	
		else if(style == 2)
			saleIconGroup = IconSaleGroup.getIconSaleGroup(item.getSalePercentage(), UiText.MORE.getText(),
					LabelStyleName.BOLD_22_WHITE, LabelStyleName.BOLD_12_WHITE, 0, UiAsset.SALE_BUBBLE2);
		else
			saleIconGroup = IconSaleGroup.getIconSaleGroup(item.getSalePercentage(), UiText.MORE.getText(),
					LabelStyleName.BOLD_24_WHITE, LabelStyleName.BOLD_12_WHITE, 0, UiAsset.SALE_BUBBLE3);
			
		saleIconGroup.setX(AssetConfig.scale(170));
		saleIconGroup.setY(AssetConfig.scale(150));
		addActor(saleIconGroup);
		
		// The heading becomes the first table row and is also kept in the public field.
		Cell<Label> cellActor1 = add(heading = new Label(labelName, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE)));
		cellActor1.padTop(AssetConfig.scale(10));
		Group priceGroup = new Group();
		Container priceButton = new Container();
		priceButton.setBackground(UiAsset.PRICE_BUTTON);
		Label price = new Label(planCost, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE, true));
		price.setWrap(true);
		// Centers the price text horizontally, using the widths the button and label have at this
		// moment.
		price.setX((priceButton.getWidth() - price.getWidth())/2);
		priceButton.addActor(price);
		Cell<Container> cell2 = add(priceButton);
		cell2.padTop(AssetConfig.scale(4));
		cell2.align(Align.center);
		
		
		// The cross mark is squashed to half height and stretched to the label's width. A label 80
		// wide over a mark 40 wide gives scaleX 2.
		TextureAssetImage image2 = new TextureAssetImage(UiAsset.SALE_CROSS_MARK);
		image2.setScaleY(.5f);
		Label beforeSalePrice = new Label(" " + item.getOriginalQuantity(), KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE ,true));
		priceGroup.setWidth(beforeSalePrice.getWidth());
		image2.setScaleX(beforeSalePrice.getWidth()/image2.getWidth());
		priceGroup.setHeight(UiAsset.SALE_CROSS_MARK.getHeight()*.6f);
		priceGroup.addActor(beforeSalePrice);
		priceGroup.addActor(image2);
		Cell<Group> cell03 = add(priceGroup).center();
		// The large top and right padding push the crossed-out quantity below the image and to the
		// left; the negative bottom pad pulls the next row closer.
		cell03.padTop(AssetConfig.scale(125)).padRight(AssetConfig.scale(150)).padBottom(-10);
		// Energy shows a refills count. Other resources show the count, the upper-cased resource
		// name and an exclamation mark.
		if (item.itemId.equals(DbResource.Resource.ENERGY.getName()))
		{
			Cell<Label> cell3 = add(new Label(item.getQuantity() +" "+UiText.ENERGY_REFILLS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_WHITE)));
			cell3.padBottom(AssetConfig.scale(4));
		} 
		else
		{
			Cell<Label> cell3 = add(new Label(item.getQuantity() +" "+Utility.toUpperCase(item.getDBResource().getResource().getName())+"!", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_WHITE)));
			cell3.padBottom(AssetConfig.scale(4));
		}
		if(!isFromShop){
		Cell buyButtonCell = addTextButton(UiAsset.BUTTON_SMALL , WidgetId.RESOURCE_BUY_BUTTON, UiText.BUY.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.FUE_OKAY_BUTTON), true);
		buyButtonCell.center().expand().padBottom(AssetConfig.scale(22));
		}
		
		}
		

	@Override
	public void click(IWidgetId id) 
	{
		// if energy == locked, do nothing
		if (isEnergyPlanItem() && isLevelLocked()) {
			return;
		}
		ProgressiveSalePopUp parent;
		// The id must be a WidgetId or this cast throws ClassCastException.
		WidgetId widgetId = (WidgetId) id;
		// Only free tiles have activeResource, so they log an earn event. Paid tiles buy, then
		// notify the parent popup if one was set.
		if(activeResource!=null){
			earnFree();
		}
		else{
			purchaseResource(widgetId);
			parent = this.parentPopup;
			if(parent != null)
					parent.logBuyEvent();
		}
	}
	
	/**
	 * Lays out the shop version of a tile from top to bottom. It picks one of four row layouts
	 * (free, balloon discount, progressive or resource sale, plain), adds the buy button labelled
	 * with planCost, adds any sale icon and the great-value badge, then adds the lock overlay and
	 * registers this tile as its own click listener.
	 */
	public void initialize()
	{
		Container imageContainer = new Container();
		TextureAssetImage image = new TextureAssetImage(asset);
		imageContainer.setX(AssetConfig.scale(100));
		imageContainer.setY(AssetConfig.scale(150));
		imageContainer.add(image).expand().center();
		addActor(imageContainer);
		unsetRequiredAsset(image.getAsset());
		heading = new Label(labelName, KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE));
		Cell cellActor1;
		// True only for a paid plan whose product identification number is contained in the
		// progressive sale's extra info; a free tile has no plan and gets false.
		boolean isLimitedTimeResource = (plan !=null ? (plan.productIdentificationNumber != null && 
				SaleSystem.FeatureClass.progressive_sale.getExtraInfo() != null && 
				SaleSystem.FeatureClass.progressive_sale.getExtraInfo().contains(plan.productIdentificationNumber)) : false);
		// Free tile: a single heading row that expands and hugs the top; no quantity rows.
		if(planCost == UiText.FREE.getText()){
			cellActor1 = add(heading);
			cellActor1.expand().top();
			cellActor1.padTop(AssetConfig.scale(20));
		}
		else if (this.item != null && SaleBalloonController.getIsDiscountActive() && (SaleBalloonController.getActiveDiscountPercentage()!=0) && 
				SaleBalloonController.getActiveDiscountResource().name().equalsIgnoreCase(this.plan.getType()) && this.plan.name.contains(Plan.EXCLUSIVE_PREFIX)) 
		{
			// Reached when a balloon discount is active with a nonzero percentage, its resource
			// name matches the plan type ignoring case (GOLD matches "gold"), and the plan name
			// contains the exclusive prefix. This branch is checked before the sale branch, so it
			// wins when both apply.
			cellActor1 = add(heading);
			cellActor1.padTop(AssetConfig.scale(20));
			Group priceGroup = new Group();
			TextureAssetImage image2 = new TextureAssetImage(UiAsset.SALE_CROSS_MARK);
			image2.setScaleX(.6f);
			image2.setScaleY(.6f);
			Label label3;
			if(this.item.itemId.equals(DbResource.Resource.ENERGY.getName()))
				 label3 = new Label(this.item.getOriginalQuantity() + " " + UiText.ENERGY_REFILLS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE));
			else
				label3 = new Label(this.item.getOriginalQuantity() + " " + Utility.toUpperCase(this.item.getDBResource().getResource().getName()), KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE));
			// The group is sized to the label so that the cross mark drawn on top of it lines up
			// with the crossed-out original quantity.
			priceGroup.setWidth(label3.getWidth());
			priceGroup.setHeight(UiAsset.SALE_CROSS_MARK.getHeight()*.6f);
			priceGroup.addActor(label3);
			priceGroup.addActor(image2);
			// cellActor1 now refers to the price row, but the heading cell added above stays in
			// the table.
			cellActor1 = add(priceGroup);
			cellActor1.center();
			// Negative padding tucks the crossed-out row up against the heading.
			cellActor1.padTop(AssetConfig.scale(-2));
			Label label2;
			if(item.itemId.equals(Resource.ENERGY.getName()))
				label2 = new Label(this.item.getQuantity() + " " + UiText.ENERGY_REFILLS.getText(),
						KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE ));
			else
				label2 = new Label(this.item.getQuantity() + " " + Utility.toUpperCase(this.item.getDBResource().getResource().getName()),
					KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE ));
			Cell<Label> cellActor2 = add(label2);
			cellActor2.expand().top();
			cellActor2.padTop(AssetConfig.scale(-3));
		}
		else if(this.item!=null && (SaleSystem.isProgressiveSaleOn() || SaleSystem.isResourceSaleOn()) && isLimitedTimeResource && this.item.getSalePercentage() > 0){
			cellActor1 = add(heading);
			cellActor1.padTop(AssetConfig.scale(20));
			Group priceGroup = new Group();
			TextureAssetImage image2 = new TextureAssetImage(UiAsset.SALE_CROSS_MARK);
			image2.setScaleX(.6f);
			image2.setScaleY(.6f);
			Label label3;
			if(this.item.itemId.equals(DbResource.Resource.ENERGY.getName()))
				 label3 = new Label(this.item.getOriginalQuantity() + " " + UiText.ENERGY_REFILLS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE));
			else
				label3 = new Label(this.item.getOriginalQuantity() + " " + Utility.toUpperCase(this.item.getDBResource().getResource().getName()), KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE));
			priceGroup.setWidth(label3.getWidth());
			priceGroup.setHeight(UiAsset.SALE_CROSS_MARK.getHeight()*.6f);
			priceGroup.addActor(label3);
			priceGroup.addActor(image2);
			cellActor1 = add(priceGroup);
			cellActor1.center();
			cellActor1.padTop(AssetConfig.scale(-2));
			Label label2;
			if(item.itemId.equals(Resource.ENERGY.getName()))
				label2 = new Label(this.item.getQuantity() + " " + UiText.ENERGY_REFILLS.getText(),
						KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE ));
			else
				label2 = new Label(this.item.getQuantity() + " " + Utility.toUpperCase(this.item.getDBResource().getResource().getName()),
					KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE ));
			Cell<Label> cellActor2 = add(label2);
			cellActor2.expand().top();
			cellActor2.padTop(AssetConfig.scale(-3));
		}
		else{
			// No sale applies: heading plus the current quantity in the plain title style.
			cellActor1 = add(heading);
			cellActor1.padTop(AssetConfig.scale(20));
			Cell<Label> cellActor2;
			if(item.itemId.equals(Resource.ENERGY.getName()))
				cellActor2 = add(new Label(this.item.getQuantity() + " " + UiText.ENERGY_REFILLS.getText(),
						KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE )));
			else
				cellActor2 = add(new Label(this.item.getQuantity() + " " + Utility.toUpperCase(this.item.getDBResource().getResource().getName()),
					KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE )));
			cellActor2.expand().top();
		}
		// The button shows planCost, so a free tile reads the free text and a paid tile shows its
		// formatted original cost.
		Cell buyButtonCell = addTextButton(UiAsset.RESOURCE_BUY_BUTTON,WidgetId.RESOURCE_BUY_BUTTON, planCost,
				KiwiGame.getSkin().getStyle(SHOP_RESOURCE_BUY_BUTTON,TextButton.TextButtonStyle.class),false);
		buyButtonCell.bottom().padBottom(AssetConfig.scale(40)).padRight(AssetConfig.scale(17));
		TransformableButton buyButton = (TransformableButton) buyButtonCell.getWidget();
		// The first cell inside the button holds its text; the bottom pad lifts the text inside
		// the button art.
		Cell cellInBuyButton1 = buyButton.getButton().getCells().get(0);
		cellInBuyButton1.padBottom(AssetConfig.scale(5));
		// Repeats the balloon layout condition so the percentage icon appears only when the
		// balloon layout was chosen; a null item always gives false.
		boolean isBalloonSaleActive =  (this.item!=null) && (SaleBalloonController.getIsDiscountActive()  && (SaleBalloonController.getActiveDiscountPercentage()!=0)) && 
				(SaleBalloonController.getActiveDiscountResource().name().equalsIgnoreCase(this.plan.getType()) && this.plan.name.contains(Plan.EXCLUSIVE_PREFIX));
		if(isBalloonSaleActive)
		 {
			Group iconSaleGroup = IconSaleGroup.getIconSaleGroup(SaleBalloonController.getActiveDiscountPercentage(), "%\n" + UiText.MORE.getText(),
					LabelStyleName.BOLD_14_WHITE, 15f);
			iconSaleGroup.setX(AssetConfig.scale(165));
			// The icon's height is taken from SALE_ICON, so changing that asset shifts this icon
			// vertically.
			iconSaleGroup.setY(UiAsset.SALE_ICON.getHeight() + AssetConfig.scale(40));
			addActor(iconSaleGroup);
		 }
		else if(isLimitedTimeResource && (SaleSystem.isProgressiveSaleOn()|| SaleSystem.isResourceSaleOn()) && (item!=null && item.getSalePercentage() > 0))
		{
			// The sale icon sits at the left (x 28), unlike the balloon icon at x 165, and shows
			// the item's own percentage.
			Group iconSaleGroup = IconSaleGroup.getIconSaleGroup(item.getSalePercentage(), "%\n" + UiText.MORE.getText(),
					LabelStyleName.BOLD_14_WHITE, 15f);
			iconSaleGroup.setX(AssetConfig.scale(28));
			iconSaleGroup.setY(UiAsset.SALE_ICON.getHeight() + AssetConfig.scale(20));
			addActor(iconSaleGroup);
		}
		if(plan!=null)
		if(plan.getOriginalCost()==19.99 && !SaleSystem.isProgressiveSaleOn() && !SaleSystem.isResourceSaleOn() 
				&& (!SaleBalloonController.getIsDiscountActive()  || (SaleBalloonController.getActiveDiscountPercentage()==0) ||
				!SaleBalloonController.getActiveDiscountResource().name().equalsIgnoreCase(this.plan.getType())))
		{
			TextureAssetImage image2 = new TextureAssetImage(UiAsset.SHOP_GREAT_VALUE_ICON.getAsset());
			image2.setX(AssetConfig.scale(10));
			image2.setY(AssetConfig.scale(55));
			addActor(image2);
		}
		// Runs after every other actor is added, so the lock overlay is drawn on top of them.
		checkAndLockItem();
		// Tile taps now reach click; the popup layout does not call this.
		setListener(this);
	}
	
	private void earnFree() {
		// Logs a begin-transaction event with the tapjoy tag, the resource name, source "market"
		// and the current energy count; it changes no resource counts.
		Map<String, String> cheerMap=new HashMap<String,String>();
		cheerMap.put(Resource.ENERGY.getName(), User.getResourceCount(Resource.ENERGY ) + "");
		EventManager.logBeginTransactionEvent(User.getLevel(Resource.XP) ,User.getResourceCount(Resource.GOLD ),
				User.getResourceCount(Resource.SILVER ),User.getResourceCount(Resource.AXE ),
				User.getResourceCount(Resource.CHEER ),User.getResourceCount(Resource.XP ),
				User.getResourceCount(Resource.HAPPINESS ), "", TAPJOY_SUFFIX, activeResource.name().toLowerCase(), null, "market", cheerMap);
	}

	public void purchaseResource(WidgetId id){
		// An empty source tells the two-argument overload to work out the source itself.
		purchaseResource(id, "");
	}
	
	public void purchaseResource(WidgetId id,String source){
		if(Shop.jamPopupSource != null)	
			origin = Shop.jamPopupSource;
		
		// The first plan item's resource and quantity are recorded in the user's resource
		// difference map before any popup is shown.
		Resource res = ((PlanItem)plan.getPlanItems().toArray()[0]).getDBResource().getResource();
		int countAdded = ((PlanItem)plan.getPlanItems().toArray()[0]).getQuantity();
		User.getNewResourceDifferenceMap().put(res, countAdded);
		Map<String, String> energyMap = new HashMap<String, String>();
		energyMap.put(Resource.ENERGY.getName(), User.getResourceCount(Resource.ENERGY ) + "");
		String src = "market";
		// With no explicit source, the order is Shop.parentSource, then "sale" if this tile
		// belongs to a popup, then "market".
		if(source.equals(""))
			src=Shop.parentSource != null ? Shop.parentSource : (this.parentPopup!=null ? "sale" : "market");
		else
			src = source;
			EventManager.logBeginTransactionEvent(User.getLevel(Resource.XP) ,User.getResourceCount(Resource.GOLD ),
					User.getResourceCount(Resource.SILVER ),User.getResourceCount(Resource.AXE ),
					User.getResourceCount(Resource.CHEER ),User.getResourceCount(Resource.XP ),
					User.getResourceCount(Resource.HAPPINESS ), "", "inapp", res.name().toLowerCase(), plan.name + "_" +
					plan.id, src, energyMap);
		// The plan, the resource and the origin worked out above are passed to
		// ResourceUpsellPopUp.check.
		ResourceUpsellPopUp.check(plan, res, origin, null, null,null);
		origin = JamPopup.JamPopupSource.MARKET.getName();
	}
	
	@Override
	public void focus() {}

	@Override
	public void unfocus() {}
	
	public void setIntlArrayOfResouces(){
		for(int i =0;i<labelPrefix.length;i++){
			String interMediateLabelPrefix = labelPrefix[i];
			// The first word is used as the UiText key, so "STACK OF" looks up "STACK" and the
			// entry is replaced by that key's text.
			interMediateLabelPrefix = interMediateLabelPrefix.split(" ")[0];
			this.labelPrefix[i] = UiText.getUiText(interMediateLabelPrefix).getText();
		}
	}
	
	public void createLabelName(){
		int index = plan.id;
		// Maps ids above 149 into 1..24. For example, 175 gives 26, then (26-1)%24+1 = 2, which
		// selects labelPrefix[1], "PILE OF". Id 7 gives labelPrefix[0].
		if(plan.id > 149) {
			index = index - 149;
			index = (index - 1)%24 + 1;
		}
		List<PlanItem> planItems = plan.getPlanItems();
		// A plan whose only item is energy uses the energy tab title and ignores the size
		// prefixes.
		if(planItems.size()==1 && planItems.get(0).itemId.equals(Resource.ENERGY.getName()))
			labelName = UiText.ENERGY_SHOP_TAB_TITLE.getText();
		else if(IntlUtils.LOCALE.equalsIgnoreCase(IntlLanguages.JAPANESE.getLocaleCode())){
			// The Japanese order puts the resource name before the size word and adds a trailing
			// space.
			labelName = Utility.toUpperCase(item.getDBResource().getResource().getName()) + labelPrefix[(index-1)%6]+" ";
		}
		else
			labelName = labelPrefix[(index-1)%6] +" "+ Utility.toUpperCase(item.getDBResource().getResource().getName());
	}

	public void setParentPopup(ProgressiveSalePopUp parentPopup) {
		this.parentPopup = parentPopup;
	}
	
	/**
	 * Creates the overlay once, and only if the energy tile is locked at that moment. The
	 * placeholder "1" in the level text is replaced at once by refreshOverlay with the real lock
	 * level.
	 */
	private void checkAndLockItem()
	{
		// energy plan item only
		if (!isEnergyPlanItem()) {
			return;
		}
		if(null == overlayContainer)
		{
			if(isLevelLocked())
			{
				overlayContainer = new Container(UiAsset.SHOP_ITEM_TILE_LOCKED);
				overlayContainer.setX(AssetConfig.scale(-2));
				overlayContainer.setY(AssetConfig.scale(5));
				Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.MARKET_LEVEL_TITLE);
				levelLabel = new IntlLabel(UiText.LEVEL.getText() + " 1", labelStyle);
				overlayContainer.add(levelLabel).center().expand().padTop(AssetConfig.scale(75));
				this.addActor(overlayContainer);
			}
		}
		refreshOverlay();
	}
	
	private boolean isLevelLocked()
	{
		// The tile is locked while the XP level is below the lock level. With a lock of 5, level 4
		// is locked and level 5 is not.
		return User.getLevel(Resource.XP) < GameParameter.energyLevelLock;
	}
	
	private boolean isEnergyPlanItem()
	{
		return (null != item && item.itemId.equals(Resource.ENERGY.getName()));
	}
	
	/**
	 * Re-reads the level from User through refreshOverlay, so the overlay hides once the lock
	 * level is reached.
	 */
	public void onLevelUp(int newLevel)
	{
		if(isEnergyPlanItem())
		{
			refreshOverlay();
		}
	}
	
	/**
	 * The locked branch uses levelLabel and overlayContainer without a null check, so it relies on
	 * checkAndLockItem having built them while the tile was locked.
	 */
	private void refreshOverlay()
	{
		if(isLevelLocked())
		{
			levelLabel.setText(UiText.LEVEL.getText() + " " + GameParameter.energyLevelLock);
			overlayContainer.setVisible(true);
		}
		else
		{
			if(null != overlayContainer)
			{
				overlayContainer.setVisible(false);
			}
		}
	}
	
	
}
