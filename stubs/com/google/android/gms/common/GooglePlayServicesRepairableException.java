// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesRepairableException.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Takes only a message, unlike the real exception, which also carries a status code and a
	 * repair intent.
	 */
	public GooglePlayServicesRepairableException(String message) {
		super(message);
	}
}
