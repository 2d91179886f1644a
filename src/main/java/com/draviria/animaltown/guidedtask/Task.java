/*
 * Drives one guided step: on activation it picks the game or UI actors the step is about, gives
 * each a directed pointer, passes the lowest of them to GuidedTaskGroup.focus and opens the step's
 * narration. While the step is forced, onTouchDown strips and cancels touch focus so that only the
 * pointed-at actors, scroll panes and close or return buttons keep a running drag or click. Each
 * update call retires at most one pointed actor, or waits for enough resource quantity, and
 * reports the step as finished once no pointer is left.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ReflectionUtils;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.BaseClickListener;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Task {
	public GuidedTask guidedTask;
	/**
	 * Number of actors to point at, and for RESOURCE_ACTIVITY the amount update must accumulate
	 * before the step can finish.
	 */
	protected int quantity;
	private boolean isActivated = false;
	/**
	 * One pointer per target actor; the step counts as finished once this map is empty, and its
	 * key set is what getAllActors hands out.
	 */
	protected Map<Actor, GuidedTaskDirectedPointer> directedPointerMap = new HashMap<Actor, GuidedTaskDirectedPointer>();
	/**
	 * State of each asset actor captured at activation; update compares it with the live state to
	 * notice that the player acted on it.
	 */
	protected Map<Actor, Object> stateMap = new HashMap<Actor, Object>();
	protected int currentDescriptionIndex = 0;
	/**
	 * Running total of the quantities passed to update for RESOURCE_ACTIVITY steps.
	 */
	protected int actualQuantity = 0;
	private Set<Actor> activeActors = new HashSet<Actor>();
	/**
	 * Every candidate border of an EXPANSION step, with or without a pointer; they join the touch
	 * focus set in getFocusActors.
	 */
	private Set<Actor> activeBorderActors = new HashSet<Actor>();

	public Task(GuidedTask task, int quantity) {
		this.guidedTask = task;
		this.quantity = quantity;
	}

	private void setActorsForAsset(Asset asset, boolean buytypeAsset){
		List<PlaceableActor> actors = UserAsset.getActors(asset, buytypeAsset);
		HashMap<PlaceableActor, Float> hashMap = new HashMap<PlaceableActor, Float>();
		for(PlaceableActor actor: actors) {
			hashMap.put(actor, actor.distanceFromOrigin());
		}
		setActiveActorsAndPointer(hashMap);
	}

	private void setActorsForAsset(List<Asset> assets, boolean buytypeAsset){
		HashMap<PlaceableActor, Float> hashMap = new HashMap<PlaceableActor, Float>();
		for(Asset asset: assets) {
			List<PlaceableActor> actors = UserAsset.getActors(asset, buytypeAsset);
			for(PlaceableActor actor: actors)
				hashMap.put(actor, actor.distanceFromOrigin());
		}
		setActiveActorsAndPointer(hashMap);
	}

	/**
	 * Actors whose user asset is in transition are skipped, and a null list leaves the task with
	 * no actors.
	 */
	private void setActorsForAssetCategory(AssetCategory assetType) {
		List<UserAsset> userAssetList = UserAsset.getUserAssetForCategory(assetType);
		if (userAssetList == null) {
			return;
		}

		List<PlaceableActor> list = new ArrayList<PlaceableActor>();
		for(UserAsset userAsset : userAssetList) {
			if (!userAsset.isInTransition()) {
				list.add(userAsset.getAssociatedActor());
			}
		}
		HashMap<PlaceableActor, Float> hashMap = new HashMap<PlaceableActor, Float>();
		for(PlaceableActor actor: list) {
			hashMap.put(actor, actor.distanceFromOrigin());
		}
		setActiveActorsAndPointer(hashMap);
	}

	/**
	 * Walks the actors in the order Utility.entriesSortedByValues gives for their distance from
	 * origin and points at the first quantity of them, recording each one's current state.
	 */
	private void setActiveActorsAndPointer(HashMap<PlaceableActor, Float> hashMap) {
		int i = 0;
		boolean expansion = false;
		if(guidedTask != null && guidedTask.getActivityTaskType() != null && guidedTask.getActivityTaskType().equals(ActivityTaskType.EXPANSION))
			expansion = true;
		for (Map.Entry<PlaceableActor, Float> entry : Utility.entriesSortedByValues(hashMap)) {
			// Skipped actors don't use up the count: with quantity 2 and the first entry not valid
			// for FUE, the second and third valid entries get the pointers.
			if (i < quantity && (!expansion || entry.getKey().isValidForFUE())) {
				stateMap.put(entry.getKey(), getCurrentState(entry.getKey()));
				addPointer(entry.getKey());
				i++;
			}
		}
		// Every candidate border, pointed at or not, is kept for touch focus.
		if(expansion) {
			if(hashMap!= null)
				activeBorderActors.addAll(hashMap.keySet());
		}
	}
	
	/**
	 * Only the asset-backed types carry a state, and for them the actor must be a PlaceableActor.
	 */
	private Object getCurrentState(Actor actor) {
		switch (guidedTask.getBaseActivityTaskType()) {
		case ASSET_ACTIVITY:
		case EXPANSION:
			return ((PlaceableActor)actor).userAsset.getState();
		default:
			return null;
		}
	}

	/**
	 * Switches on getActivityTaskType: RESOURCE_ACTIVITY never reports a change here, and types
	 * outside the listed ones count as changed at once.
	 */
	protected boolean hasStateChanged(Actor actor) {
		switch (guidedTask.getActivityTaskType()) {
		case ASSET_ACTIVITY:
		case EXPANSION:
			return !stateMap.get(actor).equals(getCurrentState(actor));
		case RESOURCE_ACTIVITY:
			return false;
		default:
			return true;
		}
	}

	/**
	 * Returns true when the step is done; qty only matters for RESOURCE_ACTIVITY steps.
	 */
	public boolean update(int qty) {
		// A live view of directedPointerMap's keys, so remove(actor) changes it; each loop stops
		// right after one removal to stay clear of a ConcurrentModificationException.
		Set<Actor> disableInfoButtonsActors = getAllActors();

		// Check whether the activated task is done (based on change of state). If done, hide its pointer.
		for(Actor actor: disableInfoButtonsActors) {
			if(hasStateChanged(actor)) {
				remove(actor);
				return directedPointerMap.isEmpty();
			}
		}
		
		// Example: quantity 10 and calls with 4 then 6: the first leaves actualQuantity at 4 and
		// returns false, the second reaches 10 and goes on to retire a pointer.
		if(guidedTask.getActivityTaskType() == ActivityTaskType.RESOURCE_ACTIVITY ) {
			actualQuantity += qty;
			if(quantity > actualQuantity)
				return false;
		}
		
		// With no state change, the first actor the set yields is retired, so a step with several
		// pointers needs that many update calls.
		if (!disableInfoButtonsActors.isEmpty()) {
			for(Actor actor:disableInfoButtonsActors) {
				remove(actor);
				break;
			}				
		}

		// A step that is not directed never gets pointers, so it reports done here.
		return directedPointerMap.isEmpty();
	}
		
	public Set<Actor> getAllActors() {
		return directedPointerMap.keySet();
	}
	
	protected GuidedTaskDirectedPointer getFreePointer() {
		return getFreePointer(GuidedTaskGroup.mainGroup, RelativePosition.RIGHT);
	}

	/**
	 * Only directed steps track actors; an actor that already has a pointer keeps it, so repeated
	 * calls don't stack pointers, and placeable actors get their FUE callout switched on.
	 */
	protected void addPointer(Actor actor) {
		if (guidedTask.isDirected) {
			if (directedPointerMap.get(actor) == null) {
				GuidedTaskDirectedPointer pointer = getFreePointer();
				directedPointerMap.put(actor, pointer);
			}
			activeActors.add(actor);
			if( actor instanceof PlaceableActor){
				((PlaceableActor) actor).showCallOutFue = true;
			}
		}
	}

	/**
	 * Builds a new pointer on each call, parents it to targetGroup when it isn't there yet, and
	 * activates it.
	 */
	protected GuidedTaskDirectedPointer getFreePointer(Group targetGroup, RelativePosition position) {
		GuidedTaskDirectedPointer pointer = new GuidedTaskDirectedPointer( position);
		if(pointer.getParent() !=  targetGroup)
			targetGroup.addActor( pointer);
		pointer.activate();
		return pointer;
	}

	/**
	 * Clears all of activeBorderActors, so after the first removal border actors no longer join
	 * the touch focus set.
	 */
	protected void remove(Actor actor) {
		stateMap.remove(actor);

		GuidedTaskDirectedPointer pointer = directedPointerMap.get(actor);
		if (pointer != null) {
			directedPointerMap.remove(actor);
			pointer.remove();
		}
		activeActors.remove(actor);		
		activeBorderActors.clear();
	}
	
	/**
	 * Ties the actor's existing pointer to it; the pointer shows only outside edit mode, when the
	 * actor is touchable and GuidedTask does not disable pointers for it, and otherwise stays
	 * attached but hidden. Returns null for steps that are not directed.
	 */
	public GuidedTaskDirectedPointer attachPointer(Actor actor) {
		if (guidedTask.isDirected) {
			GuidedTaskDirectedPointer pointer = directedPointerMap.get(actor);
			if (KiwiGame.gameStage.editMode == false && Utility.isActorTouchable(actor)) {
				if(!GuidedTask.isPointerDisabled(actor))
					pointer.activate();
				else
					pointer.setVisible(false);
			} else {
				pointer.setVisible(false);
			}
			pointer.attach(actor);
			return pointer;
		}	
		return null;
	}

	/**
	 * Shows the description at currentDescriptionIndex and advances it; past the end a call does
	 * nothing, and an index of -1 closes the narration instead. Example: with two descriptions,
	 * calls show entries 0 then 1, and a third call changes nothing.
	 */
	protected void updateNarrationContainer() {
		String[] descriptionList = guidedTask.getDescriptionList();
		if(descriptionList != null && currentDescriptionIndex < descriptionList.length && currentDescriptionIndex != -1) {
			KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.setNarrationText(descriptionList[currentDescriptionIndex]);
			KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.setNarrator(guidedTask.narratorName);
			currentDescriptionIndex++;
		}
		if(currentDescriptionIndex == -1 ) {
			KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.deactivate();
		}
	}

	/**
	 * Refreshes the group and opens the narration before the first description is shown.
	 */
	private void initializeUi() {
		GuidedTaskGroup.refreshUi();
		KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.activate();
		updateNarrationContainer();
	}

	/**
	 * Chooses target actors by the base activity type, then focuses and opens the UI; always
	 * returns true.
	 */
	public boolean activate() {
		boolean disableNarration = false;
		switch (guidedTask.getBaseActivityTaskType()) {
		case ASSET_ACTIVITY:
		case SINK_ACTIVITY:
			setActorsForAsset((Asset)guidedTask.getTarget(), false);
			break;
		case EXPANSION:
			this.setActorsForAsset(AssetHelper.getAllBorderAssets(), true);
			break;	
		case RESOURCE_ACTIVITY:
			DbResource.Resource resource = (DbResource.Resource)guidedTask.getTarget();
			// The resource's doober widget is looked up by a widget id carrying the resource name
			// as suffix.
			Actor actor = KiwiGame.uiStage.getWidget(WidgetId.DOOBER.setSuffix(resource.getName()));
			if (actor != null) {
				addPointer(actor);
			}
			break;

		case CATEGORY_ACTIVITY:
			AssetCategory assetType = (AssetCategory)guidedTask.getTarget();
			setActorsForAssetCategory(assetType);
			// For the neighbor gifts category in the player's own village, the step stops being
			// forced and its narration is closed further down.
			Config.AssetCategoryName categoryName = Config.AssetCategoryName.NEIGHBOR_GIFTS;
			if(assetType.equals(categoryName, false) && (!KiwiGame.isVisitingNeighbor && !KiwiGame.isNeighborVillage)) {
				guidedTask.setForced(false);
				disableNarration = true;
			}
			break;

		case ASSET_INSPECT:
			setActorsForAsset((Asset) guidedTask.getTarget(),false);
			break;
			
		case MINI_GAME_ACTIVITY:
			// The target name is tried as a UI widget first, then in lower case as an actor on the
			// game stage.
			String target = (String)guidedTask.getTarget();
			actor = KiwiGame.uiStage.getWidget(target);
			if(actor == null) {
				actor = KiwiGame.gameStage.getRoot().findActor(target.toLowerCase());
				if (actor != null) {
					addPointer(actor);
				}
			} else {
				addPointer(actor);
			}
			break;
			
		default:
			break;			
		}

		// Picks the actor with the smallest y, which in scene2d's y-up coordinates is the lowest
		// on screen; with no actors topActor stays null.
		Set<Actor> actors = getAllActors();
		Actor topActor = null;
		for(Actor actor:actors) {
			if(topActor == null) 
				topActor = actor;
			if(actor.getY() < topActor.getY())
				topActor = actor;
		}
		GuidedTaskGroup.focus(topActor);
		initializeUi();

		isActivated = true;
		// Must follow initializeUi, which reopens the narration.
		if(disableNarration) {
			// disable narration for neighborGiftasset guidedTask
			KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.deactivate();
		}

		return true;
	}

	public boolean isActivated() {
		return isActivated;
	}
	
	/**
	 * When the step is forced, filters the touch just made and returns true; otherwise returns
	 * false and leaves the touch alone.
	 */
	public boolean onTouchDown(Stage stage, int pointer, int button) {
		if (!guidedTask.isForced())
			return false;

		PopUp popUp = (PopUp) PopupGroup.getInstance().getCurrentPopUp();
		Set<Actor> actors = getAllActors();
		// With nothing to point at, all touch focus is dropped on the fluid stage, or on the fixed
		// stage when no popup is open.
		if (actors.isEmpty() && (stage.getClass() == FluidStage.class || (popUp == null && stage.getClass() == FixedStage.class))) {
			stage.cancelTouchFocus();
		}
		
		for(Actor actor:actors) {
			// An open popup that doesn't contain the target ends handling at once, and only a
			// FluidStage loses its focus then.
			if (popUp != null && !popUp.isAscendantOf(actor)) {
				if(stage instanceof FluidStage)
					stage.cancelTouchFocus();
				return true;
			}
			// On the target's own stage the focus is trimmed selectively; on any other stage it is
			// cancelled in full.
			if (stage.equals(actor.getStage())) {
				cancelTouchFocus(actor, pointer, button);
			} else {
				stage.cancelTouchFocus();
			}
		}

		return true;
	}

	/**
	 * Hook with no behaviour here; WidgetSequenceTask overrides it.
	 */
	protected void activateNextWidget() {		
	}

	private EventListener getListener(Actor child) {
		EventListener listener = null;
		Array<EventListener> listeners = child.getListeners();
		if (listeners.size > 1) {
			for (int i = 0; i < listeners.size; i++) {
				if (listeners.get(i) instanceof BaseClickListener) {
					listener = listeners.get(i);
					break;
				}
			}
		} else if (listeners.size > 0) {
			listener = listeners.get(0);
		}
		return listener;		
	}

	/**
	 * One saved touch focus entry, added back to its stage after the others are cancelled.
	 */
	public class MyTouchFocus {
		EventListener listener;
		Actor listenerActor;
		Actor target;

		public MyTouchFocus(EventListener listener, Actor listenerActor,
				Actor target) {
			this.listener = listener;
			this.listenerActor = listenerActor;
			this.target = target;
		}
	}
	

	/**
	 * Keeps touch focus only for the guided actors, scroll panes and close or return buttons.
	 * Entries to keep are removed and saved first, because Stage.cancelTouchFocus sends a
	 * cancelling touch-up to every entry still registered, and afterwards they are re-added with
	 * the same pointer and button. Non-click listeners on other actors drop out silently, while
	 * click listeners left behind receive that cancel.
	 */
	private void cancelTouchFocus(Actor touchedActor, int pointer, int button) {
		Array<Actor> focusActors = getFocusActors(touchedActor);
		focusActors.add(touchedActor);

		EventListener listener = null;
		Actor listenerActor = null;
		Actor target = null;

		if (touchedActor.getStage() == null)
			return;
		
		// A placeable actor in transition, or a border being removed by expansion, is not saved;
		// unless the step is SPEED_UP, its click listeners stay registered and get cancelled.
		boolean isTransitioning = false;
		if(touchedActor instanceof PlaceableActor) {
			PlaceableActor focusedActor = ((PlaceableActor)touchedActor);
			isTransitioning = focusedActor.isTransitioning;
			if(focusedActor instanceof BorderActor)
				isTransitioning |= ((BorderActor)focusedActor).isBeingRemovedInExpansion;
		}

		Array<MyTouchFocus> stageTouchFocusList = new Array<MyTouchFocus>();
		// Save the touch focus of buttons to keep, cancel all touch focus, then restore the saved ones.
		SnapshotArray<Stage.TouchFocus> touchFocusList = ReflectionUtils.getTouchFocusArr(touchedActor.getStage());
		if (touchFocusList != null) {
			Stage.TouchFocus[] array = touchFocusList.begin();

			for (int i = 0, n = touchFocusList.size; i < n; i++) {
				Stage.TouchFocus focus = array[i];
				Actor listenerActor2 = (Actor) ReflectionUtils.getFocusField(focus, ReflectionUtils.LISTENER_ACTOR);
				if (listenerActor2 != null) {
					listener = (EventListener) ReflectionUtils.getFocusField(focus, ReflectionUtils.LISTENER);
					listenerActor = listenerActor2;
					target = (Actor) ReflectionUtils.getFocusField(focus, ReflectionUtils.TARGET);

					// Unnamed actors fall back to a name that matches neither button.
					String name = "";
					if(listenerActor.getName() != null)
						name = listenerActor.getName();
					
					if (listenerActor instanceof ScrollPane
							|| name.equalsIgnoreCase(WidgetId.CLOSE_BUTTON.getName()) || name.equalsIgnoreCase(WidgetId.RETURN_BUTTON.getName())) {
						stageTouchFocusList.add(new MyTouchFocus(listener, listenerActor, target));
						listenerActor.getStage().removeTouchFocus(listener, listenerActor, target, pointer, button);
					} else if (focusActors.contains(listenerActor, true)) {
						if(isTransitioning && this.guidedTask != null && !guidedTask.getActivityTaskType().equals(ActivityTaskType.SPEED_UP)) {
							if (listener != null && !(listener instanceof ClickListener)) {
								listenerActor.getStage().removeTouchFocus(listener, listenerActor, target, pointer, button);
							}
						}else {
							stageTouchFocusList.add(new MyTouchFocus(listener, listenerActor, target));
							listenerActor.getStage().removeTouchFocus(listener, listenerActor, target, pointer, button);
						}
					} else {
						if (listener != null && !(listener instanceof ClickListener)) {
							listenerActor.getStage().removeTouchFocus(listener, listenerActor, target, pointer, button);
						}
					}
				}
			}
			touchFocusList.end();
			touchedActor.getStage().cancelTouchFocus();

			for (MyTouchFocus myTouchFocus : stageTouchFocusList) {
				myTouchFocus.listenerActor.getStage().addTouchFocus(myTouchFocus.listener, myTouchFocus.listenerActor, myTouchFocus.target, pointer, button);
			}
			stageTouchFocusList.clear();
		}
	}
		
	/**
	 * For a placeable actor, returns it plus, in an EXPANSION step whose actor is neither in
	 * transition nor being removed, every stored border with its FUE callout on, plus whatever
	 * each placeable's activity status adds. Any other actor yields an empty array, which the
	 * caller fills with the actor itself.
	 */
	protected Array<Actor> getFocusActors(Actor touchedActor) {
		Array<Actor> focusActors = new Array<Actor>();
		if (touchedActor instanceof PlaceableActor) {
			Actor activeActor = touchedActor;
			focusActors.add(activeActor);
			boolean showAll = !((PlaceableActor)activeActor).isTransitioning;
			if(activeActor instanceof BorderActor)
				showAll &= !((BorderActor)activeActor).isBeingRemovedInExpansion;
			if(this.guidedTask.getActivityTaskType().equals(ActivityTaskType.EXPANSION) && showAll) {
				for(Actor border: activeBorderActors ){		
					((PlaceableActor)border).showCallOutFue = true;
					focusActors.add(border);
				}
			}
			for (Actor actor : focusActors) {
				if (actor instanceof PlaceableActor) {
					PlaceableActor placeableActor = (PlaceableActor)actor;
					if (placeableActor.activityStatus != null) {
						placeableActor.activityStatus.addFueFocusActors(focusActors);
					}
				}
			}
		}
		return focusActors;
	}
}
