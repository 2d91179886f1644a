/*
 * Shakes the game cameras by alternating steps. While the shake time lasts, each act call either
 * moves the fluid and/or fixed stage camera by a fresh random offset or moves it back by the
 * negated previous offset. The offset length runs from minShift to maxShift - 1 in each axis, with
 * a random sign. Once the time is used up, one more call undoes any pending offset, so the cameras
 * end where they began. reset restores the default flags but keeps the shift limits.
 */
package com.draviria.core.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.draviria.core.utility.Utility;

import java.util.Random;

public class CameraShakeAction extends Action{
	private float rumbleTime;
	private float currentRumbleTime;
	private float rumbleX, rumbleY;
	/**
	 * translateBack is true when the camera was just moved by a random offset and the next step
	 * must undo it.
	 */
	private boolean shakeXAxis, shakeYAxis, shakeGameStage,shakeUiStage, translateBack;
	private int maxShift,minShift;
	private Random random;
	
	public CameraShakeAction()
	{
		shakeGameStage = true;
		shakeUiStage = true;
		shakeXAxis = true;
		shakeYAxis = true;
		rumbleTime = 0;
		currentRumbleTime = 0;
		maxShift = 20;
		minShift = 5;
		translateBack = false;
		random = new Random();
	}
	public CameraShakeAction(float time, boolean shakeGameStage, boolean shakeUiStage, boolean shakeX, boolean shakeY)
	{
		this();
		setDuration(time);
		setShakeUiStage(shakeUiStage);
		setShakeGameStage(shakeGameStage);
		setShakeXAxis(shakeX);
		setShakeYAxis(shakeY);
	}
	
	public float getDuration() {
		return rumbleTime;
	}
	public boolean getShakeXAxis() {
		return shakeXAxis;
	}
	public boolean getShakeYAxis() {
		return shakeYAxis;
	}
	public boolean getShakeGameStage() {
		return shakeGameStage;
	}
	public boolean getShakeUiStage() {
		return shakeUiStage;
	}
	public void setDuration(float time) {
		this.rumbleTime = time;
	}
	public void setShakeGameStage(boolean shakeGameStage) {
		this.shakeGameStage = shakeGameStage;
	}
	public void setShakeUiStage(boolean shakeUiStage) {
		this.shakeUiStage = shakeUiStage;
	}
	public void setShakeXAxis(boolean shakeXAxis) {
		this.shakeXAxis = shakeXAxis;
	}
	public void setShakeYAxis(boolean shakeYAxis) {
		this.shakeYAxis = shakeYAxis;
	}
	
	public void setMinShift(int shift)
	{
		minShift = shift;
	}
	
	public void setMaxShift(int shift)
	{
		maxShift = shift;
	}
	
	@Override
	public boolean act(float delta) {
		// Returns false while shaking. It returns true from the first call after the time runs
		// out, and that same call also does any final undo.
		boolean isFinsihed = true;
		if(currentRumbleTime < rumbleTime){
			isFinsihed = false;
			
			if(translateBack)
			{
				rumbleX = -rumbleX;
				rumbleY = -rumbleY;
			}
			else
			{
				int range = maxShift-minShift;
				// Defaults give range 15, so nextInt yields 0..14 and each offset is 5..19 pixels
				// with a random sign. If maxShift is not above minShift, the offset is exactly
				// minShift.
				rumbleX = (random.nextBoolean() ? 1 : -1) * (minShift + (range > 0 ? random.nextInt(range) : 0));
				rumbleY = (random.nextBoolean() ? 1 : -1) * (minShift + (range > 0 ? random.nextInt(range) : 0));
			}
			
			// The offset is zeroed after it is chosen, so the undo step (its negation) also leaves
			// that axis alone.
			if(!shakeXAxis)
				rumbleX = 0;
			if(!shakeYAxis)
				rumbleY = 0;
			
			if(shakeGameStage){
				Utility.getMainGame().getFluidStage().getCamera().translate(rumbleX, rumbleY , 0);
				// Only the fluid stage gets updateCamera after the translate; the fixed stage
				// camera is just translated.
				Utility.getMainGame().getFluidStage().updateCamera();
			}
			if(shakeUiStage)
				Utility.getMainGame().getFixedStage().getCamera().translate(rumbleX, rumbleY , 0);
			
			translateBack = !translateBack;
			
			// Time is added after the move, so any positive duration gives at least one move, and
			// a duration of 0 gives none.
			currentRumbleTime += delta;
		}else{
			// Time ran out right after an outward move, so it is reversed here to leave the camera
			// in its original place.
			if(translateBack)
			{
				rumbleX = -rumbleX;
				rumbleY = -rumbleY;
				
				if(!shakeXAxis)
					rumbleX = 0;
				if(!shakeYAxis)
					rumbleY = 0;
				
				if(shakeGameStage){
					Utility.getMainGame().getFluidStage().getCamera().translate(rumbleX, rumbleY , 0);
					Utility.getMainGame().getFluidStage().updateCamera();
				}
				if(shakeUiStage)
					Utility.getMainGame().getFixedStage().getCamera().translate(rumbleX, rumbleY, 0);
				
				translateBack = !translateBack;
			}
			
		}
		return isFinsihed;
	}
	
	@Override
	public void reset() {
		super.reset();
		// minShift and maxShift are not reset, so custom shift limits survive pooling.
		random = new Random();
		rumbleTime = 0;
		rumbleY = 0;
		rumbleX = 0;
		shakeYAxis = true;
		shakeXAxis = true;
		shakeUiStage = true;
		shakeGameStage = true;
		currentRumbleTime = 0;
		translateBack = false;
	}
}
