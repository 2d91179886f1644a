package com.draviria.animaltown.ui;

import static org.junit.Assert.assertEquals;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The HUD along the bottom of the town shows the player's coins, gold, cheer and axes, and follows
 * every change of them.
 */
@RunWith(RobolectricTestRunner.class)
public class ActiveModeHudTest {

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		for (Resource resource : new Resource[] { Resource.SILVER, Resource.GOLD, Resource.CHEER, Resource.AXE, Resource.XP, Resource.HAPPINESS }) {
			User.initializeResource(resource, 0);
		}
		Level level = new Level();
		level.level = 3;
		User.currentLevelMap.put(Resource.XP, level);
		User.currentLevelMap.put(Resource.HAPPINESS, level);
		Level next = new Level();
		next.level = 4;
		next.minQuantity = 500;
		User.nextLevelMap.put(Resource.XP, next);
		User.nextLevelMap.put(Resource.HAPPINESS, next);
		// the UI stage as the game has it, without its screen (a Stage needs the natives)
		KiwiGame.uiStage = UiTestSkin.allocate(FixedStage.class);
	}

	@After
	public void tearDown() throws Exception {
		KiwiGame.uiStage = null;
		User.currentLevelMap.clear();
		User.nextLevelMap.clear();
		UiTestSkin.uninstall();
	}

	@Test
	public void theHudShowsTheResourcesAsTheyChange() {
		KiwiGame.uiStage.activeModeHud = new ActiveModeHud(Config.HUD_BOTTOM_WIDTH, (int) AssetConfig.scale(Config.HUD_BOTTOM_HEIGHT), KiwiGame.getSkin());
		User.updateResourceCount(Resource.SILVER, 12345);
		assertEquals("12,345", KiwiGame.uiStage.activeModeHud.silverButton.getText().toString());
		User.updateResourceCount(Resource.GOLD, 7);
		assertEquals("7", KiwiGame.uiStage.activeModeHud.goldButton.getText().toString());
		assertEquals("12,345", KiwiGame.uiStage.activeModeHud.silverButton.getText().toString());
	}

	/**
	 * The column of the menu toggle, the challenge button and the market button is taller than the HUD, which lays it
	 * out at its minimum height: that minimum gives each button its full height.
	 */
	@Test
	public void theChallengeButtonKeepsItsHeightInTheHudsColumn() {
		ActiveModeHud hud = new ActiveModeHud(Config.HUD_BOTTOM_WIDTH, (int) AssetConfig.scale(Config.HUD_BOTTOM_HEIGHT), KiwiGame.getSkin());
		Table column = (Table) hud.challengeHud.getParent().getParent();
		assertEquals(column.getPrefHeight(), column.getMinHeight(), 0.5f);
	}
}
