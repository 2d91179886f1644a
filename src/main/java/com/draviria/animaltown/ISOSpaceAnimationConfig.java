/*
 * Holds shared static settings for the ambient cloud and fish animations, plus the state that
 * picks a cloud path and a set of fish types. initialize chooses a cloud direction once, then
 * converts iso bounds padded by 15 tiles into map-space start and end points and derives how long
 * one float lasts; disposeOnFinish clears the direction so the next initialize call recomputes
 * everything. getIndexes draws fish types by weight without replacement from probablityList.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.core.assets.AssetConfig;
import com.draviria.el.SharedConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Every member is static, so values set by one initialize call are shared by every caller until
 * changed.
 */
public class ISOSpaceAnimationConfig {
	
	public static Random randomGen = new Random();
	public enum CloudDirection {LEFTTORIGHT, BOTTOMTOP};
	public static CloudDirection cloudDirection;
	public static Vector2 startPoint = null;
	public static Vector2 endPoint = null;
	
	public static int cloudCount = 3;
	public static String cloudImagePrefix = "defaults/cloud_";
	
	public static int speed = 40;
	public static float initialDelay = 15;
	
	public static int FISH_ANIMATION_REPEAT_COUNT = 100;
	public static float FISH_DIVING_IN_TIME = 4.5f;
	public static float FISH_DIVING_DELAY = 1f;
	public static int FISH_SWIMMING_SPEED = 15;
	public static float DELAY_BETWEEN_FISH = 4.0f;
	public static int STATIC_ISO_Y_FISH = -9;
	
	public static int numberOfFish = 3;
	public static String fishImagePrefix = "defaults/fish_";
	public static List<String> fishAssetSet = new ArrayList<String>();
	/**
	 * Keys match the entries of fishAssetSet.
	 */
	public static Map<String,Float> fishSpeedMap = new HashMap<String,Float>();
	public static List<Color> fishColor = new ArrayList<Color>();

	static {
		fishAssetSet.clear();
		fishAssetSet.add("1");
		fishAssetSet.add("2");
		fishAssetSet.add("3");
		fishSpeedMap.clear();
		fishSpeedMap.put("1", 2.0f);
		fishSpeedMap.put("2", 2.8f);
		fishSpeedMap.put("3", 1.5f);
		
		fishColor.clear();
		fishColor.add(new Color(Color.YELLOW)); 
		fishColor.add(new Color(Color.GREEN));
		fishColor.add(new Color(Color.ORANGE));
		fishColor.add(new Color(Color.BLUE));
		fishColor.add(new Color(Color.RED));
		
	}
	
	/**
	 * Weights, not percentages as such: each draw scales by their current sum.
	 */
	public static List<Integer> probablityList =  new ArrayList<Integer>();

	public static float cloudFloatDuration = 40f;
	
	/**
	 * Each direction has equal odds, one in two for the two values.
	 */
	public static CloudDirection randomCloudDirection(){
		int r = randomGen.nextInt(CloudDirection.values().length);
		return CloudDirection.values()[r];
	}
	
	public static DistributedProbabilityModel dpm = null;
	
	/**
	 * Refills the weights 80, 15 and 5 at indexes 0, 1 and 2, undoing the removals getIndexes
	 * makes.
	 */
	public static void updatePdm(){
			probablityList.clear();
			probablityList.add(80);
			probablityList.add(15);
			probablityList.add(5);
	}

	public static void initialize(int minX, int maxX, int minY, int maxY) {
		// A non-null direction means the path is already set, so later calls are ignored until
		// disposeOnFinish.
		if(cloudDirection != null){
			return;
		}else{
			cloudDirection = randomCloudDirection();
		}
		if(cloudDirection == CloudDirection.LEFTTORIGHT){
			// Centres the path vertically, for example minY 0 and maxY 20 give (0 + 9 + 20) / 2 =
			// 14.
			int isoY = (minY + 9 + maxY) / 2;
			startPoint = TileActor.getMapCoordinatesFromIsoCoordinates(minX - 15, isoY, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
			endPoint = TileActor.getMapCoordinatesFromIsoCoordinates(maxX + 15, isoY, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
		}else{
			
			int isoX = (minX - 5 +maxX) / 2;
			startPoint = TileActor.getMapCoordinatesFromIsoCoordinates(isoX, minY - 15, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
			endPoint = TileActor.getMapCoordinatesFromIsoCoordinates(isoX, maxY + 15, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
		}
		float x1y1 =  startPoint.x - endPoint.x;
		float x2y2 = startPoint.y - endPoint.y;
		int randomspeed = randomGen.nextInt(20);
		// Adds the scaled random offset to the current speed rather than to a fixed base.
		speed = (int) (speed + AssetConfig.scale(randomspeed));
		// Seconds to cross the padded path: straight-line distance between the map points divided
		// by speed.
		cloudFloatDuration = (float) Math.sqrt(x1y1*x1y1 +  x2y2 * x2y2)/speed;
	}
	
	public static Set<Integer> getIndexes(int numberOfFish){
		
		updatePdm(); // Make sure every time pdm is reset.
		
		// Maps each weight back to its original index, which works because the three weights
		// differ.
		Map<Integer, Integer> fishPdmInd = new HashMap<Integer, Integer>();
		for(int i=0; i < probablityList.size(); i++){
			fishPdmInd.put(probablityList.get(i), i);
		}
		
		Set<Integer> fishTypes = new HashSet<Integer>();
		
		for(int i=0; i< numberOfFish;i++){
			float prev = 0;
			
			int total = 0;
			for(int n : probablityList){
				total += n;
			}
			// With 80, 15, 5 a value in [0,80) picks index 0, [80,95) index 1, [95,100) index 2.
			float ran = (randomGen.nextFloat() * (total));
			
			int j = 0;
			for(int p : probablityList){
				
				float next = prev + p;
				
				if ((ran >= prev) && (ran < next)) {
					fishTypes.add(fishPdmInd.get(probablityList.get(j)));
					// Removing the drawn weight shrinks the next total, so after 80 goes a draw
					// over 20 picks 15 or 5; breaking right away keeps the loop off the changed
					// list.
					probablityList.remove(j);
					break;
				}else{
					j++;
				}
				prev = next;
			}
		}
			
		// Holds at most three indexes: once the list is empty the total is zero and no range
		// matches.
		return fishTypes;
		
	}
	
	
	public static void disposeOnFinish() {
		cloudDirection = null;
	}
	
	
}
