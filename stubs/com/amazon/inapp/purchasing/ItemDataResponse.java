// Stand-in for the old Amazon In-App Purchasing API's com.amazon.inapp.purchasing.ItemDataResponse.
package com.amazon.inapp.purchasing;

public class ItemDataResponse {
	public enum ItemDataRequestStatus {
		SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, FAILED
	}

	private final String requestId;
	private final ItemDataRequestStatus status;

	/**
	 * No item data or unavailable SKUs, unlike the old SDK.
	 */
	public ItemDataResponse(String requestId, ItemDataRequestStatus status) {
		this.requestId = requestId;
		this.status = status;
	}

	public String getRequestId() {
		return requestId;
	}

	public ItemDataRequestStatus getItemDataRequestStatus() {
		return status;
	}
}
