/*
 * Walks the player through a chain of UI widgets one at a time, moving the single pointer and the
 * narration from widget to widget; subclasses name the first and next widgets and decide what
 * happens when the next one is not showing.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.utils.RelativePosition;

/**
 * A class that acts on a sequential flow of widgets.
 */
abstract class WidgetSequenceTask extends Task {

	/**
	 * Id of the widget now pointed at; setCurrentWidget acts only when this changes.
	 */
	protected WidgetId currentWidgetId = null;
	protected Actor currentWidget;

	public WidgetSequenceTask(GuidedTask task, int quantity) {
		super(task, quantity);
	}

	public boolean activate() {
		// Points at the first widget before the base activation collects actors and opens the UI.
		reset();
		return super.activate();
	}

	protected abstract WidgetId getFirstWidgetId();

	protected Group getPointerGroup() {
		return GuidedTaskGroup.mainGroup;
	}

	protected RelativePosition getPointerDirection() {
		return RelativePosition.RIGHT;
	}
	
	protected GuidedTaskDirectedPointer getFreePointer() {
		return super.getFreePointer(getPointerGroup(), getPointerDirection());
	}

	/**
	 * Moves to the next widget if it is visible, otherwise calls nextWidgetNotVisible.
	 */
	protected void activateNextWidget() {
		WidgetId nextId = getNextWidgetId();
		Actor widget = getWidget(nextId);

		if (widget != null && Utility.ActorUtils.isVisible(widget)) {
			setCurrentWidget(widget, nextId);
		} else {
			nextWidgetNotVisible();
		}
	}

	/**
	 * Defaults to the first widget; subclasses advance the chain.
	 */
	protected WidgetId getNextWidgetId() {
		return getFirstWidgetId();
	}

	protected Actor getWidget(WidgetId id) {
		return KiwiGame.uiStage.getWidget(id);
	}

	protected void setCurrentWidget(WidgetId id) {
		Actor widget = getWidget(id);
		if (widget != null) {
			setCurrentWidget(widget, id);
		}
	}

	/**
	 * The old widget's pointer is removed before the new one is added, so only one widget is
	 * pointed at.
	 */
	protected void setCurrentWidget(Actor widget, WidgetId id) {
		if (currentWidgetId != id) {
			currentWidgetId = id;
			if (currentWidget != null) {
				remove(currentWidget);
			}

			currentWidget = widget;
			addPointer(currentWidget);
			attachPointer(currentWidget);
			updateNarrationContainer();
			if (guidedTask.isForced()) {
				focus(currentWidget);
			}
		}
	}

	protected void focus(Actor actor) {
		GuidedTaskGroup.focus(actor);
	}
	
	protected void reset() {
		setCurrentWidget(getFirstWidgetId());
	}
	
	protected abstract void nextWidgetNotVisible();
}
