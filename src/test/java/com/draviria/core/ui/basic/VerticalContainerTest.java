package com.draviria.core.ui.basic;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.core.ui.UiTestGame;
import com.esotericsoftware.tablelayout.Cell;

import org.junit.Test;

import java.util.List;

/**
 * A VerticalContainer, the base of every popup, stacks what is added to it one row under the
 * other, whether or not the caller ends rows itself.
 */
public class VerticalContainerTest {

	private static Actor box(float width, float height) {
		Actor actor = new Actor();
		actor.setSize(width, height);
		return actor;
	}

	@Test
	public void eachAddedActorGetsARowOfItsOwn() {
		UiTestGame.install();
		VerticalContainer container = new VerticalContainer();
		container.add(box(50, 10));
		container.add(box(80, 20));
		container.row();
		container.add(box(30, 30));

		List<Cell> cells = container.getCells();
		for (int i = 0; i < cells.size(); i++) {
			assertEquals(0, cells.get(i).getColumn());
			assertEquals(i, cells.get(i).getRow());
		}
		assertEquals(80, container.getPrefWidth(), 0.001f);
		assertEquals(60, container.getPrefHeight(), 0.001f);
	}
}
