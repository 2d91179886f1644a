/*
 * Drives the Tapjoy SDK on Android by reporting reached levels as completed actions, requesting
 * offer-wall and video-ad placements, and tagging the Tapjoy user id with player, referrer and
 * device data. Referrer and payer values are read once by initializeValues and reused by
 * setTapjoyUserId. Offer-wall placements use this object as their listener, while video ads go
 * through a RockyouTJPlacementListener that reports to the caller's callback.
 */
package com.draviria.animaltown.tapjoy;

import android.content.Context;

import com.draviria.Log.Log;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.events.EventManager;
import com.draviria.util.UserPreference;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Map;
import java.util.Random;

public class AndroidTapjoyTasks implements ITapjoyTasks, TJPlacementListener{

	/**
	 * Each ITapjoyTasks method checks this gate, directly or through the method it calls, and does
	 * nothing while it is false; nothing in this class sets it.
	 */
	public boolean tapjoyIntialize = false;
	Context ctx;
	String utmSource;
	String utmCampaign;
	String utmMedium;
	String utmContent;
	String payerFlag;
	boolean isFirstTime;

	public AndroidTapjoyTasks(Context ctx) {
		this.ctx = ctx;
	}

	public void initializeValues() {
		// utmSource doubles as the loaded marker, so if the stored referrer value is null all six
		// values are read again on the next call.
		if (utmSource == null) {
			utmSource = User.getReferrerPreference("utm_source");
			utmCampaign = User.getReferrerPreference("utm_campaign");
			utmMedium = User.getReferrerPreference("utm_medium");
			utmContent = User.getReferrerPreference("utm_content");
			payerFlag = User.getPreference("kiwi_payer_flag_007");
			isFirstTime = KiwiGame.deviceApp.isFirstTimePlay();
		}
	}

	@Override
	public void notifyOnLevelChange(int currentLevel) {
		Log.d(TapjoyConfig.TAPJOY_TAG, "current level: "+currentLevel);
		if(tapjoyIntialize) {
			String levelPpaMapString = AssetHelper.getTapjoyLevelPpaMapString();
			// The map is rebuilt from the asset string on every call; e.g. "5,ppaA,10,ppaB" at
			// level 10 completes action ppaB and logs it.
			Map<Integer, String> levelPpaMap = TapjoyConfig.getTapjoyLevelPpaMap(levelPpaMapString);
			Log.d(TapjoyConfig.TAPJOY_TAG, "getting levelPPA map string: "+TapjoyConfig.TAPJOY_LEVEL_PPA_MAP+" - got " + levelPpaMapString);
			if(levelPpaMap.keySet().contains(currentLevel)) {
				Log.d(TapjoyConfig.TAPJOY_TAG, "current level: "+currentLevel + ", ppa - "+levelPpaMap.get(currentLevel));
				Tapjoy.actionComplete(levelPpaMap.get(currentLevel));
				EventManager.logTapjoyEventNotification(TapjoyConfig.TAPJOY_LEVEL_UPDATE_EVENT, levelPpaMap.get(currentLevel), currentLevel);
			}
		}
	}

	@Override
	public void displayTapjoyOfferWall(DbResource.Resource resource, String source) {
		if(tapjoyIntialize){
			initializeValues();
			// Needs initializeCurrencyMap to have run for the current server, otherwise the first
			// get returns null and the second throws.
			String tapjoyCurrentyId = TapjoyConfig.currencyMap.get(ServerConfig.usedServer).get(resource);
			setTapjoyUserId(source);
			String tjPlacementName = resource.getAbsoluteName();
			// Outside production the lowercased server name is appended, so each environment
			// requests its own placement.
			if(!ServerConfig.isProduction()){
				tjPlacementName = tjPlacementName+StringUtils.toLowerCase(ServerConfig.usedServer.name());
			}
			TJPlacement tjPlacement = new TJPlacement(ctx, tjPlacementName, this);
			// If the SDK is not connected yet, only a log line is written and no request is kept
			// for later.
			if(Tapjoy.isConnected()) {
				tjPlacement.requestContent();
			} else {
				Log.d("Tapjoy", "Tapjoy SDK must finish connecting before requesting content.");
			}
 		}
	}

