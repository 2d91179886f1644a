/*
 * Shows a fullscreen popup for a contract actor with a horizontally scrolling row of contract
 * tiles, one per level, and a boost area below it. The constructor builds the background and a
 * title made of the asset name and level. It then fills the scroll table through
 * fillInItemMenuTable and builds the boost area through addBoostButton. Each ContractItem tile
 * either starts its contract or opens the upgrade popup when clicked. Buying a boost and the end
 * of a boost timer both call addBoostButton again, which replaces boostContainer or boostButton
 * each time.
 */
package com.draviria.animaltown.ui.popups;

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
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.feature.GeneratorBoost.BoostProperty;
import com.draviria.animaltown.feature.GeneratorBoost.GeneratorBoostModel;
import com.draviria.animaltown.feature.GeneratorBoost.UserGeneratorBoost;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.List;
import java.util.Map;

public class ContractPopUp extends PopUp implements TimerListener
{
	/**
	 * Looked up on the first addBoostButton call and reused on every rebuild after that.
	 */
	private BoostProperty boostPrp=null;
	/**
	 * Shown while a boost is running; it holds the countdown and the boost text.
	 */
	Container boostContainer=null;
	/**
	 * Shown only when no boost is running and a boost can be bought.
	 */
	TransformableContainer boostButton=null;
	private CustomSkin skin;
	private ContractActor actor;

