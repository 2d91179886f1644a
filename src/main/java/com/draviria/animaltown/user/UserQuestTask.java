package com.draviria.animaltown.user;

/**
 * The player's count so far on one quest task, as the server keeps it.
 */
public class UserQuestTask {
	private String questTaskId;
	private int currentCount;

	public UserQuestTask() {
	}

	public UserQuestTask(String questTaskId, int currentCount) {
		this.questTaskId = questTaskId;
		this.currentCount = currentCount;
	}

	public String getQuestTaskId() {
		return questTaskId;
	}

	public int getCurrentCount() {
		return currentCount;
	}
}
