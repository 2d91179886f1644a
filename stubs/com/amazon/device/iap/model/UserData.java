// Stand-in for the Amazon In-App Purchasing API's com.amazon.device.iap.model.UserData: the Amazon user and marketplace (null when there is no Amazon user).
package com.amazon.device.iap.model;

public final class UserData {
	private final String userId;
	private final String marketplace;

	public UserData(String userId, String marketplace) {
		this.userId = userId;
		this.marketplace = marketplace;
	}

	public String getUserId() {
		return userId;
	}

	public String getMarketplace() {
		return marketplace;
	}
}
