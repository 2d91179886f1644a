package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.database.sqlite.SQLiteDatabase;

import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.FirstUseDataTest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.feature.GeneratorBoost.GeneratorBoostModel;
import com.draviria.animaltown.feature.GeneratorBoost.UserGeneratorBoost;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.ActionActorComponent.ActionActorState;
import com.draviria.core.actors.CoreTileActor;

/** A building's citizen, out walking, comes back to its building and waves when the building is harvested. */
@RunWith(RobolectricTestRunner.class)
public class CitizenWavingTest {

	/** A cafe whose harvest drops no doobers (they need the town's stage). */
	public static class Cafe extends CitizenProducerActor {
		public Cafe() {
			super(null, null, null, null, null, false);
		}

		@Override
		public Map<IGameItem, Integer> getAllStateRewards(AssetState assetState, int level) {
			return new HashMap<IGameItem, Integer>();
		}
	}

	/** The citizen out on its walk: where it is put and the state it is set to. */
	public static class WalkingCitizen extends CitizenActor {
		public WalkingCitizen() {
			super(null, null, null, null, null, false);
		}

		int placings;
		ActionActorState state;

		@Override
		public void placeOn(CoreTileActor baseTile) {
			placings++;
		}

		@Override
		public boolean setState(ActionActorState state) {
			this.state = state;
			return true;
		}
	}

	private SQLiteDatabase db;

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		db = FirstUseDataTest.openShippedGameDb();
		ServerConfig.SEND_ACTION_TO_SERVER = false;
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
	public void harvestingTheCafeBringsItsWalkingCitizenBackToWave() throws Exception {
		CitizenProducerActor cafe = UiTestSkin.allocate(Cafe.class);
		cafe.userAsset = new UserAsset(1001000007L, AssetHelper.getAsset("cafe").getLastState(), 5, 5);
		cafe.canTransition = true;
		// allocated without its constructor: the map of drawables that the next state's setAsset fills
		FeatureTestGame.set(cafe, "assetDrawables", new HashMap<Object, Object>());
		cafe.setAsset(cafe.userAsset.getState().getTiledAsset(1));
		WalkingCitizen citizen = UiTestSkin.allocate(WalkingCitizen.class);
		cafe.producedCitizenActor = citizen;

		cafe.startStateTransition(null);
		cafe.completeStateTransition();

		assertEquals(1, citizen.placings);
		assertEquals(ActionActorState.WAVING, citizen.state);
	}
}
