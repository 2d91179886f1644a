/*
 * Pans the game camera by an offset over a time in milliseconds. panOverTime stores the offset and
 * the absolute target, and updateCamera must then be called every frame to move a share of what is
 * left. When time runs out the camera is placed on the target and the pan stops being pending.
 */
package com.draviria.animaltown;

public class PanHandler {
	
	private float remainingX = 0;
	private float remainingY = 0;
	private float remainingTime = 0;
	private float targetX = 0;
	private float targetY = 0;
	private boolean  isPanPending = false;
	private float waitingTime = 0; 
	
	public void panOverTime(float x, float y, float time) {
		remainingX = x;
		remainingY = y;
		targetX = KiwiGame.gameStage.getCamera().position.x+x;
		targetY = KiwiGame.gameStage.getCamera().position.y+y;
		isPanPending = true;
		if(KiwiGame.isNeighborVillage){
			// In a neighbor village, movement waits 2000 ms and then gets 500 ms more than asked.
			remainingTime = time+500;
			waitingTime = 2000;
		}else{
			remainingTime = time;
		}
	}
	
	public void updateCamera(float deltaTime) {
		deltaTime *= 1000;
		// Even a waitingTime of 0 passes through here once, so the first frame never moves the
		// camera.
		if(waitingTime >= 0) {
			waitingTime -= deltaTime;
		}else{
			remainingTime -= deltaTime;
			if(remainingTime <= 0) {
				KiwiGame.gameStage.getCamera().position.x = targetX;
				KiwiGame.gameStage.getCamera().position.y = targetY;
				isPanPending = false;
			}else{
				// Moves the remaining offset in proportion to this frame's share of the time that
				// was left; e.g. 100 left, 1000 ms left and a 100 ms frame gives 100*100/1000 =
				// 10, which keeps the speed constant.
				float moveX = remainingX * deltaTime / (remainingTime+deltaTime);
				float moveY = remainingY * deltaTime / (remainingTime+deltaTime);
				remainingX-=moveX;
				remainingY-=moveY;
				KiwiGame.gameStage.moveCamera(moveX, moveY);
			}
		}
	}
	
	public boolean isPanPending() {
		return isPanPending;
	}
	
	public void resetPanPending() {
		isPanPending = false;
	}
}
