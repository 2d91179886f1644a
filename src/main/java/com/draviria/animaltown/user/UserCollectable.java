package com.draviria.animaltown.user;

/**
 * The number of one collectable the player owns, as the server keeps it.
 */
public class UserCollectable {
	public String collectableId;
	public int count;

	public UserCollectable() {
	}

	public UserCollectable(String collectableId, int count) {
		this.collectableId = collectableId;
		this.count = count;
	}
}
