/*
 * Guides the player through a looping pointer sequence for the trail sweeper: the cart in the game
 * world, then the map display button, then one trail sweeper node, then the cart again. Each step
 * looks up the next widget, and when it is missing or hidden, nextWidgetNotVisible picks a
 * fallback that keeps the pointer on a reachable widget.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.popup.PopupGroup;

public class GuidedTrailSweeperActivityTask extends WidgetSequenceTask {

	public GuidedTrailSweeperActivityTask(GuidedTask guidedTask, int sequenceCount) {
		super(guidedTask, sequenceCount);
	}

	@Override
	protected WidgetId getNextWidgetId() {
		// Before any widget is current, the base class chooses the step.
		if(currentWidget == null){
			return super.getNextWidgetId();
		}
		switch (currentWidgetId) {
			case TRAIL_SWEEPER_CART:
				return WidgetId.MAP_DISPLAY_BUTTON;
			case MAP_DISPLAY_BUTTON:
				return WidgetId.TRAIL_SWEEPER_NODE.setSuffix("pm_cay_n_1");
			case TRAIL_SWEEPER_NODE:
				return WidgetId.TRAIL_SWEEPER_CART;
			default:
				return super.getNextWidgetId();
		}
	}

	@Override
	protected void activateNextWidget() {
		WidgetId nextId = getNextWidgetId();
		Actor actor = getWidget(nextId);
		
		// A missing or invisible next widget leaves the choice to the fallback rules instead of
		// pointing at nothing.
		if(actor == null || !Utility.ActorUtils.isVisible(actor)) {
			nextWidgetNotVisible();
		} else {
			setCurrentWidget(actor, nextId);
		}
	}

	@Override
	protected Actor getWidget(WidgetId widgetId) {
		switch (widgetId) {
			case TRAIL_SWEEPER_CART:
				// The cart is reported absent while any popup is visible, which sends the sequence
				// into its fallbacks.
				if(PopupGroup.getInstance().getVisiblePopupCount() > 0){
					return null;
				} else {
					return KiwiGame.gameStage.getRoot().findActor(widgetId.getName());
				}
			case MAP_DISPLAY_BUTTON:
				return KiwiGame.uiStage.getWidget(widgetId);
			case TRAIL_SWEEPER_NODE:
				return KiwiGame.uiStage.getWidget(widgetId);
			default:
		}
		return null;
	}
	
	@Override
	protected void nextWidgetNotVisible() {
		// Fallbacks: from the cart, jump to the node; from the map button, stay there if it
		// exists, else go to the cart; from the node, stay if it exists, else go to the cart if
		// found, else to the map button.
		switch (currentWidgetId) {
			case TRAIL_SWEEPER_CART:
				setCurrentWidget(WidgetId.TRAIL_SWEEPER_NODE.setSuffix("pm_cay_n_1"));
				break;
			case MAP_DISPLAY_BUTTON:
				Actor actor = getWidget(currentWidgetId);
				if(actor == null) {
					setCurrentWidget(WidgetId.TRAIL_SWEEPER_CART);
				} else {
					setCurrentWidget(actor, currentWidgetId);
				}
				break;
			case TRAIL_SWEEPER_NODE:
				actor = getWidget(currentWidgetId);
				if(actor == null) {
					actor = getWidget(WidgetId.TRAIL_SWEEPER_CART);
					if(actor == null) {
						setCurrentWidget(WidgetId.MAP_DISPLAY_BUTTON);
					} else {
						setCurrentWidget(WidgetId.TRAIL_SWEEPER_CART);
					}
				} else {
					setCurrentWidget(actor, currentWidgetId);
				}
			default:
		}
	}

	@Override
	protected WidgetId getFirstWidgetId() {
		return WidgetId.TRAIL_SWEEPER_CART;
	}

	@Override
	protected RelativePosition getPointerDirection() {
		
		switch (currentWidgetId) {
			case TRAIL_SWEEPER_CART:
				return RelativePosition.RIGHTCENTER;
			case MAP_DISPLAY_BUTTON:
			case TRAIL_SWEEPER_NODE:
				return RelativePosition.TOPCENTER;
			default:
				return super.getPointerDirection();
		}
	}

	@Override
	protected Group getPointerGroup() {
		
		// The cart's pointer goes on the main layer, and the pointers for the two UI widgets go on
		// the popup layer.
		switch (currentWidgetId) {
			case TRAIL_SWEEPER_CART:
				return GuidedTaskGroup.mainGroup;
			case MAP_DISPLAY_BUTTON:
			case TRAIL_SWEEPER_NODE:
				return GuidedTaskGroup.popupGroup;
			default:
				return super.getPointerGroup();
		}
	}

	@Override
	protected void reset() {
		setCurrentWidget(getFirstWidgetId());
	}

	@Override
	public boolean activate() {
		super.activate();
		Actor actor = KiwiGame.gameStage.getRoot().findActor(WidgetId.TRAIL_SWEEPER_CART.getName());
		if(actor != null){
			addPointer(actor);
		}
		if(KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer != null){
			KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.deactivate();
		}
		KiwiGame.gameStage.panToActor(actor, 0f);
		GuidedTaskGroup.refreshUi();
		return true;
	}

}
