package com.draviria.animaltown.feature.raffle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.sale.SaleSystem.FeatureClass;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.popup.PopupGroup;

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

/**
 * The raffle: a tap anywhere on a buy button, also between its pictures, lands on the button; a bench won
 * goes to the inventory only, not among the map's assets until placed.
 */
@RunWith(RobolectricTestRunner.class)
public class RaffleTest {

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		KiwiGame.uiStage = UiTestSkin.allocate(FixedStage.class);
		FeatureTestGame.start();
		FeatureTestGame.openGameDb(DbResource.class, Plan.class, PlanItem.class, FeatureMetaData.class,
				AssetCategory.class, Asset.class, AssetState.class, Collectable.class);
		FeatureTestGame.addPlan(1, "raffle_ticket", 2, "raffleticketcollectable", 1);
		FeatureTestGame.addPlan(2, "raffle_ticket", 5, "raffleticketcollectable", 4);
		// the running round is sub type 1: started a minute ago, two minutes long
		long now = Utility.getCurrentEpochTimeOnServer();
		FeatureClass.raffle_mini_game.setStartTime(now - 60);
		FeatureClass.raffle_mini_game.setEndTime(now + 3600);
		FeatureClass.raffle_mini_game.setExtraInfo("raffle_duration:2");
		FeatureClass.raffle_mini_game.setExtraInfo2("raffle_id:1");
		// the game's timer, on which the popup schedules the round's end
		timer().set(null, new Timer(true));
	}

	/** A round of the raffle that offers the bench. */
	private static void round(String subType) throws Exception {
		FeatureMetaData round = new FeatureMetaData();
		round.id = 1;
		round.featureType = "raffle_mini_game";
		round.featureIdentifier = 1;
		round.featureSubType = subType;
		round.value = "bench:25";
		GenericDbHelper.getDao(FeatureMetaData.class).create(round);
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
		KiwiGame.uiStage = null;
		PopupGroup.disposeOnFinish(false);
		UserAsset.disposeOnFinish();
		FeatureTestGame.stop();
		FeatureTestGame.closeGameDb();
		UiTestSkin.uninstall();
	}

	@Test
	public void tapBetweenABuyButtonsPicturesLandsOnTheButton() throws Exception {
		// a round of another sub type than the one running, so the popup shows no prizes
		round("raffle_mini_game_2");
		RafflePopup popup = new RafflePopup(UiAsset.BACKGROUND_FULLSCREEN, "hud_icon", "raffle");
		for (Actor actor : popup.getChildren()) {
			if (actor instanceof TransformableContainer) {
				TransformableContainer button = (TransformableContainer) actor;
				Container buy = button.getContainer();
				// laid out as once its art is loaded
				FeatureTestGame.set(buy, "assetsLoaded", true);
				button.validate();
				buy.validate();
				Actor inset = buy.getChildren().get(0), ticket = buy.getChildren().get(1);
				// the gap between the price inset and the ticket picture
				assertSame(buy.getName(), buy, buy.hit((inset.getRight() + ticket.getX()) / 2, buy.getHeight() / 2, true));
			}
		}
	}

	@Test
	public void aWonBenchGoesToTheInventoryNotTheMap() throws Exception {
		round("raffle_mini_game_1");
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
		RaffleModel model = new RaffleModel();
		// the tickets on the bench, 100%, as the popup keeps them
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

		last = AssetHelper.getAssetStateFromName("bench", "last");
		assertEquals(1, UserAsset.getInventoryUserAssetList(last.getAsset()).size());
		assertEquals(0, UserAsset.getAssetStateCount(last));
	}
}
