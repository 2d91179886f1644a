/*
 * Runs a timed three-door mini-game in a popup. The player buys key tickets with a soft resource,
 * spends one per door tap, and is credited a reward drawn by weighted probability from the
 * configured feature rewards. The constructor loads the plan, the rewards and the door sprites,
 * and builds the layout. After that, act drives a timer-based sequence of phases through boolean
 * flags and one shared animation counter: it swaps each door's opening and closing sprite actors,
 * shuffles the doors with scene2d move actions and refills them for the next round. click handles
 * purchases, door taps and closing, and the static checkandActivate decides when the popup, its
 * HUD icon and its citizen appear.
 */
package com.draviria.animaltown.minigame.ThreeDoorGame;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.SnapshotArray;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.ThreeDoorCitizenProducerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.PlayerSegmentationSaleSystem;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUpDoober;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.UniqueDistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The popup acts as its own click listener, action-completion listener and timer listener, and its
 * reward lists and phase flags are shared between click, act, draw and onActionCompleted.
 */
public class ThreeDoorChoicePopup extends GenericMiniGamePopup implements ActionCompleteListener, TimerListener {
	
	/**
	 * Two sprite packs, each marked as a blocking asset and shared by three image actors, one per
	 * door, so all doors play the same frames.
	 */
	private SpriteAsset openingDoors;
	private SpriteAsset closingDoors;
	/**
	 * One opening actor per door. A door holds either its opening actor or its closing actor, and
	 * act and click swap them in place.
	 */
	private TextureAssetImage opening1;
	private TextureAssetImage opening2;
	private TextureAssetImage opening3;
	private TextureAssetImage closing1;
	private TextureAssetImage closing2;
	private TextureAssetImage closing3;

	private TextureAssetImage doorShade1;
	private TextureAssetImage doorShade2;
	private TextureAssetImage doorShade3;

	/**
	 * Ticket plans for the player's segment. Only the first plan is used, for the buy button and
	 * for purchases.
	 */
	protected List<Plan> plans = null;
	/**
	 * Local copy of the ticket collectable count. It is read once at construction and then
	 * adjusted by hand on purchases and door taps.
	 */
	int ticketCount = 0;
	
	/**
	 * The round's three rewards in draw order. Index 0 is the winner, and a door tap consumes all
	 * three while revealing the doors.
	 */
	private List<FeatureReward> rewards = null;
	/**
	 * The same three rewards, shuffled so the doors show them in random positions. Filling the
	 * doors consumes them one per door.
	 */
	private List<FeatureReward> copyOfRewards = null;
	/**
	 * Set to the first draw of each round. It is what giveUserRewards credits and what the tapped
	 * door displays.
	 */
	private FeatureReward winningReward = null;
	/**
	 * Every configured reward. Its order changes each round, because drawn rewards are moved to
	 * the end in the same order their weights are handed back to dpm.
	 */
	private List<FeatureReward> allRewards = null;
	/**
	 * Weights copied from allRewards in its initial order, used only to build dpm.
	 */
	List<Float> probabilityList = null;
	
	private Container OuterContainer = null;
	private Container mainContainer = null;

	private boolean doorShuffling;
	
	/**
	 * Picks reward indices by weight. It is built from probabilityList and topped up in
	 * createRewardsList after each round's three draws.
	 */
	private UniqueDistributedProbabilityModel dpm;

	/**
	 * Phase flags for act. notPlaying covers the first opening, and startShuffling waits for the
	 * doors to close before shuffling. ticketZero and shouldShuffleEverySixSeconds run the idle
	 * loop while no tickets remain, and clickedDoorToGetReward, collectedReward and startNewGame
	 * run the reveal and reset after a tap.
	 */
	private boolean collectedReward;
	private Cell<CompositeButton> compositeButtonCell = null;
	private boolean notPlaying;

	private boolean shouldShuffleEverySixSeconds = false;
	private boolean startShuffling;
	private boolean ticketZero;
	private boolean clickedDoorToGetReward = false;

	/**
	 * Seconds accumulated by whichever phase of act is running. Each phase trims it with a modulo
	 * when its delay is reached and keeps the overshoot: 2.03 after a two-second wait leaves 0.03.
	 */
	private float animation;
	private boolean startNewGame;
	/**
	 * Set only when a shuffle ends with tickets left, and cleared by every door tap, so one door
	 * can be picked per shuffle.
	 */
	private boolean allowClicking;
	/**
	 * Text swapped into the heading. It is the first configured reward's quantity and upper-cased
	 * id, for example "10 GOLD ". With no rewards it is the same literal the heading is searched
	 * for, so the heading stays unchanged.
	 */
	public String maxReward;
	private boolean allowBuyingTickets;
	
	/**
	 * Stamps the session id that every analytics map from this popup carries, then builds the
	 * whole UI at once.
	 */
	public ThreeDoorChoicePopup(WidgetId id, String miniGameSource, String miniGameId) {
		super(UiAsset.BACKGROUND_FULLSCREEN, id, miniGameSource, miniGameId);
		sessionId = Utility.getCurrentEpochTime();
		initializeLayout();
	}
	
