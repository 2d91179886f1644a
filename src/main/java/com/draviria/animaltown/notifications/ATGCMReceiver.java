/*
 * Receives Google Cloud Messaging broadcasts and splits them by action. Registration intents send
 * a new registration id to the server and store it in user preferences. Message intents are
 * filtered by subtype, pre-program status and a daily social cap, then turned into a local alarm
 * through GameNotificationManager, which is given the receiver class that later fires it.
 */
package com.draviria.animaltown.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.backend.ServerAction;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationType;
import com.draviria.skullislandexplorers.AndroidGame;

import java.util.Calendar;

public class ATGCMReceiver extends BroadcastReceiver{


	/**
	 * getValue gives the lowercase name, such as "preprogram" or "liveops", which is compared
	 * case-insensitively with the notificationSubType extra.
	 */
	public enum NotificationSubtype{
		UNINSTALL , SOCIAL, PREPROGRAM , LIVEOPS , ALL;
		String getValue(){
			return this.name().toLowerCase();
		}
	}
	final private static String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	final private static String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// c2dm registration
		if (REGISTRATION.equals(action)) {
			Log.d("GCMreceived","GCM registration received");
			handleRegistration(context, intent);
		}
		// c2dm message
		else if (RECEIVE.equals(action)) {
			Log.d("GCMreceived","GCM message received");
			handleMessage(context, intent);
		}
	}
	
	public  void handleRegistration(final Context context, Intent intent) {
		if(!Config.GCM_ENABLED){
			return;
		}
		String registrationId = intent.getStringExtra("registration_id");
		String error = intent.getStringExtra("error");
		AndroidUserPreference.getInstance(false, context);
		// Acts only on a successful registration: no error, no unregister notice and a non-null
		// id.
		if (error == null && intent.getStringExtra("unregistered") == null && registrationId != null) {
			// nothing to do when this id is already saved
			String savedRegId = User.getUserPreferences().getString(Config.GCM_ID);
			if(savedRegId != null && savedRegId.equals(registrationId)){
				return;
			}
			// Without a user id nothing is sent or stored, so a later intent with the same id is
			// handled again; with one, the id is stored even when the server call throws.
			if(User.getUserId() != null){
				try {
					Log.d("GCM", "Registration id saved on server");
					ServerApi.takeAction(ServerAction.GCM_REGISTERATION, registrationId);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				User.getUserPreferences().put(Config.GCM_ID, registrationId);
			}
		}
	}

	public void handleMessage(final Context context, Intent intent) {
		String notificationString = intent.getStringExtra("notificationString");
		String notificationTitle = intent.getStringExtra("notificationTitle");
		String notificationSubType = intent.getStringExtra("notificationSubType");
		String notificationHourOfDay = intent.getStringExtra("notificationHourOfDay");
		int delay = 0;
		String id = intent.getStringExtra("ID");
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		// With a missing or non-numeric "ID" extra the current hour is the notification id, so two
		// such messages in the same hour share an id.
		int ID = hour;
		try{
			ID = Integer.parseInt(id,10);
		}catch(Exception e){
		}

		// Filters in order: uninstall messages are dropped, social ones when social notifications
		// are off, preprogram ones unless the stored is_pre_program flag is set, and liveops ones
		// when it is set.
		if(notificationSubType !=null && notificationSubType.equalsIgnoreCase("uninstall"))return;

		if(notificationSubType != null && notificationSubType.equalsIgnoreCase("social") && !UserGameSettings.getSocialNotifications()) return;


		AndroidUserPreference userPreference = AndroidUserPreference.getInstance(false,context);

		boolean isPreProgram = userPreference.getBoolean("is_pre_program", false);

		if(notificationSubType != null && notificationSubType.equalsIgnoreCase(NotificationSubtype.PREPROGRAM.getValue()) && !isPreProgram) return;

		if(notificationSubType != null && notificationSubType.equalsIgnoreCase(NotificationSubtype.LIVEOPS.getValue()) && isPreProgram) return;
		// A pre-program user gets only messages with a non-empty subtype; other users get any
		// message that passed the filters.
		if((notificationSubType != null && !notificationSubType.equalsIgnoreCase("")) || !isPreProgram) {

		if(notificationHourOfDay !=null && notificationHourOfDay !="" ){
			int notificationHour = 0;
			try{
				notificationHour = Integer.parseInt(notificationHourOfDay, 10);
			}catch(Exception e){
			}

			// A target hour later than now delays until that hour, e.g. target 18 at hour 9 gives
			// (18-9)*3600 = 32400; a zero, unparsable or past hour gives 15.
			if(notificationHour != 0 && hour < notificationHour){
				delay = (notificationHour - hour)*60*60;
			}else{
				delay = 15;
			}
		}else{
			delay = 15;
		}

		if(notificationString != null && notificationTitle !=null){
			if(notificationSubType== null)notificationSubType = "";

			if( notificationSubType != null && notificationSubType.equalsIgnoreCase("social")
					&& User.getUserPreferences() != null){
				// The social count is a string preference, and a message is dropped only when it
				// already exceeds maxNotificationDaily, so with a maximum of 3 the counts 0 to 3
				// pass.
				String maxpushNotificationDaily = User.getUserPreferences().getString("maxpushnotificationdaily","0");
				int dailyCount = Integer.parseInt(maxpushNotificationDaily);
				if(dailyCount > GameParameter.maxNotificationDaily  && notificationSubType != null && notificationSubType.equalsIgnoreCase("social"))return;
				if(notificationSubType != null && notificationSubType.equalsIgnoreCase("social")){
					dailyCount++;
					User.getUserPreferences().put("maxpushnotificationdaily", ""+dailyCount);
				}
			}

			GameNotificationManager notificationManager = new GameNotificationManager(context, userPreference);
			try {
				if(intent.hasExtra("volume") && intent.getStringExtra("volume")!=null) {
					// The receiver class is read from the game_receiver_class_name preference,
					// defaulting to ATAlarmReceiver; extras go as alternating keys and values,
					// with volume forwarded only when present, and any failure, including an
					// unknown class, ends scheduling silently.
					notificationManager.scheduleEvent((Class<BroadcastReceiver>) Class.forName(userPreference.getString("game_receiver_class_name", "com.draviria.animaltown.notifications.ATAlarmReceiver")), ID, delay, 
							AndroidGame.notificationIcon, new String[]{"notificationType", NotificationType.PUSH_NOTIFICATION.getName(), "notificationTitle", notificationTitle, "notificationString", notificationString,
						"notificationPayload", notificationTitle,"notificationSubType",notificationSubType,"volume",intent.getStringExtra("volume")});
				} else {
					notificationManager.scheduleEvent((Class<BroadcastReceiver>) Class.forName(userPreference.getString("game_receiver_class_name", "com.draviria.animaltown.notifications.ATAlarmReceiver")), ID, delay, 
							AndroidGame.notificationIcon, new String[]{"notificationType", NotificationType.PUSH_NOTIFICATION.getName(), "notificationTitle", notificationTitle, "notificationString", notificationString,
						"notificationPayload", notificationTitle,"notificationSubType",notificationSubType});
				}
			} catch (Exception e) {
				// scheduling failures are ignored
			}
		}
	}
	}
}
