/*
 * Draws one trail-sweeper map node as an image and moves it through its states as the player taps
 * it. The state itself lives in the wrapped TrailSweeperNode, and updateNodeAsset turns each state
 * into a texture, animation or visibility. The first tap on an INITIALIZED node shows smoke, plays
 * a sound, opens a callout, logs an event and may show a quest intro. Later taps open a
 * collectable-required popup. That popup reports back through click(OBSTACLE_COMPLETE), which
 * deducts the resources recorded by an earlier checkResourceAvailibility call, marks the obstacle
 * complete, grants the node reward and logs completion.
 */
package com.draviria.animaltown.ui.trailsweeper;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.minigame.MiniGameActivityTask;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.CollectableRequiredPopUp;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.drawables.BaseAssetDrawable;
import com.draviria.core.drawables.SpriteDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.events.EventManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as the click listener both for its own callout and for the collectable-required popup it
 * opens, so both report back through click.
 */
public class TSNodeImage extends TextureAssetImage implements IClickListener {
	/**
	 * Only OBSTACLE_COMPLETE, CALLOUT, CALLOUT_HIDDEN, VISITED and OCCUPIED change the image in
	 * updateNodeAsset; UNREACHABLE and INITIALIZED leave the current asset as it is.
	 */
	public enum TSNodeState {
		INITIALIZED, CALLOUT, CALLOUT_HIDDEN, OBSTACLE_COMPLETE, VISITED, UNREACHABLE, OCCUPIED
	}
	/**
	 * Both sprites are static and created lazily by the first constructor, so every node image
	 * shares the same two instances.
	 */
	private static SpriteAsset smokeAnimation;
	private static SpriteAsset fireAnimation;
	private TrailSweeperNode tsNode;

	Container callout;
	private boolean isReachable = false;
	Container emitterContainer;
	private boolean emitterShowing = false;
	/**
	 * Counts the seconds the smoke emitter has been showing; act hides the emitter once this
	 * passes 2.
	 */
	float emitterStartTime;

	/**
	 * Sent with every analytics and server call so the events from one visit to the map can be
	 * grouped.
	 */
	private int entryId = 0;
	/**
	 * These three strings are filled once by fillCollectableInfoForBI as colon-joined lists of
	 * ids, required amounts and the user's balances.
	 */
	private String requiredCollectables = "";
	private String requiredQuantities = "";
	private String userCollecableQuantities = "";

	PopUp parentPopUp;
	private String mapCategory;
	Map<Collectable, Integer> collectableMap;
	/**
	 * Set lazily to the lit campsite texture the first time the node enters VISITED.
	 */
	TextureAsset backedAsset;
	String defaultAssetPath;

	public TSNodeImage(TrailSweeperNode tsNode, TextureAsset asset, TextureAsset backAsset, String name, String mapCategory, PopUp parentPopUp) {
		// Low-resolution assets are scaled to fit the node; other assets are drawn at their own
		// size.
		super(asset, backAsset, true, asset.isLowResAsset() ? Scaling.fit : Scaling.none, name);
		this.parentPopUp = parentPopUp;
		this.mapCategory = mapCategory;
		// The image itself ignores touches at first, while the callout it attaches registers its
		// own listener.
		setTouchable(Touchable.disabled);
		this.tsNode = tsNode;
		// Each new image takes a fresh entry id from its map's counter.
		entryId = TrailSweeper.getInstance().getTrailSweeperMap(getTSNode().getMapId()).getIncrementedEntryId();

		if (smokeAnimation == null) {
			smokeAnimation = new SpriteAsset("ui/trailsweeper/smoke/smoke.txt", 8, false);
		}

		if (fireAnimation == null) {
			fireAnimation = new SpriteAsset("ui/trailsweeper/misc/fire_anim.txt", 5, false);
		}
		// The name gets the node id as a suffix so each node's widget can be told apart from the
		// others on the map.
		setName(WidgetId.TRAIL_SWEEPER_NODE.setSuffix(tsNode.getNodeId()).getName());
		defaultAssetPath = "ui/trailsweeper/default/obstacle.png";
	}

	public void setTSNodeState(TSNodeState state, boolean updateAsset) {
		getTSNode().setState(state);
		if (updateAsset) {
			updateNodeAsset();
		}
	}

	public TSNodeState getTSNodeState() {
		return getTSNode().getState();
	}
	public TrailSweeperNode getTSNode() {
		return tsNode;
	}
	public void setIsReachable(boolean value) {
		isReachable = value;
	}

