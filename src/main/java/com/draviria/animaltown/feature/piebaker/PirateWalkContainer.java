/*
 * Spawns waves of tappable pirates. On each act after the children update, if no
 * PirateSpriteAnimation child remains, it picks a random walk pattern and an fps from 8 to 13. The
 * pattern places each pirate through startPirateWalk, and the tapped count is then saved. Pirates
 * come from a pool of regular sprites that grows on demand, plus one good sprite and one bad
 * sprite. Tap callbacks award or reduce the instant gain and show floating text, with a cap on how
 * many show at once. The patterns reach the container through a static field set in the
 * constructor, so the most recently constructed container receives every pattern call.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.FloatingText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

public class PirateWalkContainer extends Container implements ActionCompleteListener{
	
	/**
	 * act adds random.nextInt(FPS_DELTA) to this base, so a wave runs at 8 to 13 fps. PATTERN_1
	 * adds 8 more.
	 */
	private final static int FPS = 8;
	private final static int FPS_DELTA = 6;
	
	private static Random random = new Random();
	
	/** If this is set only one bad pirate can come */
	public static boolean addBadPirate = false;
	
	/**
	 * Shared by PATTERN_4. The TreeSet sorts the chosen rows and drops duplicates.
	 */
	private static Set<Integer> sortInteger = new TreeSet<Integer>();
	
	public List<PirateSpriteAnimation> pirateAnimations = new ArrayList<PirateSpriteAnimation>();
	private PirateSpriteAnimation goodPirateAnimation = null;
	private PirateSpriteAnimation badPirateAnimation = null;
	
	public int numberOFPirateShowing = 0;
	
	public PirateWalkContainer(){
		PIRATE_WALK_PATTERN.pirateWalkContainer = this;
		// The pool is still empty here, so the names are "1good" and "1bad". Those substrings
		// drive the tap behaviour in PirateSpriteAnimation.
		goodPirateAnimation = new PirateSpriteAnimation(PirateSpriteAnimation.getSpriteAsset("pirate_good_walk.txt"), pirateAnimations.size()+1+"good");
		badPirateAnimation = new PirateSpriteAnimation(PirateSpriteAnimation.getSpriteAsset("pirate_bad_walk.txt"), pirateAnimations.size()+1+"bad");
		if(Config.DEBUG)
			EventLogger.PIE_BAKER.debug("Creating Piratewalkcontainer");
	}
	
	public void createPirateAnimation(){
		// Pool names are "1", "2" and so on, containing neither "good" nor "bad", so taps on them
		// award a gain.
		PirateSpriteAnimation pirateActor = new PirateSpriteAnimation(PirateSpriteAnimation.getSpriteAsset("pirate_walk.txt"), pirateAnimations.size()+1+"");
		pirateActor.setY(AssetConfig.scale(-50));
		pirateAnimations.add(pirateActor);
		// Stays hidden until a walk starts
		pirateActor.setVisible(false);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// Because this check runs after the children act, a wave whose last pirate leaves this
		// frame is replaced in the same frame.
		if(allPirateRemovedFromScreen()){
			int randomNumber = random.nextInt(PIRATE_WALK_PATTERN.values().length);
			PIRATE_WALK_PATTERN pirateWalkPattern = PIRATE_WALK_PATTERN.values()[randomNumber];
			int fps = FPS+random.nextInt(FPS_DELTA);
			pirateWalkPattern.startPirateWalk(fps);
			if(Config.DEBUG)
				EventLogger.PIE_BAKER.debug("Created new pattern Pattern:" + pirateWalkPattern.name());
			PieCalculator.savePieTappedCount();
		}
	}
	
	public boolean allPirateRemovedFromScreen(){
		SnapshotArray<Actor> children = getChildren();
		// begin and end pin a snapshot of the children, so the array stays stable while it is
		// scanned.
		Actor[] child = children.begin();
		boolean toReturn = true;
		for(int i = 0, n=children.size; i < n; i++) {
			if(child[i] instanceof PirateSpriteAnimation){
				toReturn = false;
			}
		}
		children.end();
		return toReturn;
		
	}
	
	public void startPirateWalk(float posx, float posy, int fps){
		// Patterns pass unscaled positions. Negative x starts a pirate left of the container's
		// origin, so it enters later.
		float actualX = AssetConfig.scale(posx);
		float actualY = AssetConfig.scale(posy);
		
		PirateSpriteAnimation pirateActor = getFreePirateAnimation();
		// When no sprite is free, the pool grows by one and is asked again. The second call is
		// still random and can return null, which the next guard handles.
		if(pirateActor == null) {
			createPirateAnimation();
			pirateActor = getFreePirateAnimation();
		}
		if(pirateActor == null) return;
		
		pirateActor.isLoaded();
		pirateActor.setX(actualX);
		pirateActor.setY(actualY);
		addActor(pirateActor);
		pirateActor.setFps(fps);
		// A random phase from 0.00 to 0.99 is passed as the sprite's starting state time.
		pirateActor.startWalk(random.nextInt(100)/100f);
	}
	
	public PirateSpriteAnimation getFreePirateAnimation(){
		// The bad pirate needs the flag, a 1-in-2 coin flip and a hidden sprite. The flag is
		// cleared only when the sprite is actually returned. If its asset is not loaded yet,
		// checkBackedAsset is called and the choice falls through.
		if(addBadPirate && random.nextInt(2) == 1 && badPirateAnimation.isHide()){
			if(badPirateAnimation.isLoaded()){
				if(Config.DEBUG){
					EventLogger.PIE_BAKER.debug("Adding bad pirate");
				}
				addBadPirate = false;
				return badPirateAnimation;
			}else{
				badPirateAnimation.checkBackedAsset();
			}
		}
		// The good pirate can only appear while neither a cherry boost nor an energy boost is
		// active, with odds of 1 in 15 per request.
		if(PieBakerActor.cherryState == PieBakerActor.CherryState.PLAIN && PieBakerActor.energyBoostState == PieBakerActor.EnergyBoostState.PLAIN){
			int someRandom = random.nextInt(15);//1 in 15 probability
			if(someRandom == 2){
				return goodPirateAnimation;
			}
		}
		for(int i = 0; i < pirateAnimations.size(); i++){
			if(pirateAnimations.get(i).isHide()){
				return pirateAnimations.get(i);
			}
		}
		return null;
	}
	
	int floatingTextCount = 0;
	
	//Shows the gain or loss after tapping a pirate
	private void addFloatingText(String text, float x, float y){
		// The count is checked before it is incremented, so up to 11 texts can be started before
		// onActionCompleted lowers it again.
		if(floatingTextCount > 10) return;
		floatingTextCount++;
		FloatingText floatingText = FloatingText.getFloatingText( KiwiGame.getSkin().get(LabelStyleName.BOLD_20_WHITE.getName(),Label.LabelStyle.class), text, 0L, FloatingText.AnimationType.VERTICAL_MOVING);
		floatingText.setX(x);
		// The text starts 15 scaled units above the tap point.
		floatingText.setY( y + AssetConfig.scale(15));
		floatingText.startAnimation(this);
		addActor(floatingText);
	}
	
	
	public void onPirateAnimationComplete(float x, float y){
		PowActor.addPowActor(x, y, this);
	}
	
	public void ontappingPirates(int x, int y){
		if(Config.DEBUG){
			EventLogger.PIE_BAKER.debug("Tapped Pirate");
		}
		// Text showing the current PPS appears only when the calculator reports that a gain was
		// awarded.
		if(PieCalculator.checkAndAwardInstantGain()){
			addFloatingText("+ " +Long.toString(PieCalculator.getPPS()),x, y);
		}
		
	}
	
	public void ontappingGoodPirates(int x, int y){
		// The good pirate mirrors the normal case: a "-" text appears only when the calculator
		// reports a reduction.
		if(PieCalculator.reduceInstantGain()){
			addFloatingText("- " +Long.toString(PieCalculator.getPPS()), x, y);
		}
	}
	
	@Override
	public void onActionCompleted(Action action) {
		floatingTextCount--;
	}
	
	/**
	 * Each constant overrides startPirateWalk. PATTERN_1, PATTERN_2 and PATTERN_4 read
	 * numberOfPiratesReq, while PATTERN_3 and PATTERN_5 hard-code loops totalling 6 and 7 pirates.
	 */
	enum PIRATE_WALK_PATTERN{
		
		PATTERN_1(3){
			public void startPirateWalk(int fps) {
				for(int runningCount = 0; runningCount < numberOfPiratesReq; runningCount++)
					pirateWalkContainer.startPirateWalk(-50*runningCount, 100-runningCount*50, fps+8);
			}
		},
		PATTERN_2(5){
			public void startPirateWalk(int fps) {
				for(int runningCount = 0; runningCount < numberOfPiratesReq; runningCount++)
					pirateWalkContainer.startPirateWalk(-50*runningCount, 150-runningCount*50, fps);
			}
		},
		PATTERN_3(6){
			public void startPirateWalk(int fps) {
				for(int runningCount = 0; runningCount < 3; runningCount++)
					pirateWalkContainer.startPirateWalk(-200-runningCount*40, 100-runningCount*50, fps);
				for(int runningCount = 0; runningCount < 2; runningCount++)
					pirateWalkContainer.startPirateWalk(-100-runningCount*40, 75-runningCount*50, fps);
				for(int runningCount = 0; runningCount < 1; runningCount++)
					pirateWalkContainer.startPirateWalk(0-runningCount*40, 50-runningCount*50, fps);
			}
		},
		PATTERN_4(6){
			public void startPirateWalk(int fps) {
				// Rows 0 and 10 are always present, plus 4 random rows from 0 to 7, so duplicates
				// leave 2 to 6 pirates. y = (8 − row) × 25, so row 0 gives 200 and row 10 gives
				// −50. x is a random multiple of 25 from −375 to 0.
				sortInteger.clear();
				sortInteger.add(0);
				sortInteger.add(10);
				for(int runningCount = 0; runningCount < numberOfPiratesReq-2; runningCount++){
					int someRandom = random.nextInt(8);
					sortInteger.add(someRandom);
				}
				Iterator<Integer>iterator = sortInteger.iterator();
				while (iterator.hasNext()) {
					pirateWalkContainer.startPirateWalk(-random.nextInt(16)*25, (8 - iterator.next())*25, fps);
				}
			}
		},		
		PATTERN_5(7){
			public void startPirateWalk(int fps) {
				for(int runningCount = 0; runningCount < 2; runningCount++)
					pirateWalkContainer.startPirateWalk(-250*runningCount, 100, fps);
				for(int runningCount = 0; runningCount < 3; runningCount++)
					pirateWalkContainer.startPirateWalk(-125*runningCount-50, 50, fps);
				for(int runningCount = 0; runningCount < 2; runningCount++)
					pirateWalkContainer.startPirateWalk(-250*runningCount-100, 0, fps);
			}
		};
		
		int numberOfPiratesReq = 0;
		/**
		 * Assigned in the PirateWalkContainer constructor, and it must be set before any pattern
		 * runs.
		 */
		public static PirateWalkContainer pirateWalkContainer = null;
		public void startPirateWalk(int fps){
			
		}
		
		PIRATE_WALK_PATTERN(int numberOfPirates){
			numberOfPiratesReq = numberOfPirates;
		}
	}
}
