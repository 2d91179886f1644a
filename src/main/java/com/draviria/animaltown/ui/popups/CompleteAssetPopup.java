/*
 * Builds the popup that lists what an asset needs before its current state can complete or a
 * contract can start, lets the player buy missing collectables with gold, and then completes or
 * starts it. The constructor picks one of two layouts: a trade-contract layout for TradeActor, or
 * the general layout for everything else. Both layouts read the costs into stateCosts, build one
 * flip tile per required collectable into collectableItemsViewList, create mainButton, and then
 * call checkAndToggleCompleteButton. Every purchase made through a tile refreshes that tile,
 * updates the gold total on mainButton and calls checkAndToggleCompleteButton again. When every
 * count is met, click relabels the button's path from buying to completing.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.Config.ActivityName;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.ContractActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.ResourceGeneratorActor;
import com.draviria.animaltown.actors.SpecialDebrisActor;
import com.draviria.animaltown.actors.TradeActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.crafting.IGameItem.GameItemType;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.piebaker.EnergyRefillPopUp;
import com.draviria.animaltown.feature.piebaker.EnergyRefillPopUp.EnergyRefillShopSource;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup.JamPopupSource;
import com.draviria.animaltown.ui.social.SocialRequestCollectablesPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.User.NegativeCountException;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as click listener for its own main, sub and close buttons, and the inner tile views call
 * back into it through their parentPopup reference and the outer instance.
 */
public class CompleteAssetPopup extends PopUp implements IClickListener {
	/**
	 * Holds only collectable tiles; ResourceItemView rows are never added here, so they take no
	 * part in the gold total or the "all items present" check.
	 */
	protected List<CollectableItemView> collectableItemsViewList = new ArrayList<CollectableItemView>();
	protected CompositeButton mainButton;
	protected Label titleLabel;
	PlaceableActor actor;
	Skin skin;

	/**
	 * Zero means the popup completes the asset's current state; any positive value is a contract
	 * id and switches labels and cost lookups to the contract path.
	 */
	int contractId = 0;
	int silverCost = 0;
	/**
	 * Maps each required item to its required count; filled lazily by the initialize methods and
	 * then shared by the tile builders.
	 */
	Map<IGameItem, Integer> stateCosts = null;
	Map<IGameItem, Integer> rewards = null;
	Image iconImage = null;
	private int activityTime;
	boolean isTradeActor;

