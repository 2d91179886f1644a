package com.draviria.skullislandexplorers;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import com.draviria.animaltown.actors.SpecialDebrisActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.ui.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Android keeps the process when the game's Activity goes: its destroy takes the game's statics, so the next
 * Activity's game builds them anew (the market makes its category buttons only while Shop.categoryAssetsMap is empty).
 */
@RunWith(RobolectricTestRunner.class)
public class GameCloseTest {

	@Test
	public void theActivitysDestroyClearsTheGamesStatics() {
		GameHost host = new GameHost();
		Shop.categoryAssetsMap.put("houses", new ArrayList<Asset>());
		SpecialDebrisActor.specialDebrisMap.put("a_special_debris", "a");
		host.controller.pause().stop().destroy();
		assertTrue(Shop.categoryAssetsMap.isEmpty());
		// DisposeHandler finds each class's disposeOnFinish() or disposeOnFinish(Boolean)
		assertTrue(SpecialDebrisActor.specialDebrisMap.isEmpty());
	}
}
