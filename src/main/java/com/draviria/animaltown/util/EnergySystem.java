/*
 * Tracks timed refill of the energy collectable through one shared instance. The regen start time,
 * an epoch value on the server clock, is saved in user preferences both locally and on the server,
 * with -1 meaning no timer runs. getTimerText runs update, which on its first run may top energy
 * up and later adds one unit per energyAutoGenTime elapsed, up to the collectable's max count.
 * restartEnergyTimer and checkAndStartTimer start the timer, and scheduleNotification sets or
 * cancels the full-energy notification from the same state.
 */
package com.draviria.animaltown.util;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.notifications.AnimalTownNotificationManager;
import com.draviria.animaltown.user.User;

import java.util.HashMap;
import java.util.Map;

public class EnergySystem {
	private static EnergySystem _instance;
	
	/**
	 * Start of the current refill period, or -1 when no timer runs; loaded from preferences when
	 * the instance is built.
	 */
	public long energyRegenStartTime;
	
	/**
	 * Limits the first-run top-up in update to once per instance.
	 */
	private boolean filledOnce = false;
	/**
	 * Stays false until update has run, so scheduleNotification does nothing before then.
	 */
	private boolean canScheduleNotification = false;
	private String title = "Energy Full!";
	private String message = "Come back, your energy is full!";

	private EnergySystem(){
		energyRegenStartTime = Long.parseLong(User.getUserPreferences().getString("energy_regen_start_time", "-1"));
	}
	
	public static EnergySystem getInstance(){
		if(_instance == null){
			_instance = new EnergySystem();
		}
		
		return _instance;
	}
	
	
	private void update(){
		canScheduleNotification = true;
		long lastUpdateTime = Utility.getCurrentEpochTimeOnServer();
		int prevCount = User.getCollectableCount("energy_collectable");
		
		Collectable collectable = AssetHelper.getCollectableById("energy_collectable");
		int maxCount = collectable.maxCount;
		
		
		// On the first update, with no timer running and energy below max, energy is filled to max
		// and the method returns before the elapsed-time refill.
		if(!filledOnce){
			
			filledOnce = true;
			
			if(energyRegenStartTime == -1 && prevCount < maxCount){
				User.addCollectableCountFromMinigame(collectable, maxCount - prevCount, null, null);
				prevCount = User.getCollectableCount("energy_collectable");
				ServerApi.addUserPreferencesOnServer("energy_regen_start_time", ""+energyRegenStartTime, true);
				User.getUserPreferences().put("energy_regen_start_time", ""+energyRegenStartTime);
                return;
			}
		}
		
		// Once energy is at or above max, the timer stops and -1 is saved.
		if(prevCount >= maxCount && energyRegenStartTime != -1){ 
			energyRegenStartTime = -1;
			ServerApi.addUserPreferencesOnServer("energy_regen_start_time", ""+energyRegenStartTime, true);
			User.getUserPreferences().put("energy_regen_start_time", ""+energyRegenStartTime);
		}
		
		// Refill needs strictly more than one period elapsed. Example: period 300, elapsed 750,
		// count 2 of 5: factor is 2, so 2 units are added and the start moves forward by 600,
		// keeping the 150 already counted toward the next unit.
		if(energyRegenStartTime > 0 && ((lastUpdateTime - energyRegenStartTime) > GameParameter.energyAutoGenTime)){
			int factor = (int)(lastUpdateTime - energyRegenStartTime)/GameParameter.energyAutoGenTime;
			int addCount = Math.min(factor, (maxCount - prevCount));
			
			if(addCount > 0) {
				Map<String, String> params = new HashMap<String, String>();
				if(Quest.getFirstChallengeQuest() != null){
					params.put("minigame_id", "team_challenge");
					params.put("minigame_source", Quest.getFirstChallengeQuest().id);
				}
				User.addCollectableCountFromMinigame(collectable, addCount, null, params);
			}
			
			// When the add filled energy to max, the start is left as it was; the next update then
			// sees a full count and resets it to -1.
			if(User.getCollectableCount("energy_collectable") != maxCount)
				energyRegenStartTime = energyRegenStartTime + (factor * GameParameter.energyAutoGenTime);
			
			ServerApi.addUserPreferencesOnServer("energy_regen_start_time", ""+energyRegenStartTime, true);
			User.getUserPreferences().put("energy_regen_start_time", ""+energyRegenStartTime);
		}	
	}
	
