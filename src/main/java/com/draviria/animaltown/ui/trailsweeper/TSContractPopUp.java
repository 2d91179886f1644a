/*
 * Lists the trail sweeper general store's contracts as tiles, one per level from 1 to the asset's
 * max level. Each level's costs and duration come from the ZCONTRACT state, and its rewards come
 * from the POSTCONTRACT state. Each tile shows its first reward with a count, the level, the
 * duration, up to two collectable requirements and a currency cost. A tile whose level is above
 * the user asset's level gets a lock overlay. Clicking a locked tile stashes the popup and opens
 * the upgrade popup. Otherwise, once all preconditions pass, the click asks the store actor to
 * start that contract's state transition.
 */
package com.draviria.animaltown.ui.trailsweeper;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.ContractActor;
import com.draviria.animaltown.actors.TrailSweeperGeneralStoreActor;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ContractPopUp;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.List;

public class TSContractPopUp extends ContractPopUp {

	public TSContractPopUp(TrailSweeperGeneralStoreActor actor, int page) {
		super(actor);
	}

	@Override
	public void fillInItemMenuTable(ScrollPane scrollPane, ContractActor actor) {
		// The cast requires the scroll pane's widget to be a Table. Tiles are added without a row
		// break, so they run left to right with 5 scaled units of right padding.
		Table tileTable = (Table) scrollPane.getWidget();

		int maxLevel = actor.userAsset.getAsset().getMaxLevel();

		// Contract ids start at 1 and match the asset level they belong to. For example, a max
		// level of 3 gives tiles 1, 2 and 3.
		for (Byte currentId = 1; currentId <= maxLevel; currentId++) {

			// ZCONTRACT supplies costs, collectable requirements and duration per contract id, and
			// POSTCONTRACT supplies the rewards paid out.
			AssetState upgradeState = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
			AssetState rewardCollectableState = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.POSTCONTRACT);
			List<AssetStateCost> costList = upgradeState.getAllCosts(currentId);
			List<AssetStateRewardCollectable> rewards = rewardCollectableState.getRewardCollectables(currentId);

			ContractItem addonItem = new ContractItem(currentId, actor, actor.getActivityDuration(upgradeState,currentId), costList, rewards, this);
			tileTable.add(new TransformableContainer(addonItem)).padRight(AssetConfig.scale(5));
		}
	}


	/**
	 * One contract tile, built entirely in its constructor. The tile also serves as its own click
	 * listener and decides whether a tap opens the upgrade flow or starts the contract.
	 */
	private class ContractItem extends VerticalContainer implements IClickListener {
		/**
		 * The level this tile stands for, compared against the owner's level to decide locking.
		 */
		Byte contractId;
		private List<AssetStateCost> costs;
		private List<AssetStateRewardCollectable> rewards;
		private int activityTime;
		/**
		 * Stashed before the upgrade popup opens when a locked tile is clicked.
		 */
		private ContractPopUp parent;
		private ContractActor actor;
		
		public ContractItem(Byte contractId, ContractActor actor, int activityTime, List<AssetStateCost> costs, List<AssetStateRewardCollectable> rewards, ContractPopUp parent) {
			super(UiAsset.SHOP_ITEM_TILE, WidgetId.CONTRACT_ITEM);
			this.contractId = contractId;
			this.costs = costs;
			this.rewards = rewards;
			this.activityTime = activityTime;
			this.parent = parent;
			this.actor = actor;
			// The tile must be touchable for the listener added at the end of initialize to
			// receive taps.
			setTouchable(Touchable.enabled);
			initialize();
		}
		
		@Override
		public boolean isLocked() {
			// A tile is locked when its id is above the user asset's level. For example, at level
			// 2, tiles 3 and up are locked.
			return (this.contractId > actor.userAsset.getLevel()) ? true : false;
		}
		
		private void initialize() {
			// Stays 0 when there are no rewards, so the count label then reads X0.
			int rewardQuantity = 0;
			String name = null;
			
			
			AssetState upgradeState = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
			
			//Show contract reqs
			List<AssetStateCollectable> briefingCollectableCosts = actor.getCollectableCost(upgradeState, contractId);
			
			//If there are prereqs for starting the contract, show the name of collectable and x amount
			boolean creditRequirementNeeded = false;
			if (briefingCollectableCosts.size() > 0){
				creditRequirementNeeded = true;
			}
			
			// Only the first reward is displayed, even if the list holds several.
			if (rewards.size() > 0) {
				AssetStateRewardCollectable assetStateRewardCollectable = rewards.get(0);
				rewardQuantity = assetStateRewardCollectable.quantity;
				// Both casts assume the reward object is a Collectable that also implements
				// IGameItem.
				TextureAsset textureAsset = ((Collectable) assetStateRewardCollectable.getReward()).getDooberTextureAsset();
				TextureAsset defaultTextureAsset = ((Collectable) assetStateRewardCollectable.getReward()).getDefaultDooberTextureAsset();
				
				Image collectableImage = new TextureAssetImage(textureAsset, defaultTextureAsset, true);
				
				collectableImage.setX(AssetConfig.scale(55));
				// The reward image sits at y 150 when a requirement row is shown, or 155
				// otherwise.
				if (creditRequirementNeeded) {
					collectableImage.setY(AssetConfig.scale(150));
				} else {
					collectableImage.setY(AssetConfig.scale(150 + 5));
				}
				addActor(collectableImage);
				
				IGameItem gameItem = (IGameItem) assetStateRewardCollectable.getReward();
				name = gameItem.getName();
			} else {
				Label noRewardsLabel = new Label(UiText.NO_REWARDS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_BLACK));
				noRewardsLabel.setX(AssetConfig.scale(7));
				noRewardsLabel.setY((getHeight() / 2) - AssetConfig.scale(20));
				addActor(noRewardsLabel);
			}
			
			String nameString=name;	
			// Without a reward name, the generic contract tile title is used instead.
			if(name == null) { 
				nameString = UiText.TRAIL_SWEEPRE_CONTRACT_ITEM_TITLE.getText();
			}		
			
			Label label = new Label(nameString, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
			label.setAlignment(Align.center);
			add(label).minWidth(UiAsset.SHOP_ITEM_TILE.getWidth()).top().padTop(AssetConfig.scale(5)).padLeft(AssetConfig.scale(-15));
			label.setWrap(true);
			
			// For example, contract id 2 gives the level text followed by " 2".
			String nameFinal=UiText.LEVEL.getText() + " " + this.contractId;
			
			
			Label label2 = new Label(nameFinal, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BLACK,true));
			label2.setWrap(true);
			label2.setAlignment(Align.center);
			add(label2).minWidth(UiAsset.SHOP_ITEM_TILE.getWidth() - AssetConfig.scale(35)).padTop(AssetConfig.scale(-7)).padLeft(AssetConfig.scale(-10));
			
			Label quantityLabel = new Label("X" + rewardQuantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN,true));
			quantityLabel.setX(AssetConfig.scale(125));
			// The count sits beside the reward image at y 130 with a requirement row, or at y 90
			// without one.
			if (creditRequirementNeeded) {
				quantityLabel.setY(AssetConfig.scale(150 - 20));
				addActor(quantityLabel);
			} else {
				quantityLabel.setY(AssetConfig.scale(150 - 60));
				addActor(quantityLabel);
			}
			
			// activityTime is in seconds; multiplying by 1000 gives the milliseconds the formatter
			// receives.
			String timeToStringFromSeconds = Utility.getTimeTextFromDuration(this.activityTime * 1000);
			Label timeLabel = new Label(timeToStringFromSeconds, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN, true));
			
			UiAsset editedTileCostAsset;
			
			int tileDisplayCost;
			// Only the first cost is shown. A GOLD resource gets the gold icon; any other resource
			// gets the coin icon.
			if (costs != null && costs.size() != 0) {
				tileDisplayCost = costs.get(0).quantity;
				if(costs.get(0).getResource().equals(DbResource.Resource.GOLD)){
					editedTileCostAsset = UiAsset.SHOP_GOLD_COST;
				}else{
					editedTileCostAsset = UiAsset.SHOP_COIN_COST;
				}
			} else {
				//No cost available, just put a coin there
				tileDisplayCost = 0;
				// A zero cost means no currency button is added further down.
				editedTileCostAsset = UiAsset.SHOP_COIN_COST;
			}
			
			if (creditRequirementNeeded) {
				// The time label is pushed 110 scaled units down from the top to leave room for
				// the requirement button added after it.
				add(timeLabel).top().padTop(AssetConfig.scale(55 + 55));
				
				
				UiAsset bgAsset =UiAsset.PRICE_BG;
				int collectableQuantity = briefingCollectableCosts.get(0).quantity;
				// Adds a price button showing the first requirement's quantity, then pads the
				// first cell of the button's inner layout by 15 units so the number clears the
				// icon drawn over it.
				Cell reqCountCell_collectableCount = addTextButton(bgAsset, WidgetId.SHOP_BUY_BUTTON2, ""+collectableQuantity, UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), true).getWidget().getButton().getCells().get(0);
				reqCountCell_collectableCount.padLeft(AssetConfig.scale(15));

				Collectable collectable = briefingCollectableCosts.get(0).getCollectable();
				String name2 = collectable.id;

				Image collectableImage = new TextureAssetImage(collectable.getDooberTextureAsset(), collectable.getDefaultDooberTextureAsset(), true);
				// The requirement icon is drawn at 70 percent size over the price button.
				collectableImage.setScaleX(0.7f);
				collectableImage.setScaleY(0.7f);
				collectableImage.setX(AssetConfig.scale(30));
				
				// With no currency cost and only one requirement, the icon drops to y 25, since
				// nothing sits below it. Otherwise it stays at y 50.
				if(tileDisplayCost <= 0 && briefingCollectableCosts.size() < 2){
					collectableImage.setY(AssetConfig.scale(15 + 10));
				}else{
					collectableImage.setY(AssetConfig.scale(40 + 10));
				}
				addActor(collectableImage);
			} else {
				add(timeLabel).expand().bottom().padBottom(AssetConfig.scale(5));
			}
			
			// The currency button appears only for a positive cost. Otherwise the bottom slot is
			// offered to a second collectable requirement.
			if (tileDisplayCost > 0) {
				Cell reqCountCell_cost = ((TransformableButton)addTextButton(editedTileCostAsset, WidgetId.SHOP_BUY_BUTTON, ""+tileDisplayCost, UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), true).bottom().padBottom(AssetConfig.scale(10)).getWidget()).getCells().get(0);
				reqCountCell_cost.padLeft(AssetConfig.scale(-10)).padBottom(AssetConfig.scale(5));
			} else {
				try{
					// When there are fewer than two requirements, get(1) throws and the empty
					// catch leaves the bottom slot blank.
					int collectableQuantity = briefingCollectableCosts.get(1).quantity;
	
					Collectable collectable = briefingCollectableCosts.get(1).getCollectable();
					String name2 = collectable.id;
					
					Image collectableImage = new TextureAssetImage(collectable.getDooberTextureAsset(), collectable.getDefaultDooberTextureAsset(), true);
					collectableImage.setScaleX(0.7f);
					collectableImage.setScaleY(0.7f);
					collectableImage.setX(AssetConfig.scale(30));
					// Scaled y of 10 places the icon over the bottom price button added next.
					collectableImage.setY(AssetConfig.scale(-10 + 20));
					Cell reqCountCell_gold = ((TransformableButton)addTextButton(UiAsset.PRICE_BG, WidgetId.SHOP_BUY_BUTTON, ""+collectableQuantity, UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), true).space(AssetConfig.scale(6), 0, 0, 0).bottom().padBottom(AssetConfig.scale(10)).getWidget()).getButton().getCells().get(0);
					reqCountCell_gold.padLeft(AssetConfig.scale(15));
					addActor(collectableImage);
				}catch(Exception ex){}
			}
			
			//if you are trying to access locked contract, position the lock and unlock text
			if (this.contractId > actor.userAsset.getLevel()) {
				// The locked overlay is added after the other actors, so it is drawn over them.
				TextureAssetImage displayBox = new TextureAssetImage(UiAsset.SHOP_ITEM_TILE_LOCKED);
				displayBox.setX(AssetConfig.scale(-1));
				displayBox.setScaleY(1.1f);
				displayBox.setY(AssetConfig.scale(2));
				addActor(displayBox);
				
				// The "#" placeholder in the contract text is replaced by the contract id, for
				// example "#" becomes "3".
				Label mappingLable = new Label(UiText.CONTRACT.getText().replace("#", "" + this.contractId), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
				mappingLable.setAlignment(Align.center, Align.center);
				mappingLable.setPosition(AssetConfig.scale(12), AssetConfig.scale(190));
				addActor(mappingLable);
				
				Label descMessage = new Label(UiText.UPGRADE_TO_UNLOCK.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
				descMessage.setAlignment(Align.center, Align.center);
				descMessage.setX(AssetConfig.scale(12));
				descMessage.setY(AssetConfig.scale(140));
				addActor(descMessage);
			}
			
			// Registration comes last, after all child actors exist, and routes taps on the tile
			// to click.
			setListener(this);
			addListener(getListener());
		}
		
		@Override
		public void focus() {
		}
		
		@Override
		public void unfocus() {
		}
		
		@Override
		public void click(IWidgetId widgetId) {
			// A locked contract leads to the upgrade popup instead of starting anything.
			if (contractId > actor.getLevel()) {
				parent.stash();
				UpgradeableActor.showUpgradePopUp(actor);
				return;
			}
			
			// When preconditions are not met, the tap is ignored with no feedback here.
			if (!actor.allPreConditionsCompleted(contractId)) {
				return;
			}
			
			// The cast requires the owning actor to be a TrailSweeperGeneralStoreActor, which the
			// popup's constructor takes.
			TrailSweeperGeneralStoreActor generalStoreActor = (TrailSweeperGeneralStoreActor) actor;
			generalStoreActor.checkAndStartSpecifiedStateTransition(contractId);
			
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		// Tile and currency-icon textures that must be available before this popup is displayed.
		setRequiredAsset(UiAsset.SHOP_ITEM_TILE.getAsset(),
				UiAsset.SHOP_GOLD_COST.getAsset(),UiAsset.SHOP_COIN_COST.getAsset());
	}

}
