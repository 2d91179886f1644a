package com.draviria.animaltown.user;

/**
 * The required quantity the server sets for one quest task of the player (short names as the
 * server sends them: qtId is the quest task id, rq the required quantity).
 */
public class UserDsiQuestTask {
	public String qtId;
	public int rq;

	public UserDsiQuestTask() {
	}
}
