package com.draviria.backend;

/**
 * A quantity of one item within a {@link TypeReward}.
 */
public class NewReward {
	public String id;
	public int value;
}
