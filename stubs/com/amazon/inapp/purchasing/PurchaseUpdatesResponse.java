// Stand-in for the old Amazon In-App Purchasing API's com.amazon.inapp.purchasing.PurchaseUpdatesResponse.
package com.amazon.inapp.purchasing;

public class PurchaseUpdatesResponse {
	public enum PurchaseUpdatesRequestStatus {
		SUCCESSFUL, FAILED
	}

	private final String requestId;
	private final PurchaseUpdatesRequestStatus status;

	/**
	 * No receipts or offset, unlike the old SDK.
	 */
	public PurchaseUpdatesResponse(String requestId, PurchaseUpdatesRequestStatus status) {
		this.requestId = requestId;
		this.status = status;
	}

	public String getRequestId() {
		return requestId;
	}

	public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() {
		return status;
	}
}