	private void initializeLayout() {
		initTitleAndCloseButton(UiText.THREE_DOOR_TITLE.getText(), (int)AssetConfig.scale(415), (int)getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_52_WHITE, false);

		//Plans
		if (PlayerSegmentationSaleSystem.getUserState() == PlayerSegmentationSaleSystem.UserState.PRE_PROGRAM) {
			plans = AssetHelper.getPlansWithName(Config.THREE_DOOR_PLAN_ID_PREPROG);
		} else {
			plans = AssetHelper.getPlansWithName(Config.THREE_DOOR_PLAN_ID);
		}
		// With no plan configured the popup stashes itself and returns, leaving rewards, doors and
		// sprites unset.
		if (plans.size() == 0) {
			this.stash();
			return;
		}

		//Tickets count
		ticketCount = User.getCollectableCount(Config.THREE_DOOR_COLLECTABLE_ID);

		//Rewards
		rewards = new ArrayList<FeatureReward>();
		copyOfRewards = new ArrayList<FeatureReward>();
		
		// Must run before the heading label is built, since it sets maxReward. It also fills
		// probabilityList, which dpm is built from.
		createProbabilityList();
		dpm = new UniqueDistributedProbabilityModel(probabilityList, true);
		//load objects

		openingDoors = SpriteAsset.get("packs" + "/three_door_open/pack.txt", null, 0, 0, 8, false, false);
		closingDoors = SpriteAsset.get("packs" + "/three_door_close/pack.txt", null, 0, 0, 8, false, false);
		openingDoors.load();
		openingDoors.setAsBlockingAsset();
		closingDoors.load();
		closingDoors.setAsBlockingAsset();
		opening1 = new TextureAssetImage((openingDoors));
		opening2 = new TextureAssetImage(openingDoors);
		opening3 = new TextureAssetImage(openingDoors);
		
		closing1 = new TextureAssetImage((closingDoors));
		closing2 = new TextureAssetImage(closingDoors);
		closing3 = new TextureAssetImage(closingDoors);
		
		// Starting with notPlaying lets act wait for the first opening animation and then close
		// and shuffle the doors.
		this.notPlaying = true;
		doorShade1 = new TextureAssetImage(UiAsset.THREE_DOOR_GRAY_SCREEN);
		doorShade2 = new TextureAssetImage(UiAsset.THREE_DOOR_GRAY_SCREEN);
		doorShade3 = new TextureAssetImage(UiAsset.THREE_DOOR_GRAY_SCREEN);
		
		OuterContainer = new Container();
		Image background = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
		background.setWidth(AssetConfig.scale(757));
		background.setHeight(AssetConfig.scale(380 - 30));
		OuterContainer.setDimensions(background.getWidth(), background.getHeight());
		OuterContainer.addActor(background);
		
		Label topMessageLabel = new Label(UiText.THREE_DOOR_WHICH_DOOR_LABEL.getText().replace("10 axes", maxReward), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
		OuterContainer.add(topMessageLabel).expand().padLeft(30).padRight(30);
		OuterContainer.row();
		
		mainContainer = new Container();
		
		// Each door is registered under the same WidgetId value that addDoober later looks up
		// through selectedDoor to find the tapped door's cell.
		DoorContainer door1 = new DoorContainer(WidgetId.THREE_DOOR_CHOICE_1);
		mainContainer.register(WidgetId.getValue("THREE_DOOR_CHOICE_1"), door1);
		mainContainer.add(door1).padLeft(AssetConfig.scale(50));
		
		DoorContainer door2 = new DoorContainer(WidgetId.THREE_DOOR_CHOICE_2);
		mainContainer.register(WidgetId.getValue("THREE_DOOR_CHOICE_2"), door2);
		mainContainer.add(door2).padLeft(AssetConfig.scale(50));
		
		DoorContainer door3 = new DoorContainer(WidgetId.THREE_DOOR_CHOICE_3);
		mainContainer.register(WidgetId.getValue("THREE_DOOR_CHOICE_3"), door3);
		mainContainer.add(door3).padLeft(AssetConfig.scale(50)).padRight(AssetConfig.scale(60));
		
		
		
		// Needs all three doors already in mainContainer, because refreshDoorAtStart fetches them
		// by child index 0 to 2.
		initializeDoorsLayout();
		OuterContainer.add(mainContainer).expand();
		OuterContainer.row();
		
		//Timer
		Container timerContainer = new Container();
		 TextureAssetImage hourGlassIcon = new TextureAssetImage(UiAsset.THREE_DOOR_TIMER_ICON);
		 timerContainer.add(hourGlassIcon).space(0, 0, 0, AssetConfig.scale(4));
		 Label timerLabel = new Label(UiText.THREE_DOOR_TIME_LABEL.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE));
		 TimerLabel timerTextView = new TimerLabel(SaleSystem.FeatureClass.three_door.getEndTime(), "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE), this);
		 timerContainer.add(timerLabel).bottom().padBottom(AssetConfig.scale(5));
		 timerContainer.add(timerTextView).bottom().padBottom(AssetConfig.scale(5));
		OuterContainer.add(timerContainer).expandX();
		OuterContainer.row();
		
		
		//Plan
		Plan plan = plans.get(0);
		UiAsset planBgAsset = UiAsset.BUTTON_MEDIUM_LARGE;
		// The sub-button art is picked by name from the plan's cost resource. A gold cost, for
		// example, looks up THREE_DOOR_GOLD_BUY_BUTTON.
		UiAsset planSubLabelAsset = UiAsset.getAssetByName("THREE_DOOR_" + plan.getCostResource().toString().toUpperCase() + "_BUY_BUTTON");
		
		CompositeButton button = new CompositeButton(
				planBgAsset, 
				KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_BROWN), 
				planSubLabelAsset, 
				KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL), 
				WidgetId.THREE_DOOR_BUY_TICKET,
				WidgetId.THREE_DOOR_BUTTON_LABEL, 
				plan.getCost() + "", UiText.THREE_DOOR_BUTTON_TEXT.getText(),
				this);
			
