package com.draviria.backend;

/**
 * A quantity of one resource given by the server in a {@link GameResponse}.
 */
public class Reward {
	public String resourceId;
	public int quantity;
}
