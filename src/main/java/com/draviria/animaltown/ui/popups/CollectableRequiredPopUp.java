/*
 * Shows a popup listing the collectables a task needs, with one flippable tile per collectable
 * that shows the player's count against the requirement. The player can buy missing amounts with
 * gold, per tile or all at once, and can spend them once every requirement is met. Construction
 * builds the tiles first, because each tile works out its own shortfall and, where it can be
 * bought, its gold price; the main button's total and state come from that list. Each purchase
 * adds the items, deducts gold, stamps the tile and re-runs the main button check. Confirming then
 * consumes every required count, closes the popup and forwards the parent widget id to the click
 * listener given at construction.
 */
package com.draviria.animaltown.ui.popups;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import com.draviria.core.assets.AssetConfig;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.TrailSweeperGeneralStoreActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.piebaker.EnergyRefillPopUp;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.trailsweeper.TSNodeImage;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Owns the tile list and the main button, and is itself the click listener for the close button
 * and the main button, while each tile listens to its own buttons.
 */
public class CollectableRequiredPopUp extends PopUp{
	
	/**
	 * Holds one view per required collectable, including the neighbor helper ones that are never
	 * shown, so those still count in the met, affordability and gold-total checks and are consumed
	 * on completion.
	 */
	protected List<CollectableItemView> collectableItemsViewList = new ArrayList<CollectableItemView>();
	int silverCost = 0;
	Map<Collectable, Integer> collectableRequireMap = null;
	Map<IGameItem, Integer> rewards = null;
	Image iconImage = null;
	CustomSkin skin;
	protected CompositeButton mainButton;
	protected Label titleLabel;
	String title;
	/**
	 * Receives parentWidgetId once all requirements are spent, and WidgetId.GO_BUTTON when a tile
	 * navigates away; when null, nothing is forwarded.
	 */
	IClickListener iClickListener;
	WidgetId parentWidgetId;
	/**
	 * Passed to JamPopup when gold runs short, and its name is recorded in extraParams on every
	 * gold purchase.
	 */
	JamPopup.JamPopupSource jamSource;
	/**
	 * Written into by each gold purchase and passed along when counts are consumed, so callers
	 * must hand in a non-null map that accepts put.
	 */
	Map<String, String> extraParams;
	private int activityTime;
	
