/*
 * Builds the leaderboard popup on a UI stage that has no screen, with a game database holding only
 * the season and popup-definition tables and the chat's Redis port pointed at a local port nothing
 * listens on. Each test constructs the popup and then inspects the chat tab through WidgetId
 * lookups. tearDown puts back the port, stage, popups and database connection it replaced, because
 * all of them are static and shared with later tests.
 */
package com.draviria.animaltown.playerrating.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

/**
 * The leaderboard popup (the HUD's challenge button) opens with its tabs; the team chat's tab is
 * dimmed and shut while the chat is not connected; tapped again while it shows, it keeps its
 * messages and field.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTabsTest {

	private int redisPort;

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		UiAsset.bootInitialize();
		KiwiGame.uiStage = UiTestSkin.allocate(FixedStage.class);
		FeatureTestGame.openGameDb(Season.class, PopupDefinition.class);
		// The configured port is saved so that tearDown can restore it after the test swaps it
		// out.
		redisPort = ServerConfig.REDIS_PORT;
		// no chat server listens here
		try (ServerSocket free = new ServerSocket(0)) {
			ServerConfig.REDIS_PORT = free.getLocalPort();
		}
	}

	@After
	public void tearDown() throws Exception {
		ChatBody.disposeOnFinish();
		// REDIS_PORT is static, so without this restore every later test would keep using the dead
		// port.
		ServerConfig.REDIS_PORT = redisPort;
		PopupGroup.disposeOnFinish(false);
		KiwiGame.uiStage = null;
		UiTestSkin.uninstall();
		GenericDbHelper.setConnectionSource(GenericDbHelper.DbType.GAME_DB, null);
	}

	@Test
	public void theChatTabIsShutWhileTheChatIsNotConnected() {
		new LeaderboardPopup(LeaderboardPopup.TeamChallengeHeaderTab.LEADERBOARD, WidgetId.LEADERBOARD_POPUP, WidgetId.LEADERBOARD_TAB, false, "hud");

		PlayerRatingTabFriendContainer chat = (PlayerRatingTabFriendContainer) WidgetId.CHAT_TAB.getActor();
		// With no chat connection, the tab stays untouchable and is drawn at alpha 0.4.
		assertEquals(Touchable.disabled, chat.getTouchable());
		assertEquals(0.4f, chat.getColor().a, 0.001f);
	}

	@Test
	public void theChatTabTappedAgainKeepsItsField() {
		LeaderboardPopup popup = new LeaderboardPopup(LeaderboardPopup.TeamChallengeHeaderTab.LEADERBOARD, WidgetId.LEADERBOARD_POPUP, WidgetId.CHAT_TAB, false, "hud");
		// The popup already opened on CHAT_TAB, so this second initTab call is the repeat tap;
		// afterwards the ChatBody singleton must still find its text field under the WidgetId's
		// name.
		popup.initTab(WidgetId.CHAT_TAB, true);

		assertNotNull(ChatBody.getChatBodyInstance().findActor(WidgetId.CHAT_TEXT_FIELD.getName()));
	}
}
