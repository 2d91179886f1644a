// Stand-in for the old Amazon In-App Purchasing API's com.amazon.inapp.purchasing.Receipt.
package com.amazon.inapp.purchasing;

public class Receipt {
	private final String sku;

	public Receipt(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
