/*
 * Builds an 800 by 480 scaled screen with a heading row on top and, under it, a horizontally
 * scrolling pane registered as LevelPane01. For that key, getScrollPaneWidget creates a fresh
 * LevelItem template on each call. setScrollPaneCellProperties names that cell's widget and sizes
 * the cell to 182 by 231 scaled units.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.uitool.ui.UICreatorScrollPane;

public class GrottoLevelLayout extends UICreatorContainer {
	public GrottoLevelLayout(IWidgetId id, float scaleFactor, UICreatorDataProvider.UICreatorContainerData containerData) {
		super(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "bggrotto.png"), id, scaleFactor, containerData);

		setWidth(800*scale);
		setHeight(480*scale);
		setName("GrottoLevelLayout");
	}

	/* (non-Javadoc)
	 * @see com.draviria.core.uitool.ui.UICreatorContainer#initializeLayout()
	 */
	@Override
	protected void initializeLayout() {
		Cell cell;
		GrottoSplashHeading grottoSplashHeading0 = new GrottoSplashHeading(WidgetId.COMMON.setSuffix("Heading"), scale, null);
		grottoSplashHeading0.useAsTemplate = true;
		cell = add(grottoSplashHeading0);
		((Actor) cell.getWidget()).setName("Heading");
		cell.top();

		cell.row();
		// The heading prefers the full 800·scale width but may shrink to 80·scale; its height is
		// held at a minimum of 70·scale.
		cell.prefWidth(800 * scale);cell.minWidth(80 * scale);
		cell.prefHeight(70 * scale);cell.minHeight(70 * scale);

		Container containerLP2 = new Container(this);
		containerLP2.setName("containerLevelPane");
		UICreatorScrollPane levelPaneA3 = new UICreatorScrollPane(containerLP2);
		levelPaneA3.setScrollingDisabled(false, true);
		cell = add(levelPaneA3, "LevelPane01", this);
		addScrollPaneCell("LevelPane01");
		((Actor) cell.getWidget()).setName("LevelPane");
		// expandY gives this row the leftover height and top() keeps the pane at its top. padTop
		// of -5 overlaps it 5·scale onto the heading.
		cell.padTop(-5 * scale);
		cell.expandY();
		cell.top();
		cell.prefWidth(780 * scale);
		cell.prefHeight(320 * scale);

	}

	/* (non-Javadoc)
	 * @see com.draviria.core.uitool.ui.UICreatorContainer#getScrollPaneWidget(java.lang.String)
	 */
	@Override
	protected Actor getScrollPaneWidget(String actorName) {
		if(actorName.equals("LevelPane01")){
			// A new LevelItem is built on each call, so no two cells share one actor.
			LevelItem levelItem = new LevelItem(WidgetId.COMMON.setSuffix("container"), scale, null);levelItem.useAsTemplate = true;
			return levelItem;
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.draviria.core.uitool.ui.UICreatorContainer#setScrollPaneCellProperties(com.esotericsoftware.tablelayout.Cell, java.lang.String)
	 */
	@Override
	protected void setScrollPaneCellProperties(Cell cell, String actorName) {
		if(actorName.equals("LevelPane01")){
			((Actor) cell.getWidget()).setName("container");
			// At scale 1 each item cell is 182 by 231, so four fit across the 780-wide pane before
			// scrolling is needed.
			cell.prefWidth(182 * scale);cell.prefHeight(231 * scale);
		}
	}

}