			button.getMainLabelCell().padBottom(AssetConfig.scale(15));
			Button subButton = ((Button)button.getSubButtonCell().getWidget());
			subButton.getCells().get(0).padBottom(AssetConfig.scale(2));
			subButton.getCells().get(0).padLeft(AssetConfig.scale(20));
		compositeButtonCell = OuterContainer.add(button).padBottom(AssetConfig.scale(10));
		compositeButtonCell.getWidget().getMainLabelCell().padTop(AssetConfig.scale(7));
		compositeButtonCell.getWidget().getSubButtonCell().padTop(-AssetConfig.scale(5));
		
		OuterContainer.setListener(this);
		
		Container keyContainer = new Container();
		// ticketCountLabel is set by its field initializer. Java runs that initializer after the
		// superclass constructor and before initializeLayout, so the label exists here even though
		// it is declared further down.
		keyContainer.add(ticketCountLabel);
		keyContainer.add(new TextureAssetImage(UiAsset.THREE_DOOR_KEY)).padLeft(AssetConfig.scale(5));
		
		// This shares the buy button's row, and the negative left padding pulls the key count
		// leftward across that row.
		OuterContainer.add(keyContainer).padLeft(-AssetConfig.scale(300)).padBottom(AssetConfig.scale(10));
		refreshTicketCount();
		this.add(OuterContainer).padBottom(AssetConfig.scale(30));
		
	}
	
	/**
	 * First fill of the doors. It starts the opening animation, draws a round and shuffles
	 * copyOfRewards so the winner's position is random. Every door gets a gray shade, and rewards
	 * keeps its draw order for the first tap.
	 */
	private void initializeDoorsLayout() {
		
		this.playOpeningAnimation();
		
		createRewardsList();
		
		Collections.shuffle(copyOfRewards);
		refreshDoorAtStart(copyOfRewards, 0, true);
		refreshDoorAtStart(copyOfRewards, 1, true);
		refreshDoorAtStart(copyOfRewards, 2, true);
		
	}
	
	/**
	 * Rebuilds one door from scratch. It clears the door's children, then stacks the interior, the
	 * head reward's centered icon, its quantity near the bottom, an optional shade and, last, that
	 * door's opening actor. Each call consumes the list head, so three calls fill three doors with
	 * the list's entries in order.
	 */
	private void refreshDoorAtStart(List<FeatureReward> rewards, int doorNumber, boolean shouldShadeBeLoaded) {
		Container doorContainer = (Container) mainContainer.getChildren().get(doorNumber);
		doorContainer.clearChildren();		
		Image background = new TextureAssetImage(UiAsset.THREE_DOOR_INTERIOR_BACK);
		doorContainer.addActor(background);
		Image rewardImage = null;
		// Reward ids are lower-cased and compared with each resource's absolute name to choose the
		// axe, gold, silver, cheer or energy icon.
		if (rewards.get(0).reward.toLowerCase().equals(DbResource.Resource.AXE.getAbsoluteName())) {
			rewardImage = new TextureAssetImage(UiAsset.AXE_REWARD_ICON);	
		} else if (rewards.get(0).reward.toLowerCase().equals(DbResource.Resource.GOLD.getAbsoluteName())) {
			rewardImage = new TextureAssetImage(UiAsset.GOLD_REWARD_ICON);	
		} else if (rewards.get(0).reward.toLowerCase().equals(DbResource.Resource.SILVER.getAbsoluteName())) {
			rewardImage = new TextureAssetImage(UiAsset.SILVER_REWARD_ICON);
		} else if (rewards.get(0).reward.toLowerCase().equals(DbResource.Resource.CHEER.getAbsoluteName())) {
			rewardImage = new TextureAssetImage(UiAsset.CHEER_REWARD_ICON);
		} else if (rewards.get(0).reward.toLowerCase().equals(DbResource.Resource.ENERGY.getAbsoluteName())) {
			rewardImage = new TextureAssetImage(UiAsset.ENERGY_REWARD_ICON);
		}
		// Centers the icon in the door: a 60-wide icon in a 166-wide door sits at x 53.
		rewardImage.setX((doorContainer.getWidth() - rewardImage.getWidth())/2);
		rewardImage.setY((doorContainer.getHeight() - rewardImage.getHeight())/2);
		doorContainer.addActor(rewardImage);
		
		Label quantityLabel = new Label(rewards.get(0).quantity + "", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
		quantityLabel.setX((doorContainer.getWidth() - quantityLabel.getWidth())/2);
		quantityLabel.setY(AssetConfig.scale(30));
		doorContainer.addActor(quantityLabel);
		
		// Dropping the head lets the next call show the next reward.
		rewards.remove(0);
		if (shouldShadeBeLoaded) {
			doorContainer.addActor(new TextureAssetImage(UiAsset.THREE_DOOR_GRAY_SCREEN));
		}
		
		// The opening actor goes last, so it draws over the interior, icon and shade.
		switch(doorNumber) {
		
		case 0: doorContainer.add(opening1);
		break;
		case 1: doorContainer.add(opening2);
		break;
		case 2: doorContainer.add(opening3);
		break;
		}
		
	}
	
	/**
	 * Refills the doors in place for a new round without clearing them. It must run while each
	 * door still holds its closing actor, which is why act calls it before swapping the closing
	 * actors back to opening ones.
	 */
	private void initializeDoors() {
		
		createRewardsList();
		
		Collections.shuffle(copyOfRewards);
		refreshDoorAfterClicking(copyOfRewards, 0, true);
		refreshDoorAfterClicking(copyOfRewards, 1, true);
		refreshDoorAfterClicking(copyOfRewards, 2, true);
		
	}
	
	/**
	 * Loads the segment's configured rewards and copies their probabilities, in the same order,
	 * into probabilityList.
	 */
	private void createProbabilityList() {
		if (SaleSystem.isPreProgramUser()) {
			allRewards = AssetHelper.getFeaturedRewards("three_door_mini_game_preprogram");
		} else {
			allRewards = AssetHelper.getFeaturedRewards("three_door_mini_game");
		}
		if (allRewards.size() > 0) {
			maxReward = allRewards.get(0).quantity + " " + allRewards.get(0).reward.toUpperCase() + " ";
		} else {
			maxReward = "10 axes";
		}
		this.probabilityList = new ArrayList<Float>();
		for (FeatureReward reward : allRewards) {
			probabilityList.add(reward.probability);
		}
	}
	
	/**
	 * Draws one round of three rewards and needs at least three configured rewards. Each drawn
	 * entry is removed from allRewards at once, so the next index from dpm refers to the shortened
	 * list. Afterwards the three are appended back and their weights returned to dpm in the same
	 * order. With A,B,C,D,E and draws 1, 2, 0 it takes B, then D from A,C,D,E, then A from A,C,E.
	 * allRewards ends as C,E,B,D,A, and B wins.
	 */
	private void createRewardsList() {
		rewards.clear();
		copyOfRewards.clear();
		for (int i = 0 ; i < 3 ; i++) {
			int iterativeIndex = dpm.getNextIndex();
			rewards.add(allRewards.get(iterativeIndex));
			copyOfRewards.add(allRewards.get(iterativeIndex));
			allRewards.remove(iterativeIndex);
			
			
		}
		// The tapped door is filled from rewards first, so it displays this reward.
		winningReward = rewards.get(0);
		List<Float> remainingProbList = new ArrayList<Float>();
		for (FeatureReward reward : rewards) {
			allRewards.add(reward);
			remainingProbList.add(reward.probability);
		}
		dpm.addProbabilitiesBackToDpmUsingFloatList(remainingProbList);
	}

	/**
	 * Buys the plan's tickets if the player holds enough of the cost resource; otherwise it opens
	 * the shortage popup and changes nothing. Example: a plan costing 20 with 25 on hand records
	 * -20 in the difference map, grants the plan's ticket quantity and adds it to ticketCount.
	 * With only 15 on hand, just JamPopup appears.
	 */
	public void checkAndPurchase(Plan plan) {
		DbResource.Resource resource = plan.getCostResource();
		Map<DbResource.Resource, Integer> map = User.getNewResourceDifferenceMap();
		int cost = plan.getCost();
		// The ticket count comes from the last plan item of type "collectableid", or from the
		// first item when none has that type.
		PlanItem tempPlanItem = plan.getPlanItems().get(0);
		for (PlanItem p : plan.getPlanItems()) {
			if (p.itemType.equals("collectableid")) {
				tempPlanItem = p;
			}
		}
		int tickets = tempPlanItem.getQuantity();
		
		int playerCurrentSoftResourceCount = User.getResourceCount(resource);
		if (playerCurrentSoftResourceCount >= cost) {
			// The cost is written as a negative difference. The same map goes to
			// addCollectableCountFromMinigame and then to updateResourceCount.
			map.put(resource, 0 - cost);
			Map<String, String> data = new HashMap<String, String>();
			data.put("session_id", sessionId + "");
			data.put("minigame_source", mini_game_source);
			data.put("minigame_id", mini_game_id);
			data.put("category", "minigame");
			data.put("mode", "purchased");
			data.put("activity_type", "invest");
			User.addCollectableCountFromMinigame(AssetHelper.getCollectableById(Config.THREE_DOOR_COLLECTABLE_ID), tickets, map, data);
			User.updateResourceCount(map);
			ticketCount += tickets;
			refreshTicketCount();
		}
		else {
			JamPopup.show(null, resource, cost, JamPopup.JamPopupSource.MG_THREE_DOOR, "", "");
		}
		
	}
	
	Label ticketCountLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
	public void refreshTicketCount() {
		ticketCountLabel.setText(ticketCount + "");
	}
	
	/**
	 * Removes every child after index doorNumber, leaving indices 0 through doorNumber. Callers
	 * pass a child index here, not a door number.
	 */
	private void removeActorsAfter(Container container, int doorNumber) {
		SnapshotArray<Actor> actors = container.getChildren();
		int size = actors.size;
		
		// each removal shifts the following actors down, so the same index is removed every time
		int index = doorNumber + 1;
		int i = doorNumber + 1;
		while ( i < size) {
			container.removeActor(actors.get(index));
			i++;
		}
	}

	/**
	 * Removes the first doorNumber children by taking index 0 each time. After removeActorsAfter
	 * with the same index, only the actor at that index remains.
	 */
	private void removeActorsBefore(Container container, int doorNumber) {
		SnapshotArray<Actor> actors = container.getChildren();
		int i = 0;
		while ( i < doorNumber) {
			container.removeActor(actors.get(0));
			i++;
		}
	}
	
	/**
	 * Refills an existing door around its closing actor. Everything except that actor is removed,
	 * then the interior, icon, quantity and an optional shade are inserted at indices 0 to 3
	 * beneath it, so the closing actor stays on top. The parameter named like the field only
	 * controls the shade. A door without its closing actor is left as it is, and no reward is
	 * consumed.
	 */
	private void refreshDoorAfterClicking(List<FeatureReward> rewards, int doorNumber, boolean shouldShuffleEverySixSeconds) {
		Container doorContainer = (Container) mainContainer.getChildren().get(doorNumber);
		int closingActorLastIndex = -1;
		switch(doorNumber) {
		
		case 0: closingActorLastIndex = doorContainer.getChildren().indexOf(closing1, true);
		break;
		case 1: closingActorLastIndex = doorContainer.getChildren().indexOf(closing2, true);
		break;
		case 2: closingActorLastIndex = doorContainer.getChildren().indexOf(closing3, true);
		break;
		}
		if (closingActorLastIndex == -1) {
			return;
		}
		this.removeActorsAfter(doorContainer, closingActorLastIndex);
		this.removeActorsBefore(doorContainer, closingActorLastIndex);
		// The insert positions rebuild the stack in order: interior at 0, icon at 1, label at 2,
		// shade at 3, with the closing actor after them.
		doorContainer.addActorAt(0, new TextureAssetImage(UiAsset.THREE_DOOR_INTERIOR_BACK));
		Image rewardImage = null;;
		if (rewards.get(0).reward.toLowerCase().equals(DbResource.Resource.AXE.getAbsoluteName())) {
			rewardImage = new TextureAssetImage(UiAsset.AXE_REWARD_ICON);	
		} else if (rewards.get(0).reward.toLowerCase().equals(DbResource.Resource.GOLD.getAbsoluteName())) {
			rewardImage = new TextureAssetImage(UiAsset.GOLD_REWARD_ICON);	
		} else if (rewards.get(0).reward.toLowerCase().equals(DbResource.Resource.SILVER.getAbsoluteName())) {
			rewardImage = new TextureAssetImage(UiAsset.SILVER_REWARD_ICON);
		} else if (rewards.get(0).reward.toLowerCase().equals(DbResource.Resource.CHEER.getAbsoluteName())) {
			rewardImage = new TextureAssetImage(UiAsset.CHEER_REWARD_ICON);
		} else if (rewards.get(0).reward.toLowerCase().equals(DbResource.Resource.ENERGY.getAbsoluteName())) {
			rewardImage = new TextureAssetImage(UiAsset.ENERGY_REWARD_ICON);
		}
		rewardImage.setX((doorContainer.getWidth() - rewardImage.getWidth())/2);
		rewardImage.setY((doorContainer.getHeight() - rewardImage.getHeight())/2);
		doorContainer.addActorAt(1, rewardImage);
		
		Label quantityLabel = new Label(rewards.get(0).quantity + "", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
		quantityLabel.setX((doorContainer.getWidth() - quantityLabel.getWidth())/2);
		quantityLabel.setY(AssetConfig.scale(30));
		doorContainer.addActorAt(2, quantityLabel);
		rewards.remove(0);
		if (shouldShuffleEverySixSeconds) {
			doorContainer.addActorAt(3, new TextureAssetImage(UiAsset.THREE_DOOR_GRAY_SCREEN));
		}
	}
	
	/**
	 * Credits the winning reward. Its id is resolved to a resource, the quantity is added through
	 * a difference map, the grant is recorded with the session data and the HUD resources are
	 * refreshed.
	 */
	private void giveUserRewards() {
		Map<DbResource.Resource, Integer> resourceMap = User.getNewResourceDifferenceMap();
		resourceMap.put(DbResource.findById(winningReward.reward).getResource(), winningReward.quantity);
		if (resourceMap.size() > 0) {
			User.updateResourceCount(resourceMap);
			Map<String, String> data = new HashMap<String, String>();
			data.put("session_id", sessionId + "");
			data.put("category", "minigame");
			data.put("minigame_id", mini_game_id);
			data.put("minigame_source", mini_game_source);
			User.addResourceCountFromMinigame(resourceMap, data);
			KiwiGame.uiStage.updateResources();
		}
	}
	
	/**
	 * Name of the tapped door's WidgetId, set in click and emptied by addDoober, so draw adds only
	 * one doober per reveal.
	 */
	String selectedDoor = "";
	/**
	 * Pops up the reward doober and starts it at the tapped door's top-right. x is the door's x
	 * plus its width minus 25 scaled units, and y is the door's top edge; unscaled, a door at x
	 * 216 with width 166 gives x 357.
	 */
	public void addDoober() {
		DbResource.findById(winningReward.reward).getResource().getDooberTextureAsset();
		PopUpDoober doober = PopUpDoober.getDoober(DbResource.findById(winningReward.reward), winningReward.quantity, this);
		doober.popupDoober();
		Actor selectedDoorContainer = (Actor) mainContainer.getCell(WidgetId.getValue(selectedDoor)).getWidget();
		int xPos = (int) (selectedDoorContainer.getX() + selectedDoorContainer.getWidth() - AssetConfig.scale(25));
		int yPos = (int) (selectedDoorContainer.getY() +  selectedDoorContainer.getHeight());
		doober.setInitialPosition(xPos, yPos);	
		selectedDoor = "";
	}
	
	/**
	 * Door taps are checked first. A tap is ignored unless clicking is allowed and a ticket
	 * remains; otherwise one ticket is spent before the switch reveals the doors. Other ids skip
	 * this check and go straight to the switch.
	 */
	@Override
	public void click(IWidgetId id) {
		WidgetId widgetId = (WidgetId)id;
		if (widgetId.getName().startsWith("three_door_choice")) {
			if (!allowClicking || ticketCount < 1) {
				return;
			}
			allowClicking = false;
			try {
				Map<String, String> data = new HashMap<String, String>();
				data.put("session_id", sessionId + "");
				data.put("minigame_source", mini_game_source);
				data.put("minigame_id", mini_game_id);
				data.put("category", "minigame");
				data.put("activity_type", "spend");
				
				// On NegativeCountException the local count is left unchanged, and the reveal
				// below still runs.
				User.reduceCollectableCountFromMinigame(AssetHelper.getCollectableById(Config.THREE_DOOR_COLLECTABLE_ID), 1, null, true, data);
				ticketCount--;
				refreshTicketCount();
			}catch (User.NegativeCountException e) {
				e.printStackTrace();
			}
		}
		switch (widgetId) {
		case CLOSE_BUTTON:
			// With tickets left, closing goes through a confirmation popup. A close with no
			// tickets, like CONFIRM_CLOSE, stashes the popup and fetches a completion ad.
			if (ticketCount > 0) {
				ThreeDoorGameEndConfirmationPopup endPopup = new ThreeDoorGameEndConfirmationPopup(WidgetId.THREE_DOOR_GAME_END_CONFIRMATION_POPUP, this);
				PopupGroup.getInstance().addPopUp(endPopup);;
			} else {
				this.stash(false);
				KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
			}
		break;
		case CONFIRM_CLOSE:
			this.stash(false);
			KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
		break;
		case THREE_DOOR_BUY_TICKET: 
			this.checkAndPurchase(plans.get(0));
		break;
		// The tapped door is refilled first and without a shade, so it takes the head of rewards,
		// the winner. The other two doors get the remaining rewards, shaded. The same order holds
		// for the other two doors.
		case THREE_DOOR_CHOICE_1:
			refreshDoorAtStart(rewards, 0, false);
			refreshDoorAtStart(rewards, 1, true);
			refreshDoorAtStart(rewards, 2, true);
			selectedDoor = "THREE_DOOR_CHOICE_1";
			doWhenUserClicksADoor();
			onGamePlayed();
		break;
		case THREE_DOOR_CHOICE_2:
			refreshDoorAtStart(rewards, 1, false);
			refreshDoorAtStart(rewards, 0, true);
			refreshDoorAtStart(rewards, 2, true);
			selectedDoor = "THREE_DOOR_CHOICE_2";
			doWhenUserClicksADoor();
			onGamePlayed();
		break;
		case THREE_DOOR_CHOICE_3:
			refreshDoorAtStart(rewards, 2, false);
			refreshDoorAtStart(rewards, 0, true);
			refreshDoorAtStart(rewards, 1, true);
			selectedDoor = "THREE_DOOR_CHOICE_3";
			doWhenUserClicksADoor();
			onGamePlayed();
		break;
		}
	}
	
	/**
	 * Opens all three doors, credits the winner at once, and flags act to start the reveal timer
	 * once the opening animation ends.
	 */
	private void doWhenUserClicksADoor() {
		playOpeningAnimation();
		giveUserRewards();
		clickedDoorToGetReward = true;
	}
		
	/**
	 * Removes every ticket the user holds by reducing the collectable by its own current count.
	 */
	public static void clearAllThreeDoorTickets() {
		try {
			User.reduceCollectableCount(AssetHelper.getCollectableById(Config.THREE_DOOR_COLLECTABLE_ID), User.getCollectableCount(Config.THREE_DOOR_COLLECTABLE_ID), null, true, null);
		} catch (User.NegativeCountException e) {
			e.printStackTrace();
		}
	}
	
	
	public static void checkandActivate() {
		if (!SaleSystem.isThreeDoorOn()) {
			return;
		}
		final long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		// Wipes the tickets when the last app play time lies before the feature's start or after
		// its end.
		if (SaleSystem.FeatureClass.three_door.getStartTime() > UserDailyBonus.lastAppPlayedTimeOnServer || SaleSystem.FeatureClass.three_door.getEndTime() < UserDailyBonus.lastAppPlayedTimeOnServer) {
			clearAllThreeDoorTickets();
		}
		
		// The citizen and the HUD icon are added only when the icon is not yet on the HUD.
		if (!KiwiGame.uiStage.isHudPresent(WidgetId.THREE_DOOR_GAME_HUD_ICON)) {
			new ThreeDoorCitizenProducerActor().produceCitizen();
			KiwiGame.uiStage.initializeHudInUIThread(ThreeDoorGameHudIcon.class);
		}
		
		// An empty stored time counts as 0. Afterwards the popup is scheduled only when more than
		// saleProgressiveTimer has passed since the stored time.
		String previousTime = IUserPrefs.PREVIOUS_THREE_DOOR_POPUP_TIME.getPrefsValue("", "");
		long previousTimeinLong = previousTime.equals("") ? 0 : Long.parseLong(previousTime);
		if (currentEpochTime - previousTimeinLong <= GameParameter.saleProgressiveTimer) {
			return;
		}
		
		PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {
			@Override
			public void showPopup() {
				PopupGroup.getInstance().addPopUp(new ThreeDoorChoicePopup(WidgetId.MG_THREE_DOOR_GAME_CHOICE_POPUP, "Three_door_game", "auto"));
				// The stored time is written when the popup is actually shown, using the time
				// captured at the check, not when it was scheduled.
				IUserPrefs.PREVIOUS_THREE_DOOR_POPUP_TIME.setPrefsValue("", currentEpochTime + "");
			}
		});
		
	}
	
	/**
	 * A door slot that hands its click listener role to the enclosing popup. Its own listener
	 * methods do nothing.
	 */
	class DoorContainer extends Container implements IClickListener {
		public DoorContainer(UiAsset asset, WidgetId id) {
			super(asset, id);
			this.setListener(ThreeDoorChoicePopup.this);
		}

		/**
		 * The constructor the popup uses. It gives every door the same scaled size of 166 by 157.
		 */
		public DoorContainer(WidgetId id) {
			super(id);
			this.setDimensions(AssetConfig.scale(166), AssetConfig.scale(157));
			this.setListener(ThreeDoorChoicePopup.this);
			addListener(this.getListener());
		}

		@Override
		public void click(IWidgetId id) {
			
		}

		@Override
		public void focus() {
			
		}

		@Override
		public void unfocus() {
			
		}
	}

	/**
	 * Moves one door around a four-point loop, (50,0), (275,-50), (500,0), (275,50) in scaled
	 * units. Each door starts at a different point on the loop, so at every step the three doors
	 * sit at different points. Four laps of 0.1 s moves take 1.6 s, then 0.1 s brings the door
	 * back to the x it had when the action was built, at y 0. The popup is passed as the
	 * completion listener.
	 */
	public void shuffleDoor(Container door, int i) {
		doorShuffling = true;
		Action shuffle = null;
		switch (i) {
			case (0):
				shuffle = Actions.sequence(Actions.repeat(4, Actions.sequence(
					Actions.moveTo(AssetConfig.scale(275), AssetConfig.scale(-50), 0.1f),
					Actions.moveTo(AssetConfig.scale(500), AssetConfig.scale(0), 0.1f),
					Actions.moveTo(AssetConfig.scale(275), AssetConfig.scale(50), 0.1f),
					Actions.moveTo(AssetConfig.scale(50), AssetConfig.scale(0), 0.1f)
				)), Actions.moveTo(door.getX(), (float)0, 0.1f)
				);
				break;
			case (1):
				shuffle = Actions.sequence(Actions.repeat(4, Actions.sequence(
					Actions.moveTo(AssetConfig.scale(50), AssetConfig.scale(0), 0.1f),
					Actions.moveTo(AssetConfig.scale(275), AssetConfig.scale(-50), 0.1f),
					Actions.moveTo(AssetConfig.scale(500), AssetConfig.scale(0), 0.1f),
					Actions.moveTo(AssetConfig.scale(275), AssetConfig.scale(50), 0.1f)
				)), Actions.moveTo(door.getX(), (float)0, 0.1f)
				);
				break;
			case (2):
				shuffle = Actions.sequence(Actions.repeat(4, Actions.sequence(
					Actions.moveTo(AssetConfig.scale(275), AssetConfig.scale(50), 0.1f),
					Actions.moveTo(AssetConfig.scale(50), AssetConfig.scale(0), 0.1f),
					Actions.moveTo(AssetConfig.scale(275), AssetConfig.scale(-50), 0.1f),
					Actions.moveTo(AssetConfig.scale(500), AssetConfig.scale(0), 0.1f)
				)), Actions.moveTo(door.getX(), (float)0, 0.1f)
				);
				break;
		}
		door.addAction(shuffle, this);
	}
	
	/**
	 * Called once per door when its shuffle ends. Taps are enabled only if tickets remain;
	 * otherwise the ticketZero phase in act takes over.
	 */
	@Override
	public void onActionCompleted(Action action) {
		doorShuffling = false;
		if (ticketCount > 0) {
			allowClicking = true;
			this.doorShade1.setVisible(false);
			this.doorShade2.setVisible(false);
			this.doorShade3.setVisible(false);
		}
	}
	
	/**
	 * After drawing, adds the reward doober while the reveal is running, startNewGame is still set
	 * and a tapped door is recorded.
	 */
	@Override 
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (collectedReward && selectedDoor != "" && startNewGame) {
			addDoober();
		}
		
	}
	
	public void playOpeningAnimation() {
		opening1.playAnimation();
		opening2.playAnimation();
		opening3.playAnimation();
	}
	
	public void playClosingAnimation() {
		closing1.playAnimation();
		closing2.playAnimation();
		closing3.playAnimation();
	}
	
	/**
	 * The countdown label needs no reaction from the popup.
	 */
	@Override
	public void notifyTimerUpdate() {
		
	}

	@Override
	public void endTimer() {

	}

	/**
	 * Runs a chain of phases, each guarded by a flag and timed by the shared animation counter.
	 * super.act at the end advances child actions such as the shuffles.
	 */
	@Override
	public void act(float delta) {
		// Phase 1: two seconds after the first opening ends, each door's closing actor takes the
		// place of its opening actor and shuffling is armed.
		if (this.notPlaying && opening1.isAnimationOver()) {
			animation += delta;
			if (animation >= 2) {
				animation = animation % 2;
				playClosingAnimation();
				((Container)mainContainer.getChildren().get(0)).addActorBefore(opening1, closing1);
				((Container)mainContainer.getChildren().get(1)).addActorBefore(opening2, closing2);
				((Container)mainContainer.getChildren().get(2)).addActorBefore(opening3, closing3);
				
				((Container)mainContainer.getChildren().get(0)).removeActor(opening1);
				((Container)mainContainer.getChildren().get(1)).removeActor(opening2);
				((Container)mainContainer.getChildren().get(2)).removeActor(opening3);
				
				notPlaying = false;
				startShuffling = true;
			}
		}
		
		// Phase 2: half a second after the closing ends, all three doors shuffle. With no tickets,
		// the idle loop is armed instead of waiting for a tap.
		if (this.startShuffling && closing1.isAnimationOver()) {
			animation += delta;
			closing1.isAnimationOver();
			if (animation >= 0.5) {
				animation = animation % 0.5f;
				shuffleDoor((DoorContainer)mainContainer.getChildren().get(0), 0);
				shuffleDoor((DoorContainer)mainContainer.getChildren().get(1), 1);
				shuffleDoor((DoorContainer)mainContainer.getChildren().get(2), 2);
				startShuffling = false;
				startNewGame = true;
				if (ticketCount < 1) {
					ticketZero = true;
				}
			}
		}
		
		// Phase 3: two seconds later, if there are still no tickets, the doors are refilled and
		// reopened to show a new set, and the six-second timer is armed. A ticket bought in the
		// meantime ends the loop.
		if (this.ticketZero) {
			animation += delta;
			if (this.animation >= 2) {
				if (startNewGame && ticketCount < 1) {
					animation = animation % 2;
					// Must run before the swap below, because it looks for each door's closing
					// actor.
					this.initializeDoors();
					playOpeningAnimation();
					((Container)mainContainer.getChildren().get(0)).addActorBefore(closing1, opening1);
					((Container)mainContainer.getChildren().get(1)).addActorBefore(closing2, opening2);
					((Container)mainContainer.getChildren().get(2)).addActorBefore(closing3, opening3);
				
					((Container)mainContainer.getChildren().get(0)).removeActor(closing1);
					((Container)mainContainer.getChildren().get(1)).removeActor(closing2);
					((Container)mainContainer.getChildren().get(2)).removeActor(closing3);
				
					ticketZero = false;
					shouldShuffleEverySixSeconds = true;
				} else {
					ticketZero = false;
					shouldShuffleEverySixSeconds = false;
				}
			}
		}
		
		// Phase 4: after six seconds the doors close and phase 2 shuffles them again, repeating
		// while no tickets remain.
		if (this.shouldShuffleEverySixSeconds) {
			animation += delta;
			if (this.animation >= 6) {
				animation = animation % 6;
				playClosingAnimation();
				((Container)mainContainer.getChildren().get(0)).addActorBefore(opening1, closing1);
				((Container)mainContainer.getChildren().get(1)).addActorBefore(opening2, closing2);
				((Container)mainContainer.getChildren().get(2)).addActorBefore(opening3, closing3);
			
				((Container)mainContainer.getChildren().get(0)).removeActor(opening1);
				((Container)mainContainer.getChildren().get(1)).removeActor(opening2);
				((Container)mainContainer.getChildren().get(2)).removeActor(opening3);
				
				startShuffling = true;
				shouldShuffleEverySixSeconds = false;
			}
		}
		
		// After a tap, the reveal timer starts only once the doors have finished opening.
		if (this.clickedDoorToGetReward && opening1.isAnimationOver()) {
			collectedReward = true;
			clickedDoorToGetReward = false;
		}
		
		// Phase 5: three seconds after the reveal the doors close. Three more seconds later they
		// are refilled with a new round and shuffled through phase 2.
		if (this.collectedReward) {
			animation += delta;
			if (animation >= 3) {
				if (startNewGame) {
					animation = animation % 3;
					playClosingAnimation();
					((Container)mainContainer.getChildren().get(0)).addActorBefore(opening1, closing1);
					((Container)mainContainer.getChildren().get(1)).addActorBefore(opening2, closing2);
					((Container)mainContainer.getChildren().get(2)).addActorBefore(opening3, closing3);
				
					((Container)mainContainer.getChildren().get(0)).removeActor(opening1);
					((Container)mainContainer.getChildren().get(1)).removeActor(opening2);
					((Container)mainContainer.getChildren().get(2)).removeActor(opening3); 
					
					startNewGame = false;
				} else {
					animation = animation % 3;
					collectedReward = false;
					this.initializeDoors();
					startShuffling = true;
				}
			}
		}
		super.act(delta);
	}
}
