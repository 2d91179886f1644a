/*
 * Shows a collectible reward icon that pops out, idles with a pulsing scale, then flies along a
 * parabola to a termination point taken from its game item, where the item's quantity is credited
 * to the user. Construction starts a creation timer, puts the actor in the UI stage's doober group
 * and registers it for camera pans so it stays aligned with the world. addActionOnPopOut drives
 * POPPING_UP, and its completion moves the doober to RESTING. A tap, or the timeout checked in
 * act, switches to DISAPPEARING and starts the flight. The flight's completion calls trash, which
 * credits the item and removes the actor.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.MoveAlongParabolaY;
import com.draviria.animaltown.SymmetricParabolaAlongY;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.animation.SpriteAnimator;
import com.draviria.animaltown.ui.animation.UiAnimationAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.stages.PanListener;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.FloatingText;

public class Doober extends TextureAssetImage implements PanListener, ActionCompleteListener {
	
	private long startTimer = 0;
	private long timeLapsed = 0;
	
	/**
	 * Returns null instead of a doober when gameItem reports its limit reached for this quantity,
	 * so callers must handle null.
	 */
	public static Doober getDoober(IGameItem gameItem, int quantity) {
		if(gameItem.isLimitReached(quantity)) {
			return null;
		} else {
			return new Doober(gameItem, quantity);
		}
	}

	protected Doober(IGameItem gameItem, int quantity) {
		super(gameItem.getDooberTextureAsset(), gameItem.getDefaultDooberTextureAsset(), false, Scaling.stretch, 1, IntlTranslation.getTranslation(gameItem.getName()));
		setTouchable(Touchable.enabled);
		setVisible(true);
		this.gameItem = gameItem;
		this.terminationPoint = gameItem.getDooberTerminationPoint();
		this.quantity = quantity;
		setCreationTime();
		KiwiGame.uiStage.getDooberGroup().addActor(this);
		KiwiGame.gameStage.addPanListener(this);
	}
	
	public enum DooberState {
		POPPING_UP,
		RESTING,
		DISAPPEARING;
	}

	/**
	 * Auto-collects a resting doober once the pop-out time plus the disappear timeout has passed;
	 * for example, velocity 1.5 and scale time 0.2 give ceil(1.9) = 2, plus the timeout. A
	 * startTimer of 0 (after trash) or Long.MAX_VALUE (while deactivated) keeps the check from
	 * firing.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);		
		if(currentState == DooberState.RESTING && startTimer != 0
				&& (Utility.getCurrentEpochTime() - startTimer) >= (Math.ceil(Config.DOOBER_VELOCITY + (Config.DOOBER_SCALE_TIME) *2) + Config.DOOBER_DISAPPEAR_TIMEOUT)) {
			if(!KiwiGame.gameStage.editMode) {
				KiwiGame.uiStage.activeModeHud.slideUp();
				SymmetricParabolaAlongY parabola = new SymmetricParabolaAlongY(terminationPoint, new Vector2(getX(),getY()));
				KiwiGame.gameStage.removePanListener(this);
				currentState = DooberState.DISAPPEARING;
				moveAlongParabola(terminationPoint.x, terminationPoint.y, parabola.getParams(), Config.DOOBER_VELOCITY);
			} else {
				// In edit mode the countdown restarts instead of flying away, so the doober waits
				// until edit mode ends.
				startTimer = Utility.getCurrentEpochTime();
			}
		}
	}

	@Override
	public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
		return true;
	}

	@Override
	public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {
		// Only a resting doober reacts; the state is set to DISAPPEARING first so
		// moveAlongParabola shows the credit text and hit animation.
		if(currentState == DooberState.RESTING) {
			currentState = DooberState.DISAPPEARING;
			SymmetricParabolaAlongY parabola = new SymmetricParabolaAlongY(terminationPoint, new Vector2(getX(),getY()));
			moveAlongParabola(terminationPoint.x, terminationPoint.y, parabola.getParams(), Config.DOOBER_VELOCITY);
		}
	}
	

	/**
	 * Passing this as the listener makes onActionCompleted run when the sequence ends, which moves
	 * the doober to RESTING and starts the heartbeat.
	 */
	public void addActionOnPopOut(Vector2 startPoint, Vector2 endPoint) {
		currentState = DooberState.POPPING_UP;
		addAction(Actions.sequence(
			Actions.moveTo(startPoint.x, startPoint.y, Config.DOOBER_SCALE_TIME),
			Actions.moveTo(endPoint.x, endPoint.y, Config.DOOBER_SCALE_TIME * 2),
			Actions.scaleTo(Config.DOOBER_FALL_SCALE_X, Config.DOOBER_FALL_SCALE_Y, Config.DOOBER_SCALE_TIME),
			Actions.parallel(
					Actions.moveBy((getWidth()/4), getWidth()/8, Config.DOOBER_SCALE_TIME),
					Actions.scaleTo(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME)),
			Actions.scaleTo(Config.DOOBER_JERK_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME),
			Actions.scaleTo(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME)), this);
	}
	
	/**
	 * The floating credit text and the hit sprite appear only for the final flight; the pan
	 * listener is removed so camera pans no longer shift the doober mid-flight.
	 */
	private void moveAlongParabola(float finalValueX, float finalValueY, float[] params, float time) {
		if(currentState == DooberState.DISAPPEARING) {
			notifyUserAboutResourceOrCollectableCredit();
			SpriteAnimator hit = new SpriteAnimator(getName(), UiAnimationAsset.DOOBER_ANIME, false);
			hit.setX(getX() - AssetConfig.scale(54));
			hit.setY(getY());
			hit.setTouchable(Touchable.disabled);
			KiwiGame.uiStage.getNonOverlayGroup().addActor(hit);
		}
		KiwiGame.gameStage.removePanListener(this);
		addAction(MoveAlongParabolaY.getParabolicAction(finalValueX, finalValueY, params, time), this);
	}
	/**
	 * Credits the quantity to the user, clears the timer so act cannot fire again, and takes the
	 * actor off the stage.
	 */
	public void trash() {
		resetCreationTime();
		currentState = DooberState.POPPING_UP;
		gameItem.addToUserGameItem(quantity);
		KiwiGame.gameStage.removePanListener(this);
		remove();
	}
	
	protected void setCreationTime() {
		startTimer = Utility.getCurrentEpochTime();
	}

	private void resetCreationTime() {
		startTimer = 0;
	}
		
	protected void notifyUserAboutResourceOrCollectableCredit() {
		FloatingText expandingText = FloatingText.getFloatingText(gameItem.getFloatingTextLabelStyle(), "+ " + quantity + " " + IntlTranslation.getTranslation(gameItem.getName()), 0, FloatingText.AnimationType.VERTICAL_MOVING);
		expandingText.setX(getX());
		expandingText.setY(getY());
		KiwiGame.uiStage.getNonOverlayGroup().addActor(expandingText);
		expandingText.startAnimation();
	}
	
	/**
	 * Reached at the end of the pop-out sequence and of the parabolic flight. A doober already
	 * sitting exactly on its termination point is collected at once.
	 */
	@Override
	public void onActionCompleted(Action action) {		
		if (currentState == DooberState.DISAPPEARING || (getX() == terminationPoint.x && getY() == terminationPoint.y)) {
			SoundList.EventSoundList.DOOBER_COLLECT.play();
			trash();
		} else {
			if(currentState != DooberState.DISAPPEARING) {
				currentState = DooberState.RESTING;
				// The heartbeat gets a null listener, so its endless loop never calls back here.
				addAction(animateHeartBeat(), null);
			}
		}
		
	}
	
	protected static Action animateHeartBeat() {
		return Actions.forever(Actions.sequence(
				Actions.scaleTo(Config.IDLE_DOOBER_SCALEX, Config.IDLE_DOOBER_SCALEY, Config.IDLE_DOOBER_SCALE_TIME),
				Actions.scaleTo(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME),
				Actions.scaleTo(Config.IDLE_DOOBER_SCALEX, Config.IDLE_DOOBER_SCALEY, Config.DOOBER_SCALE_TIME*2),
				Actions.scaleTo(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME),
				Actions.scaleTo(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.IDLE_DOOBER_WAIT_TIME)));
	}
	
	/**
	 * Saves the elapsed time and parks startTimer at Long.MAX_VALUE, so now minus startTimer is
	 * negative and act never times out. The visibility check keeps a second call from overwriting
	 * the saved time.
	 */
	public void deActivate() {
		if(this.isVisible()) {
			this.setVisible(false);
			this.setTouchable(Touchable.disabled);
			timeLapsed = Utility.getCurrentEpochTime() - startTimer;
			startTimer = Long.MAX_VALUE;
		}
	}
	
	public void reActivate() {
		this.setVisible(true);
		this.setTouchable(Touchable.enabled);
		// Backdates startTimer by the saved elapsed time, so the countdown resumes where it
		// paused.
		startTimer = Utility.getCurrentEpochTime() - timeLapsed;
	}
	
	protected Vector2 terminationPoint;
	protected int quantity;
	protected IGameItem gameItem;
	public DooberState currentState = null;

	/**
	 * Pan deltas are divided by the stage scale; y is subtracted because the pan's y grows in the
	 * opposite direction to the stage's y.
	 */
	@Override
	public void pan(float x, float y) {
		this.setX(this.getX() + x/Config.scaleX);
		this.setY(this.getY() - y/Config.scaleY);
	}		
}
