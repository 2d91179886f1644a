/*
 * Adds sprite animations and a tile-dependent sway shader to a draggable game actor. Continuous
 * animations come from the asset's animation list for the current level, and state animations from
 * the current asset state while a transition runs. Both kinds go into activeAnimations, are added
 * to the stage's activeModeGroup, and are drawn only by this actor's draw through explicitDraw.
 * pause, resume, flip and fade are passed on to every active image. State transitions reset the
 * previous state's image, rebuild the continuous set and apply the sway shader again.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.shaders.ShaderEffectsLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnimationActor extends DraggableActor{

	/**
	 * Images drawn each frame by draw and sent pause, resume, flip and fade; stays null until the
	 * first animation is added.
	 */
	private List<AnimationTextureAssetImage> activeAnimations;
	/**
	 * Keyed first by level, then by asset state; entries removed from the active list by
	 * resetStateAnimations stay here for reuse.
	 */
	protected Map<Integer, Map<AssetState, AnimationTextureAssetImage>> stateAnimations;
	private float speedX = 0;
	private float speedY = 0;
	/**
	 * Added to each image's offsets in explicitDraw, so these shift every animation relative to
	 * the actor.
	 */
	public float moveX = 0;
	public float moveY = 0; 
	/**
	 * Tracks which continuous animations already have an image, so initializeContinuousAnimations
	 * never builds a second image for the same one.
	 */
	private Map<SpriteAnimation, AnimationTextureAssetImage> continuousAnimations;
	// Sway phase offset cached per tile
	private static Map<Integer, Float> offsetLookup;
	/**
	 * Bypasses the zoom check and the minimum-FPS check in draw.
	 */
	public boolean showAlways = false;
	boolean isAnimationInitialize = false; 
	
	public AnimationActor(String name, TextureAsset backgroundAsset, TextureAsset backedAsset,
			UserAsset userAsset, TileActor primaryTile, boolean isFlipped) {
		super(name, backgroundAsset, backedAsset, userAsset, primaryTile,
				isFlipped);
		// The sway shader is set up for each swaying category the asset belongs to, except while
		// its state is named "first"; the shared offset cache is created here on first need.
		if(GameParameter.swayingEnabled){
			for (String asset : GameParameter.swayingCategories) {
				if(userAsset != null && userAsset.isOfCategory(asset) && !userAsset.getState().name.equals("first")){
					setupShader(KiwiGame.uiStage.getSpriteBatch(), ShaderEffectsLoader.ShaderEffect.SWAY_ACTOR, -1f);
				}
			}
			if(offsetLookup == null) offsetLookup = new HashMap<Integer, Float>();
		}
	}
	@Override
	public void initializeStateTransitions() {
		super.initializeStateTransitions();	
	}
	
	@Override
	protected void preSetShader(){
		super.preSetShader();
		if(GameParameter.swayingEnabled){
			for (String asset : GameParameter.swayingCategories) {
				if(userAsset != null && userAsset.isOfCategory(asset) && !userAsset.getState().name.equals("first")){
					// Cache key built from the tile coordinates, e.g. isoX 3 and isoY 7 give 307.
					int tileId = this.basePrimaryTile.isoX*100 + this.basePrimaryTile.isoY;
					if(offsetLookup.get(tileId) == null){
						// Gives each tile a phase in -1..1, e.g. isoX 0 and isoY 1 give cos(3·cos
						// 0) = cos 3 ≈ -0.99.
						float offset = (float) Math.cos((basePrimaryTile.isoY+2)*Math.cos(basePrimaryTile.isoX));
						offsetLookup.put(tileId, offset);
					}
					float offset = offsetLookup.get(tileId);
					this.getShaderHelper().getShaderProgram().setUniformf("offset", offset);
					// Amplitude follows the offset and stays in 0.02..0.04; the -0.99 phase above
					// gives about 0.0201.
					this.getShaderHelper().getShaderProgram().setUniformf("amplitude",0.01f*offset + 0.03f);
				}
			}
		}
	}
	
	@Override
	public void startStateTransition(Map<DbResource.Resource, Integer> cost) {
		super.startStateTransition(cost);
		// Runs after super, because initializeStateAnimations returns at once unless
		// isTransitioning is set.
		initializeStateAnimations();
	}
	
	protected void resetAnimations(){
		clearHashMaps();
		initializeContinuousAnimations();
		initializeStateAnimations();
	}

	/**
	 * Removes every active image from its parent and drops both collections, so the next
	 * initializeContinuousAnimations rebuilds all of them.
	 */
	private void clearHashMaps(){
		if(continuousAnimations != null){
			continuousAnimations.clear();
			continuousAnimations = null;
		}
		if(activeAnimations != null) {
			for (TextureAssetImage ta : activeAnimations) {
				ta.remove();
			}
			activeAnimations.clear();
			activeAnimations = null;
		}
	}
	
	/**
	 * Takes the state's image out of the active list and the group and pauses it, but leaves it in
	 * stateAnimations.
	 */
	protected void resetStateAnimations(AssetState state) {
		if(stateAnimations==null)
		{
			return;
		}
		Map<AssetState, AnimationTextureAssetImage> animMap = stateAnimations.get(getLevel());
		if(animMap==null){return;}
		AnimationTextureAssetImage previousStateAnimation =  animMap.get(state);
		if(previousStateAnimation != null) {
			if(activeAnimations != null){
				activeAnimations.remove(previousStateAnimation);
			}
			KiwiGame.gameStage.activeModeGroup.removeActor(previousStateAnimation);
			previousStateAnimation.pause();
		}
	}

	protected void resetActiveAnimations(){
		if(activeAnimations != null) activeAnimations.clear();
	}
	
	public void initializeStateAnimations(){
		// Only runs during a transition. Skeletal assets get no sprite animations.
		if(!isTransitioning) return;
		if (getAsset().getDrawableType().equals(TextureAsset.BaseAssetDrawableType.SKELETAL_ASSET_DRAWABLE)) return;	
		AssetState assetState = userAsset.getState();
		int level = getLevel();
		AnimationTextureAssetImage stateAnimation = null;
		SpriteAnimation stateSpriteAnimation;
		// Builds a new entry when stateAnimations is missing or holds no entry for the current
		// level and state.
		if(stateAnimations == null || stateAnimations.get(level) == null || !stateAnimations.get(level).containsKey(assetState))
		{
			stateSpriteAnimation = assetState.getAnimation(getLevel());
			if (stateSpriteAnimation != null) {
				TextureAsset animationAsset = stateSpriteAnimation.getAsset(true);
				stateAnimation = new AnimationTextureAssetImage(animationAsset, getName() + " : "
						+ stateSpriteAnimation.getActivity(), this, stateSpriteAnimation.xpos, stateSpriteAnimation.ypos);
				// A new outer map holding only this level and state replaces the previous one.
				stateAnimations = new HashMap<Integer, Map<AssetState,AnimationTextureAssetImage>>();
				Map<AssetState, AnimationTextureAssetImage> stateMap = new HashMap<AssetState,AnimationTextureAssetImage>();
				stateMap.put(assetState, stateAnimation);
				stateAnimations.put(level, stateMap);
			}		
		}
		if(stateAnimations!=null)
		{
			stateAnimation = stateAnimations.get(level)!=null?stateAnimations.get(level).get(assetState):null;
		}
		if(stateAnimation==null){return;}
			KiwiGame.gameStage.activeModeGroup.addActor(stateAnimation);
			if(activeAnimations == null){
				activeAnimations = new ArrayList<AnimationTextureAssetImage>();
			}
			activeAnimations.add(stateAnimation);
			// Flips the image only when its flip flag differs from the actor's, so an image reused
			// from the cache is not flipped back.
			if ((isFlipped && !stateAnimation.isFlipped()) || (!isFlipped && stateAnimation.isFlipped())) {
				stateAnimation.flip();
			}
			stateAnimation.resume();
	}

	protected void addToActiveAnimations(AnimationTextureAssetImage animation){
		KiwiGame.gameStage.activeModeGroup.addActor(animation);
		if(activeAnimations == null){
			activeAnimations = new ArrayList<AnimationTextureAssetImage>();
		}
		activeAnimations.add(animation);
		if ((isFlipped && !animation.isFlipped()) || (!isFlipped && animation.isFlipped())) {
			animation.flip();
		}
		animation.resume();
	}
	
	/**
	 * Expects activeAnimations to be non-null, i.e. at least one animation was added before.
	 */
	protected void removeFromActiveAnimations(AnimationTextureAssetImage animation){
		activeAnimations.remove(animation);
		KiwiGame.gameStage.activeModeGroup.removeActor(animation);
		animation.pause();
	}
	
	/**
	 * Alignment passed by AnimationTextureAssetImage's constructors to the images; subclasses may
	 * override it.
	 */
	protected int getAnimationAlignment(){
		return 12;
	}


	protected void addContinuousAnimationsToActive(){
		// Needs both collections to exist already.
		activeAnimations.addAll(continuousAnimations.values());
	}
	
	public void initializeContinuousAnimations(){
		// Builds images only for continuous animations of the current level that have none yet.
		if (getAsset().getDrawableType().equals(TextureAsset.BaseAssetDrawableType.SKELETAL_ASSET_DRAWABLE)) return;			
		Asset myAsset = userAsset.getAsset();
			List<SpriteAnimation> animations = myAsset.getAnimations(getLevel());
		if (animations != null && animations.size() != 0) {
			for (SpriteAnimation anim : animations) {
				if (anim.isContinuous()) {
					if(continuousAnimations != null){
						if(continuousAnimations.containsKey(anim)){
							continue;
						}
					}
					AnimationTextureAssetImage newAnim = null;
					TextureAsset animationAsset = null;
					// An animation with no activity, or one whose activity contains "anim", is
					// always shown. Any other is shown only once the asset's state is after the
					// state tied to that activity.
					if(anim.getActivity() == null || anim.getActivity().contains("anim")) {
						animationAsset = anim.getAsset(true);
					} else {
						AssetState animState = null;
						if(anim.isCitizenUnlock()){
							// Citizen-unlock animations depend on the citizen trigger activity,
							// and only once the citizen is unlocked; otherwise animState stays
							// null.
							Citizen citizen = Citizen.getCitizen(myAsset);
							if(citizen != null && citizen.isUnlocked()){
								animState = myAsset.getStateFromActivity(Config.CITIZEN_TRIGGER_ACTIVITY);
							}
						} else {
							animState = myAsset.getStateFromActivity(anim.getActivity());
						}
						AssetState myState = userAsset.getState();
						if(myState != null && myState.isAfter(animState)){
							animationAsset = anim.getAsset(true);
						}
					}
					if (animationAsset != null) {
						newAnim = new AnimationTextureAssetImage(animationAsset, getName() + " : " + anim.getActivity(), this, anim.xpos, anim.ypos);
						if(activityStatus != null){
							// Inserting before the activity status keeps the status above the
							// animation in the group's order.
							KiwiGame.gameStage.activeModeGroup.addActorBefore(activityStatus, newAnim);
						} else {
							KiwiGame.gameStage.activeModeGroup.addActor(newAnim);
						}
						if(activeAnimations == null){
							activeAnimations = new ArrayList<AnimationTextureAssetImage>();
						}
						activeAnimations.add(newAnim);
						if(continuousAnimations == null){
							continuousAnimations = new HashMap<SpriteAnimation, AnimationTextureAssetImage>();
						}
						continuousAnimations.put(anim, newAnim);
						// A newly built image is taken to be unflipped, so it is flipped only when
						// the actor is.
						if (isFlipped) {
							newAnim.flip();
						}
					
					}
					
				}
			}
			
			// Resumes the actor and all its images once any animation exists.
			if (activeAnimations != null && !activeAnimations.isEmpty()) {
				resume();
			}
		}
	}
	
	/**
	 * Active images are also children of activeModeGroup, so they are removed there before the
	 * actor itself.
	 */
	public boolean remove() {
		if(activeAnimations!=null){
		for (TextureAssetImage ta : activeAnimations) {
			ta.remove();
		}
		}
		return super.remove();
	}
	
	/**
	 * Left empty so the status is drawn only at the points draw chooses, not by the inherited
	 * draw.
	 */
	@Override
	protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {}
	
	@Override
	protected void afterStateTransition(AssetState fromState, AssetState toState, Map<DbResource.Resource, Integer> rewards, int delayInSeconds) {
		super.afterStateTransition(fromState, toState, rewards, delayInSeconds);
		
		// Order matters: super runs first, then the old state's image is detached. An upgrade
		// discards every continuous image because they belong to the old level, and the set is
		// rebuilt for the new state.
		resetStateAnimations(fromState);
		if(fromState.getActivity().id.equals(Activity.UPGRADE)){
			clearHashMaps();
		}
		initializeContinuousAnimations();
		
		if(GameParameter.swayingEnabled){
			for (String asset : GameParameter.swayingCategories) {
				// The state may have just left "first", so the sway shader is applied again here.
				if(userAsset != null && userAsset.isOfCategory(asset) && userAsset.getState()!=null && !userAsset.getState().name.equals("first")){
					setupShader(KiwiGame.uiStage.getSpriteBatch(), ShaderEffectsLoader.ShaderEffect.SWAY_ACTOR, -1f);
				}
			}
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (!isViewportVisible()) {
			return;
		}
		
		// Continuous animations are built lazily on the first draw in the viewport, so actors that
		// never come on screen build none.
		if(!isAnimationInitialize){
			initializeContinuousAnimations();
			isAnimationInitialize = true;
		}
		super.draw(batch, parentAlpha);

		// Zoomed away from the default but above half of MIN_ZOOM, only the actor body is drawn,
		// plus the activity status in a neighbor village; showAlways skips this.
		if (KiwiGame.gameStage.getCameraZoom() != Config.DEFAULT_ZOOM && KiwiGame.gameStage.getCameraZoom() > (Config.MIN_ZOOM / 2) && !showAlways) {
			if(KiwiGame.isNeighborVillage){
				super.drawActivityStatus(batch, parentAlpha);
			}
			return;
		}
		if (KiwiGame.gameStage.activeModeGroup.isVisible()) {
			// Animations are skipped while a fallback asset is active, while the asset is still
			// loading, or when FPS is at or below the minimum, unless showAlways is set.
			if (activeAnimations != null && !isFallBackAssetActive() && getAsset().isLoaded() && 
					(Gdx.graphics.getFramesPerSecond() > Config.MIN_FPS_TO_SHOW_ANIMATIONS || showAlways)) {
				for (int i = 0; i < activeAnimations.size(); i++) {
					AnimationTextureAssetImage animationTextureAssetImage = activeAnimations.get(i);
					if (animationTextureAssetImage.isAnimating()) {
						// AnimationTextureAssetImage.draw is empty, so this call is the only place
						// the animations render.
						animationTextureAssetImage.explicitDraw(batch, parentAlpha);
					}
				}
			}
			super.drawActivityStatus(batch, parentAlpha);
			super.drawBoostButton(batch, parentAlpha);
		}
	}
	
	@Override
	public void pause() {
		super.pause();
		if(activeAnimations != null){
		for (TextureAssetImage ta : activeAnimations) {
			ta.pause();
		}
		}
	}
	
	@Override
	public void resume() {
		super.resume();
		if(activeAnimations != null){
		for (TextureAssetImage ta : activeAnimations) {
			ta.resume();
		}
		}
	}
	
	@Override
	public void flip() {
		super.flip();
		if(activeAnimations!=null){
		for (TextureAssetImage ta : activeAnimations) {
			ta.flip();
		}
		}
	}
	
	@Override
	public void fade() {
		super.fade();
		if(activeAnimations != null){
		for(TextureAssetImage ta: activeAnimations){
			ta.fade();
		}
		}
	}

	@Override
	public void fadeIn() {
		super.fadeIn();
		if(activeAnimations!=null){
		for(TextureAssetImage ta: activeAnimations){
			ta.fadeIn();
		}
		}
	}
	
	
	/**
	 * Unlike pause, this leaves the actor itself running and pauses only its images.
	 */
	public void pauseAnimation() {
		if(activeAnimations != null){
			for (TextureAssetImage ta : activeAnimations) {
				ta.pause();
			}
		}
	}
	
	public void resumeAnimation() {
		if(activeAnimations != null){
			for (TextureAssetImage ta : activeAnimations) {
				ta.resume();
			}
		}
	}

	public float getSpeedY() {
		return speedY;
	}

	public void setSpeedY(float speedY) {
		this.speedY = speedY;
	}

	public float getSpeedX() {
		return speedX;
	}

	public void setSpeedX(float speedX) {
		this.speedX = speedX;
	}
	
	@Override
	public void tap(float actorX, float actorY, int count) {
		super.tap(actorX, actorY, count);
	}
}
