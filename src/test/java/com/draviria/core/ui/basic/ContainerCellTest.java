package com.draviria.core.ui.basic;

import static org.junit.Assert.assertSame;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.core.ui.UiTestGame;
import com.draviria.core.ui.UiTestGame.Widget;

import org.junit.Test;

/** A Container finds the cell of a widget by its id however deep among nested containers. */
public class ContainerCellTest {

	@Test
	public void widgetTwoContainersDownIsFound() {
		UiTestGame.install();
		Container outer = new Container(), middle = new Container(), inner = new Container();
		Actor ok = new Actor();
		Widget.OK_BUTTON.setActor(ok);
		inner.add(ok);
		middle.add(inner);
		outer.add(middle);

		assertSame(ok, outer.getCell(Widget.OK_BUTTON).getWidget());
	}
}
