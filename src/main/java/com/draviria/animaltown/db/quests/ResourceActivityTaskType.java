package com.draviria.animaltown.db.quests;

/**
 * What a resource or collectable task counts: amounts earned, amounts spent, or the amount owned.
 */
public enum ResourceActivityTaskType {
	EARN, SPEND, POSSESS
}
