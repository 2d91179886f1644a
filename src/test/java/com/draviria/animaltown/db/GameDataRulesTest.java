/*
 * Opens a test game database with the tables the rules read, seeds three resources and two
 * collectables capped at 3, and turns the database check and server actions on before each test.
 * Each test writes rows through ORMLite DAOs or raw SQL, then checks the game's readers: User
 * counts, an AssetState's collectable needs, the initial quantity of quest tasks, a Level's
 * rewards and next level, and MarketWrapper's hash, whose failure clears
 * ServerConfig.SEND_ACTION_TO_SERVER. tearDown clears the user's collectables, puts the check flag
 * and Gdx.app back, and drops the game connection.
 */
package com.draviria.animaltown.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.List;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.CollectableActivityTask;
import com.draviria.animaltown.db.quests.ResourceActivityTask;
import com.draviria.animaltown.db.quests.ResourceActivityTaskType;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.user.User;
import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the game data the jobs rest on, read from a real SQLite database through ORMLite:
 * resources and their limits, the collectables an asset state needs, the start of quest task
 * counts, the rewards of a level, and the hash check of verifiable rows.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDataRulesTest {

	/**
	 * Saved in setUp because one test replaces Gdx.app with a proxy; tearDown restores it.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		FeatureTestGame.openGameDb(DbResource.class, Collectable.class, Level.class, LevelReward.class,
				LevelSpecialReward.class, AssetState.class, AssetStateCollectable.class, DailyBonusItem.class,
				ResourceActivityTask.class, CollectableActivityTask.class);
		// gold and silver are spent and paid out below; xp is the resource the levels belong to.
		for (String id : new String[] {"xp", "gold", "silver"}) {
			DbResource resource = new DbResource();
			resource.id = id;
			dao(DbResource.class).create(resource);
		}
		for (String id : new String[] {"crystal_collectable", "shell_collectable"}) {
			Collectable collectable = new Collectable();
			collectable.id = id;
			collectable.name = id;
			// The cap of 3 is what the first test reaches, 2 plus 1.
			collectable.maxCount = 3;
			dao(Collectable.class).create(collectable);
		}
		// Cleared here and in tearDown so counts from another test do not carry over.
		User.getCollectables().clear();
		// On, so rows without a valid hash fail; the last test turns it off itself.
		GameParameter.dbSecurityEnabled = true;
		// Turned on so a test can see a failed hash switch it off.
		ServerConfig.SEND_ACTION_TO_SERVER = true;
		app = Gdx.app;
	}

	@After
	public void tearDown() {
		User.getCollectables().clear();
		GameParameter.dbSecurityEnabled = true;
		Gdx.app = app;
		GenericDbHelper.setConnectionSource(GenericDbHelper.DbType.GAME_DB, null);
	}

	@SuppressWarnings("unchecked")
	private static <T> Dao<T, Object> dao(Class<T> table) {
		return GenericDbHelper.getDao(table);
	}

	/**
	 * Runs raw SQL with each ? bound to a string value; used where a row needs explicit ids and
	 * foreign keys.
	 */
	private static void insert(Class<?> table, String sql, String... values) throws Exception {
		dao(table).updateRaw(sql, values);
	}

	@Test
	public void aSpendBeyondTheStockIsRefusedAndCollectablesStopAtTheirMaximum() throws Exception {
		// The refusal is reported through the libGDX log; this application only swallows it.
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
				new Class<?>[] {Application.class}, (proxy, method, args) -> null);
		// Traced: 40 gold less 50 would be negative, so the spend is refused and 40 stays.
		User.initializeResource(DbResource.Resource.GOLD, 40);
		User.updateResourceCount(DbResource.Resource.GOLD, -50);
		assertEquals(40, User.getResourceCount(DbResource.Resource.GOLD));

		// A negative start of -5 is stored as 0.
		User.initializeResource(DbResource.Resource.SILVER, -5);
		assertEquals(0, User.getResourceCount(DbResource.Resource.SILVER));

		Collectable crystal = Collectable.findById("crystal_collectable");
		// Traced with the cap at 3: holding 2, one more is not past the limit; holding 3, it is.
		User.initializeCollectable("crystal_collectable", 2);
		assertFalse(crystal.isLimitReached(1));
		User.addCollectableCount("crystal_collectable", 1);
		assertTrue(crystal.isLimitReached(1));
	}

	@Test
	public void anAssetStateNeedsEveryCollectableOfItsLevelInFull() throws Exception {
		// State 10 needs 3 crystals and 1 shell at level 1 and 5 crystals at level 2; state 11's
		// row must not count for it.
		String sql = "INSERT INTO asset_state_collectables (asset_state_collectable_id, asset_state_id, level, collectable_id, quantity)"
				+ " VALUES (?, ?, ?, ?, ?)";
		insert(AssetStateCollectable.class, sql, "1", "10", "1", "crystal_collectable", "3");
		insert(AssetStateCollectable.class, sql, "2", "10", "1", "shell_collectable", "1");
		insert(AssetStateCollectable.class, sql, "3", "10", "2", "crystal_collectable", "5");
		insert(AssetStateCollectable.class, sql, "4", "11", "1", "shell_collectable", "9");
		AssetState state = new AssetState();
		state.id = 10;

		// Two rows, because state 11's row and level 2's row are left out; the crystal row comes
		// first here.
		List<AssetStateCollectable> levelOne = state.getAllCollectables(1);
		assertEquals(2, levelOne.size());
		assertEquals("crystal_collectable", levelOne.get(0).getCollectable().name);
		assertEquals(3, levelOne.get(0).quantity);

		// 3 crystals but no shell: not enough.
		User.initializeCollectable("crystal_collectable", 3);
		assertFalse(state.areCollectablesSufficient(1));
		User.addCollectableCount("shell_collectable", 1);
		// Traced: level 2 wants 5 crystals against 3 held, so false; level 3 has no rows, so
		// nothing is missing and it is true.
		assertTrue(state.areCollectablesSufficient(1));
		assertFalse(state.areCollectablesSufficient(2));
		assertTrue(state.areCollectablesSufficient(3));
	}

	@Test
	public void onlyOwnTasksStartFromWhatThePlayerAlreadyHas() throws Exception {
		// The actions are written in lower case and, for the collectable, upper case; both are
		// read back as the POSSESS constant.
		dao(ResourceActivityTask.class).create(new ResourceActivityTask(1, AssetHelper.getDbResource("gold"), "possess"));
		dao(ResourceActivityTask.class).create(new ResourceActivityTask(2, AssetHelper.getDbResource("gold"), "spend"));
		dao(CollectableActivityTask.class).create(
				new CollectableActivityTask(3, Collectable.findById("shell_collectable"), "POSSESS"));
		User.initializeResource(DbResource.Resource.GOLD, 40);
		User.initializeCollectable("shell_collectable", 2);

		ResourceActivityTask own = (ResourceActivityTask) dao(ResourceActivityTask.class).queryForId(1);
		assertEquals(ResourceActivityTaskType.POSSESS, own.getAction());
		assertEquals("gold", own.getTargetId());
		// A possess task starts from what is owned, 40 gold; a spend task starts at 0; the
		// collectable possess task starts at the 2 shells held.
		assertEquals(40, own.getInitialQuantity(ActivityTaskType.RESOURCE_ACTIVITY));

		ResourceActivityTask spend = (ResourceActivityTask) dao(ResourceActivityTask.class).queryForId(2);
		assertEquals(ResourceActivityTaskType.SPEND, spend.getAction());
		assertEquals(0, spend.getInitialQuantity(ActivityTaskType.RESOURCE_ACTIVITY));

		CollectableActivityTask collect = (CollectableActivityTask) dao(CollectableActivityTask.class).queryForId(3);
		assertEquals(2, collect.getInitialQuantity(ActivityTaskType.COLLECTABLE_ACTIVITY));
	}

	@Test
	public void aLevelGivesItsOwnRewardsAndLeadsToTheNextLevel() throws Exception {
		// Two xp levels: level 1 from 0, level 2 from 100; level 1 pays 1 gold, level 2 pays 5
		// gold and 100 silver plus one special reward.
		String levels = "INSERT INTO levels (level_id, name, level, max_house_count, resource_id, min_quantity) VALUES (?, ?, ?, ?, ?, ?)";
		insert(Level.class, levels, "1", "one", "1", "1", "xp", "0");
		insert(Level.class, levels, "2", "two", "2", "2", "xp", "100");
		String rewards = "INSERT INTO level_rewards (level_reward_id, level_id, resource_id, quantity) VALUES (?, ?, ?, ?)";
		insert(LevelReward.class, rewards, "1", "1", "gold", "1");
		insert(LevelReward.class, rewards, "2", "2", "gold", "5");
		insert(LevelReward.class, rewards, "3", "2", "silver", "100");
		insert(LevelSpecialReward.class, "INSERT INTO level_special_rewards (level_special_reward_id, level_id, item_type, item_id, quantity)"
				+ " VALUES (?, ?, ?, ?, ?)", "1", "2", "collectable", "inventorycollectable", "1");
		// Computes the hash of the reward rows so they pass the check and server actions stay on.
		MarketWrapper.computeVerifier(dao(LevelReward.class));

		Level one = AssetHelper.getLevelObject(1, DbResource.Resource.XP);
		assertEquals(1, one.getRewards().size());
		assertTrue(one.getSpecialRewards().isEmpty());
		// Level 2 follows level 1; past level 2 there is no row, so the next is null.
		Level two = one.getNextLevel();
		assertEquals(100, two.minQuantity);
		assertEquals(5, two.getReward(DbResource.Resource.GOLD).quantity);
		assertEquals(100, two.getReward(DbResource.Resource.SILVER).quantity);
		assertNull(two.getReward(DbResource.Resource.XP));
		LevelSpecialReward special = two.getSpecialRewards().get(0);
		assertEquals("collectable", special.itemType);
		assertEquals("inventorycollectable", special.itemId);
		assertNull(two.getNextLevel());
		// No reward failed its hash, so server actions are still allowed.
		assertTrue(ServerConfig.SEND_ACTION_TO_SERVER);
	}

	@Test
	public void aChangedVerifiedRowStopsServerActions() throws Exception {
		// Row 1 is day 2 and row 2 is day 1, so the silver row coming first shows the list is
		// ordered by day, not id.
		String sql = "INSERT INTO daily_bonus_items (daily_bonus_item_id, day, resource, quantity) VALUES (?, ?, ?, ?)";
		insert(DailyBonusItem.class, sql, "1", "2", "gold", "5");
		insert(DailyBonusItem.class, sql, "2", "1", "silver", "50");
		MarketWrapper.computeVerifier(dao(DailyBonusItem.class));

		List<DailyBonusItem> items = AssetHelper.getDailyBonusItems();
		assertEquals("silver", items.get(0).resource);
		assertTrue(items.get(1).isVerified());
		assertTrue(ServerConfig.SEND_ACTION_TO_SERVER);

		// The quantity changes after the hash was computed; the cache is cleared so the DAO reads
		// the changed row again instead of the old object.
		dao(DailyBonusItem.class).updateRaw("UPDATE daily_bonus_items SET quantity = ? WHERE daily_bonus_item_id = ?", "500", "1");
		dao(DailyBonusItem.class).clearObjectCache();
		items = AssetHelper.getDailyBonusItems();
		// The changed row fails its hash, and that failure turns server actions off.
		assertFalse(items.get(1).isVerified());
		assertFalse(ServerConfig.SEND_ACTION_TO_SERVER);
	}

	@Test
	public void rowsWithoutAHashPassOnlyWhileTheGameTurnsTheCheckOff() throws Exception {
		insert(DailyBonusItem.class, "INSERT INTO daily_bonus_items (daily_bonus_item_id, day, resource, quantity) VALUES (?, ?, ?, ?)",
				"1", "1", "gold", "5");
		// No hash was ever computed for this row, so it fails while the check is on.
		DailyBonusItem item = (DailyBonusItem) dao(DailyBonusItem.class).queryForId(1);
		assertFalse(item.isVerified());
		// The same object passes once the flag is off, so the flag is read on each call.
		GameParameter.dbSecurityEnabled = false;
		assertTrue(item.isVerified());
	}
}
