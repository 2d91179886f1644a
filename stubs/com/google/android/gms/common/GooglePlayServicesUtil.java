// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil. This
// build carries no Google Play services, so they are always reported missing.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SERVICE_MISSING;
	}
}
