// Stand-in for the Amazon In-App Purchasing API's com.amazon.device.iap.model.UserDataResponse.
package com.amazon.device.iap.model;

/**
 * Immutable answer to a user-data request; every field is stored as given, unchecked.
 */
public final class UserDataResponse {
	public enum RequestStatus {
		SUCCESSFUL, FAILED, NOT_SUPPORTED
	}

	private final RequestId requestId;
	private final RequestStatus requestStatus;
	private final UserData userData;

	public UserDataResponse(RequestId requestId, RequestStatus requestStatus, UserData userData) {
		this.requestId = requestId;
		this.requestStatus = requestStatus;
		this.userData = userData;
	}

	public RequestId getRequestId() {
		return requestId;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}

	public UserData getUserData() {
		return userData;
	}
}
