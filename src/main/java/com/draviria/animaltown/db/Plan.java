/*
 * Models one row of the ORMLite table "plans": a purchasable offer with a real-money cost, an
 * optional discount, in-game resource costs, sale timing and an optional backed plan whose items
 * and cost are added to its own. Items load lazily through AssetHelper and are cached per
 * instance. Prices convert to local currency through one static ExchangePriceFactory, which is
 * built on first use and cleared by disposeOnFinish. The two onPlanPurchaseSuccess entry points
 * follow one sequence: tally rewarded resources, build sale analytics parameters and put bought
 * assets into the inventory. They then report PURCHASE_PLAN to the server and finally either grant
 * the rewards or block the user for verification.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.feature.mysterybox.MysteryBoxController;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonBIEventManager;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonController;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.SaleAssetBuyPopup;
import com.draviria.animaltown.ui.sale.BundleSaleHUDIcon;
import com.draviria.animaltown.ui.sale.BundleSalePopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.ExchangePrice;
import com.draviria.playersegmentation.GoogleFOPSegment;
import com.draviria.util.ExchangePriceFactory;
import com.draviria.util.Utilities;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Identity is the plan_id column alone. Other plans point here through backedPlan, and AssetHelper
 * resolves plans by this id or by product id.
 */
@DatabaseTable(tableName = "plans")
public class Plan extends VerifiableDaoEnabled<Plan, Integer> {

	/**
	 * Used when the user preferences hold no country code, so exchange prices still resolve to a
	 * country.
	 */
	public static String COUNTRY_CODE_US="US";
	/**
	 * getType tests names for this with contains and then takes the second underscore token
	 * instead of the first.
	 */
	public static String EXCLUSIVE_PREFIX="exclusive";
	
	/**
	 * Added to expirySaleTime so getSalePlans keeps a time-limited plan listed for one further
	 * day.
	 */
	public static final long ONE_DAY = 86400;

	/**
	 * Kept in memory only. The purchase handlers set PURCHASED for non-payer bundles and plans
	 * with bound helpers.
	 */
	public enum SaleStatus
	{
		INACTIVE,
		ACTIVE,
		PURCHASED,
		EXPIRED
	}
	
	/**
	 * equals and hashCode compare only this value, so two separately loaded copies of the same row
	 * are equal.
	 */
	@DatabaseField(columnName = "plan_id", id = true) public int id;
	@DatabaseField public String name;
	@DatabaseField public String description;
	@DatabaseField public double cost;
	/**
	 * When positive, getActualCost returns this alone and ignores both cost and any backed plan.
	 */
	@DatabaseField(columnName = "discount_cost") public double discountCost;
	/**
	 * Of the five resource costs, getCostResource reports the first positive one in the order
	 * gold, silver, cheer, axe, energy. getCost reports the first nonzero one in the order axe,
	 * cheer, gold, silver and never energy.
	 */
	@DatabaseField(columnName = "cost_gold")public int costGold;
	@DatabaseField(columnName = "cost_silver")public int costSilver;
	@DatabaseField(columnName = "cost_cheer")public int costCheer;
	@DatabaseField(columnName = "cost_axe")public int costAxe;
	@DatabaseField(columnName = "cost_energy")public int costEnergy;
	
	/**
	 * The static onPlanPurchaseSuccess finds the plan by matching the billing product code against
	 * this value, and it is also part of getMD5HashString.
	 */
	@DatabaseField(columnName = "product_identification_number")public String productIdentificationNumber;
	@DatabaseField public int version;
	@DatabaseField(columnName = "min_level")public int minLevel;
	@DatabaseField(columnName = "display_order")public int displayOrder;
	/**
	 * Only consulted when expirySaleDuration is not positive; getSalePlans also accepts times up
	 * to ONE_DAY past it.
	 */
	@DatabaseField(columnName = "expiry_sale_time")public long expirySaleTime;// time when the offer expires
	/**
	 * A positive value overrides expirySaleTime: getExpirySaleTime counts from a timestamp stored
	 * in user preferences.
	 */
	@DatabaseField(columnName = "expiry_sale_duration") public long expirySaleDuration;// duration after 
																						// which offer expires post display
	
	@DatabaseField (columnName = "start_sale_time") public long startSaleTime; 
	/**
	 * Id of another plan resolved through AssetHelper.getPlan. When that lookup returns a plan,
	 * its items are appended to ours and its actual cost is added to ours.
	 */
	@DatabaseField(columnName = "backed_plan")public int backedPlan;
	@DatabaseField public float probability;
	@DatabaseField(columnName = "is_disabled_via_ab_testing") public boolean isDisabledViaAbTesting;
	/**
	 * isNonPayerBundle needs this to be false.
	 */
	@DatabaseField(columnName = "is_for_payer")public boolean isForPayer;
	
	/**
	 * Not an annotated column, so every loaded row starts INACTIVE until a caller sets it.
	 */
	private transient SaleStatus saleStatus = SaleStatus.INACTIVE;
	/**
	 * Set by assetPlansPurchase when a bound helper asset is bought. Purchase handlers read it
	 * afterwards to choose between refreshing the market and showing SaleAssetBuyPopup. Nothing
	 * shown resets it.
	 */
	private transient boolean boundHelperBuyFlag = false;
	
