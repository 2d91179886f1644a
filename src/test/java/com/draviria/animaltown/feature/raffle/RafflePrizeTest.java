package com.draviria.animaltown.feature.raffle;

import static org.junit.Assert.assertEquals;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.sale.SaleSystem.FeatureClass;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A bench won in the raffle goes to the inventory only: it is not among the map's assets until placed. */
@RunWith(RobolectricTestRunner.class)
public class RafflePrizeTest {

	@Before
	public void setUp() throws Exception {
		FeatureTestGame.start();
		FeatureTestGame.openGameDb(Plan.class, FeatureMetaData.class, AssetCategory.class, Asset.class, AssetState.class, Collectable.class);
		// the running round (sub type 1: started a minute ago, two minutes long) offers the bench
		FeatureMetaData round = new FeatureMetaData();
		round.id = 1;
		round.featureType = "raffle_mini_game";
		round.featureIdentifier = 1;
		round.featureSubType = "raffle_mini_game_1";
		round.value = "bench:25";
		GenericDbHelper.getDao(FeatureMetaData.class).create(round);
		AssetCategory decorations = new AssetCategory();
		decorations.id = "decorations";
		decorations.name = "Decorations";
		GenericDbHelper.getDao(AssetCategory.class).create(decorations);
		Asset bench = new Asset();
		bench.id = "bench";
		FeatureTestGame.set(bench, "assetCategory", decorations);
		GenericDbHelper.getDao(Asset.class).create(bench);
		AssetState last = new AssetState();
		last.id = 23;
		last.name = "last";
		FeatureTestGame.set(last, "asset", bench);
		GenericDbHelper.getDao(AssetState.class).create(last);
		// the user's four tickets
		Collectable tickets = new Collectable();
		tickets.id = "raffleticketcollectable";
		GenericDbHelper.getDao(Collectable.class).create(tickets);
		User.getCollectables().put("raffleticketcollectable", 4);
		long now = Utility.getCurrentEpochTimeOnServer();
		FeatureClass.raffle_mini_game.setStartTime(now - 60);
		FeatureClass.raffle_mini_game.setEndTime(now + 3600);
		FeatureClass.raffle_mini_game.setExtraInfo("raffle_duration:2");
		FeatureClass.raffle_mini_game.setExtraInfo2("raffle_id:1");
		timer().set(null, new Timer(true));
	}

	private static Field timer() throws Exception {
		Field timer = KiwiGame.class.getDeclaredField("gameGenericTimer");
		timer.setAccessible(true);
		return timer;
	}

	@After
	public void tearDown() throws Exception {
		RaffleModel.disposeOnFinish();
		((Timer) timer().get(null)).cancel();
		timer().set(null, null);
		FeatureClass.raffle_mini_game.dispose();
		UserAsset.disposeOnFinish();
		FeatureTestGame.stop();
		FeatureTestGame.closeGameDb();
	}

	@Test
	public void aWonBenchGoesToTheInventoryNotTheMap() throws Exception {
		RaffleModel model = new RaffleModel();
		// the user's four tickets on the bench, 100%, as the popup keeps them
		RaffleModel.updateUserRaffleAssetPercetageMap("bench", 100f);
		// the round ends now
		RaffleModel.scheduleRaffleRewardTime(0, model.getCurrentRaffleId(), RaffleModel.getCurrentRaffleSubTypeId(model.raffleDuration));
		final CountDownLatch drawn = new CountDownLatch(1);
		KiwiGame.getTimerObject().schedule(new TimerTask() {
			@Override
			public void run() {
				drawn.countDown();
			}
		}, 200);
		drawn.await(10, TimeUnit.SECONDS);

		AssetState last = AssetHelper.getAssetStateFromName("bench", "last");
		assertEquals(1, UserAsset.getInventoryUserAssetList(last.getAsset()).size());
		assertEquals(0, UserAsset.getAssetStateCount(last));
	}
}