	public int getEnergyCount(){
		return User.getCollectableCount("energy_collectable");
	}
	
	public String getTimerText() {
		update();
		long lastUpdateTime = Utility.getCurrentEpochTimeOnServer();
		if(energyRegenStartTime > 0){
			// Shows the time left until the next unit: the period minus the time elapsed since the
			// start. Returns "" when no timer runs.
			return Utility.getTimer(GameParameter.energyAutoGenTime - (lastUpdateTime - energyRegenStartTime));
		}
		return "";
	}
	
	/**
	 * -1 is saved first, so the timer stays stopped when energy is already full; otherwise the
	 * current server time replaces it as the new start.
	 */
	public void restartEnergyTimer(){
		ServerApi.addUserPreferencesOnServer("energy_regen_start_time", "-1", true);
		User.setPreference("energy_regen_start_time", "-1");
		
		int prevCount = User.getCollectableCount("energy_collectable");
		Collectable c = AssetHelper.getCollectableById("energy_collectable");
		int maxCount = c.maxCount;
		
		if(prevCount < maxCount){
			long currentTime = Utility.getCurrentEpochTimeOnServer();
			energyRegenStartTime = currentTime;
			
			ServerApi.addUserPreferencesOnServer("energy_regen_start_time", ""+energyRegenStartTime, true);
			User.getUserPreferences().put("energy_regen_start_time", ""+energyRegenStartTime);
		}
	}
	
	/**
	 * Time at which energy would be full: the start plus one period per missing unit.
	 */
	private long getFullRechargeTime(){
		int prevCount = User.getCollectableCount("energy_collectable");
		Collectable c = AssetHelper.getCollectableById("energy_collectable");
		int maxCount = c.maxCount;
		
		int extraEnergy = maxCount - prevCount;
		
		return energyRegenStartTime + (extraEnergy*GameParameter.energyAutoGenTime);
	}
	
	/**
	 * Schedules only when update has run, a timer runs, energy is below max and the first
	 * challenge quest is active. If update has run but any other condition fails, the notification
	 * is cancelled.
	 */
	public void scheduleNotification() {
		Quest firstchallengeQuest = Quest.getFirstChallengeQuest();
		if(canScheduleNotification && 
				energyRegenStartTime != -1 && 
				AssetHelper.getCollectableById("energy_collectable").maxCount > User.getCollectableCount("energy_collectable") && firstchallengeQuest != null && firstchallengeQuest.isActiveOrConditionalActiveQuest()) {
			int currentEpochTimeOnServer = (int)Utility.getCurrentEpochTimeOnServer();
			// Delay is the full-recharge time minus the current server time.
			int delay = (int)(getFullRechargeTime() - currentEpochTimeOnServer);
			KiwiGame.atNotificationManager.scheduleSpecialGamePlayNotification(title, message, "", 
					AnimalTownNotificationManager.SpecialNotificationId.ENERGY_RECHARGE.getPayload(), delay,
					AnimalTownNotificationManager.SpecialNotificationId.ENERGY_RECHARGE.getValue());
			
		} else if(canScheduleNotification) {
			KiwiGame.atNotificationManager.cancelNotification(AnimalTownNotificationManager.SpecialNotificationId.ENERGY_RECHARGE.getValue());
		}
	}
	
	/**
	 * Starts the timer only when none is running.
	 */
	public void checkAndStartTimer() {
		if(energyRegenStartTime == -1 ){
			restartEnergyTimer();
		}
	}

}
