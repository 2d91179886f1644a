package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.draviria.core.ui.listeners.ITouchListener;
import com.draviria.core.utility.Utility;

/**
 * The click listener a Container puts on its buttons: a click on a button is turned into the
 * widget id the button is named after (an unnamed actor reports none), and reported to the IClickListener this listener serves.
 * A second tap within the tap interval is reported as a double click. An ITouchListener, when set,
 * also gets the raw touches and the taps.
 */
public class BaseClickListener extends ClickListener {

	protected IClickListener listener;
	private boolean receiveParentEvents = true;
	private ITouchListener touchListener;

	public BaseClickListener(IClickListener listener) {
		this.listener = listener;
	}

	public IClickListener getClickListener() {
		return listener;
	}

	public void setClickListener(IClickListener listener) {
		this.listener = listener;
	}

	/**
	 * With false, an event this listener handles goes no further up: the parents of the actor
	 * (and this same listener on a parent) do not get it, so one tap is not counted twice.
	 */
	public void setReceiveParentEvents(boolean receiveParentEvents) {
		this.receiveParentEvents = receiveParentEvents;
	}

	public void setTouchListener(ITouchListener touchListener) {
		this.touchListener = touchListener;
	}

	/**
	 * The touch listener answering true takes the touch: it goes no further up.
	 */
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		boolean tracked = super.touchDown(event, x, y, pointer, button);
		if (touchListener != null && touchListener.onTouchDown(event, x, y, pointer, button)) {
			event.stop();
		}
		return tracked;
	}

	@Override
	public void touchDragged(InputEvent event, float x, float y, int pointer) {
		super.touchDragged(event, x, y, pointer);
		if (touchListener != null) {
			touchListener.onTouchDragged(event, x, y, pointer);
		}
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		super.touchUp(event, x, y, pointer, button);
		if (touchListener != null) {
			touchListener.onTouchUp(event, x, y, pointer, button);
		}
	}

	@Override
	public boolean handle(Event event) {
		boolean handled = super.handle(event);
		if (handled && !receiveParentEvents) {
			event.stop();
		}
		return handled;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		if (touchListener != null) {
			touchListener.onTap(event, x, y, getTapCount());
		}
		if (listener == null) {
			return;
		}
		Actor actor = event.getListenerActor();
		// As the game's other listeners, only a named actor is a widget: an unnamed container given
		// its popup's listener (the dice game's characters) reports nothing of the taps inside it.
		if (actor.getName() == null) {
			return;
		}
		IWidgetId widgetId = Utility.getMainGame().getWidgetId(actor.getName());
		widgetId.setActor(actor);
		if (getTapCount() == 2) {
			listener.doubleClick(widgetId);
		} else {
			clicked(widgetId);
		}
	}

	/**
	 * Reports a click on the widget: plays its sound, tells the game about it, then the listener.
	 */
	public void clicked(IWidgetId widgetId) {
		if (listener == null) {
			return;
		}
		widgetId.playSound();
		Utility.getMainGame().notifyWidgetClickAction(widgetId);
		listener.click(widgetId);
	}
}
