package com.draviria.animaltown.db;

import com.draviria.animaltown.user.UserAsset;

/**
 * A running bonus (shorter activities, more of a resource, challenge points): what it boosts, by
 * how much and until when.
 */
public interface Boost {
	/** Amount and end time of the boost. */
	public UserAsset.BoostData getBoost();

	/** What is boosted: an Activity, a DbResource.Resource or "challenge". */
	public Object getBoostType();

	/** Name shown for the boost; two boosts with the same name are the same boost. */
	public String getBoostName();
}
