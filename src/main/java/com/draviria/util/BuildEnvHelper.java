/*
 * Reads build settings from a properties file and answers lookups against it. The file comes from
 * Android assets when a Context is given and from the class path otherwise. Most getters first
 * resolve the app store and environment names from build.appstore and build.env. They then build a
 * key such as store.env.server_base_url and fall back to a shorter key when it is absent. Both
 * names are resolved again on every call and nothing is cached; the file is read only in the
 * constructor.
 */
package com.draviria.util;

import android.content.Context;

import com.draviria.Log.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class BuildEnvHelper {

	/**
	 * Prefix for the top-level keys build.appstore, build.env and build.hdbuild.
	 */
	public static final String BUILD_ENV_PRIMARY_KEYS_PREFIX = "build";
	
	protected static final String BUILD_ENV_APPSTORE_KEY = "appstore";
	protected static final String BUILD_ENV_ENV_KEY = "env";
	/**
	 * Key suffixes; the getters join them with app store and environment prefixes.
	 */
	private static final String BUILD_ENV_PARSE_APP_ID_KEY = "parse_app_id";
	private static final String BUILD_ENV_PARSE_CLIENT_KEY_KEY = "parse_client_key";
	private static final String BUILD_ENV_TAPJOY_APP_ID_KEY = "tapjoy_app_id";
	private static final String BUILD_ENV_TAPJOY_APP_SECRET_KEY_KEY = "tapjoy_app_secret_key";
	private static final String BUILD_ENV_TAPJOY_APP_SDK_KEY = "tapjoy_app_sdk_key";
	private static final String BUILD_ENV_TAPJOY_RESOURCE_ID_PREFIX = "tapjoy_id_";
	private static final String BUILD_ENV_CRITTERCISM_KEY = "crittercism_key";
	private static final String BUILD_ENV_BUGSENSE_KEY_KEY = "bugsense_key";
	private static final String BUILD_ENV_MARKET_INTENT_PREFIX_KEY = "market_intent_prefix";
	private static final String BUILD_ENV_GOOGLE_ANALYTICS_CODE_KEY = "google_analytics_code";
	/**
	 * Public keys, usable with getProperty or getEnvProperty.
	 */
	public static final String BUILD_ENV_APPFLOOD_APP_KEY="appflood_app_key";
	public static final String BUILD_ENV_APPFLOOD_SECRET_KEY="appflood_secret_key";
	public static final String BUILD_ENV_CHARTBOOST_APP_ID="chartboost_app_id";
	public static final String BUILD_ENV_CHARTBOOST_APP_SIGNATURE="chartboost_app_signature";
	private static final String BUILD_ENV_TFA_SERVER_BASE_URL_KEY = "tfa_server_base_url";
	private static final String BUILD_ENV_SERVER_BASE_URL_KEY = "server_base_url";
	private static final String BUILD_ENV_ASSET_SERVER_URL_KEY = "asset_server_url";

	
	public static final String BUILD_ENV_MARKET_BROWSER_PREFIX_KEY = "market_browser_prefix";
	public static final String PROMOTION_MODE_KEY = "promotion_mode";
	public static final String BUILD_ENV_FACEBOOK_APP_KEY = "facebook_app_key";
	public static final String BUILD_ENV_FACEBOOK_APP_TOKEN = "facebook_app_token";
	
	public static final String BUILD_ENV_INAPP_APP_ID = "in_app_app_id";
	
	public static final String BUILD_ENV_NEWS_FEED_URL_KEY = "newsfeed_link_url";
	public static final String BUILD_ENV_CUSTOM_R_CLASSNAME_KEY = "custom_r_classname";
	
	public static final String BUILD_ENV_REFERRER_KEY = "referrer_key";
	
	public static final String BUILD_ENV_FLURRY_API_KEY = "flurry_api_key";
	
	public static final String IS_INTL = "is_intl";
	
	public static final String LOCALE = "locale";
	
	public static final String BUILD_ENV_INMOBI_APP_ID = "inmobi_app_id";
	
	public static final String BUILD_ENV_SEND_ACTIVE_APPS_DATA = "kiwi_send_active_apps_data";
	
	public static final String BUILD_ENV_SEND_APPS_DATA = "kiwi_send_apps_data";
	
	public static final String BUILD_ENV_SHOW_ADS = "kiwi_show_ads";


	private static final String PRODUCTION = "prod";
	
	/**
	 * Literal values meaning the build did not fill in build.appstore or build.env.
	 */
	private static final String BUILD_ENV_APPSTORE_PLACEHOLDER = "%%APPSTORE%%";
	private static final String BUILD_ENV_ENV_PLACEHOLDER = "%%ENV%%"; 
	
	/**
	 * Stays empty if loading failed, so every lookup then returns its default or null.
	 */
	protected Properties buildEnvProps;
	/**
	 * Class.toString gives "class com.draviria.util.BuildEnvHelper".
	 */
	protected String TAG = BuildEnvHelper.class.toString();
	private String buildPropsFileName;
	
	public BuildEnvHelper(String _buildPropsFileName, Context context){
		buildPropsFileName = _buildPropsFileName;
		
		buildEnvProps = new Properties();
		
		try {

			InputStream is = null;

			if (context != null)
			{
				is = context.getAssets().open(buildPropsFileName);
			}
			else
			{
				is = getClass().getClassLoader().getResourceAsStream(buildPropsFileName);
			}

			// IO failures are logged and leave buildEnvProps empty instead of failing
			// construction.
			buildEnvProps.load(is);
			is.close();

		} catch (FileNotFoundException e) {
			Log.e(TAG, "The build env properties file"+ buildPropsFileName + "is NOT found.");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}  
				
	}
	
	public BuildEnvHelper(String _buildPropsFileName){
		// With no Context, the file comes from the class path.
		this(_buildPropsFileName, null);
	}
	
	
	public String getAppstoreName(){
		// Uses build.appstore, or the bare appstore key if that is absent. If the value is still
		// the %%APPSTORE%% placeholder in any case, it switches to the bare key. For example,
		// build.appstore=%%APPSTORE%% with appstore=store1 gives store1.
		String appstore_value = buildEnvProps.getProperty(BUILD_ENV_PRIMARY_KEYS_PREFIX + "." +
				BUILD_ENV_APPSTORE_KEY, buildEnvProps.getProperty(BUILD_ENV_APPSTORE_KEY));
		
		if (appstore_value.equalsIgnoreCase(BUILD_ENV_APPSTORE_PLACEHOLDER)){
			appstore_value = buildEnvProps.getProperty(BUILD_ENV_APPSTORE_KEY);
		}
		
		return appstore_value;
	}
	
	public String getBuildEnvType(){
		// Resolves the environment the same way as getAppstoreName, using build.env, env and
		// %%ENV%%.
		String env = buildEnvProps.getProperty(BUILD_ENV_PRIMARY_KEYS_PREFIX + "." +
				BUILD_ENV_ENV_KEY, buildEnvProps.getProperty(BUILD_ENV_ENV_KEY));
	
		if (env.equalsIgnoreCase(BUILD_ENV_ENV_PLACEHOLDER)){
			env = buildEnvProps.getProperty(BUILD_ENV_ENV_KEY);
		}
		
		
		return env;
	}
	
	public String getServerBaseUrl(){
		// With store store1 and env prod this reads store1.prod.server_base_url, then the bare
		// server_base_url.
		return buildEnvProps.getProperty(getAppstoreName() + "."
				+ getBuildEnvType()
				+ "."
				+ BUILD_ENV_SERVER_BASE_URL_KEY, buildEnvProps.getProperty(BUILD_ENV_SERVER_BASE_URL_KEY));
	}
	
	public String getServerBaseUrl(String appstore){
		// Same as above, but with the caller's store name in place of the resolved one.
		return buildEnvProps.getProperty(appstore + "."
				+ getBuildEnvType()
				+ "."
				+ BUILD_ENV_SERVER_BASE_URL_KEY, buildEnvProps.getProperty(BUILD_ENV_SERVER_BASE_URL_KEY));
	}
	
	public String getAssetServerUrl(){
		return buildEnvProps.getProperty(getAppstoreName() + "."
				+ getBuildEnvType()
				+ "."
				+ BUILD_ENV_ASSET_SERVER_URL_KEY, buildEnvProps.getProperty(BUILD_ENV_ASSET_SERVER_URL_KEY));
	}
	
	public String getTFAServerBaseUrl() {
        // Same three-level lookup as getServerBaseUrl: store.env.key, then the bare key.
        return buildEnvProps.getProperty(getAppstoreName() + "."
                        + getBuildEnvType()
                        + "."
                        + BUILD_ENV_TFA_SERVER_BASE_URL_KEY,
        		buildEnvProps
                        .getProperty(BUILD_ENV_TFA_SERVER_BASE_URL_KEY));
	}
	
	public String getPromotionMode() {
		return buildEnvProps.getProperty(getAppstoreName() + "."
				+ getBuildEnvType()
				+ "."
				+ PROMOTION_MODE_KEY,
			buildEnvProps
				.getProperty(PROMOTION_MODE_KEY));
	}
	
	public String getGoogleAnalyticsCode(){
		// These use store.key, then the bare key; there is no environment level.
		return buildEnvProps.getProperty(getAppstoreName() + "."
				+ BUILD_ENV_GOOGLE_ANALYTICS_CODE_KEY, buildEnvProps.getProperty(BUILD_ENV_GOOGLE_ANALYTICS_CODE_KEY));
	}
	
	public String getMarketIntentPrefix(){
		return buildEnvProps.getProperty(getAppstoreName() + "."
				+ BUILD_ENV_MARKET_INTENT_PREFIX_KEY, buildEnvProps.getProperty(BUILD_ENV_MARKET_INTENT_PREFIX_KEY));
	}
	
	public String getTapjoyAppId(){
		return buildEnvProps.getProperty(getAppstoreName() + "." + BUILD_ENV_TAPJOY_APP_ID_KEY, buildEnvProps.getProperty(BUILD_ENV_TAPJOY_APP_ID_KEY));
	}
	
	public String getTapjoyAppSecretKey(){
		return buildEnvProps.getProperty(getAppstoreName() + "." + BUILD_ENV_TAPJOY_APP_SECRET_KEY_KEY, buildEnvProps.getProperty(BUILD_ENV_TAPJOY_APP_SECRET_KEY_KEY));
	}
	
	public String getTapjoyAppSDKKey(){
		return buildEnvProps.getProperty(getAppstoreName() + "." + BUILD_ENV_TAPJOY_APP_SDK_KEY, buildEnvProps.getProperty(BUILD_ENV_TAPJOY_APP_SDK_KEY));
	}
	
	public String getTapjoyResourceId(String id){
		// The prefix is added after Utilities.toLowerCase. Lookup tries store.env.key, then the
		// bare key, and gives an empty string if neither exists.
		id = BUILD_ENV_TAPJOY_RESOURCE_ID_PREFIX + Utilities.toLowerCase(id);
		
		String return_id = buildEnvProps.getProperty(getAppstoreName() + "." + getBuildEnvType() + "." + id, 
				buildEnvProps.getProperty(id, ""));
		
		return return_id;
	}
	
	public String getCrittercismKey(){
		// Unlike the URL getters, these fall back to the store-only key, not a bare key, so they
		// return null when both are missing.
		return buildEnvProps.getProperty(getAppstoreName() + "." + getBuildEnvType() + "."
				+ BUILD_ENV_CRITTERCISM_KEY, buildEnvProps.getProperty(getAppstoreName() + "." + BUILD_ENV_CRITTERCISM_KEY));
	}
	
	public String getParseAppId(){
		return buildEnvProps.getProperty(getAppstoreName() + "." + getBuildEnvType() + "."
				+ BUILD_ENV_PARSE_APP_ID_KEY, buildEnvProps.getProperty(getAppstoreName() + "." + BUILD_ENV_PARSE_APP_ID_KEY));
	}
	
	public String getParseClientKey(){
		return buildEnvProps.getProperty(getAppstoreName() + "." + getBuildEnvType() + "."
				+ BUILD_ENV_PARSE_CLIENT_KEY_KEY, buildEnvProps.getProperty(getAppstoreName() + "." + BUILD_ENV_PARSE_CLIENT_KEY_KEY));
	}
	
	public String getBugSenseKey(){
		return buildEnvProps.getProperty(getAppstoreName() + "." + getBuildEnvType() + "."
				+ BUILD_ENV_BUGSENSE_KEY_KEY, buildEnvProps.getProperty(getAppstoreName() + "." + BUILD_ENV_BUGSENSE_KEY_KEY));
	}
	
	public String getEnvProperty(String keyName){
		// No fallback; returns null if store.env.key is missing.
		return buildEnvProps.getProperty(getAppstoreName() + "." + 
				getBuildEnvType() + "." + keyName);
	}
	
	public String getProperty(String keyName){
		// Store-level only, with no fallback; getBooleanProperty reads through here.
		return buildEnvProps.getProperty(getAppstoreName() + "." + keyName);
	}
	
	public boolean isEnvProduction(){
		// A case-sensitive compare, unlike the case-insensitive placeholder checks.
		return PRODUCTION.equals(getBuildEnvType());
	}


	public boolean getBooleanProperty(final String key) {
		boolean enabled = false;
		// Anything other than the string true after Utilities.toLowerCase, including a null
		// result, gives false.
		String propBool = Utilities.toLowerCase(getProperty(key));
		if (propBool != null) {
			enabled = propBool.equals("true");
		}
		return enabled;
	}

	public boolean sendActiveAppsDataEnabled() {
		return getBooleanProperty(BUILD_ENV_SEND_ACTIVE_APPS_DATA);
	}

	public boolean sendAppsDataEnabled() {
		return getBooleanProperty(BUILD_ENV_SEND_APPS_DATA);
	}

	public boolean showAdsEnabled() {
		return getBooleanProperty(BUILD_ENV_SHOW_ADS);
	}

	public boolean isGoogleBuild() {
		// Compares the resolved store name case-insensitively with a fixed store name.
		return "google".equalsIgnoreCase(getAppstoreName());
	}
	
	public String getInAppAppId() {
		return buildEnvProps.getProperty(getAppstoreName() + "." + BUILD_ENV_INAPP_APP_ID, buildEnvProps.getProperty(BUILD_ENV_INAPP_APP_ID));
	}
	
	public String getServerBaseUrlForEnv(String env){
		// The caller picks the environment, and the store is resolved as usual; falls back to the
		// bare server_base_url.
		return buildEnvProps.getProperty(getAppstoreName() + "."
				+ env
				+ "."
				+ BUILD_ENV_SERVER_BASE_URL_KEY, buildEnvProps.getProperty(BUILD_ENV_SERVER_BASE_URL_KEY));
	}
	
	/**
	 * Returns true when build.hdbuild is "hd" after trimming. Missing or any other value returns
	 * false.
	 */
	public boolean isHDBuild()
	{
    	// Reads only the fixed build.hdbuild key, never a store- or environment-prefixed one.
    	String buildQuality = buildEnvProps.getProperty(BUILD_ENV_PRIMARY_KEYS_PREFIX + ".hdbuild");

    	if ((buildQuality != null) && buildQuality.trim().equals("hd"))
    	{
    		return true;
    	}	
    	else
    	{
    		return false;
    	}	
	}
	
	public String getPropertyWithoutPrefix(String property)
	{
		// Raw lookup with no prefix or fallback; null if absent.
		return buildEnvProps.getProperty(property);
	}
}
