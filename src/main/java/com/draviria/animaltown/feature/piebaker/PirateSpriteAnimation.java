/*
 * A pirate sprite that walks right across the screen and reacts to taps. It stays in HIDE until
 * startWalk sets WALK. While walking, act moves it right by speed per second, and once it passes
 * the viewport width it hides and detaches itself. A tap while walking freezes the frames, plays a
 * short squash and switches to ANIMATION. When the squash completes, the parent
 * PirateWalkContainer draws a pow and the pirate hides. The substrings "good" and "bad" in the
 * actor name choose the tap effect, and the parent must be a PirateWalkContainer for the casts to
 * succeed.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.drawables.BaseAssetDrawable;
import com.draviria.core.drawables.SpriteDrawable;
import com.draviria.core.drawables.SpriteOffsetDrawable;
import com.draviria.core.ui.listeners.ActionCompleteListener;

public class PirateSpriteAnimation extends TextureAssetImage implements ActionCompleteListener{
	
	private SpriteAsset	spriteAsset						= null;
	/**
	 * Horizontal speed in scaled units per second. 75 corresponds to 8 fps, and setFps recomputes
	 * it.
	 */
	private int 		speed							= 75;
	private PirateAnimationState state = PirateAnimationState.HIDE;
	
	enum PirateAnimationState{
		WALK, ANIMATION,HIDE;
	}
	
	enum Type{
		NORMAL,BAD,GOOD;
	}

	public PirateSpriteAnimation(SpriteAsset asset, String name) {
		super(asset, null, false, Scaling.fit, -1, name, true, new SpriteOffsetDrawable(asset));
		spriteAsset = asset;
	}

	public static SpriteAsset getSpriteAsset(String name) {
		SpriteAsset spriteAsset = SpriteAsset.get(UiToolConfig.DirPathMacro.PIE_BAKER_ASSETS.getValue() + name, null, 0, 0, 8, true, true);
		spriteAsset.isLoaded();
		return spriteAsset;
	}

	public void 	setFps 					(int fps)				{ 
		// Speed grows linearly with frame rate: fps 8 gives 75 and fps 16 gives 150. The product
		// is truncated to int before scaling, and truncated again after scaling.
		speed = (int)AssetConfig.scale((int)(fps * 75.0f/8.0f)); 
		if (spriteAsset.isLoaded()) 
			spriteAsset.setFps(fps); 
	}
	
	@Override
	public Actor hit (float x, float y, boolean touchable) {
		return super.hit (x, y, touchable);
	}
	
	@Override
	public void act(float delta) {
		if(state  == PirateAnimationState.WALK)
			setX(getX() + speed*delta);

		// Requiring WALK means the exit runs once, because removePirateFromScreen switches the
		// state to HIDE.
		if(getX() > Config.UI_VIEWPORT_WIDTH && state  == PirateAnimationState.WALK){
			removePirateFromScreen();			
			if(getName().contains("bad")){
				PieBakerActor.resetCherry();
			}
		}
		super.act(delta);
	}
	
	@Override
	public void onActionCompleted(Action action) {
		((PirateWalkContainer)getParent()).onPirateAnimationComplete(getX()+tapCoordinate.x, getY()+tapCoordinate.y);
		removePirateFromScreen();
	}

	private Vector2 tapCoordinate = new Vector2();
	
	@Override
	public boolean onTouchDown ( InputEvent event, float x, float y, int pointer, int button) {
		SoundList.EventSoundList.BUTTON_TAP.play();
		
		boolean toReturn = super.onTouchDown(event, x, y, pointer, button);
		BaseAssetDrawable drawable = getDrawable();
		
		// The tap sound and super handling run on every touch, but the effects only apply while
		// walking, so a pirate that is already squashing cannot be tapped twice.
		if(state  != PirateAnimationState.WALK) return toReturn;
			
		// The squash only runs for a SpriteDrawable. Otherwise the state stays WALK, but the
		// reward branches below still run.
		if(drawable != null && drawable instanceof SpriteDrawable){
			tapCoordinate.set(x, y);
			SpriteDrawable spriteDrawable = (SpriteDrawable)drawable;
			spriteDrawable.setStopAnimation(true);

			ScaleToAction scaleDown = Actions.scaleTo(.9f, .9f, .11f);
			ScaleToAction scaleUpAndRes = Actions.scaleTo(1, 1, .08f); 
			// Scaling about the centre makes the squash shrink in place. startWalk resets the
			// origin to (0, 0).
			setOrigin(getWidth()/2, getHeight()/2);
			SequenceAction action = Actions.sequence(scaleDown, scaleUpAndRes);
			
			state = PirateAnimationState.ANIMATION;
			// This listener receives onActionCompleted once the 0.11 s + 0.08 s sequence ends.
			addAction (action, this);
		}
		// Good pirates reduce the instant gain through the parent. Bad pirates start a cherry
		// boost in both PieBakerActor and PieCalculator for cherryBoostDuration. Any other pirate
		// awards a gain.
		if(getName().contains("good")){
			if(Config.DEBUG)
				EventLogger.PIE_BAKER.debug("Tapped Good Pirates");
			((PirateWalkContainer)getParent()).ontappingGoodPirates((int)(getX()+x), (int)(getY()+y));
		}else if(getName().contains("bad")){
			if(Config.DEBUG)
				EventLogger.PIE_BAKER.debug("Tapped Bad Pirates");
			PieBakerActor.addTempBoost(PieBakerActor.TempBoostType.CHERRY, Utility.getCurrentEpochTimeOnServer(), PieBakerProperties.cherryBoostDuration);
			PieCalculator.addTempBoost(new PieCalculator.TempPieBoost(PieBakerActor.TempBoostType.CHERRY));			
		}else{
			((PirateWalkContainer)getParent()).ontappingPirates((int)(getX()+x), (int)(getY()+y));
		}
		return toReturn;
	}
	
	@Override
	public void onTap(InputEvent event, float stageX, float stageY, int count) {
		super.onTap(event, stageX, stageY, count);
		
	}

	/**
	 * HIDE marks the sprite as free for PirateWalkContainer to reuse.
	 */
	public boolean isHide() {
		return state == PirateAnimationState.HIDE;
	}
	
	public void startWalk(float delayInAction){
		state = PirateAnimationState.WALK;
		BaseAssetDrawable drawable = getDrawable();
		setVisible(true);
		if(drawable != null && drawable instanceof SpriteDrawable){
			SpriteDrawable spriteDrawable = (SpriteDrawable)drawable;
			spriteDrawable.setStopAnimation(false);
			// The given state time, between 0 and 0.99 from the container, offsets the frame phase
			// so pirates in one wave do not step in sync.
			spriteDrawable.setStateTime(delayInAction);
		}
		setOrigin(0, 0);
	}
	
	
	/**
	 * Detaching from the parent is what lets PirateWalkContainer.allPirateRemovedFromScreen see
	 * the pirate as gone.
	 */
	public void removePirateFromScreen(){
		state = PirateAnimationState.HIDE;
		setVisible(false);
		remove();
	}

	public SpriteAsset getSpriteAsset() {
		return spriteAsset;
	}
}