	public boolean getIsReachable() {
		return isReachable;
	}

	/**
	 * Written by checkResourceAvailibility as negative amounts and read by deductResources, so the
	 * check has to run before the obstacle is completed for anything to be deducted.
	 */
	private Map<DbResource.Resource, Integer> resourcesDifference;

	private void addParticleAnimationAndSound() {
		// The container is deactivated later but never cleared, so smoke and its sound appear at
		// most once per image.
		if (emitterContainer == null) {
			emitterContainer = new Container();
			emitterContainer.add(new TextureAssetImage(smokeAnimation));
			emitterContainer.attach(this, RelativePosition.TOPCENTER);
			parentPopUp.addActor(emitterContainer);
			emitterShowing = true;
			playSmokeSound();
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (emitterShowing) {
			emitterStartTime += delta;
		}
		// The timer only grows while the emitter shows. At 60 frames per second each frame adds
		// about 0.0167, so the smoke is removed after roughly 121 frames and the timer goes back
		// to zero.
		if (emitterStartTime > 2f) {
			emitterStartTime = 0f;
			removeParticleAnimation();
		}
	}

	private void removeParticleAnimation() {
		if (emitterContainer != null) {
			emitterContainer.deactivate();
			emitterShowing = false;
		}
	}

	private void addCallout() {
		// The callout is built only once and then reactivated, so the icon and the listener are
		// not added twice.
		if (this.callout == null) {
			this.callout = new Container(UiAsset.CALLOUT_BG, WidgetId.OBSTACLE_CALLOUT.setSuffix(getTSNode().getNodeId()));
			this.callout.attach(this, RelativePosition.TOPCENTER);
			// The icon is the first collectable listed for the obstacle, padded and sized in
			// scaled units.
			this.callout.add(new TextureAssetImage(getCalloutCollectable().getDooberTextureAsset())).expand().top().left().pad(AssetConfig.scale(5), AssetConfig.scale(8), 0, 0).width(AssetConfig.scale(54)).height(AssetConfig.scale(54));
			this.callout.setListener(this);
			this.callout.addListener(this.callout.getListener());
			this.parentPopUp.addActor(this.callout);
		}
		this.callout.activate();
	}

	public void removeCallout() {
		if (this.callout != null) {
			this.callout.deactivate();
			// Hiding the callout sets CALLOUT_HIDDEN without redrawing, so the next tap can bring
			// the callout back. An UNREACHABLE node keeps its state.
			if(getTSNodeState() != TSNodeState.UNREACHABLE) {
				setTSNodeState(TSNodeState.CALLOUT_HIDDEN, false);
			}
		}
	}

	@Override
	public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
		return super.onTouchDown(event, x, y, pointer, button);
	}

	@Override
	public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {
		super.onTouchUp(event, x, y, pointer, button);
	}

	/**
	 * Passes this image as the listener and OBSTACLE_COMPLETE as the widget id, so the popup's
	 * confirm arrives in click.
	 */
	private void openCollectableRequiredPopup() {
		Map<String, String> extraParamMap = Utility.getExtraParamMap();
		extraParamMap.put("node_id",getTSNode().getNodeId());
		extraParamMap.put("asset_type", "map");
		extraParamMap.put("minigame_id", "trailsweeper");
		extraParamMap.put("minigame_source", mapCategory);
		extraParamMap.put("position", getTSNode().getMapId());
		extraParamMap.put("field_20", Integer.toString(entryId));
		PopupGroup.getInstance().addPopUp(new CollectableRequiredPopUp(this, WidgetId.OBSTACLE_COMPLETE, getRequiredCollectables(), KiwiGame.getSkin(), getTSNode().getObstacle().getName(), JamPopup.JamPopupSource.FEATURE_TS, extraParamMap));
	}

	/**
	 * Parses the cost as "id:amount" pairs separated by commas. With "a:5,b:3", 10 of a and 4 of
	 * b, it records {a:-5, b:-3} and returns true. With only 2 of b it shows the jam popup for b
	 * and returns false. A null or blank cost returns true.
	 */
	public boolean checkResourceAvailibility() {
		if(getTSNode().getCost() == null) {
			return true;
		}
		String costStr = getTSNode().getCost();
		if (costStr.trim().length() > 0) {
			String[] costsArray = costStr.split(",");
			resourcesDifference = User.getNewResourceDifferenceMap();
			for (String cost : costsArray) {
				String[] split = cost.split(":");
				DbResource.Resource resource = DbResource.findByResourceId(split[0]);
				int costAmount = Integer.parseInt(split[1]);
				int resourseAmount = User.getResourceCount(resource);
				if (resourseAmount < costAmount) {
					JamPopup.show(null, resource, costAmount, JamPopup.JamPopupSource.FEATURE_TS, "", "");
					return false;
				}
				resourcesDifference.put(resource, 0 - costAmount);
			}
		}
		return true;
	}

