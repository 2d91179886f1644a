/*
 * Handles a broadcast by logging it and loading build-environment settings from
 * data/buildenv.properties. These are the server base URL, event URL, referrer key, class name,
 * and the store, ads, app-data and production flags. Results go into instance fields, except the
 * referrer key, which is written to the shared static Constants.REFERRER_KEY.
 */
package com.draviria.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draviria.Log.Log;
import com.draviria.intl.IntlUtils;
import com.draviria.util.BuildEnvHelper;
import com.draviria.util.Constants;

public class BootCompleteReceiver extends BroadcastReceiver {

    /**
     * The campaign fields keep these defaults; nothing in this receiver assigns them.
     */
    String utmSource = "organic";
    String utmCampaign = "";
    String utmMedium = "";
    String utmContent = "";
    String utmOther = "";

    /**
     * These URL and class defaults hold only until initEnvConfig replaces them with the configured
     * values.
     */
    String baseServerUrl = "https://qa.server.example/at/";
    String eventServerUrl = "https://qa.server.example/at//clientevents";
    String customRClassname = "com.draviria.promotion.CustomR";

    boolean googleAppStore = false;
    boolean sendAppsData = false;
    boolean sendActiveAppsData = false;
    boolean showAds = false;
    boolean isProdEnvironment = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("BootCompleteReceiver", "Received Boot Complete Intent");

        // Init of environment info
        initEnvConfig(context);
    }

    private void initEnvConfig(Context context) {
        BuildEnvHelper buildEnvHelper = new BuildEnvHelper("data/buildenv.properties", context);
        baseServerUrl = buildEnvHelper.getServerBaseUrl();
        // No http-to-https rewrite is applied here, unlike InstallReceiver; a base B gives B +
        // "/clientevents?" + the locale extension.
        eventServerUrl = baseServerUrl + "/clientevents?" + IntlUtils.getLocaleExt();
        // Static and shared, so the last receiver to run sets the key that InstallReceiver uses to
        // read the referrer extra.
        Constants.REFERRER_KEY = buildEnvHelper.getProperty("referrer_key");
        customRClassname = buildEnvHelper.getProperty("custom_r_classname");

        googleAppStore = buildEnvHelper.isGoogleBuild();
        showAds = buildEnvHelper.showAdsEnabled();
        sendAppsData = buildEnvHelper.sendAppsDataEnabled();
        sendActiveAppsData = buildEnvHelper.sendActiveAppsDataEnabled();
        isProdEnvironment = buildEnvHelper.isEnvProduction();
    }
}
