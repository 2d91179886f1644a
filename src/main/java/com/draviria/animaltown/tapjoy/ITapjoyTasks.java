/*
 * Operations the game calls to drive Tapjoy: reporting level-ups, opening offer or feature walls,
 * tagging the user id with a source, and requesting video ads with a callback.
 */
package com.draviria.animaltown.tapjoy;

import com.draviria.animaltown.db.DbResource;

public interface ITapjoyTasks {

	void notifyOnLevelChange(int currentLevel);
	
	void displayTapjoyOfferWall(DbResource.Resource resource, String source);

	void displayTapjoyFeatureWall(String questId);

	void displayTapjoyFeatureWall();

	void setTapjoyUserId(String source);

	void displayTapjoyVideoAd(ITJContentCallback contentCallback, TapjoyPlacement tapjoyPlacement);

}
