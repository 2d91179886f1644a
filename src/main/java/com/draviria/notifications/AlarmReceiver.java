/*
 * Abstract broadcast receiver that turns an alarm intent into a service intent and starts that
 * service while holding a partial wake lock. Subclasses implement onReceive and call processIntent
 * with the service class, the preference store and the app's foreground state. Display-type
 * notifications get an action built from the package name and the type. Session events are handled
 * right here by logging a session length event and never reach the service. Wakelockmanager keeps
 * a static table of wake locks keyed by an id stored in the service intent, to be released later
 * through completeWakefulIntent.
 */
package com.draviria.notifications;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.SparseArray;

import com.draviria.Log.Log;
import com.draviria.events.EventManager;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.HashMap;
import java.util.Map;

public abstract class AlarmReceiver extends BroadcastReceiver {
	private static final String TAG = AlarmReceiver.class.getSimpleName();

	@Override
	public abstract void onReceive(Context context, Intent intent);
	
	/**
	 * With no preference store, the intent goes straight to the service without any type check.
	 * Otherwise a missing type stops processing, and the switch decides whether the service
	 * starts.
	 */
	public void processIntent(Context context, Intent intent, Class notificationServiceClass, UserPreference userPreference, boolean isForeground) {
		Intent intentService = new Intent(context, notificationServiceClass);
		// Copies every extra of the alarm, so the service reads the same type, title and payload.
		intentService.putExtras(intent);
		//Call service to handle the notification based on its type
		
		if (userPreference == null) {
			//User preference is not set, just send the intent to the processor and return
			sendNotificationIntent(context, intentService);
		}
		
		else { 
		
			String notificationType = intent.getStringExtra("notificationType");
			if (notificationType == null) {
				Log.d(TAG, "Notification Type for the intent " + intent + " is null, doing nothing");
				return;
			}
			Log.d(TAG , "Processing notification type : " + notificationType);
			// valueOf on the upper-cased string throws IllegalArgumentException for an unknown
			// name. A type with no case below, such as DAILY_BONUS, falls through to the service
			// with no action set.
			NotificationType notificationTypeEnum = NotificationType.getValue(notificationType);
			switch (notificationTypeEnum) {
				case SPECIAL_GAME_PLAY:	
				case GAME_PLAY:
				case GAME_REMINDER:
				case LIMITED_TIME_GAME_REMINDER:
				case CLIENT_SALE_EVENT:
				case GAME_PRE_PROGRAM: {
					// Display types are dropped while the app is in the foreground.
					if (isForeground) {
						return;
					}
					// The action is the package name, a dot, and the lower-cased type. For
					// example, package a.b and GAME_PLAY give a.b.game_play.
					String action = getActionForIntent(context, Utilities.toLowerCase(notificationType));
					intentService.setAction(action);
					break;
				}
				case PUSH_NOTIFICATION: {
					if (isForeground) {
						return;
					}
					String action = getActionForIntent(context, Utilities.toLowerCase(notificationType));
					intentService.setAction(action);
					break;
				}
				case SESSION_EVENT: {
					String payload = intent.getStringExtra("notificationPayload");
					String notificationTitle = intent.getStringExtra("notificationTitle");
					String notificationString = intent.getStringExtra("notificationString");
					final Map<String, String> mTrackingParams = new HashMap<String, String>();
					if (intent.hasExtra("level_xp")) {
						mTrackingParams.put("level_xp", intent.getStringExtra("level_xp"));
					}
					if (intent.hasExtra("level_aura")) {
						mTrackingParams.put("level_aura", intent.getStringExtra("level_aura"));
					}
					// The title holds the close mode as lower-cased by the scheduler, hence the
					// case-insensitive compare. A pause that arrives in the foreground is ignored.
					if (isForeground && notificationTitle.equalsIgnoreCase(Constants.GAME_CLOSE_MODE.PAUSE.toString())) {
						return;
					}
					// This parse sits outside the try, so a non-numeric stored value throws out of
					// processIntent.
					int startTime = Integer.parseInt(userPreference.getString("appStartTime", "0"));
					int timeInAlaram = 0;
					try {
						// notificationString carries the session start time the alarm was
						// scheduled with. The session length is logged, and the stored time reset
						// to 0, only when it equals appStartTime, so an alarm from an older
						// session logs nothing.
						timeInAlaram = Integer.parseInt(notificationString);
						Log.d(TAG, "Comparing " + timeInAlaram + " with " + startTime);
						if (timeInAlaram == startTime) {
							EventManager.logSessionLengthEvent(context, Integer.parseInt(payload), notificationTitle, userPreference, mTrackingParams);
							userPreference.put("appStartTime", "0");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Session events always end here and never start the service.
					return;
				}
			}

			sendNotificationIntent(context, intentService);

		}
		
	}
	
	private void sendNotificationIntent(Context context, Intent intent) {  
		Wakelockmanager.startWakefulService(context, intent);
	}
	
	private static final String getActionForIntent(Context ctx, String actionInIntent) {
		return ctx.getPackageName() + "." + actionInIntent;
	}

	public static class Wakelockmanager {

		/**
		 * Extra key under which the wake lock id travels to the service.
		 */
		private static final String EXTRA_WAKE_LOCK_ID = "android.support.content.wakelockid";

		/**
		 * Shared by every receiver. All reads and writes happen while synchronized on this array.
		 */
		private static final SparseArray<PowerManager.WakeLock> mActiveWakeLocks = new SparseArray<PowerManager.WakeLock>();
		private static int mNextId = 1;

		public static ComponentName startWakefulService(Context context, Intent intent) {
			synchronized (mActiveWakeLocks) {
				// Ids start at 1 and wrap back to 1 on overflow, so 0 never appears and
				// completeWakefulIntent can read 0 as "no id".
				int id = mNextId;
				mNextId++;
				if (mNextId <= 0) {
					mNextId = 1;
				}
				intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
				ComponentName comp = null;
				
				//Send the intent as a foreground service for Oreo+ versions
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						comp = context.startForegroundService(intent);
					}
					else {
						comp = context.startService(intent);
					}
				} catch(Exception e) {
					//ignore the exception, no wake lock is taken if the service did not start
				}

				// No started component means nothing to keep awake, so null is returned and no
				// lock is taken.
				if (comp == null) {
					return null;
				}
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + comp.flattenToShortString());
				// Not reference counted, so a single release frees the lock.
				wl.setReferenceCounted(false);
				
				String notificationType = intent.getStringExtra("notificationType");
				
				
				Log.d(TAG, "Wakelockmanager: Acquiring wake lock for " + notificationType + " notification with id as " + id );
				
				// The 60000 ms timeout ends the lock even if completeWakefulIntent is never
				// called.
				wl.acquire(60 * 1000);
				mActiveWakeLocks.put(id, wl);
				return comp;
			}
		}

		
		/**
		 * Called with the service intent when its work ends. Returns false only when the intent
		 * carries no id; it returns true otherwise, even when no lock is stored under the id.
		 */
		public static boolean completeWakefulIntent(Intent intent) {
			int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
			if (id == 0) {
				
				String notificationType = intent.getStringExtra("notificationType");
				
				Log.d(TAG, "Wakelockmanager: Wake lock id obtained from intent for " + notificationType + " notification is 0, hence returning false");
				return false;
			}
			synchronized (mActiveWakeLocks) {
				PowerManager.WakeLock wl = mActiveWakeLocks.get(id);
				if (wl != null) {
					
					String notificationType = intent.getStringExtra("notificationType");
					
					Log.d(TAG, "Wakelockmanager: Releasing wake lock for " + notificationType + " notification with id as " + id );
					
					wl.release();
					mActiveWakeLocks.remove(id);
					return true;
				}
				Log.w("WakefulBroadcastReceiver", "No active wake lock id #" + id);
				return true;
			}
		}

	}		
}
