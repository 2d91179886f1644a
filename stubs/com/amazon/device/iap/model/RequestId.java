// Stand-in for the Amazon In-App Purchasing API's com.amazon.device.iap.model.RequestId: a unique id for one request.
package com.amazon.device.iap.model;

import java.util.UUID;

public final class RequestId {
	private final String id = UUID.randomUUID().toString();

	@Override
	public String toString() {
		return id;
	}
}
