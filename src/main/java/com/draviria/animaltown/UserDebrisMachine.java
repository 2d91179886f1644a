/*
 * Picks slot-machine ids for a debris reward from the player's total session time and draws a
 * capped axe or gold reward from them. init parses session-time brackets from a game parameter
 * into a sorted static list, getUserSessionClass picks the bracket for the current time, and
 * getMaxReward rebuilds the list on each call before drawing the payout.
 */
package com.draviria.animaltown;

import com.draviria.Log.Log;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.minigame.SlotProbabilityModel;
import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserDebrisMachine {
	int timeInMin;
	int goldMachineId;
	int axeMachineId;
	
	public UserDebrisMachine(int timeInMin,
			int axeMachineId, int goldMachineId
			) {
		super();
		this.timeInMin = timeInMin;
		this.goldMachineId = goldMachineId;
		this.axeMachineId = axeMachineId;
		
	}
	
	private static List<UserDebrisMachine> list;
	public static void init(){
		list = new ArrayList<UserDebrisMachine>();
		// Entries are separated by semicolons and each holds time:axeId:goldId, matching the
		// constructor order; empty entries, such as one after a trailing semicolon, are skipped.
		String moneyRewards[] = GameParameter.adrClasses.split(";");
		
		for(String reward : moneyRewards){
			if(reward.isEmpty()){
				continue;
			}
			
			String params[] = reward.split(":");
			list.add(new UserDebrisMachine(Integer.parseInt(params[0]), Integer.parseInt(params[1]), Integer.parseInt(params[2])));
					
		}
		
		// Ascending time order lets getUserSessionClass stop at the first bracket that covers the
		// current time.
		Collections.sort(list, new Comparator<UserDebrisMachine>() {

			@Override
			public int compare(UserDebrisMachine o1,
					UserDebrisMachine o2) {
				return o1.timeInMin - o2.timeInMin;
			}
		});
	}
	
	/**
	 * Returns the first bracket whose time is at least the session time, else the last and
	 * largest, or null when the list is empty; with brackets 30 and 120, times of 45 and 500 both
	 * pick 120. init must run first.
	 */
	public static UserDebrisMachine getUserSessionClass(){
		int time = SessionTracker.getInstance().getTotalSessionTime();
		
		UserDebrisMachine userSessionClass = null;
		for(UserDebrisMachine sessionClass : list){
			userSessionClass = sessionClass;
			if(time <= sessionClass.timeInMin){
				break;
			}
		}
		
		return userSessionClass;
	}
	
	public static Integer getMaxReward(String currencyName){
		init();
		UserDebrisMachine userSessionClass = getUserSessionClass();
		// Stays 0 when no bracket exists or the currency is neither AXE nor GOLD.
		int machineId = 0;
		
		if(userSessionClass != null){
			if(currencyName.equalsIgnoreCase(DbResource.Resource.AXE.name())){
				machineId = userSessionClass.axeMachineId;
			}else if(currencyName.equalsIgnoreCase(DbResource.Resource.GOLD.name())){
				machineId = userSessionClass.goldMachineId;
			}
		}
		
		SlotPayout reward = SlotProbabilityModel.getReward(machineId);
		
		if(reward != null){
			Log.d("adr : ", "machine_id :"+machineId+ " payout id : "+ reward.id + " quantity :"+reward.quantity);
			User.logGenericEvent("debris_reward_limit", currencyName, ""+machineId, null, null, null, reward.quantity, reward.id);
			return reward.quantity;
		}else{
			return null;
		}	
	}
}
