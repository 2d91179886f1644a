package com.draviria.animaltown.ui.social;

import static org.junit.Assert.assertSame;

import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.data.SocialUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The community's invite popup (a tap on the community's tile in the social popup) opens with its
 * network tabs, the community's tab shown selected.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialInviteFriendsTabsTest {

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		UiAsset.bootInitialize();
		KiwiGame.uiStage = UiTestSkin.allocate(FixedStage.class);
	}

	@After
	public void tearDown() throws Exception {
		PopupGroup.disposeOnFinish(false);
		KiwiGame.uiStage = null;
		UiTestSkin.uninstall();
	}

	@Test
	public void theCommunityTabIsSelectedWhenTheInvitePopupOpens() throws Exception {
		SocialUser member = new SocialUser(1002, "kiwi", "1002", "player29");
		new SocialInviteFriendsWidget(SocialNetworkName.KIWI, member, true, null, null);

		Field background = Container.class.getDeclaredField("backgroundAsset");
		background.setAccessible(true);
		// a selected tab wears the style's second background
		assertSame(UiAsset.SHOP_TAB_RESOURES, background.get(WidgetId.SOCIAL_KIWI_TAB.getActor()));
	}
}
