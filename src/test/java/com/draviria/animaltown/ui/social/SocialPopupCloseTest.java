package com.draviria.animaltown.ui.social;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.popup.BasePopUp;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The social popups "Gifts Sent!" and "Gift Accepted!": a tap on their X reaches the X, not the
 * picture below the title that reaches over it.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialPopupCloseTest {

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		UiAsset.bootInitialize();
	}

	@After
	public void tearDown() throws Exception {
		UiTestSkin.uninstall();
	}

	/** Lays out the popup's tables as its first draw does once their art is in, each after its parent. */
	private static void layOut(Actor actor) throws Exception {
		if (actor instanceof Container) {
			Field loaded = Container.class.getDeclaredField("assetsLoaded");
			loaded.setAccessible(true);
			loaded.setBoolean(actor, true);
		}
		if (actor instanceof Layout) {
			((Layout) actor).invalidate();
			((Layout) actor).validate();
		}
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				layOut(child);
			}
		}
	}

	private static void assertXTakesItsTap(BasePopUp popup) throws Exception {
		layOut(popup);
		Actor x = popup.findActor("close_button");
		float atX = x.getWidth() / 2, atY = x.getHeight() / 2;
		for (Actor a = x; a != popup; a = a.getParent()) {
			atX += a.getX();
			atY += a.getY();
		}
		Actor hit = popup.hit(atX, atY, true);
		assertTrue("the tap went to " + hit, hit != null && hit.isDescendantOf(x));
	}

	@Test
	public void theXOfGiftPopupsTakesItsTap() throws Exception {
		assertXTakesItsTap(new SocialRequestSentPopup("Gifts Sent!"));
		assertXTakesItsTap(new SocialRequestAcceptedPopup("Gift Accepted!", null, null));
	}
}
