package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.database.sqlite.SQLiteDatabase;

import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FirstUseDataTest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.GeneratorBoost.GeneratorBoostModel;
import com.draviria.animaltown.feature.GeneratorBoost.UserGeneratorBoost;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;

/**
 * An activity's resource cost, paid when it starts and paid back when it is cancelled: clearing rocks takes an axe;
 * and an auto activity's mark, which holds only while it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityCostTest {

	private SQLiteDatabase db;

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		db = FirstUseDataTest.openShippedGameDb();
		ServerConfig.SEND_ACTION_TO_SERVER = false;
		User.initializeResource(Resource.AXE, 10);
		GeneratorBoostModel.userGeneratorBoostMap = new HashMap<String, UserGeneratorBoost>();
		// the UI stage as the game has it, without its screen (a Stage needs the natives)
		KiwiGame.uiStage = UiTestSkin.allocate(FixedStage.class);
		setUserId("1001");
	}

	private static void setUserId(String id) throws Exception {
		Field userId = User.class.getDeclaredField("userId");
		userId.setAccessible(true);
		userId.set(null, id);
	}

	@After
	public void tearDown() throws Exception {
		GenericDbHelper.setConnectionSource(GenericDbHelper.DbType.GAME_DB, null);
		db.close();
		GeneratorBoostModel.userGeneratorBoostMap = null;
		KiwiGame.uiStage = null;
		setUserId(null);
		UiTestSkin.uninstall();
	}

	@Test
	public void clearingRocksTakesAnAxeAndCancellingGivesItBack() throws Exception {
		PlaceableActor rocks = UiTestSkin.allocate(PlaceableActor.class);
		rocks.userAsset = new UserAsset(1001000005L, AssetHelper.getAsset("rocks_large").getLastState(), 6, 30);
		rocks.canTransition = true;
		rocks.startStateTransition(null);
		assertEquals(9, User.getResourceCount(Resource.AXE));
		rocks.cancelStateTransition(null);
		assertEquals(10, User.getResourceCount(Resource.AXE));
	}

	@Test
	public void aTradeContractAfterTheTradingPostsAutoBuildIsNoAutoActivity() throws Exception {
		PlaceableActor post = UiTestSkin.allocate(PlaceableActor.class);
		post.userAsset = new UserAsset(1001000006L, AssetHelper.getAsset("ship_trade").getFirstState(), 5, 19);
		post.canTransition = true;
		// allocated without its constructor: the map of drawables that the next state's setAsset fills
		Field drawables = com.draviria.core.actors.TextureAssetImage.class.getDeclaredField("assetDrawables");
		drawables.setAccessible(true);
		drawables.set(post, new HashMap<Object, Object>());
		post.checkAndStartAutoStateTransition();
		assertTrue(post.isCurrentActivityAuto());
		post.completeStateTransition();
		assertEquals("last", post.userAsset.getState().name);
		// the contract, started from the trade popup, runs as an activity of its own: a tap on the post shows its popup
		post.userAsset.moveToSpecifiedState(AssetHelper.getAssetState("ship_trade", "zcontract"));
		post.canTransition = true;
		post.startStateTransition(null);
		assertFalse(post.isCurrentActivityAuto());
	}
}
