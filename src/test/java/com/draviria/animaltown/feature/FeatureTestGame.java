package com.draviria.animaltown.feature;

import android.database.sqlite.SQLiteDatabase;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import com.draviria.animaltown.MainGame;
import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.utility.IMainGame;
import com.draviria.core.utility.Utility;
import com.draviria.util.UserPreference;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * What the feature tests need of a started game, set up as KiwiGame does it: the player's
 * preferences and id, the MainGame the core asks for server time, and a game database (a real
 * SQLite database in memory) holding the tables a test fills.
 */
public final class FeatureTestGame {

	public static final String USER_ID = "42";

	private FeatureTestGame() {
	}

	private static Application previousApp;
	private static UserPreference previousPreferences;
	private static IMainGame previousMainGame;

	/** Must run under Robolectric; stop() puts back what it replaced. */
	public static void start() throws Exception {
		previousApp = Gdx.app;
		previousPreferences = User.getUserPreferences();
		previousMainGame = Utility.getMainGame();
		User.setUserPreferences(new AndroidUserPreference(RuntimeEnvironment.getApplication()));
		User.getUserPreferences().put("kiwi_user_id_007", USER_ID);
		// The id User.getUserId caches once the player is known.
		Field userId = User.class.getDeclaredField("userId");
		userId.setAccessible(true);
		userId.set(null, USER_ID);
		Utility.setMainGame(new MainGame(), RelativePosition.BOTTOM);
		if (previousApp == null) {
			Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
					new Class<?>[] { Application.class }, new InvocationHandler() {
						@Override
						public Object invoke(Object proxy, Method method, Object[] args) {
							// The host's log and type answers; the game's own backend is not started.
							if (method.getName().equals("getType")) {
								return Application.ApplicationType.Android;
							}
							if (args != null && args.length >= 2 && method.getName().matches("log|debug|error")) {
								System.out.println(args[0] + ": " + args[1]);
							}
							Class<?> r = method.getReturnType();
							if (r == boolean.class) {
								return Boolean.FALSE;
							}
							if (r == int.class) {
								return Integer.valueOf(0);
							}
							if (r == long.class) {
								return Long.valueOf(0);
							}
							return null;
						}
					});
		}
	}

	public static void stop() {
		Gdx.app = previousApp;
		User.setUserPreferences(previousPreferences);
		User.resetUserId();
		Utility.setMainGame(previousMainGame, RelativePosition.BOTTOM);
	}

	public static ConnectionSource openGameDb(Class<?>... tables) throws Exception {
		ConnectionSource source = new AndroidConnectionSource(SQLiteDatabase.create(null));
		GenericDbHelper.setConnectionSource(GenericDbHelper.DbType.GAME_DB, source);
		for (Class<?> table : tables) {
			TableUtils.createTable(source, table);
		}
		return source;
	}

	public static void closeGameDb() {
		AssetHelper.featureRewardListMap.clear();
		GenericDbHelper.setConnectionSource(GenericDbHelper.DbType.GAME_DB, null);
	}

	/** A feature_rewards row as the market update writes it (with its verifier). */
	public static FeatureReward addFeatureReward(int id, String featureType, String rewardType, String reward,
			int quantity, float weight) throws Exception {
		FeatureReward row = new FeatureReward();
		row.id = id;
		row.featureType = featureType;
		row.rewardType = rewardType;
		row.reward = reward;
		row.quantity = quantity;
		row.probability = weight;
		row.createOrUpdateVerifier();
		GenericDbHelper.getDao(FeatureReward.class).create(row);
		return row;
	}

	/** A plan (its cost is its id) with one resource item of the same id, as the market update writes them (with their verifiers). */
	public static void addPlan(int id, String name, int costGold, String itemId, int quantity) throws Exception {
		Plan plan = new Plan();
		plan.id = id;
		plan.name = name;
		plan.cost = id;
		plan.costGold = costGold;
		plan.createOrUpdateVerifier();
		GenericDbHelper.getDao(Plan.class).create(plan);
		PlanItem item = new PlanItem();
		item.id = id;
		item.itemType = "resource";
		item.itemId = itemId;
		item.quantity = quantity;
		set(item, "plan", plan);
		item.createOrUpdateVerifier();
		GenericDbHelper.getDao(PlanItem.class).create(item);
	}

	/**
	 * An instance of a popup class made without running its constructor, which builds textured
	 * widgets that need libGDX's natives; the test then sets only the fields the rule reads.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T withoutLayout(Class<T> type) throws Exception {
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		Method allocate = unsafe.getClass().getMethod("allocateInstance", Class.class);
		return (T) allocate.invoke(unsafe, type);
	}

	public static void set(Object target, String field, Object value) throws Exception {
		Field f = findField(target.getClass(), field);
		f.set(target, value);
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(Object target, String field) throws Exception {
		return (T) findField(target.getClass(), field).get(target);
	}

	@SuppressWarnings("unchecked")
	public static <T> T call(Object target, String method, Class<?>[] types, Object... args) throws Exception {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(method, types);
				m.setAccessible(true);
				return (T) m.invoke(target, args);
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		throw new NoSuchMethodException(method);
	}

	private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}
