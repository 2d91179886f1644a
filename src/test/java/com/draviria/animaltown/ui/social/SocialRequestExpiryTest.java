package com.draviria.animaltown.ui.social;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.skullislandexplorers.ShippedGameDatabase;
import com.draviria.social.data.AllNeighborsDetail.NeighborRequestStatus;
import com.draviria.social.data.PendingSocialNeighbor;

/** A neighbour's request over the shipped database: its tile's back shows when it expires, from another user and from a Facebook friend. */
@RunWith(RobolectricTestRunner.class)
public class SocialRequestExpiryTest extends ShippedGameDatabase {

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		FeatureTestGame.start();
	}

	@After
	public void tearDown() throws Exception {
		FeatureTestGame.stop();
		UiTestSkin.uninstall();
	}

	@Test
	public void aNeighboursRequestShowsItsExpiry() {
		for (String network : new String[] { "kiwi", "facebook" }) {
			SocialRequestWidget tile = new SocialRequestWidget(new PendingSocialNeighbor(7, network, "n7", "N7", 0, 0,
					NeighborRequestStatus.REQUESTPENDING.value, null, false));
			boolean timer = false;
			// the back face: its expiry text and the timer beside it
			for (Actor actor : tile.descLabel.getParent().getChildren()) {
				timer |= actor instanceof TimerLabel;
			}
			assertTrue(network, timer);
		}
	}
}
