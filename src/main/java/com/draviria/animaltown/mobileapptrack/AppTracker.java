package com.draviria.animaltown.mobileapptrack;

import android.app.Activity;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.mobileapptracker.MobileAppTracker;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Apptracker measures the event and propels it to mat 
 */
public class AppTracker {
	/**
	 * Null until onCreate runs on a Google build, so every other method must keep the Google build
	 * check before using it.
	 */
	private static MobileAppTracker mobileAppTracker;
	/**
	 * gets called when the game is launched
	 * <br>Algorithm: &gt;Sets initial parameters  
	 * <br>			  &gt;Sets user mail id as the SHA-1 hash of the primary email 
	 * <br>			  &gt;Fetches the advertising Id, falling back to the android id 
	 * <br>Constraints: Should be launched only for Google builds
	 */
	public static void onCreate(final Activity activity) {
		// Non-Google builds never initialise the tracker, which leaves mobileAppTracker null.
		if(!KiwiGame.deviceApp.isGoogleBuild()) return;
		MobileAppTracker.init(activity, Config.ADVERTISER_ID,Config.CONVERSION_KEY_VALUE);
		mobileAppTracker = MobileAppTracker.getInstance();
		mobileAppTracker.setReferralSources(activity);
		try{			
			String email = KiwiGame.deviceApp.getPreference().getPrimaryEmail();
			// Any failure while hashing, including a null email, is caught below, so the tracker
			// simply gets no user email.
			String hashedEmail = sha1Encrypt(email);
			if (!ServerConfig.isProduction())System.out.println("APPTRACKER : eMAIL : "+email+" : "+hashedEmail);
			mobileAppTracker.setUserEmail(hashedEmail);
		}catch(Exception e){e.printStackTrace();}
		if (!ServerConfig.isProduction()){
			mobileAppTracker.setDebugMode(true);
			mobileAppTracker.setAllowDuplicates(true);
		}

		// Fetching the advertising id may block, so it runs in a runnable handed to KiwiGame
		// instead of inline in onCreate.
		KiwiGame.setRunnable(new Runnable(){
			@Override
			public void run(){
				try {
							AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
							mobileAppTracker.setGoogleAdvertisingId(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
				}catch(IOException e){
							// Each failure path falls back to the ANDROID_ID from secure settings,
							// so the tracker always gets some device identifier.
							mobileAppTracker.setAndroidId(Settings.Secure.getString(activity.getContentResolver(),Settings.Secure.ANDROID_ID));
							e.printStackTrace();
				}catch (GooglePlayServicesNotAvailableException e){
							mobileAppTracker.setAndroidId(Settings.Secure.getString(activity.getContentResolver(),Settings.Secure.ANDROID_ID));
							e.printStackTrace();
				}catch (GooglePlayServicesRepairableException e){
							mobileAppTracker.setAndroidId(Settings.Secure.getString(activity.getContentResolver(),Settings.Secure.ANDROID_ID));
							e.printStackTrace();
				}catch (NullPointerException e){
							mobileAppTracker.setAndroidId(Settings.Secure.getString(activity.getContentResolver(),Settings.Secure.ANDROID_ID));
							e.printStackTrace();
				}catch (Exception e){
							mobileAppTracker.setAndroidId(Settings.Secure.getString(activity.getContentResolver(),Settings.Secure.ANDROID_ID));
							e.printStackTrace();
				}
			}
		},false); 
	}
	
	/**
	 * gets called for every time a User Id gets set
	 * <br>Constraints: Should be launched only for Google builds
	 * @param userId user Id
	 */
	public static void onUserIdSet(String userId,boolean isFirstTime) {
		if (!KiwiGame.deviceApp.isGoogleBuild()) return;
		// Set before measureSession so the session is recorded against this user.
		mobileAppTracker.setUserId(userId);

		// Returning users are flagged as existing, while first-time users keep the default.
		if(!isFirstTime)mobileAppTracker.setExistingUser(true);

		try{
			mobileAppTracker.measureSession();
		}catch (Throwable e){e.printStackTrace();}
	}

	/**
	 * gets called every time an user Levels up
	 * @param userId user id
	 * @param level the level updated
	 */
	public static void onLevelUp(String userId,int level) {
		if (!KiwiGame.deviceApp.isGoogleBuild()) return;
		try{
			mobileAppTracker.setUserId(userId);
			mobileAppTracker.setEventLevel(level);
			// The action name carries the level, for example level 12 gives
			// "target_level_achieved_12".
			mobileAppTracker.measureAction("target_level_achieved_"+level);
		}catch (Throwable e){e.printStackTrace();}
	}

	/**
	 * hashes the email using SHA-1
	 * @param text email id to be hashed
	 * @return hex string of the SHA-1 hash 
	 * */
	public static String sha1Encrypt(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException{
		MessageDigest md;
		md = MessageDigest.getInstance("SHA-1");

		// The length passed is the character count, not the byte count, so for text with
		// multi-byte UTF-8 characters only a prefix of the encoded bytes is hashed.
		md.update(text.getBytes("UTF-8"), 0, text.length());
		byte[] sha1hash = md.digest();
		return convertToHex(sha1hash);
	}

	/**
	 * Each byte becomes two lowercase hex digits, high nibble first, so a 20-byte SHA-1 digest
	 * gives 40 characters, for example 0x3f gives "3f".
	 */
	private static String convertToHex(byte[] data) { 
		StringBuilder buf = new StringBuilder();
		for (byte b:data) { 
			// Masking with 0x0F after the unsigned shift keeps the nibble in 0..15 for negative
			// bytes as well.
			int halfbyte = (b >>> 4) & 0x0F;
			int two_halfs = 0;
			do { 
				buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
				halfbyte = b & 0x0F;
			} while (two_halfs++ < 1);
		} 
		return buf.toString();
	} 
}
