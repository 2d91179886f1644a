/*
 * Runs the raid fishing screen as a popup. The player pays a fishing cost, steers a hook by
 * dragging, and each catch ends as a failure, a fish reward or a newly discovered kraken. The
 * state field moves from PRE_FISHING to FISHING on the start button, then to FISH_CAUGHT through
 * onFishCaught, then to FAILURE, FISH_FOUND or KRAKEN_FOUND in ropeCompletelyRetracted. Every
 * frame, act moves the hook from the last drag direction and refreshes the energy HUD;
 * RaidPopupModel supplies costs, rewards and points, and WorldManager is given the hook. A fish
 * reward is granted only in onCollected, which the start button, the close button, a tap on the
 * fish or a five second timer can trigger. A kraken reward is granted as soon as the rope is
 * retracted.
 */
package com.draviria.animaltown.feature.Raid;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.MoveAlongParabolaY;
import com.draviria.animaltown.SymmetricParabolaAlongY;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.piebaker.EnergyRefillPopUp;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ITouchListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.progressbar.ProgressBar;
import com.draviria.events.EventManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Main class for the Kraken feature.
 * <p>
 * It moves through the states PRE_FISHING, FISHING, FISH_CAUGHT and then
 * FAILURE, FISH_FOUND or KRAKEN_FOUND.
 * <p>
 * Contains a HOOK to obtain rewards:
 * 1) Kraken(s)
 * 2) Fishes
 * </p>
 */
public class RaidFishingPopup extends PopUp implements IClickListener, ITouchListener {

	TextureAssetImage timerIcon;
	TimerLabel counter;
	Label tcPointsLabel, energyTimer;
	public RaidHookActor hookActor;
	/**
	 * getExtraParams returns this map unchanged; it holds only the popup_source entry set in the
	 * constructor.
	 */
	private HashMap<String, String> extraParamsMap = new HashMap<String, String>();

	Container hud;
	Container aquarium;
	Container caughtFishImageContainer;
	TextureAssetImage caughtFishImage;
	Container krakenCont;
	/**
	 * The fish hooked by onFishCaught; ropeCompletelyRetracted reads its fishId to decide the
	 * result.
	 */
	RaidFishActor caughtFish;
	/**
	 * The current step of the state machine; click, act, onCollected and ropeCompletelyRetracted
	 * all branch on it.
	 */
	RaidState raidState;
	/**
	 * The kraken created by the latest KRAKEN_FOUND result; the feed button opens the kraken popup
	 * for it.
	 */
	UserKraken userKraken;
	Container energyContainer, pointsProgressContainer;
	ProgressBar energyBar;
	Label energyBarQuantityLabel, fishingResultAnnouncementLabel;
	String energyTimerText;

	RaidFishingCongratulations raidCongratsContainer;

	VerticalContainer krakenScroll;
	ScrollPane krakenScrollPane;

	/**
	 * The reward rolled for the current catch; it is null after a failure and after onCollected.
	 */
	FeatureReward featureReward;

	CompositeButton fishingButton;

	private Vector2 lastTouch = new Vector2();
	/**
	 * Keeps the last horizontal drag direction; it starts false, so before any drag act swings the
	 * hook left, and it is not reset between casts.
	 */
	private boolean rightDragged = false;
	/**
	 * Keeps the last vertical drag direction; it starts false, so before any drag act shortens the
	 * rope, and it is not reset between casts.
	 */
	private boolean pulledDown = false;
	/**
	 * startFishAutoCollect creates it on the first catch and reuses it for every later catch;
	 * cancelTask stops it.
	 */
	private Timer.Task autoCollectTask = null;
	RaidPopupModel raidModel;
	WorldManager worldManager;

	/**
	 * Uses "auto" as the popup source reported in the extra params.
	 */
	public RaidFishingPopup() {
		this("auto");
	}

