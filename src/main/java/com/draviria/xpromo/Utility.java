/*
 * Static helpers for the cross-promotion code: fetching a URL with retries, reading account and
 * device identifiers, checking installed packages and screen size, and sharing a game state JSON
 * file between packages. When another app is installed, handleThirdPartyAppInstall looks the
 * package up as a deal and gathers identifiers from CrossPromoPreferences, or from the device when
 * they are missing. It then builds a tracking query string. The game state file is written
 * world-readable by one package and read by another through its package context.
 */
package com.draviria.xpromo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Utility {

	/**
	 * Starts with three tries and turns a final failure into a logged null.
	 */
	public static String readFromUrl(String urlString) {
		try {
			return readFromUrl(urlString, 3);
		} catch (Exception e) {
			System.err.println("CENTRALXPROMO:: Exception in reading from url - " + urlString);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Runs the fetch on an AsyncTask and discards its body; the method always returns null, so
	 * only the request itself has any effect.
	 */
	public static String readAsyncFromUrl(String urlString) {
		try {
			AsyncTask<String,Void,String> notifier = new AsyncTask<String,Void,String>() {
				@Override
				protected String doInBackground(String... url) {
					Utility.readFromUrl(url[0]);
					return null;
				}
			};
			notifier.execute(urlString);
		} catch (Exception e) {
			System.err.println("CENTRALXPROMO:: Exception in reading from url - " + urlString);
			e.printStackTrace();
		}
		return null;
	}

	private static String readFromUrl(String urlString, int tries)
			throws Exception {
		try {
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// The connect timeout grows as tries drop: 60/3 gives 20 s on the first attempt, then
			// 30 s, then 60 s on the last.
			int readTimeout = 60 / tries;
			readTimeout = readTimeout * 1000;
			conn.setConnectTimeout(readTimeout);
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			if (conn.getResponseCode() == 200) {
				StringBuffer buffer = new StringBuffer("");
				String s;
				// Lines are appended without separators, so line breaks in the body are lost.
				while ((s = reader.readLine()) != null) {
					buffer.append(s);
				}
				reader.close();
				return buffer.toString();
			} else {
				throw (new RuntimeException("Status Code not 200"));
			}
		} catch (Exception e) {
			// Any failure, including a non-200 status, retries with one fewer try; after the last
			// try the exception propagates.
			if (tries > 1) {
				return Utility.readFromUrl(urlString, tries - 1);
			} else {
				throw (e);
			}
		}
	}
	
	public static String getPrimaryEmailAccount(Context ctx) {
		AccountManager mngr = AccountManager.get(ctx);
		Account acct = getAccount(mngr);
		if (acct == null)
			return null;
		// Spaces in the account name become underscores.
		return acct.name.replaceAll(" ", "_");
	}
	
	/**
	 * Prefers the first Google account, then the first account of any type, else null.
	 */
	private static Account getAccount(AccountManager mngr) {
        Account[] accts = mngr.getAccountsByType("com.google");
        if(accts.length > 0) {
            return accts[0];
        }
       	accts = mngr.getAccounts();
        if (accts.length > 0) {
            return accts[0];
        }
		return null;
	}


	/**
	 * Uses the telephony device id when present, else the Android ID, and replaces non-word
	 * characters with underscores. The Android ID comes back already encoded, and encoding again
	 * leaves it unchanged since underscore is a word character.
	 */
	public static String getDeviceId(Context ctx) {
		final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String did = tm.getDeviceId();
		if (did == null) {
			did = getAndroidID(ctx);
			did = oldEncodeForURL(did);
		} else {
			did = oldEncodeForURL(did);
		}
		return did;
	}

	/**
	 * Returns unknown when the secure setting has no Android ID.
	 */
	public static String getAndroidID(Context ctx) {
		String androidID = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID); 
		String deviceID = "unknown";
		if (androidID != null) {
			deviceID = androidID;
			deviceID = oldEncodeForURL(deviceID);
		}
		return deviceID;
	}

	/**
	 * Replaces every character outside letters, digits and underscore with an underscore, e.g.
	 * ab-c:1 becomes ab_c_1.
	 */
	public static String oldEncodeForURL(String param){
		Matcher m = Pattern.compile("\\W").matcher(param);
		StringBuffer sb = new StringBuffer();
		while(m.find()) {
			m.appendReplacement(sb, "_");
		}
		m.appendTail(sb);
		return sb.toString();
	}
	
	/**
	 * Returns without doing anything when the installed package is not a deal for the stored
	 * source game.
	 */
	public static void handleThirdPartyAppInstall(Context context, String gamePackage){
		try{
			String gameId = CrossPromoPreferences.getGameId(context);
			JSONObject dealObject = CrossPromoGame.getAdOfPackage(context, gameId, gamePackage);
			if(dealObject==null){//Package not present as deal.
				return;
			}
			// No regex and null defaults, so each value is null when unset.
			String userId = CrossPromoPreferences.getValueForTheKey(context, gameId, "user_id", null, null);
			String emailId = CrossPromoPreferences.getValueForTheKey(context, gameId, "email_id", null, null);
			String deviceId = CrossPromoPreferences.getValueForTheKey(context, gameId, "device_id", null, null);
			String payerFlag = CrossPromoPreferences.getValueForTheKey(context, gameId, "payer_id", null, null);
			String userLevel = CrossPromoPreferences.getValueForTheKey(context, gameId, "level_id", null, null);
			String trackingUrl = Config.getTfaBaseUrl(context);
			// getString throws if id or complete_action is missing; the catch below logs it and
			// the method returns.
			String dealId = dealObject.getString("id");
			String complete_action = dealObject.getString("complete_action");
			String qString = "";
			// Stored ids are used only when user, email and device ids are all present. Otherwise
			// the query uses the primary account name and the live device id, and leaves out user
			// id, payer flag and level.
			if(userId != null && emailId != null && deviceId !=null ){
			qString = "?target_package_name=" + gamePackage + "&deal_id=" + dealId + "&action=" + complete_action + 
					 "&target_game_id=21&source_user_id=" + userId + "&email=" + emailId + "&device_id=" + deviceId +
					 "&source_package_name=" + context.getPackageName()+
					 "&source_game_id=" + gameId +
					 "&payer_flag=" + payerFlag + 
					 "&level=" + userLevel;
			}else{
			qString = "?target_package_name=" + gamePackage + "&deal_id=" + dealId + "&action=" + complete_action + 
					 "&target_game_id=21" + "&email=" +  Utility.getPrimaryEmailAccount(context) + "&device_id=" + Utility.getDeviceId(context) +
					 "&source_package_name=" + context.getPackageName()+
					 "&source_game_id=" + gameId;					 
					 
			}
			
			System.out.println("CENTRALXPROMO- Params to handle third party installs" + qString);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads game_state_file.json from another package's private files through a package context,
	 * dropping line breaks; returns null if that package or file cannot be opened.
	 */
	public static String getGameStateJsonData(Object context, String packageName){
		Context androidContext = (Context) context;
		String gameStateData = null;
		BufferedReader br = null;
		 try{
			 FileInputStream gameStateInput = androidContext.createPackageContext(packageName, 0).openFileInput("game_state_file.json");
			 InputStreamReader gameStateReader = new InputStreamReader(gameStateInput);
			 br = new BufferedReader(gameStateReader);
			 StringBuffer buffer = new StringBuffer("");
			 String s;
			 while ((s = br.readLine()) != null) {
				buffer.append(s);
			 }
			 gameStateData = buffer.toString();
			 
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(br != null){
				try{
					br.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	return gameStateData;
	}
	
	public static boolean isPackageInstalled(Context context, String packageName){
		try{
			// getApplicationInfo throws for a package that is not installed, so that case returns
			// false.
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
			return (applicationInfo != null);
		}catch (Exception e) {
			System.err.println("CENTRALXPROMO:: Exception in checking package installed - " + packageName);
				e.printStackTrace();
		}
		return false;
	}
	
	public static int deviceWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int deviceHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	
	public static String getAppVersion(Context context) {
		// Stays empty when the package info lookup fails.
		String packageVersion = "";
		try{
			packageVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
		}catch(Exception e){
			e.printStackTrace();
		}
		return packageVersion;
	}
	
	/**
	 * Writes the file world-readable so getGameStateJsonData in another package can open it.
	 * Returns false only when opening or writing throws, and the finally block still flushes and
	 * closes whatever was opened.
	 */
	public static boolean writeGameStateJsonData(Object context, String data){		
		Context androidContext = (Context) context;
		BufferedWriter bw = null;
		try{ 
			// Without an append mode, any existing file is replaced.
			FileOutputStream gameStateOutput = androidContext.openFileOutput("game_state_file.json", Context.MODE_WORLD_READABLE);
			OutputStreamWriter gameStateWriter = new OutputStreamWriter(gameStateOutput);
			bw = new BufferedWriter(gameStateWriter);
			bw.write(data);
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}finally{ 
			if(bw != null){
				try{
					bw.flush();
					bw.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	 return true;
	}

}