	public ContractPopUp(ContractActor actor)
	{
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.CONTRACT_POPUP);
		skin = KiwiGame.getSkin();
		this.actor = actor;
		initializeBackground();
		// The title reads, for example, "Name - Level 3". The title width is the popup width,
		// minus 40 when the locale is not English.
		initTitleAndCloseButton(IntlTranslation.getTranslation(actor.userAsset.getAsset().name)+ " - "+UiText.LEVEL.getText()+" "+actor.getLevel(), (int)AssetConfig.scale(410), 
				((int)getWidth()) - (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode()) ? 0 : 40),
				UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_45_WHITE, false);
		initializeContents(actor);
	}
	
	private void initializeBackground() {
		Image scrollWindow = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
		scrollWindow.setX((getWidth() - scrollWindow.getWidth()) / 2 - AssetConfig.scale(1));
		scrollWindow.setY(AssetConfig.scale(88));
		addActor(scrollWindow);
	}

	private void initializeContents(ContractActor actor) {
		Table table = new Table();
		ScrollPane scrollPane = new ScrollPane(table);
		// Scrolling stays on for x and is off for y, so the row of tiles scrolls only sideways.
		scrollPane.setScrollingDisabled(false, true);
		
		Cell cell = add(scrollPane).top().expand().left()
				.padLeft(AssetConfig.scale(33)).padTop(AssetConfig.scale(-66));

		fillInItemMenuTable(scrollPane, actor);
		
		// The preferred width is set after the table is filled: four tile widths minus a scaled
		// 130.
		cell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 4 - AssetConfig.scale(130));
		// left alignment
		table.align(Align.left);
		
		addBoostButton();
	}
	
	private void addBoostButton() {
		String aid = actor.userAsset.getAsset().id;
		// A multiplier boost is stored under the plain user asset id, and a time boost under the
		// same id with a "t" prefix.
		UserGeneratorBoost generatorBoost = GeneratorBoostModel.getUserBoostForAsset(""+actor.userAsset.id);
		// A boost counts as active only while its end time is later than the server's current
		// epoch time.
		boolean boostActive = (generatorBoost!=null && generatorBoost.getEndTime()>Utility.getCurrentEpochTimeOnServer())?true:false;
		UserGeneratorBoost generatorTimeBoost = GeneratorBoostModel.getUserBoostForAsset("t"+actor.userAsset.id);
		boolean boostTimeActive = (generatorTimeBoost!=null && generatorTimeBoost.getEndTime()>Utility.getCurrentEpochTimeOnServer())?true:false;
		
		if(boostPrp==null) 
			boostPrp = BoostProperty.getBoostProperty(aid);
		
		// The old widgets are removed first, so repeated calls from click and endTimer never stack
		// boost widgets.
		if(boostButton != null){
			boostButton.remove();
			boostButton = null;
		}
		
		if(boostContainer != null){
			boostContainer.remove();
			boostContainer=null;
		}
		
		// A multiplier boost takes precedence over a time boost. The purchase button appears only
		// when neither is active and boostPrp reports itself available.
		if(boostActive){
			boostContainer = new Container();
			Container timerValueCont = new Container();
			timerValueCont.setBackground(UiAsset.SALE_TIMER_MEDIUM);
			// The popup is passed as the timer's listener, so endTimer rebuilds this area when the
			// countdown runs out.
			TimerLabel timerLabel = new TimerLabel(generatorBoost.getEndTime(),"",false,KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE), this);
			timerLabel.setTruncateSpace(false);
			timerLabel.setShowMinutes(true);
			timerValueCont.add(timerLabel).padLeft(AssetConfig.scale(20)).padRight(AssetConfig.scale(10));
			// The multiplier is truncated to an int; 2.5 gives "2 X Boosted".
			String boost =(int)generatorBoost.getMultiplier()+ " X Boosted";
			Label boostLabel = new Label(boost,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));
			boostContainer.add(timerValueCont);
			boostContainer.add(boostLabel);
			boostContainer.setPosition(AssetConfig.scale(260), AssetConfig.scale(50));
			
			addActor(boostContainer);
		}

		else if(boostTimeActive){
			boostContainer = new Container();
			Container timerValueCont = new Container();
			timerValueCont.setBackground(UiAsset.SALE_TIMER_MEDIUM);
			TimerLabel timerLabel = new TimerLabel(generatorTimeBoost.getEndTime(),"",false,KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE), this);
			timerLabel.setTruncateSpace(false);
			timerLabel.setShowMinutes(true);
			timerValueCont.add(timerLabel).padLeft(AssetConfig.scale(20)).padRight(AssetConfig.scale(10));
			// The percentage is 100 divided by the truncated multiplier; a multiplier of 4 gives
			// "Time reduced by 25%".
			String boost ="  Time reduced by "+(100/(int)generatorTimeBoost.getMultiplier())+"%";
			Label boostLabel = new Label(boost,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
			boostContainer.add(timerValueCont);
			boostContainer.add(boostLabel);
			boostContainer.setPosition(AssetConfig.scale(260), AssetConfig.scale(50));
			
			addActor(boostContainer);
		}
		else
		if(boostPrp.isAvailable()){
			Label.LabelStyle priceTextStyle = skin.getStyle(LabelStyleName.BUTTON_VIEW_VALUE.getName(), Label.LabelStyle.class);
			Label.LabelStyle nameTextStyle = skin.get(LabelStyleName.BOLD_24_WHITE.getName(), Label.LabelStyle.class);

			// Maps the cost resource to the index HorizontalButtonViewNew expects: GOLD 0, SILVER
			// 1, CHEER 2, and AXE or any other resource 3.
			int resourceType;
			if (boostPrp.costResource == DbResource.Resource.AXE) {
				resourceType = 3;
			}
			else if (boostPrp.costResource == DbResource.Resource.SILVER) {
				resourceType = 1;
			}
			else if (boostPrp.costResource == DbResource.Resource.GOLD) {
				resourceType = 0;
			}
			else if (boostPrp.costResource == DbResource.Resource.CHEER) {
				resourceType = 2;
			}
			else{
				resourceType = 3;
			}
			// The popup is the button's listener, so a press arrives in click as
			// CONTRACT_BOOST_BUTTON.
			HorizontalButtonViewNew horizontalButtonView = new HorizontalButtonViewNew(UiAsset.BUTTON_LARGE, WidgetId.CONTRACT_BOOST_BUTTON, "   " + boostPrp.costAmount + "    ", " "+(int)boostPrp.multiplier+"X Boost ",this, resourceType);
			boostButton = new TransformableContainer(horizontalButtonView);
			boostButton.setPosition(AssetConfig.scale(160), AssetConfig.scale(45));
			addActor(boostButton);
			// Turns on transform for the popup, which lets the TransformableContainer that wraps
			// the button render its transforms.
			setTransform(true);
		}
	}
	
	/**
	 * Adds one tile for each level from 1 to the asset's max level; a max level of 0 leaves the
	 * table empty. Costs come from the ZCONTRACT state and rewards from the POSTCONTRACT state for
	 * that level.
	 */
	public void fillInItemMenuTable(ScrollPane scrollPane, ContractActor actor) {
		Table table = (Table) scrollPane.getWidget();
		int maxContractLevel = actor.userAsset.getAsset().getMaxLevel();
		for (int i = 1; i <= maxContractLevel; i++) {
			AssetState zContractState = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
			AssetState postContractState = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.POSTCONTRACT);
			List<AssetStateCost> assetStateCosts = zContractState.getAllCosts(i);
			List<AssetStateRewardCollectable> assetStateRewardCollectables = postContractState.getRewardCollectables(i);
			
			ContractItem contractItem = new ContractItem(i, actor, actor.getActivityDuration(zContractState, i), assetStateCosts, assetStateRewardCollectables, this);
			TransformableContainer t =new TransformableContainer(contractItem);
			table.add(t).padRight(AssetConfig.scale(5));
		}
	}

	/**
	 * A single contract tile. Levels above the user asset's level are drawn locked and open the
	 * upgrade popup when clicked.
	 */
	private class ContractItem extends VerticalContainer implements IClickListener {

		int contractId;
		private List<AssetStateCost> costs;
		private List<AssetStateRewardCollectable> rewards;
		private int activityTime;
		private ContractPopUp parent;
		private ContractActor actor;

		public ContractItem(int contractId, ContractActor actor, int activityTime, List<AssetStateCost> costs, List<AssetStateRewardCollectable> rewards, ContractPopUp parent) {
			super(UiAsset.SHOP_ITEM_TILE, WidgetId.CONTRACT_ITEM);
			this.contractId = contractId;
			this.costs = costs;
			this.rewards = rewards;
			this.activityTime = activityTime;
			this.parent = parent;
			this.actor = actor;
			setTouchable(Touchable.enabled);
			initialize();
		}

		private void initialize() {
			AssetState zContractState = this.actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
			List<AssetStateCollectable> assetStateCollectables1 = this.actor.getCollectableCost(zContractState, contractId);
			// True when the contract also costs a collectable. That adds a second price button and
			// moves the reward quantity label up.
			boolean collectableCost = assetStateCollectables1.size() > 0 ? true : false;
			// Contract is unlocked at the asset's current level
			if (contractId <= this.actor.userAsset.getLevel()) {
				int rewardQuantity = 0;
				TextureAsset reward = null;
				// Only the first reward is shown. When there is none, a "no rewards" label takes
				// the icon's place.
				if (rewards.size() > 0) {
					AssetStateRewardCollectable assetStateRewardCollectable = rewards.get(0);
					rewardQuantity = assetStateRewardCollectable.quantity;
					reward = ((Collectable) assetStateRewardCollectable.getReward()).getInventoryTextureAsset();
					TextureAsset noRewardIcon = ((Collectable) assetStateRewardCollectable.getReward()).getDefaultInventoryTextureAsset();
					// The default inventory texture is the fallback image if the reward's own
					// texture fails.
					Image rewardIcon = new TextureAssetImage(reward, noRewardIcon, true);
					rewardIcon.setX(AssetConfig.scale(7));
					if (collectableCost) {
						rewardIcon.setY(AssetConfig.scale(10));
					}
					else {
						rewardIcon.setY(AssetConfig.scale(10));
					}
					addActor(rewardIcon);
				}
				else {
					Label rewardQuantityLabel = new Label(UiText.NO_REWARDS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
					rewardQuantityLabel.setX(AssetConfig.scale(7));
					rewardQuantityLabel.setY(((getHeight()) / 2) - AssetConfig.scale(20));
					addActor(rewardQuantityLabel);
				}
				// The translated contract text has its "#" replaced by the contract number.
				String upgradeText = IntlTranslation.getTranslation(UiText.CONTRACT.getText()).replace("#","" + contractId);
				Label upgradeLabel = new Label(upgradeText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
				add(upgradeLabel).minWidth(UiAsset.SHOP_ITEM_TILE.getWidth()).top().padTop(AssetConfig.scale(10));
	        	upgradeLabel.setAlignment(Align.center);
	        	
	        	String levelTxt = (UiText.LEVEL.getText() +" "+ contractId);
	        	Label levelLabel = new Label(levelTxt, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE,false));
	        	levelLabel.setWrap(true);
	        	levelLabel.setAlignment(Align.center);
	        	add(levelLabel).minWidth(UiAsset.SHOP_ITEM_TILE.getWidth()-AssetConfig.scale(35)).padTop(AssetConfig.scale(-7)).padLeft(AssetConfig.scale(-10));

				Label rewardQuantityLabel = new Label("X" + rewardQuantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN, true));
				// With a collectable cost, the quantity label sits higher (pad 90 instead of 125)
				// to leave room for the extra button.
				if (collectableCost) {
					add(rewardQuantityLabel).padTop(AssetConfig.scale(90)).left().padLeft(AssetConfig.scale(110));
				}
				else {
					add(rewardQuantityLabel).padTop(AssetConfig.scale(125)).left().padLeft(AssetConfig.scale(110));
				}

				// activityTime is in seconds and the formatter takes milliseconds, so 90 becomes
				// 90000.
				String timeText = Utility.getTimeTextFromDuration(activityTime * 1000);
				Label timeLabel = new Label(timeText, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_WHITE, true));
				add(timeLabel).padTop(AssetConfig.scale(1));

				UiAsset costIcon;
				int costQuantity;
				// With no costs, a coin icon and 0 are shown. Otherwise only the first cost is
				// shown: a gold icon for GOLD and a coin icon for any other resource.
				if(this.costs  == null || this.costs.size()==0){
					costIcon = UiAsset.SHOP_COIN_COST;
					costQuantity=0;
				}else{
					costQuantity = this.costs.get(0).quantity;
					costIcon = this.costs.get(0).getResource().equals(DbResource.Resource.GOLD) ? UiAsset.SHOP_GOLD_COST : UiAsset.SHOP_COIN_COST;
				}
				if(collectableCost){
					UiAsset coinCost = UiAsset.PRICE_BG;
					// The collectableCost test here is always true inside this branch, so this
					// takes the first collectable's quantity.
					String costQuantityCollectable = collectableCost ? assetStateCollectables1.get(0).quantity + "" : "" ;
					Cell coinCostCell = addTextButton(coinCost, WidgetId.SHOP_BUY_BUTTON2, ""+
						costQuantityCollectable, UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), true);
					Cell buy2Cell = coinCostCell.bottom().padBottom(0).padRight(AssetConfig.scale(10)).expand();
					if (collectableCost) {
						// Widens the first cell inside the collectable button so the collectable
						// icon drawn over it does not cover the number.
						Cell cell = ((TransformableButton) buy2Cell.getWidget()).getButton().getCells().get(0);
						cell.padLeft(AssetConfig.scale(30));
					}
					Collectable c = assetStateCollectables1.get(0).getCollectable();
					String collId = c.id;
					TextureAsset costCollectableIconAsset = c.getDooberTextureAsset();
					TextureAsset costCollectableIconAssetFailed = c.getDefaultDooberTextureAsset();
					Image costCollectableIcon = new TextureAssetImage(costCollectableIconAsset, costCollectableIconAssetFailed, true);
					costCollectableIcon.setScaleX(0.7f);
					costCollectableIcon.setScaleY(0.7f);
					costCollectableIcon.setX(AssetConfig.scale(15));
					costCollectableIcon.setY((AssetConfig.scale(65)));
					addActor(costCollectableIcon);
				}
				
				Cell buyCell = addTextButton(costIcon, WidgetId.SHOP_BUY_BUTTON, "" +
					costQuantity, UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), false);
				buyCell.bottom().padBottom(AssetConfig.scale(25)).padRight(AssetConfig.scale(10)).expand();
			}
			else {
				// A locked tile shows only the contract name and an upgrade prompt.
				setBackground(UiAsset.SHOP_ITEM_TILE_LOCKED);
				String upgradeText = UiText.CONTRACT.getText().replace("#","" + contractId);
				Label upgradeLabel = new Label(upgradeText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
				upgradeLabel.setAlignment(Align.center, Align.center);
				add(upgradeLabel).center().padTop(AssetConfig.scale(170));

				String condition = UiText.UPGRADE_TO_UNLOCK.getText();
				Label conditionsLabel = new Label(condition, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
				conditionsLabel.setAlignment(Align.center, Align.center);
				add(conditionsLabel).top().expand().padTop(0).padLeft(AssetConfig.scale(5));
			}
			// Registered in both branches, so locked tiles are clickable too.
			setListener(this);
			addListener(getListener());
		}

		@Override
		public void click(IWidgetId origin) {
			// Unlocked here is judged by actor.getLevel(), while initialize and isLocked use
			// userAsset.getLevel(). If a precondition is not complete, the click does nothing.
			if (contractId <= this.actor.getLevel()) {
				if(!this.actor.allPreConditionsCompleted(contractId)) {
					return;
				}
				this.actor.checkAndStartSpecifiedStateTransition(contractId);
			}
			else {
				// Stashes the contract popup before the upgrade popup is shown.
				parent.stash();
				UpgradeableActor.showUpgradePopUp(this.actor);
			}
		}

		@Override
		public boolean isLocked() {
			return contractId > this.actor.userAsset.getLevel() ? true : false;
		}

		@Override
		public void focus() {
		}

		@Override
		public void unfocus() {
		}
	}
	
	/**
	 * Deducts resources only when JamPopup.show returns false. The cost goes into the difference
	 * map as a negative amount, and the boost is recorded to end at server time plus the boost
	 * duration.
	 */
	private void purchaseboost() {
		DbResource.Resource resType = boostPrp.costResource;
		int resQuantity = boostPrp.costAmount;
		boolean jamPopupShown;
		String name="";
		String aName="";
		jamPopupShown = JamPopup.show(null, resType, resQuantity, JamPopup.JamPopupSource.CONTRACT_POPUP_BOOST, name, aName, false);
		if(!jamPopupShown) {
			Map<DbResource.Resource, Integer> resourceDifferenceMap = User.getNewResourceDifferenceMap();
			// The same difference map is also handed to addBoostForUserAsset after the resource
			// update.
			resourceDifferenceMap.put(resType, resQuantity * -1);
			User.updateResourceCount(resourceDifferenceMap);
		
			long time = Utility.getCurrentEpochTimeOnServer() + boostPrp.duration;
			GeneratorBoostModel.addBoostForUserAsset(actor.userAsset, boostPrp.multiplier, boostPrp.duration, time, resourceDifferenceMap,false);
		}
	}
	
	@Override
	public void click(IWidgetId origin) {

		// UPGRADE_BUTTON returns before super.click. The boost case buys, rebuilds the boost area,
		// then falls through to super.click like any other id.
		switch ((WidgetId) origin) {
			case UPGRADE_BUTTON:
				stash();
				UpgradeableActor.showUpgradePopUp(actor);
				return;
			case CONTRACT_BOOST_BUTTON:
			{
				purchaseboost();
				addBoostButton();
				break;
			}
			default:
				break;
		}
		super.click(origin);
	}

	@Override
	protected void pushRequiredTextureAssets() {
		// Registers the tile and cost textures this popup depends on.
		setRequiredAsset(UiAsset.SHOP_ITEM_TILE.getAsset(), UiAsset.SHOP_GOLD_COST.getAsset(), UiAsset.SHOP_COIN_COST.getAsset());
	}

	@Override
	public void notifyTimerUpdate() {}

	@Override
	public void endTimer() {
		// Rebuilds the boost area when a boost countdown ends, which shows the purchase button
		// again if a boost is available.
		addBoostButton();
	}
	
	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}
}
