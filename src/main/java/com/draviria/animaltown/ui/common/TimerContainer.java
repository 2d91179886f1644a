/*
 * A container on a background asset whose child is a centred timer label counting down to an
 * expiry time. Both timer callbacks are empty.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

public class TimerContainer extends Container implements TimerListener {
	private Label timeLabel;
	private Label.LabelStyle timerLabelStyle;
	private long expiryTime;
	
	public TimerContainer(UiAsset asset, long expiryTime, Label.LabelStyle timerLabelStyle, int xPadding) {
		super(asset);
		this.timerLabelStyle = timerLabelStyle;
		this.expiryTime = expiryTime;

		constructTimerLabel(xPadding);
	}
	
	private void constructTimerLabel(int xPadding) {
		timeLabel = new TimerLabel(expiryTime, timerLabelStyle, this);
		// centered
		timeLabel.setAlignment(Align.center);
		// The expand setting lets the cell fill the container, so the centred label sits in its
		// middle.
		add(timeLabel).padLeft(xPadding).center().expand(); 
	}
	
	/**
	 * Keeps the field and the running label in step. The cast holds because constructTimerLabel is
	 * the only place timeLabel is assigned, and it stores a TimerLabel.
	 */
	public void setExpiryTime(long endTime) {
		this.expiryTime = endTime;
		((TimerLabel)timeLabel).setEndTime(endTime);
	}

	@Override
	public void notifyTimerUpdate() {
	}

	@Override
	public void endTimer() {
	}
}
