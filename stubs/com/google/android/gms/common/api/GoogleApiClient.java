// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient. There are
// no Google Play services in this build; a client only stands for the (never connected) session.
package com.google.android.gms.common.api;

public class GoogleApiClient {
}
