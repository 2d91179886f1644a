package com.draviria.animaltown.notifications;

import android.content.Context;
import android.content.Intent;

import com.draviria.Log.Log;
import com.draviria.android.AndroidUserPreference;
import com.draviria.notifications.AlarmReceiver;
import com.draviria.skullislandexplorers.AndroidGame;

/**
 * This {@link AlarmReceiver} calls the {@link ATNotificationService} with the passed-in intent.
 * The {@link ATNotificationService} then handles the intent.
 */
public class ATAlarmReceiver extends AlarmReceiver {

	private static final String TAG = "ATAlarmReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "Received notification intent. " + context + "," + intent);
		// Hands the intent to ATNotificationService together with the user preferences and whether
		// the game window has focus, so processing can depend on the game being in front.
		processIntent(context, intent, ATNotificationService.class,AndroidUserPreference.getInstance(true, context),AndroidGame.isWindowFocused);
	}	
}
