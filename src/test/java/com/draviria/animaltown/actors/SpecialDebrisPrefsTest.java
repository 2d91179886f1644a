package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.user.User;
import com.draviria.util.MapUserPreference;
import com.draviria.util.UserPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * A special debris in progress is kept in the preferences as "key:x:y:time;" so that it is restored on the next
 * start; clearing one tile's debris keeps the entries of the other tiles.
 */
public class SpecialDebrisPrefsTest {
	private final Map<String, Object> prefs = new HashMap<String, Object>();
	private UserPreference savedPrefs;
	private Application savedApp;
	private String row;

	@Before
	public void setUp() throws Exception {
		savedPrefs = User.getUserPreferences();
		savedApp = Gdx.app;
		User.setUserPreferences(MapUserPreference.create(prefs));
		// the preference is also sent to the server: here nothing sends
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] { Application.class },
				(proxy, method, args) -> null);
		Field key = SpecialDebrisActor.class.getDeclaredField("SPECIAL_DEBRIS_ASSETS");
		key.setAccessible(true);
		row = Config.CURRENT_LOCATION.getName() + "_" + key.get(null) + 0;
		setUserId("1001");
	}

	private static void setUserId(String id) throws Exception {
		Field userId = User.class.getDeclaredField("userId");
		userId.setAccessible(true);
		userId.set(null, id);
	}

	@After
	public void tearDown() throws Exception {
		User.setUserPreferences(savedPrefs);
		Gdx.app = savedApp;
		setUserId(null);
	}

	@Test
	public void clearingTheDebrisAtOneTileKeepsTheEntryOfAnotherTileInTheSameRow() {
		prefs.put(row, "1:1:2:100;1:1:23:200;");
		SpecialDebrisActor.validateAndRemoveFromPrefs("1", 1, 2);
		assertEquals("1:1:23:200;", prefs.get(row));
	}
}
