package com.draviria.core.uitool.ui;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.core.ui.UiTestGame;
import com.draviria.core.ui.basic.Container;

import org.junit.Test;

/** Data given to a generated scroll pane fills its cells. */
public class UICreatorScrollPaneDataTest {

	/** A pane that scrolls only sideways and has no cells yet gets a new cell for each entry. */
	@Test
	public void dataFillsAnEmptyHorizontalPane() {
		UiTestGame.install();
		UICreatorContainer owner = new UICreatorContainer(null, UiTestGame.Widget.COMMON, 1, null) {
			protected void initializeLayout() {
			}

			protected Actor getScrollPaneWidget(String name) {
				return new Actor();
			}
		};
		UICreatorScrollPane pane = new UICreatorScrollPane(new Container());
		pane.setScrollingDisabled(false, true);
		owner.add(pane, "row", null);
		UICreatorDataProvider.UICreatorScrollPaneData data = new UICreatorDataProvider.UICreatorScrollPaneData();
		data.add(new UICreatorDataProvider.UICreatorData<Actor>() {
		});
		data.apply(pane);
		assertEquals(1, ((Container) pane.getWidget()).getCells().size());
	}
}