	/**
	 * ORMLite needs a public no-argument constructor to create rows it reads.
	 */
	public Plan() {
		
	}

	/**
	 * Fields not passed here keep Java defaults: zero costs, no backed plan, no discount,
	 * isForPayer false.
	 */
	Plan(int id, String name, String description, double cost, int costGold, String productIdNumber){
		this.id = id;
		this.name = name;
		this.description = description;
		this.cost = cost;
	    this.costGold = costGold;
		this.productIdentificationNumber =  productIdNumber;
	}

	public void setSaleStatus(SaleStatus saleStatus) {
		this.saleStatus = saleStatus;
	}
	
	public SaleStatus getSaleStatus() {
		return saleStatus;
	}
	
	/**
	 * A resource not listed in the switch yields 0. Switching on a null resource throws
	 * NullPointerException.
	 */
	public int getResourceCost(Resource resource)
	{
		int resourceCost = 0;
		switch(resource)
		{
		case AXE:
			resourceCost = getCostAxe();
			break;
		case CHEER:
			resourceCost = getCostCheer();
			break;
		case ENERGY:
			resourceCost = getCostEnergy();
			break;
		case GOLD:
			resourceCost = getCostGold();
			break;
		case SILVER:
			resourceCost = getCostSilver();
			break;

		}
		return resourceCost;
	}
	
	/**
	 * Example: costGold 0 and costSilver 50 gives SILVER. When all five costs are zero or
	 * negative, the result is null.
	 */
	public Resource getCostResource()
	{
		Resource resourceCost = null;
		if(getCostGold() > 0)
			resourceCost = Resource.GOLD;
		else if(getCostSilver() > 0)
			resourceCost = Resource.SILVER;
		else if(getCostCheer() > 0)
			resourceCost = Resource.CHEER;
		else if(getCostAxe() > 0)
			resourceCost = Resource.AXE;
		else if(getCostEnergy() > 0)
			resourceCost = Resource.ENERGY;
		
		return resourceCost;
	}
	
	/**
	 * The list is cached for the life of the instance. The backed plan's items, itself loaded
	 * through its own getPlanItems and so recursively including its own backed plan, are appended
	 * only on the first call.
	 */
	private transient List<PlanItem> planItems;
	public List<PlanItem> getPlanItems(){
		if(planItems == null){
			planItems = AssetHelper.getPlanItemFC(this);
			Plan backedPlan = getBackedPlan();
			if(backedPlan != null)
			{
				planItems.addAll(backedPlan.getPlanItems());
			}
		}
		return planItems;
	}
	
	/**
	 * Returns the quantity of the first matching item only, comparing item resource ids to the
	 * resource's absolute name without regard to case. If both this plan and a backed plan hold
	 * the resource, the backed plan's quantity is not added. Returns 0 when no item matches.
	 */
	public int getResourceQuantity(Resource resource){
		List<PlanItem> planItems = getPlanItems();
		for(PlanItem planItem : planItems){
			if(planItem.getDBResource().id.equalsIgnoreCase(resource.getAbsoluteName())){
				return planItem.getQuantity();					
			}
		}
		return 0;
	}
	
	/**
	 * Same first-match rule as the overload above, but compares DbResource ids with exact,
	 * case-sensitive equals.
	 */
	public int getResourceQuantity(DbResource resource){
		List<PlanItem> planItems = getPlanItems();
		for(PlanItem planItem : planItems){
			if(planItem.getDBResource().id.equals(resource.id)){
				return planItem.getQuantity();					
			}
		}
		return 0;
	}
	
	@Override
	public String toString() {
		return "[Plan: name: " + name + ", desc: " + description + ", cost: " + cost + "productIdentificationNumber ="+productIdentificationNumber+ " ]";
	}

	/**
	 * Keeps a plan once its start time has passed, if it is either still inside one day after
	 * expirySaleTime or duration-controlled. Any positive expirySaleDuration qualifies whatever
	 * the clock says. Example: startSaleTime 1000, expirySaleTime 5000, no duration: curTime 50000
	 * passes because 5000 + 86400 = 91400, while curTime 100000 is dropped.
	 */
	public static List<Plan> getSalePlans(long curTime)
	{
		List<Plan> allPlans = AssetHelper.getPlans();
		List<Plan > salePlans = new ArrayList<Plan>();
		for(Plan plan: allPlans)
		{
			if(plan.startSaleTime <= curTime && ((plan.getExpirySaleTimeADayAfter() > curTime) || plan.expirySaleDuration > 0))
			{
				salePlans.add(plan);
			}
		}
		return salePlans;
	}
	
