/*
 * Places a building or object on the isometric tile map and runs its timed activities, each moving
 * its user asset from one state to the next. A tap or a click on the activity callout goes through
 * the precondition checks, sometimes a helper's walk, and then startStateTransition, which charges
 * costs, tells the server and records the start time. act, virtualAct or checkAndDoTransition then
 * poll checkStateTransition until the elapsed server time passes the duration.
 * completeStateTransition then advances the state, pops out reward doobers and syncs the resource
 * diff. A pooled status widget is obtained and freed as viewport visibility and the transition
 * flags change. The rest places the actor on free tiles and orders its drawing by corner iso
 * coordinates, marking tiles behind non-square footprints as dirty in maps on the stage's base
 * tile group.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.crafting.IGameItem.GameItemType;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateProperty;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.AssetStateRewardCollectable.RewardType;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Helper.HelperUnavailableException;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.feature.GeneratorBoost.GeneratorBoostModel;
import com.draviria.animaltown.feature.GeneratorBoost.UserGeneratorBoost;
import com.draviria.animaltown.notifications.NotificationEventType;
import com.draviria.animaltown.notifications.NotificationTask;
import com.draviria.animaltown.sound.SoundList.EventSoundList;
import com.draviria.animaltown.ui.ActivityStatus;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.AbandonTaskPopup;
import com.draviria.animaltown.ui.popups.CompleteAssetPopup;
import com.draviria.animaltown.ui.popups.EveryonebusyPopup;
import com.draviria.animaltown.ui.popups.InspectableAssetPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.ReFillPopup;
import com.draviria.animaltown.ui.popups.SpeedUpPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.User.NegativeCountException;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserAsset.BoostData;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.animaltown.visit.BoostContainer;
import com.draviria.animaltown.visit.RandomNeighbor;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.drawables.BaseAssetDrawable;
import com.draviria.core.drawables.SkeletalDrawable;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlaceableActor extends CorePlaceableActor implements GameServerNotifier, IClickListener {
	public static String USER_ASSET_ID = "user_asset_id=";
	public static String USER_ASSET_ID_ZERO = "user_asset_id=0";
	BitmapFont font;
	public UserAsset userAsset;
	/**
	 * Floating status widget showing either the next-activity callout or the running timer; null
	 * until obtained. It is pooled: activateActivityStatus obtains it and deactivateActivityStatus
	 * frees it, so no reference may be kept after deactivation.
	 */
	public ActivityStatus activityStatus = null;

	/**
	 * Last speed-up popup opened by showSpeedUpPopup; checkPopups refreshes its timer while it is
	 * visible.
	 */
	SpeedUpPopup speedupPopup = null;
	public BoostContainer boostContainer = null;
	public boolean isBeingRemovedInExpansion = false;
	public boolean isMisplacedInInitialRender = false;
	public boolean showCallOutFue = false;

	/**
	 * True while the running activity is an auto one. It is set inside the condition of
	 * checkAndStartAutoStateTransition and cleared on completion or cancel; auto activities show
	 * their status only briefly after a tap.
	 */
	private boolean currentActivityIsAuto = false;
	public boolean isTransitioning = false;
	/**
	 * Start of the running activity in server epoch millis, and below, its length in millis; both
	 * are compared with the server clock.
	 */
	private long stateTransitionStartEpochTime = 0;
	private long currentStateTransitionDuration = 0;
	/**
	 * Elapsed millis at which preActivityCompleteEventCallBack fires once; zero turns it off and
	 * is set again after firing.
	 */
	private long preActivityCompleteEventTime = 0;
	/**
	 * Whether the current state has a next activity to run, as the user asset reports; it gates
	 * polling, starting and drawing of the status.
	 */
	protected boolean canTransition = false;
	/**
	 * Server millis when an auto activity's status was last shown, compared with
	 * AUTO_ACTIVITY_STATUS_SHOW_TIME to hide it again.
	 */
	private long autoActivitiyStatusShowEpochTime = 0;

	protected boolean canSpeedUpTransitions = true;

	/**
	 * The user asset is linked before placing, so the footprint and tile type come from it; with
	 * none, sizes fall back to the texture asset or 1 and the tile type to land.
	 */
	public PlaceableActor(String name, TextureAsset backedAsset, TextureAsset unloadedBackedAsset, UserAsset userAsset, TileActor tileActor, boolean isWalkable, boolean unbackable) {
		super(name, backedAsset, unloadedBackedAsset, isWalkable, unbackable);
		if (userAsset != null)
			setUserAsset(userAsset);
		initializeBasePrimaryTile(tileActor);
	}

	public PlaceableActor(String name, TextureAsset backedAsset, TextureAsset unloadedBackedAsset, UserAsset userAsset, TileActor tileActor, boolean isWalkable) {
		this(name, backedAsset, unloadedBackedAsset, userAsset, tileActor, isWalkable, true);
	}

	public PlaceableActor(String name, TextureAsset backedAsset, TextureAsset unloadedBackedAsset, TileActor tileActor, boolean isWalkable, boolean unbackable) {
		this(name, backedAsset, unloadedBackedAsset, null, tileActor, isWalkable, unbackable);
	}

	public void afterPlace(UserAsset userAsset) {
		setUserAsset(userAsset);
	}

	public boolean initializeBasePrimaryTile(TileActor tileActor) {
		return initializeBasePrimaryTile(tileActor, false);
	}

	/**
	 * Returns whether a tile took the actor. If the given tile does not fit during the initial
	 * render, the actor is flagged as misplaced, the reason code from isAvailableDebug is
	 * reported, and it gives up. Otherwise, unless noFreeTile is set, a random free tile is tried
	 * instead.
	 */
	public boolean initializeBasePrimaryTile(TileActor tileActor, boolean noFreeTile) {
		boolean placed = false;
		if (tileActor != null) {
			if (canPlaceOn(tileActor)) {
				placed = tileActor.place(this);
			} else {
				if (UserAssetRenderer.initialRender) {
					isMisplacedInInitialRender = true;
					int reason = tileActor.isAvailableDebug(this, getTilesX(), getTilesY());

					Exception exp = new Exception("Unreachable Code: Actor is misplaced. Reason :" + reason);
					AndroidCustomLogger.getInstance().handleException(exp, LogEventType.INCONSISTENT_DATA_ERROR);
					return false;
				}

				if (!noFreeTile) {
					placed = placeOnFreeTile(true);
					// If no free tile took it, the actor is still moved onto the requested tile so
					// it has a position, except for neighbor gifts.
					if (basePrimaryTile == null && !(this instanceof NeighborGiftActor)) {
						tileActor.move(this);
					}
				}
			}
		}
		return placed;

	}

	public boolean isWalkable() {
		// Walkable when its category or the core flag says so; without a user asset it is never
		// walkable.
		return userAsset != null ? (userAsset.getAsset().getAssetCategory().isWalkable() || super.isWalkable()) : false;
	}

	public boolean canPlaceOn(TileActor tileActor) {
		return (tileActor != null && tileActor.isAvailable(this));
	}

	public boolean placeOnFreeTile() {
		return placeOnFreeTile(false);
	}

	public boolean placeOnFreeTile(boolean random) {
		// The first listed tile that fits this footprint is chosen; random only changes which list
		// is searched. The chosen tile already passed isAvailable, so the nested
		// initializeBasePrimaryTile takes its direct placing branch.
		List<CoreTileActor> freeTileActors = (random) ? TileActor.getRandomFreeTileList(getTileType()) : TileActor.getFreeTileList(getTileType());
		TileActor randomTileActor = null;
		for (CoreTileActor coreTileActor : freeTileActors) {
			if (coreTileActor.isAvailable(this)) {
				randomTileActor = (TileActor) coreTileActor;
				break;
			}
		}
		if (randomTileActor != null)
			return initializeBasePrimaryTile(randomTileActor);
		else
			return false;
	}

	/**
	 * Footprint width in tiles, with X and Y swapped when flipped. A TiledAsset gives its own
	 * counts, else the user asset's asset does, else 1; e.g. a 3 by 2 asset flipped reports 2 here
	 * and 3 from getTilesY.
	 */
	public int getTilesX() {
		if (isFlipped) {
			if (getAsset() instanceof TiledAsset) {
				return getAsset() != null ? ((TiledAsset) getAsset()).tilesY : 1;
			} else {
				return userAsset != null ? userAsset.getAsset().numTilesY : 1;
			}
		} else {
			if (getAsset() instanceof TiledAsset) {
				return getAsset() != null ? ((TiledAsset) getAsset()).tilesX : 1;
			} else {
				return userAsset != null ? userAsset.getAsset().numTilesX : 1;
			}
		}
	}

	public int getTilesY() {
		if (isFlipped) {
			if (getAsset() instanceof TiledAsset) {
				return getAsset() != null ? ((TiledAsset) getAsset()).tilesX : 1;
			} else {
				return userAsset != null ? userAsset.getAsset().numTilesX : 1;
			}
		} else {
			if (getAsset() instanceof TiledAsset) {
				return getAsset() != null ? ((TiledAsset) getAsset()).tilesY : 1;
			} else {
				return userAsset != null ? userAsset.getAsset().numTilesY : 1;
			}
		}
	}

	/**
	 * Links both ways so the user asset can reach its actor; a null argument would throw, which is
	 * why the constructor checks it first.
	 */
	protected void setUserAsset(UserAsset userAsset) {
		this.userAsset = userAsset;
		userAsset.associatedActor = this;
	}

	protected void setStateAsset(AssetState assetState) {
		if (assetState != null) {
			setAsset(assetState.getTiledAsset(getLevel()));
		}
	}

	/**
	 * After the asset loads the actor is moved onto its base tile again, since the loaded asset
	 * can change its size, and its status is re-attached.
	 */
	protected void afterLoadAsset() {
		super.afterLoadAsset();
		if (basePrimaryTile != null) {
			basePrimaryTile.move(this);
		}
		placeActivityStatus();
		// A building being put down is panned to again at its loaded size (the pan on placing took the size it had
		// before), so its menu's confirm stays on the screen.
		if (KiwiGame.gameStage.purchaseMode && this == KiwiGame.gameStage.contextSelectedActor) {
			KiwiGame.gameStage.panToActor(this, 0);
		}
		KiwiGame.gameStage.placeContextMenu();
	}

	/**
	 * Off-screen actors that are not transitioning skip everything, including super.act, and give
	 * back their status widget while the object group is drawing. A transitioning actor keeps
	 * polling off-screen so its activity still finishes on time.
	 */
	public void act(float delta) {
		if (!isViewportVisible() && !isTransitioning) {
			if (KiwiGame.gameStage.objectsGroup.isBeingDrawn && activityStatus != null) {
				deactivateActivityStatus();
			}
			return;
		}

		if (canTransition) {
			if (checkStateTransition()) {
				completeStateTransition();
			}
			checkAndHideAutoActivityStatus();
		}
		super.act(delta);
	}

	/**
	 * The same polling as act, without the visibility check or scene2d actions.
	 */
	public void virtualAct() {
		if (canTransition) {
			if (checkStateTransition()) {
				completeStateTransition();
			}
			checkAndHideAutoActivityStatus();
		}
	}

	public void setCanTransition(boolean canTransition) {
		// The request can only lower the flag: true is replaced by what the user asset reports,
		// while false or a missing user asset gives false.
		this.canTransition = (canTransition && userAsset != null) ? userAsset.canTransition() : false;
	}

	public boolean canTransition() {
		return this.canTransition;
	}

	/**
	 * Runs after the user asset has moved on. The finished state's rewards pop out; if the new
	 * state has nothing to run, its own rewards are granted at once too, since no activity will
	 * ever finish it. The diff is synced as a state change, or as harvest and remove when the new
	 * state is null.
	 */
	protected void afterStateTransition(AssetState prevAssetState, AssetState assetState, Map<Resource, Integer> resourceDiffMap, int level) {
		Map<Resource, Integer> doobersResourceDiffMap = doDoobersWork(prevAssetState, level);
		if (!userAsset.canTransition() && assetState != null) {
			Map<Resource, Integer> unusedStateDiffMap = doDoobersWork(assetState, level);
			doobersResourceDiffMap = User.combineResourceDifferenceMaps(doobersResourceDiffMap, unusedStateDiffMap);
		}
		User.combineResourceDifferenceMaps(doobersResourceDiffMap, resourceDiffMap);
		syncStateChange(assetState, doobersResourceDiffMap);
		// Counts one use of a limited-harvest activity toward the regenerate cap;
		// allPreConditionsCompleted blocks further starts at the cap and offers a refill.
		if (userAsset.getMaxRegenerateCount() > 0 && prevAssetState.getActivity().isLimitedHarvest() && userAsset.getRegenerateCount() < userAsset.getMaxRegenerateCount()) {
			userAsset.setRegenerateCount(userAsset.getRegenerateCount() + 1);
		}

		// The new state gets its graphics at the user asset's level and its status; an auto next
		// activity starts at once. A null state takes the actor off the stage.
		if (assetState != null) {
			setAsset(assetState.getTiledAsset(userAsset.getLevel()));
			canTransition = userAsset.canTransition();
			if (canTransition) {
				activateActivityStatus();
			}
			checkAndStartAutoStateTransition();
		} else {
			KiwiGame.gameStage.removeActor(this);
		}
		afterStateTransition();
	}

	/**
	 * For a loaded actor: a state with a next activity may start an auto activity, while a final
	 * state grants its rewards and syncs once. That final grant is skipped in inventory mode
	 * except for decorations, and any exception there is printed and swallowed.
	 */
	public void initializeStateTransitions() {

		if (userAsset == null) {
			return;
		}
		canTransition = userAsset.canTransition();
		if (canTransition) {
			checkAndStartAutoStateTransition();
		} else {
			try {
				if (!KiwiGame.gameStage.inventoryMode || userAsset.getAsset().getAssetCategory().id.equals(Config.DECORATIONS_CATEGORY_ID)) {
					Map<Resource, Integer> stateDiffMap = doDoobersWork(userAsset.getState(), this.getLevel());
					syncStateChange(userAsset.getState(), stateDiffMap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Turns the widget on and fixes it to this actor; no-op when none is held.
	 */
	public void placeActivityStatus() {
		if (activityStatus != null) {
			activityStatus.activate();
			activityStatus.attach(this);
		}
	}

	/**
	 * True only when the actor can start now. Any collectable cost with a positive quantity opens
	 * the complete-asset popup and blocks; a limited harvest at its regenerate cap opens the gold
	 * refill popup and blocks. The popups are side effects, so callers use it only when showing
	 * them is wanted.
	 */
	protected boolean allPreConditionsCompleted() {
		if (canTransition && !isTransitioning) {
			List<AssetStateCollectable> collectableCost = getCollectableCost(userAsset.getState());
			if (collectableCost != null) {
				for (AssetStateCollectable assetStateCollectable : collectableCost) {
					if (assetStateCollectable.quantity > 0) {
						PopupGroup.getInstance().addPopUp(new CompleteAssetPopup(this, KiwiGame.getSkin(), 0));
						return false;
					}
				}
			}

			if (userAsset.getMaxRegenerateCount() > 0 && userAsset.getState().getActivity().isLimitedHarvest() && userAsset.getRegenerateCount() >= userAsset.getMaxRegenerateCount()) {
				ReFillPopup.show(Resource.GOLD, JamPopup.JamPopupSource.AXE_GENERATOR, userAsset, UiText.RECHARGE_AXE_GENERATOR_POPUP_TITLE, "axe_refill");
				return false;
			}

			return true;
		}
		return false;
	}

	/**
	 * Collectables the state needs at the given level; a null state is logged with the asset id
	 * first.
	 */
	public List<AssetStateCollectable> getCollectableCost(AssetState assetState, int level) {
		if (userAsset != null && assetState == null) {
			Log.i("ASSETSTATECHECK", "assetState null for assetId: " + userAsset.assetId);
		}
		return assetState.getAllCollectables(level);
	}

	public List<AssetStateCollectable> getCollectableCost(AssetState assetState) {
		return getCollectableCost(assetState, this.getLevel());
	}

	public Collection<AssetStateReward> getRewards(AssetState assetState, int level) {
		return assetState.getAllRewards(level);
	}

	public List<AssetStateRewardCollectable> getCollectableRewards(AssetState assetState, int level) {
		return assetState.getRewardCollectables(level);
	}

	public void sendActvityStartEventToServer(Map<Resource, Integer> stateDiffMap) {
		ServerApi.takeAction(ServerAction.ACTIVITY_START, this, stateDiffMap, true);
	}

	/**
	 * Starts the timed activity. When the user asset already records a running activity, the start
	 * time is restored from it (seconds to millis) and no cost is charged again. Otherwise costs
	 * are charged (resources from the user's counts), the server is told, and the start time is
	 * stored. Zero-length activities charge nothing here.
	 */
	public void startStateTransition(Map<Resource, Integer> stateDiffMap) {
		if (canTransition && !isTransitioning) {
			// Durations are in seconds while the timer runs in millis; e.g. 90 s gives 90000.
			currentStateTransitionDuration = getActivityDuration() * 1000;
			if (userAsset.isInTransition()) {
				stateTransitionStartEpochTime = userAsset.getActivityStartTime() * 1000l;
			} else {
				stateTransitionStartEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
			}
			isTransitioning = true;
			activateActivityStatus();
			if (!userAsset.isInTransition() && currentStateTransitionDuration != 0) {
				Map<IGameItem, Integer> costs = getStateCost(userAsset.getState(), this.getLevel());
				Set<IGameItem> collectables = costs.keySet();
				for (IGameItem item : collectables) {
					int count = costs.get(item);
					if (item.getGameItemType().equals(GameItemType.COLLECTABLE)) {
						Collectable collectable = (Collectable) item;
						// Collectables are reduced through the server path with the current count
						// passed along; they never enter the resource diff.
						User.reduceCollectableCountAtServer(collectable, count, User.getCollectableCount(collectable.id));
					}

					if (item.getGameItemType().equals(GameItemType.RESOURCE)) {
						// The user pays the cost here, as cancelStateTransition pays it back.
						User.updateResourceCount(((DbResource) item).getResource(), -count);
						// The diff is made only when the caller gave none, so a caller's own
						// changes and these costs go out in one start action; e.g. a caller's GOLD
						// -5 plus a GOLD cost of 10 becomes GOLD -15.
						if (stateDiffMap == null) {
							stateDiffMap = User.getNewResourceDifferenceMap();
						}
						if (stateDiffMap.get(((DbResource) item).getResource()) == null) {
							stateDiffMap.put(((DbResource) item).getResource(), -count);
						} else {
							stateDiffMap.put(((DbResource) item).getResource(), stateDiffMap.get(((DbResource) item).getResource()) - count);
						}
					}
				}
				sendActvityStartEventToServer(stateDiffMap);
				// The helper that walked here is bound to the user asset and reported; the report
				// does nothing in this class.
				HelperActor helperActor = Helper.getAssignedHelper(this);
				if (helperActor != null) {
					helperActor.getUserAnimalHelper().assign(userAsset);
					sendHelperActorEventToServer(helperActor);
				}
				// Stored in server seconds, the unit the resume branch above multiplies by 1000.
				long currentTime = Utility.getCurrentEpochTimeOnServer();
				userAsset.setActivityStartTime(currentTime);
			}
			// Notifications for the activity and the state are scheduled with the duration under
			// the user asset's notification id; cancelNotification uses the same id.
			if (userAsset.getState() != null) {
				NotificationTask.notifyAction(NotificationEventType.ASSET_ACTIVITY, userAsset.getState(), currentStateTransitionDuration, User.getGamePlayNotificationId(userAsset.id));
				NotificationTask.notifyAction(NotificationEventType.ASSET_STATE, userAsset.getState(), currentStateTransitionDuration, User.getGamePlayNotificationId(userAsset.id));
			}
		}
	}

	public void startStateTransitionAtGameStart() {
		startStateTransition(null);
	}

	protected void checkAndStartAutoStateTransition() {
		// The assignment in the condition records whether the next activity is auto whenever
		// canTransition holds. Any callout is hidden before the auto activity starts with no diff.
		if (canTransition && (currentActivityIsAuto = userAsset.getNextActivity().isAuto())) {
			if (activityStatus != null) {
				activityStatus.deactivate();
			}
			startStateTransition(null);
		}
	}

	/**
	 * True once elapsed server millis are strictly past the duration; e.g. start 1000 and duration
	 * 5000 give true from 6001. Each call also updates the timer and popups and fires the
	 * pre-complete callback once.
	 */
	protected boolean checkStateTransition() {
		if (isTransitioning) {
			long timeDifference = Utility.getCurrentEpochTimeMillisOnServer() - stateTransitionStartEpochTime;
			if (activityStatus != null) {
				activityStatus.updateTimer((int) timeDifference);
			}
			checkPopups(timeDifference);
			if ((preActivityCompleteEventTime > 0) && (timeDifference > preActivityCompleteEventTime)) {
				preActivityCompleteEventCallBack();
				preActivityCompleteEventTime = 0;
			}
			if (timeDifference > currentStateTransitionDuration) {
				return true;
			}
		}
		return false;
	}

	protected void setPreActivityCompleteEventTime(long time) {
		this.preActivityCompleteEventTime = time;
	}

	protected void checkPopups(long timeDifference) {

		if (speedupPopup != null && speedupPopup.isVisible()) {
			// Remaining time plus 1000 ms; e.g. duration 5000 with 4200 elapsed shows 1800.
			speedupPopup.updateTimerValue(1000 + currentStateTransitionDuration - timeDifference);
		}

		// Once the time is up, an abandon popup open for this actor is stashed.
		if (timeDifference > currentStateTransitionDuration) {
			AbandonTaskPopup abandonTaskPopup = (AbandonTaskPopup) PopupGroup.getInstance().findPopUp(WidgetId.ABANDON_TASK_POPUP);
			if (abandonTaskPopup != null && abandonTaskPopup.getActiveActor() == this) {
				abandonTaskPopup.stash();
			}
		}

	}

	/**
	 * Elapsed seconds: server seconds minus start millis divided by 1000, as the division binds
	 * first; e.g. start 12500 ms at 42 s gives 42 - 12 = 30. Zero while idle.
	 */
	public long getElapsedTime() {
		if (isTransitioning) {
			return (Utility.getCurrentEpochTimeOnServer() - stateTransitionStartEpochTime / 1000);
		}
		return 0;
	}

	public void completeStateTransitionAtGameStart() {
		completeStateTransition();
	}

	/**
	 * Clearing isTransitioning first makes later polls return false, so completion runs once. The
	 * old state is stored as previous only if none is stored, and
	 * checkAndStartSpecifiedStateTransition rolls back to that stored state. The helper is freed
	 * and notifications canceled before rewards and sync run in afterStateTransition.
	 */
	public void completeStateTransition() {
		if (isTransitioning) {
			isTransitioning = false;
			currentActivityIsAuto = false;
			AssetState prevAssetState = userAsset.getState();
			if (userAsset.getPreviousState() == null)
				userAsset.setPrevAssetState(prevAssetState);
			userAsset.moveToNextState();
			AssetState assetState = userAsset.getState();
			Helper.freeAssignedHelper(this);
			cancelNotification(assetState);
			afterStateTransition(prevAssetState, assetState, User.getNewResourceDifferenceMap(), getLevel());

			// Quests hear of the finished activity, a speed-up, the category activity and the
			// state change; the category state message needs a non-null new state.
			QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, prevAssetState.getAsset(), prevAssetState.getActivity());
			QuestTask.notifyAction(ActivityTaskType.SPEED_UP, prevAssetState.getAsset(), prevAssetState.getActivity());
			QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, prevAssetState.getAsset().getAssetCategory(), prevAssetState.getActivity());
			QuestTask.notifyAssetStateAction(prevAssetState.getAsset(), assetState);
			if (assetState != null)
				QuestTask.notifyAction(ActivityTaskType.CATEGORY_STATE, prevAssetState.getAsset().getAssetCategory(), assetState.name);
		}
	}

	public void cancelNotification(AssetState assetState) {
		NotificationTask.cancel(NotificationEventType.ASSET_ACTIVITY, assetState, User.getGamePlayNotificationId(userAsset.id));
		NotificationTask.cancel(NotificationEventType.ASSET_STATE, assetState, User.getGamePlayNotificationId(userAsset.id));
	}

	/**
	 * A null new state means the asset is harvested and removed, so another server action carries
	 * the diff. The state start time is then stamped in server seconds.
	 */
	protected void syncStateChange(AssetState assetState, Map<Resource, Integer> resourceDiffMap) {
		if (assetState != null) {
			ServerApi.takeAction(ServerAction.CHANGE_ASSET_STATE, this, resourceDiffMap, true);
		} else {
			ServerApi.takeAction(ServerAction.HARVEST_AND_REMOVE, this, resourceDiffMap, true);
		}
		if (userAsset != null) {
			long currentTime = Utility.getCurrentEpochTimeOnServer();
			userAsset.setStateStartTime(currentTime);
		}
	}

	/**
	 * Refunds the current state's costs: collectables go back to the user tagged with the asset
	 * id, resources go through the diff, which is applied to the user's counts and sent as a
	 * cancel. Then the activity is dropped, the helper freed and the status shows the callout
	 * again.
	 */
	public void cancelStateTransition(Map<Resource, Integer> stateDiffMap) {
		Map<IGameItem, Integer> costs = getStateCost(userAsset.getState(), this.getLevel());
		Set<IGameItem> items = costs.keySet();
		if (stateDiffMap == null) {
			stateDiffMap = User.getNewResourceDifferenceMap();
		}
		for (IGameItem item : items) {
			int count = costs.get(item);
			if (item.getGameItemType().equals(GameItemType.COLLECTABLE)) {
				item.addToUserGameItem(count, null, null, userAsset.getAsset().id);
			} else {
				item.addToUserGameItem(count, stateDiffMap, null, null);
			}
		}

		User.updateResourceCount(stateDiffMap);

		sendCancelActivityEventToServer(stateDiffMap);
		userAsset.cancelActivity();
		isTransitioning = false;
		currentActivityIsAuto = false;
		Helper.freeAssignedHelper(this);
		activateActivityStatus();
	}

	protected void sendCancelActivityEventToServer(Map<Resource, Integer> stateDiffMap) {
		ServerApi.takeAction(ServerAction.ACTIVITY_CANCEL, this, stateDiffMap, true);
	}

	/**
	 * Shows the next activity. For assets with a regenerate cap, a limited-harvest state shows the
	 * uses left, e.g. max 5 with 2 used shows 3; other states hide that count, and assets without
	 * a cap leave it as it is.
	 */
	protected void showNextActivityCallout() {
		if (activityStatus != null) {
			activityStatus.showCallout(userAsset.getNextActivity(), "");
			if (userAsset.getAsset().maxRegenerateCount > 0) {
				if (userAsset.getState().getActivity().isLimitedHarvest()) {
					activityStatus.setRegenerateCount(userAsset.getMaxRegenerateCount() - userAsset.getRegenerateCount());
					activityStatus.setCountVisibility(true);
				} else {
					activityStatus.setCountVisibility(false);
				}
			}
			activityStatus.activate();
			activityStatus.attach(this);
		}
	}

	/**
	 * Hides a running auto activity's status once AUTO_ACTIVITY_STATUS_SHOW_TIME millis have
	 * passed since it was shown; returns true only when it hid it. With the stored time at zero
	 * the difference is the whole server time, so the status hides on the next poll.
	 */
	protected boolean checkAndHideAutoActivityStatus() {
		if (isTransitioning && currentActivityIsAuto) {
			if (activityStatus != null && activityStatus.isVisible()) {
				if (Utility.getCurrentEpochTimeMillisOnServer() - autoActivitiyStatusShowEpochTime < Config.AUTO_ACTIVITY_STATUS_SHOW_TIME) {
					return false;
				}
				if (activityStatus != null) {
					activityStatus.deactivate();
				}
				autoActivitiyStatusShowEpochTime = 0;
				return true;
			}
		}
		return false;
	}

	/**
	 * The status is hidden while paused and re-attached on resume.
	 */
	@Override
	public void pause() {
		super.pause();
		if (activityStatus != null) {
			activityStatus.deactivate();
		}
	}

	@Override
	public void resume() {
		super.resume();
		placeActivityStatus();

	}

	/**
	 * With showPopup false only canTransition is checked; the popup checks for collectable costs
	 * and the regenerate cap are skipped.
	 */
	public boolean checkPreConditionsOnly(boolean showPopup) {
		if (!canTransition()) {
			return false;
		}
		if (showPopup && !allPreConditionsCompleted()) {
			return false;
		}
		return true;
	}

	/**
	 * Auto and zero-length activities start at once. Otherwise a helper is sent at home and true
	 * is returned once it is dispatched, the start coming later in helperReached; with no free
	 * helper the busy popup shows. In a neighbor village no helper is used: the actor fades and
	 * starts at once through helperReached, yet the method returns false.
	 */
	public boolean checkPreConditionsAndStartStateTransition(boolean showPopup) {
		if (!checkPreConditionsOnly(showPopup))
			return false;

		if (userAsset.getNextActivity().isAuto() || getActivityDuration() == 0) {
			startStateTransition(null);
			return true;
		}

		// push to helper first before act

		if (helperRequired()) {
			try {
				Helper.actWithNearestFreeHelper(this);
				return true;
			} catch (HelperUnavailableException e) {
				Gdx.app.debug(getClass().getName(), "Helper Unavailable for " + this, e);
				PopupGroup.getInstance().addPopUp(new EveryonebusyPopup());
				return false;
			}
		} else {
			if (KiwiGame.isNeighborVillage) {
				fade();
				setTouchable(Touchable.disabled);
			}
			helperReached(null, null);
		}

		return false;
	}

	protected void onActivityStatusCalloutClick() {
		checkPreConditionsAndStartStateTransition(true);
	}

	/**
	 * Handles a tap on the actor. A single tap outside edit mode opens the inspect popup. Then a
	 * running auto activity shows its status again for the show time, a running timed one offers
	 * speed-up, and an idle one tries to start with popups.
	 */
	public void tap(float x, float y, int count) {
		if (getParent() == null) {
			return;
		}

		// Taps do nothing once the neighbor visit's task is over.
		if (KiwiGame.isNeighborVillage && RandomNeighbor.isTaskOver())
			return;

		showCallOutFue = true;

		// Any other actor clears the last selected expansion; a border actor not already being
		// removed starts the neighbor expansion flow.
		if (!(this instanceof BorderActor)) {
			BorderActor.disableLastSelectedExpansion();
		} else {
			if (!isBeingRemovedInExpansion) {
				RandomNeighbor.afterExpansionStart();
			}
		}
		// The second border and the fog pieces pass the tap to the nearest border not being
		// removed.
		if (!getName().equals(Config.SECOND_BORDER_NAME) && !getName().equals(Config.FINAL_BORDER_FOG_NAME) && !getName().equals(Config.SECOND_BORDER_FOG_NAME)) {
			if (userAsset != null && !KiwiGame.gameStage.editMode) {
				if (count == 1) {
					InspectableAssetPopup.show(userAsset.getState());
					if (canTransition) {
						if (isTransitioning) {
							if (currentActivityIsAuto) {
								if (activityStatus == null) {
									activateActivityStatus();
								} else {
									activityStatus.activate();
								}
								autoActivitiyStatusShowEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
							} else {
								showSpeedUpPopup();
							}
						} else {
							checkPreConditionsAndStartStateTransition(true);
						}
					}
				}
			}
		} else {
			BorderActor neighbourBorder = BorderActor.findNearestBorderActor(this);
			if (neighbourBorder != null && !neighbourBorder.isBeingRemovedInExpansion) {
				neighbourBorder.tap(x, y, count);
			}
		}
	}

	/**
	 * Grants a state's rewards as doobers and returns the resource part as a diff; a null state or
	 * null rewards give null. Counts at or below zero are skipped. In inventory mode only
	 * happiness counts, using the happiness the asset already holds; outside it, happiness is also
	 * added to the asset's own total. Collectables get doobers but no diff entry.
	 */
	protected Map<Resource, Integer> doDoobersWork(AssetState state, int level) {
		Map<Resource, Integer> resourceDiffMap = User.getNewResourceDifferenceMap();
		if (state == null)
			return null;

		Set<Doober> doobers = new HashSet<Doober>();
		Map<IGameItem, Integer> costs = getAllStateRewards(state, level);
		if (costs == null)
			return null;
		Set<IGameItem> collectables = costs.keySet();
		for (IGameItem item : collectables) {
			int count = costs.get(item);
			if (count <= 0)
				continue;

			if (item.getGameItemType().equals(GameItemType.RESOURCE)) {
				DbResource resource = (DbResource) item;
				if (KiwiGame.gameStage.inventoryMode) {
					if (!resource.getResource().name().equals(Resource.HAPPINESS.name())) {
						continue;
					} else {
						count = userAsset.getHappinessCount();
					}
				}

				if (((DbResource) item).getResource().equals(Resource.HAPPINESS) && !KiwiGame.gameStage.inventoryMode) {
					userAsset.addHappinessCount(count);
				}
				resourceDiffMap.put(resource.getResource(), count);
			}

			Doober doober = Doober.getDoober(item, count);
			if (doober != null) {
				doobers.add(doober);
			}
		}

		popOutDoobers(doobers);
		return resourceDiffMap;

	}

	/**
	 * Spreads doobers over the actor's width: the gap is width over count, but at least
	 * DOOBER_WIDTH. Each starts at the center a quarter up and arcs through a point three quarters
	 * up, halfway between the center and its landing x. It lands just below the base; e.g. width
	 * 300 with two doobers gives gap 150, and the first goes from x 150 through 75 to 0. Points
	 * are turned into screen and then UI-stage coordinates.
	 */
	protected void popOutDoobers(Set<Doober> doobers) {
		if (doobers.isEmpty()) {
			return;
		}
		int assetWidth = (int) getWidth();
		int assetHeight = (int) getHeight();

		int leastGap = assetWidth / doobers.size();
		if (leastGap < Config.DOOBER_WIDTH) {
			leastGap = Config.DOOBER_WIDTH;
		}
		int nextTileX = 0;

		Vector2 ipStartPos = new Vector2();
		Vector2 ipMiddlePos = new Vector2();
		Vector2 ipEndPos = new Vector2();

		for (Doober doober : doobers) {
			// Doobers already in a state are skipped.
			if (doober.currentState != null)
				continue;

			int startX = (assetWidth / 2 + nextTileX) / 2;
			int startY = assetHeight / 4;

			int midX = assetWidth / 2;

			ipStartPos.set(midX, startY);
			ipMiddlePos.set(startX, assetHeight * 3 / 4);
			ipEndPos.set(nextTileX, -doober.getHeight() / 4);

			stageToScreenCoordinates(ipStartPos);
			stageToScreenCoordinates(ipMiddlePos);
			stageToScreenCoordinates(ipEndPos);
			KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(ipStartPos);
			KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(ipMiddlePos);
			KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(ipEndPos);

			nextTileX += leastGap;

			doober.setX(ipStartPos.x);
			doober.setY(ipStartPos.y);
			doober.currentState = Doober.DooberState.POPPING_UP;
			doober.addActionOnPopOut(ipMiddlePos, ipEndPos);
			if (!KiwiGame.gameStage.editMode) {
				EventSoundList.DOOBER_DROP.play();
			}
		}
	}

	public void toggleSpeedUpTransitions(boolean value) {
		this.canSpeedUpTransitions = value;
	}

	/**
	 * Assets listed in the game parameters never offer speed-up.
	 */
	public boolean speedUpDisabledAsset() {
		boolean disabled = false;

		if (userAsset != null && userAsset.getAsset() != null) {
			disabled = GameParameter.speedUpDisabledAssets.contains(userAsset.getAsset().id);
		}

		return disabled;
	}

	/**
	 * Offered only at home, when enabled, for a timed activity whose speed cost at the elapsed
	 * seconds is positive; the popup is kept so checkPopups can tick it.
	 */
	public void showSpeedUpPopup() {
		if (KiwiGame.isNeighborVillage)
			return;

		if (!speedUpDisabledAsset()) {
			if (canSpeedUpTransitions && getActivityDuration() > 0 && (userAsset.getSpeedCost(getElapsedTime()) > 0)) {
				speedupPopup = new SpeedUpPopup(this);
				PopupGroup.getInstance().addPopUp(speedupPopup);
			}
		}
	}

	protected void onActivityStatusProgressBarClick() {
		if (KiwiGame.isNeighborVillage)
			return;

		if (isTransitioning) {
			showSpeedUpPopup();
		}
	}

	@Override
	public void beforePlace() {
	}

	/**
	 * Routes clicks from the status widget and the boost button; does nothing without a user
	 * asset, and boost applies only while canBoost allows it.
	 */
	public void click(IWidgetId widgetId) {
		WidgetId id = ((WidgetId) widgetId);

		if (userAsset == null) {
			return;
		}

		switch (id) {
		case ACTIVITY_STATUS_CALLOUT_BUTTON:
			onActivityStatusCalloutClick();
			break;
		case ACTIVITY_STATUS_PROGRESS_BAR:
			onActivityStatusProgressBarClick();
			break;
		case BOOST:
			if (canBoost()) {
				boost();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void doubleClick(IWidgetId widgetId) {

	}

	/**
	 * Straight-line distance in iso tile units between base tiles; e.g. (3,4) to (0,0) gives 5.
	 * Without a base tile the caught null pointer gives -1.
	 */
	public float distanceFrom(TileActor tile) {
		try {
			return (float) Math.sqrt((tile.isoX - (this.getBasePrimaryTile().isoX)) * (tile.isoX - (this.getBasePrimaryTile().isoX)) + (tile.isoY - (this.getBasePrimaryTile().isoY)) * (tile.isoY - (this.getBasePrimaryTile().isoY)));
		} catch (NullPointerException e) {
			return -1;
		}
	}

	/**
	 * The same distance from iso point (9,0); -1 without a base tile.
	 */
	public float distanceFromOrigin() {
		try {
			return (float) Math.sqrt((this.getBasePrimaryTile().isoX - 9) * (this.getBasePrimaryTile().isoX - 9) + (this.getBasePrimaryTile().isoY) * (this.getBasePrimaryTile().isoY));
		} catch (NullPointerException e) {
			return -1;
		}
	}

	public void doHelperAction(HelperActor helper) {
		doHelperAction(helper, false);
	}

	/**
	 * Quick mode teleports the helper and starts its animation at once. Otherwise the actor and
	 * its status fade and stop taking touches while the helper walks; helperReached restores them.
	 */
	public void doHelperAction(HelperActor helper, boolean wantQuick) {
		if (wantQuick) {
			helper.teleportTo(this);
			helper.startActivity(userAsset.getNextActivity());
		} else {
			fade();
			setTouchable(Touchable.disabled);
			if (activityStatus != null) {
				activityStatus.setTouchable(Touchable.disabled);
			}
			helper.moveTo(this);
		}
	}

	protected void sendHelperActorEventToServer(HelperActor helperActor) {
	};

	/**
	 * Helpers are used everywhere but in neighbor villages.
	 */
	public boolean helperRequired() {
		return !KiwiGame.isNeighborVillage;
	}

	/**
	 * Called when a helper arrives, or directly with a null helper in neighbor villages. It starts
	 * the activity with the given diff and restores touch and fade. It then shows an auto
	 * activity's status again, or plays the category sound and sets the helper's animation for a
	 * timed one.
	 */
	public void helperReached(HelperActor helper, Map<Resource, Integer> stateDiffMap) {
		fadeIn();
		startStateTransition(stateDiffMap);
		setTouchable(Touchable.enabled);
		if (activityStatus != null) {
			activityStatus.setTouchable(Touchable.enabled);
		}
		if (isTransitioning) {
			if (currentActivityIsAuto) {
				if (activityStatus == null) {
					activateActivityStatus();
				} else {
					activityStatus.activate();
				}
				autoActivitiyStatusShowEpochTime = Utility.getCurrentEpochTimeMillis();
			} else {
				AssetConfig.soundManager.resolveAndPlaySound(userAsset.getAsset().getAssetCategory().id, userAsset.getNextActivity().id);
				if (helper != null) {
					Activity activity = userAsset.getNextActivity();
					helper.updateAssetAnimationName(activity, this);
					helper.startActivity(activity);
				}
			}
		}

	}

	/**
	 * Returns false when already off the stage, so a second call does nothing. Frees the helper,
	 * gives back the pooled status widget, clears tiles and removes the user asset before the
	 * scene2d removal.
	 */
	@Override
	public boolean remove() {
		if (getParent() == null) {
			return false;
		}
		Helper.freeAssignedHelper(this);
		if (activityStatus != null && activityStatus.getParent() != null) {
			deactivateActivityStatus();
			activityStatus = null;
		}
		clearBaseTiles();
		if (userAsset != null) {
			userAsset.remove();
		}
		return super.remove();
	}

	public String display() {
		return "Actor: [pos: (" + getBasePrimaryTile() + "), userAsset: " + userAsset + " ]";
	}

	private void setFlippedStatus(boolean flipped) {
		this.isFlipped = flipped;
	}

	@Override
	public boolean isFlipped() {
		return isFlipped;
	}

	@Override
	public TileActor getBasePrimaryTile() {
		return (TileActor) this.basePrimaryTile;
	}

	@Override
	public void focus() {

	}

	@Override
	public void unfocus() {

	}

	public TextureAsset getCalloutTexture() {
		return null;
	}

	public boolean isValidForFUE() {
		return true;
	}

	/**
	 * The status widget and boost button are drawn over the actor; debug rendering prints the z
	 * index and tile-based z beside the base tile, making the font only when first needed.
	 */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (shouldDraw()) {
			super.draw(batch, parentAlpha);
			drawActivityStatus(batch, parentAlpha);
			drawBoostButton(batch, parentAlpha);

			if (Config.DEBUG_ISOMETRIC_RENDERING) {
				if (font == null) {
					font = new BitmapFont();
				}
				font.draw(batch, getZIndex() + "/" + getTileBasedZIndex(), getBasePrimaryTile().getX() + 50, getBasePrimaryTile().getY() + 40);
			}
		}
	}

	/**
	 * Returns true in every case.
	 */
	public boolean shouldDraw() {

		if (KiwiGame.isNeighborVillage && isFallBackAssetActive()) {
		}
		return true;
	}

	/**
	 * The status is drawn only in a neighbor village, at default zoom, or at zoom no more than
	 * half of MIN_ZOOM. The widget is made on demand and is hidden in edit mode or when nothing
	 * can transition.
	 */
	protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
		if ((toShowActivityStatus()) && (KiwiGame.isNeighborVillage || KiwiGame.gameStage.getCameraZoom() == Config.DEFAULT_ZOOM || !(KiwiGame.gameStage.getCameraZoom() > (Config.MIN_ZOOM / 2)))) {
			checkAndDrawActivityStatus();
			if (activityStatus != null && activityStatus.isVisible() && !KiwiGame.gameStage.editMode && canTransition) {
				activityStatus.draw(batch, parentAlpha);
			} else if (activityStatus != null) {
				activityStatus.setVisible(false);
			}
		}
	}

	protected void checkAndDrawActivityStatus() {
		if (activityStatus == null && userAsset != null) {
			activateActivityStatus();
		}
	}

	/**
	 * Only in neighbor villages while the visit task is open, under the same zoom rule. The
	 * container is made once, when the backed asset's file name lacks the text default.
	 */
	protected void drawBoostButton(SpriteBatch batch, float parentAlpha) {
		if (RandomNeighbor.isTaskOver())
			return;
		if (canBoost() && KiwiGame.isNeighborVillage && (KiwiGame.gameStage.getCameraZoom() == Config.DEFAULT_ZOOM || !(KiwiGame.gameStage.getCameraZoom() > (Config.MIN_ZOOM / 2)))) {
			if (getBackedAsset() != null && getBackedAsset().getFileName() != null && !getBackedAsset().getFileName().contains("default")) {
				if (canBoost() && boostContainer == null && userAsset != null) {
					boostContainer = new BoostContainer();
					boostContainer.attach(this);
				}
			}

			if (boostContainer != null && boostContainer.isVisible()) {
				boostContainer.draw(batch, parentAlpha);
			}
		}
	}

	/**
	 * Generators, trees, town buildings and houses can be boosted when no boost is stored under
	 * the asset id or the stored one has expired.
	 */
	public boolean canBoost() {
		if (userAsset != null
				&& (userAsset.getAsset().assetCategory.equals(Config.AssetCategoryName.GENERATORS, false) || userAsset.getAsset().assetCategory.equals(Config.AssetCategoryName.TREES, false)
						|| userAsset.getAsset().assetCategory.equals(Config.AssetCategoryName.TOWNBLDGS, false) || userAsset.getAsset().assetCategory.equals(Config.AssetCategoryName.HOUSES, false))) {
			UserGeneratorBoost boostForAsset = GeneratorBoostModel.getUserBoostForAsset(userAsset.id + "");
			if (boostForAsset == null || boostForAsset.isExpired()) {
				return true;
			}
		}
		return false;
	}

	public boolean isCurrentActivityAuto() {
		return currentActivityIsAuto;
	}

	/**
	 * Resets graphics to the current state, refreshes canTransition and the status, and starts an
	 * auto next activity; used to restore after a state switch.
	 */
	public void startStateTransitionIfAny() {
		setAsset(userAsset.getState().getTiledAsset(this.getLevel()));
		canTransition = userAsset.canTransition();
		if (canTransition) {
			activateActivityStatus();
		}
		checkAndStartAutoStateTransition();
	}

	public int getActivityDuration() {
		return getActivityDuration(userAsset.getState(), this.getLevel());
	}

	public int getActivityDuration(AssetState assetState) {
		return getActivityDuration(assetState, this.getLevel());
	}

	/**
	 * Seconds: level 1 uses the state's duration, and higher levels use an activity time property
	 * for that level when one exists. A live activity boost cuts it by its percent, e.g. 120 with
	 * 25 gives 90; a tile boost keyed by t and the asset id then divides by its multiplier, e.g.
	 * 90 / 1.5 gives 60. Integer math truncates.
	 */
	public int getActivityDuration(AssetState assetState, int level) {
		int duration;
		if (level == 1) {
			duration = assetState.getActivityDuration();
		} else {
			List<AssetStateProperty> assetStateProperties = AssetStateProperty.getValue(assetState.id, level, AssetState.ACTIVITY_TIME_KEY);
			if (assetStateProperties != null && assetStateProperties.size() > 0) {
				duration = Integer.parseInt(assetStateProperties.get(0).value);
			} else {
				duration = assetState.getActivityDuration();
			}
		}
		BoostData boostData = UserAsset.getBoost(assetState.getActivity());
		if (boostData != null && boostData.endTime > Utility.getCurrentEpochTimeOnServer()) {
			duration = duration - duration * boostData.amount / 100;
		}

		UserGeneratorBoost boostForTileAsset = GeneratorBoostModel.getUserBoostForAsset("t" + userAsset.id);
		if (boostForTileAsset != null && boostForTileAsset.getMultiplier() > 0) {
			duration = (int) (duration / boostForTileAsset.getMultiplier());
		}

		return duration;
	}

	public void checkAndDoTransition() {
		if (canTransition) {
			if (checkStateTransition()) {
				completeStateTransition();
			}
			checkAndHideAutoActivityStatus();
		}
	}

	/**
	 * Switches to the given state and charges the given collectables only if the new state's
	 * activity starts (whose start takes the resources). On failure the previous state and flag are restored. A state that cannot transition
	 * is just synced with no diff.
	 */
	public boolean checkAndStartSpecifiedStateTransition(AssetState assetState, Map<IGameItem, Integer> costsToCharge) {
		// A running activity is cancelled and refunded before the state is switched.
		if (isTransitioning) {
			cancelStateTransition(null);
		}
		boolean prevCanTransit = canTransition;
		this.userAsset.moveToSpecifiedState(assetState);
		this.canTransition = this.userAsset.canTransition();
		if (this.canTransition) {
			// Without popups, only canTransition decides; a helper being sent also counts as
			// started.
			if (checkPreConditionsAndStartStateTransition(false)) {
				// The resources are taken by the activity's start (startStateTransition).
				for (IGameItem item : costsToCharge.keySet()) {
					if (item.getGameItemType().equals(GameItemType.COLLECTABLE)) {
						try {
							User.reduceCollectableCount((Collectable) item, costsToCharge.get(item), false);
						} catch (NegativeCountException e) {
							e.printStackTrace();
						}
					}
				}
				return true;
			} else {
				this.canTransition = prevCanTransit;
				userAsset.moveToSpecifiedState(userAsset.getPreviousState());
				startStateTransitionIfAny();
				return false;
			}
		} else {
			// A state that cannot transition has no activity to pay for, so it is synced with no
			// diff and its graphics applied.
			syncStateChange(assetState, null);
			startStateTransitionIfAny();
			return true;
		}
	}

	/**
	 * Collectable and resource costs at the level in one map keyed by item; a repeated item keeps
	 * the later quantity, as put replaces it.
	 */
	public Map<IGameItem, Integer> getStateCost(AssetState assetState, int level) {
		Map<IGameItem, Integer> costs = new HashMap<IGameItem, Integer>();

		for (AssetStateCollectable assetStateCollectable : assetState.getAllCollectables(level)) {
			costs.put((assetStateCollectable).getCollectable(), (assetStateCollectable).quantity);
		}
		for (AssetStateCost assetStateCost : assetState.getAllCosts(level)) {
			costs.put((assetStateCost).resource, (assetStateCost).quantity);
		}
		return costs;
	}

	/**
	 * Server replies for actions sent with this actor are ignored here.
	 */
	@Override
	public void onGameServerRequestFailure() {

	}

	@Override
	public void onGameServerResponse(GameResponse response) {

	}

	@Override
	public TileActor.TileType getTileType() {
		return userAsset == null ? TileActor.TileType.LAND : userAsset.getAsset().getTileType();
	}

	/**
	 * Needs a user asset; every level-based lookup here goes through it.
	 */
	public int getLevel() {
		return userAsset.getLevel();
	}

	/**
	 * Resource rewards get a live resource boost's percent on top, e.g. 40 with 50 gives 60. Then
	 * at most one collectable reward is drawn by probability, and index -1 means none.
	 */
	public Map<IGameItem, Integer> getAllStateRewards(AssetState assetState, int level) {
		Map<IGameItem, Integer> rewards = new HashMap<IGameItem, Integer>();

		int count = 0;
		for (AssetStateReward assetStateReward : getRewards(assetState, level)) {
			BoostData boostData = UserAsset.getBoost((assetStateReward.getDbResource().getResource()));
			count = assetStateReward.quantity;
			if (boostData != null && boostData.endTime > Utility.getCurrentEpochTimeOnServer()) {
				count += assetStateReward.quantity * boostData.amount / 100;
			}
			rewards.put((assetStateReward.getDbResource()), count);
		}
		List<Float> probabilities = new ArrayList<Float>();
		List<AssetStateRewardCollectable> listCollectables = getCollectableRewards(assetState, level);
		for (AssetStateRewardCollectable assetStateCollectableReward : listCollectables) {
			probabilities.add(assetStateCollectableReward.getProbability());
		}
		int rewardIndex = new DistributedProbabilityModel(probabilities, false).getNextIndex();
		AssetStateRewardCollectable assetStateRewardCollectable = null;
		if (rewardIndex != -1) {
			assetStateRewardCollectable = listCollectables.get(rewardIndex);
			RewardType rewardType = assetStateRewardCollectable.getRewardType();
			if (rewardType != null) {
				switch (rewardType) {
				case COLLECTIBLE:
					Collectable reward = (Collectable) assetStateRewardCollectable.getReward();
					if (reward != null) {
						count = assetStateRewardCollectable.quantity;
						UserGeneratorBoost generatorBoost = GeneratorBoostModel.getUserBoostForAsset(userAsset.id + "");
						// The generator boost multiplies the collectable only when flagged for the
						// last activity, and the flag is cleared so it applies once.
						if (generatorBoost != null && generatorBoost.getLastActivityBoosted() && generatorBoost.getMultiplier() > 0) {
							count = (int) (count * generatorBoost.getMultiplier());
							GeneratorBoostModel.updateUserBoostForLastActivity(userAsset, false);
						}
						rewards.put(reward, count);
					}
					break;
				default:
					break;
				}
			}
		}
		return rewards;
	}

	public boolean checkForAvailableHelper() {
		if (Helper.getFreeHelper() != null) {
			return true;
		}
		PopupGroup.getInstance().addPopUp(new EveryonebusyPopup());
		return false;
	}

	/**
	 * Millis left, floored at zero; e.g. duration 5000 with 4200 elapsed gives 800. It uses the
	 * stored start time, so it is meaningful only while transitioning.
	 */
	public long getRemainingActivityDuration() {
		long currentTime = Utility.getCurrentEpochTimeMillisOnServer();
		long timeDiff = currentTime - stateTransitionStartEpochTime;
		if (timeDiff > currentStateTransitionDuration) {
			return 0;
		} else {
			return currentStateTransitionDuration - timeDiff;
		}
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}

	public boolean allowZoomOnStart() {
		return true;
	}

	/**
	 * During the first-use flow the status shows only after the actor has been tapped.
	 */
	protected boolean toShowActivityStatus() {
		boolean toDraw = (canTransition || isTransitioning);
		if (!toDraw) {
			return false;
		} else if (KiwiGame.isFueActive()) {
			if (showCallOutFue) {
				toDraw = true;
			} else {
				toDraw = false;
			}
		} else {
			toDraw = true;
		}
		return toDraw;

	}

	/**
	 * The pooled widget is obtained only while on screen; off screen with none held nothing
	 * happens. A running activity gets its timer set to the duration and elapsed millis, an idle
	 * one its next-activity callout, and then the widget is attached.
	 */
	protected void activateActivityStatus() {
		if (!canTransition) {
			return;
		}
		if (isViewportVisible()) {
			if (activityStatus == null) {
				activityStatus = ActivityStatus.obtain(this);
			}
		} else if (activityStatus == null) {
			return;
		}
		if (isTransitioning) {
			activityStatus.initializeTimer(currentStateTransitionDuration);
			activityStatus.updateTimer((int) (Utility.getCurrentEpochTimeMillisOnServer() - stateTransitionStartEpochTime));
		} else if (canTransition) {
			showNextActivityCallout();
		}
		placeActivityStatus();
	}

	/**
	 * Returns the widget to its pool and drops the reference, so it must not be used afterwards.
	 */
	protected void deactivateActivityStatus() {
		if (activityStatus != null) {
			activityStatus.free();
			activityStatus = null;
		}
	}

	public boolean handleTouchDrag() {
		// Only the selected actor drags, and only in edit mode.
		return ((KiwiGame.gameStage != null) && KiwiGame.gameStage.editMode && (this == KiwiGame.gameStage.contextSelectedActor));
	}

	public void onTouchDragged(InputEvent event, float x, float y, int pointer) {
		super.onTouchDragged(event, x, y, pointer);
	}

	public String toString() {
		if (getBasePrimaryTile() == null) {
			return super.toString();
		}
		return getName() + " ... " + "(" + ((int) (getBasePrimaryTile().isoX) + "," + (int) (getBasePrimaryTile().isoY)) + ") ... " + getZIndex() + " ... " + getTileBasedZIndex();
	}

	/**
	 * The field is set before updateDependentBaseTiles so corners and dirty tiles follow the new
	 * tile; the core class then records it too.
	 */
	@Override
	public TileActor setBasePrimaryTile(CoreTileActor basePrimaryTile) {
		this.basePrimaryTile = basePrimaryTile;
		updateDependentBaseTiles();
		super.setBasePrimaryTile(basePrimaryTile);
		return (TileActor) this.basePrimaryTile;
	}

	/**
	 * Recomputes the corners, then marks the tiles behind the footprint; in edit mode the old
	 * marks are released first, since a moved actor leaves its previous tiles.
	 */
	protected void updateDependentBaseTiles() {
		if (basePrimaryTile != null) {
			setNewCornerIsoCoordinates();
			if (KiwiGame.gameStage.editMode) {
				setShadowTileDirty(false);
			}
			setShadowTileDirty(true);
		}
	}

	@Override
	public int getTileBasedZIndex() {
		return getComputedZOrder();
	}

	/**
	 * Paths sort below everything, actors on tiles another actor marked dirty sort relative to it,
	 * and the rest use their absolute index.
	 */
	public int getComputedZOrder() {
		if (isPath()) {
			return Integer.MIN_VALUE;
		} else if (hasDirtyTile()) {
			return getRelativeZOrder();
		} else {
			return getAbsoluteZIndex();
		}
	}

	/**
	 * Minus 100 times the larger corner iso sum, so smaller sums give higher values; e.g. corners
	 * (2,3) and (4,3) give -700. Action and final border actors get -699, one higher.
	 */
	protected int getAbsoluteZIndex() {
		int zIndex = 100 * (Math.max(this.leftCornerIsoX + this.leftCornerIsoY, this.rightCornerIsoX + this.rightCornerIsoY));
		if (this instanceof ActionActor || this instanceof FinalBorderActor) {
			return -(zIndex - 1);
		} else {
			return -zIndex;
		}
	}

	/**
	 * Takes the smallest tile-based z among actors that marked this actor's base tiles dirty, or
	 * just its primary tile when the base tile list is empty. It takes the lower of that and its
	 * absolute index, adds one for action actors, and subtracts 5. E.g. absolute -700 with a
	 * marker at -500 gives -705. Finding itself in a list throws, since asking its own z would
	 * call back into this method.
	 */
	private int getRelativeZOrder() {
		int minZOrder = Integer.MAX_VALUE;
		int baseTilesSize = getAllBaseTiles().size;
		if (baseTilesSize != 0) {
			for (CoreTileActor tileActor : getAllBaseTiles()) {
				List<CorePlaceableActor> list = KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().get(tileActor);
				if (list != null) {
					for (CorePlaceableActor placeableActor : list) {
						if (placeableActor.equals(this)) {
							RuntimeException exception = new RuntimeException("Actor is placed on its dirty tile");
							throw exception;
						}
						int computedZOrder = placeableActor.getTileBasedZIndex();
						if (minZOrder >= computedZOrder) {
							minZOrder = computedZOrder;
						} else {
							continue;
						}
					}
				}
			}
		} else {
			List<CorePlaceableActor> list = KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().get(getBasePrimaryTile());
			if (list != null) {
				for (CorePlaceableActor placeableActor : list) {
					if (placeableActor.equals(this)) {
						RuntimeException exception = new RuntimeException("Actor is placed on its dirty tile");
						throw exception;
					}
					int computedZOrder = placeableActor.getTileBasedZIndex();
					if (minZOrder >= computedZOrder) {
						minZOrder = computedZOrder;
					} else {
						continue;
					}
				}
			}
		}
		int zIndexBase = 5;
		int zIndex = Math.min(getAbsoluteZIndex(), minZOrder);
		if (this instanceof ActionActor) {
			zIndex++;
		}
		return zIndex - zIndexBase;
	}

	private boolean isSymmetric() {
		return (getTilesX() == getTilesY());
	}

	/**
	 * Square footprints mark nothing. Release removes this actor from each tile it marked, and a
	 * tile with no markers left leaves the map and is cleared. Marking sweeps diagonally from the
	 * left corner over rows of tilesX+1 along x, and from the right corner over rows of tilesY+1
	 * along y. Each step moves one along both axes until the iso sum reaches the larger corner
	 * sum; tiles whose z order exceeds that sum are skipped.
	 */
	private void setShadowTileDirty(boolean isDirty) {

		if (isSymmetric()) {
			return;
		}

		// Release the tiles this actor had marked dirty
		if (!isDirty) {
			List<CoreTileActor> coreTileActors = KiwiGame.gameStage.baseTileGroup.getDirtyTilePlaceableActorMap().remove(this);
			if (coreTileActors != null) {
				for (CoreTileActor tileActor : coreTileActors) {
					List<CorePlaceableActor> list = KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().get(tileActor);
					if (list != null) {
						list.remove(this);
					}
					if (list == null || list.size() == 0) {
						KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().remove(tileActor);
						tileActor.setTileDirty(false);
					} else {
						KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().put(tileActor, list);
					}
				}
			}
		} else {
			int xTileActorIndex = this.leftCornerIsoX;
			int yTileActorIndex = this.leftCornerIsoY;

			int startZIndex = this.leftCornerIsoX + this.leftCornerIsoY;
			int endZIndex = this.rightCornerIsoX + this.rightCornerIsoY;
			int maxLoopIndex = Math.max(endZIndex, startZIndex);
			boolean toLoop = true;
			List<CoreTileActor> coreTileActors = new ArrayList<CoreTileActor>();
			while (toLoop) {
				for (int i = 0; i <= (getTilesX()); i++) {
					TileActor tileActor = TileActor.getTileActorAt(xTileActorIndex + i, yTileActorIndex);
					if (tileActor != null && tileActor.getZOrder() <= maxLoopIndex) {
						tileActor.setTileDirty(isDirty);
						List<CorePlaceableActor> list = KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().get(tileActor);
						if (list == null) {
							list = new ArrayList<CorePlaceableActor>();
						}
						if (!list.contains(this)) {
							list.add(this);
						}
						coreTileActors.add(tileActor);
						KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().put(tileActor, list);
					}
				}
				xTileActorIndex = xTileActorIndex + 1;
				yTileActorIndex = yTileActorIndex + 1;
				if ((xTileActorIndex + yTileActorIndex) >= maxLoopIndex) {
					toLoop = false;
				}
			}

			toLoop = true;
			xTileActorIndex = this.rightCornerIsoX;
			yTileActorIndex = this.rightCornerIsoY;
			while (toLoop) {
				for (int i = 0; i <= (getTilesY()); i++) {
					TileActor tileActor = TileActor.getTileActorAt(xTileActorIndex, yTileActorIndex + i);
					if (tileActor != null && tileActor.getZOrder() <= maxLoopIndex) {
						tileActor.setTileDirty(isDirty);
						List<CorePlaceableActor> list = KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().get(tileActor);
						if (list == null) {
							list = new ArrayList<CorePlaceableActor>();
						}
						if (!list.contains(this)) {
							list.add(this);
						}
						coreTileActors.add(tileActor);
						KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().put(tileActor, list);
					}
				}
				xTileActorIndex = xTileActorIndex + 1;
				yTileActorIndex = yTileActorIndex + 1;
				if ((xTileActorIndex + yTileActorIndex) >= maxLoopIndex) {
					toLoop = false;
				}
			}
			// The marked tiles are kept per actor so the release branch can undo exactly these.
			KiwiGame.gameStage.baseTileGroup.getDirtyTilePlaceableActorMap().put(this, coreTileActors);

			// Actors standing on the newly marked tiles set their base tile again, which
			// recomputes their corners and marks.
			for (CoreTileActor coreTileActor : coreTileActors) {
				if (coreTileActor.placedActor != null) {
					((PlaceableActor) coreTileActor.placedActor).setBasePrimaryTile(coreTileActor.placedActor.getBasePrimaryTile());
				}
			}
		}

	}

	@Override
	public void delete() {
		// The dirty marks are released before core deletion so no actor keeps sorting against this
		// one.
		setShadowTileDirty(false);
		super.delete();
	}

	/**
	 * Anchor point on the image for a relative position; width and height come from the image or a
	 * skeletal drawable's bounds. E.g. width 100 and height 60 at (10,20) give RIGHT (110,50) and
	 * TOP (60,80). Unlisted positions fall to bottom center.
	 */
	protected Vector2 getRelativeCoordinates(RelativePosition relativePosition, Vector2 coordinates) {
		float left = getImageWidth(), right = getImageHeight();
		float x = getImageX(), y = getImageY();

		if (this instanceof TextureAssetImage) {
			BaseAssetDrawable drawable = getDrawable();
			if (drawable instanceof SkeletalDrawable) {
				Rectangle boundingRectangle = ((SkeletalDrawable) drawable).getBoundingRectangle();
				left = boundingRectangle.width;
				right = boundingRectangle.height;
			}
		}
		switch (relativePosition) {
		case RIGHT:
		case RIGHTCENTER:
			coordinates.set(left, right / 2);
			break;
		case LEFT:
		case LEFTCENTER:
			coordinates.set(0, right / 2);
			break;
		case TOP:
		case TOPCENTER:
			coordinates.set(left / 2, right);
			break;
		case BOTTOM:
		case BOTTOMCENTER:
		default:
			coordinates.set(left / 2, 0);
			break;
		}
		coordinates.add(x, y);
		return coordinates;
	}

	/**
	 * Adds a neighbor boost to the visited asset with multiplier 100 over the boost percent in
	 * integer math, e.g. 50 gives 2, lasting neighborBoostTime from the server time. It then
	 * advances the visit and logs the event with the neighbor's id.
	 */
	public void boost() {
		Map<Resource, Integer> resourceDiffMap = User.getNewResourceDifferenceMap();
		long boostEndTime = Utility.getCurrentEpochTimeOnServer() + GameParameter.neighborBoostTime;
		GeneratorBoostModel.addBoostForUserAsset(userAsset, 100 / GameParameter.neighborBoostPercent, GameParameter.neighborBoostTime, boostEndTime, resourceDiffMap, true);
		RandomNeighbor.afterBoost();
		User.logGenericEvent("neighbor_boost", "" + KiwiGame.visitingNeighbor.userId, userAsset.getAsset().id, null, null, null, GameParameter.neighborBoostTime,
				GameParameter.neighborBoostPercent);
	}

	/**
	 * Hook fired once from checkStateTransition when the pre-complete time passes; empty here.
	 */
	protected void preActivityCompleteEventCallBack() {
	}

	/**
	 * Hook run last in a state change, after graphics, auto start or removal; empty here.
	 */
	protected void afterStateTransition() {
	};
}
