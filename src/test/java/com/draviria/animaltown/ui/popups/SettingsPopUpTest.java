package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.core.ui.popup.PopupGroup;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings popup (opened from the HUD's settings button): a notification row switched off
 * stays off the next time the game starts and reads its settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPopUpTest {

	@Before
	public void setUp() throws Exception {
		CustomSkin skin = UiTestSkin.install();
		// the two button styles the game's skin file holds for this screen
		TextButtonStyle style = skin.getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN);
		skin.add(Config.SETTINGS_BUTTON, style, TextButtonStyle.class);
		skin.add(SettingsPopUp.SETTINGS_MAIN_BUTTON, style, TextButtonStyle.class);
		UiAsset.bootInitialize();
		// a device of the production environment, where the screen has no QA console row
		KiwiGame.deviceApp = (IDeviceApplication) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IDeviceApplication.class },
				(p, m, a) -> m.getName().equals("getRealEnv") ? "prod" : UiTestSkin.nothing(m.getReturnType()));
		User.setUserPreferences(new AndroidUserPreference(RuntimeEnvironment.getApplication()));
	}

	@After
	public void tearDown() throws Exception {
		User.setUserPreferences(null);
		PopupGroup.disposeOnFinish(false);
		UiTestSkin.uninstall();
	}

	@Test
	public void aSwitchedOffNotificationRowStaysOffAfterARestart() {
		UserGameSettings.initialize();
		assertTrue(UserGameSettings.getHarvestNotifications());
		PopUpCallOuts.showSettings();
		SettingsPopUp settings = (SettingsPopUp) PopupGroup.getInstance().findPopUp(WidgetId.SETTINGS_POPUP);

		settings.click(WidgetId.SETTINGS_HARVEST_BUTTON);
		assertFalse(UserGameSettings.getHarvestNotifications());

		// the next start reads the stored settings, and keeps the others as they were
		UserGameSettings.initialize();
		assertFalse(UserGameSettings.getHarvestNotifications());
		assertTrue(UserGameSettings.getSocialNotifications());
		settings.click(WidgetId.SETTINGS_HARVEST_BUTTON);
		UserGameSettings.initialize();
		assertTrue(UserGameSettings.getHarvestNotifications());
	}
}