	/**
	 * With a duration, the base is the timestamp stored under
	 * BundleSalePopup.getPreferenceString(this). When that is "0" or absent, the base is the
	 * current server time, so the result then moves forward on every call. The duration is
	 * multiplied by 60 and added: a stored 1000000 with duration 30 gives 1001800. A stored value
	 * that is not numeric makes Long.parseLong throw NumberFormatException.
	 */
	public long getExpirySaleTime()
	{
		//If sale time is controlled via duration.
		if(expirySaleDuration > 0)
		{
			String expiryString = BundleSalePopup.getPreferenceString(this);
			long expiryTime = Long.parseLong(User.getUserPreferences().getString(expiryString, "0"));
			if(expiryTime ==0)
			{
				expiryTime = Utility.getCurrentEpochTimeOnServer();
			}
			expiryTime+= expirySaleDuration*60;
			return expiryTime;
		}
		else
		{
			return expirySaleTime;
		}
	}
	
	/**
	 * Ignores expirySaleDuration; only getSalePlans calls it.
	 */
	private long getExpirySaleTimeADayAfter()
	{
		return expirySaleTime+Plan.ONE_DAY;
	}
	/**
	 * Loads every plan named "exclusive_" plus the lowercased resource id. Among all their items
	 * it picks the one with the largest original quantity not above currentQuantity and returns
	 * that item's plan. Example: items of 10, 50 and 100 with currentQuantity 60 pick 50. A later
	 * item of equal quantity does not replace an earlier one, since the comparison is strict. If
	 * no item fits, it falls back to the first item of the first plan found.
	 */
	public static Plan getNearestFloorPlan(DbResource resource, int currentQuantity){
		Plan backPlan = null;
		String planName = "exclusive_"+Utility.toLowerCase(resource.id);
		List<Plan> planList =  new ArrayList<Plan>();
		try {
			QueryBuilder<Plan, Integer> builder = AssetHelper.getPlanDao().queryBuilder();
			builder.where().eq("name", planName);
			planList = builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		PlanItem nearestPlanItem = null;
		for(Plan plan : planList){
			List<PlanItem> planItems = plan.getPlanItems();
			for(PlanItem item : planItems){
				if(item.getOriginalQuantity() <= currentQuantity){
					if(nearestPlanItem == null){
						nearestPlanItem = item;
					}else if (nearestPlanItem.getOriginalQuantity() < item.getOriginalQuantity()){
						nearestPlanItem = item;
					}
				}
			}
		}
		if(nearestPlanItem == null){
			nearestPlanItem = planList.get(0).getPlanItems().get(0);
		}
		backPlan = nearestPlanItem.getPlan();
		return backPlan;
	}
	/**
	 * Builds the string the verifiable superclass hashes from id, name, cost, silver, gold, cheer,
	 * axe and product id, in that order. A whole-number cost is cast to int, so 5.0 contributes
	 * "5" and 4.99 stays "4.99". Example: id 3, name "gold_pack", cost 5.0, gold 100, other costs
	 * 0, product id "p1" gives "3gold_pack5010000p1". costEnergy and discountCost are not part of
	 * it.
	 */
	@Override
	public String getMD5HashString(){	
		if(cost % 1 != 0 )
			return id + name + cost + costSilver + costGold + costCheer + costAxe + productIdentificationNumber;
		else
			return id + name + (int)cost + costSilver + costGold + costCheer + costAxe + productIdentificationNumber;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class comparison, so an instance of a subclass never equals a Plan.
		if (getClass() != obj.getClass()) {
			return false;
		}
		Plan other = (Plan) obj;
		if (id != other.id) {
			return false;
		}
		return true;
	}
	
	/**
	 * Populate mini game params for collectable plans into the given HashMap
	 */
	public static void populateExtraParamsForCollectables(HashMap<String,String> collectableDetails, Plan plan) {
		if (collectableDetails == null || plan == null) {
			return;
		}
		for (PlanItem pi : plan.getPlanItems()) {
			Object item = pi.getItem();
			if (item instanceof Collectable) {
				 collectableDetails.put("collectable_name", ((Collectable)item).id);
			 	 collectableDetails.put("collectable_quantity", pi.getQuantity()+"");
			}
		}
	}
	/**
	 * For each collectable item, the new total is the owned count plus the item quantity: owning 3
	 * and buying 2 gives 5. The server receives the quantity as the change and the total as the
	 * new count, with the current epoch time as session id. The total is written to the local map
	 * only after the server call, so the count read earlier is still the one before the purchase.
	 */
	public void purchaseCollectablePlan() {
		
		HashMap<String, String> extraParams = null;
		for(PlanItem pi : getPlanItems()){
			if(pi.getCollectable() != null){
				Collectable collectable = pi.getCollectable();
				int totalCollectableCountAfter = (pi.getQuantity()+User.getCollectableCount(collectable.id));
				int currentCollectableCountAfter = pi.getQuantity();
				extraParams = new HashMap<String, String> ();
				extraParams.put("session_id", ""+Utility.getCurrentEpochTime());
				extraParams.put("mode", "purchased");
				ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, pi.getCollectable().id, currentCollectableCountAfter, totalCollectableCountAfter, null, true, extraParams);
			
				User.getCollectables().put(pi.getCollectable().id, totalCollectableCountAfter);
			}
		}
	}
			
