/*
 * Draws indices by weight without replacement. Each draw removes the chosen weight, so later
 * indices refer to the shrunken list, not the original. The add methods append weights back at the
 * end and re-sum the total.
 */
package com.draviria.animaltown.util;

import java.util.List;
import java.util.Random;

public class UniqueDistributedProbabilityModel
{
	/**
	 * Used when normalized is false, so the weights are treated as out of 100. If they sum to less
	 * than 100, a draw can fall past the last weight.
	 */
	private static final float DEFAULT_MAX_INDEX = 100f;
	private float maxIndex;
	private int PDLength;
	private boolean normalized;
	private List<Float> probabilityDist;
	protected static Random random = new Random(System.currentTimeMillis());

	public UniqueDistributedProbabilityModel(List<Float> prob, boolean normalized)
	{
		// Kept by reference, so the removals in removeAppearedIndex change the caller's list.
		this.probabilityDist = prob;
		this.normalized = normalized;
		if(normalized)
		{
			maxIndex = 0f;
			for(float item : prob)
				maxIndex += item;
		}
		else
		{
			maxIndex = DEFAULT_MAX_INDEX;
		}
		PDLength = prob.size();
	}

	public int getNextIndex()
	{
		float max=0;
		float min = 0;
		float randomValue=0;
		int nextIndex=0;
		int i;
		// Uniform value in [0, maxIndex), walked against cumulative weight ranges.
		randomValue=random.nextFloat()*maxIndex;
		for(int j=0;j<PDLength;j++)
		{
			i=j;
			max=probabilityDist.get(j)+min;
			// With weights 30,50,20 and value 45, the range [0,30) misses and [30,80) hits, so the
			// method returns 1, removes 50 and leaves a total of 50.
			if(randomValue>=min && randomValue<max)
			{
				nextIndex=j;
				removeAppearedIndex(min, max, i);
				return nextIndex;
			}
			min=max;
		}
		// Returned when the value lies beyond the cumulative end, or when the list is empty.
		return nextIndex=-1;
	}
	private void removeAppearedIndex(float i, float j, int index)
	{
		// Subtracting the chosen weight keeps the total equal to the remaining weights in the
		// normalized case.
		maxIndex -= j - i;
		probabilityDist.remove(index);
		PDLength--;
	}

	public void addProbabilitiesBackToDpmUsingFloatList(List<Float> prob)
	{
		for(float itemProb : prob)
		{
			this.probabilityDist.add(itemProb);
			this.maxIndex += itemProb;
		}
		this.PDLength = this.probabilityDist.size();
	}

	/***	
	 * prob list contains the extra objects(with probability field) that are to re-added to dpm(e.g contains contract objects)
	 * Objects whose field cannot be read are skipped.
	 */
	public void addProbabilitiesBackToDpmUsingObjectField(List<Object> prob, String fieldNameAsProbability)
	{
		for(Object itemProbOBject : prob)
		{
			try
			{
				float itemProb;
				// getInt accepts only fields that widen to int (byte, short, char, int); float or
				// long fields throw and are skipped.
				itemProb = itemProbOBject.getClass().getField(fieldNameAsProbability).getInt(itemProbOBject);

				this.probabilityDist.add(itemProb);
				this.maxIndex += itemProb;
			}
			catch(Exception e)
			{
			}
		}
		this.PDLength = this.probabilityDist.size();
	}
}
