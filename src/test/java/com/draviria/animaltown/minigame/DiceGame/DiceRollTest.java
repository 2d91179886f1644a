package com.draviria.animaltown.minigame.DiceGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.PopupGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A roll of the dice game scored: how many dice show each character, and the result the best
 * match gives (nothing bet, each die different, two or three the same); repeating the last bets
 * with too little to pay for them leaves the stakes on the table, and their total, as they were.
 */
@RunWith(RobolectricTestRunner.class)
public class DiceRollTest {

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		// the game's UI stage, without its HUD and market (they need natives): nothing to refresh
		KiwiGame.uiStage = UiTestSkin.allocate(FixedStage.class);
		FeatureTestGame.openGameDb(DbResource.class, Plan.class, PlanItem.class);
		// the gold pack the not-enough popup offers
		FeatureTestGame.addPlan(1, DbResource.Resource.GOLD.getPlanName(), 0, "gold", 100);
	}

	@After
	public void tearDown() throws Exception {
		KiwiGame.uiStage = null;
		PopupGroup.disposeOnFinish(false);
		UiTestSkin.uninstall();
		GenericDbHelper.setConnectionSource(GenericDbHelper.DbType.GAME_DB, null);
	}

	private static DiceGamePopup rolled(int wager, int... faces) throws Exception {
		// The popup's state after a roll, without its textured layout.
		DiceGamePopup popup = FeatureTestGame.withoutLayout(DiceGamePopup.class);
		FeatureTestGame.set(popup, "characterIds", Arrays.asList("bear", "mermaid", "monkey", "panda", "pig", "portia"));
		FeatureTestGame.set(popup, "winnerCharacters", new ArrayList<String>());
		List<DiceContainer> dices = new ArrayList<DiceContainer>();
		for (int face : faces) {
			DiceContainer dice = FeatureTestGame.withoutLayout(DiceContainer.class);
			dice.topFaceCharacterIndex = face;
			dices.add(dice);
		}
		FeatureTestGame.set(popup, "dices", dices);
		popup.totalWagerCount = wager;
		return popup;
	}

	private static Object result(DiceGamePopup popup, int bestMatch) throws Exception {
		FeatureTestGame.call(popup, "setResultStatus", new Class<?>[] { int.class }, bestMatch);
		return FeatureTestGame.get(popup, "status");
	}

	@Test
	public void diceAreCountedPerCharacterAndTheBestMatchNamesTheResult() throws Exception {
		DiceGamePopup popup = rolled(10, 0, 3, 0);
		Map<String, Integer> expected = new HashMap<String, Integer>();
		expected.put("bear", 2);
		expected.put("panda", 1);
		assertEquals(expected, FeatureTestGame.call(popup, "getWinnerCharacterIds", new Class<?>[0]));
		assertEquals(Arrays.asList("bear", "panda"), FeatureTestGame.get(popup, "winnerCharacters"));

		assertEquals(DiceGamePopup.ResultStatus.TWO_DICE_SAME, result(popup, 2));
		assertEquals(DiceGamePopup.ResultStatus.THREE_DICE_SAME, result(popup, 3));
		assertEquals(DiceGamePopup.ResultStatus.EACH_DICE_DIFFERENT, result(popup, 1));
		assertEquals(DiceGamePopup.ResultStatus.LOST_ALL_BETS, result(popup, 0));
		assertEquals(DiceGamePopup.ResultStatus.EMPTY_BETS, result(rolled(0, 1, 1, 1), 3));
	}

	private static DiceCharacterContainer character(DiceGamePopup popup, String id, int stake) throws Exception {
		DiceCharacterContainer character = FeatureTestGame.withoutLayout(DiceCharacterContainer.class);
		character.characterId = id;
		character.parentPopup = popup;
		FeatureTestGame.set(character, "wagerCount", stake);
		return character;
	}

	@Test
	public void repeatingBetsThatCostMoreThanTheGoldHeldKeepsTheWinnersStakeInTheTotal() throws Exception {
		// after a win the winner's 5 gold stay on the bear; the last bets were 5 on the bear and 10 on the panda
		DiceGamePopup popup = rolled(5, 0, 0, 0);
		FeatureTestGame.set(popup, "diceWagerRes", DbResource.Resource.GOLD);
		FeatureTestGame.set(popup, "characters", Arrays.asList(character(popup, "bear", 5), character(popup, "panda", 0)));
		Map<String, Integer> lastBets = new HashMap<String, Integer>();
		lastBets.put("bear", 5);
		lastBets.put("panda", 10);
		FeatureTestGame.set(popup, "lastBetsMap", lastBets);
		User.initializeResource(DbResource.Resource.GOLD, 10);

		popup.click(WidgetId.REPEAT_LAST_BET_BUTTON);

		assertTrue(PopupGroup.getInstance().findPopUp(WidgetId.JAM_POPUP) instanceof JamPopup);
		// the next roll charges the stakes still placed
		assertEquals(5, popup.getTotalWagerCount());
	}
}