	/**
	 * Does nothing unless nonResourceAssets is true. Bound helper assets only start their purchase
	 * and set boundHelperBuyFlag; they never enter the inventory. Every other asset becomes one
	 * inventory UserAsset per unit of quantity, each reported with ADD_SALE_ASSET. updateObject
	 * controls whether the local collectable count is raised; laterOnReward is passed through to
	 * the server calls.
	 */
	public void assetPlansPurchase(boolean nonResourceAssets , boolean updateObject, boolean laterOnReward){
		if(nonResourceAssets == false)
		{
			return ;
		}
		/**making calculation for inventory if any assets item are there in this plan  **/
		int slotRequired = 0;
		for(PlanItem planItem : getPlanItems()){
			if(planItem.getItem() instanceof Asset){
				Asset boughtAsset = (Asset) planItem.getItem();
				if(boughtAsset.isBoundHelper())
				{
					boughtAsset.startPurchase();
					boundHelperBuyFlag = true;
					continue;
				}
				// no free inventory slot left for a new kind of asset
				if(User.getCollectableCount("inventorycollectable")- InventoryCombinedPopup.occupiedSlotCount <= 0 && UserAsset.getInventoryUserAssetList(boughtAsset) == null){
					slotRequired++;
				}
				for(int i=0; i < planItem.getQuantity() ; i++){
					// Created in the asset's last state and flagged as an inventory item before
					// being added.
					UserAsset userAsset = new UserAsset(boughtAsset.getLastState(),0, 0);
					userAsset.setInventoryItem(true);
					userAsset.addUserAssetToInventory();
					ServerApi.takeAction(ServerAction.ADD_SALE_ASSET, userAsset, null, laterOnReward);
				}
			}
		}
		/**Add required no. of collectable slots based upon the required slot count for inventory **/
		if(slotRequired > 0 && User.getCollectables().containsKey("inventorycollectable")){
			int totalCollectableCountAfter = slotRequired+User.getCollectableCount("inventorycollectable");
			if(updateObject){
				User.getCollectables().put("inventorycollectable", totalCollectableCountAfter);
			}
			HashMap<String, String> extraParams = new HashMap<String, String>();
			extraParams.put("collectable_sink_category",JamPopup.JamPopupSource.INVENTORY_COLLECTABLE.getName());
			ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", slotRequired, totalCollectableCountAfter, null, laterOnReward, extraParams);
		}
	}
	