	public CollectableRequiredPopUp(IClickListener iClickListener, WidgetId parentWidgetId,  Map<Collectable, Integer> collectableRequireMap,  CustomSkin skin, String title, JamPopup.JamPopupSource jamSource, Map<String, String> extraParams) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.COMPLETE_BUILDING_POPUP);
		this.skin = skin;
		this.title = title;
		this.collectableRequireMap = collectableRequireMap;
		this.iClickListener = iClickListener;
		this.parentWidgetId = parentWidgetId;
		this.jamSource = jamSource;
		this.extraParams = extraParams;
		// Field initializers have already run here, so the tile list exists before initializePopup
		// fills it.
		initializePopup();
	}
	
	protected void initializePopup(){
		
		GameStack titleContainer = initTitleAndCloseButton(title, (int) AssetConfig.scale(317.0f), (int) getWidth(),
				UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.COMPLETE_ASSET_TITLE, false);
		
		// Keeps a handle on the title label that initTitleAndCloseButton registered under
		// POPUP_TITLE.
		this.titleLabel = (Label) titleContainer.findActor(POPUP_TITLE);
		
		VerticalContainer bodyBgContainer = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
		bodyBgContainer.setX((getWidth()- bodyBgContainer.getWidth())/2 -1);
		bodyBgContainer.setY(AssetConfig.scale(82));
		addActor(bodyBgContainer);
		// Must run before the main button is built, because getTotalValue and the button check
		// below read the tile list this fills.
		showCollectableItemsView(bodyBgContainer);
		
		LabelStyle settingsButtonStyle = KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL);
		TextButtonStyle subButtonLabelStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL);
		
		// The button opens with the summed gold price of every missing item, e.g. two tiles priced
		// 9 and 4 give "     13".
		String nameLabel = "     "+getTotalValue();
		String descriptionLabel = UiText.COMPLETE_CONTRACT_POPUP_BUY_ALL.getText();
		
		mainButton = new CompositeButton(UiAsset.BUTTON_MEDIUM_LARGE, settingsButtonStyle, UiAsset.GOLD_BUTTON, subButtonLabelStyle, WidgetId.COMPLETE_ASSET_BUTTON, WidgetId.LABEL_NAME, WidgetId.SUB_BUTTON,
				nameLabel, descriptionLabel, this);
		
		mainButton.setTouchable(Touchable.enabled);
		mainButton.setListener(this);
		// setListener alone attaches no input handling; adding the listener is what makes taps
		// reach click.
		mainButton.addListener(mainButton.getListener());
		add(new TransformableContainer(mainButton)).expandY().bottom().padBottom(AssetConfig.scale(-65)).center();

		// Replaces the label built above when the requirements are already met or cannot all be
		// bought with gold.
		checkAndToggleCompleteButton();
	}
	
	/**
	 * Three outcomes: with everything met, the button shows the acquired text and is enabled; with
	 * something missing but every missing item priced in gold, the gold-total button stays as
	 * built; with any missing item unpriced, the button shows the buy-all text and is disabled. It
	 * runs once at setup and again after every tile purchase through updateView.
	 */
	public void checkAndToggleCompleteButton(){
		String buyAllText = "  " + UiText.COMPLETE_ASSET_POPUP_BUY_ALL.getText() + "  ";
		String ALLMET = UiText.TRAIL_SWEEPRE_COLLECTABLE_AQUIRED.getText();
		if(isAllRequiredItemsExist()){
			mainButton.setVisible(true);
			mainButton.clearChildren();
			// The cells are cleared first so this label is the one stored under LABEL_NAME, the
			// cell click reads to choose between buying and completing.
			mainButton.addLabel(ALLMET, KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME, true )
			 							.padBottom(AssetConfig.scale(0)).center().expand().padLeft(AssetConfig.scale(10)).padRight(AssetConfig.scale(10));
			enableMainButton();
		}else{
			// Leaves the gold total and buy-all text in place so click can buy all missing items
			// at once.
			if(canBuyAllItems()){
				return;
			}else{
				mainButton.clearChildren();
				mainButton.addLabel(buyAllText, KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME, false )
	 							.center().expand();
				disableMainButton();
				
			}
			
		}
		
	}
	
	// Items that are missing and cannot be bought with gold prevent buying everything at once
	private boolean canBuyAllItems(){
		for(CollectableItemView collectableItemView:collectableItemsViewList){
			// requiredGold stays 0 for a tile whose collectable has no exchange count, so a single
			// such shortfall makes this false.
			if(collectableItemView.countDifference > 0 && collectableItemView.requiredGold <= 0 ){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Also true when the list is empty; a negative difference, meaning a surplus, counts as met.
	 */
	private boolean isAllRequiredItemsExist(){
		for(CollectableItemView collectableItemView:collectableItemsViewList){
			if(collectableItemView.countDifference > 0){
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
	 * Example: tile A needs 5 and holds 2 at 3 gold each, so its difference is 3 and its price 9;
	 * tile B needs 1 and holds 4, difference -3, and is skipped; the total is 9.
	 */
	protected int getTotalValue(){
		int value = 0;
		for(CollectableItemView collectableItemView:collectableItemsViewList){
			if(collectableItemView.countDifference > 0){
				value +=collectableItemView.requiredGold;
			}
		}
		return value;
	}
	
	private void showCollectableItemsView(Container bodyBgContainer) {
		VerticalContainer vContainer = new VerticalContainer();
		ScrollPane scrollPane = new ScrollPane(vContainer);
		// Tiles follow the map's key order, and each reads the player's current count for its
		// collectable as it is built.
		for(Collectable collectable:collectableRequireMap.keySet()){
			CollectableItemView collectableItemView = new CollectableItemView(collectable, collectableRequireMap.get(collectable), this);
			collectableItemsViewList.add(collectableItemView);
			// Neighbor helper collectables are tracked but not shown
			if(collectable.id.contains(Config.SOCIAL_NEIGHBOR_HELPER_COLLECTABLE)){
				continue;
			}
			// Each row is one tile high, left-aligned with a small inset.
			vContainer.add(collectableItemView).height(UiAsset.BACKGROUND_TILE_ITEM_SMALL.getHeight())
										.expand().left().padLeft(AssetConfig.scale(8)).top();
		}
		bodyBgContainer.addActor(scrollPane);
		scrollPane.setX((getWidth()- bodyBgContainer.getWidth())/2 - AssetConfig.scale(50));
		scrollPane.setY(AssetConfig.scale(-22));
		scrollPane.setWidth(UiAsset.BACKGROUND_TILE_ITEM_SMALL.getWidth() + AssetConfig.scale(10));
		// The viewport shows three tiles plus padding; more rows scroll vertically.
		scrollPane.setHeight(UiAsset.BACKGROUND_TILE_ITEM_SMALL.getHeight()*3 + AssetConfig.scale(10));
		// The arguments are x then y, so only horizontal scrolling is turned off.
		scrollPane.setScrollingDisabled(true, false);
	}
	
	private void showItemsView(Container bodyBgContainer) {
		Table table = new Table();
		ScrollPane scrollPane = new ScrollPane(table);
		int xPos = (int) AssetConfig.scale(8.0f);
		int yPos = (int) AssetConfig.scale(145.0f);
		int index =0;
		for(Collectable collectable:collectableRequireMap.keySet()){
			CollectableItemView collectableItemView = new CollectableItemView(collectable, collectableRequireMap.get(collectable), this);
			collectableItemsViewList.add(collectableItemView);
			if(collectableItemView.collectable.id.contains(Config.SOCIAL_NEIGHBOR_HELPER_COLLECTABLE)){
				continue;
			}
			collectableItemView.setX(xPos);
			collectableItemView.setY(yPos);
			if (index != 0) {
				table.add(collectableItemView);
			} else {
				table.add(collectableItemView);
			}
			yPos = (int) (yPos - AssetConfig.scale(70.0f));
			table.row();
			index++;
		}
		bodyBgContainer.add(scrollPane);
		scrollPane.setWidth(UiAsset.BACKGROUND_TILE_ITEM_SMALL.getWidth() + AssetConfig.scale(10));
		scrollPane.setHeight(UiAsset.BACKGROUND_TILE_ITEM_SMALL.getHeight()*3 + AssetConfig.scale(10));
		scrollPane.setScrollingDisabled(false, false);	
		bodyBgContainer.debug();
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;

		switch (id) {
		case CLOSE_BUTTON:
			stash(true);
			break;
			
		// The button body and its gold sub-button share the same flow.
		case COMPLETE_ASSET_BUTTON:
		case SUB_BUTTON:
			try {
				// The button still shows the buy-all text: buy the missing items with gold first
				if((((Label)mainButton.getCell(WidgetId.LABEL_NAME).getWidget()).getText().toString()).equals(UiText.COMPLETE_ASSET_POPUP_BUY_ALL.getText())
						||(((Label)mainButton.getCell(WidgetId.LABEL_NAME).getWidget()).getText().toString()).equals(UiText.COMPLETE_CONTRACT_POPUP_BUY_ALL.getText())	){
					// Affordability is checked against the whole total, and JamPopup receives that
					// total as the amount; nothing is bought unless every missing item is
					// affordable together.
					if(User.getResourceCount(Resource.GOLD) <getTotalValue()){
						JamPopup.show(null, Resource.GOLD, getTotalValue(), jamSource, "", "");
						break;
					}
					// Each purchase calls updateView, which re-runs checkAndToggleCompleteButton;
					// after the last one every tile is met and the label switches to the acquired
					// text.
					for(CollectableItemView collectableItemView:collectableItemsViewList){
						if(collectableItemView.countDifference > 0)
							collectableItemView.onSufficientResource();
					}
					// Returns rather than closing, so the player confirms with a second tap on the
					// now-enabled button.
					return;
				}
				// When the listener is a TSNodeImage, its checkResourceAvailibility must also
				// pass; otherwise the popup stays open and nothing is consumed.
				if(iClickListener != null && iClickListener instanceof TSNodeImage ){
						boolean isTSResourcesSufficient = ((TSNodeImage)iClickListener).checkResourceAvailibility();
							if(!isTSResourcesSufficient){
								return;
							}
				}
				// From here the requirements are spent: the popup closes, each tile's full
				// requiredCount is removed, with a NegativeCountException for one item printed
				// while the loop goes on, and then the parent is notified.
				stash(true);
				for(CollectableItemView collectableItemView:collectableItemsViewList){
					try {
						User.reduceCollectableCountFromMinigame(collectableItemView.collectable, collectableItemView.requiredCount, null, true, extraParams);
					} catch (User.NegativeCountException e) {
						e.printStackTrace();
					}
				}
				if(iClickListener != null && parentWidgetId != null){
					iClickListener.click(parentWidgetId);
				}
			} catch (Exception e) {
				// Any other failure closes the popup with stash() and prints the error.
				stash();
				e.printStackTrace();
			}
			break;
		default:
		}
	}
	
	
	
	/**
	 * One tile per collectable: an ActionGroup holds either the front, with a count and a price or
	 * refill button or a complete stamp, or the back, with a description and a navigation button,
	 * and a tap swaps them behind a squash animation.
	 */
	public class CollectableItemView extends Container implements IClickListener,ActionCompleteListener { 
		Action moveAction;
		String sourceAssetId;
		/**
		 * Set by shouldAddGoButtonForGeneralStore and read by the GO_BUTTON click.
		 */
		UserAsset uAsset;
		Label valueLabel;
		
		VerticalContainer toggleVerticalContainer = new VerticalContainer();
		/**
		 * Gold for the whole shortfall, exchangeCount times countDifference; stays 0 when the item
		 * has no exchange count or is already met.
		 */
		int requiredGold = 0; 
		int exchangeCount = 0;
		/**
		 * True while the back is showing.
		 */
		boolean flipped = false;
		private ActionGroup group;
		CollectableRequiredPopUp parentPopup;
		
		Collectable collectable; 
		int requiredCount;
		int currentCount;
		/**
		 * requiredCount minus the player's count: positive means items are missing, while zero or
		 * negative means met.
		 */
		int countDifference;
		Container front;
		Container back;
		

		public CollectableItemView(Collectable collectable, int count, CollectableRequiredPopUp parentPopup) {
			this.parentPopup = parentPopup;
			this.collectable = collectable;
			this.requiredCount = count;
			currentCount = User.getCollectableCount(collectable.id);
			countDifference = requiredCount - currentCount;
			// Read before the views are built, because initializeFrontView derives requiredGold
			// from it.
			exchangeCount = this.collectable.getExchangeCount(false);
			setName(collectable.getName());
			this.setWidth(UiAsset.BACKGROUND_TILE_ITEM_SMALL.getWidth());
			this.setHeight(UiAsset.BACKGROUND_TILE_ITEM_SMALL.getHeight());
			group = new ActionGroup();
			group.setWidth(this.getWidth());
			group.setHeight(this.getHeight());
			// The tile itself stays fixed; animations run on group, and front and back are swapped
			// in and out of it.
			add(group).align(Align.center);
			setTouchable(Touchable.enabled);

			// Tapping a tile flips it between the front and the back view
			front = new Container(UiAsset.BACKGROUND_TILE_ITEM_SMALL, WidgetId.COMPLETEASSET_TILE);
			back = new Container(UiAsset.BACKGROUND_TILE_ITEM_SMALL,WidgetId.COMPLETEASSET_TILE);
			front.setListener(this);
			front.setTouchable(Touchable.enabled);
			front.addListener(front.getListener());
			back.setTouchable(Touchable.enabled);
			back.setListener(this);
			back.addListener(back.getListener());
			initializeFrontView(front);
			initializeBackView(back);
			// Only the front is attached at first; back is built now but attached only by flip.
			group.addActor(front);
		}
		
		private void initializeBackView(Container back){
			Image inventoryItemTexImg = new TextureAssetImage(collectable.getInventoryTextureAsset(), collectable.getDefaultInventoryTextureAsset(), true);
			inventoryItemTexImg.setScaleX(0.55f);
			inventoryItemTexImg.setScaleY(0.55f);
			inventoryItemTexImg.setX(AssetConfig.scale(-14.0f));
			inventoryItemTexImg.setY(AssetConfig.scale(-50.0f));
			((TextureAssetImage)inventoryItemTexImg).setInputListener(null);
			back.addActor(inventoryItemTexImg);
			
			String description = collectable.getDescription();
			Label descLbl = new IntlLabel(description, KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_DESC));
			descLbl.setWrap(true);
			back.add(descLbl).expand().center().padLeft(AssetConfig.scale(75)).left().padBottom(AssetConfig.scale(15)).prefWidth(AssetConfig.scale(300));
			
			// The store button takes priority; otherwise a Go button appears only if the
			// collectable lists a source asset, whose id is kept for the GO__TO_ASSET_BUTTON
			// click.
			if(shouldAddGoButtonForGeneralStore()){
				back.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.GO_BUTTON,
						"Go!", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padRight(AssetConfig.scale(10)).padBottom(AssetConfig.scale(10));
			}else{
				sourceAssetId = collectable.getSourceAssetIdFromSourceList();
				if(sourceAssetId != null){
					back.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.GO__TO_ASSET_BUTTON,
							UiText.GO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padRight(AssetConfig.scale(10)).padBottom(AssetConfig.scale(10));
				}
			}
			
		}
		
		private void initializeFrontView(Container front){
			Image inventoryItemTexImg = new TextureAssetImage(collectable.getInventoryTextureAsset(), collectable.getDefaultInventoryTextureAsset(), true);
			inventoryItemTexImg.setScaleX(0.55f);
			inventoryItemTexImg.setScaleY(0.55f);
			inventoryItemTexImg.setX(AssetConfig.scale(-14.0f));
			inventoryItemTexImg.setY(AssetConfig.scale(-50.0f));
			((TextureAssetImage)inventoryItemTexImg).setInputListener(null);
			front.addActor(inventoryItemTexImg);
			
			String name = collectable.name;
			Label nameLbl = new IntlLabel(name	, CollectableRequiredPopUp.this.skin.get(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class), true );
			nameLbl.setAlignment(Align.left, Align.left);
			front.add(nameLbl).expand().center().padLeft(AssetConfig.scale(90)).left().padBottom(AssetConfig.scale(20));
			
			LabelStyle countLabel = CollectableRequiredPopUp.this.skin.get(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class );
			TextButtonStyle sellButtonStyle = CollectableRequiredPopUp.this.skin.get(Config.SKIN_POPUP_SELL_BUTTON, TextButtonStyle.class);
			LabelStyle descriptionLabelStyle = CollectableRequiredPopUp.this.skin.get(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class);
			String description = collectable.getDescription();

			if(countDifference >0){
				// Shows the count held over the count required, e.g. "2/5".
				valueLabel = new Label(currentCount + "/" + requiredCount, countLabel);
				toggleVerticalContainer.add(valueLabel).expand().padBottom(AssetConfig.scale(-5f)).padLeft(AssetConfig.scale(-3f)).top();
				
				Container cont = new Container();
				cont.setListener(this);
				if(exchangeCount >0){
					
					
					// Example: exchangeCount 3 and countDifference 3 give 9 gold, shown on the buy
					// button and summed by getTotalValue.
					requiredGold = exchangeCount * countDifference;
					
					final VerticalButtonView buttonView = new VerticalButtonView(UiAsset.QUEST_TASKS_SKIP_BG, UiAsset.GOLD_SMALL, "" + requiredGold, this, CollectableRequiredPopUp.this.skin, WidgetId.GOLD_BUY_BUTTON);
					cont.add((new TransformableContainer(buttonView)));
					buttonView.setListener(this);
					buttonView.addListener(buttonView.getListener());
				} else {
					if(collectable != null) {
						// Energy has no gold price here, so its tile gets a refill button instead.
						if(collectable.id.equals("energy_collectable")) {
							// Refill button for energy, which cannot be bought with gold
							Container go = new Container(WidgetId.GO_BUTTON);
							go.setListener(this);
							go.setTransform(true);
							CustomDisablingTextButton transformableButton = (CustomDisablingTextButton) go.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.REFILL_ENERGY,
									UiText.ENERGY_REFILL.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).getWidget().getChildren().get(0);
							transformableButton.getCells().get(0).padTop(AssetConfig.scale(-8));
							go.setScaleX(0.7f);
							go.setScaleY(0.7f);
							cont.add(go).padTop(AssetConfig.scale(-10f)).padRight(AssetConfig.scale(-20f));
						}
					}
				}
				toggleVerticalContainer.add(cont);
			}else{
				// Tiles that are already met show the stamp instead of a count.
				placeCompleteStamp();
			}
			
			toggleVerticalContainer.setWidth(UiAsset.COMPLETE_STAMP.getWidth());
			toggleVerticalContainer.setHeight(UiAsset.COMPLETE_STAMP.getHeight());

			front.add(toggleVerticalContainer).padTop(AssetConfig.scale(-15)).padRight(AssetConfig.scale(18));
		}
		
		private boolean shouldAddGoButtonForGeneralStore(){
			boolean shouldAdd = false;			
			try {
				// Uses the first user asset with this asset id; with none, no store button is
				// offered.
				List<UserAsset> userAssets =  UserAsset.getUserAssetsbyAssetId("sw_swashbuckler_cove");
				if(userAssets.size() >0){
					uAsset = userAssets.get(0);
				}else {
					return false;
				}
				boolean isCollectableProducedFromAsset = AssetHelper.isCollectableProducedFromAsset(uAsset.getAsset().id, collectable.id);
				// The button is offered only when that asset produces this collectable and is not
				// in transition; any exception is printed and yields false.
				if(isCollectableProducedFromAsset && !uAsset.isInTransition()){
					shouldAdd = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return shouldAdd;
		}
		
		
		
		/**
		 * Swaps the attached container; onActionCompleted calls it while the group is squashed, so
		 * the swap is hidden.
		 */
		public void flip(){
			if(flipped){
				group.removeActor(back);
				group.addActor(front);
			}else{
				group.removeActor(front);
				group.addActor(back);
			}
			flipped = !flipped;
		}
		
		public void animate(){
			// Blocks further taps until the first half ends, so a second tap cannot start another
			// flip mid-animation.
			this.setTouchable(Touchable.disabled);
			ParallelAction parallelAction;
			// First half of the flip: within 0.15 s the group rises by 55 scaled units and its
			// vertical scale drops to 0.01, with this tile as the completion listener.
			parallelAction = parallel(
					moveBy(0, AssetConfig.scale(55), .15f),
					scaleTo(1, 0.01f, .15f)
					);
			moveAction = parallelAction;
			group.addAction(parallelAction, this);
			
		}
		
		private void placeCompleteStamp(){
			TextureAssetImage completeStampImg = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
			toggleVerticalContainer.clear();
			toggleVerticalContainer.add(completeStampImg);
		}
		
		
		@Override
		public void click(IWidgetId widgetId ) {
			WidgetId id = (WidgetId) widgetId;
			switch (id) {
		 
		 	case GOLD_BUY_BUTTON:
			 	// Recomputed from the current difference at tap time.
			 	requiredGold = countDifference * exchangeCount;
					// When gold is short, JamPopup is shown and nothing changes.
					if(User.getResourceCount(DbResource.Resource.GOLD) < requiredGold){
						JamPopup.show(null, Resource.GOLD, requiredGold, jamSource, "", "");
						break;
					}
					onSufficientResource();
				
				break;

			case COMPLETEASSET_TILE:
				animate();
				break;
			case REFILL_ENERGY:
				final int currentEnergy = User.getCollectableCount("energy_collectable");
				final int maxEnergy = AssetHelper.getCollectableById("energy_collectable").maxCount;
				// At or above max energy the tap does nothing.
				if(currentEnergy < maxEnergy){
					PopupGroup.getInstance().addPopUp(new EnergyRefillPopUp(EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_PROGRESS_BAR.name()));
					parentPopup.stash();
				}
				break;
				
			case GO_BUTTON:
				try {
				    // The popup closes before the listener hears GO_BUTTON; the camera then pans
				    // to the TrailSweeperGeneralStoreActor of uAsset and opens its contract popup,
				    // and any exception is printed.
				    parentPopup.stash(true);
					if(parentPopup.iClickListener != null){
						CollectableRequiredPopUp.this.iClickListener.click(WidgetId.GO_BUTTON);
					}
					TrailSweeperGeneralStoreActor generalStoreActor = (TrailSweeperGeneralStoreActor) uAsset.getAssociatedActor();
					KiwiGame.gameStage.panToActor(generalStoreActor, 0);
					generalStoreActor.showContractPopUp();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				case GO__TO_ASSET_BUTTON:
					try {
					    if(parentPopup.iClickListener != null){
					    	// Forwards the GO_BUTTON id here too, so listeners see both navigation
					    	// buttons the same way; the collectable then chooses where to pan,
					    	// given the parent popup.
					    	CollectableRequiredPopUp.this.iClickListener.click(WidgetId.GO_BUTTON);
						}
						collectable.checkAndPanToAssetOrMarket(sourceAssetId, parentPopup);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			default:
			}
		}
		
		private void updateView(){
			// Re-reads the count so countDifference reflects the purchase just made, letting the
			// main button's total drop this tile's price.
			currentCount = User.getCollectableCount(this.collectable.id);
			countDifference = requiredCount - currentCount;
			CollectableRequiredPopUp.this.mainButton.updateValueLabel(""+CollectableRequiredPopUp.this.getTotalValue());
			// The stamp is placed without a count check because this runs only after a purchase.
			placeCompleteStamp();
			parentPopup.checkAndToggleCompleteButton();
		}
		
		public boolean isCountSufficient(){			
			// True for any difference of 0 or less.
			return countDifference < 1;
		}
		
		/**
		 * Buys the whole shortfall. Example: with requiredGold 9 and countDifference 3, the map
		 * gets gold -9, 3 items are added along with it, the gold change is applied, and then the
		 * tile and the main button are refreshed.
		 */
		public void onSufficientResource() {
			Map<Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
			resourcesDifference.put(DbResource.Resource.GOLD, -requiredGold);
			JamPopup.JamPopupSource jamSource = CollectableRequiredPopUp.this.jamSource;
			// These tags go into the popup's shared extraParams, so the later consumption in click
			// carries them as well.
			CollectableRequiredPopUp.this.extraParams.put("collectable_sink_category", jamSource.getName());
			CollectableRequiredPopUp.this.extraParams.put("is_meta_game", "true");
			CollectableRequiredPopUp.this.extraParams.put("mode", "purchase");
			User.addCollectableCountFromMinigame(collectable, countDifference, resourcesDifference, CollectableRequiredPopUp.this.extraParams);
			User.updateResourceCount(resourcesDifference);
			updateView();
		}

		@Override
		public void onActionCompleted(Action action) {
			// Second half: the swap happens while squashed, then the group drops back 55 units and
			// returns to full height, with no listener.
			flip();
			ParallelAction parallelAction;
			parallelAction = parallel(
					moveBy(0, AssetConfig.scale(-55), .15f),
					scaleTo(1, 1f, .15f)
					);
			moveAction = parallelAction;
			group.addAction(parallelAction, null);
			// Taps are re-enabled as soon as the second half starts.
			this.setTouchable(Touchable.enabled);			
		}
		
		/**
		 * Focus changes do nothing for tiles.
		 */
		@Override
		public void focus() {
			
		}

		@Override
		public void unfocus() {
			
		}	

	}


	/**
	 * The popup ignores focus changes.
	 */
	@Override
	public void focus() {
		
	}

	@Override
	public void unfocus() {
	}

	/**
	 * Requests no texture assets of its own.
	 */
	@Override
	protected void pushRequiredTextureAssets() {
		
	}
	
	
}
