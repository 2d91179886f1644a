package com.draviria.animaltown.minigame.SpinTheWheel;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.minigame.SpinTheWheelPopup;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.ui.basic.VerticalContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wheel's prize chart: each resource prize of the wheel's rewards has its icon and quantity on the chart. */
@RunWith(RobolectricTestRunner.class)
public class SpinWheelPrizeChartTest {

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		FeatureTestGame.start();
		FeatureTestGame.openGameDb(PopupDefinition.class, FeatureReward.class, Plan.class, PlanItem.class);
		PopupDefinition popup = new PopupDefinition();
		popup.id = "mg_spin_the_wheel_popup";
		popup.announcerImage = "sw_spin_wheel_default.png,sw_prize_chart_default.png";
		popup.title = "Spin the Wheel";
		GenericDbHelper.getDao(PopupDefinition.class).create(popup);
		// the wheel's art is not in, so the popup takes the default rewards and plan
		FeatureTestGame.addFeatureReward(1, "spin_wheel_default", "resource", "silver", 100, 3);
		FeatureTestGame.addFeatureReward(2, "spin_wheel_default", "resource", "axe", 2, 2);
		FeatureTestGame.addPlan(3, "spin_wheel_default", 1, "spin_wheel_collectable", 1);
	}

	@After
	public void tearDown() throws Exception {
		FeatureTestGame.stop();
		FeatureTestGame.closeGameDb();
		UiTestSkin.uninstall();
	}

	@Test
	public void eachResourcePrizeHasItsIconAndQuantityOnTheChart() throws Exception {
		VerticalContainer chart = FeatureTestGame.get(new SpinTheWheelPopup("spin_wheel", "hud"), "prizeCntr");
		int icons = 0, quantities = 0;
		for (Actor child : chart.getChildren()) {
			icons += child instanceof TextureAssetImage && child.isVisible() ? 1 : 0;
			quantities += child instanceof Label ? 1 : 0;
		}
		// the chart's own picture and one icon a prize (the prizes' dark overlays are hidden)
		assertEquals(3, icons);
		assertEquals(2, quantities);
	}
}
