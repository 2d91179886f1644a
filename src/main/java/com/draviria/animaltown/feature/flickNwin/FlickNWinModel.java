/*
 * Keeps the state of one flick-and-win session: flicks remaining, axe blocks uncovered, a table of
 * axe rewards keyed by uncovered-block count, and a weighted draw over the feature's reward list.
 * The constructor loads the rewards for the given feature name, takes the flick count from game
 * parameters and parses the axe table. The probability model is built on the first draw and reused
 * after that.
 */
package com.draviria.animaltown.feature.flickNwin;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.DistributedProbabilityModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlickNWinModel {

	/**
	 * featureReward: the most recently drawn reward
	 */
	private FeatureReward featureReward = null;
	private List<FeatureReward> featuredRewards;
	private DistributedProbabilityModel dpm;
	int remainingFlickCount;
	int uncoveredAxeBlockCount = 0;
	Map<Integer,Integer> rewardsMap ;
	String delimiterMain = ",";
	String delimiterSubMain = ":";
	int minAxeUncoveredForRewardAllocation;
	
	public FlickNWinModel(String featureName) {
		featuredRewards = AssetHelper.getFeaturedRewards(featureName);
		remainingFlickCount = GameParameter.totalFlickCount;
		initRewardInfo();
	}
	
	private void initRewardInfo() {
		if(rewardsMap==null){
			rewardsMap = new HashMap<Integer,Integer>();  //[AxeCount - Axe Uncovered - AxeRewarded]
		}
		// Entries are split on commas, and each entry on colons. Field 1 is the uncovered-block
		// count used as the key and field 2 is the axes awarded, while field 0 is not read. For
		// example "x:3:1,x:6:2" gives {3=1, 6=2} and a minimum of 3. A repeated key keeps the
		// later value, and an entry with fewer than three fields or a non-numeric field throws.
		String rewardInfo[] = GameParameter.flickNWinRewardInfo.split(delimiterMain);
		int i=0;
		for(String element :rewardInfo){
			String rewardRatios[] = element.split(delimiterSubMain);
			int blockAxeUncovered = Integer.parseInt(rewardRatios[1]);
			int axeAllocated = Integer.parseInt(rewardRatios[2]);
			rewardsMap.put(blockAxeUncovered, axeAllocated);
			// The minimum comes from the first entry, not from a comparison, so it is the smallest
			// count only if the string lists that entry first.
			if(i==0){
				minAxeUncoveredForRewardAllocation=blockAxeUncovered;
			}
			i++;
		}
	}
	
	public Map<Integer, Integer> getRewardsMap(){
		return rewardsMap;
	}
	
	public int getMinAxeUncoveredForRewards(){
		return minAxeUncoveredForRewardAllocation;
	}
	/**
	 * Draws the next reward from the probability-weighted reward list.
	 */
	public FeatureReward getFeatureReward() {
		// featureReward stays null only until the first draw, so the weights are collected and the
		// model is built just once.
		if(featureReward==null){
			List<Float> probability = new ArrayList<Float>();
			for(FeatureReward featuredReward : featuredRewards) {
				probability.add(featuredReward.probability);
			}
			dpm = new DistributedProbabilityModel(probability, true);
		}
		// Each call draws a new reward rather than returning the previous one.
		featureReward = featuredRewards.get(dpm.getNextIndex());	
		return featureReward;
	}
	
	public int getRemainingFlickCount(){
		return remainingFlickCount;
	}
	
	public void setRemainingFlickCount(int count){
		remainingFlickCount = count;
	}
	
	
	public void increaseUncoveredAxeBlockCount() {
		this.uncoveredAxeBlockCount++;
	}
	
	public int getUncoveredAxeBlockCount(){
		return uncoveredAxeBlockCount;
	}
	
	public void setUncoveredAxeBlockCount(int count) {
		uncoveredAxeBlockCount  = count;
	}
	
	/**
	 * Draws 100000 rewards from a fresh model and logs each reward's share, grouped by name and by
	 * name with quantity; a reward seen 25000 times is logged as 0.25.
	 */
	public static void printProbabilitySimulation() {
		FlickNWinModel rewardDistributor = new FlickNWinModel("flick_n_win_mini_game");
		Map<String,Integer> rewardMap = new HashMap<String,Integer>();
		Map<String,Integer> detailedMap = new HashMap<String,Integer>();
		for(int i=0 ; i < 100000 ; i++) {
			FeatureReward featureReward = rewardDistributor.getFeatureReward();
			
			String rewardName =  featureReward.reward;
			if(rewardMap.get(rewardName)==null){
				rewardMap.put(rewardName, 1);
			}else{
				rewardMap.put(rewardName, rewardMap.get(rewardName)+1);
			}
			
			String detailedRewardName = featureReward.reward+"-"+featureReward.quantity;
			if(detailedMap.get(detailedRewardName)==null){
				detailedMap.put(detailedRewardName, 1);
			}else{
				detailedMap.put(detailedRewardName, detailedMap.get(detailedRewardName)+1);
			}
			
		}
		String strAreward = "Prbability rewards : \n";
		for (String key : rewardMap.keySet()) {
			strAreward += key + ":" + ((float) rewardMap.get(key)) / 100000
					+ "\n";
		}
		Gdx.app.log("Reward stats:",strAreward);

		
		String strDetailed = "Prbability rewards (in detail) \n";
		for (String key : detailedMap.keySet()) {
			strDetailed += key + ":" + ((float) detailedMap.get(key)) / 100000	+ "\n";
		}
		Gdx.app.log("Reward stats:",strDetailed);
	}
}