	@Override
	public void displayTapjoyFeatureWall(String questId) {
		if(!KiwiGame.deviceApp.isFirstTimePlay() && AssetHelper.getQuestIdForTapjoyWall().contains(questId)) {
			displayTapjoyFeatureWall();
		}
	}

	@Override
	public void displayTapjoyFeatureWall() {
		if(tapjoyIntialize){
			Map<DbResource.Resource,String> currencyMap = TapjoyConfig.currencyMap.get(ServerConfig.usedServer);
			// nextInt throws if the current server's currency map is empty.
			String tapjoyCurrentyId[] = currencyMap.values().toArray(new String[currencyMap.size()]);
			Random randomNumber = new Random();
			String currentyId = tapjoyCurrentyId[randomNumber.nextInt(tapjoyCurrentyId.length)];
			String source = "tapjoy_feature_wall";
			// The trailing pipes add three empty fields after the source in the user id.
			setTapjoyUserId(source + "|||");
		}
	}

	@Override
	public void setTapjoyUserId(String source) {
		if(tapjoyIntialize){
			initializeValues();
			UserPreference pref = KiwiGame.deviceApp.getPreference();
			// Pipe-separated fields: user id, XP level, payer flag, source, first-play flag, four
			// UTM values, ad id, limit-tracking flag, Play services version; a null value appears
			// as "null".
			Tapjoy.setUserID(User.getUserId() + "|" + User.getLevel(DbResource.Resource.XP) +"|"+ payerFlag+"|"+source+"|"+isFirstTime+"|"+utmSource +"|"+utmCampaign +"|"+utmMedium +"|"+utmContent+"|"+pref.getADID()+"|"+pref.getIsLimitTrackingEnabled()+"|" + pref.getGooglePlayServicesVersion());
		}
	}
	
	@Override
	public void displayTapjoyVideoAd(ITJContentCallback contentCallback, TapjoyPlacement tapojoyPlacement) {
		if(tapjoyIntialize){
			// Non-production appends "qa" to the name, and events go to the caller's callback
			// through RockyouTJPlacementListener rather than to this object.
			TJPlacement tjPlacement = new TJPlacement(ctx, tapojoyPlacement.getName() +(ServerConfig.isProduction() ? "" : "qa") , new RockyouTJPlacementListener(contentCallback));
			String source = "incent_ads|||";
			// The user id is updated with the incent_ads source before content is requested.
			setTapjoyUserId(source);
			tjPlacement.requestContent();
			EventLogger.TAPJOY_EVENT.info("Requesting content for placement " + tjPlacement.getName());
			}
	}

  // TJPlacementListener implementation
	
	@Override
	public void onRequestSuccess(TJPlacement placement) {
		Log.d("Tapjoy", "Connection established");

	}
	
	@Override
	public void onRequestFailure(TJPlacement placement, TJError error) {
		Log.d("Tapjoy", "Not able to connect to server");

	}
	
	@Override
	public void onContentReady(TJPlacement placement) {
		Log.d("Tapjoy", "Content ready");
		// Offer-wall content is shown as soon as it loads and the game's ad pause flag is raised;
		// nothing in this class lowers it.
		placement.showContent();
		KiwiGame.adPause = true;
	}
	
	@Override
	public void onContentShow(TJPlacement placement) {
		Log.i("Tapjoy", "Content shown");
 	}
	
	@Override
	public void onContentDismiss(TJPlacement placement) {
		Log.d("Tapjoy", "Content dismissed");
	}
	
	@Override
	public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
		
	}
	
	@Override
	public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
		
	}
}
