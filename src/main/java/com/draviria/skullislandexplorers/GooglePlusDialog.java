/*
 * Full-screen popup that asks the player to tap a +1 button for the app's store page and pays a
 * one-time resource reward for it. checkAndActivate decides whether to show it from two user
 * preferences: the XP level at which it was last shown, and a tapped flag. onCreate builds the
 * views, records the shown level locally and on the server, and logs a shown event. The +1 button,
 * or a fallback store button when Play Services is missing, calls rewardUser, which sets the
 * tapped flag so that neither the reward nor the popup comes back. onResumeGame lets the live
 * dialog show a credit message and close once that flag is set.
 */
package com.draviria.skullislandexplorers;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusOneButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.backend.ServerAction;
import com.draviria.events.EventManager;

import java.util.HashMap;
import java.util.Map;

public class GooglePlusDialog extends Dialog {

	private boolean alreadyShown = false;
	/**
	 * Static handle to the latest dialog, set by the constructor and by checkAndActivate, so the
	 * static onResumeGame can reach it.
	 */
	private static GooglePlusDialog instance;
	public Button alternateButton;
	private Typeface tf;

	private static final int RC_GOOGLE_PLUS_INITIALIZE = 33;
	/**
	 * Request code sent with the +1 intent to startActivityForResult on the game activity.
	 */
	private static final int RC_GOOGLE_PLUS_ONE = 34;
	private static final int RC_GOOGLE_PLAY_NOT_AVAILABLE = 35;
	/**
	 * Preference key for the XP level, stored as a decimal string, at which the popup was last
	 * built.
	 */
	public static final String PREFERENCE_GOOGLE_SHOWN_LEVEL = "googleplus_shown_level";
	/**
	 * Preference key set to the string "true" once the reward step has run; null or any other
	 * value counts as not tapped.
	 */
	public static final String PREFERENCE_GOOGLE_PLUS_TAPPED = "googleplus_tapped";
	public static final String URL = "https://market.android.com/details?id="+Config.APP_PACKAGE_NAME;
	
	private PlusOneButton.OnPlusOneClickListener plusonebuttonListener;
	/**
	 * Set when the layout fails to inflate. The show listener then dismisses at once, and onStart
	 * and onResume skip all view work, because the view fields stay null.
	 */
	private boolean shouldDismiss = false;
	public PlusOneButton plusonebutton = null;
	private AndroidGame androidGame;

