/*
 * Accumulates generation time for one or more resources, signals once when enough has built up,
 * and grants a batch when collected. Frame deltas go into act, which drives one-second ticks while
 * generation is not stopped. When seconds times speed passes the threshold share of the first
 * resource's capacity, onCollectReady fires once per cycle. collect picks a resource by weighted
 * chance, updates the user's counts, reports through onCollected and starts a new cycle.
 */
package com.draviria.animaltown.component;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.Random;

public class ResourceGenerator
{
	private ArrayList<ResourceGenDetails> resourcelists = new ArrayList<ResourceGenDetails>(2);
	private float generatorSpeed;
	private IResourceGeneratorListener listener;
	private float currDelta = 0f;
	private int currDuration = 0;
	private int maxQty = -1;// maxQty of the first resource in the list
	private int notificatiionThreshold = 20;// when to start the notification, in percent
	boolean isNotified = false;
	boolean isStopped = false;

	public ResourceGenerator(Resource resource, float generatorSpeed, int maxQty, IResourceGeneratorListener listener)
	{
		// A single resource gets a 100% chance, so pickResource always returns it because the
		// drawn value stays below 100.
		resourcelists.add(new ResourceGenDetails(resource, maxQty, 100f));
		this.generatorSpeed = generatorSpeed;
		this.maxQty = resourcelists.get(0).maxQty;
		this.listener = listener;
	}

	/**
	 * multiple resources #Flowers:10:23.0,#Mushrooms:10:77.0
	 */
	public ResourceGenerator(String resourceComponent, float generatorSpeed, IResourceGeneratorListener listener)
	{
		populateResourceLists(resourceComponent);
		this.generatorSpeed = generatorSpeed;
		this.maxQty = resourcelists.get(0).maxQty;
		this.listener = listener;
	}

	public void act(float delta)
	{
		currDelta += delta;
		// A tick needs more than one second of accumulated delta, and the remainder is dropped,
		// e.g. three 0.4 deltas reach 1.2, tick once and restart at 0.
		if(currDelta > 1)
		{
			currDelta = 0f;
			actPerSecond();
		}
	}

	// #Flowers:10:23.0,#Mushrooms:10:77.0
	private void populateResourceLists(String resourceComponent)
	{
		String[] resources = resourceComponent.trim().split(",");
		for(String resourceEntry : resources)
		{
			// Each comma-separated entry is a resource id, a maximum quantity and a percent
			// chance, split on ':'. pickResource reads the chances in list order.
			String[] resourceDetails = resourceEntry.trim().split(":");
			Resource r = DbResource.findByResourceId(resourceDetails[0].trim());
			int qty = Integer.parseInt(resourceDetails[1].trim());
			float p = Float.parseFloat(resourceDetails[2].trim());
			resourcelists.add(new ResourceGenDetails(r, qty, p));
		}
	}

	public void setSingleBatchMode(boolean flag)
	{
		// Passing false leaves the current threshold unchanged.
		if(flag)
		{
			notificatiionThreshold = 100;// its like batch generator all at a time not partial or live
		}

	}

	/**
	 * in % eg: if a generator can store 40 items then if this is set 25%, then the generator start notifying when more
	 * than 10 items are generated in current session
	 */
	public void setNotifyPercent(int notificatiionThreshold)
	{
		this.notificatiionThreshold = notificatiionThreshold;
	}

	public void initializeStartTime(int duration)
	{
		this.currDuration = duration;
	}

	private int getNotifiableAmount()
	{
		// E.g. capacity 40 at 25% needs 10 units. At 1%, 40 / 100 rounds down to 0, so the floor
		// of 1 applies.
		return	Math.max(1,(maxQty * notificatiionThreshold) / 100);
	}

	private void actPerSecond()
	{
		if(isStopped)
		{
			return;
		}
		currDuration++;
		// E.g. with speed 0.5 and an amount of 10, this passes on the 21st tick, when 10.5 exceeds
		// 10.
		if(currDuration * generatorSpeed > getNotifiableAmount())
		{
			notifyCollect();
		}
	}


	private void notifyCollect()
	{
		if(!isNotified)
		{
			listener.onCollectReady();
			isNotified = true;
		}
	}

	public void stopGeneration()
	{
		isStopped = true;
	}

	public void startGeneration()
	{
		isStopped = false;
		// Restarting clears the elapsed seconds but not isNotified.
		this.currDuration = 0;
	}

	public ResourceGenDetails pickResource()
	{
		// This is a roulette draw. With chances 23 and 77, a roll of 50 skips the first, drops to
		// 27 and lands on the second. If the chances sum below the roll, null is returned.
		float pickProb = new Random().nextFloat() * 100f;
		for(ResourceGenDetails resourceGenDetails : resourcelists)
		{
			if(resourceGenDetails.percentChance > pickProb)
			{
				return resourceGenDetails;
			}
			else
			{
				pickProb -= resourceGenDetails.percentChance;
			}
		}
		return null;
	}

	public void collect()
	{
		int count = (int) (currDuration * generatorSpeed);
		if(notificatiionThreshold != 100 && resourcelists.size() > 1)
		{
			throw new RuntimeException("Multiple resource mode cannot be run for partial batch mode");
		}
		// Nothing is granted until at least two units have built up. Partial mode caps the count
		// at the picked resource's maximum, while single-batch mode (threshold 100) grants that
		// full maximum.
		if(count > 1)
		{
			ResourceGenDetails resourcePicked = pickResource();
			Resource filledResouce = resourcePicked.resource;
			int realMaxQty = resourcePicked.maxQty;
			if(notificatiionThreshold != 100)
			{
				// adjust count to batch size
				count = Math.min(realMaxQty, count);
			}
			else
			{
				count = realMaxQty;
			}
			User.updateResourceCount(filledResouce, count);
			User.getNewResourceDifferenceMap().put(filledResouce, count);
			listener.onCollected(filledResouce, count);
			// Resetting starts the next cycle and lets onCollectReady fire again.
			currDuration = 0;
			isNotified = false;
		}
	}

	private class ResourceGenDetails
	{
		public Resource resource;
		public int maxQty;
		public float percentChance;

		private ResourceGenDetails(Resource resource, int maxQty, float percentChance)
		{
			this.resource = resource;
			this.maxQty = maxQty;
			this.percentChance = percentChance;
		}
	}
}