	/**
	 * Sends the recorded negative amounts to the server as a deduction and then applies them to
	 * the local resource counts.
	 */
	private void deductResources() {
		if (resourcesDifference != null) {
			Map<String, String> paramMap = Utility.getExtraParamMap();
			paramMap.put("category", "");
			paramMap.put("minigame_id", getTSNode().getMapId());
			paramMap.put("minigame_source", getTSNode().getNodeId());
			paramMap.put("probability_table_id", getTSNode().getObstacle().getObstacleId());
			paramMap.put("total_rounds", Integer.toString(entryId));
			// Position code: 2 for the final node, 1 for the start node, 0 for any other.
			paramMap.put("position", getTSNode().isFinalNode() ? "2" : (getTSNode().isStartNode() ? "1" : "0"));

			ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourcesDifference, "deduct", paramMap, true);
			User.updateResourceCount(resourcesDifference);
		}
	}

	/**
	 * Collectable rewards are granted one at a time. Every other reward item is cast to DbResource
	 * and gathered into one map for a single collect exchange.
	 */
	private void giveNodeReward() {
		if (getTSNode().getRewardMap() != null) {
			Map extraParamMap = Utility.getExtraParamMap();
			Map<DbResource.Resource, Integer> resourceMap = User.getNewResourceDifferenceMap();
			for(IGameItem item : getTSNode().getRewardMap().keySet()) {
				int quantity = getTSNode().getRewardMap().get(item);
				switch (item.getGameItemType()) {
				case COLLECTABLE:
					// The same parameter map is reused for each collectable, so it is cleared
					// before each fill.
					extraParamMap.clear();
					extraParamMap.put("node_id", getTSNode().getNodeId());
					extraParamMap.put("asset_type", "map");
					extraParamMap.put("mode", "received");
					extraParamMap.put("minigame_id", "trailsweeper");
					extraParamMap.put("minigame_source", mapCategory);
					extraParamMap.put("position", getTSNode().getMapId());
					extraParamMap.put("field_20", Integer.toString(entryId));
					User.addCollectableCountFromMinigame((Collectable)item, quantity, null, extraParamMap);
					break;
				default:
					resourceMap.put(((DbResource)item).getResource(), quantity);
					break;
				}
			}
			// Cleared again so that no per-collectable keys leak into the resource-exchange
			// parameters.
			extraParamMap.clear();
			extraParamMap.put("category", "metagame");
			extraParamMap.put("mode", "received");
			extraParamMap.put("minigame_id", "trailsweeper");
			extraParamMap.put("minigame_source", getTSNode().getMapId());
			extraParamMap.put("probability_table_id", getTSNode().getNodeId());
			extraParamMap.put("subcategory", getTSNode().getObstacle().getObstacleId());
			extraParamMap.put("total_rounds", entryId + "");
			extraParamMap.put("item_type_7", mapCategory);
			ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourceMap, "collect", extraParamMap, true);
			User.updateResourceCount(resourceMap);
		}
	}

	/**
	 * removeCallout sets CALLOUT_HIDDEN first; the later OBSTACLE_COMPLETE call overrides it and
	 * redraws the node as the unlit campsite.
	 */
	private void onObstacleCompletePopUp() {
		removeCallout();
		deductResources();
		setTSNodeState(TSNodeState.OBSTACLE_COMPLETE, true);
	}

	/**
	 * Uses the id from the first "id:qty" pair of the obstacle's collectable info.
	 */
	private Collectable getCalloutCollectable() {
		return Collectable.findById(getTSNode().getObstacle().getCollectableInfo().split(",")[0].split(":")[0]);
	}

	/**
	 * Each quantity is multiplied by the node's obstacle quantity. For example, "x:2,y:1" with
	 * obstacle quantity 3 gives {x:6, y:3}. The map is cached after the first call, and a repeated
	 * id keeps its last value.
	 */
	private Map<Collectable, Integer> getRequiredCollectables() {
		if(collectableMap == null) {
			collectableMap = new HashMap<Collectable, Integer>();
			String[] split = getTSNode().getObstacle().getCollectableInfo().split(",");
			for(String collectableInfo : split) {
				String[] collectableInfoSplit = collectableInfo.split(":");
				collectableMap.put(Collectable.findById(collectableInfoSplit[0]), getTSNode().getObstacleQuantity() *Integer.parseInt(collectableInfoSplit[1]));
			}
		}

		return collectableMap;
	}

	/**
	 * Each tap advances the node's state: INITIALIZED goes to CALLOUT, CALLOUT opens the popup,
	 * CALLOUT_HIDDEN shows the callout again, and OBSTACLE_COMPLETE only hides a leftover callout.
	 */
	@Override
	public void onTap(InputEvent event, float x, float y, int count) {
		super.onTap(event, x, y, count);
		if (getTSNodeState() == TSNodeState.INITIALIZED) {
			addParticleAnimationAndSound();
			addCallout();
			setTSNodeState(TSNodeState.CALLOUT, true);
			logNodeEvent("start_node");
			// This check runs before the node-intro branch sets the flag, so the finish-map intro
			// appears on a later first tap of another node, not on the same tap.
			if (TrailSweeper.nextQuestIntro) {
				showQuestIntroDialog("trail_sweeper_finish_map");
				TrailSweeper.nextQuestIntro = false;
			}

			if (TrailSweeper.showQuestInro) {
				showQuestIntroDialog("trail_sweeper_node");
				TrailSweeper.showQuestInro = false;
				TrailSweeper.nextQuestIntro = true;
			}
		} else if(getTSNodeState() == TSNodeState.CALLOUT){
			openCollectableRequiredPopup();
		} else if (getTSNodeState() == TSNodeState.CALLOUT_HIDDEN) {
			addCallout();
			setTSNodeState(TSNodeState.CALLOUT, true);
		} else if (getTSNodeState() == TSNodeState.OBSTACLE_COMPLETE) {
			if (this.callout != null) {
				this.callout.deactivate();
			}
		}
	}

	/**
	 * Shows the intro popup for every active quest whose id matches.
	 */
	private void showQuestIntroDialog(String questId) {
		for (Quest quest : Quest.activeQuests) {
			if (quest.id.equals(questId)) {
				quest.getQuestUI().showQuestIntroPopup();
			}
		}
	}

	/**
	 * Shows the outro popup for each matching active quest and then calls hasGuidedTasks on it.
	 */
	private void showQuestOutroDialog(String questId) {
		for (Quest quest : Quest.activeQuests) {
			if (quest.id.equals(questId)) {
				quest.getQuestUI().showQuestOutroPopup();
				quest.hasGuidedTasks();
			}
		}
	}

	/**
	 * Fills the cached collectable strings first, so the balances logged are those from the first
	 * event this image logged.
	 */
	private void logNodeEvent(String eventName) {
		fillCollectableInfoForBI();

		Map<String, String> extraParamMap = Utility.getExtraParamMap();
		extraParamMap.put("map_id", getTSNode().getMapId());
		extraParamMap.put("node_id", getTSNode().getNodeId());
		extraParamMap.put("entry_id", Integer.toString(entryId));
		extraParamMap.put("obstacle_id", getTSNode().getObstacle().getObstacleId());
		extraParamMap.put("minigame_id", "trailsweeper");
		extraParamMap.put("collectable_required", requiredCollectables);
		extraParamMap.put("quantity_required", requiredQuantities);
		extraParamMap.put("collectable_balance", userCollecableQuantities);
		extraParamMap.put("position", getTSNode().isFinalNode() ? "2" : (getTSNode().isStartNode() ? "1" : "0"));
		extraParamMap.put("minigame_id", "trailsweeper");
		extraParamMap.put("map_category", mapCategory);
		// The node's obstacle type is used as an index into the ObstacleType values, and that name
		// is lowercased.
		extraParamMap.put("obstacle_type", TrailSweeperNode.ObstacleType.values()[getTSNode().getObstacleType()].toString().toLowerCase());
		EventManager.logBIEvent(eventName, User.getLevel(DbResource.Resource.XP), extraParamMap);
	}

	/**
	 * Runs only while the id list is empty. With {x:6, y:3} and balances of 4 and 0 it produces
	 * "x:y", "6:3" and "4:0", in the map's iteration order, after the trailing colons are removed.
	 */
	private void fillCollectableInfoForBI() {
		if(requiredCollectables.length() == 0) {
			// This local map hides the field of the same name; the strings are appended through
			// this.
			Map requiredCollectables = getRequiredCollectables();
			Iterator<Collectable> it = requiredCollectables.keySet().iterator();
			while(it.hasNext()) {
				Collectable collectable = it.next();
				String collectileId = collectable.getId();
				this.requiredCollectables += collectileId + ":";
				this.requiredQuantities += requiredCollectables.get(collectable) + ":";
				this.userCollecableQuantities += User.getCollectableCount(collectileId) + ":";
			}
			if (this.requiredCollectables.length() > 0) {
				this.requiredCollectables = this.requiredCollectables.substring(0,this.requiredCollectables.length() - 1);
				this.requiredQuantities = this.requiredQuantities.substring(0,this.requiredQuantities.length() - 1);
				this.userCollecableQuantities = this.userCollecableQuantities.substring(0,this.userCollecableQuantities.length() - 1);
			}
		}
	}

	private void playSmokeSound() {
		SoundList.EventSoundList.LARGE_BOMB.play();
	}

	@Override
	public void focus() {

	}

	@Override
	public void unfocus() {

	}

	private void onCallOutClick() {
		this.openCollectableRequiredPopup();
	}

	/**
	 * Clears the running actions and resets alpha first, so a pulse from the callout states does
	 * not carry over into the next state.
	 */
	public void updateNodeAsset() {
		TSNodeState state = getTSNodeState();
		clearActions();
		getColor().a = 1f;
		switch (state) {
		case OBSTACLE_COMPLETE:
			setAsset(UiAsset.TRAIL_SWEEPER_UNLIT_CAMPSITE.getAsset());
			QuestTask.notifyAction(ActivityTaskType.MINI_GAME_ACTIVITY, tsNode.getNodeId(), MiniGameActivityTask.MiniGameActivity.COMPLETE);
			break;
					
		case CALLOUT:
		case CALLOUT_HIDDEN:
			// Pulses forever, scaling up to 1.25 over 1.5 seconds and back, so one cycle takes 3
			// seconds.
			addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.25f, 1.25f, 1.5f), Actions.scaleTo(1.0f, 1.0f, 1.5f))), null);
			 // Looks up a texture named after the obstacle id and falls back to defaultAssetPath.
			 setAsset(TextureAsset.get("ui/trailsweeper/obstacle/" + getTSNode().getObstacle().getObstacleId() + ".png", defaultAssetPath, false));
			break;

		case VISITED:
			if (backedAsset == null) {
				backedAsset = UiAsset.TRAIL_SWEEPER_LIT_CAMPSITE.getAsset();
			}
			// Draws the fire animation over the lit campsite and keeps the node visible but not
			// touchable.
			SpriteDrawable avgDrawable = new SpriteDrawable(fireAnimation);
			BaseAssetDrawable backDrawable = getDrawable();
			setAsset(fireAnimation, backedAsset, true, avgDrawable, backDrawable);
			setTouchable(Touchable.disabled);
			setVisible(true);
			break;
		// UNREACHABLE keeps the current asset; only the action clearing and alpha reset above
		// apply.
		case UNREACHABLE:
			break;

		case OCCUPIED:
			setVisible(false);
			setTouchable(Touchable.disabled);
			break;
		}

	}

	/**
	 * The id is cast to WidgetId, so any other IWidgetId type passed here throws
	 * ClassCastException.
	 */
	@Override
	public void click(IWidgetId id) {
		switch((WidgetId)id) {
		case GO_BUTTON:
			if(this.parentPopUp != null) {
				this.parentPopUp.click(WidgetId.GO_BUTTON);
			}
			break;
		case OBSTACLE_COMPLETE:
			// Completion runs in this order: update state and deduct, grant the reward, log, and
			// then tell the parent popup using an id that carries this node's suffix.
			onObstacleCompletePopUp();
			giveNodeReward();
			logNodeEvent("complete_node");
			if(this.parentPopUp != null) {
				this.parentPopUp.click(WidgetId.OBSTACLE_COMPLETE.setSuffix(getTSNode().getNodeId()));
			}
			break;
		case OBSTACLE_CALLOUT:
			onCallOutClick();
			break;
		case CLOSE_BUTTON:
			if(this.parentPopUp != null) {
				this.parentPopUp.click(WidgetId.CLOSE_BUTTON);
			}
			break;
		}
	}

	@Override
	public void doubleClick(IWidgetId id) {
	}
}
