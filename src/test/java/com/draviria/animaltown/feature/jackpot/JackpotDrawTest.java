package com.draviria.animaltown.feature.jackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.backend.GameResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The jackpot draw as the user's status arrives from the server: while it is drawing the game keeps
 * checking, and once it is finished the user's prize is taken and the intro popup stops.
 */
@RunWith(RobolectricTestRunner.class)
public class JackpotDrawTest {

	@Before
	public void setUp() throws Exception {
		FeatureTestGame.start();
	}

	@After
	public void tearDown() {
		FeatureTestGame.stop();
		JackpotUserNotifier.disposeOnFinish();
		JackpotInfo.disposeOnFinish();
	}

	private static void status(String json) {
		GameResponse response = new GameResponse();
		response.itemId = json;
		JackpotUserNotifier.getInstance().onGameServerResponse(response);
	}

	@Test
	public void drawingRoundKeepsCheckingAndFinishedRoundPaysTheUser() {
		status("{'jackpot_status':" + JackpotStatus.Drawing.ordinal() + "}");
		assertEquals(JackpotStatus.Drawing.ordinal(), JackpotInfo.jackpot_status);
		assertTrue(JackpotInfo.showJackpotPopup);

		status("{'jackpot_status':" + JackpotStatus.Finished.ordinal() + ",'jackpot_id':'12','reward':'gold:500'}");
		assertEquals(JackpotStatus.Finished.ordinal(), JackpotInfo.jackpot_status);
		assertFalse(JackpotInfo.showJackpotPopup);
		assertEquals(12, JackpotUserInfo.getInstance().getUser_jackpot_id());
		assertEquals("gold:500", JackpotUserInfo.getInstance().getUser_reward());
	}
}
