/*
 * Builds an in-game toast: a centered label on a background that fades in on activate and fades
 * out after duration seconds. draw re-centers the box on its first frame and checks the elapsed
 * time every frame. The fade-out action reports back through onActionCompleted, which deactivates
 * the container.
 */
package com.draviria.animaltown.util;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.listeners.ActionCompleteListener;

public class GameToastMessage extends Container implements ActionCompleteListener {

	Label calloutTextLabel;
	long activatedAt;
	float duration;
	boolean uiChanged = true;
	boolean isVisible = false;
	

	private final float fadeInDuration = 0.2f;
	private final float fadeOutDuration = 0.3f;
	private final float leftPad = AssetConfig.scale(10);
	
	public GameToastMessage(String message, float duration) {
		this.setBackground(UiAsset.TOAST_MSG_BG);
		calloutTextLabel = new Label(message, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE, false));
		// centered alignment
		calloutTextLabel.setAlignment(Align.center);
		this.add(calloutTextLabel);
		setText(message);
		// Alpha starts at 0, so the toast stays invisible until fadeIn raises it.
		this.setColor(1f, 1f, 1f, 0.0f);
		
		// In seconds; zero or less means the toast never fades out by itself.
		this.duration = duration;
	}

	@Override
	public boolean activate() {
		activatedAt = System.currentTimeMillis();
		fadeIn();
		isVisible = true;
		return super.activate();
	}

	public void fadeIn() {
		addAction(Actions.fadeIn(fadeInDuration));
	}
	
	@Override
	public void onActionCompleted(Action action) {
		deactivate();
	}
	
	public void fadeOut() {
		// Passes this object as the completion listener, so onActionCompleted deactivates the
		// toast when the fade ends.
		addAction(Actions.fadeOut(fadeOutDuration), this);
	}
	
	public void setText(String message) {
		calloutTextLabel.setText(message);
		positionUI();
	}

	/**
	 * Sizes the container and its background to the label's preferred size plus the left padding,
	 * then centers it in the UI viewport.
	 */
	public void positionUI() {
		this.setSize(calloutTextLabel.getPrefWidth() + leftPad, calloutTextLabel.getPrefHeight());
		((CoreDrawable)this.getBackground()).setTotalWidth(calloutTextLabel.getPrefWidth() + leftPad);
		((CoreDrawable)this.getBackground()).setTotalHeight(calloutTextLabel.getPrefHeight());
		this.setX((Config.UI_VIEWPORT_WIDTH - this.getWidth())/2);
		this.setY((Config.UI_VIEWPORT_HEIGHT - this.getHeight())/2);
		this.invalidate();
	}
	
	public void setDuation(float duration) {
		this.duration = duration;
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		// Layout is redone once, on the first draw.
		if (uiChanged) {
			positionUI();
			uiChanged = false;
		}
		
		// Example: with duration 2.5, fade-out starts once more than 2500 ms have passed since
		// activate; isVisible then turns false, so fadeOut is queued only once.
		if (isVisible && duration > 0 && (System.currentTimeMillis() - activatedAt) > duration*1000) {
			fadeOut();
			isVisible = false;
		}
	}
}
