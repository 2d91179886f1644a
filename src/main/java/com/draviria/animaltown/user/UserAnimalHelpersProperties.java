/*
 * Plain data holder that pairs a row id and a helper id with that helper's purchased-outfit
 * string.
 */
package com.draviria.animaltown.user;

public class UserAnimalHelpersProperties {

	public long id;

	public String helperId;

	public String purchased;


	public UserAnimalHelpersProperties() {

	}	

	public UserAnimalHelpersProperties(long id) {
		this.id = id;
	}

	public UserAnimalHelpersProperties(long id, String helperId, String purchasedOutfit) {
		this.id = id;
		this.helperId = helperId;
		this.purchased = purchasedOutfit;
	}
}
