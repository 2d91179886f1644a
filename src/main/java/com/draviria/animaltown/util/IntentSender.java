package com.draviria.animaltown.util;

/**
 * Hands requests of the game to other apps of the device: the store page, a web page, another
 * game, the mail client.
 */
public interface IntentSender {
	/** Opens the store page of this game for a rating. */
	public void rateApp();

	public void launchUri(String uri);

	/** Opens the game with this package name, or its store page when it is not installed. */
	public void goToGame(String packageName);

	public void launchEmailClient(String to, String subject, String body);

	public void launchPackage(String packageName);
}
