/*
 * Plain public-field holder for one reward's transaction, item and quantity data.
 */
package com.draviria.animaltown;

public class Reward {
	public String transactionId;
	public String itemType;
	public String itemId;
	public String advertiser;
	public int updated;
	public int quantity;
}