	/**
	 * isTradeActor must be set before initializeTradePopup runs, because that method ends in
	 * checkAndToggleCompleteButton, which branches on the flag.
	 */
	public CompleteAssetPopup(PlaceableActor actor, Skin skin, int contractId) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.COMPLETE_BUILDING_POPUP.setSuffix(actor.getName()));
		this.actor = actor;
		this.skin = skin;
		this.contractId = contractId;
		if (actor instanceof TradeActor) {
			isTradeActor = true;
			// The trade background is set before building, so the layout below is positioned
			// against the trade art rather than the medium background passed to super.
			setBackground(UiAsset.BACKGROUND_TRADE_TASK);
			initializeTradePopup();
		}else{
			initializePopup();	
		}
		
		
	}

	public List<CollectableItemView> getCollectableItemsViewList() {
		return collectableItemsViewList;
	}

	/**
	 * Trade layout: the title is the contract destination, and a caption gives journey time and
	 * silver cost. A reward count and reward icon sit above the item list, with the
	 * buy-all/set-sail button at the bottom.
	 */
	protected void initializeTradePopup() {
		titleLabel = (Label) initTitleAndCloseButton(((TradeActor) actor).getDestination(contractId).toUpperCase(), (int) (AssetConfig.scale(360)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.COMPLETE_ASSET_TITLE, false).findActor(POPUP_TITLE);
		// Trade costs always come from the state bound to the ZCONTRACT activity, looked up with
		// the contract id.
		AssetState state = actor.userAsset.getAsset().getStateFromActivity(ActivityName.ZCONTRACT);
		if(stateCosts==null)
			stateCosts = actor.getStateCost(state, contractId);
		// The silver cost is the count stored under the item whose id matches the silver
		// resource's absolute name; it stays 0 if no such item is present.
		silverCost=0;
		for(IGameItem item : stateCosts.keySet()) {
			if(item.getId().equals(Resource.SILVER.getAbsoluteName())) {
				silverCost = stateCosts.get(item);
				break;
			}
		}
		activityTime = ((TradeActor)actor).getContractDuration(contractId);
		rewards = ((TradeActor)actor).getRewards(contractId, true);
		// Each pass overwrites iconImage, so only the icon of the last reward in the map's
		// iteration order is kept and later added to the popup.
		for(IGameItem item : rewards.keySet()){
			iconImage =new TextureAssetImage(item.getDooberTextureAsset(), item.getDefaultDooberTextureAsset(), true);
			iconImage.setScaleX(0.6f);
			iconImage.setScaleY(0.6f);
		}
		// The contract duration is multiplied by 1000 before formatting; for example, a duration
		// of 3600 is passed as 3600000.
		String timeInString = Utility.getTimeTextFromDuration(1000 * activityTime);
		Label label = new IntlLabel(timeInString+" "+UiText.JOURNEY.getText()+", "+ silverCost +" " + UiText.SILVER.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN), true);
		Cell<Label> cell = add(label);
		// The negative top padding pulls the caption up into the header area of the background.
		cell.padTop(AssetConfig.scale(-285));
		
		iconImage.setX(AssetConfig.scale(210));
		iconImage.setY(AssetConfig.scale(310));
		String rewardString = "";
		// Reward counts are concatenated in iteration order with no separator; a single reward of
		// 5 shows as "5".
		for(IGameItem item : rewards.keySet()){
			rewardString +=  String.valueOf(rewards.get(item));
			}
		Label label1= new Label(rewardString,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN));
		label1.setAlignment(Align.center);
		cell = add(label1);
		cell.minWidth(UiAsset.SHOP_ITEM_TILE.getWidth());
		cell.top();
		cell.padTop(AssetConfig.scale(-145));
		cell.padLeft((AssetConfig.scale(20)));
		 
		// The item list container is centred horizontally, shifted left by one scaled unit, and
		// fixed 72 scaled units above the popup's bottom edge.
		VerticalContainer verticalContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		verticalContainer.setX((getWidth() - verticalContainer.getWidth()) / 2 - (AssetConfig.scale(1)));
		verticalContainer.setY((AssetConfig.scale(72)));

		addActor(verticalContainer);
		
		showItemsView(verticalContainer);
		
		Label.LabelStyle mainButtonLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL);
        TextButtonStyle subButtonLabelStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL);
        // The main button shows the gold total for all missing items as its value and the contract
        // buy-all text as its label. The label text is what click later compares against to decide
        // between buying and starting.
        mainButton = new CompositeButton(UiAsset.BUTTON_MEDIUM_LARGE, mainButtonLabelStyle, UiAsset.GOLD_BUTTON, subButtonLabelStyle, WidgetId.COMPLETE_ASSET_BUTTON, WidgetId.LABEL_NAME, WidgetId.SUB_BUTTON, "     " + getTotalValue(), UiText.COMPLETE_CONTRACT_POPUP_BUY_ALL.getText(),  this);

        mainButton.getSubButtonCell().padLeft(AssetConfig.scale(20));
        mainButton.getMainLabelCell().center().expand().padRight(AssetConfig.scale(20));
        mainButton.setTouchable(Touchable.enabled);
        mainButton.setListener(this);
        // The button's own listener is attached as an input listener, so touches reach this
        // popup's click method.
        mainButton.addListener(mainButton.getListener());
        add(new TransformableContainer(mainButton)).expand().bottom().padBottom(AssetConfig.scale(15)).padRight(AssetConfig.scale(8)).expand();
        
        // Run after the list is built, since the button state depends on the tile counts gathered
        // in showItemsView.
        checkAndToggleCompleteButton();
        // The reward icon is added last, so it draws above the other children.
        addActor(iconImage);
	}
	
	
	/**
	 * General layout: the asset name is the title, the collectable tiles sit in a brown container,
	 * and an extra-large button offers to buy all missing items for gold.
	 */
	protected void initializePopup() {
		// main container
		titleLabel = (Label) initTitleAndCloseButton(actor.userAsset.getAsset().name.toUpperCase(), (int) (AssetConfig
				.scale(317)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.COMPLETE_ASSET_TITLE, false)
				.findActor(POPUP_TITLE);
		
		VerticalContainer verticalContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		// Centred like the trade layout, but the one-pixel shift here is not scaled.
		verticalContainer.setX((getWidth() - verticalContainer.getWidth()) / 2 - 1);
		verticalContainer.setY((AssetConfig.scale(72)));

		addActor(verticalContainer);

		showCollectableItemsView(verticalContainer);

		Label.LabelStyle mainButtonLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL);
		TextButtonStyle subButtonLabelStyle = KiwiGame.getSkin().getStyle(
				TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL);
		String buyAllLabel = UiText.COMPLETE_ASSET_POPUP_BUY_ALL.getText();
		// Special debris replaces the buy-all label with the configured debris text, with '#'
		// replaced by the asset name and the result upper-cased.
		if (actor instanceof SpecialDebrisActor && (actor.userAsset != null) && (actor.userAsset.getAsset() != null)) {
			buyAllLabel = GameParameter.specialDebrisText.replace("#", actor.userAsset.getAsset().name);
			buyAllLabel = Utility.toUpperCase(buyAllLabel);
		}

		mainButton = new CompositeButton(UiAsset.BUTTON_XLARGE, mainButtonLabelStyle, UiAsset.COST_DISPLAY_GOLD,
				subButtonLabelStyle, WidgetId.COMPLETE_ASSET_BUTTON, WidgetId.LABEL_NAME, WidgetId.SUB_BUTTON,
				"" + getTotalValue(), buyAllLabel, this);
		// Reaches into the sub-button's first cell, which holds its value label, to pad the gold
		// amount clear of the coin icon.
		TextButton widget = mainButton.getSubButtonCell().getWidget();
		Cell<Label> labelCell = (Cell<Label>) widget.getCells().get(0);
		labelCell.padLeft(AssetConfig.scale(35));
		labelCell.padBottom(AssetConfig.scale(12));
		mainButton.getSubButtonCell().padLeft((AssetConfig.scale(17))).padTop(AssetConfig.scale(15))
				.padBottom(AssetConfig.scale(4)).width(AssetConfig.scale(100)).height(AssetConfig.scale(40));

		mainButton.setTouchable(Touchable.enabled);
		mainButton.setListener(this);
		mainButton.addListener(mainButton.getListener());
		add(new TransformableContainer(mainButton)).expand().bottom().padBottom(AssetConfig.scale(20))
				.padRight(AssetConfig.scale(8)).expand();

		checkAndToggleCompleteButton();
	}

	/**
	 * Sets the main button's label, cost display and enabled state from the tiles' current counts.
	 * With every item present, it switches to a complete/start label and enables the button. With
	 * items missing, it keeps the gold buy-all layout when every missing item has a gold price;
	 * otherwise it shows a plain buy-all label and disables the button. A trade contract that is
	 * already running keeps the button disabled in both cases.
	 */
	public void checkAndToggleCompleteButton() {
		String mainButtonLabel = UiText.COMPLETE_ASSET_POPUP_BUY_ALL.getText();

		// Any positive contractId uses the contract wording for the buy-all fallback label.
		if (contractId > 0) {
			mainButtonLabel = UiText.COMPLETE_CONTRACT_POPUP_BUY_ALL.getText();
		}

		if (isAllRequiredItemsExist()) {
			String completeLabel = "";
			// Label choice when complete: the asset-complete text when contractId is 0, set-sail
			// for trade actors, and "redeem for" with the first reward's name for resource
			// generators. Any other contract actor gets the start-contract text.
			if (contractId == 0) {
				completeLabel = UiText.COMPLETE_ASSET_POPUP_COMPLETE.getText();
			} else {
				completeLabel = UiText.START_CONTRACT.getText();
				if(isTradeActor){
					completeLabel = UiText.SET_SAIL.getText();
				}else if(actor instanceof ResourceGeneratorActor){
					// Resource generator rewards come from the POSTCONTRACT state; only the first
					// key in the map's iteration order names the reward. The shown text stays the
					// start-contract label if the map is null or empty.
					AssetState state = actor.userAsset.getAsset().getStateFromActivity(ActivityName.POSTCONTRACT);
					rewards = ((ResourceGeneratorActor) actor).getAllStateRewards(state, contractId);
					if (rewards != null && rewards.size() > 0) {
						Iterator<IGameItem> iterator = rewards.keySet().iterator();
						IGameItem reward = null;
						if (iterator.hasNext()) {
							reward = iterator.next();
							completeLabel=UiText.REDEEM_FOR.getText().replace("#",reward.getName());
						}
					}
				}
			}

			mainButton.setVisible(true);
			// Trade actors keep the composite layout but swap in the silver sub-button, so the
			// button now shows the silver price instead of the gold total.
			if (isTradeActor) {
				mainButton.updateSubButton(UiAsset.SILVER_BUTTON);
				mainButton.updateValueLabel("" + silverCost,16);
				mainButton.updateMainButtonLabel(completeLabel);
				mainButton.getSubButtonCell().getWidget().getLabelCell().padRight(AssetConfig.scale(10));
			}else{
				// Other actors drop the gold sub-button entirely and show only the label, because
				// nothing is left to buy.
				mainButton.clearChildren();
				String buyAllLabel = completeLabel;
				if (actor instanceof SpecialDebrisActor && (actor.userAsset != null) && (actor.userAsset.getAsset() != null)) {
					buyAllLabel = GameParameter.specialDebrisText.replace("#", actor.userAsset.getAsset().name);
					buyAllLabel = Utility.toUpperCase(buyAllLabel);
				}
				mainButton.addLabel(buyAllLabel, KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME, true).padBottom(AssetConfig.scale(7)).center().expand().padRight(AssetConfig.scale(6)); 
			}
			
			// Enabled first and then disabled again if a trade contract is already running, so a
			// second contract cannot be started while one is active.
			enableMainButton();
			if(isTradeActor && ((TradeActor) actor).isContractOn())
				disableMainButton();
			// Early return keeps the missing-items handling below from overwriting the complete
			// label just set.
			return;
		}

		
		if(isTradeActor && ((TradeActor) actor).isContractOn())
			disableMainButton();
		
		// Every missing item has a positive gold price, so the button keeps its buy-all layout and
		// current enabled state. For example, two missing tiles priced 6 and 10 leave the "16"
		// gold button active.
		if (canBuyAllItems()) {
			return;
		}
		// At least one missing item has no gold price, such as an energy collectable without an
		// exchange rate, so the button becomes a disabled plain label.
		mainButton.clearChildren();
		String buyAllLabel = mainButtonLabel;
		if (actor instanceof SpecialDebrisActor && (actor.userAsset != null) && (actor.userAsset.getAsset() != null)) {
			buyAllLabel = GameParameter.specialDebrisText.replace("#", actor.userAsset.getAsset().name);
			buyAllLabel = Utility.toUpperCase(buyAllLabel);
		}
		mainButton.addLabel(buyAllLabel, KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME, false).padBottom(7).center().expand().padRight(AssetConfig.scale(6)); 
		disableMainButton();
	}

	/**
	 * Returns false as soon as one tile is short and has no gold price; tiles already satisfied
	 * are ignored. An empty list returns true.
	 */
	private boolean canBuyAllItems() {
		for (CollectableItemView view : collectableItemsViewList) {
			if(view.countDifference > 0) {
				if(view.requiredGold <= 0) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * True when no tile is short, which includes the case of a cost map without collectables,
	 * where the list is empty.
	 */
	private boolean isAllRequiredItemsExist() {
		for (CollectableItemView view : collectableItemsViewList) {
			if (view.countDifference > 0) {
				return false;
			}
		}

		return true;
	}

	protected void enableMainButton() {
		mainButton.enable();
	}

	protected void disableMainButton() {
		mainButton.disable();
	}

	/**
	 * Sums requiredGold only over tiles that are still short. For example, tiles short by 3 at 5
	 * gold each and by 1 at 2 gold give 15 + 2 = 17; a satisfied tile adds nothing even if its
	 * requiredGold is stale.
	 */
	protected int getTotalValue() {
		int totalValue = 0;
		for (CollectableItemView view : collectableItemsViewList) {
			if(view.countDifference > 0 ) {
				totalValue += view.requiredGold;
			}		
		}
		return totalValue;
	}

	/**
	 * Builds the general layout's list from the collectable entries of stateCosts only; other item
	 * types in the cost map get no row.
	 */
	private void showCollectableItemsView(Container container) {
		// Non-contract costs come from the asset's current state and the actor's level; contract
		// costs come from the ZCONTRACT state and the contract id. Both lookups run only if
		// stateCosts is still unset.
		if(contractId == 0){
			if (stateCosts == null) {
				stateCosts = actor.getStateCost(actor.userAsset.getState(), actor.getLevel());	
			}
		}else{
			if (stateCosts == null) {
				AssetState state = actor.userAsset.getAsset().getStateFromActivity(ActivityName.ZCONTRACT);
				stateCosts = actor.getStateCost(state, contractId);				
			}
		}
		

		Table table = new Table();
		ScrollPane scrollPane = new ScrollPane(table);
		
		int count = 0;
		for (IGameItem item : stateCosts.keySet()) {
			if (item.getGameItemType().equals(GameItemType.COLLECTABLE)) {
				CollectableItemView view = new CollectableItemView((Collectable) item, stateCosts.get(item), this);
				collectableItemsViewList.add(view);
				// Each row after the first gets a negative top pad of 4 scaled units, so tile
				// borders overlap slightly instead of showing a gap.
				if (count != 0) {
					table.add(view).padTop(-AssetConfig.scale(4));
				} else {
					table.add(view);
				}
				table.row();
				count++;
			}
		}
		table.padLeft(AssetConfig.scale(6));
		table.align(Align.top);
		// The pane is sized to show three tile heights minus 10 scaled units. Scrolling is
		// disabled on both axes, so rows beyond that height are clipped rather than scrolled.
		Cell<ScrollPane> cellListItem = container.add(scrollPane).prefHeight(
				UiAsset.BACKGROUND_TILE_ITEM_SMALL.getHeight() * 3 - AssetConfig.scale(10));

		cellListItem.padTop(AssetConfig.scale(9));
		scrollPane.setScrollingDisabled(true, true);
	}
	
	/**
	 * Trade-layout version of the list builder; it also appends ResourceItemView rows for resource
	 * costs, but only when the actor is not a TradeActor.
	 */
	private void showItemsView(Container container) {
		
		if(contractId == 0){
			if (stateCosts == null) {
				stateCosts = actor.getStateCost(actor.userAsset.getState(), actor.getLevel());	
			}
		}else{
			if (stateCosts == null) {
				AssetState state = actor.userAsset.getAsset().getStateFromActivity(ActivityName.ZCONTRACT);
				stateCosts = actor.getStateCost(state, contractId);				
			}
		}
		
		Table table = new Table();
		ScrollPane scrollPane = new ScrollPane(table);
		
		int count = 0;
		// Collectables are added in a first pass and resources in a second, so all collectable
		// rows come before all resource rows, and count carries across both passes for the padding
		// rule.
		for (IGameItem item : stateCosts.keySet()) {
			if (item.getGameItemType().equals(GameItemType.COLLECTABLE)) {
				CollectableItemView view = new CollectableItemView((Collectable) item, stateCosts.get(item), this);
				collectableItemsViewList.add(view);
				if (count != 0) {
					table.add(view).padTop((AssetConfig.scale(-4)));
				} else {
					table.add(view);
				}
				table.row();
				count++;
			}
		}
		
		if(! (actor instanceof TradeActor)){
		for (IGameItem item : stateCosts.keySet()) {
			if (item.getGameItemType().equals(GameItemType.RESOURCE)) {
				ResourceItemView view = new ResourceItemView((DbResource) item, stateCosts.get(item), this);
				if (count != 0) {
					table.add(view).padTop((AssetConfig.scale(-4)));
				} else {
					table.add(view);
				}
				table.row();
				count++;
			}
		}
		}
		table.padLeft(AssetConfig.scale(6));
		table.align(Align.top);
		Cell<ScrollPane> cellListItem = container.add(scrollPane).prefHeight(
				UiAsset.BACKGROUND_TILE_ITEM_SMALL.getHeight() * 3 - AssetConfig.scale(10));

		cellListItem.padTop(AssetConfig.scale(9));
		scrollPane.setScrollingDisabled(true, true);
	}

	@Override
	public void click(IWidgetId widget) {
		WidgetId widgetId = (WidgetId) widget;
		switch (widgetId) {
		case COMPLETE_ASSET_BUTTON:
		case SUB_BUTTON:
			// The mode is read back from the main label's text. The buy-all texts, or special
			// debris still missing items, mean "buy". Any other label, written by
			// checkAndToggleCompleteButton once everything is present, means "complete or start".
			if( ((Label) mainButton.getCell(WidgetId.LABEL_NAME).getWidget()).getText().toString().equals(UiText.COMPLETE_ASSET_POPUP_BUY_ALL.getText() )
					 || ((Label) mainButton.getCell(WidgetId.LABEL_NAME).getWidget()).getText().toString().equals(UiText.COMPLETE_CONTRACT_POPUP_BUY_ALL.getText() )
					 || (actor instanceof SpecialDebrisActor && !isAllRequiredItemsExist()) ) {
					// Compares the player's gold with the full total; if it is short, the gold
					// shortage popup is opened for the whole total and nothing is bought.
					int resourceCount = User.getResourceCount(Resource.GOLD);
					int totalGoldCost = getTotalValue();
					if(resourceCount < totalGoldCost) {
						JamPopup.show(actor.userAsset.getAsset(), DbResource.Resource.GOLD, totalGoldCost,JamPopup.JamPopupSource.COMPLETE_ASSET,"","");
					} else {
						// Buys each short tile in turn. Every purchase triggers updateView and
						// checkAndToggleCompleteButton, so after the last one the button switches
						// to its complete label for the next click.
						for(CollectableItemView view : collectableItemsViewList)
							if(view.countDifference > 0)
								view.onSufficientResource();
					}
					return;
			}
			if(actor instanceof TradeActor){
				// Trade contracts must also pass the actor's own precondition check before
				// anything is stashed or started.
				if(!((TradeActor) actor).allPreConditionsCompleted(contractId, true)){
					return;
				}
			}
			
			stash(false);
			// Proceeds when the actor's preconditions pass and its state transition starts, or,
			// for contracts only, when a helper is available.
			if(actor.checkPreConditionsAndStartStateTransition(false) || (contractId > 0 && actor.checkForAvailableHelper())){
				// Contracts start their specified transition through ContractActor. A plain
				// completion instead consumes each tile's full requiredCount of its collectable
				// from the player.
				if(contractId > 0){
					((ContractActor)actor).checkAndStartSpecifiedStateTransition(contractId);	
				}else{
					for(CollectableItemView view : collectableItemsViewList){
						try {
							User.reduceCollectableCount(view.collectable, view.requiredCount, false);
						} catch (NegativeCountException e) {
							// A count that would go negative is only logged; the remaining
							// collectables are still reduced.
							e.printStackTrace();
						}
					}	
				}
			}
			break;

		case CLOSE_BUTTON:		
			// For trade actors, closing also stashes an open trading popup, if one is found, and
			// reopens the actor's contract popup, returning the player to contract selection.
			stash(true);
			if(isTradeActor){
				PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.TRADING_POPUP);
				if(popup!=null)
					popup.stash(true);
				
				((TradeActor) actor).showContractPopUp();
			}
			
			break;

		}

	}

	/**
	 * One tile per required collectable. The front shows the owned/required count with buy,
	 * ask-friend or refill buttons; the back shows the description and an optional go-to-source
	 * button. Tapping a tile animates it and swaps the faces. This class is non-static so it can
	 * read contractId, actor, isTradeActor and mainButton from the popup.
	 */
	public class CollectableItemView extends Container implements IClickListener, ActionCompleteListener {
		Collectable collectable;
		int requiredCount;
		int currentCount;
		/**
		 * Positive means the player is short by that many; zero or negative means the requirement
		 * is met.
		 */
		int countDifference;
		Label valueLabel;
		Container front;
		Container back;
		String sourceAssetId;

		Action moveAction;
		VerticalContainer toggleVerticalContainer = new VerticalContainer();
		/**
		 * Gold price for buying the shortfall, set only when the collectable has a positive
		 * exchangeCount; it stays 0 otherwise, which canBuyAllItems treats as "cannot buy".
		 */
		int requiredGold = 0;
		int exchangeCount = 0;

		boolean flipped = false;
		private ActionGroup group;
		CompleteAssetPopup parentPopup;

		public CollectableItemView(Collectable collectable, int requiredCount, CompleteAssetPopup parentPopup) {
			setName(collectable.getName());
			setWidth(UiAsset.BACKGROUND_TILE_ITEM_SMALL.getWidth());
			setHeight(UiAsset.BACKGROUND_TILE_ITEM_SMALL.getHeight());

			group = new ActionGroup();
			group.setWidth(getWidth());
			group.setHeight(getHeight());
			add(group).align(Align.center);

			this.parentPopup = parentPopup;
			this.collectable = collectable;
			this.requiredCount = requiredCount;
			// The count is read once here; updateView rereads it after a purchase.
			currentCount = User.getCollectableCount(collectable.id);
			countDifference = this.requiredCount - currentCount;
			// On contracts, every collectable except the energy collectable uses the exchange
			// count overload called with true; otherwise the no-argument version is used.
			if(contractId!=0 && !this.collectable.id.equals("energy_collectable"))
				exchangeCount = this.collectable.getExchangeCount(true);
			else
				exchangeCount = this.collectable.getExchangeCount();
			setTouchable(Touchable.enabled);

			// Both faces carry the same tile widget id, so a tap on either face reaches the
			// COMPLETEASSET_TILE case and triggers the flip animation.
			front = new Container(UiAsset.BACKGROUND_TILE_ITEM_SMALL, WidgetId.COMPLETEASSET_TILE);
			back = new Container(UiAsset.BACKGROUND_TILE_ITEM_SMALL, WidgetId.COMPLETEASSET_TILE);

			front.setListener(this);
			front.setTouchable(Touchable.enabled);
			front.addListener(front.getListener());
			back.setTouchable(Touchable.enabled);
			back.setListener(this);
			back.addListener(back.getListener());

			initializeFrontView(front);
			initializeBackView(back);

			// Only the front is placed in the group at first; flip swaps the faces in and out of
			// the group.
			group.addActor(front);
		}

		private void initializeBackView(Container back2) {
			TextureAssetImage icon = new TextureAssetImage(collectable.getInventoryTextureAsset(),
					collectable.getDefaultInventoryTextureAsset(), true);
			icon.setScaleX(.55f);
			icon.setScaleY(.55f);
			icon.setX(AssetConfig.scale(-14));
			icon.setY(AssetConfig.scale(-50));
			icon.setInputListener(null);
			back.addActor(icon);

			String input = collectable.getDescription();
			Label descriptionLabel = new IntlLabel(input, KiwiGame.getSkin().getStyle(
					LabelStyleName.COMPLETE_ASSET_DESC));
			descriptionLabel.setWrap(true);
			Cell<Label> cellLabel = back.add(descriptionLabel).expand().center().padLeft(AssetConfig.scale(75)).left()
					.padBottom(AssetConfig.scale(15));
			cellLabel.prefWidth(AssetConfig.scale(330));
			// sourceAssetId is assigned inside the condition, so the go button is added only when
			// a source exists, and the click handler later reuses the stored id.
			if ((sourceAssetId = collectable.getSourceAssetIdFromSourceList()) != null) {
				back.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.GO__TO_ASSET_BUTTON, UiText.GO.getText(),
						KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true)
						.padRight(AssetConfig.scale(10)).padBottom(AssetConfig.scale(10));
			}

		}

		private void initializeFrontView(Container front2) {
			TextureAssetImage icon = new TextureAssetImage(collectable.getInventoryTextureAsset(),
					collectable.getDefaultInventoryTextureAsset(), true);
			icon.setScaleX(.55f);
			icon.setScaleY(.55f);
			icon.setX(AssetConfig.scale(-14));
			icon.setY(AssetConfig.scale(-50));
			icon.setInputListener(null);
			front.addActor(icon);

			String input = collectable.name;
			Label.LabelStyle labelStyle = CompleteAssetPopup.this.skin.get(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
			Label productName = new IntlLabel(input, labelStyle, true);
			productName.setAlignment(Align.left, Align.left);
			Cell<Label> productNameCell = front.add(productName).expand().center().padLeft(AssetConfig.scale(90))
					.left().padBottom(AssetConfig.scale(20));

			Label.LabelStyle ownedLabelStyle = CompleteAssetPopup.this.skin.get(LabelStyleName.BOLD_18_WHITE.getName(),
					Label.LabelStyle.class);

			// Short tiles show a count such as "1/4" and action buttons; satisfied tiles show the
			// complete stamp instead.
			if (countDifference > 0) {
				// owned / required count
				valueLabel = new Label(currentCount + "/" + requiredCount, ownedLabelStyle);
				Cell<Label> cellLabel = toggleVerticalContainer.add(valueLabel).expand()
						.padBottom(AssetConfig.scale(-5)).padLeft(AssetConfig.scale(-3));
				cellLabel.top();

				Container buttonContainer = new Container();
				buttonContainer.setListener(this);
				// Asking friends is offered only for socially receivable collectables, once the
				// player's XP level reaches the social minimum, and only in the default location.
				if (this.collectable.isSocialReceivable()
						&& User.getLevel(Resource.XP) >= Config.SOCIAL_MINIMUM_USER_LEVEL
						&& Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
					buttonContainer.addButton(UiAsset.SOCIAL_ASK_FRIEND_BUTTON, WidgetId.SOCIAL_ASK_FRIEND_BUTTON);
				}

				if (exchangeCount > 0) {
					// Example: 4 required with 1 owned gives a shortfall of 3; at an exchange
					// count of 5, the buy button shows 15 gold.
					requiredGold = exchangeCount * countDifference;
					VerticalButtonView verticalButtonView = new VerticalButtonView(UiAsset.QUEST_TASKS_SKIP_BG,
							UiAsset.GOLD_SMALL, "" + requiredGold, this, CompleteAssetPopup.this.skin,
							WidgetId.GOLD_BUY_BUTTON);
					buttonContainer.add(new TransformableContainer(verticalButtonView));
					verticalButtonView.setListener(this);
					verticalButtonView.addListener(verticalButtonView.getListener());
				} else {
					// Energy without a gold price instead gets a scaled-down refill button, whose
					// inner text cell is nudged up 8 scaled units.
					if (collectable != null && collectable.id.equals("energy_collectable")) {
						Container buttonRefill = new Container(WidgetId.GO_BUTTON);
						buttonRefill.setListener(this);
						buttonRefill.setTransform(true);
						Cell<?> refillButtonCell = buttonRefill.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.REFILL_ENERGY,
								UiText.ENERGY_REFILL.getText(), KiwiGame.getSkin().getStyle(
										TextButtonStyleName.BOLD_20_CUSTOMBROWN), true);
						TransformableButton transformableButton = (TransformableButton) refillButtonCell.getWidget();
						CustomDisablingTextButton disablingTextButton = (CustomDisablingTextButton) transformableButton
								.getChildren().get(0);
						Cell<?> textButtonCell = disablingTextButton.getCells().get(0);
						textButtonCell.padTop(AssetConfig.scale(-8));
						buttonRefill.setScaleX(.7f);
						buttonRefill.setScaleY(.7f);

						buttonContainer.add(buttonRefill).padTop(AssetConfig.scale(-10))
								.padRight(AssetConfig.scale(-20));
					}
				}
				toggleVerticalContainer.add(buttonContainer);
			} else {
				TextureAssetImage completeStamp = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
				toggleVerticalContainer.clear();
				toggleVerticalContainer.add(completeStamp);
			}

			// The container is sized to the stamp texture, so the buttons and the later stamp
			// occupy the same slot.
			toggleVerticalContainer.setWidth(UiAsset.COMPLETE_STAMP.getWidth());
			toggleVerticalContainer.setHeight(UiAsset.COMPLETE_STAMP.getHeight());

			Cell<VerticalContainer> cell = front.add(toggleVerticalContainer);
			cell.padTop(AssetConfig.scale(-15));
			cell.padRight(AssetConfig.scale(18));
		}

		/**
		 * Swaps the visible face by removing one container from the group and adding the other,
		 * then records which side is showing.
		 */
		public void flip() {
			if (flipped) {
				group.removeActor(back);
				group.addActor(front);
			} else {
				group.removeActor(front);
				group.addActor(back);
			}
			flipped = !flipped;
		}

		/**
		 * Touch is disabled so repeated taps cannot start overlapping animations. The tile rises
		 * 55 scaled units while its height squashes to 0.01 over 0.15 s, and onActionCompleted is
		 * registered to finish the turn.
		 */
		public void animate() {
			setTouchable(Touchable.disabled);
			ParallelAction action = Actions.parallel(Actions.moveBy(0, AssetConfig.scale(55), .15f), Actions.scaleTo(1, .01f, .15f));
			moveAction = action;
			group.addAction(action, this);
		}

		/**
		 * Replaces the count label and buttons with the stamp, aligned right.
		 */
		private void placeCompleteStamp() {
			TextureAssetImage completeStamp = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
			toggleVerticalContainer.clear();
			toggleVerticalContainer.add(completeStamp).expand().right();
		}

		@Override
		public void click(IWidgetId widgetId) {
			switch ((WidgetId) widgetId) {
			case COMPLETEASSET_TILE:
				animate();
				break;
			case SOCIAL_ASK_FRIEND_BUTTON:
				SocialRequestCollectablesPopup socialRequestCollectablesPopup = new SocialRequestCollectablesPopup(
						collectable);
				PopupGroup.getInstance().addPopUp(socialRequestCollectablesPopup);
				break;
			case GOLD_BUY_BUTTON:
				// The price is recomputed from the current shortfall rather than reused from
				// construction.
				requiredGold = countDifference * exchangeCount;
				int resourceCount = User.getResourceCount(Resource.GOLD);
				if (resourceCount < (requiredGold)) {
					JamPopup.show(actor.userAsset.getAsset(), DbResource.Resource.GOLD, (requiredGold),
							JamPopup.JamPopupSource.COMPLETE_ASSET, "", "");
				} else {
					onSufficientResource();
				}
				break;
			case GO__TO_ASSET_BUTTON:
				try {
					collectable.checkAndPanToAssetOrMarket(sourceAssetId, parentPopup);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REFILL_ENERGY:
				// The refill popup opens only while energy is below the collectable's maxCount,
				// and this popup is stashed so the refill popup is shown in its place.
				if (User.getCollectableCount("energy_collectable") < AssetHelper.getCollectableById(
						"energy_collectable").maxCount) {
					PopupGroup.getInstance().addPopUp(new EnergyRefillPopUp(EnergyRefillShopSource.ENERGY_PROGRESS_BAR.name()));
					parentPopup.stash();
				}
				break;
			default:
				break;
			}

		}

		/**
		 * Rereads the owned count, refreshes the main button's gold total, stamps the tile and
		 * re-evaluates the main button. The stamp is placed even if the reread count is still
		 * short.
		 */
		private void updateView() {
			currentCount = User.getCollectableCount(collectable.id);
			countDifference = requiredCount - currentCount;
			mainButton.updateValueLabel("" + CompleteAssetPopup.this.getTotalValue());
			placeCompleteStamp();
			parentPopup.checkAndToggleCompleteButton();
		}

		/**
		 * Equivalent to countDifference being zero or negative.
		 */
		public boolean isCountSufficient() {
			if (countDifference < 1) {
				return true;
			}
			return false;
		}

		/**
		 * Charges requiredGold and grants exactly the shortfall as one combined update. The gold
		 * debit travels in the same difference map passed to addCollectableCount, along with a
		 * sink category (trade-contract start for trade actors, complete-asset otherwise) and the
		 * asset id.
		 */
		public void onSufficientResource() {
			Map<Resource, Integer> map = User.getNewResourceDifferenceMap();
			map.put(DbResource.Resource.GOLD, -(requiredGold));
			JamPopupSource source = JamPopupSource.COMPLETE_ASSET;
			if(isTradeActor)
				source = JamPopupSource.TRADE_CONTRACT_START;
			
			Map<String, String> sinkTSParamMap = new HashMap<String, String>();
			sinkTSParamMap.put("collectable_sink_category", source.getName());
			sinkTSParamMap.put("asset_id", actor.userAsset.getAsset().id);

			User.addCollectableCount(collectable, countDifference, map, sinkTSParamMap);

			// Applied after the collectable grant, so the gold change is committed only after the
			// collectable count has been updated.
			User.updateResourceCount(map);
			updateView();
		}

		@Override
		public void focus() {
		}

		@Override
		public void unfocus() {
		}

		@Override
		public void onActionCompleted(Action action) {
			flip();
			ParallelAction returnAction = Actions.parallel(Actions.moveBy(0, AssetConfig.scale(-55), .15f), Actions.scaleTo(1, 1, .15f));
			moveAction = returnAction;
			group.addAction(returnAction, null);
			setTouchable(Touchable.enabled);
		}
	}
	
	/**
	 * A row for a required resource amount, with a button that opens the market shop for that
	 * resource. These rows are not tracked in collectableItemsViewList, so they never affect the
	 * gold total or whether the button shows complete.
	 */
	protected class ResourceItemView extends Container implements IClickListener, ActionCompleteListener {
		DbResource resource;
		int requiredCount;
		int currentCount;
		int countDifference;
		Label valueLabel;
		Container front;
		Container back;
		
		WidgetId widget ;
		
		Action moveAction;
		VerticalContainer toggleVerticalContainer = new VerticalContainer();
		
		boolean flipped = false;
		private ActionGroup group;
		CompleteAssetPopup parentPopup;

		public ResourceItemView(DbResource resource, int requiredCount, CompleteAssetPopup parentPopup) {
			setName(resource.getName());
			setWidth(UiAsset.BACKGROUND_TILE_ITEM_SMALL.getWidth());
			setHeight(UiAsset.BACKGROUND_TILE_ITEM_SMALL.getHeight());

			group = new ActionGroup();
			group.setWidth(getWidth());
			group.setHeight(getHeight());
			add(group).align(Align.center);

			this.parentPopup = parentPopup;
			this.resource = resource;
			this.requiredCount = requiredCount;
			currentCount = User.getResourceCount(resource.getResource());
			countDifference = this.requiredCount - currentCount;
		
			// The icon path is the resources folder plus the lower-cased resource id and
			// "_popup.png", loaded as a 64x64 texture; the silver popup icon is supplied as the
			// fallback texture.
			String iconUrl = Config.ASSET_FOLDER_RESOURCES + "/" + Utility.toLowerCase(this.resource.id)
			+ "_popup.png";
			
			String silverIconUrl = Config.ASSET_FOLDER_RESOURCES + "/silver_popup.png";
			TextureAsset iconTextureAsset = TextureAsset.get(iconUrl, 0, 0, 64,
						64, true);

			TextureAsset iconSilverTextureAsset = TextureAsset.get(silverIconUrl, 0, 0, 64,
					64, true);

			front = new Container(UiAsset.BACKGROUND_TILE_ITEM_SMALL, WidgetId.COMPLETEASSET_TILE);
			back = new Container(UiAsset.BACKGROUND_TILE_ITEM_SMALL, WidgetId.COMPLETEASSET_TILE);

			front.setListener(this);
			front.setTouchable(Touchable.enabled);
			front.addListener(front.getListener());
			back.setTouchable(Touchable.enabled);
			back.setListener(this);
			back.addListener(back.getListener());

			initializeFrontView(front, iconTextureAsset, iconSilverTextureAsset);
			initializeBackView(back, iconTextureAsset, iconSilverTextureAsset);

			group.addActor(front);
		}

		private void initializeBackView(Container back2, TextureAsset iconTexture, TextureAsset iconSilverTextureAsset) {
			TextureAssetImage icon = new TextureAssetImage(iconTexture, iconSilverTextureAsset, true);
			icon.setX(AssetConfig.scale(10));
			icon.setY(AssetConfig.scale(20));
			back.addActor(icon);

			Label.LabelStyle labelStyle = CompleteAssetPopup.this.skin.get(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class);
			String input = resource.getName();
			String count = requiredCount + " ";

			// The label reads as the required count followed by the resource name, for example 50
			// and then the name.
			input = count + input;

			Label label = new IntlLabel(input, labelStyle);

			label.setAlignment(Align.left, Align.left);
			Cell<Label> cellLabel = back.add(label).expand().center().padLeft(AssetConfig.scale(85)).left();
			
		}

		private void initializeFrontView(Container front2, TextureAsset iconTexture, TextureAsset iconSilverTextureAsset) {
			TextureAssetImage icon = new TextureAssetImage(iconTexture, iconSilverTextureAsset, true);
			icon.setX(AssetConfig.scale(10));
			icon.setY(AssetConfig.scale(20));
			front.addActor(icon);

			Label.LabelStyle labelStyle = CompleteAssetPopup.this.skin.get(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class);
			TextButtonStyle buttonLabelStyle = CompleteAssetPopup.this.skin.get(Config.SKIN_POPUP_COMPLETE_ASSET_BUTTON,
					TextButton.TextButtonStyle.class);
			String input = resource.getName();
			String count = requiredCount + " ";

			// Prepare strings for button and label
			input = count + input;

			Label label = new Label(input, labelStyle);

			label.setAlignment(Align.left, Align.left);
			Cell<Label> cellLabel = front.add(label).expand().center().padLeft(AssetConfig.scale(85)).left();
			// The button's widget id comes from the resource itself, so a click lands in the
			// matching SILVER_BUTTON, GOLD_BUTTON or CHEER_BUTTON case below and opens that shop.
			widget = DbResource.getWidgetId(resource.getResource()) ;
			if (countDifference > 0) {
				Container buttonContainer = new Container();
				buttonContainer.setListener(this);
				
				if(countDifference > 0){
					Cell<?> toggleButtonCell = buttonContainer.addTextButton(UiAsset.BUTTON_SMALL, widget, "  "
							+ UiText.EVERYONE_BUSY_GO_TO_MARKET.getText() + "  ", buttonLabelStyle, true);						
					toggleButtonCell.expand().bottom().padBottom(AssetConfig.scale(22));
					TransformableButton toggleTransformableButton = (TransformableButton) toggleButtonCell.getWidget();
					Cell<?> buttonLabelCell = ((TextButton) toggleTransformableButton.getButton()).getCells().get(0);
					buttonLabelCell.padBottom(AssetConfig.scale(5));
				}
				
				
				toggleVerticalContainer.add(buttonContainer).padTop(AssetConfig.scale(20));
			} else {
				TextureAssetImage completeStamp = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
				toggleVerticalContainer.clear();
				toggleVerticalContainer.add(completeStamp);
			}

			toggleVerticalContainer.setWidth(UiAsset.COMPLETE_STAMP.getWidth());
			toggleVerticalContainer.setWidth(UiAsset.COMPLETE_STAMP.getHeight());

			Cell<VerticalContainer> cell = front.add(toggleVerticalContainer);
			cell.padTop(AssetConfig.scale(-15));
			cell.padRight(AssetConfig.scale(18));
		}

		public void flip() {
			if (flipped) {
				group.removeActor(back);
				group.addActor(front);
			} else {
				group.removeActor(front);
				group.addActor(back);
			}
			flipped = !flipped;
		}

		public void animate() {
			setTouchable(Touchable.disabled);
			ParallelAction action = Actions.parallel(Actions.moveBy(0, AssetConfig.scale(55), .15f), Actions.scaleTo(1, .01f, .15f));
			moveAction = action;
			group.addAction(action, this);
		}

		private void placeCompleteStamp() {
			TextureAssetImage completeStamp = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
			toggleVerticalContainer.clear();
			toggleVerticalContainer.add(completeStamp).expand().right();
		}

		@Override
		public void click(IWidgetId widgetId) {
			switch ((WidgetId) widgetId) {
			case GOLD_BUY_BUTTON:
				// If the player holds less of the resource than the shortfall, the shortage popup
				// opens and nothing is deducted.
				if (User.getResourceCount(resource.getResource()) < countDifference) {
					JamPopup.show(actor.userAsset.getAsset(), DbResource.Resource.SILVER, countDifference,
							JamPopup.JamPopupSource.COMPLETE_ASSET, "", "");
					return;
				}
				onSufficientResource();
				break;

			case COMPLETEASSET_TILE:
				animate();
				break;	

			case SILVER_BUTTON:
				case GOLD_BUTTON:
				case CHEER_BUTTON:
				// Activates the market and opens its resource shop on the tab given by the clicked
				// widget id.
				KiwiGame.uiStage.market.activate();
				KiwiGame.uiStage.market.initResourceShop((WidgetId) widgetId);
				break;

			default:
				break;
			}

		}

		private void updateView() {
			currentCount = User.getResourceCount(resource.getResource());
			countDifference = requiredCount - currentCount;
			mainButton.updateValueLabel("" + CompleteAssetPopup.this.getTotalValue());
			placeCompleteStamp();
			parentPopup.checkAndToggleCompleteButton();
		}

		/**
		 * Deducts the shortfall of this resource from the player, then refreshes this row and the
		 * main button.
		 */
		public void onSufficientResource() {
			Map<Resource, Integer> map = User.getNewResourceDifferenceMap();
			map.put(resource.getResource(), -countDifference);
			User.updateResourceCount(map);
			updateView();
		}

		@Override
		public void doubleClick(IWidgetId widgetId) {
		}

		@Override
		public void focus() {
		}

		@Override
		public void unfocus() {
		}

		@Override
		public void onActionCompleted(Action action) {
			flip();
			ParallelAction returnAction = Actions.parallel(Actions.moveBy(0, AssetConfig.scale(-55), .15f), Actions.scaleTo(1, 1, .15f));
			moveAction = returnAction;
			group.addAction(returnAction, null);
			setTouchable(Touchable.enabled);
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		// Registers the silver button texture, which checkAndToggleCompleteButton swaps into the
		// main button's sub-button for trade actors.
		setRequiredAsset(UiAsset.SILVER_BUTTON.getAsset());
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

}
