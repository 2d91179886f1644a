/*
 * A video ad client whose lifecycle and playback hooks are empty, so ad-space callbacks drive its
 * availability flag. A received ad marks a video available and resets the retry counter. A failed
 * ad clears the flag and calls fetchAd again. A completed video is reported to the shared
 * VideoAdManager, which counts the play.
 */
package com.draviria.animaltown.videoad;

import android.content.Context;
import android.widget.FrameLayout;

public class AdFlurryClient extends BaseVideoAdClient {

    public static final String FLURRY_API_KEY = "flurry_api_key";
    public static final String FLURRY_AD_SPACE = "flurry_ad_space";
    public static String adSpace;
    public static String kApiKey="";
    FrameLayout mBanner = null;
    Context ctx = null;
    private int maxRetryCount;
	public AdFlurryClient(int priority){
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
		return VideoAdManager.VideoAdProviders.ADFLURRY.getName();
	}

	@Override
	public void playVideo() {

    }

	@Override
	public void afterSecondRender() {

	}

    public void onVideoCompleted(String s) {
        videoAdManager.onVideoFinished();
    }

    /**
     * Consecutive failures are counted. At a count of 3, a failure raises it to 4 and fetchAd runs
     * again. The fifth failure reaches 5 and stops retrying until spaceDidReceiveAd resets the
     * count.
     */
    public void spaceDidFailToReceiveAd(String s) {
        videoAvailable = false;
        maxRetryCount++;
        if(maxRetryCount >= 5)
            return;
        fetchAd();
    }

    public void spaceDidReceiveAd(String s) {
        videoAvailable = true;
        maxRetryCount = 0;
    }

    public void onAdClosed(String s) {
    }

    public void onAdClicked(String s) {
    }

    public void onAdOpened(String s) {
    }

    public void onApplicationExit(String s) {
    }

    public void onRenderFailed(String s) {
    }
    public void fetchAd() {
    }
}
