/*
 * Builds one upgrade tile for the pie baker popups from a collectable's catalogue data and tracks
 * its lock and glow state. The constructor reads the first cost, reward and dependency entry for
 * the collectable and sets the item LOCKED or UNLOCKED. initializeLayout must then run to create
 * the glow image and reward label; addGlow, removeGlow and act use the glow image. While the
 * transition state is TRANSITION, act waits out the glow duration on server time, hides the glow
 * and settles the state to ACHIEVED or UNLOCKED. Category detection and level lookups are
 * delegated to UpgradeItemFactory.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.ItemCost;
import com.draviria.animaltown.db.ItemDependency;
import com.draviria.animaltown.db.ItemReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;

import java.util.List;

public class UpgradeItem extends Container implements IClickListener{

	protected Container 	glowContainer;
	protected UiAsset uiAssetBg;
	protected Container lockContainer;
	protected 	Label rewardLabel;
	/**
	 * Cast from the constructor argument, so a collectable of any other class fails construction
	 * with ClassCastException. Its id keys every cost, reward, dependency and level lookup.
	 */
	public 	PieBakerCollectable collectable;
	protected String costType;
	protected int costQuantity;
	protected String rewardType;
	protected String rewardId;
	protected int rewardAdditionFactor;
	protected int rewardMultiplicationFactor;
	protected String reqText;
	/**
	 * LOCKED or UNLOCKED after construction. Within this class, only act sets ACHIEVED, and only
	 * for helper or special items the user owns.
	 */
	protected ItemState state;
	protected TransitionState transState;
	/**
	 * Set by setCostType from the cost type name. It stays null when no name matching one of the
	 * five known resources has been given.
	 */
	protected DbResource.Resource resource;
	/**
	 * Server epoch time at which the glow started. act unboxes it whenever the transition state is
	 * TRANSITION, so it must be set before that state is.
	 */
	protected Long transitionStartTime;
	
	
	public UpgradeItem(float width, float height, Collectable collectable) {
		super(width, height);
		this.setWidgetId(WidgetId.PIE_UPGRADE_ITEM);
		this.collectable = (PieBakerCollectable)collectable;
		// Cleared before populateFields, so an item with no unmet dependency reports an empty
		// requirement text.
		setReqText("");
		populateFields();
	
	}


	public void refreshUi() {
		
	}


	public void populateFields() {
		populateItemCost();
		populateItemReward();
		populateItemDependencies();
	}
	
	private void populateItemCost() {
		// Only the first cost entry is used. With none, costType, costQuantity and resource keep
		// their defaults.
		List<ItemCost> itemCost = AssetHelper.getCostForItem(collectable.id);
		if (itemCost != null && !itemCost.isEmpty()) {
			ItemCost cost = itemCost.get(0);
			setCostType(cost.getBaseCostType());
			setCostQuantity(cost.getBaseCostQuantity());
		} 
	}
	
	private void populateItemReward() {
		// Only the first reward entry is used. With none, both factors stay 0, so the reward text
		// is empty and the layout shows the description instead.
		List<ItemReward> itemRewards = AssetHelper.getRewardForItem(collectable.id);
		if (itemRewards != null && !itemRewards.isEmpty()) {
			ItemReward reward = itemRewards.get(0);
			setRewardId(reward.getRewardName());
			setRewardAdditionFactor(reward.getRewardAdditionFactor());
			setRewardMultiplicationFactor(reward.getRewardMultiplicationFactor());
		} 
	}
	
	private void populateItemDependencies() {
		if(!checkUnlocked()){
			UpgradeItem.this.setState(ItemState.LOCKED);
		}
		else {
			UpgradeItem.this.setState(ItemState.UNLOCKED);
		}
	}

	protected boolean checkUnlocked() {
		List<ItemDependency> itemDependencies = AssetHelper.getDependencyForItem(collectable.id);
		// An item without dependencies, or whose first dependency is not on a collectable, counts
		// as unlocked.
		if(itemDependencies != null && !itemDependencies.isEmpty()){
			ItemDependency dependency = itemDependencies.get(0);
			switch (dependency.getDependencyItemType()) {
			case COLLECTABLE:
					// Locked while the required collectable's level is below the requested one.
					// For example, needing level 2 of an energy item whose level is 1 sets the
					// requirement text and returns false.
					if(UpgradeItemFactory.findItemLevel(dependency.getDependencyItem()) < dependency.getDependencyItemLevel()){
						String levelText = dependency.getDependencyItemLevel() == 0 ? "" : Integer.toString(dependency.getDependencyItemLevel());
						setReqText("Requires : " + Collectable.findById(dependency.getDependencyItem()).name + " Level " + levelText);
						return false;
					}
					else {
						return true;
					}

			default:
				return true;
			}
				
			}
		else {
			return true;
		}
	}
	
	public void initializeLayout() {
		// The glow overlay is placed at the tile's own bounds. It is kept in a field so addGlow,
		// removeGlow and act can toggle it later.
		glowContainer = PieBakerPopupInterface.addGlowImage(getX(), getY(), getWidth(), getHeight(), 0.5f, this);
    	String rewardTxtWithLabel = getRewardTxtWithLabel();
    	Container labelContainer = new Container();
    	// With neither an addition nor a multiplication factor, the collectable's description is
    	// shown instead of reward text.
    	if(!rewardTxtWithLabel.equals("")){
    		rewardLabel = new Label(rewardTxtWithLabel,KiwiGame.getSkin().get(LabelStyleName.BOLD_10_WHITE.getName(), Label.LabelStyle.class));
    	}
    	else{
    		rewardLabel = new Label(collectable.getDescription(), KiwiGame.getSkin().get(LabelStyleName.BOLD_10_WHITE.getName(), Label.LabelStyle.class));
    	}
    	rewardLabel.setWrap(true);
    	rewardLabel.setAlignment(Align.center);
    	labelContainer.add(rewardLabel).minWidth(AssetConfig.scale(80));
    	
    	add(labelContainer).expandY().top().expandX().right().padRight(AssetConfig.scale(5)).padTop(AssetConfig.scale(5));
	}
	
	protected void addGlow() {
		glowContainer.setVisible(true);
	}
	
	protected void removeGlow(){
		glowContainer.setVisible(false);
	}
	
	protected void addAchievedLabel() {
		// Starts a new table row so the upgraded label sits beneath the reward label added in
		// initializeLayout.
		row();
		Container achievedContainer = new Container();
		Label label = new Label(UiText.UPGRADED.getText(), KiwiGame.getSkin().get(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class));
		achievedContainer.add(label);
		add(achievedContainer).expandY().bottom().padBottom(AssetConfig.scale(5)).padRight(AssetConfig.scale(5)).colspan((int) AssetConfig.scale(2));
	}
	
	public ItemState getState() {
		return this.state;
	}

	public void setState(ItemState state) {
		this.state = state;
	}
	
	public TransitionState getTransitionState() {
		return this.transState;
	}

	public void setTransitionState(TransitionState state) {
		this.transState = state;
	}
	
	public enum ItemState {
		LOCKED,
		UNLOCKED,
		ACHIEVED
	}
	
	public enum TransitionState {
		TRANSITION,
		PLAIN
	}
	
	public String getReqText() {
		return reqText;
	}

	public void setReqText(String reqText) {
		this.reqText = reqText;
	}
	
	public String getCostType() {
		return costType;
	}


	public void setCostType(String costType) {
		this.costType = costType;
		// Matching ignores case. A null costType throws NullPointerException here.
		if(costType.equalsIgnoreCase("axe")) {
			resource = DbResource.Resource.AXE;
		}
		if(costType.equalsIgnoreCase("gold")) {
			resource = DbResource.Resource.GOLD;
		}
		if(costType.equalsIgnoreCase("silver")) {
			resource = DbResource.Resource.SILVER;
		}
		if(costType.equalsIgnoreCase("energy")) {
			resource = DbResource.Resource.ENERGY;
		}
		if(costType.equalsIgnoreCase("cheer")) {
			resource = DbResource.Resource.CHEER;
		}
		
	}


	public int getCostQuantity() {
		return costQuantity;
	}


	public void setCostQuantity(int costQuantity) {
		this.costQuantity = costQuantity;
	}


	public String getRewardType() {
		return rewardType;
	}


	public void setRewardType(String rewardType) {
		this.rewardType = rewardType;
	}


	public String getRewardId() {
		return rewardId;
	}


	public void setRewardId(String rewardId) {
		this.rewardId = rewardId;
	}


	public int getRewardAdditionFactor() {
		return rewardAdditionFactor;
	}


	public void setRewardAdditionFactor(int rewardAdditionFactor) {
		this.rewardAdditionFactor = rewardAdditionFactor;
	}


	public int getRewardMultiplicationFactor() {
		return rewardMultiplicationFactor;
	}


	public void setRewardMultiplicationFactor(int rewardMultiplicationFactor) {
		this.rewardMultiplicationFactor = rewardMultiplicationFactor;
	}
	
	public String getRewardTxtWithLabel(){
		String rewardText = getRewardText();
		//If not found for reward, the default text is setup as description
		if(!rewardText.equals("")) {
			// Only non-empty reward text gets the pies-per-second suffix, so the empty string
			// still signals the description fallback.
			rewardText += " " + PieBakerPopupInterface.getPiesPerSecondText();
		}
		return rewardText;
	}
	
	public String getRewardText() {
		// Addition wins over multiplication: addition 3 with multiplier 2 yields "+ 3", and only
		// multiplier 2 yields "x 2".
		if(getRewardAdditionFactor() != 0){
			return "+ " + getRewardAdditionFactor() ;
		}
		else if(getRewardMultiplicationFactor() != 0){
			return "x " + getRewardMultiplicationFactor();
		}
		
		return "";
	}

	protected PieBakerActor.PieUpgradeItem getItemType(){
		return UpgradeItemFactory.getItemType(collectable.id);
	}
	
	public int findItemLevel(String id) {
		return UpgradeItemFactory.findItemLevel(id);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// Nothing happens in PLAIN or while the transition state is still null.
		if(getTransitionState() == TransitionState.TRANSITION){
			// Elapsed server time is compared against the configured glow duration, so the glow
			// lasts that long regardless of frame rate.
			if(Utility.getCurrentEpochTimeOnServer() - transitionStartTime >= PieBakerProperties.glowStateDuration){
				removeGlow();
				setTransitionState(TransitionState.PLAIN);
				switch (UpgradeItemFactory.getItemType(collectable.id)) {
				case BEN:
				case TAD:
				case ABERNATHY:
				case DOUBLE_CHERRY:
					// Helper and special items become ACHIEVED once the user owns at least one,
					// otherwise they return to UNLOCKED. Energy items always return to UNLOCKED.
					if(User.getCollectableCount(collectable.id) > 0){
						setState(ItemState.ACHIEVED);
					}
					else {
						setState(ItemState.UNLOCKED);
					}
					break;
				case ITEMS:
					setState(ItemState.UNLOCKED);
					break;
				
				default:
					break;
				}

			}
		}
	}
}
