/*
 * Picks slot machine wagers and rewards from per-machine payout tables. getWagerAmount builds,
 * once, a probability model and a payout list for each machine. The machine-based getReward needs
 * those maps and throws if they were never built. disposeOnFinish clears them, so the next
 * getWagerAmount rebuilds them. The int and String getReward overloads build a fresh model on each
 * call. isGreatReward is a shared static flag set by each machine-based draw.
 */
package com.draviria.animaltown.minigame;

import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.minigame.AssetSlotReward;
import com.draviria.animaltown.db.minigame.ResourceSlotReward;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.minigame.SlotReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SlotProbabilityModel {
	private static boolean isInitialized = false;
	public static boolean isGreatReward = false ;
	static Map<SlotMachine, DistributedProbabilityModel> slotMachineModelMap;
	static Map<SlotMachine, List<SlotPayout>> slotMachinePayoutMap;

	public static void disposeOnFinish(){
		isInitialized = false;
		slotMachineModelMap = null;
		slotMachinePayoutMap = null;
	}
	private static void initialize() {
		if (isInitialized) 
			return;

		slotMachineModelMap = new HashMap<SlotMachine, DistributedProbabilityModel>();
		slotMachinePayoutMap = new HashMap<SlotMachine, List<SlotPayout>>();

		for (SlotMachine slotMachine : SlotMachine.getAllSlotMachines()) {
			// A machine already mapped is skipped, so a repeated machine keeps its first model.
			// Probabilities are listed in payout order, so an index drawn from the model picks the
			// matching payout.
			if (slotMachineModelMap.get(slotMachine) == null) {
				List<SlotPayout> slotPayouts = AssetHelper.getSlotPayoutsForMachine(slotMachine.id);
				slotMachinePayoutMap.put(slotMachine, slotPayouts);
				
				List<Float> probList = new ArrayList<Float>();
				for (SlotPayout slotPayout : slotPayouts)
					probList.add(slotPayout.probablity);

				DistributedProbabilityModel model = new DistributedProbabilityModel(probList, true);
				slotMachineModelMap.put(slotMachine, model);
			}
		}

		isInitialized = true;
	}
	/**
	 * Min and max are always offered. Each percentage of the player's balance of the machine's
	 * resource is added only when strictly between them, e.g. balance 1000 at 10 percent gives
	 * 100, added when min is 50 and max 500.
	 */
	private static List<Integer> getWagerList(SlotMachine slot){
		List<Integer> possibleWagers = new ArrayList<Integer>();
		possibleWagers.add((int) slot.minimumWager);
		possibleWagers.add((int) slot.maximumWager);
		if(!(slot.otherWager==0&&slot.percentageWager1==0&&slot.percentageWager2==0)){
			float amount = User.getResourceCount(slot.getResource());
			int other = (int)(slot.otherWager/100f*amount);
			if(other>slot.minimumWager&&other<slot.maximumWager)
				possibleWagers.add(other);
			
			int other1 = (int)(slot.percentageWager1/100f*amount);
			if(other1>slot.minimumWager&&other1<slot.maximumWager)
				possibleWagers.add(other1);
			
			int other2 = (int)(slot.percentageWager2/100f*amount);
			if(other2>slot.minimumWager&&other2<slot.maximumWager)
				possibleWagers.add(other2);
		}
		Random r = new Random();
		// Picks a value strictly between min and max when max exceeds min by at least 2.
		int bound = (int)(slot.maximumWager-slot.minimumWager-1);
		if (bound > 0) {
			int rand = r.nextInt(bound);
			possibleWagers.add((int)slot.minimumWager+rand+1);
		}
		return possibleWagers;
	}
	/**
	 * Each list entry is equally likely, so a value that appears twice has double the chance.
	 */
	public static int getWagerAmount(SlotMachine slotMachine) {
		if (!isInitialized)
			initialize();

		List<Integer> wagerAmounts = getWagerList(slotMachine);
		Random r = new Random();
		return wagerAmounts.get(r.nextInt(wagerAmounts.size()));
	}

	/**
	 * Returns null when the drawn index lies outside the payout list; the String overload behaves
	 * the same.
	 */
	public static SlotPayout getReward(int machine) {
		List<SlotPayout> slotPayouts = AssetHelper.getSlotPayoutsForMachine(machine);
		
		List<Float> probList = new ArrayList<Float>();
		for (SlotPayout slotPayout : slotPayouts)
			probList.add(slotPayout.probablity);

		DistributedProbabilityModel model = new DistributedProbabilityModel(probList, true);
		int nextIndex = model.getNextIndex();
		if(nextIndex>=0&&nextIndex<slotPayouts.size())
			return slotPayouts.get(nextIndex);
		return null;
	}
	public static SlotPayout getReward(String type) {
		List<SlotPayout> slotPayouts = AssetHelper.getSlotPayoutsForType(type);
		
		List<Float> probList = new ArrayList<Float>();
		for (SlotPayout slotPayout : slotPayouts)
			probList.add(slotPayout.probablity);

		DistributedProbabilityModel model = new DistributedProbabilityModel(probList, true);
		int nextIndex = model.getNextIndex();
		if(nextIndex>=0&&nextIndex<slotPayouts.size())
			return slotPayouts.get(nextIndex);
		return null;
	}
	/**
	 * The flag is reset first. An asset payout sets it and, when the asset resolves, returns one
	 * of that asset. A resource payout is scaled by wager over minimum wager, e.g. quantity 5 with
	 * wager 30 and minimum 10 gives 15. Other payouts return null.
	 */
	public static SlotReward getReward(SlotMachine slotMachine, int wagerAmount) {
		if (!isInitialized)
			throw new RuntimeException("Cannot call getReward if wager amount was not calculated using the model");
		isGreatReward = false ;
		DistributedProbabilityModel model = slotMachineModelMap.get(slotMachine);
		int nextIndex = model.getNextIndex();
		SlotPayout slotPayout = slotMachinePayoutMap.get(slotMachine).get(nextIndex);
		
		if (slotPayout.isAsset())
		{
			Asset asset = slotPayout.getAsset();
			isGreatReward = true;
			if (asset != null)
				return new AssetSlotReward(slotPayout, asset, 1);
		}
		
		if (slotPayout.isResource()) {
			Resource resource = DbResource.findByResourceId(slotPayout.reward);
			int quantity = (int) (slotPayout.quantity * (wagerAmount / slotMachine.minimumWager));
			isGreatReward = isGreatReward(slotMachine.getResource(), wagerAmount, resource, quantity);
			return new ResourceSlotReward(slotPayout, resource, quantity);
		}

		return null;
	}
	/**
	 * Per-resource weights for isGreatReward's fallback comparison; resources not listed weigh 0.
	 */
	public static long getValue(Resource res){
		switch (res) {
		case CHEER:
			return 15*60;
		case ENERGY:
			return 1080000;
		case GOLD:
			return 135000;
		case AXE:
			return 60*60*60;
		case SILVER:
			return 48;
		default:
			return 0;
		}
	}
	/**
	 * Some pairs are great at any amount: silver or cheer wagers paying gold, axe or energy, gold
	 * paying axe or energy, and axe paying energy. Otherwise the weighted reward must exceed the
	 * weighted wager, e.g. 100 silver weighs 4800 and 6 cheer weighs 5400, which counts as great.
	 */
	public static boolean isGreatReward(Resource wagerResource,int wagerAmount,Resource rewardResource,int rewardQuantity){
		switch (wagerResource) {
		case SILVER:
			if(rewardResource==Resource.GOLD||rewardResource==Resource.AXE||rewardResource==Resource.ENERGY)
				return true ;
			break;
		case GOLD:
			if(rewardResource==Resource.AXE||rewardResource==Resource.ENERGY)
				return true ;
			break;
		case CHEER:
			if(rewardResource==Resource.GOLD||rewardResource==Resource.AXE||rewardResource==Resource.ENERGY)
				return true ;
			break;
		case AXE:
			if(rewardResource==Resource.ENERGY)
				return true ;
			break;
		default:
			break;
		}
		return getValue(rewardResource)*rewardQuantity>getValue(wagerResource)*wagerAmount;
	}
}
