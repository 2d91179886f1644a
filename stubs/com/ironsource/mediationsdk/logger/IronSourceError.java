// Stand-in for the ironSource SDK's com.ironsource.mediationsdk.logger.IronSourceError.
package com.ironsource.mediationsdk.logger;

/**
 * Keeps the code but, unlike the SDK's class, offers no getErrorCode to read it.
 */
public class IronSourceError {
	private final int errorCode;
	private final String errorMessage;

	public IronSourceError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
