package com.draviria.animaltown.ui.common;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.animaltown.Config;
import com.draviria.core.ui.UiTestGame;
import com.draviria.core.ui.basic.Container;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The HUD's feature icons, as many as the shipped features turn on at once, all lie within the screen, clear of the
 * quest queue, and the rows they take leave the map's taps past the last row's icons.
 */
public class HudContainerTest {

	private static HudContainer hudOf(Set<Container> icons) throws Exception {
		HudContainer hud = new HudContainer();
		for (int i = 0; i < 20; i++) {
			Container icon = new Container("icon_" + i);
			icon.add().size(76, 72);
			icon.setSize(76, 72);
			icons.add(icon);
		}
		hud.addRefreshAction(icons);
		hud.onActionCompleted(null);
		// laid out as its first draw lays it out once its icons' art is in
		UiTestGame.install();
		Field loaded = Container.class.getDeclaredField("assetsLoaded");
		loaded.setAccessible(true);
		loaded.setBoolean(hud, true);
		hud.invalidate();
		hud.validate();
		return hud;
	}

	@Test
	public void everyIconOfTheHudLiesWithinTheScreen() throws Exception {
		Set<Container> icons = new LinkedHashSet<Container>();
		HudContainer hud = hudOf(icons);
		for (Container icon : icons) {
			((Table) icon.getParent()).validate();
			Vector2 low = icon.localToAscendantCoordinates(hud, new Vector2(0, 0)).add(hud.getX(), hud.getY());
			Vector2 high = icon.localToAscendantCoordinates(hud, new Vector2(icon.getWidth(), icon.getHeight())).add(hud.getX(), hud.getY());
			String at = icon.getName() + " at " + low + ".." + high;
			assertTrue(at, low.x >= 0 && high.x <= Config.HUD_BOTTOM_WIDTH);
			assertTrue(at, low.y >= 0 && high.y <= Config.HUD_LEFT_HEIGHT);
		}
	}

	@Test
	public void noIconOfTheHudLiesUnderTheQuestQueue() throws Exception {
		Config.QUEST_HUD_WIDTH = 136; // as FixedStage sets it for the queue's art
		Set<Container> icons = new LinkedHashSet<Container>();
		HudContainer hud = hudOf(icons);
		for (Container icon : icons) {
			((Table) icon.getParent()).validate();
			float left = icon.localToAscendantCoordinates(hud, new Vector2(0, 0)).x + hud.getX();
			assertTrue(icon.getName() + " at " + left, left >= Config.QUEST_HUD_WIDTH);
		}
	}

	@Test
	public void aTapPastTheLastRowsIconsIsLeftToTheMapUnderIt() throws Exception {
		HudContainer hud = hudOf(new LinkedHashSet<Container>());
		Actor last = hud.getChildren().peek();
		assertNull(hud.hit(last.getRight() + 100, last.getY() + 10, true));
		assertNull(hud.hit(hud.getWidth() - 2, 2, true));
	}
}
