/*
 * Popup for video ads under its own widget id. checkandActivate shows nothing; it only writes a
 * debug log line when Config.DEBUG is set.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;

public class VideoAdsPopUp extends PopUp {

	static boolean show;
	
	public VideoAdsPopUp() {
		super(WidgetId.VIDEO_ADS_POPUP);
	}
	
	public static void checkandActivate() {
		if (Config.DEBUG) { 
			EventLogger.TAPJOY_EVENT.debug("Video Ads Popup: User is not eligible for video ads");
		}
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	    			
	}
}
