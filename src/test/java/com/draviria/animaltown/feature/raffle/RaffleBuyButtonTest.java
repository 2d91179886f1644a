package com.draviria.animaltown.feature.raffle;

import static org.junit.Assert.assertSame;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.sale.SaleSystem.FeatureClass;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.lang.reflect.Field;
import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The raffle's buy buttons: a tap anywhere on one, also between its pictures, lands on the button. */
@RunWith(RobolectricTestRunner.class)
public class RaffleBuyButtonTest {

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		KiwiGame.uiStage = UiTestSkin.allocate(FixedStage.class);
		FeatureTestGame.start();
		FeatureTestGame.openGameDb(DbResource.class, Plan.class, PlanItem.class, FeatureMetaData.class);
		FeatureTestGame.addPlan(1, "raffle_ticket", 2, "raffleticketcollectable", 1);
		FeatureTestGame.addPlan(2, "raffle_ticket", 5, "raffleticketcollectable", 4);
		// a round (of another sub type than the one running, so the popup shows no prizes)
		FeatureMetaData round = new FeatureMetaData();
		round.id = 1;
		round.featureType = "raffle_mini_game";
		round.featureIdentifier = 1;
		round.featureSubType = "raffle_mini_game_2";
		round.value = "bench:25";
		GenericDbHelper.getDao(FeatureMetaData.class).create(round);
		long now = Utility.getCurrentEpochTimeOnServer();
		FeatureClass.raffle_mini_game.setStartTime(now - 60);
		FeatureClass.raffle_mini_game.setEndTime(now + 3600);
		FeatureClass.raffle_mini_game.setExtraInfo("raffle_duration:2");
		FeatureClass.raffle_mini_game.setExtraInfo2("raffle_id:1");
		// the game's timer, on which the popup schedules the round's end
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
		KiwiGame.uiStage = null;
		PopupGroup.disposeOnFinish(false);
		FeatureTestGame.stop();
		FeatureTestGame.closeGameDb();
		UiTestSkin.uninstall();
	}

	@Test
	public void tapBetweenABuyButtonsPicturesLandsOnTheButton() throws Exception {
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
}
