/*
 * Checks that GameNotificationManager schedules a notification as an AlarmManager alarm whose
 * PendingIntent broadcasts to the given receiver class with the notification id in an "ID" extra.
 * It also checks that cancelEvent with that class and id removes only the matching alarm.
 * ShadowAlarmManager exposes the scheduled alarms.
 */
package com.draviria.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draviria.util.MapUserPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class GameNotificationManagerTest {

	/**
	 * An empty receiver whose class name the test compares against the broadcast intent's
	 * component.
	 */
	public static class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	/** A scheduled notification is an alarm broadcast to the game's alarm receiver, and cancelling its id removes it. */
	@Test
	public void scheduledNotificationIsABroadcastToTheReceiverThatCancelRemoves() {
		Context context = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		GameNotificationManager manager = new GameNotificationManager(context, MapUserPreference.create());

		// Two alarms, with ids 5 and 6, are scheduled to the same receiver.
		manager.scheduleEvent(Receiver.class, 5, 60, 0, "notificationType", "game_play");
		manager.scheduleEvent(Receiver.class, 6, 120, 0, "notificationType", "game_play");

		assertEquals(2, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(Receiver.class.getName(), intent.getComponent().getClassName());
		// The next alarm is id 5's, read back from the PendingIntent's saved intent.
		assertEquals(5, intent.getIntExtra("ID", -1));

		manager.cancelEvent(Receiver.class, 5);
		// Cancelling id 5 leaves one alarm, and that alarm is id 6's.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(6, shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getIntExtra("ID", -1));
	}
}
