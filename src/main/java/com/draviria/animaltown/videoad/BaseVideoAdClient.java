package com.draviria.animaltown.videoad;

/**
 * One video ad provider as VideoAdManager drives it: the manager orders clients by priority,
 * forwards the activity's life cycle to each and plays the first whose video is available.
 */
public abstract class BaseVideoAdClient {

	/** Set once by VideoAdManager; clients report finished videos to it. */
	public static VideoAdManager videoAdManager;

	/** Higher plays first; a negative priority keeps the client out of the manager's list. */
	public int priority;

	protected boolean videoAvailable;

	public abstract boolean isVideoAvailabe();

	public abstract void onStart();

	public abstract void onStop();

	public abstract void onCreate();

	public abstract void onPause();

	public abstract void onResume();

	public abstract String getProviderName();

	public abstract void playVideo();

	public abstract void afterSecondRender();
}
