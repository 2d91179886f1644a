/*
 * Builds cross-promotion service URLs and per-deal storage keys. Most getters choose between the
 * production and QA base URLs by a boolean and append a fixed relative path. getTfaBaseUrl instead
 * makes that choice from an environment string stored through CrossPromoPreferences. The key
 * helpers append a deal id to a fixed prefix.
 */
package com.draviria.xpromo;

import android.content.Context;

public class Config {
    public static final String PAYER_FLAG_KEY = "kiwi_payer_007";

	public static final String XPROMO_CLIENT_EVENTS_SUB_URL = "/clientevents";
	public static final String XPROMO_REWARDS_SUB_URL = "/inxpkiwirewards/give_incentive_to_source";

    /**
     * Unlike DIFF_RELATIVE_URL these two paths have no leading slash, so they are joined directly
     * onto a base URL that already ends in one.
     */
    private static final String XPROMO_TIME_TRACK_SUB_URL = "xpromoservice/time_track";
    private static final String XPROMO_AFTER_POPUP_SHOWN_SUB_URL = "xpromoservice/trigger_xpromo_impression";
    private static final String CREDITED_DEALS_RELATIVE_URL = "/inxppromo/get_credited_deals";
    private static final String DIFF_RELATIVE_URL = "/diff";

    public static String GAME_ID = "";
    public static boolean IS_CURRENT_ENVIRONMENT_PROD = true;

    private static final String PROD_BASE_URL = "https://g102-live.studio.example/g102/";
    private static final String QA_BASE_URL = "http://qa6.studio.example/g102/";

    private static final String TFA_PROD_BASE_URL = "http://g21-live.studio.example/g21/";
    private static final String TFA_QA_BASE_URL = "http://qa6.studio.example/g21-cms/";
    
    public static String getDiffUrl(boolean isProd)   {
        return getBaseUrl(isProd) + DIFF_RELATIVE_URL;
    }

    /**
     * The relative path starts with a slash, so the caller's baseUrl decides whether the joint has
     * one separator or two.
     */
    public static String getCreditedDealsUrl(String baseUrl) {
        return baseUrl + CREDITED_DEALS_RELATIVE_URL;
    }

    public static String getDealKey(String dealId) {
        // For example, dealId "42" gives "xpromo_deal_42", and a null id gives "xpromo_deal_null"
        // by string concatenation.
        return "xpromo_deal_"+dealId;
    }

    /**
     * The extra "count_" segment keeps this key apart from getDealKey for the same id, as in
     * "xpromo_deal_count_42".
     */
    public static String getDealCountKey(String dealId) {
        return "xpromo_deal_count_"+dealId;
    }

    private static final String XPROMO_ASSET_PROD_URL = "http://cdn.studio.example/inxp/assets/views/" ;
    private static final String XPROMO_ASSET_QA_URL = "http://cdn.studio.example/inxp/assets/views/" ;

    public static String getXpromoAfterPopupShownUrl(boolean isProd) {
        return getBaseUrl(isProd) + XPROMO_AFTER_POPUP_SHOWN_SUB_URL;
    }

    public static String getXpromoTimeTrackUrl(boolean isProd) {
        return getBaseUrl(isProd) + XPROMO_TIME_TRACK_SUB_URL;
    }

    public static String getTfaBaseUrl(Context context)
    {
        String gameURLEnv=CrossPromoPreferences.getGameEnv(context);

        // The comparison ignores case, so "TRUE" selects production and any other value selects
        // QA; a null stored value would throw NullPointerException here.
        if(gameURLEnv.equalsIgnoreCase("true"))
        {
            return TFA_PROD_BASE_URL;
        }else
        {
            return TFA_QA_BASE_URL;
        }
    }
    
    public static String getBaseAssetsUrl(boolean isProd) {
        if(isProd) return XPROMO_ASSET_QA_URL;
        return XPROMO_ASSET_QA_URL;
    }

    /**
     * getDiffUrl, getXpromoAfterPopupShownUrl and getXpromoTimeTrackUrl all go through this
     * choice.
     */
    public static String getBaseUrl(boolean isProd) {
        if(isProd) return PROD_BASE_URL;
        return QA_BASE_URL;
    }
}
