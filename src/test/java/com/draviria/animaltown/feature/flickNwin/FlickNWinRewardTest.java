package com.draviria.animaltown.feature.flickNwin;

import static org.junit.Assert.assertEquals;

import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.feature.FeatureTestGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Flick'n'win: the game parameter tells how many axes are won for how many axe blocks uncovered
 * (the first entry is the least that wins), and each flick starts from the parameter's count.
 */
@RunWith(RobolectricTestRunner.class)
public class FlickNWinRewardTest {

	@Before
	public void setUp() throws Exception {
		FeatureTestGame.start();
		FeatureTestGame.openGameDb(FeatureReward.class);
	}

	@After
	public void tearDown() {
		FeatureTestGame.stop();
		FeatureTestGame.closeGameDb();
	}

	@Test
	public void axesWonFollowTheUncoveredCount() {
		GameParameter.flickNWinRewardInfo = "a:3:5,b:5:20,c:8:100";
		GameParameter.totalFlickCount = 6;
		FlickNWinModel model = new FlickNWinModel("flick_n_win_mini_game");
		Map<Integer, Integer> axesForUncovered = new HashMap<Integer, Integer>();
		axesForUncovered.put(3, 5);
		axesForUncovered.put(5, 20);
		axesForUncovered.put(8, 100);
		assertEquals(axesForUncovered, model.getRewardsMap());
		assertEquals(3, model.getMinAxeUncoveredForRewards());
		assertEquals(6, model.getRemainingFlickCount());
	}
}