	/**
	 * Entry point used when the caller already knows whether the plan holds assets. Unlike the
	 * static overload, it sends an empty order id, and its resource tally assumes every item is a
	 * DbResource whenever nonResourceAssets is false.
	 */
	public void onPlanPurchaseSuccess(boolean nonResourceAssets, Resource resource, String signedData, String signature, String developerPayload, String orderId){
		Utilities.setIsPayer(User.getUserPreferences());
		User.setInAppPayerFlagAfterInAppTransaction();
		// The bundle-sale bookkeeping runs only when the HUD shows a bundle sale icon whose plan
		// matches this one.
		if(KiwiGame.uiStage != null && KiwiGame.uiStage.getHUDIcon(WidgetId.BUNDLE_SALE_HUD_ICON) != null)
		{
			Plan plan = ((BundleSaleHUDIcon)(KiwiGame.uiStage.getHUDIcon(WidgetId.BUNDLE_SALE_HUD_ICON))).getPlan();
			if(plan != null)
			{
				if(plan.equals(this) || 
				   plan.productIdentificationNumber == productIdentificationNumber)
				{
					// sale_flag becomes 2 when any resource item carries a progressive-sale
					// percentage, otherwise it stays 0.
					int saleFlag = 0;
					boolean isBoundHelperFlag=false;
					List<PlanItem> item = plan.getPlanItems();
					for(PlanItem i : item)
					{
						if(i.getItem() instanceof DbResource &&
								SaleSystem.isProgressiveSaleOn() && 
								i.getSalePercentage() > 0)
						{
							saleFlag = 2;
						}
						if(i.getItem() instanceof Asset){
							if(((Asset)i.getItem()).isBoundHelper())
							{
								isBoundHelperFlag = true;
							}
						}
					}	
					Map<String, String> saleParamsMap = new  HashMap<String, String>();
					saleParamsMap.put("sale_flag", String.valueOf(saleFlag));
					saleParamsMap.put("group_id", GoogleFOPSegment.getUserCategory());
					// For a non-payer bundle: remove the HUD icon, stash any open bundle popup,
					// reset the stored expiry base to "0", mark this plan PURCHASED, then let
					// BundleSalePopup.checkandActivate re-evaluate.
					if(isNonPayerBundle()){
						KiwiGame.uiStage.removeFromHudIcons(WidgetId.BUNDLE_SALE_HUD_ICON);
						PopUp p = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.BUNDLE_SALE_POPUP);
						if(p != null){
							p.stash();
						}
						User.getUserPreferences().put(BundleSalePopup.getPreferenceString(this), "0");
						this.setSaleStatus(SaleStatus.PURCHASED);
						BundleSalePopup.checkandActivate();
					}
					if(isBoundHelperFlag)
					{
						this.setSaleStatus(SaleStatus.PURCHASED);
					}
				}
			}
		}
		//For BI
		boolean isCollectablePlan = false;
		// Any Collectable item makes this a collectable plan, which later decides both the
		// collectable grant and the early return.
		for(PlanItem pi : getPlanItems()){
			if(pi.getItem() instanceof Collectable){
				isCollectablePlan = true ;
			}
		}		
		// Quantities are summed per resource on top of whatever the map already holds, so two gold
		// items of 100 and 50 add 150.
		Map<Resource, Integer> rewardedResources = User.getNewResourceDifferenceMap();
		int jamFlag=0;
		String bundleName=null;
		if(!nonResourceAssets)
		{
		 for(PlanItem pi : getPlanItems()){
			 Resource rewardedResource = pi.getDBResource().getResource();
			 int rewardedQuantity = pi.getQuantity();
			 
			 // jamFlag becomes 2 when the sale balloon discount is active for a resource whose
			 // name equals getType(), or when a progressive sale applies to the item. bundleName
			 // is taken from the balloon sale when that discount matches or when the balloon's
			 // active bundle plan is this plan.
			 if(SaleBalloonController.getIsDiscountActive() && 
			    	SaleBalloonController.getActiveDiscountResource() != null && 
			    	SaleBalloonController.getActiveDiscountPercentage() != 0 && 
			    	SaleBalloonController.getActiveDiscountResource().name().equalsIgnoreCase(getType()) &&
			    	pi.getItem() != null)
			 {
				   bundleName = SaleBalloonBIEventManager.saleName;
				   jamFlag = 2;
			 }
			 else if(SaleSystem.isProgressiveSaleOn() && pi.getSalePercentage() > 0)
			 {
				 jamFlag = 2;
			 }
			 if(SaleBalloonController.getIsDiscountActive() && 
					 SaleBalloonController.getActiveBundlePlan() != null &&
					 SaleBalloonController.getActiveBundlePlan().equals(this))
				 {
					bundleName = SaleBalloonBIEventManager.saleName;
				 }
			 if(rewardedResources.containsKey(rewardedResource)){
				 rewardedResources.put(rewardedResource, rewardedResources.get(rewardedResource)+rewardedQuantity);
			 }else{
				 rewardedResources.put(rewardedResource, rewardedQuantity);
			 }
		   }
		}
		HashMap<String, String> saleParamsMap = new  HashMap<String, String>();
		if(bundleName != null){
			saleParamsMap.put("sale_name", bundleName);
		}
		saleParamsMap.put("sale_flag", String.valueOf(jamFlag));
		saleParamsMap.put("group_id", GoogleFOPSegment.getUserCategory());
		populateExtraParamsForCollectables(saleParamsMap, this);
     
		
		User.setInAppPayerFlagAfterInAppTransaction();
        // Assets go into the inventory before the server report, with the local slot count updated
        // and laterOnReward false.
        assetPlansPurchase(nonResourceAssets, true, false);
		boolean isPlanRewarded;
		
		// Rewards are withheld only when User.hackerFlag reaches GameParameter.minHackerFlagValue
		// and verification is enabled. Both facts are also recorded in the sale params.
		if(User.hackerFlag >= GameParameter.minHackerFlagValue && GameParameter.verifyAndProcessInappTransactionEnabled){
			isPlanRewarded = false;
		}else{
			isPlanRewarded = true;
		}
		saleParamsMap.put("is_plan_rewarded", ""+isPlanRewarded);
		saleParamsMap.put("verification_enabled", ""+GameParameter.verifyAndProcessInappTransactionEnabled);
		
		// The purchase is reported before rewards are applied locally, carrying the tallied
		// resources and sale params.
		ServerApi.takeAction(ServerAction.PURCHASE_PLAN, this, "", signedData, signature, developerPayload, orderId, rewardedResources, true, saleParamsMap);

        // This choice governs collectables, resources and the mystery box check; assets were
        // already handled by assetPlansPurchase above.
        if(isPlanRewarded){
        	if(isCollectablePlan && nonResourceAssets){
        		purchaseCollectablePlan();
        	}
        	User.updateResourceCount(rewardedResources);
        	MysteryBoxController.checkOnPlanPurchaseSuccess(this);
        	User.blockUserAndMakeVerificationCall(false, false, false);///called after purchaseCollectablePlan().
        	}else{
        	User.blockUserAndMakeVerificationCall(true, false, false);
        }
		
