package com.draviria.animaltown.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.backend.BatchServerTask;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerSyncManager;
import com.draviria.backend.ServerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** An action's URL (ServerConfig's url, then the caller's parameters) carries the user id as a parameter of its own. */
@RunWith(RobolectricTestRunner.class)
public class ServerUrlUserIdTest {

	private final List<String> sent = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		FeatureTestGame.start();
		ServerConfig.SEND_ACTION_TO_SERVER = true;
		ServerConfig.updateServerUrls();
		ServerApi.setSyncManager((ServerSyncManager) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ServerSyncManager.class }, (p, m, a) -> {
					if (m.getName().equals("execute")) {
						sent.add(((ServerTask) a[0]).serverRequest.url);
					}
					return m.getReturnType() == int.class ? Integer.valueOf(0) : null;
				}));
	}

	@After
	public void tearDown() {
		ServerApi.setSyncManager(null);
		ServerConfig.SEND_ACTION_TO_SERVER = false;
		FeatureTestGame.closeGameDb();
		FeatureTestGame.stop();
	}

	@Test
	public void theActionsUrlCarriesTheUserId() {
		ServerApi.takeResetExpansionAction(ServerAction.RESET_USER_EXPANSION, true, "snow");

		assertEquals(1, sent.size());
		assertEquals(sent.get(0), FeatureTestGame.USER_ID, new BatchServerTask().extractUserId(sent.get(0)));
	}

	/** The team invite diff's caller names its parameters as getUrl wants them: name, value. */
	@Test
	public void theTeamInviteDiffsUrlNamesItsParameters() {
		ServerApi.SocialServerApi.getTeamInviteDiff(null);

		assertEquals(1, sent.size());
		assertFalse(sent.get(0), sent.get(0).contains("&&") || sent.get(0).contains("=="));
	}

	/** The team challenge diff and the recommended friends name their parameters as getUrl wants them too. */
	@Test
	public void theTeamChallengeDiffAndRecommendedFriendsNameTheirParameters() throws Exception {
		// the diff names the current season, looked up in its table (empty here)
		FeatureTestGame.openGameDb(Season.class);
		ServerApi.SocialServerApi.getTeamChallengeDiff(null);
		ServerApi.SocialServerApi.getKiwiRecommendedFriends("n7", null);

		assertEquals(2, sent.size());
		for (String url : sent) {
			assertFalse(url, url.contains("&&") || url.contains("=="));
		}
	}
}
