/*
 * Sets up interstitial ad mediation. An AsyncTask collects the advertiser id and the game user id
 * off the UI thread, then initializes the SDK with this object as the interstitial listener.
 * isInitialized turns true only after that init call, so canPerformAdRequest reports false until
 * the background step and init have run. The listener callbacks act only through static flags on
 * KiwiGame: a ready ad sets adPause and a failed show clears fyberCall.
 */
package com.draviria.shipwrecked;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.user.User;

public class IronSourceHelper implements InterstitialListener
{
    private final String TAG = "IronSourceHelper";
    private Activity activity;
    private boolean isInitialized = false;
    private static final String IRONSOURCE_APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
    private IronSourceBannerLayout mIronSourceBannerLayout;

    public void startIronSourceInitTask(Activity activity)
    {
        this.activity = activity;
        final Activity act = this.activity;
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>()
        {
            // Filled in doInBackground and read in onPostExecute, which AsyncTask runs after the
            // background step finishes, so the value is set by then.
            public String userId;

            @Override
            protected String doInBackground(Void... params)
            {
                // Both ids are gathered on the worker thread so onPostExecute only has to choose
                // between them.
                String advertiserId = IronSource.getAdvertiserId(act);
                userId = User.getUserId();
                return advertiserId;
            }

            @Override
            protected void onPostExecute(String advertisingId)
            {
                // Fall back to the game user id when no advertising id is available
                String ironSourceUserId = TextUtils.isEmpty(advertisingId) ? userId : advertisingId;
                // Runs on the UI thread, so SDK setup happens there rather than on the worker.
                initIronSource(act, IRONSOURCE_APP_KEY, ironSourceUserId);
            }
        };

        task.execute();
    }

    private void initIronSource(Activity act, String appKey, String userId)
    {
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        IronSource.setInterstitialListener(this);
        IronSource.setUserId(userId);
        IronSource.init(act, appKey, IronSource.AD_UNIT.INTERSTITIAL);
        // Set once init has been called, not when an ad has loaded.
        isInitialized = true;
        Log.d("ironsrc", "Init Ironsource");
    }

    /*
     * Interstitial Ad Listener
     */
    @Override
    public void onInterstitialAdReady()
    {
        KiwiGame.adPause = true;
    }

    @Override
    public void onInterstitialAdLoadFailed (IronSourceError ironSourceError)
    {
    }

    @Override
    public void onInterstitialAdOpened()
    {
    }

    @Override
    public void onInterstitialAdClosed()
    {
    }

    @Override
    public void onInterstitialAdShowSucceeded()
    {

    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError)
    {
        KiwiGame.fyberCall = false;
        com.draviria.Log.Log.i("ironsrc", "Something went wrong with the request: " + ironSourceError.getErrorMessage());
    }

    @Override
    public void onInterstitialAdClicked()
    {

    }

    public boolean canPerformAdRequest(){
        return isInitialized;
    }
}
