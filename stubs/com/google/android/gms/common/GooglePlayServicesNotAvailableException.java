// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesNotAvailableException.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
	private static final long serialVersionUID = 1L;
	public GooglePlayServicesNotAvailableException(int errorCode) {
		// The code lives only in this message, whereas the real exception also keeps it in a
		// public errorCode field.
		super("Google Play services not available (" + errorCode + ")");
	}
}
