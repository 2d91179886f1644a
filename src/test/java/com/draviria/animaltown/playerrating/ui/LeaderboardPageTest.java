package com.draviria.animaltown.playerrating.ui;

import static org.junit.Assert.assertEquals;

import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.playerrating.TeamPlayerRank;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.backend.GameResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * A leaderboard page ("aroundMe") arriving for a tier: its players join the tier's list in rank
 * order, and the page's last index is where the next page down starts.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardPageTest {

	@Before
	public void setUp() throws Exception {
		FeatureTestGame.start();
	}

	@After
	public void tearDown() {
		FeatureTestGame.stop();
	}

	@Test
	public void pagePlayersJoinTheTierInRankOrder() throws Exception {
		UserRatingTier tier = new UserRatingTier();
		tier.id = "gold_tier";
		Map<String, TreeSet<TeamPlayerRank>> members = new HashMap<String, TreeSet<TeamPlayerRank>>();
		members.put(tier.id, new TreeSet<TeamPlayerRank>());
		// The widget's state while it waits for the page below, without its textured layout.
		TierWrapperWidget widget = FeatureTestGame.withoutLayout(TierWrapperWidget.class);
		FeatureTestGame.set(widget, "tier", tier);
		FeatureTestGame.set(widget, "tierMemberMap", members);
		FeatureTestGame.set(widget, "scrolledUp", true);

		GameResponse response = new GameResponse();
		response.itemId = "'aroundMe':[{'rank':13,'uR':850,'networkUserName':'Cleo'},"
				+ "{'rank':11,'uR':990,'networkUserName':'Abe'},{'rank':12,'uR':900,'networkUserName':'Bo'}],"
				+ "'firstUserIndex':11,'lastUserIndex':13";
		widget.onGameServerResponse(response);

		List<String> names = new ArrayList<String>();
		for (TeamPlayerRank player : members.get(tier.id)) {
			names.add(player.rank + ":" + player.getNetworkUserName() + ":" + player.uR);
		}
		assertEquals(java.util.Arrays.asList("11:Abe:990", "12:Bo:900", "13:Cleo:850"), names);
		assertEquals(13L, (long) FeatureTestGame.<Long>get(widget, "bottomIndex"));
	}
}
