package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.PopupGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The holiday popup during a holiday: the check schedules it at most once per holiday progressive
 * timer (a day by default).
 */
@RunWith(RobolectricTestRunner.class)
public class HolidayPopUpTest {

	private static final long HOUR = 60 * 60;
	/** The server time at the session's start. */
	private static final long START = 1700000000L;
	/** The device's elapsed seconds since the session's start. */
	private long elapsed;

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		FeatureTestGame.start();
		FeatureTestGame.openGameDb(PopupDefinition.class, GameParameter.class);
		PopupDefinition holiday = new PopupDefinition();
		holiday.id = HolidayPopUp.HOLIDAY_POPUP_ID;
		holiday.announcerImage = "holiday_bg;holiday_header";
		holiday.title = "Happy Holidays";
		GenericDbHelper.getDao(PopupDefinition.class).create(holiday);
		// the server time follows the device's clock from the session's start
		KiwiGame.deviceApp = (IDeviceApplication) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IDeviceApplication.class },
				(p, m, a) -> m.getName().equals("getElapsedTime") ? Long.valueOf(elapsed)
						: m.getName().equals("getGameMode") ? Config.GameMode.ANDROID : UiTestSkin.nothing(m.getReturnType()));
		setSessionStart(START);
		GameParameter.holidayStartTime = START - HOUR;
		GameParameter.holidayEndTime = START + 7 * 24 * HOUR;
		GameParameter.holidayProgressiveTimer = 24 * HOUR;
	}

	@After
	public void tearDown() throws Exception {
		setSessionStart(0);
		GameParameter.holidayStartTime = 0;
		GameParameter.holidayEndTime = 0;
		PopupGroup.disposeOnFinish(false);
		FeatureTestGame.stop();
		FeatureTestGame.closeGameDb();
		UiTestSkin.uninstall();
	}

	private static void setSessionStart(long serverTime) throws Exception {
		Field server = User.class.getDeclaredField("serverEpochTimeAtSessionStart");
		server.setAccessible(true);
		server.set(null, serverTime);
	}

	/** Runs the check at the given seconds into the session: whether it scheduled the popup. */
	private boolean checkAt(long at) {
		elapsed = at;
		HolidayPopUp.check();
		boolean scheduled = PopupGroup.getInstance().findScheduledPopup(WidgetId.HOLIDAY_POPUP) != null;
		PopupGroup.getInstance().removeSchedule(HolidayPopUp.class);
		return scheduled;
	}

	@Test
	public void thePopupComesBackADayAfterItWasShownThoughCheckedInBetween() {
		assertTrue(checkAt(0));
		// half a day later: too soon
		assertFalse(checkAt(12 * HOUR));
		// a day and an hour after it was shown
		assertTrue(checkAt(25 * HOUR));
	}
}
