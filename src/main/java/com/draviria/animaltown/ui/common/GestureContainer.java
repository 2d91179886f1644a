package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.listeners.ITouchListener;

/**
 * A container that takes gestures: once setGestureDetector has run, flings on it reach
 * fling(velocityX, velocityY, button), which hands them to the owner set by setParentTouchData;
 * as the touch listener of its click listener it tells the owner where each touch went down.
 */
public class GestureContainer extends Container implements ITouchListener {

	private ITouchDataUpdater parentTouchData;
	private ActorGestureListener gestureDetector;

	public GestureContainer(UiAsset backgroundAsset, WidgetId widgetId) {
		super(backgroundAsset, widgetId);
	}

	public void setParentTouchData(ITouchDataUpdater parentTouchData) {
		this.parentTouchData = parentTouchData;
	}

	public void setGestureDetector() {
		if (gestureDetector != null) {
			return;
		}
		gestureDetector = new ActorGestureListener() {
			@Override
			public void fling(InputEvent event, float velocityX, float velocityY, int button) {
				GestureContainer.this.fling(velocityX, velocityY, button);
			}
		};
		addListener(gestureDetector);
	}

	public boolean fling(float velocityX, float velocityY, int button) {
		return parentTouchData != null && parentTouchData.fling(velocityX, velocityY);
	}

	@Override
	public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
		if (parentTouchData != null) {
			parentTouchData.setTouchDownPosition(x, y);
		}
		return true;
	}

	@Override
	public void onTouchDragged(InputEvent event, float x, float y, int pointer) {
	}

	@Override
	public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {
	}

	@Override
	public void onTap(InputEvent event, float x, float y, int count) {
	}
}
