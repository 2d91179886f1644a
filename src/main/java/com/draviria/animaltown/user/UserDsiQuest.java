package com.draviria.animaltown.user;

/**
 * The times the server sets for one quest of the player (short names as the server sends them:
 * qId is the quest id, ast the actual start, ust the user start and uet the user end time).
 */
public class UserDsiQuest {
	public String qId;
	public String ast;
	public String ust;
	public String uet;

	public UserDsiQuest() {
	}
}
