/*
 * Holds one parsed server reply: item id, failure flag, action, reward, parameter and resource
 * arrays, and a generic payload. Its getters reshape these arrays into maps.
 */
package com.draviria.backend;

import java.util.HashMap;
import java.util.Map;

public class GameResponse <T> 
{
	public String itemId;
	public Reward[] rewards;
	public boolean failed=false;
	public com.draviria.backend.ServerAction action;
	public Parameter[] parameters;
	public SourceResourceArray[] sourceResourceArrays;
	public T jsonObject;
	public SourceTypeRewardArray[] sourceTypeRewardArrays;

	public String toString()
	{
		// Rewards are listed as id: quantity with no separator between entries.
		String temp  = "{GameResponse:: rewards: [";

		if(rewards != null)
		{
			for(Reward reward: rewards)
				temp += (reward.resourceId + ": " + reward.quantity);
		}

		temp += "], itemId: " + itemId + " }";

		return temp;
	}
	
	public Map<String, Integer> getRewards()
	{
		Map<String, Integer> rewardMap = new HashMap<String, Integer>();

		if(rewards != null)
		{
			for(Reward r: rewards)
			{
				// A resource id that appears twice keeps the quantity of its last entry; a null
				// array gives an empty map.
				rewardMap.put(r.resourceId, r.quantity);
			}
		}

		return rewardMap;
	}
	
	public Map<String, String> getParameters()
	{
		Map<String, String> params = new HashMap<String, String>();
		
		if(parameters != null)
		{
			for(Parameter p:parameters)
			{
				params.put(p.key, p.value);
			}
		}
		return params;
	}

	public HashMap<String, HashMap<String, HashMap<String, Integer>>> getSourceTypeRewards()
	{
		// Builds nested maps from source to type to id to value. Example: source shop with type
		// coins holding id gold=5 yields {shop={coins={gold=5}}}.
		HashMap<String, HashMap<String, HashMap<String, Integer>>> sourceTypeRewardMap = new HashMap<String, HashMap<String, HashMap<String, Integer>>>();
		if(sourceTypeRewardArrays != null)
		{
			for(SourceTypeRewardArray srcT: sourceTypeRewardArrays)
			{
				HashMap<String, HashMap<String, Integer>> srcTypeReward = new HashMap<String, HashMap<String,Integer>>();
				for(TypeReward tR: srcT.value)
				{
					HashMap<String, Integer> rewardM = new HashMap<String, Integer>();
					for(NewReward nR : tR.value)
					{
						rewardM.put(nR.id, nR.value);
					}
					srcTypeReward.put(tR.type, rewardM);
				}
				sourceTypeRewardMap.put(srcT.source, srcTypeReward);
			}
		}
		return sourceTypeRewardMap;
	}
	
	public HashMap<String, Map<String,Integer>> getSourceResources()
	{
		HashMap<String, Map<String,Integer>> srcMap = new HashMap<String, Map<String,Integer>>();
		if(sourceResourceArrays != null)
		{
			for(SourceResourceArray srcRsrc: sourceResourceArrays)
			{
				Map<String, Integer> m = new HashMap<String, Integer>();
			
				// An entry with no value array still gets an empty map under its key.
				if(srcRsrc.value != null)
				{
					for(Reward r : srcRsrc.value)
					{
						m.put(r.resourceId, r.quantity);
					}
				}
				srcMap.put(srcRsrc.key, m);
				
			}
		}
		return srcMap;
	}
	public static void main(String[] args)
	{
	}
}
