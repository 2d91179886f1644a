/*
 * Feeds JackpotNotifier a server response describing a running round, gives the user 5 gold,
 * clicks BUY TICKET on a JackpotPopup, then checks that gold went from 5 to 3, the user holds one
 * jackpot_ticket, and the pot's ticket total went from 4 to 5. setUp sets the jackpot window to
 * one minute on either side of the server's current time, so the round is running at the click.
 * tearDown clears the ticket, the window and both jackpot singletons before the stage, popup
 * group, test game, database and skin.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;

import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.feature.jackpot.JackpotInfo;
import com.draviria.animaltown.feature.jackpot.JackpotNotifier;
import com.draviria.animaltown.feature.jackpot.UiResource;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameResponse;
import com.draviria.core.ui.popup.PopupGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The running jackpot round as the server tells it: the popup's BUY TICKET takes the price of the
 * jackpot's plan from the user and puts a ticket in the user's hand and in the pot.
 */
@RunWith(RobolectricTestRunner.class)
public class JackpotTicketTest {

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		UiAsset.bootInitialize();
		KiwiGame.uiStage = UiTestSkin.allocate(FixedStage.class);
		FeatureTestGame.start();
		FeatureTestGame.openGameDb(DbResource.class, Plan.class, PlanItem.class);
		// This plan matches the assertions: the price of 2 takes gold from 5 to 3, and the 1 is
		// the single jackpot_ticket gained.
		FeatureTestGame.addPlan(1, "jackpot", 2, "jackpot_ticket", 1);
		long now = Utility.getCurrentEpochTimeOnServer();
		// Sixty seconds on each side keeps the click well inside the round even if the test runs
		// slowly.
		GameParameter.jackpotStartTime = now - 60;
		GameParameter.jackpotEndTime = now + 60;
	}

	@After
	public void tearDown() throws Exception {
		User.getCollectables().remove("jackpot_ticket");
		GameParameter.jackpotStartTime = 0;
		GameParameter.jackpotEndTime = 0;
		// Both singletons are disposed so the next test builds them again from its own response.
		JackpotInfo.disposeOnFinish();
		JackpotNotifier.disposeOnFinish();
		KiwiGame.uiStage = null;
		PopupGroup.disposeOnFinish(false);
		FeatureTestGame.stop();
		FeatureTestGame.closeGameDb();
		UiTestSkin.uninstall();
	}

	@Test
	public void boughtTicketTakesItsPriceAndGoesIntoThePot() {
		// the round's state: the initial 1000 gold (times 100) and 4 tickets of 10 each
		GameResponse response = new GameResponse();
		// The start and end times are copied from GameParameter so the response's window is the
		// same one setUp set.
		response.itemId = "{'jackpot_id':'7','jackpot_start_time':'" + GameParameter.jackpotStartTime + "','jackpot_end_time':'"
				+ GameParameter.jackpotEndTime + "','total_jackpot':'1040','total_bought_tickets':'100040','jackpot_resource':'gold',"
				+ "'previous_jackpot_total':'0','previous_jackpot_resource':'','winner_user_id':'','last_winner_user_id':'',"
				+ "'network_user_name':'','profile_pic_id':''}";
		// The response is handed straight to the notifier, with no server involved.
		JackpotNotifier.getInstance().onGameServerResponse(response);
		User.initializeResource(DbResource.Resource.GOLD, 5);

		JackpotPopup popup = new JackpotPopup(WidgetId.MG_JACKPOT_INTRO_POPUP, new UiResource(), "hud_icon");
		popup.click(WidgetId.JACKPOT_BUY_TICKET);

		// 5 gold minus the plan's price of 2.
		assertEquals(3, User.getResourceCount(DbResource.Resource.GOLD));
		assertEquals(1, User.getCollectableCount("jackpot_ticket"));
		// The 4 tickets the response reported, plus the one just bought.
		assertEquals(5, JackpotInfo.getInstance().getTotal_tickets());
	}
}
