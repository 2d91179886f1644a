/*
 * Draws one slot reel column that scrolls through a shuffled strip of symbols and comes to rest on
 * the symbol that matches a chosen reward. startSpin picks the target and the total distance to
 * run, then act drives a state machine once per frame. STARTING accelerates to maxVelocity, and
 * STARTED waits Config.spinDurationInMillis before asking the parent reel to stop. STOPPING slows
 * to stopSpeed, REWARDING runs out the remaining distance with stepped slowdowns, and STOPPED
 * calls the parent reel's fullStop and onSpinCompleted on every frame it is in that state.
 * position wraps around the strip length, and draw uses it to show the lower part of one symbol
 * and the upper part of the next.
 */
package com.draviria.animaltown.db.minigame;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.minigame.SlotReel;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;

import java.util.Collections;
import java.util.List;

public class Spinner extends Container {

	public enum State {
		STOPPED, STARTING, STARTED, STOPPING,REWARDING;
	}

	private State state;
	private List<SlotReel.Symbol> symbols;
	public long spinStartTime;

	public float position;
	public float additionalDist=0f;
	private float dist;
	public float velocity;
	public float endPosition;

	private SlotReel parentReel;
	public static float acceleration=14f;
	public static float deceleration=14f;
	public static float maxVelocity=20f;
	public static float stopSpeed=4f;


	private static int spinnerHeight = (int) AssetConfig.scale(230);
	private static int spinnerWidth = (int) AssetConfig.scale(155);
	/**
	 * Vertical pitch of one symbol on the strip; the strip length is the symbol count times this
	 * value.
	 */
	private static float spinnerHeightPlusMargin = (int) AssetConfig.scale(234);

	public Spinner(List<SlotReel.Symbol> symbols, SlotReel parentReel) {
		this.symbols = symbols;
		this.parentReel = parentReel;
		state = State.STOPPED;
	}

	public void startSpin(SlotReward reward) {
		// Reorders the caller's list in place, so the parent reel sees the same new order.
		Collections.shuffle(symbols);
		position=0;
		velocity=0;
		endPosition=0;
		spinStartTime=System.currentTimeMillis();
		int index=0;
		for(SlotReel.Symbol symbol : symbols) {
			// A name match finds the symbol, and any asset symbol matches any asset reward; if
			// nothing matches, index ends at symbols.size().
			if(symbol.slotReward.getName().equals(reward.getName())|| (symbol.slotReward instanceof AssetSlotReward && reward instanceof AssetSlotReward )){
				break;
			}
			index++;
		}
		// Runs two full strips minus the target offset, e.g. with a scale of 1, 5 symbols and
		// index 2: (10-2)*234+30 = 1902 units.
		additionalDist = ((symbols.size()*2-index)*spinnerHeightPlusMargin+AssetConfig.scale(30));
		state = State.STARTING;
	}

	public void stopSpin() {
		state = State.STOPPING;
	}

	@Override
	public void act(float delta) {
		
		long currentTime = System.currentTimeMillis();
		switch (state) {
		// Once speed is at stopSpeed, REWARDING starts counting dist from the current wrapped
		// position.
		case STOPPING:
			if (velocity <= stopSpeed) {
				velocity=stopSpeed;
				state = State.REWARDING;
				dist = position;
			} else {
				velocity -= (deceleration * delta);
				if (velocity <= stopSpeed)
					velocity = stopSpeed;
			}
			break;
		case STARTING:
			SoundList.EventSoundList.SLOTS_SPIN.play();
			velocity += acceleration * delta;
			if (velocity >= maxVelocity) {
				velocity = maxVelocity;
				state = State.STARTED;
			}
			break;
		case STARTED:
			SoundList.EventSoundList.SLOTS_SPIN.play();
			if(currentTime-spinStartTime>Config.spinDurationInMillis){
				parentReel.stopSpin();
			}
			break;
		case STOPPED:
			parentReel.fullStop();
			parentReel.onSpinCompleted();
			break;
		case REWARDING:
			// Same step as position uses: velocity is in units per 1/60 s, so 4 at 60 fps moves 4
			// units a frame.
			dist+=velocity*delta*60 ;
			// The checks run in order, so the closest threshold wins: within one pitch speed is 4,
			// then 2, 1, and 0.5 within an eighth.
			if(additionalDist- dist <=spinnerHeightPlusMargin){
				velocity=4f;
			}
			if(additionalDist- dist <=spinnerHeightPlusMargin/2){
				velocity=2f;
			}
			if(additionalDist- dist <=spinnerHeightPlusMargin/4){
				velocity=1f;
			}
			if(additionalDist- dist <=spinnerHeightPlusMargin/8){
				velocity=0.5f;
			}
			
		
			// On arrival the reel snaps to endPosition, which startSpin set to 0, and velocity
			// becomes 0 so the shared step below moves nothing.
			if(dist>=additionalDist){
				parentReel.stopSpin();
				position = endPosition;
				velocity = 0;
				state = State.STOPPED;
			}
			break;
		}
		// Applied in every state, so STOPPED with velocity 0 holds still.
		position += velocity * delta * 60;
		// Java's % keeps the sign of the left operand, so a negative result is shifted back into
		// [0, strip length).
		position %= (symbols.size()) * (spinnerHeightPlusMargin);
		if (position < 0)
			position += (symbols.size()) * (spinnerHeightPlusMargin);

		super.act(delta);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		// Example at a scale of 1 with 5 symbols: position 300 gives value 869, so topIndex is 3,
		// topRegionHeight is 167 and bottomIndex is 4.
		float value = symbols.size()*spinnerHeightPlusMargin - (position) -1;
		int topIndex = (int)(value/spinnerHeightPlusMargin);
		// Keeps the index inside the list when value reaches the full strip length.
		if(topIndex>=symbols.size()){
			topIndex=0;
		}
		int topRegionHeight = (int)(value%spinnerHeightPlusMargin);
		int bottomIndex = topIndex!=symbols.size()-1?topIndex+1:0;
		SlotReward rewardSymbolBottom =  symbols.get(bottomIndex).slotReward;
		SlotReward rewardSymbolTop =  symbols.get(topIndex).slotReward;
		// Asset rewards draw the shared SLOT_DEFAULT image instead of their own.
		TextureRegion bottomRegion = rewardSymbolBottom instanceof AssetSlotReward ? new TextureRegion(UiAsset.SLOT_DEFAULT.getAsset().getTextureRegion(), 0, 0, spinnerWidth, topRegionHeight) : new TextureRegion(rewardSymbolBottom.getImage().getTextureRegion(), 0, 0, spinnerWidth, topRegionHeight);
		batch.draw(bottomRegion, getX() + AssetConfig.scale(-79), AssetConfig.scale(15));
		TextureRegion topRegion = rewardSymbolTop instanceof AssetSlotReward ? new TextureRegion(UiAsset.SLOT_DEFAULT.getAsset().getTextureRegion(), 0, topRegionHeight, spinnerWidth, spinnerHeight-topRegionHeight) :new TextureRegion(rewardSymbolTop.getImage().getTextureRegion(), 0, topRegionHeight, spinnerWidth, spinnerHeight-topRegionHeight);
		batch.draw(topRegion, getX() + AssetConfig.scale(-79), AssetConfig.scale(15) + topRegionHeight);

	}

	public State getState() {
		return state;
	}

	public boolean isSpinning() {
		// True in REWARDING and every other state except STOPPED.
		return state != State.STOPPED;
	}
}
