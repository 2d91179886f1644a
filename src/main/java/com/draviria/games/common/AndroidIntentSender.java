/*
 * Turns game requests into Android intents that are started from the stored Context. It opens
 * store pages (for rating this app or for another package), an email chooser, another app's launch
 * intent, and generic URIs, which are handed to AndroidUtils. The store and launch methods first
 * check resolveActivity against the package manager and start nothing when no activity matches.
 * The store methods try the market: scheme first. If starting it throws ActivityNotFoundException,
 * they retry with the web store URL.
 */
package com.draviria.games.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IntentSender;
import com.draviria.game.utils.AndroidUtils;

public class AndroidIntentSender implements IntentSender {
	/**
	 * Request code for startActivityForResult when the context is an Activity, so that result
	 * handling can tell the email chooser's return apart from other results.
	 */
	public static int EMAIL_CLIENT_REQUEST = 20001;
	public static String MARKET_STATIC_STRING = "market://details?id=";
	public static String MARKET_BROWSER_STRING = "http://play.google.com/store/apps/details?id=";
	/**
	 * Every method uses this for package manager lookups and for starting activities; only the
	 * constructor sets it.
	 */
	Context ctx = null;

	public AndroidIntentSender(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public void rateApp() {
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_STATIC_STRING + Config.APP_PACKAGE_NAME));
		try {
			if (marketIntent.resolveActivity(ctx.getPackageManager()) != null) {
				ctx.startActivity(marketIntent);
			}
		} catch (ActivityNotFoundException e) {
			// Errors from the fallback are printed and swallowed, so a failed store request leaves
			// the game running.
			try {
				marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_BROWSER_STRING + Config.APP_PACKAGE_NAME));
				if (marketIntent.resolveActivity(ctx.getPackageManager()) != null) {
					ctx.startActivity(marketIntent);
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}

	@Override
	public void launchUri(String uri) {
		AndroidUtils.launchUriInGame(uri, ctx);
	}

	@Override
	public void goToGame(String packageName) {
		// Same two-step store lookup as rateApp, but for a package name supplied by the caller.
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_STATIC_STRING + packageName));
		try {
			if (marketIntent.resolveActivity(ctx.getPackageManager()) != null) {
				ctx.startActivity(marketIntent);
			}
		} catch (ActivityNotFoundException e) {
			try {
				marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_BROWSER_STRING + packageName));
				if (marketIntent.resolveActivity(ctx.getPackageManager()) != null) {
					ctx.startActivity(marketIntent);
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}

	@Override
	public void launchEmailClient(String to, String subject, String body) {
		// Device and user details are appended only when mailing the UiText.KIWI_INFO_ADDRESS
		// address with a blank or whitespace-only body. A whitespace body keeps its whitespace in
		// front of the appended text.
		if (to != null && to.equals(UiText.KIWI_INFO_ADDRESS.getText()) && body != null && body.trim().length() == 0) {
			body += "Email: " + User.getUserPreferences().getPrimaryEmail();
			body += "\nDevice Id: " + User.getUserPreferences().getDeviceId();
			body += "\nUser Id: " + User.getUserId();
			body += "\nAndroid Id: " + User.getUserPreferences().getAndroidId();
			body += "\nDevice Model: " + User.getUserPreferences().getDeviceModel();
			body += "\nManufacturer: " + User.getUserPreferences().getDeviceManufacturer();
			body += "\nOS Version: " + User.getUserPreferences().getReleaseVersion();
			body += "\nApp Version: " + User.getUserPreferences().getAppVersion();
			body += "\nLanguage: " + ctx.getResources().getConfiguration().locale.getDisplayName();
			body += "\n\n";
			body += Build.USER;
		}
		// The message/rfc822 type limits the chooser to apps that handle email; EXTRA_EMAIL takes
		// an array even for a single recipient.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		// A chooser is built for the resolve check and another for starting. Only an Activity can
		// receive a result, so any other context uses plain startActivity.
		if (Intent.createChooser(intent, "Send email").resolveActivity(ctx.getPackageManager()) != null) {
			if (ctx instanceof Activity)
				((Activity) ctx).startActivityForResult(Intent.createChooser(intent, "Send email"), EMAIL_CLIENT_REQUEST);
			else
				ctx.startActivity(Intent.createChooser(intent, "Send email"));
		}
	}

	@Override
	public void launchPackage(String packageName) {
		PackageManager manager = ctx.getPackageManager();
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launch entry; in that case nothing happens.
		Intent intent = manager.getLaunchIntentForPackage(packageName);
		if (intent != null) {
			try {
				if (intent.resolveActivity(manager) != null) {
					ctx.startActivity(intent);
				}
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