	public RaidFishingPopup(String popupSource) {
		super((int) AssetConfig.scale(800), (int) AssetConfig.scale(480), WidgetId.RAID_FISHING_POPUP);
		// The close button turns this back off.
		RaidNetworkManager.getInstance().speedUpDiff(true);
		this.addActor(new TextureAssetImage(TextureAsset.get(RaidConfig.raidBasePath + "raidFishingBg.jpg", false)));
		extraParamsMap.put("popup_source", popupSource);
		this.setTouchable(Touchable.enabled);
		// Makes this popup the touch listener, so drags reach onTouchDragged and steer the hook.
		this.getListener().setTouchListener(this);
        this.addListener(this.getListener());
        // The model and world manager must exist before the layout is built. The energy container
        // reads its text from raidModel, the points label reads the user's points, and the start
        // button reads the fishing cost.
        raidModel = new RaidPopupModel(this);
        worldManager = new WorldManager(this);
		raidModel.challengeQuest = Quest.getFirstChallengeQuest();
		initializeCommonLayout();
		updateLayoutForPreFishing();
		// The fly-off target for a collected fish: horizontally centred, 80 scaled units above the
		// popup's top edge.
		terminationPoint = new Vector2(this.getWidth() / 2, this.getHeight() + AssetConfig.scale(80));
	}

	@Override
	public Map<String, String> getExtraParams(boolean show) {
		return extraParamsMap;
	}

	private void initializeCommonLayout() {
		initializeHud();
		initializeAquarium();
	}

