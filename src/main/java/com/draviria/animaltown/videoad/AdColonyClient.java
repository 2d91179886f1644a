/*
 * A video ad client whose lifecycle and playback hooks do nothing. It keeps the priority it is
 * given and reports availability from a flag that its constructor clears. It names itself with the
 * lowercase ADCOLONY provider name, which VideoAdManager matches to assign its priority.
 */
package com.draviria.animaltown.videoad;

public class AdColonyClient extends BaseVideoAdClient {

    public static final String ADCOLONY_APP_KEY = "adcolony_app_key";
    public static final String ADCOLONY_ZONE_ID = "adcolony_zone_id";
    public static String appKey;
    public static String zoneId;
	public AdColonyClient(int priority){
		this.priority=priority;
    	videoAvailable = false;
	}
	@Override
	public boolean isVideoAvailabe() {
		
		return videoAvailable;
	}
	
	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {

	}
	
	@Override
	public String getProviderName() {
		return VideoAdManager.VideoAdProviders.ADCOLONY.getName();
	}

	@Override
	public void playVideo() {

    }

	@Override
	public void afterSecondRender() {

	}
	
	public void onV4VCResult(boolean success, String name, int amount) {
	}
}
