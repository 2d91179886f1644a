package com.draviria.skullislandexplorers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.ContractActor;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.feature.GeneratorBoost.BoostProperty;
import com.draviria.animaltown.feature.GeneratorBoost.GeneratorBoostModel;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.animaltown.db.DbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Generator boost on a contract: the shipped sawmill's boost doubles the lumber of the contract started under it. */
@RunWith(RobolectricTestRunner.class)
public class ContractBoostTest {

	/** The sawmill on the map; the helper that would walk to it is out of the test (the contract starts at once, as helperReached starts it). */
	public static class Sawmill extends ContractActor {
		public Sawmill() {
			super(null, null, null, null, null, false);
		}

		@Override
		public boolean checkPreConditionsAndStartStateTransition(boolean showPopup) {
			startStateTransition(null);
			return true;
		}

		@Override
		protected void activateActivityStatus() {
		}

		@Override
		public void initializeStateAnimations() {
		}

		@Override
		protected void hideContractPopup() {
		}
	}

	/** The HUD, whose counts the paid contract refreshes (a Stage needs natives: made without its constructor). */
	public static class Hud extends FixedStage {
		public Hud() {
			super(0, 0, false, null);
		}

		@Override
		public void updateResources() {
		}
	}

	private static Object allocate(Class<?> type) throws Exception {
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		return unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
	}

	@Before
	public void setUp() throws Exception {
		GameHost host = new GameHost();
		assertTrue(host.game.bootInitializeGame(false));
		DbManager.get(DbType.GAME_DB).getHelper(host.game, ContractBoostTest.class);
		// the player is known (the server calls the boost makes carry the id)
		Field userId = User.class.getDeclaredField("userId");
		userId.setAccessible(true);
		userId.set(null, "42");
	}

	@After
	public void tearDown() {
		DbManager.get(DbType.GAME_DB).releaseHelper(ContractBoostTest.class);
		User.resetUserId();
		KiwiGame.uiStage = null;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aContractStartedUnderTheBoostGivesItsLumberTimesTheMultiplier() throws Exception {
		Sawmill mill = (Sawmill) allocate(Sawmill.class);
		KiwiGame.uiStage = (Hud) allocate(Hud.class);
		mill.userAsset = new UserAsset();
		mill.userAsset.id = 7;
		mill.userAsset.assetId = "sawmill";
		mill.userAsset.getAsset();

		// the contract popup's boost, bought while its quest is on
		BoostProperty boost = BoostProperty.getBoostProperty("sawmill");
		assertTrue(boost.enabled);
		GeneratorBoostModel.populatDataFromUserFeatureMetaData();
		GeneratorBoostModel.addBoostForUserAsset(mill.userAsset, boost.multiplier, boost.duration,
				Utility.getCurrentEpochTimeOnServer() + boost.duration, new HashMap<>(), false);

		// the contract's silver, paid once
		Field resources = User.class.getDeclaredField("resources");
		resources.setAccessible(true);
		((Map<DbResource.Resource, Integer>) resources.get(null)).put(DbResource.Resource.SILVER, 500);
		mill.checkAndStartSpecifiedStateTransition(1);
		assertEquals(450, User.getResourceCount(DbResource.Resource.SILVER));
		assertEquals(1, mill.getLevel());
		AssetState collect = mill.userAsset.getAsset().getStateFromActivity(Config.ActivityName.POSTCONTRACT);
		assertEquals(Integer.valueOf(10), mill.getAllStateRewards(collect, 1).get(Collectable.findById("lumber")));
		// the boost counts for that one contract
		assertEquals(Integer.valueOf(5), mill.getAllStateRewards(collect, 1).get(Collectable.findById("lumber")));
	}
}
