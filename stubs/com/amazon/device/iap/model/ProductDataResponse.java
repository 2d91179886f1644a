// Stand-in for the Amazon In-App Purchasing API's com.amazon.device.iap.model.ProductDataResponse.
package com.amazon.device.iap.model;

import java.util.Set;

public final class ProductDataResponse {
	public enum RequestStatus {
		SUCCESSFUL, FAILED, NOT_SUPPORTED
	}

	private final RequestStatus requestStatus;
	private final Set<String> unavailableSkus;

	/**
	 * Carries no request id or product data, unlike the SDK.
	 */
	public ProductDataResponse(RequestStatus requestStatus, Set<String> unavailableSkus) {
		this.requestStatus = requestStatus;
		this.unavailableSkus = unavailableSkus;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}

	public Set<String> getUnavailableSkus() {
		return unavailableSkus;
	}
}
