package com.draviria.skullislandexplorers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.util.Utility;

/**
 * The shipped features and mini-games, turned on as the sale system does at the town's start: each is on now, its end
 * is one that the HUD's timer shows (days counted in an int of seconds), and what each plays with is shipped and passes
 * the game's hash check (a row that fails it is a security error).
 */
@RunWith(RobolectricTestRunner.class)
public class ShippedFeaturesTest extends ShippedGameDatabase {

	private static final String[] FEATURES = { "memory_mini_game", "dice_game", "three_door", "crystal_ball", "progressive_sale",
			"spin_wheel", "flick_n_win_mini_game", "bundle_sale_1", "punch_mini_game", "scratchoff_ticket_sale", "dungeon_feature", "bonus_center",
			"snl_popup" };

	@Test
	public void eachFeatureIsOnNowWithAnEndTheTimerShows() {
		List<String> on = new ArrayList<String>();
		for (FeaturesAndSale sale : AssetHelper.getValidFeaturesAndSale()) {
			SaleSystem.setFeatureClassProperties(sale, sale.getSpecialTime("startTime"), sale.getSpecialTime("endTime"));
			SaleSystem.FeatureClass feature = SaleSystem.FeatureClass.valueOf(sale.featureName);
			if (feature.isFeatureOn()) {
				on.add(sale.featureName);
			}
			// TimerLabel: whole days of the time left, counted back to seconds in an int
			long days = (feature.getEndTime() - Utility.getCurrentEpochTimeOnServer()) / 86400L;
			assertEquals(sale.featureName, days * 86400L, (long) ((int) days * 24 * 3600));
		}
		for (String feature : FEATURES) {
			assertTrue(feature + " is on", on.contains(feature));
		}
	}

	@Test
	public void whatEachFeaturePlaysWithIsShippedAndVerified() {
		for (String rewards : new String[] { "memory_mini_game_round_1", "memory_mini_game_round_6", "three_door_mini_game", "crystal_ball",
				"spin_wheel", "flick_n_win_mini_game", "punch_out_mini_game", "scratch_off_ticket", "invisible_bonus_bc_tasks:invisible_bonus_bc_tasks_1" }) {
			List<FeatureReward> list = AssetHelper.getFeaturedRewards(rewards);
			assertFalse(rewards, list.isEmpty());
			for (FeatureReward reward : list) {
				assertTrue(rewards, reward.isVerified());
				assertNotNull(rewards, reward.getReward());
			}
		}
		String[][] plans = { { "threedoor", "1" }, { "crystalball_ticket", "3" }, { "spin_wheel", "1" }, { "punch_play_ticket", "3" },
				{ "punch_ticket", "3" }, { "scratch_ticket", "3" }, { "bundle_gold_silver", "1" }, { "bundle_segment_axe", "1" } };
		for (String[] named : plans) {
			List<Plan> list = AssetHelper.getPlansWithName(named[0]);
			assertEquals(named[0], Integer.parseInt(named[1]), list.size());
			for (Plan plan : list) {
				assertTrue(named[0], plan.isVerified());
				for (PlanItem item : plan.getPlanItems()) {
					assertTrue(named[0], item.isVerified());
					assertNotNull(named[0], item.getItem());
				}
			}
		}
		// the three doors' BUY 1 KEY
		assertEquals(1, AssetHelper.getPlansWithName("threedoor").get(0).getPlanItems().get(0).getQuantity());
		// the three doors' machetes: as many as their text says
		for (FeatureReward reward : AssetHelper.getFeaturedRewards("three_door_mini_game")) {
			if (reward.reward.equals("axe")) {
				assertTrue(UiText.THREE_DOOR_WHICH_DOOR_LABEL.getText(), UiText.THREE_DOOR_WHICH_DOOR_LABEL.getText().contains(reward.quantity + " machetes"));
			}
		}
		for (String popup : new String[] { "progressive_sale", "bundle_sale", "mg_spin_the_wheel_popup", "DUNGON_POPUP", "DUNGON_REWARD_POPUP",
				"SNL_BUY_POPUP", "SNL_REWARD_RESOURCE" }) {
			assertNotNull(popup, AssetHelper.getInstance(PopupDefinition.class, popup));
		}
		for (String payouts : new String[] { "dungeon_col_1", "dungeon_col_5", "snl_gift", "snl" }) {
			List<SlotPayout> list = AssetHelper.getSlotPayoutsForType(payouts);
			assertFalse(payouts, list.isEmpty());
			for (SlotPayout payout : list) {
				assertTrue(payouts, payout.isVerified() && payout.isResource());
			}
		}
		assertNotNull(AssetHelper.getPlansWithProductId("progressive_sale_gold_1"));
	}
}
