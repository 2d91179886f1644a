package com.draviria.skullislandexplorers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.feature.mysterybox.MysteryBoxConfig;
import com.draviria.animaltown.feature.mysterybox.MysteryBoxTicket;
import com.draviria.animaltown.ui.common.WidgetId;

/** The shipped mystery boxes: each is bought by its plan with a resource and opens to one of its rewards. */
@RunWith(RobolectricTestRunner.class)
public class MysteryBoxDataTest {

	@Test
	public void eachBoxIsBoughtWithAResourceAndOpensToAReward() throws Exception {
		GameHost host = new GameHost();
		assertTrue(host.game.bootInitializeGame(false));
		DbManager.get(DbType.GAME_DB).getHelper(host.game, MysteryBoxDataTest.class);
		try {
			assertEquals(4, PopupDefinition.queryByName(WidgetId.MYSTERY_BOX_INTRO_POPUP.getName()).announcerImage.split("\\|").length);
			List<FeatureMetaData> boxes = AssetHelper.getFeatureMetaData(MysteryBoxConfig.featureAndSaleName, 1);
			assertEquals(2, boxes.size());
			for (FeatureMetaData box : boxes) {
				MysteryBoxTicket ticket = new MysteryBoxTicket(box);
				assertTrue(ticket.getPlan().isVerified());
				assertNotNull(ticket.getPlan().getCostResource());
				assertEquals(box.featureSubType, ticket.getReward().featureType);
			}
		} finally {
			DbManager.get(DbType.GAME_DB).releaseHelper(MysteryBoxDataTest.class);
		}
	}
}
