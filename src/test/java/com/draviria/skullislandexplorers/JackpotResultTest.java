/*
 * Checks the jackpot winner's tile when the winner's picture id has no profile picture row. A
 * server response fills the jackpot state, and the reward popup is built from it. A recursive walk
 * of the popup's actor tree then collects the images inside the first winner widget, and the
 * fallback asset's market texture must be among them. The shipped database is opened by the
 * superclass's @Before, which JUnit 4 runs before this class's setUp.
 */
package com.draviria.skullislandexplorers;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.feature.jackpot.JackpotInfo;
import com.draviria.animaltown.feature.jackpot.JackpotNotifier;
import com.draviria.animaltown.feature.jackpot.JackpotWinnerWidget;
import com.draviria.animaltown.feature.jackpot.UiResource;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JackpotRewardPopup;
import com.draviria.backend.GameResponse;
import com.draviria.core.actors.TextureAssetImage;

/** The jackpot's result over the shipped database: the winner's tile, for a picture that no profile_pics row has. */
@RunWith(RobolectricTestRunner.class)
public class JackpotResultTest extends ShippedGameDatabase {

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		// The skin goes in before the game starts and comes out after it stops, so tearDown undoes
		// setUp in reverse order.
		FeatureTestGame.start();
	}

	@After
	public void tearDown() throws Exception {
		FeatureTestGame.stop();
		JackpotNotifier.disposeOnFinish();
		UiTestSkin.uninstall();
	}

	@Test
	public void aWinnerWithoutAProfilePictureShowsTheFallbackPicture() throws Exception {
		GameResponse response = new GameResponse();
		response.itemId = "{'jackpot_id':'3','jackpot_start_time':'0','jackpot_end_time':'1','total_jackpot':'1020',"
				+ "'total_bought_tickets':'100020','jackpot_resource':'gold','previous_jackpot_total':'0','previous_jackpot_resource':'',"
				+ "'winner_user_id':'7','last_winner_user_id':'','network_user_name':'Winner','profile_pic_id':'bearcub'}";
		JackpotNotifier.getInstance().onGameServerResponse(response);
		// Guards the precondition: if this picture id had a row, the test would never reach the
		// fallback.
		assertNull(AssetHelper.getProfilePic(JackpotInfo.getInstance().getProfile_pic_id()));

		JackpotRewardPopup popup = new JackpotRewardPopup(WidgetId.MG_JACKPOT_REWARD_POPUP, new UiResource(), "auto");

		// the winner's tile shows the fallback asset's market image
		List<String> pictures = new ArrayList<String>();
		for (TextureAssetImage image : all(all(popup, JackpotWinnerWidget.class).get(0), TextureAssetImage.class)) {
			// A null asset is kept as null, so the failure message lists that image too.
			pictures.add(image.getAsset() == null ? null : image.getAsset().getFileName());
		}
		assertTrue(pictures.toString(), pictures.contains(AssetHelper.getAsset("heldon").getMarketTextureAsset().getFileName()));
	}

	/**
	 * Depth-first search of every descendant of group, but not group itself, with each parent
	 * listed before its children; a matching Group is both added and searched, so nested matches
	 * are found as well.
	 */
	private static <T> List<T> all(Group group, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Actor child : group.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Group) {
				found.addAll(all((Group) child, type));
			}
		}
		return found;
	}
}
