/*
 * Checks the alarms that notifications schedule through the Robolectric alarm manager shadow.
 * setUp installs a notification manager built on preferences that answer false, and turns harvest
 * notices on. Each test schedules or cancels through notification rows, then reads the scheduled
 * alarms and their saved intents. The last test fires an alarm and follows it through the receiver
 * and the service to the posted notification. tearDown restores the static manager, the harvest
 * flag and the class constants.
 */
package com.draviria.animaltown.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.skullislandexplorers.AndroidGame;
import com.draviria.skullislandexplorers.GameHost;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/** The notification schedule: when a finished activity, a reminder or nothing is announced. */
@RunWith(RobolectricTestRunner.class)
public class NotificationScheduleTest {
	/**
	 * Every assertion reads the scheduled alarms from this shadow.
	 */
	private ShadowAlarmManager alarms;
	/**
	 * These are static game settings, so they are saved here and restored in tearDown.
	 */
	private AnimalTownNotificationManager savedManager;
	private boolean savedHarvest;

	@Before
	public void setUp() throws Exception {
		savedManager = KiwiGame.atNotificationManager;
		savedHarvest = UserGameSettings.getHarvestNotifications();
		Context context = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		// The wrapped manager gets preferences in which every boolean is false; 17 is passed on as
		// given.
		KiwiGame.atNotificationManager = new AnimalTownNotificationManager(new GameNotificationManager(context, preferences(false)), 17);
		harvestNotifications(true);
	}

	@After
	public void tearDown() throws Exception {
		KiwiGame.atNotificationManager = savedManager;
		harvestNotifications(savedHarvest);
		Constants.GAME_ALARM_RECEIVER_CLASS = null;
		Constants.GAME_ACTIVITY_CLASS = null;
	}

	/**
	 * A dynamic proxy: a method returning boolean answers the given flag, and any other method
	 * returns null.
	 */
	private static UserPreference preferences(final boolean booleans) {
		return (UserPreference) Proxy.newProxyInstance(UserPreference.class.getClassLoader(), new Class<?>[] { UserPreference.class },
				(proxy, method, args) -> method.getReturnType() == boolean.class ? booleans : null);
	}

	private static void harvestNotifications(boolean on) throws Exception {
		// The flag is a private static field, so it is set by reflection with a null target.
		Field f = UserGameSettings.class.getDeclaredField("isHarvestNotificationsOn");
		f.setAccessible(true);
		f.set(null, on);
	}

	private static AssetActivityNotification farmHarvest() {
		Asset asset = new Asset();
		asset.name = "farm";
		Activity activity = new Activity();
		activity.action = "harvest";
		AssetActivityNotification row = new AssetActivityNotification(1, asset, activity);
		row.notificationString = "Your crops are ready!";
		return row;
	}

	@Test
	public void aFinishedActivityIsAnnouncedWhenItEnds() {
		// The trigger is taken from the clock inside notify, so it must lie between before plus
		// 90000 ms and now plus 90000 ms.
		long before = System.currentTimeMillis();
		farmHarvest().notify(90_000L, 7);

		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertTrue(alarm.triggerAtTime >= before + 90_000L && alarm.triggerAtTime <= System.currentTimeMillis() + 90_000L);
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		// 7 is the id passed as notify's second argument.
		assertEquals(7, intent.getIntExtra("ID", -1));
		assertEquals("game_play", intent.getStringExtra("notificationType"));
		assertEquals("asset_activity", intent.getStringExtra("notificationSubType"));
		assertEquals("farm_harvest", intent.getStringExtra("notificationPayload"));
		assertEquals("Your crops are ready!", intent.getStringExtra("notificationString"));
	}

	@Test
	public void aHelpersNoticeNamesTheHelperInPlaceOfThePlaceholder() {
		Asset asset = new Asset();
		asset.name = "farm";
		Activity activity = new Activity();
		activity.action = "harvest";
		HelperActivityNotification row = new HelperActivityNotification(1, asset, activity);
		row.notificationString = "[helper] has harvested your crops!";
		// "Ben" takes the place of "[helper]" in the string set above.
		row.notify(new String[] { "Ben" }, 90_000);

		Intent intent = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals("Ben has harvested your crops!", intent.getStringExtra("notificationString"));
	}

	@Test
	public void activitiesShorterThanTheMinimumOrWithHarvestNoticesOffAreNotAnnounced() throws Exception {
		// 4000 ms is under the minimum length while 90000 ms is over it, so the minimum lies
		// between them.
		farmHarvest().notify(4_000L, 7);
		assertEquals(0, alarms.getScheduledAlarms().size());

		harvestNotifications(false);
		// With harvest notices off, even a 90000 ms activity schedules nothing.
		farmHarvest().notify(90_000L, 7);
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	@Test
	public void aCancelledActivityLosesItsNotice() {
		farmHarvest().notify(90_000L, 7);
		farmHarvest().notify(120_000L, 8);
		// Cancelling id 7 removes only its alarm, so the alarm for id 8 stays.
		KiwiGame.atNotificationManager.cancelNotification(7);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(8, shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getIntExtra("ID", -1));
	}

	@Test
	public void noReminderIsScheduledWhileRemindersAreOff() {
		// These preferences answer false for the reminder setting, so no alarm is set.
		KiwiGame.atNotificationManager.scheduleGameReminderAlarm(0, preferences(false));
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	/** Tapping a notification dismisses it. */
	@Test
	public void aNotificationIsDismissedWhenTapped() {
		Notification n = Robolectric.buildService(ATNotificationService.class).get()
				.createNotification("Your crops are ready!", android.R.drawable.ic_dialog_info, "Town", null, null, null, 0, null);
		// Testing the FLAG_AUTO_CANCEL bit is what makes a tap dismiss the notification.
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
	}

	/** When the alarm the game set goes off, ATAlarmReceiver hands it to ATNotificationService, which posts the notification. */
	@Test
	public void theAlarmGoingOffPostsItsNotification() throws Exception {
		// AndroidGame's class init loads libGDX's natives (the receiver reads its focus flag): GameHost lets it go on where they don't load.
		System.out.println("libGDX natives: " + (GameHost.NO_NATIVES == null ? "loaded" : GameHost.NO_NATIVES));
		// As the game's start sets them: the alarm receiver, and the activity that a notification opens.
		Constants.GAME_ALARM_RECEIVER_CLASS = ATAlarmReceiver.class;
		Constants.GAME_ACTIVITY_CLASS = AndroidGame.class;
		Application context = RuntimeEnvironment.getApplication();
		// Notifications may show at any hour of the day.
		AndroidUserPreference.getInstance(true, context).put("notificationWindowStart", "0");
		farmHarvest().notify(90_000L, 7);

		// Sending the alarm's PendingIntent and idling the main looper runs the receiver, which
		// starts the service that the shadow records.
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(context).getNextStartedService();
		assertEquals(ATNotificationService.class.getName(), started.getComponent().getClassName());
		// The service is run with the receiver's intent, so it gets the extras the alarm saved.
		Robolectric.buildService(ATNotificationService.class, started).create().startCommand(0, 1);

		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted under 7, the same id that was given to notify.
		assertEquals("Your crops are ready!", shadowOf(shadowOf(notifications).getNotification(7)).getContentText());
	}
}
