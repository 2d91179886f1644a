package com.draviria.animaltown.minigame.DiceGame;

import static org.junit.Assert.assertEquals;

import com.draviria.animaltown.feature.FeatureTestGame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A roll of the dice game scored: how many dice show each character, and the result the best
 * match gives (nothing bet, each die different, two or three the same).
 */
public class DiceRollTest {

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
}
