/*
 * Notification service started from ATAlarmReceiver that holds the game database helper while it
 * lives and schedules the next game reminder through AnimalTownNotificationManager. onCreate
 * acquires the helper and onDestroy releases it under this class's key, so each creation is paired
 * with one release.
 */
package com.draviria.animaltown.notifications;

import android.content.Intent;

import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationService;

/**
 * The {@link ATNotificationService} handles notifications for KiwiGame. 
 * 
 * The {@link ATNotificationService} is called from {@link ATAlarmReceiver} (its broadcast receiver).
 */
public class ATNotificationService extends NotificationService {

	@Override 
	public void onCreate() {
		DbManager.get(GenericDbHelper.DbType.GAME_DB).getHelper(this, ATNotificationService.class);
		super.onCreate();
	}
	@Override 
	public void onDestroy() {
		DbManager.get(GenericDbHelper.DbType.GAME_DB).releaseHelper(ATNotificationService.class);
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Delegates to the base overload, passing it the user preferences.
		return super.onStartCommand(intent, flags,startId,AndroidUserPreference.getInstance(false, getApplicationContext()));
	}

	@Override
	public void scheduleNextGameReminderAlarm(int prevNotificationId, int notificationIcon) {
		final AndroidUserPreference userPreference = AndroidUserPreference.getInstance(false, getApplicationContext());
		// Reuses the game's shared manager when one exists; otherwise a temporary one is built for
		// this single call and the field is cleared in finally, leaving it null afterwards.
		if(KiwiGame.atNotificationManager == null){
			try {
				if(KiwiGame.atNotificationManager == null){
					KiwiGame.atNotificationManager = new AnimalTownNotificationManager(new GameNotificationManager(this, userPreference), notificationIcon);
				}
				KiwiGame.atNotificationManager.scheduleGameReminderAlarm(prevNotificationId, userPreference);
			} finally{
				KiwiGame.atNotificationManager = null;
			}
		}
		else
			KiwiGame.atNotificationManager.scheduleGameReminderAlarm(prevNotificationId, userPreference);
	}
	
}
