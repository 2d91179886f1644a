/*
 * Specialises an animated asset so that its craft activity makes a chosen craft item and its
 * harvest grants that item. The current item is restored from the user asset when transitions are
 * set up. In the craft state the item is chosen through a popup, shown instead of completing
 * preconditions. beginCraftingItem checks and stores it before starting the transition. The stored
 * item then sets the craft duration, the craft cost, and which of the two reward lists gets the
 * harvest reward.
 */
package com.draviria.animaltown.crafting;

import com.draviria.animaltown.actors.AnimationActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.CraftLimitReachedPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CraftActor extends AnimationActor
{
	public static String craftActorCategoryPrefix = "craft";
	/**
	 * The craft activity id is the same string as the public category prefix.
	 */
	static private String craftActivity = craftActorCategoryPrefix;
	static private String harvestActivity = "harvest";
	
	private Craftitem craftitem = null;
	
	public CraftActor(String id, TextureAsset textureAsset, TextureAsset shadowTextureAsset, UserAsset userAsset, TileActor tileActor, boolean smooth) 
	{
		super(id, textureAsset, shadowTextureAsset, userAsset, tileActor, smooth);
	}
	
	@Override
	public void initializeStateTransitions()
	{
		super.initializeStateTransitions();
		
		// Only a non-empty stored item id is looked up. The next activity decides whether that
		// item is being crafted or waiting to be harvested.
		if(userAsset.getCraftitem() != null && !userAsset.getCraftitem().isEmpty())
		{
			if(isCraftState())
			{
				craftitem = AssetHelper.getCraftitem(userAsset.getCraftitem());
				initializeCraftitemDependenciesWhileCrafting(craftitem);
			}
			if(isHarvestState())
			{
				craftitem = AssetHelper.getCraftitem(userAsset.getCraftitem());
				initializeCraftitemDependenciesAfterCrafting(craftitem);
			}
		}
	}
	
	@Override
	protected boolean allPreConditionsCompleted()
	{
		// In the craft state, a ready actor that is not transitioning opens the craft popup and
		// reports preconditions as unmet, so no transition starts until an item is chosen.
		if(canTransition && !isTransitioning)
		{
			if(isCraftState())
			{
				PopupGroup.getInstance().addPopUp(new CraftPopup(this));
				return false;
			}
		}
		return super.allPreConditionsCompleted();
	}

	
	public List<AssetCraftitem> getAllCraftitems()
	{
		return AssetHelper.getAssetCraftitems(userAsset.getAsset());
	}
	
	private void initializeCraftitemDependenciesWhileCrafting(Craftitem craftitem)
	{
		this.craftitem = craftitem;
	}
	
	private void initializeCraftitemDependenciesAfterCrafting(Craftitem craftitem)
	{
		this.craftitem = craftitem;
	}

	public boolean beginCraftingItem(Craftitem craftitem)
	{
		//collectable checker
		if(craftitem.isCollectable())
		{
			// A collectable item is refused with a popup once the user holds its maximum count.
			// The item is stored only after this check passes.
			Collectable collectable = Collectable.findById(craftitem.item);
			int currCount = User.getCollectableCount(collectable.id);
			if(currCount >= collectable.maxCount)
			{
				PopupGroup.getInstance().addPopUp(new CraftLimitReachedPopup(collectable));
				return false;
			}
		}
		initializeCraftitemDependenciesWhileCrafting(craftitem);
		return checkPreConditionsAndStartStateTransition(false);
	}
	
	public Craftitem getCraftitem() {
		return craftitem;
	}

	private boolean isCraftState()
	{
		return userAsset.getNextActivity().id.equals(craftActivity);
	}
	
	private boolean isHarvestState()
	{
		return userAsset.getNextActivity().id.equals(harvestActivity);
	}
	
	@Override
	public Collection<AssetStateReward> getRewards(AssetState state,int evolveLevel)
	{
		if(state.getActivity().isHarvest())
		{
			List<AssetStateReward> rewards = new ArrayList<AssetStateReward>();
			
			// A harvest with no stored item logs an inconsistent-data report and falls back to the
			// asset's first craft item, so at least one must exist.
			if(craftitem == null)
			{
				AndroidCustomLogger.getInstance().log("Craft item null for user asset " + userAsset.id);
				AndroidCustomLogger.getInstance().handleException(new Exception("Craftitem Null"), LogEventType.INCONSISTENT_DATA_ERROR);
				AndroidCustomLogger.getInstance().log("Craft item null for user asset " + userAsset.id);
				craftitem = getAllCraftitems().get(0).getCraftitem();
			}
			// Collectable items add nothing here because their reward comes from
			// getCollectableRewards, so each harvest fills exactly one of the two lists.
			if(!craftitem.isCollectable())
			{
				// A quantity of zero or less is granted as 1. The reward carries the resource's
				// row, which the harvest's doobers read.
				AssetStateReward assetStateReward = new AssetStateReward(100000, state, DbResource.findById(craftitem.item), craftitem.quantity > 0 ? craftitem.quantity : 1);
				rewards.add(assetStateReward);
			}
			return rewards;
		}
		return super.getRewards(state, evolveLevel);
	}
	
	@Override
	public List<AssetStateRewardCollectable> getCollectableRewards(AssetState state,int evolveLevel)
	{
		if(state.getActivity().isHarvest())
		{
			List<AssetStateRewardCollectable> collectableRewards = new ArrayList<AssetStateRewardCollectable>();
			if(craftitem == null)
			{
				AndroidCustomLogger.getInstance().log("Craft item null for user asset " + userAsset.id);
				AndroidCustomLogger.getInstance().handleException(new Exception("Craftitem Null"), LogEventType.INCONSISTENT_DATA_ERROR);
				AndroidCustomLogger.getInstance().log("Craft item null for user asset " + userAsset.id);
				craftitem = getAllCraftitems().get(0).getCraftitem();
			}
			// Mirrors getRewards for collectables, granting the item at the asset's level with a
			// 100 percent chance.
			if(craftitem.isCollectable()) {
				AssetStateRewardCollectable assetStateRewardCollectable = new AssetStateRewardCollectable(100000, state, userAsset.getLevel(), craftitem.item, craftitem.quantity > 0 ? craftitem.quantity : 1,100f);
				collectableRewards.add(assetStateRewardCollectable);
			}
			return collectableRewards;
		}
		return super.getCollectableRewards(state, evolveLevel);
	}
	
	public void setCraftitem(String craftitem)
	{
		// A null id keeps the current item.
		if(craftitem != null)
		{
			this.craftitem = AssetHelper.getCraftitem(craftitem);
		}
	}
	
	@Override
	public int getActivityDuration()
	{
		return getActivityDuration(userAsset.getState());
	}
	
	@Override
	public int getActivityDuration(AssetState state)
	{
		// Override for specific Craftitem duration
		if(state.getActivity().id.equals(craftActivity) && craftitem != null)
		{
			return craftitem.craftDuration;
		}
		else
		{
			return super.getActivityDuration(state);
		}
	}
	
	public boolean canBeUpgraded() {
		// Upgrading is offered only while the next activity is crafting and a further level
		// exists.
		if(isCraftState())
		{
			return isNextLevelExist();
		}
		return false;
	}
	
	@Override
	public Map<IGameItem,Integer> getStateCost(AssetState state, int level)
	{
		// The craft activity's cost is the stored item's required game items, so an item must be
		// set before this is called.
		if(state.getActivity().id.equals(craftActivity))
		{
			return craftitem.getRequiredGameItems();
		}
		else
		{
			return super.getStateCost(state, level);
		}
	}
}
