package com.draviria.adnetwork;

/**
 * Receives the game's paying and progress events for an analytics/attribution service.
 */
public interface IAnalyticsTracker {

	public void trackInappPurchase(String orderId, String planName, String planId, double cost);

	public void trackTapjoyTransaction(String resourceId, int centsCredited);

	public void trackPayerFlag();

	public void trackLevelUpgrade(int level);
}
