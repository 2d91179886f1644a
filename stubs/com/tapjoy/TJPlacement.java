// Stand-in for the Tapjoy SDK's com.tapjoy.TJPlacement. This build has no Tapjoy: a placement
// never gets content (requestContent answers onRequestFailure) and no ad is ever shown.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TJPlacement {
	private final String name;
	private final TJPlacementListener listener;

	public TJPlacement(Context context, String placementName, TJPlacementListener listener) {
		this.name = placementName;
		this.listener = listener;
	}

	public String getName() {
		return name;
	}

	public void requestContent() {
		Log.i("Tapjoy", "content requested for placement " + name + ": no ad network in this build");
		if (listener != null) {
			listener.onRequestFailure(this, new TJError(0, "Tapjoy is not available in this build"));
		}
	}

	public void showContent() {
		Log.i("Tapjoy", "showContent for placement " + name + ": nothing to show");
	}
}
