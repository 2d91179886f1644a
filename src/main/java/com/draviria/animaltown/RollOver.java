/*
 * Counts events per time period and blocks further increments once a cap is reached. It resets the
 * count once the period has elapsed. The count, the period start and the cap are kept in user
 * preferences under keys built from id, and each change is saved both locally and to the server.
 * Both incr and isLimitReached first run doRollOver, which may zero the count and draw a fresh cap
 * from the RollOverLimit.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

public class RollOver {

	String id;
	long rollOverTime; 
	RollOverLimit limit;
	
	int currentCount = 0;
	long lastRollOverTime = 0l;
	int maxCount = 0;
	
	
	/**
	 * Restores state from preferences. A stored cap must parse as an int or parseInt throws; a
	 * missing cap is drawn from limit and saved.
	 */
	public RollOver(String id, long rollOverTime, RollOverLimit limit) {
		this.id = id;
		this.rollOverTime = rollOverTime;
		this.limit = limit;
		
		currentCount = User.getIntPreference(getCountKey());
		lastRollOverTime = User.getLongPreference(getTimeKey());
		String maxCountString = User.getUserPreferences().getString(getMaxCountKey());
		if(maxCountString!= null)
		{
			maxCount = Integer.parseInt(maxCountString);
		}
		else
		{
			genMaxCount();
		}
	}
	
	public RollOver(String id, long rollOverTime, int maxValue) {
		this(id, rollOverTime, new ConstantRollOverLimit(maxValue));
	}

	private void genMaxCount()
	{
		// The cap is asked of limit again at each reset, so a non-constant limit can give each
		// period a different cap.
		maxCount = limit.getMaxValue();
		User.setPreference(getMaxCountKey(), ""+maxCount);
		ServerApi.addUserPreferencesOnServer(getMaxCountKey(), ""+maxCount, true);
	}
	
	private String getCountKey()
	{
		return id+"_count";
	}
	
	private String getTimeKey()
	{
		return id+"_time";
	}
	
	private String getMaxCountKey()
	{
		return id+"_max";
	}
	
	public void incr()
	{
		// If a reset just happened, the increment goes through without checking the cap; otherwise
		// isLimitReached decides, and it calls doRollOver a second time.
		if(doRollOver() || !isLimitReached())
		{
			currentCount++;
			
			User.setPreference(getCountKey(), ""+currentCount);
			ServerApi.addUserPreferencesOnServer(getCountKey(), ""+currentCount, true);
		}
	}
	
	public void incr(int value)
	{
	}
	
	public boolean isLimitReached()
	{
		doRollOver();
		return currentCount >= maxCount;
	}
	
	private boolean doRollOver()
	{
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		
		// The comparison is strict: with a stored time of 1000 and rollOverTime 3600, a reset
		// happens only once the server time passes 4600.
		if((currentTime - lastRollOverTime) > rollOverTime)
		{
			lastRollOverTime = currentTime;
			User.setPreference(getTimeKey(), ""+lastRollOverTime);
			ServerApi.addUserPreferencesOnServer(getTimeKey(), ""+lastRollOverTime, true);
			
			currentCount = 0;
			User.setPreference(getCountKey(), ""+currentCount);
			ServerApi.addUserPreferencesOnServer(getCountKey(), ""+currentCount, true);
			
			genMaxCount();
			
			return true;
		}
		
		return false;
	}
	
	private static class ConstantRollOverLimit implements RollOverLimit
    {
		private int limit;
		public ConstantRollOverLimit(int limit) {
			this.limit = limit;
		}
		
        @Override
        public int getMaxValue()
        {
            return limit;
        }
         
    }
}