	public GooglePlusDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		instance = this;
		// The cast means only an AndroidGame context can be passed; any other context throws
		// ClassCastException here.
		androidGame = (AndroidGame)context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which comes below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Registered before inflation so that, if onCreate returns early, the dialog still closes
		// itself as soon as it is shown.
		this.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				if(shouldDismiss){
					dismiss();
				}
			}
		});

		// Catches Throwable, so Errors as well as exceptions from inflation are logged with the
		// player's XP level instead of propagating.
		try{
			setContentView(R.layout.google_plus);
		}catch(Throwable e){
			shouldDismiss = true;
			EventManager.logExceptionEvent(e, true, User.getLevel(Resource.XP));
			return;
		}
		setTitle("Google Plus");

		alternateButton = (Button) findViewById(R.id.buttonback);
		plusonebutton = (PlusOneButton) findViewById(R.id.plus_one_button);
		// The reward is paid before the +1 activity starts, so it does not depend on the user
		// finishing the +1. If the intent cannot start, the store opens instead, first through the
		// market scheme and then, when no app handles that, through the web address.
		plusonebuttonListener = new PlusOneButton.OnPlusOneClickListener() {

			@Override
			public void onPlusOneClick(Intent intent) {
				rewardUser();

				try {
					androidGame.startActivityForResult(intent, RC_GOOGLE_PLUS_ONE);
				} catch (Throwable t) {
					String appPackageName = androidGame.getPackageName();
					try {
						androidGame.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
					} catch (ActivityNotFoundException anfe) {
						androidGame.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
					}
					t.printStackTrace();
				}
			}
		};
		// Without Play Services the +1 button is hidden, and the fallback button both rewards the
		// player and opens the store page.
		if(!isGooglePlayServicesAvailable()){
			plusonebutton.setVisibility(View.GONE);
			alternateButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					rewardUser();
					// If we failed to open google play store application,open it in the browser
					String appPackageName = androidGame.getPackageName();
					try {
						androidGame.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
					} catch (ActivityNotFoundException anfe) {
						androidGame.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
					}
				}
			});
		}else{
			// With Play Services the fallback button gets no text and, further down, no
			// background, so the +1 button is the visible control.
			alternateButton.setText("");
		}

		tf = Typeface .createFromAsset(androidGame.getAssets(), "intlskin/jenkinsregular.otf");
		alternateButton.setTextColor(Color.WHITE);
		alternateButton.setTypeface(tf);

		// Closing here logs a close event and pays nothing; the tapped flag stays unset, so the
		// popup can return after the level interval.
		TextView delayButton = (TextView) findViewById(R.id.delayButton);
		delayButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HashMap<String, String> eventParams = new HashMap<String, String>();
				EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_CLOSE_EVENT, User.getLevel(Resource.XP), "googleplus_popup", "close", eventParams);
				dismiss();
			}
		});

		// The server is written before the local preference; checkAndActivate later measures the
		// level gap from this value.
		ServerApi.addUserPreferencesOnServer(PREFERENCE_GOOGLE_SHOWN_LEVEL, String.valueOf(User.getLevel(Resource.XP)), true);
		User.setPreference(PREFERENCE_GOOGLE_SHOWN_LEVEL, String.valueOf(User.getLevel(Resource.XP)));

		HashMap<String, String> eventParams = new HashMap<String, String>();
		EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_SHOWN_EVENT, User.getLevel(Resource.XP), "googleplus_popup", "shown", eventParams);		

		//Setting new layout dimensions.
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		ViewTreeObserver vto = linearLayout.getViewTreeObserver();
		// Sizes are set after a layout pass because view sizes are 0 before one. The listener
		// removes itself on its first call, so the size changes below do not trigger it again.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Setting dimensions of the layout and the Google+ button.
				final float widthWeight = 0.1f;

				ImageView innerImage = (ImageView) findViewById(R.id.imageView2);
				LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout1);

				RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();

				int outerWidth;
				int outerHeight;
				int innerWidth;
				int innerHeight;

				// Getting image's width and height.
				outerHeight = innerImage.getHeight();
				outerWidth = innerImage.getWidth();
				// The longer side is always used as the width. For example, an image 600 wide and
				// 1000 high gives innerWidth 1000 and innerHeight 600.
				if(outerWidth < outerHeight){
					// Use the longer side as the width.
					innerHeight = outerWidth;
					innerWidth = outerHeight;
				}else{
					// Else use raw values.
					innerHeight = outerHeight;
					innerWidth = outerWidth;
				}

				// Setting width and height.
				linearLayoutParams.height = (int) (innerHeight / 3.6f);
				linearLayoutParams.width = (int) (innerWidth / 1.5f);

				linearLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				linearLayout.setPadding(0, 0, (int) (innerWidth * widthWeight), 0);


				// Setting googleplus button width and height.
				ViewGroup.LayoutParams plusonebuttonLayoutParams = plusonebutton.getLayoutParams();

				// With innerWidth 1000, the +1 button is 217 wide (217.39 truncated) and 217/2.5 =
				// 86 high, keeping about a 2.5 to 1 shape.
				plusonebuttonLayoutParams.width  =  (int) (innerWidth / 4.6f);
				plusonebuttonLayoutParams.height =  (int) (plusonebuttonLayoutParams.width / 2.5f);

				plusonebutton.setLayoutParams(plusonebuttonLayoutParams);

			}
		});

		if(isGooglePlayServicesAvailable()){
			alternateButton.setBackgroundDrawable(null);
			plusonebutton.setForeground(getContext().getResources().getDrawable(R.drawable.g_plus));
		}
	}

	@Override
	protected void onStart() {
		// After a failed inflation both super.onStart and the button setup are skipped.
		if(!shouldDismiss){
			super.onStart();
			plusonebutton.initialize(URL, plusonebuttonListener);
		}
	}

	protected void rewardUser() {
		// Makes the reward one-time: once the flag is "true", taps from either button return
		// without paying.
		String googlePlusTappedString = User.getPreference(PREFERENCE_GOOGLE_PLUS_TAPPED);
		if(googlePlusTappedString != null && googlePlusTappedString.equals("true")){
			return;
		}
		// With an amount of 0 or less nothing is paid, but the flag is still set below, so the
		// reward cannot be earned later.
		if (GameParameter.googlePlusRewardAmount > 0) {
			Resource resource = Resource.GOLD;
			// For example, reward code 3 with amount 50 yields the map {CHEER=50}; unknown codes
			// fall back to gold.
			switch (GameParameter.googlePlusReward) {
			case 1:
				resource = Resource.GOLD;
				break;
			case 2:
				resource = Resource.AXE;
				break;
			case 3:
				resource = Resource.CHEER;
				break;
			case 4:
				resource = Resource.SILVER;
				break;
			default:
				resource = Resource.GOLD;
				break;
			}

			HashMap<Resource, Integer> gainMap = new HashMap<Resource, Integer>();
			gainMap.put(resource, GameParameter.googlePlusRewardAmount);
			Map<String, String> eventParams = new HashMap<String, String>();
			eventParams.put("minigame_id", "googleplus_popup");
			eventParams.put("minigame_source", "googleplus_popup");	
			eventParams.put("category", "plusone");
			eventParams.put("mode", "free");
			eventParams.put("activity_type", "collect");				
			// The same gain map goes to the server action and to the local resource update.
			ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, gainMap, "collect", eventParams, true);
			User.updateResourceCount(gainMap);
		}
		// The flag is set only after any reward has been sent, and the server is written before
		// the local copy.
		ServerApi.addUserPreferencesOnServer(PREFERENCE_GOOGLE_PLUS_TAPPED, "true", true);
		User.setPreference(PREFERENCE_GOOGLE_PLUS_TAPPED, "true");
	}

	/** Check the device to make sure it has the Google Play Services APK. **/
	private boolean isGooglePlayServicesAvailable() {
		// Only SUCCESS counts; every other status is treated as unavailable.
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(androidGame);
		return (status == ConnectionResult.SUCCESS);
	} 

	@Override
	public void onBackPressed() {				
		HashMap<String, String> eventParams = new HashMap<String, String>();
		// Back logs the same close event as the close control before dismissing.
		EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_CLOSE_EVENT, User.getLevel(Resource.XP), "googleplus_popup", "close", eventParams);
		super.onBackPressed();
	}

	public static void onResumeGame() {
		// Does nothing when no dialog has been created in this process.
		if(instance != null) {
			instance.onResume();
		}
	}

	/**
	 * Not a lifecycle callback; it runs only through onResumeGame. It reinitializes the +1 button
	 * on each game resume. Once the tapped flag is set, it shows the credit toast, logs a close
	 * event with action "plusone" and dismisses, and alreadyShown keeps this instance from doing
	 * so twice.
	 */
	protected void onResume() {
		if(shouldDismiss){
			return;
		}
		plusonebutton.initialize(URL, plusonebuttonListener);
		String googlePlusTappedString = User.getPreference(PREFERENCE_GOOGLE_PLUS_TAPPED);
		if(googlePlusTappedString != null && googlePlusTappedString.equals("true") && !alreadyShown){
			ATToastMessage.displayMessage("Resources have been credited");
			HashMap<String, String> eventParams = new HashMap<String, String>();
			EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_CLOSE_EVENT, User.getLevel(Resource.XP), "googleplus_popup", "plusone", eventParams);
			alreadyShown = true;
			dismiss();
		}
	}
	public static void checkAndActivate(AndroidGame androidGame) {
		// Gates run in order: Google builds only; never after the tapped flag is set; not until
		// enough levels have passed since the last showing; and not below googlePlusShowLevel.
		if (!KiwiGame.deviceApp.isGoogleBuild())
			return;

		String googlePlusTappedString = User.getPreference(PREFERENCE_GOOGLE_PLUS_TAPPED);
		if(googlePlusTappedString != null && googlePlusTappedString.equals("true")){
			return;
		}

		String googlePlusLastShownLevelString = User.getPreference(PREFERENCE_GOOGLE_SHOWN_LEVEL);
		// A missing or empty saved level skips the interval check. Example: last shown at 10 with
		// interval 5, level 14 gives 4 < 5 and returns, while level 15 goes on. The saved value
		// must be a decimal integer for parseInt.
		if(googlePlusLastShownLevelString != null && !googlePlusLastShownLevelString.equals("")){
			int googlePlusLastShownLevel = Integer.parseInt(googlePlusLastShownLevelString);
			if(User.getLevel(Resource.XP)  - googlePlusLastShownLevel < GameParameter.googlePlusShowLevelInterval){
				return;
			}
		}
		
		if(GameParameter.googlePlusShowLevel > User.getLevel(Resource.XP)){
			return;
		}
		
		// The new dialog replaces instance, and a failure to create or show it is logged rather
		// than thrown.
		try{
			instance = new GooglePlusDialog(androidGame);			
			instance.show();
		}catch(Exception e){
			EventManager.logExceptionEvent(e, true, User.getLevel(Resource.XP));
		}
	}	
}
