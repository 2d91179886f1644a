/*
 * A singleton that holds the video ad clients, passes each lifecycle call to them, and decides
 * whether a rewarded video may be shown. initialize creates the client list, and add keeps that
 * list in descending priority. isVideoAvailabe records the first available client as
 * currentAdClient, which playVideo then uses. afterSecondRender resets the per-interval play
 * count, reloads priorities from GameParameter, drops clients whose priority is not positive and
 * re-sorts the rest. The play count and the stored last-play time gate canShowAd and
 * newVideoAdAvailabe.
 */
package com.draviria.animaltown.videoad;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.VideoAdActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.util.BuildEnvHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoAdManager  {
	
	private static VideoAdManager videoAdManager;
    private long videoCount;
	static List<BaseVideoAdClient> vidoeAdClients;
    BaseVideoAdClient currentAdClient=null;

	public static final String VIDEO_TEST_ENABLED = "video_test_enabled";
    private long lastRolloverTime;
    public enum VideoAdProviders {
		ADCOLONY,
		ADFLURRY;
		
     public String getName(){
    	 return Utility.toLowerCase(name());
     }
    }

	public static VideoAdManager getInstance(){
    	if(videoAdManager==null){
    		videoAdManager=new VideoAdManager();
    	}
    	return videoAdManager;
	}
	public void onStart() {
		// The list is null before initialize and after onDestory, so lifecycle calls made then
		// reach no client.
		if(vidoeAdClients !=null){
			for(BaseVideoAdClient videoAdClient:vidoeAdClients){
				videoAdClient.onStart();
			}
		}
	}

	public void onStop() {
		if(vidoeAdClients !=null){
			for(BaseVideoAdClient videoAdClient:vidoeAdClients){
				videoAdClient.onStop();
			}
		}
	}
	public void onCreate() {
		if(vidoeAdClients!=null){
			for(BaseVideoAdClient videoAdClient:vidoeAdClients){
				videoAdClient.onCreate();
			}
		}
	}

	public void onPause() {
		if(vidoeAdClients !=null){
			for(BaseVideoAdClient videoAdClient:vidoeAdClients){
				videoAdClient.onPause();
			}
		}
	}

	public void onResume() {
		if(vidoeAdClients!=null){
			for(BaseVideoAdClient videoAdClient:vidoeAdClients){
				videoAdClient.onResume();
			}
		}
	}
	
	VideoAdManager(){
		
	}
	/**
	 * add inserts into the list created here, so this must run before any client is added.
	 */
	public void initialize(BuildEnvHelper buildEnvHelper) {
		vidoeAdClients=new ArrayList<BaseVideoAdClient>();
		BaseVideoAdClient.videoAdManager=videoAdManager;
        KiwiGame.deviceApp.initializeAdProviders();
	}

	/**
	 * A client is inserted before the first one with a strictly lower priority, so equal
	 * priorities keep their arrival order. For example, adding 3 to [5,3] passes both entries and
	 * gives [5,3,3]. Negative priorities are ignored, and a zero priority is added here but
	 * dropped by afterSecondRender.
	 */
	public void add(BaseVideoAdClient client) {
		if(client.priority < 0)
			return;
		int index=0;
		if(vidoeAdClients != null){
			for(index=0;index<vidoeAdClients.size();index++){
				if(vidoeAdClients.get(index).priority < client.priority)
					break;
			}
		}
		vidoeAdClients.add(index, client);
	}

	public static final VidoeClientComparator videoClientComparator = new VidoeClientComparator();
	public static class VidoeClientComparator implements Comparator<BaseVideoAdClient> {
		@Override
		public int compare(BaseVideoAdClient x, BaseVideoAdClient y) {
			// Descending order by priority, the same order add
			// keeps.
			return y.priority - x.priority;
		}
	}

	/**
	 * Scans the list in priority order and returns at the first available client. As a side effect
	 * it sets currentAdClient, which playVideo relies on.
	 */
	public boolean isVideoAvailabe() {

		if(vidoeAdClients !=null){
			for(BaseVideoAdClient videoAdClient:vidoeAdClients){
				if(videoAdClient.isVideoAvailabe())
                {
                    currentAdClient = videoAdClient;
                    return true;
                }
			}
		}
		return false;
	}


	/**
	 * Clears both statics, so the next getInstance builds a fresh manager with no clients and a
	 * zero play count.
	 */
	public void onDestory() {
		if(videoAdManager==null)
			return;
		if(vidoeAdClients!=null){
			vidoeAdClients.clear();
		}
		vidoeAdClients=null;
		videoAdManager=null;
	}
	
	/**
	 * videoTs is a stored epoch time of the last rollover. When it is null or empty, a new window
	 * starts at the current server time. A non-numeric value makes Long.parseLong throw.
	 */
	public void initialize(String videoTs, int playCount) {
		if(videoTs != null && !videoTs.equals(""))
			lastRolloverTime = Long.parseLong(videoTs);
		else
			lastRolloverTime = Utility.getCurrentEpochTimeOnServer();
		videoCount = playCount;

	}

	void onVidoeStarted() {
	}

	void onVideoFinished() {
		videoCount++;
		// Stores the server time as a string, which newVideoAdAvailabe reads back to space out
		// plays.
		IUserPrefs.LAST_VIDEO_AD_PLAYED_TIME.setPrefsValue("",(Utility.getCurrentEpochTimeOnServer()) + "");
	}

	void rewardCallback(String cid, int amount) {
		User.addCollectableCount(AssetHelper.getCollectableById(cid), amount, null, null);
	}

	public boolean canShowAd() {
		if(videoCount >= GameParameter.maxVideoAdCount)
			return false;
		if(!isVideoAvailabe())
			return false;
		return true;
	}

	public boolean newVideoAdAvailabe() {
        if (vidoeAdClients == null || vidoeAdClients.size() == 0)
            return false;
		if(!isVideoAvailabe())
			return false;
		String lastPlayedTimeStr = IUserPrefs.LAST_VIDEO_AD_PLAYED_TIME.getPrefsValue("", "");
		long lastPlayedTime = 0;
		// With no stored time, lastPlayedTime stays 0, so the interval check passes. For example,
		// with an interval of 600, a last play at 1000 and a current time of 1300, the gap of 300
		// blocks the ad.
		if(!lastPlayedTimeStr.equals(""))
			lastPlayedTime = Long.parseLong(lastPlayedTimeStr);
		long playbackInteval = Utility.getCurrentEpochTimeOnServer() - lastPlayedTime;
		if(playbackInteval < GameParameter.videoAdInterval)
			return false;
		return true;
	}
	public void playVideo(){
		if(!isVideoAvailabe())
			return;
		// Only Android plays the video. The isVideoAvailabe call above has just refreshed
		// currentAdClient.
		if(Gdx.app.getType().equals(Application.ApplicationType.Android)){
            currentAdClient.playVideo();
		}
	}
	public void afterSecondRender() {
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		// For example, with lastRolloverTime 1000 and an interval of 600, a current time of 1700
		// gives a gap of 700. That resets the play count to 0 and moves the rollover time to 1700.
		if(currentTime - lastRolloverTime >= GameParameter.videoAdInterval) {
			videoCount = 0;
			lastRolloverTime = currentTime;
		}
        if(vidoeAdClients==null)
            return;
        List<BaseVideoAdClient> tempList = new ArrayList<BaseVideoAdClient>();
        for (BaseVideoAdClient client : vidoeAdClients){
            // Each recognised provider gets its priority from GameParameter, and other clients
            // keep their own. Clients with a priority of 0 or below are left out of tempList and
            // so leave the list for good.
            if (client.getProviderName().equals(VideoAdProviders.ADCOLONY.getName()))
                client.priority = GameParameter.adColonyPriority;
            else if (client.getProviderName().equals(VideoAdProviders.ADFLURRY.getName()))
                client.priority = GameParameter.adFlurryPriority;

            if(client.priority > 0)
                tempList.add(client);
        }
        // After this sort the list is highest priority first, so isVideoAvailabe checks
        // higher-priority clients before lower ones.
        Collections.sort(tempList,videoClientComparator);
        vidoeAdClients = tempList;
        if(vidoeAdClients.size() == 0) return;

		for(BaseVideoAdClient vidoeAdClient : vidoeAdClients) {
			vidoeAdClient.afterSecondRender();
		}

        boolean canStow = getInstance().canShowAd();
        // The video actor is placed only in the default location, when its configured asset exists
        // and the XP level is at least 6.
        if(Config.CURRENT_LOCATION != GameLocation.DEFAULT) return ;
        if(GameParameter.videoAdActorAssetId != "" && AssetHelper.getAsset(GameParameter.videoAdActorAssetId) != null && User.currentLevelMap.get(DbResource.Resource.XP).level >= 6)
            VideoAdActor.place();

	}
}
