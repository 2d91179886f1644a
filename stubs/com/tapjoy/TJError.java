// Stand-in for the Tapjoy SDK's com.tapjoy.TJError.
package com.tapjoy;

/**
 * Unlike Tapjoy's, code and message are private.
 */
public class TJError {
	private final int code;
	private final String message;

	public TJError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		return "TJError(" + code + ": " + message + ")";
	}
}
