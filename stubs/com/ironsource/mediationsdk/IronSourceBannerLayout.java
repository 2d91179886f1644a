// Stand-in for the ironSource SDK's com.ironsource.mediationsdk.IronSourceBannerLayout (a banner ad
// view). This build shows no ads, so no banner is ever made.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

public class IronSourceBannerLayout extends FrameLayout {
	public IronSourceBannerLayout(Activity activity) {
		super(activity);
	}
}
