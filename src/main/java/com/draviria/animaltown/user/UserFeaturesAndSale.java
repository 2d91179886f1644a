package com.draviria.animaltown.user;

/**
 * A feature or sale activated for the player: the id of its features_and_sales row and when it
 * started for this player (epoch seconds).
 */
public class UserFeaturesAndSale {
	private int featuresAndSaleId;
	private long startTime;

	public UserFeaturesAndSale() {
	}

	public int getFeaturesAndSaleId() {
		return featuresAndSaleId;
	}

	public void setFeaturesAndSaleId(int featuresAndSaleId) {
		this.featuresAndSaleId = featuresAndSaleId;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}
