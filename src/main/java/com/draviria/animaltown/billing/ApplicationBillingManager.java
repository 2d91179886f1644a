/*
 * Adapts the shared billing base class to this game. One instance is reachable through
 * getInstance; every purchase request and result is logged, and outcomes are passed on to the
 * game's plan and server code. A successful purchase is handed to Plan only once user data is
 * initialized. A failure is reported to the server as PURCHASE_PLAN_FAILURE and to the crash
 * logger. Activity callbacks drop the instance on destroy and, for Amazon builds, install an
 * Amazon purchase client on create.
 */
package com.draviria.animaltown.billing;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.billing.amazon.ApplicationAmazonInAppPurchaseClient;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.events.EventManager;
import com.draviria.skullislandexplorers.AndroidGame;

public class ApplicationBillingManager extends BaseAppBillingManager {
	/**
	 * Prefix for crash-log messages; Class.toString puts "class " before the qualified class name.
	 */
	private final String TAG = "IAP_V3 - "+ApplicationBillingManager.class.toString();
	private static ApplicationBillingManager applicationBillingManager;

	public static ApplicationBillingManager getInstance() {
		// The instance is created lazily and cleared in onActivityDestroy, so a call after destroy
		// builds a new manager.
		if (applicationBillingManager == null) {
			applicationBillingManager = new ApplicationBillingManager();
		}
		return applicationBillingManager;
	}

	@Override
	public boolean requestPurchase(String productId, String developerPayLoad) {
		// A null product id becomes "-1" before logging and before the base request.
		productId = (productId!=null)?productId:"-1";
		try {
			EventLogger.IN_APP_BILLING.info("Product: " + productId + "; devPayload: " + developerPayLoad);
			return super.requestPurchase(productId, developerPayLoad);
		} catch (NullPointerException npe) {
			EventManager.logExceptionEvent(npe, false,
					User.getLevel(DbResource.Resource.XP));
			ATToastMessage
					.displayMessage("Unable to load Android Market. Please check if Market has been activated and try again");
			return false;
		}
	}

	@Override
	public void onPurchaseSuccessful(String productId, String orderId, String developerPayload, String packageName, String purchaseToken,
			String notificationId, long purchaseTime, long revisionNumber) {
		// The base class handles the callback first, before any game-side crediting.
		super.onPurchaseSuccessful(productId, orderId, developerPayload, packageName, purchaseToken, notificationId,	purchaseTime, revisionNumber);
		EventLogger.IN_APP_BILLING.info("PLAN PURCHASE SUCCESSFUL - PRODUCT_ID = " + productId + ", orderId= " + orderId + "  devPayload= " + developerPayload);
        // Without initialized user data the plan is not credited; the purchase is only recorded in
        // the crash log together with an IN_APP_PURCHASE exception.
        if(!AndroidGame.isUserDataInitialized()){
			EventLogger.IN_APP_BILLING.info("AndroidGame.isUserDataInitialized = false. Return before calling Plan.onPurchaseSuccess.");
			String extra = "AndroidGame.isUserDataInitialized=false for productId="+productId+". Return before Plan.onPurchaseSuccess.";
			AndroidCustomLogger.getInstance().log(TAG+extra);
			AndroidCustomLogger.getInstance().handleException(new Exception("User Data not initialized"), LogEventType.IN_APP_PURCHASE);
			AndroidCustomLogger.getInstance().log(TAG+extra);
			return;
		}
		Plan.onPlanPurchaseSuccess(orderId, productId, developerPayload, packageName, purchaseToken, notificationId, purchaseTime, revisionNumber);
	}

	@Override
	public void onPurchaseFailed(String productId, String orderId, String purchaseFailureReasonCause) {
		// The base class receives the original, possibly null, arguments; the defaults below apply
		// only to logging and to the server report.
		super.onPurchaseFailed(productId, orderId, purchaseFailureReasonCause);
		productId = (productId!=null)?productId:"-1";
		purchaseFailureReasonCause = (purchaseFailureReasonCause!=null)?purchaseFailureReasonCause:"";
		EventLogger.IN_APP_BILLING.info("PLAN PURCHASE FAILED - PRODUCT_ID = " + productId + ", orderId= " + orderId + "  failureReason= " + purchaseFailureReasonCause);
		AndroidCustomLogger.getInstance().log(TAG+" PLAN PURCHASE FAILED - PRODUCT_ID = " + productId + ", orderId= " + orderId + "  failureReason= " + purchaseFailureReasonCause);
		// The temporary GAME_DB helper is acquired for the plan lookup by product id and released
		// after the server report. With no device app the report is skipped, but the crash-log
		// exception below is still recorded.
		if (KiwiGame.deviceApp != null) {
			KiwiGame.deviceApp
					.getTempHelper(GenericDbHelper.DbType.GAME_DB, getClass());
			Plan plan = AssetHelper.getPlansWithProductId(productId);
			// The failure reason is lower-cased and the billing API version tag is sent with it.
			ServerApi.takeAction(ServerAction.PURCHASE_PLAN_FAILURE, plan, orderId, Utility.toLowerCase(purchaseFailureReasonCause), null, BaseInAppPurchaseClient.appBillingManager.getBillingApiVersionTag(), true);
			KiwiGame.deviceApp
					.releaseTempHelper(GenericDbHelper.DbType.GAME_DB, getClass());
		}
		AndroidCustomLogger.getInstance().handleException(new Exception("IN-APP PURCHASE FAILED "+purchaseFailureReasonCause), LogEventType.IN_APP_PURCHASE);
	}
	
	@Override
	public void onActivityDestroy() {
		super.onActivityDestroy();
		applicationBillingManager = null;
	}
	
	@Override
	public void onActivityCreate(Activity activity, Handler handler){
		super.onActivityCreate(activity, handler);
		Log.i("AMAZON_INAPP", "On create purchase client");
		if (Config.isAmazon) {
			Log.i("AMAZON_INAPP", "Its a amazon build");
			// A client is installed only when none is set, so an existing purchase client is kept.
			if(getBaseInAppPurchaseClient() == null){
				Log.i("AMAZON_INAPP", "Creating purchase client");
				setInAppPurchaseClient(new ApplicationAmazonInAppPurchaseClient(
						activity, handler, "YOUR_LICENSE_PUBLIC_KEY"));
			}
		}
	}

}