	/**
	 * Returns the screen to the waiting state: the kraken list is rebuilt and shown, the start
	 * button is shown, any caught-kraken group is removed and the banner is hidden. It runs at
	 * construction and after each collection, which is why the start button is created only once.
	 */
	private void updateLayoutForPreFishing() {
		setState(RaidState.PRE_FISHING);
		initializeKrakenHud(false);
		if (fishingButton == null) {
			fishingButton = new CompositeButton(null, UiAsset.RAID_TICKET_BG, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN), raidModel.getFishingAsset(),
					KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL), WidgetId.RAID_START_FISHING_BUTTON, WidgetId.LABEL_NAME,
					WidgetId.RAID_START_FISHING_BUTTON, raidModel.getFishingCost() + "", raidModel.getMetadata("start_fishing"), this, false);
			// Places the button 150 scaled units below the vertical centre, centred horizontally,
			// using the BUTTON_LARGE size rather than the button's own size.
			fishingButton.setY(this.getHeight() / 2 - UiAsset.BUTTON_LARGE.getHeight() / 2 - AssetConfig.scale(150));
			fishingButton.setX(this.getWidth() / 2 - UiAsset.BUTTON_LARGE.getWidth() / 2);
			fishingButton.getMainLabelCell().expand().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(-5));
			fishingButton.getSubButtonCell().padLeft(AssetConfig.scale(-5)).padTop(AssetConfig.scale(2)).width(AssetConfig.scale(100)).height(AssetConfig.scale(40)).padBottom(AssetConfig.scale(17));
			fishingButton.getSubButtonCell().getWidget().getCells().get(0).padBottom(AssetConfig.scale(7)).padLeft(AssetConfig.scale(3));
			this.addActor(fishingButton);
		}
		fishingButton.setVisible(true);
		// krakenCont exists only after a kraken has been caught.
		if (krakenCont != null) {
			this.removeActor(krakenCont);
		}
		darkenPopup(WidgetId.RAID_FISHING_POPUP.getName(), 1.0f);
		hideCongratulationsMessage();

	}

	private void hideCongratulationsMessage() {
		showCongratulationsMessage(false, null, null, null);
	}

	/**
	 * The first call builds the scroll pane; later calls only rebuild its contents. Passing true
	 * does not hide a list that is already visible; it only skips making it visible.
	 */
	public void initializeKrakenHud(boolean hidden) {

		if (krakenScroll == null) {
			// Sized to hold five HUD rows of kraken icons.
			krakenScroll = new VerticalContainer((int) AssetConfig.scale(RaidConfig.krakenHudWidth), (int) AssetConfig.scale(RaidConfig.krakenHudHeight) * 5);
			krakenScroll.align(Align.top);
			krakenScrollPane = new ScrollPane(krakenScroll);
			krakenScrollPane.setX(AssetConfig.scale(10));
			krakenScrollPane.setY((AssetConfig.scale(50)));
			krakenScrollPane.setSize((int) AssetConfig.scale(RaidConfig.krakenHudWidth), (int) AssetConfig.scale(RaidConfig.krakenHudHeight) * 5);
			this.addActor(krakenScrollPane);
		}
		if (!hidden) {
			krakenScrollPane.setVisible(true);
		}
		// Clearing before refilling keeps a kraken from being listed twice.
		krakenScroll.clear();
		fillHudWithKraken();
	}

	private void fillHudWithKraken() {
		// The loop holds the map's monitor, so updates made under the same lock cannot change the
		// map while it is being walked.
		synchronized (raidModel.getUserKrakens()) {
			Collection<UserKraken> values = raidModel.getUserKrakens().values();
			for (UserKraken uKraken : values) {
				// Krakens that are submerging are left out of the HUD.
				if (uKraken.getStatus() != UserKrakenStatus.SUBMERGING) {
					krakenScroll.add(new KrakenHudIcon(uKraken, this));
				}
			}
		}
	}

	private void initializeAquarium() {
		// Fills the height left under the HUD.
		aquarium = new Container(WidgetId.RAID_AQUARIUM, AssetConfig.scale(800), this.getHeight() - AssetConfig.scale(RaidConfig.hudHeight));
		this.add(aquarium).expand().top();
	}

	private void initializeHud() {
		hud = new Container(WidgetId.RAID_HUD, AssetConfig.scale(800), AssetConfig.scale(RaidConfig.hudHeight));
		hud.setTouchable(Touchable.enabled);
		hud.getListener().setClickListener(this);
		hud.add(getEnergyContainer()).padLeft(AssetConfig.scale(170)).expandY().center();
		hud.add(getFishProgressContainer()).padLeft(AssetConfig.scale(100)).expandY().center();
		hud.addButton(UiAsset.CLOSE_BUTTON, WidgetId.CLOSE_BUTTON).expandX().right().padRight(AssetConfig.scale(10)).padTop(AssetConfig.scale(0));
		this.add(hud).expandX().center().expandY().top();
	}

	public void setState(RaidState state) {
		this.raidState = state;
	}

	/**
	 * Handles clicks from the HUD, from the start button and from any widget that has this popup
	 * as its click listener.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case RAID_START_FISHING_BUTTON: {
			// Pressing start while a result is on screen settles that result first: a FISH_FOUND
			// reward is granted and the layout reset before the next cast.
			if (raidState != RaidState.PRE_FISHING) {
				onCollected();
			}
		
			// The cost is deducted only when the model allows fishing; otherwise the model handles
			// the refusal and the state does not change.
			if (raidModel.userCanFish()){
				raidModel.deductIGameItemOnFishing();
				onFishingButtonClicked();
			} else{
				raidModel.onUserCantFish();
			}
			break;
		}
		case CLOSE_BUTTON: {
			// Undoes the constructor's speed-up. It also cancels any pending auto-collect so it
			// cannot fire after closing, and still grants a fish reward that is on screen before
			// stashing.
			RaidNetworkManager.getInstance().speedUpDiff(false);
			cancelTask();
			if (raidState != RaidState.PRE_FISHING) {
				onCollected();
			}
			stash(true);
			break;
		}
		case RAID_FEED_KRAKEN_BUTTON: {
			// Resets to pre-fishing, then opens the popup for the last discovered kraken with the
			// hungry flag set to true.
			updateLayoutForPreFishing();
			showKrakenPopup(true, userKraken, "feedbutton");
			break;
		}
        case RAID_ENERGY_PROGRESS_BAR_PLUS: {
            // Opens the refill popup only below the energy cap; with a maxCount of 5 and 5 energy,
            // nothing opens.
            if (User.getCollectableCount("energy_collectable") < AssetHelper.getCollectableById("energy_collectable").maxCount) {
            	PopupGroup.getInstance().addPopUp(new EnergyRefillPopUp("raid_feature", EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_PROGRESS_BAR.name(), this,""));
            }
        }
		}
	}

	/**
	 * Pushes a new kraken popup onto the PopupGroup; it shares this screen's model.
	 */
	public void showKrakenPopup(boolean kIsHungry, UserKraken userKraken, String popUpOpenedByButton) {
		RaidKrakenPopup krakenPopup = new RaidKrakenPopup(popUpOpenedByButton, this.raidModel, userKraken, kIsHungry);
		PopupGroup.getInstance().addPopUp(krakenPopup);
	}

	/**
	 * Removes the hook and returns to PRE_FISHING without granting a reward and without rebuilding
	 * the layout.
	 */
	public void onFishCollected() {
		raidState = RaidState.PRE_FISHING;
		this.removeActor(hookActor);
		hookActor = null;
		darkenPopup(WidgetId.RAID_FISHING_POPUP.getName(), 0.5f);
	}

	private void onFishingButtonClicked() {
		setState(RaidState.FISHING);
		updateLayoutForFishing();
	}

	/**
	 * Hides the kraken list and the start button during a cast; each cast gets a new hook.
	 */
	private void updateLayoutForFishing() {
		krakenScrollPane.setVisible(false);
		fishingButton.setVisible(false);
		darkenPopup(WidgetId.RAID_FISHING_POPUP.getName(), 1.0f);
		hideCongratulationsMessage();
		addHook();
		addSleepingKraken();
	}

	public RaidState getRaidState() {
		return raidState;
	}

	/**
	 * The image is created only once. Its Y is reset on every cast because the breathing action
	 * moves it: its top sits 30 scaled units above the popup's bottom, and it loops up 10 and back
	 * down 10 scaled units, each move taking krakenBreathTime.
	 */
	private void addSleepingKraken() {
		if (null == sleepingKraken) {
			sleepingKraken = new TextureAssetImage(RaidKrakenPopup.getKrakenAssetFromId("kraken1"));
			sleepingKraken.setX(30);
			sleepingKraken.setY(AssetConfig.scale(30) - sleepingKraken.getHeight());
			this.addActor(sleepingKraken);
		}
		sleepingKraken.setY(AssetConfig.scale(30) - sleepingKraken.getHeight());
		sleepingKraken.setVisible(true);
		sleepingKraken.addAction(Actions.forever(
				Actions.sequence(Actions.moveBy(AssetConfig.scale(0), AssetConfig.scale(10), RaidConfig.krakenBreathTime), Actions.moveBy(0, AssetConfig.scale(-10), RaidConfig.krakenBreathTime))));
	}

	TextureAssetImage sleepingKraken;

	@Override
	public void act(float delta) {
		super.act(delta);
		// Stashes the popup on any frame where the challenge quest is no longer active; the rest
		// of that frame still runs.
		if (!raidModel.challengeQuest.isActiveQuest()) {
			this.stash(true);
		}
        worldManager.act(delta);
		raidModel.act(delta);
        // Refreshes the energy bar, its quantity label and its timer every frame from the model
        // and the user's energy count.
        energyTimerText = raidModel.getEnergyTimerText();
        energyBar.updateProgress(User.getCollectableCount("energy_collectable"));
        energyBarQuantityLabel.setText(raidModel.getProgressBarText());
        energyTimer.setText(energyTimerText);
		// Steering is applied every frame from the last drag direction, not only while dragging,
		// so the hook keeps moving the way it was last pushed. Both calls assume hookActor is
		// non-null, which addHook guarantees before the state becomes FISHING.
		if (raidState == RaidState.FISHING) {
			if (rightDragged) {
				hookActor.onRightButtonPressed(delta);
			} else {
				hookActor.onLeftButtonPressed(delta);
			}
			if (pulledDown) {
				hookActor.increaseRopeLength(delta);
			} else {
				hookActor.decreaseRopeLength(delta);
			}
		} else if (raidState == RaidState.FISH_CAUGHT) {
			// While FISH_CAUGHT the rope only shortens, whatever the drag, so the catch is reeled
			// in; ropeCompletelyRetracted then settles the result.
			hookActor.decreaseRopeLength(delta);
		}
	}

	private void addHook() {
		hookActor = new RaidHookActor(this, this.getWidth());
		hookActor.setX(this.getWidth() / 2);
		hookActor.setY(AssetConfig.scale(RaidConfig.hookStartingY));
		this.addActor(hookActor);
		// Registers the hook so worldManager, which act advances every frame, works with it.
		worldManager.registerHook(hookActor);
	}

	/**
	 * Shows or hides the result banner, creating it once and refreshing it afterwards. FAILURE and
	 * FISH_FOUND get the fish image and a 5 second auto-collect. KRAKEN_FOUND gets a kraken image
	 * named by the featureReward field rather than the parameter; the only caller passes that same
	 * value.
	 */
	private void showCongratulationsMessage(boolean show, FeatureReward featureReward, RaidState raidState, String fishId) {
		if (show) {
			if (raidCongratsContainer == null) {
				raidCongratsContainer = new RaidFishingCongratulations(featureReward, this, raidState, fishId);
				raidCongratsContainer.setY(AssetConfig.scale(140));
				raidCongratsContainer.setX(this.getWidth() / 2 - raidCongratsContainer.getWidth() / 2);
				this.addActor(raidCongratsContainer);
			} else {
				raidCongratsContainer.refresh(featureReward, raidState, fishId);
			}
			if (raidState != RaidState.KRAKEN_FOUND) {
				addCaughtFishImage(fishId);
				startFishAutoCollect();
			} else {
				addCaughtKraken(this.featureReward.imagename);
			}
			raidCongratsContainer.setVisible(true);
		} else {
			if (raidCongratsContainer != null) {
				raidCongratsContainer.setVisible(false);
			}
		}
	}

	/**
	 * Builds a half-scale kraken with a sad face and a chat box, placed from the model's offsets
	 * around the banner's vertical centre. It needs raidCongratsContainer, which
	 * showCongratulationsMessage creates first.
	 */
	private void addCaughtKraken(String image) {
		krakenCont = new Container(WidgetId.RAID_CAUGHT_KRAKEN, AssetConfig.scale(100), AssetConfig.scale(100));
		TextureAssetImage img = new TextureAssetImage(RaidKrakenPopup.getKrakenAssetFromId(image));
		img.setScaleX(0.5f);
		img.setScaleY(0.5f);
		krakenCont.addActor(img);


        TextureAssetImage expression = new TextureAssetImage(TextureAsset.get(RaidConfig.raidBasePath + "expressions/sad.png", false));
        expression.setScaleX(0.5f);
        expression.setScaleY(0.5f);

        expression.setX(AssetConfig.scale(raidModel.krakenCongratsExpressionXOffset));
        expression.setY(AssetConfig.scale(raidModel.krakenCongratsExpressionYOffset));
        krakenCont.addActor(expression);


		TextureAssetImage chatBox = new TextureAssetImage(TextureAsset.get(RaidConfig.raidBasePath + "chatbox.png", false));
		chatBox.setX(AssetConfig.scale(raidModel.chatBoxXOffset));
		chatBox.setY(AssetConfig.scale(raidModel.chatBoxYOffset));
		krakenCont.addActor(chatBox);
		
		krakenCont.setX(this.getWidth() / 2 - AssetConfig.scale(raidModel.krakenCongratsContainerExpressionXOffset));
        krakenCont.setY(raidCongratsContainer.getY() + raidCongratsContainer.getHeight() / 2 - AssetConfig.scale(raidModel.krakenCongratsContainerExpressionYOffset));
		this.addActor(krakenCont);
	}

	private void addCaughtFishImage(String fishId) {
		// Loads the sprite sheet from the fish's folder and freezes it on frame 1, so the fish
		// shows as a still image.
		SpriteAsset asset = SpriteAsset.get(RaidConfig.raidBasePath + fishId + "/pack.txt", null, 0, 0, 8, false);
		asset.freezeFrame(1);

		
		caughtFishImageContainer = new Container(WidgetId.RAID_CAUGHTFISH_CONTAINER);
		caughtFishImage = new TextureAssetImage(asset);
		caughtFishImageContainer.add(caughtFishImage);
		// A libGDX Group only draws its scale when transform is enabled, and the heartbeat action
		// depends on that scale.
		caughtFishImageContainer.setTransform(true);
		caughtFishImageContainer.addAction(animateHeartBeat());
		// A tap collects the fish at once instead of waiting for the timer.
		caughtFishImageContainer.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				onCollected();
			}

		});

		// The container is sized to the image, so the centring below uses the image's size.
		caughtFishImageContainer.setWidth(caughtFishImage.getWidth());
		caughtFishImageContainer.setHeight(caughtFishImage.getHeight());
		caughtFishImageContainer.setX(this.getWidth() / 2 - caughtFishImageContainer.getWidth() / 2);
        caughtFishImageContainer.setY(raidCongratsContainer.getY() + raidCongratsContainer.getHeight() / 2 - caughtFishImageContainer.getHeight() / 2);
		this.addActor(caughtFishImageContainer);
	}

	/**
	 * Stores the hooked fish for ropeCompletelyRetracted and switches the state, so act stops
	 * steering and reels the rope in.
	 */
	public void onFishCaught(RaidFishActor fishActor) {
		raidState = RaidState.FISH_CAUGHT;
		caughtFish = fishActor;
		SoundList.EventSoundList.POPUP_QUEST_COMPLETE.play();
	}

	/**
	 * Does nothing unless the state is FISH_CAUGHT. A failure fish never rolls a reward; any other
	 * fish calls selectReward and then branches on whether the reward is a kraken.
	 */
	public void ropeCompletelyRetracted() {
		if (raidState == RaidState.FISH_CAUGHT) {
			if (RaidConfig.isRaidFailure(caughtFish.fishId)) {
			    // Cleared so a later onCollected grants nothing for a failure.
			    featureReward = null;
				raidState = RaidState.FAILURE;
				showCongratulationsMessage(true, null, raidState, caughtFish.fishId);
				fishingButton.setVisible(true);
                EventManager.logChallengeGamePlayEvent("fishing", "none", "", 0, raidModel.challengeQuest.id,
                        User.getLevel(DbResource.Resource.XP));
			} else {
				featureReward = raidModel.selectReward();
				if (raidModel.isRewardKraken(featureReward)) {
					raidState = RaidState.KRAKEN_FOUND;
					Kraken kraken = AssetHelper.getKrakenById(featureReward.imagename);
					// The end time is the server's epoch time plus the kraken's age times 60; an
					// age of 30 adds 1800. The maximum user count comes from the kraken
					// definition.
					userKraken = new UserKraken(raidModel.generateKrakenId(), kraken.id, Utility.getCurrentEpochTimeOnServer() + (kraken.age * 60), 0, raidModel.challengeQuest.id,
							UserKrakenStatus.DISCOVERED, kraken.maxUsers);
					// Stores the kraken locally and sends the same id, kraken id, user limit,
					// challenge, end time and status to the server.
					RaidNetworkManager.getInstance().addFoundKraken(userKraken);
					ServerApi.createNewKraken(userKraken.getUser_kraken_id(), userKraken.getKrakenId(), userKraken.getMaxPeopleSeeing(), userKraken.getChallenge_id(), userKraken.getEndTime(), userKraken.getStatus().getName());
					showCongratulationsMessage(true, featureReward, raidState, null);
					Quest.QuestSeries.RAID_FISHING_GUE2_CLIENTQUEST.checkAndActivateQuestSeries();
					// The kraken reward is granted here, not at collection. An item goes through
					// addIGameItemCount; otherwise a challenge-points reward type adds points and
					// refreshes the label; any other type grants nothing.
					IGameItem item = AssetHelper.getIGameItem(featureReward.reward);
					if (item != null) {
						Map<String, String> extras = new HashMap<String, String>();
						if (item instanceof Collectable) {
							extras = raidModel.getCollectableAwardedParamMap("fishing");
                            EventManager.logChallengeGamePlayEvent("fishing", "collectable", "kraken", featureReward.quantity,
                                    raidModel.challengeQuest.id, User.getLevel(DbResource.Resource.XP));
						} else {
							extras = raidModel.getResourceAwardedParamMap("fishing");
                            EventManager.logChallengeGamePlayEvent("fishing", "resource", "kraken", featureReward.quantity,
                                    raidModel.challengeQuest.id, User.getLevel(DbResource.Resource.XP));
                        }
						User.addIGameItemCount(item, featureReward.quantity, extras);
					} else if (featureReward.rewardType.contains(Config.CHALLENGE_POINTS)){
                        raidModel.addPoints(featureReward.quantity);
                        updateTeamChallengePointsOnUI();
                        EventManager.logChallengeGamePlayEvent("fishing", "challenge_points", "kraken", featureReward.quantity,
                                raidModel.challengeQuest.id, User.getLevel(DbResource.Resource.XP));
                    }
				} else {
					// The fish reward is only shown here; onCollected grants it later.
					raidState = RaidState.FISH_FOUND;
					showCongratulationsMessage(true, featureReward, raidState, caughtFish.fishId);
					// Failure and fish results show the start button again for the next cast; a
					// kraken result leaves it hidden until the feed button resets the layout.
					fishingButton.setVisible(true);
				}
			}

			// In all three outcomes the hook is faded out here rather than removed.
			hookActor.addAction(Actions.fadeOut(RaidConfig.fadeOutAnimationTime));
			// Joins the result widgets', start button's and close button's names into one
			// comma-separated string, passed with 0.5f.
			darkenPopup(WidgetId.RAID_CAUGHT_KRAKEN + "," + WidgetId.RAID_CAUGHTFISH_CONTAINER + "," + WidgetId.RAID_FISHING_CONGRATULATIONS.getName() + "," + WidgetId.RAID_START_FISHING_BUTTON.getName()
					+ "," + WidgetId.CLOSE_BUTTON.getName(), 0.5f);

		}
	}

	/**
	 * Built once. It creates energyBar, energyTimer and energyBarQuantityLabel, which act writes
	 * every frame, so it must run before the first act; the constructor's initializeHud ensures
	 * this.
	 */
	private Container getEnergyContainer() {
		if (energyContainer == null) {
			energyContainer = new Container(WidgetId.RAID_HUD_ENERGY_CONTAINER);
			energyContainer.setListener(this);
			energyContainer.addListener(energyContainer.getListener());
			energyContainer.setTouchable(Touchable.enabled);
			energyBar = new ProgressBar(UiAsset.RAID_ENERGY_LEVEl_BAR_BG, UiAsset.RAID_ENERGY_LEVEl_BAR_VALUE,
					UiAsset.RAID_ENERGY_LEVEl_BAR_LEFT_CURVE, UiAsset.RAID_ENERGY_LEVEl_BAR_RIGHT_CURVE, 0L,
                    AssetHelper.getCollectableById("energy_collectable").maxCount, 0L);
			energyBar.addTopPad(AssetConfig.scale(1));
			// Starts at the count minus one; the first act replaces this with the full count.
			energyBar.updateProgress(User.getCollectableCount("energy_collectable") - 1);
			energyContainer.setTouchable(Touchable.enabled);
			energyTimer  = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_BLACK));
			energyTimer.setAlignment(Align.center,Align.center);
			energyTimer.setWidth(UiAsset.RAID_ENERGY_LEVEl_BAR_BG.getWidth());
			energyTimer.setWrap(true);
			energyTimer.setX(AssetConfig.scale(-8));
			energyTimer.setY(AssetConfig.scale(-4));
			energyContainer.add(energyBar).padBottom(AssetConfig.scale(-10)).padLeft(AssetConfig.scale(-10));
			// The negative left pad of one bar width pulls the icon back over the bar's left end.
			energyContainer.addImage(UiAsset.RAID_ENERGY_ICON,true).expand().left().padLeft(-UiAsset.RAID_ENERGY_LEVEl_BAR_BG.getWidth()).top().padTop(AssetConfig.scale(-3));
			energyContainer.addButton(UiAsset.RAID_ENERGY_PLUS, WidgetId.RAID_ENERGY_PROGRESS_BAR_PLUS)
					.expandY().top().padTop(AssetConfig.scale(0)).padLeft(-AssetConfig.scale(20));
			energyBarQuantityLabel = new IntlLabel("",KiwiGame.getSkin().get(LabelStyleName.NORMAL_16_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
            energyBarQuantityLabel.setWrap(true);
            energyBarQuantityLabel.setAlignment(Align.center);
            // Centres the label by its width while the text is still empty.
            energyBarQuantityLabel.setX(energyBar.getWidth() / 2 - energyBarQuantityLabel.getWidth()/2);
            energyBarQuantityLabel.setY(AssetConfig.scale(17));
			energyContainer.addActor(energyBarQuantityLabel);
            energyBarQuantityLabel.setText(raidModel.getProgressBarText());
            energyContainer.addActor(energyTimer);
		}

		return energyContainer;
	}

	/**
	 * Schedules onCollected 5 seconds ahead; a libGDX Timer task runs on the render thread, the
	 * same thread as act.
	 */
	private void startFishAutoCollect() {
		if (autoCollectTask == null) {
			autoCollectTask = new Timer.Task() {

				@Override
				public void run() {
					onCollected();
				}
			};
		}
		Timer.schedule(autoCollectTask, 5.0f);
	}

	/**
	 * Does nothing before the first catch or after the task has already run.
	 */
	public void cancelTask() {
		if (autoCollectTask != null && autoCollectTask.isScheduled()) {
			autoCollectTask.cancel();
		}
	}

	/**
	 * Built once. It creates tcPointsLabel and fills it from the model before adding it, so
	 * updateTeamChallengePointsOnUI works as soon as the constructor finishes.
	 */
	private Container getFishProgressContainer() {
		if (pointsProgressContainer == null) {
			pointsProgressContainer = new Container(UiAsset.RAID_FISH_LEVEl_BAR_BG);
			TextureAssetImage pointsIcon = new TextureAssetImage(UiAsset.RAID_POINTS_ICON);
			pointsIcon.setX(-2);
			pointsIcon.setY(AssetConfig.scale(-2));
			pointsProgressContainer.addActor(pointsIcon);
			tcPointsLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN));
			tcPointsLabel.setWidth(UiAsset.RAID_FISH_LEVEl_BAR_BG.getWidth());
			tcPointsLabel.setAlignment(Align.center, Align.center);
			tcPointsLabel.setY(AssetConfig.scale(12));
			updateTeamChallengePointsOnUI();
			pointsProgressContainer.addActor(tcPointsLabel);
		}
		return pointsProgressContainer;
	}

	private Vector2 terminationPoint;

	@Override
	public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Stores the starting point for the first drag delta.
		lastTouch.set(x, y);
		return false;
	}

	// The drag direction steers the hook sideways and lengthens or shortens the rope.
	@Override
	public void onTouchDragged(InputEvent event, float x, float y, int pointer) {
		// Compares with the previous point. Dragging from (100,200) to (110,190) gives (10,-10):
		// right, and pulled down because scene2d y grows upward. A zero component counts as left
		// or down.
		Vector2 cur = new Vector2(x, y);
		Vector2 delta = cur.cpy().sub(lastTouch);
		lastTouch = cur;
		if (delta.x > 0) {
			rightDragged = true;
		} else {
			rightDragged = false;
		}
		if (delta.y > 0) {
			pulledDown = false;
		} else {
			pulledDown = true;
		}
	}

	@Override
	public void onTap(InputEvent event, float x, float y, int count) {
	}

	@Override
	public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {
	}

	/**
	 * Always cancels the auto-collect first. A reward is granted only in FISH_FOUND, but
	 * featureReward is cleared in every state. caughtFishImageContainer keeps its last value, so
	 * after the first fish or failure every call ends with the fly-off and a reset to pre-fishing.
	 */
	private void onCollected() {
		cancelTask();
	    if (raidState == RaidState.FISH_FOUND) {
	      IGameItem item = AssetHelper.getIGameItem(featureReward.reward);
	      if (item != null) {
	        Map<String, String> extras = new HashMap<String, String>();
	        if (item instanceof Collectable) {
                extras = raidModel.getCollectableAwardedParamMap("fishing");
	          EventManager.logChallengeGamePlayEvent("fishing", "collectable", "fish", featureReward.quantity,
                      raidModel.challengeQuest.id, User.getLevel(DbResource.Resource.XP));
	        } else {
                extras = raidModel.getResourceAwardedParamMap("fishing");
	          EventManager.logChallengeGamePlayEvent("fishing", "resource", "fish", featureReward.quantity,
                      raidModel.challengeQuest.id, User.getLevel(DbResource.Resource.XP));
	        }
            User.addIGameItemCount(item, featureReward.quantity, extras);
	      } else if (featureReward.rewardType.contains(Config.CHALLENGE_POINTS)){
                raidModel.addPoints(featureReward.quantity);
                updateTeamChallengePointsOnUI();
	        EventManager.logChallengeGamePlayEvent("fishing", "challenge_points", "fish", featureReward.quantity,
                      raidModel.challengeQuest.id, User.getLevel(DbResource.Resource.XP));
	      }
	    }
        featureReward = null;
	    if (caughtFishImageContainer != null) {
	      // Flies the fish along a parabola to terminationPoint in 0.25 seconds, then hides it and
	      // removes it from the stage.
	      SymmetricParabolaAlongY parabola = new SymmetricParabolaAlongY(terminationPoint, new Vector2(caughtFishImage.getX(), caughtFishImage.getY()));
	      caughtFishImageContainer.clearActions();
	      caughtFishImageContainer.addAction(Actions.sequence(MoveAlongParabolaY.getParabolicAction(terminationPoint.x, terminationPoint.y, parabola.getParams(),
                  0.25f), Actions.fadeOut(0), Actions.removeActor()), null);
		updateLayoutForPreFishing();
	    }
	}

	/**
	 * Needs tcPointsLabel, which the constructor's HUD setup creates.
	 */
	public void updateTeamChallengePointsOnUI() {
		tcPointsLabel.setText(raidModel.getUserPoints() + "");
	}

	/**
	 * One beat holds at scale 1, shrinks to 0.9, grows back over two steps, shrinks again, then
	 * returns to 1 over IDLE_DOOBER_WAIT_TIME; the whole beat repeats forever.
	 */
	protected static Action animateHeartBeat() {
		return Actions.forever(Actions.sequence(Actions.scaleTo(1, 1, Config.DOOBER_SCALE_TIME),
				Actions.scaleTo(0.9f, 0.9f, Config.DOOBER_SCALE_TIME), Actions.scaleTo(1f, 1f, Config.DOOBER_SCALE_TIME * 2),
				Actions.scaleTo(0.9f, 0.9f, Config.DOOBER_SCALE_TIME), Actions.scaleTo(1, 1, Config.IDLE_DOOBER_WAIT_TIME)));
	}

	/**
	 * Left empty, so this popup adds no texture assets through this hook.
	 */
	@Override
	protected void pushRequiredTextureAssets() {
	}
}
