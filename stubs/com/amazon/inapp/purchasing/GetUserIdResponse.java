// Stand-in for the old Amazon In-App Purchasing API's com.amazon.inapp.purchasing.GetUserIdResponse.
package com.amazon.inapp.purchasing;

public class GetUserIdResponse {
	public enum GetUserIdRequestStatus {
		SUCCESSFUL, FAILED
	}

	private final String requestId;
	private final GetUserIdRequestStatus status;

	/**
	 * Holds no user id, unlike the old SDK.
	 */
	public GetUserIdResponse(String requestId, GetUserIdRequestStatus status) {
		this.requestId = requestId;
		this.status = status;
	}

	public String getRequestId() {
		return requestId;
	}

	public GetUserIdRequestStatus getUserIdRequestStatus() {
		return status;
	}
}
