/*
 * Runs the boot worker's start on its own rather than through the shared base class, then holds
 * both the game and the user-tables database helpers. While holding them it checks the starting
 * rows, the game state after the update check, a scheduled reminder alarm and the copy into the
 * service database. Both helpers are released in finally, so a failing assertion still returns
 * them.
 */
package com.draviria.skullislandexplorers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.ServiceDbHelper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.UpdateManager;

/** The boot worker's database step on the shipped files: both copied from the assets and opened through the game's helpers. */
@RunWith(RobolectricTestRunner.class)
public class ShippedDatabasesTest {

	@Test
	public void theStartCopiesBothShippedDatabasesAndReadsTheStartingRows() throws Exception {
		GameHost host = new GameHost();
		assertTrue(host.game.bootInitializeGame(false));

		// Each helper is acquired with this test class as its key, the same key its release in
		// finally uses.
		DbManager.get(DbType.GAME_DB).getHelper(host.game, ShippedDatabasesTest.class);
		DbManager.get(DbType.USER_TABLES_DB).getHelper(host.game, ShippedDatabasesTest.class);
		try {
			Level first = AssetHelper.getLevelObjectSanity(1, DbResource.Resource.HAPPINESS);
			assertNotNull(first);
			assertTrue(first.isVerified());
			assertTrue(MarketVersion.getMarketVersion() > 0);
			assertEquals(0, AssetHelper.getPendingDownloadDao().countOf());
			UpdateManager.getInstance().checkAndShowUpdatePopUp();
			assertEquals(KiwiGame.GState.STAGES_INIT, KiwiGame.gState);
			// going to the background (KiwiGame.pause) sets an alarm for one of the shipped reminders
			User.setPreference("isReminderNotificationsOn", true);
			KiwiGame.atNotificationManager.scheduleGameReminderAlarm(-1, User.getUserPreferences());
			// Robolectric's shadows expose the next alarm held by the shadow AlarmManager and the
			// saved Intent of its PendingIntent, whose extras carry the reminder type and payload.
			Intent reminder = shadowOf(shadowOf((AlarmManager) host.game.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation)
					.getSavedIntent();
			assertEquals("game_reminder", reminder.getStringExtra("notificationType"));
			// The payload is the id of a row in the game reminder notification table.
			assertNotNull(AssetHelper.getGameReminderNotificationDao().queryForId(reminder.getStringExtra("notificationPayload")));
			// once the diff is in the game database, the start copies it to the service database
			host.game.copyGameDbToServiceDb();
			// Only checks that the service database file exists with content; a missing file has
			// length 0 and fails.
			assertTrue(new File(host.game.getActualDatabasePath(ServiceDbHelper.NEW_GAME_DATABASE_NAME)).length() > 0);
		} finally {
			DbManager.get(DbType.USER_TABLES_DB).releaseHelper(ShippedDatabasesTest.class);
			DbManager.get(DbType.GAME_DB).releaseHelper(ShippedDatabasesTest.class);
		}
	}
}
