package com.draviria.animaltown.playerrating.ui;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.NoNativesGdx;
import com.draviria.intl.IntlUtils;
import com.draviria.intl.KiwiSkin.FontWeight;
import com.draviria.social.data.SocialNeighbor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * A received team invite's row (My Team, Invites) in the game's fonts, made as the skin makes them all at the
 * start: it fits the invite list's width, so Join! lies within the list, which takes no tap outside it.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteContainerTest {

	private Files noNativeFiles;

	@Before
	public void setUp() throws Exception {
		CustomSkin skin = UiTestSkin.install();
		KiwiGame.uiStage = UiTestSkin.allocate(FixedStage.class);
		// the game's bitmap fonts, read from the app's assets (their page images stand-ins)
		noNativeFiles = Gdx.files;
		Gdx.files = new AndroidFiles(RuntimeEnvironment.getApplication().getAssets());
		Field fonts = CustomSkin.class.getDeclaredField("bitmapFontHash");
		fonts.setAccessible(true);
		fonts.set(null, new HashMap<String, BitmapFont>());
		for (FontWeight weight : FontWeight.values()) {
			for (int size : IntlUtils.getInstance().getParentFontSizes()) {
				skin.add(weight.name().toLowerCase() + "-" + size, new TextureRegion(NoNativesGdx.texture(256, 128)), TextureRegion.class);
			}
		}
		skin.createAllGameFonts();
		setUserId("1001");
	}

	private static void setUserId(String id) throws Exception {
		Field userId = User.class.getDeclaredField("userId");
		userId.setAccessible(true);
		userId.set(null, id);
	}

	@After
	public void tearDown() throws Exception {
		SocialNeighbor.disposeOnFinish(false);
		setUserId(null);
		KiwiGame.uiStage = null;
		CustomSkin.disposeOnFinish();
		Gdx.files = noNativeFiles;
		UiTestSkin.uninstall();
	}

	@Test
	public void aReceivedInviteFitsTheInviteList() {
		// a neighbour's name as long as the row shows it (ten letters)
		SocialNeighbor.init(new SocialNeighbor[] { new SocialNeighbor(10, "kiwi", "10", "Christophe") });
		InviteContainer row = new InviteContainer(null, new UserTeamInvite(5, 1001, 10, 0, "challenge_harvest"), null, null);

		// the list's width as InvitesBody gives it
		float listWidth = UiAsset.CHALLENGE_INFO_DESC_BG.getWidth() + AssetConfig.scale(20);
		assertTrue("the row is " + row.getPrefWidth() + " wide, the list " + listWidth, row.getPrefWidth() <= listWidth);
	}
}
