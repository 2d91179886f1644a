package com.draviria.util;

import java.util.HashMap;
import java.util.Set;

/**
 * Key-value store of the player's preferences and device details, kept by the platform (the
 * Android implementations hold it in SharedPreferences).
 */
public interface UserPreference {

	void put(String key, String value);

	void put(String key, boolean value);

	void put(String key, Set<String> value);

	String getString(String key, String defValue);

	String getString(String key);

	Set<String> getStringSet(String key, Set<String> defValues);

	Set<String> getStringSet(String key);

	boolean getBoolean(String key, boolean defValue);

	boolean getBoolean(String key);

	void remove(String key);

	void removeAll();

	String getPrimaryEmail();

	String getDeviceId();

	String getAndroidId();

	String getAppVersion();

	String getPackageName();

	int getSdkVersion();

	String getReleaseVersion();

	String getDeviceManufacturer();

	String getDeviceModel();

	String getCarrierName();

	String getConnectionDetails();

	/** The install referrer value stored under key (utm_source, utm_campaign, ...). */
	String getReferrerDetails(String key);

	/** The country stored for the user, or "" when none is. */
	String getUserLocation();

	String getFBAttributionId();

	String getADID();

	boolean getIsLimitTrackingEnabled();

	String getGooglePlayServicesVersion();

	String getCountryCode();

	void setCountryCode(String countryCode);

	int appMetricSampleSize();

	HashMap<String, String> getAllCrossPromoPreferences();

	void addUnprocessedTransaction(String orderId, String lProductId, String lDeveloperPayload, boolean isProcessed,
			boolean isConsumed, String packageName, String purchaseToken, String notificationId, long purchaseTime,
			long nonce);

	boolean isPlanPurchaseTransactionEntryExists(String orderId);

	void updateProcessedTransactionIsProcessed(String orderId, boolean isProcessed);

	void updateProcessedTransactionIsConsumed(String orderId, boolean isConsumed);

	void removeProcessedTransaction(String orderId);

	void showAllPreferences();

	void savePendingUserPreferences();
}
