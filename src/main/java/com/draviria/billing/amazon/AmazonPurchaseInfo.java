package com.draviria.billing.amazon;

/**
 * One Amazon purchase as the game server tracks it: the receipt, the Amazon user and marketplace,
 * the SKU, the request that bought it, and its status.
 */
public class AmazonPurchaseInfo {

	private String receiptId;
	private String amazonUserId;
	private String marketPlace;
	private AmazonPurchaseStatus status;
	private String sku;
	private String requestId;

	public String getReceiptId() {
		return receiptId;
	}

	public void setReceiptId(String receiptId) {
		this.receiptId = receiptId;
	}

	public String getAmazonUserId() {
		return amazonUserId;
	}

	public void setAmazonUserId(String amazonUserId) {
		this.amazonUserId = amazonUserId;
	}

	public String getMarketPlace() {
		return marketPlace;
	}

	public void setMarketPlace(String marketPlace) {
		this.marketPlace = marketPlace;
	}

	public AmazonPurchaseStatus getStatus() {
		return status;
	}

	public void setStatus(AmazonPurchaseStatus status) {
		this.status = status;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
}