		// Collectable plans that also hold assets stop here, skipping the market refresh and the
		// asset popup.
		if(isCollectablePlan && nonResourceAssets)
		{
			return;
		}
		// A bound helper purchase refreshes the market's bound helper category instead of showing
		// SaleAssetBuyPopup.
		if(boundHelperBuyFlag)
		{
			KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()));
		}
		if(nonResourceAssets && KiwiGame.uiStage != null && !boundHelperBuyFlag){
			PopupGroup.getInstance().addPopUp(new SaleAssetBuyPopup(this));
		}
	}
	
	/**
	 * Entry point driven by billing data. Null plan code, payload and signature become "-1", ""
	 * and "" before use. An unknown product code is logged and reported as PlanException, and
	 * nothing is granted. Unlike the instance overload, it works out nonResourceAssets from the
	 * items and splits the developer payload into four fields for the server.
	 */
	public static void onPlanPurchaseSuccess(String orderId, String planCode, String developerPayload, String signature, String signedData,String currencyCode,long googleServerPurchaseTime,long googleServerPlayPrice){
		if (planCode == null){
			planCode = "-1";
		}
		 if (developerPayload == null){
			developerPayload = "";
		}
		 if (signature == null) {
			  signature = "";
		}
		Plan plan = AssetHelper.getPlansWithProductId(planCode);
		
		if(plan == null){
			EventLogger.IN_APP_BILLING.info("Plan purchase successful with NO PLAN_ID. Tx details: productId=" + planCode + ", orderId=" + orderId + ", developerPayload=" + developerPayload);
			AndroidCustomLogger.getInstance().log("Plan purchase productId=" + planCode + ", orderId=" + orderId + ", developerPayload=" + developerPayload);
			AndroidCustomLogger.getInstance().handleException(new PlanException(LogEventType.PLAN_PURCHASE_ERROR.toString()), LogEventType.PLAN_PURCHASE_ERROR);
			return;
		}
		int listSize = plan.getPlanItems().size();
		PlanItem []planItemList = new PlanItem[listSize];
		plan.getPlanItems().toArray(planItemList);

		if(KiwiGame.analyticsTracker != null){
			// Tracks the plan under name and id joined by an underscore, for example
			// "gold_pack_7", at its actual cost.
			KiwiGame.analyticsTracker.trackInappPurchase(orderId, plan.name, plan.name+"_"+ plan.id, plan.getActualCost());
		}
		boolean isCollectablePlan = false;
		boolean nonResourceAssets = false;
		Map<Resource, Integer> rewardedResources = User.getNewResourceDifferenceMap();
		String bundleName = null;
		int jamFlag=0;
		for(int i=0 ; i < listSize ; i++){
			if(planItemList[i].getItem() instanceof DbResource){
				DbResource reward = planItemList[i].getDBResource();
				Resource rewardedResource = reward.getResource();
				int rewardedQuantity = planItemList[i].getQuantity();
				 if(SaleBalloonController.getIsDiscountActive() && 
					    	SaleBalloonController.getActiveDiscountResource() != null && 
					    	SaleBalloonController.getActiveDiscountPercentage() != 0 && 
					    	SaleBalloonController.getActiveDiscountResource().name().equalsIgnoreCase(plan.getType()) &&
					    	planItemList[i].getItem() != null)
				 {
					   bundleName = SaleBalloonBIEventManager.saleName;
					   jamFlag = 2;
				 }
				 else if(SaleSystem.isProgressiveSaleOn() && planItemList[i].getSalePercentage() > 0)
				 {
					 jamFlag = 2;
				 }
				if(rewardedResources.containsKey(rewardedResource)){
					rewardedResources.put(rewardedResource, rewardedResources.get(rewardedResource)+rewardedQuantity);
				}else{
					rewardedResources.put(rewardedResource, rewardedQuantity);
				}
			}else{
				// Any item that is not a DbResource marks the plan as holding assets, so a mixed
				// plan both tallies its resources and runs assetPlansPurchase.
				nonResourceAssets = true;
			}
		}
			if(SaleBalloonController.getIsDiscountActive() && 
					 SaleBalloonController.getActiveBundlePlan() != null &&
					 SaleBalloonController.getActiveBundlePlan().equals(plan))
			{
				 bundleName = SaleBalloonBIEventManager.saleName;
			}
			HashMap<String, String> saleParamsMap = new  HashMap<String, String>();
			if(bundleName != null){
				saleParamsMap.put("sale_name", bundleName);
			}
			saleParamsMap.put("sale_flag", String.valueOf(jamFlag));
			saleParamsMap.put("group_id", GoogleFOPSegment.getUserCategory());
        	populateExtraParamsForCollectables(saleParamsMap, plan);
		 // Read before setInAppPayerFlagAfterInAppTransaction and setIsPayer run, so the payer
		 // flag is tracked while the preference still holds "0" or is absent.
		 if(User.getPreference("kiwi_payer_flag_007", "0").equals("0"))
		{
		 if(KiwiGame.analyticsTracker != null){
			   KiwiGame.analyticsTracker.trackPayerFlag();
		 }
		}
			User.setInAppPayerFlagAfterInAppTransaction();
			// A limit of -1 keeps trailing empty fields, so "a,b,," yields four elements. Any
			// other count, including the single element from an empty payload, is replaced by four
			// empty strings.
			String []developerPayloadArray = developerPayload.split(",", -1);
			if(developerPayloadArray.length != 4)
			{
				developerPayloadArray = new String[]{"", "", "", ""};
			}
			Utilities.setIsPayer(User.getUserPreferences());
			boolean isBoundHelperFlag=false;
			List<PlanItem> item = plan.getPlanItems();
		   // Collectable detection happens only inside this block, so without a UI stage
		   // isCollectablePlan stays false and purchaseCollectablePlan is skipped.
		   if(KiwiGame.uiStage != null && plan != null)
			{
				for(PlanItem i : item)
				{
					if(i.getItem() instanceof Asset){
						if(((Asset)i.getItem()).isBoundHelper())
						{
							isBoundHelperFlag = true;
						}
					}
					if(i.getItem() instanceof Collectable)
					{
						isCollectablePlan = true ;
					}
				}
					if(plan.isNonPayerBundle()){
					KiwiGame.uiStage.removeFromHudIcons(WidgetId.BUNDLE_SALE_HUD_ICON);
					PopUp p = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.BUNDLE_SALE_POPUP);
					if(p != null){
						p.stash();
					}
					User.getUserPreferences().put(BundleSalePopup.getPreferenceString(plan), "0");
					plan.setSaleStatus(SaleStatus.PURCHASED);
					BundleSalePopup.checkandActivate();
				}
				if(isBoundHelperFlag)
				{
					plan.setSaleStatus(SaleStatus.PURCHASED);
				}
			}
		 
		
		 // Must run before boundHelperBuyFlag is read below, since this call is what sets it.
		 plan.assetPlansPurchase(nonResourceAssets, true, false);
		 boolean isPlanRewarded;
			if(User.hackerFlag >= GameParameter.minHackerFlagValue && GameParameter.verifyAndProcessInappTransactionEnabled) {
				isPlanRewarded = false;
			}else {
				isPlanRewarded = true;
			}
			saleParamsMap.put("is_plan_rewarded", ""+isPlanRewarded);
			saleParamsMap.put("verification_enabled", ""+GameParameter.verifyAndProcessInappTransactionEnabled);

			// Sends the order id, the four payload fields, the resource tally, signature, signed
			// data, currency, the raw payload, the purchase time and price reported by billing,
			// and the billing API version tag.
			ServerApi.takeAction(ServerAction.PURCHASE_PLAN, plan, orderId, developerPayloadArray[0],developerPayloadArray[1], developerPayloadArray[2], developerPayloadArray[3], 
							 rewardedResources, signature, signedData, currencyCode, developerPayload, googleServerPurchaseTime, googleServerPlayPrice, KiwiGame.appBillingManager.getBillingApiVersionTag(), true, saleParamsMap);
		
			
			if(isPlanRewarded){
				if(isCollectablePlan && nonResourceAssets){
					plan.purchaseCollectablePlan();
					}
				User.updateResourceCount(rewardedResources);
				MysteryBoxController.checkOnPlanPurchaseSuccess(plan);
				User.blockUserAndMakeVerificationCall(false, false, false);///called after purchaseCollectablePlan().
				}else{
				User.blockUserAndMakeVerificationCall(true, false, false);
				}
			
			if(isCollectablePlan && nonResourceAssets)
			{
				return ;
			}
			if(plan.boundHelperBuyFlag)
			{
				KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()));
			}
		 if(nonResourceAssets && KiwiGame.uiStage != null && !plan.boundHelperBuyFlag){
				PopupGroup.getInstance().addPopUp(new SaleAssetBuyPopup(plan));
			}
		
	}

	/**
	 * A positive discount wins outright. Otherwise the backed plan's actual cost is added
	 * recursively: cost 4.99 backed by a plan costing 1.00 gives 5.99, while discountCost 3.99
	 * gives 3.99.
	 */
	public double getActualCost()
	{
		if(discountCost>0)
		{
			return discountCost;
		}
		Plan backedPlan = getBackedPlan();
		if(backedPlan != null)
		{
			return cost+backedPlan.getActualCost();
		}
		else
		{
			return cost;
		}
	}
	

	public double getDiscountCost() {
		return discountCost;
	}
	public double getOriginalCost() {
		return cost;
	}

	
	/**
	 * Carries the LogEventType name that handleException reports when a purchased product code
	 * matches no plan.
	 */
	public static class PlanException extends Exception{
		public PlanException(String msg){
			super(msg);
		}
	}
	
	/**
	 * Shared by all plans. It is built by the first getter that finds it null and stays until
	 * disposeOnFinish clears it.
	 */
	private static ExchangePriceFactory exchangePriceFactory;
	
	/**
	 * Maps each exchange price id to its price info. A null list leaves the map empty, and a
	 * missing country code falls back to US.
	 */
	private void initializeExchangePriceFactory(){
		List<ExchangePrice> exchangePrices = AssetHelper.getExchangePrices();
		Map <Integer,String> exchangeCostRates =new HashMap<Integer, String>();
		if(exchangePrices!=null){
			for(ExchangePrice exchangePrice:(exchangePrices)){
				  exchangeCostRates.put(exchangePrice.getId(),exchangePrice.getExchangePriceInfo());
			}
		}
		String deviceCountryCode = User.getUserPreferences().getCountryCode();
		deviceCountryCode = (deviceCountryCode != null)? deviceCountryCode : COUNTRY_CODE_US;
		
		if ( Config.DEBUG ) { EventLogger.EXCHANGE_PRICE_CONVERSION.debug("Device Country Code: " + deviceCountryCode); }
			
		exchangePriceFactory=ExchangePriceFactory.getInstance(exchangeCostRates,deviceCountryCode);
	}
	
	/**
	 * discountCost is narrowed to float before conversion.
	 */
	public float getDiscountCostInLocalCurrency() {
		if(exchangePriceFactory == null){
			initializeExchangePriceFactory();
		}

		return getCostInLocalCurrency((float)this.discountCost);
	}
	public double getOriginalCostInLocalCurrency() {
		if(exchangePriceFactory == null){
			initializeExchangePriceFactory();
		}

		return getCostInLocalCurrency((float)cost);
	}
	
	/**
	 * Precondition: exchangePriceFactory is already built, which each getter above ensures. When
	 * no local price exists, a popup is scheduled and the US dollar amount is returned unchanged.
	 */
	public float getCostInLocalCurrency(float cost) {
		Float localCurrencyCost = exchangePriceFactory.getPriceInLocalCurrency(cost);
		
		if (localCurrencyCost == null) {
			// schedule a popup for 'exchange price not found error'
			schedulePriceNotFoundPopup(cost);
			if ( Config.DEBUG ) { EventLogger.EXCHANGE_PRICE_CONVERSION.debug("Local Currency Cost not found for $" + cost); }
			return cost;
		}
		
		if ( Config.DEBUG ) { EventLogger.EXCHANGE_PRICE_CONVERSION.debug("Local Currency for $" + cost + ": " + localCurrencyCost); }
		
		return localCurrencyCost;
	}
	
	public String getFormattedDiscountCost() {
		if(exchangePriceFactory == null){
			initializeExchangePriceFactory();
		}
		
		return getFormattedInLocalCurrency((float) getDiscountCost());
	}

	public String getFormattedOriginalCost() {
		if(exchangePriceFactory == null){
			initializeExchangePriceFactory();
		}
		
		return getFormattedInLocalCurrency((float) getOriginalCost());
	}
	
	/**
	 * Same precondition as getCostInLocalCurrency. The fallback formats dollars to two places, so
	 * 4.5 becomes "$4.50".
	 */
	public String getFormattedInLocalCurrency(Float cost) {
		String formattedCost = exchangePriceFactory.getFormattedCostInLocalCurrency(cost);
		
		if (formattedCost == null) {
			schedulePriceNotFoundPopup(cost);
			String usPriceFormatted = String.format("$%.2f", cost);
			if ( Config.DEBUG ) { EventLogger.EXCHANGE_PRICE_CONVERSION.debug("Formatted Cost not found for $" + cost); }
			return usPriceFormatted;
		}
		
		if ( Config.DEBUG ) { EventLogger.EXCHANGE_PRICE_CONVERSION.debug("Formatted Local Currency for $" + cost + ": " + formattedCost); }
		
		return formattedCost;
	}

	/**
	 * Does nothing on production servers. Elsewhere it schedules a popup that builds its message
	 * only when shown, and any exception is printed rather than thrown.
	 */
	private void schedulePriceNotFoundPopup(final double cost) {
		if(ServerConfig.isProduction())
			return;
		try {
			PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {
				
				@Override
				public void showPopup() {
					try {
						String errorMsg = "Exchange Price not found in " + ExchangePriceFactory.getCurrencyCode() + " for " + String.format("$%.2f", cost);
						PopUp popUp = new GenericConfirmationPopup(null, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER,"Error!", errorMsg);
						PopupGroup.getInstance().addPopUp(popUp);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public int getCostGold() {
		return costGold;
	}

	public int getCostAxe() {
		return costAxe;
	}

	public int getCostEnergy() {
		return costEnergy;
	}
	public int getCostSilver() {
		return costSilver;
	}
	
	public int getCostCheer() {
		return costCheer;
	}

	/**
	 * Returns the first nonzero cost in the order axe, cheer, gold, silver: costGold 100 with
	 * costAxe 5 returns 5. Energy is never returned.
	 */
	public int getCost() {
		if(costAxe != 0)
			return costAxe;
		if(costCheer != 0)
			return costCheer;
		if(costGold != 0)
			return costGold;
		if(costSilver != 0)
			return costSilver;
		
		return 0;
	}

	/**
	 * "gold_pack" gives "gold" and "exclusive_gold" gives "gold". A name without underscores that
	 * lacks "exclusive" is returned whole.
	 */
	public String getType()
	{
		if(name.contains(EXCLUSIVE_PREFIX))
		{
			return name.split("_")[1];
		}
		return name.split("_")[0];
	}
	

	public boolean isNonPayerBundle(){
		// forced bundle sale for non payers only 
		if(!isForPayer && name!=null && name.startsWith("bundle_sale")){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Looked up on every call; only getPlanItems keeps the result through its item cache.
	 */
	public Plan getBackedPlan()
	{
		return AssetHelper.getPlan(backedPlan);
	}
	
	/**
	 * The next price getter then rebuilds the factory from current exchange prices and country
	 * code.
	 */
	public static void disposeOnFinish()
	{
		if(exchangePriceFactory != null){
			exchangePriceFactory = null;
		}
	}
}
