/*
 * Assembles the 800 by 480 scaled grotto screen from absolutely positioned parts. A heading strip
 * runs along the top and the game board sits in the middle. A Boosts panel of five PowerUpWidget
 * rows is on the right, and a level panel with level, moves and objectives rows is on the left. A
 * DiscoveredPatternPanel is parked just off the left edge. Each child layout gets useAsTemplate
 * and a WidgetId.COMMON id whose suffix is the same string later set as its name. The two side
 * panels are tables filled row by row, then added, sized and placed. No scroll pane exists, so
 * both scroll-pane hooks are empty.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ui.EmptyCellActor;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class GrottoLayout extends UICreatorContainer {
	public GrottoLayout(IWidgetId id, float scaleFactor, UICreatorDataProvider.UICreatorContainerData containerData) {
		super(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "bggrotto.png"), id, scaleFactor, containerData);

		setWidth(800 * scale);
		setHeight(480 * scale);

		setName("GrottoLayout");
	}

	/* (non-Javadoc)
	 * @see com.draviria.core.uitool.ui.UICreatorContainer#initializeLayout()
	 */
	@Override
	protected void initializeLayout() {
		Cell cell;

		GrottoGameLayout grottoGameLayout0 = new GrottoGameLayout(WidgetId.COMMON.setSuffix("container"), scale, null);
		grottoGameLayout0.useAsTemplate = true;
		addActor(grottoGameLayout0);
		// An x of 200 with width 401 spans 200 to 601 scaled units. That leaves the gaps filled by
		// the level panel (2 to 198) and the powerup panel (605 to 801).
		grottoGameLayout0.setX(200 * scale);
		grottoGameLayout0.setY(10 * scale);
		grottoGameLayout0.setWidth(401 * scale);
		grottoGameLayout0.setHeight(401 * scale);

		grottoGameLayout0.setName("container");

		GrottoHeading grottoHeading1 = new GrottoHeading(WidgetId.COMMON.setSuffix("container1"), scale, null);
		grottoHeading1.useAsTemplate = true;
		addActor(grottoHeading1);
		// A y of 410 plus height 70 reaches 480, the top edge of this layout.
		grottoHeading1.setX(20 * scale);
		grottoHeading1.setY(410 * scale);
		grottoHeading1.setWidth(780 * scale);
		grottoHeading1.setHeight(70 * scale);

		grottoHeading1.setName("container1");

		Container container2 = new Container(this);
		container2.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "moduleBG.png"));
		// These sizes are set again, with the same values, after addActor below.
		container2.setWidth(196 * scale);
		container2.setHeight(401 * scale);

		KiwiLabelStyle kiwiLabelStyle3 = new KiwiLabelStyle(getAssetHelper().getFont("bold_18.fnt"), new Color(0, 0, .4f, 1.0f));
		IntlLabel intlLabel31 = new IntlLabel("", kiwiLabelStyle3, "BoostLabel020", false);
		intlLabel31.setText("Boosts", false, false);
		intlLabel31.setAlignment(Align.center, Align.center);
		cell = container2.add(intlLabel31);
		((Actor) cell.getWidget()).setName("BoostLabel");

		// After row() the first boost starts a new row; the height call still targets the label's
		// cell.
		cell.row();
		cell.prefHeight(28 * scale);

		PowerUpWidget powerUpWidget4 = new PowerUpWidget(WidgetId.COMMON.setSuffix("Reveal1"), scale, null);
		powerUpWidget4.useAsTemplate = true;
		cell = container2.add(powerUpWidget4);
		((Actor) cell.getWidget()).setName("Reveal1");

		cell.row();
		// Every boost row gets the same 190 by 75 scaled cell.
		cell.prefWidth(190 * scale);
		cell.prefHeight(75 * scale);

		PowerUpWidget powerUpWidget5 = new PowerUpWidget(WidgetId.COMMON.setSuffix("Reveal3"), scale, null);
		powerUpWidget5.useAsTemplate = true;
		cell = container2.add(powerUpWidget5);
		((Actor) cell.getWidget()).setName("Reveal3");

		cell.row();
		cell.prefWidth(190 * scale);
		cell.prefHeight(75 * scale);

		PowerUpWidget powerUpWidget6 = new PowerUpWidget(WidgetId.COMMON.setSuffix("TwoMoves"), scale, null);
		powerUpWidget6.useAsTemplate = true;
		cell = container2.add(powerUpWidget6);
		((Actor) cell.getWidget()).setName("TwoMoves");

		cell.row();
		cell.prefWidth(190 * scale);
		cell.prefHeight(75 * scale);

		PowerUpWidget powerUpWidget7 = new PowerUpWidget(WidgetId.COMMON.setSuffix("ClearRow"), scale, null);
		powerUpWidget7.useAsTemplate = true;
		cell = container2.add(powerUpWidget7);
		((Actor) cell.getWidget()).setName("ClearRow");

		cell.row();
		cell.prefWidth(190 * scale);
		cell.prefHeight(75 * scale);

		PowerUpWidget powerUpWidget8 = new PowerUpWidget(WidgetId.COMMON.setSuffix("RevealPearl"), scale, null);
		powerUpWidget8.useAsTemplate = true;
		cell = container2.add(powerUpWidget8);
		((Actor) cell.getWidget()).setName("RevealPearl");
		// The last boost has no row() call because nothing follows it, and bottom padding keeps it
		// off the panel's lower edge.
		cell.padBottom(5 * scale);

		cell.prefWidth(190 * scale);
		cell.prefHeight(75 * scale);

		addActor(container2);
		// An x of 605 with width 196 reaches 801, one scaled unit past this layout's 800 width.
		container2.setX(605 * scale);
		container2.setY(10 * scale);
		container2.setWidth(196 * scale);
		container2.setHeight(401 * scale);

		container2.setName("powerup");

		Container container9 = new Container(this);
		container9.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "moduleBG.png"));
		container9.setWidth(196 * scale);
		container9.setHeight(401 * scale);

		KiwiLabelStyle kiwiLabelStyle10 = new KiwiLabelStyle(getAssetHelper().getFont("bold_18.fnt"), new Color(0, 0, .4f, 1.0f));
		IntlLabel intlLabel101 = new IntlLabel("", kiwiLabelStyle10, "LevelLabel030", false);
		intlLabel101.setText("Level 1", false, false);
		intlLabel101.setAlignment(Align.center, Align.center);
		cell = container9.add(intlLabel101);
		((Actor) cell.getWidget()).setName("LevelLabel");
		// Top padding plus top alignment keep the level title at the head of its cell.
		cell.padTop(10 * scale);
		cell.top();

		cell.row();
		cell.prefHeight(28 * scale);

		KiwiLabelStyle kiwiLabelStyle11 = new KiwiLabelStyle(getAssetHelper().getFont("normal_14.fnt"), new Color(0, 0.1f, 0.2f, 1.0f));
		IntlLabel intlLabel111 = new IntlLabel("", kiwiLabelStyle11, "MovesLabel031", false);
		intlLabel111.setText("Moves:", false, false);
		intlLabel111.setAlignment(Align.center, Align.center);
		cell = container9.add(intlLabel111);
		((Actor) cell.getWidget()).setName("MovesLabel");
		cell.padTop(10 * scale);

		cell.row();
		cell.prefHeight(24 * scale);

		// An EmptyCellActor gives the MovesPB row a named cell with no drawn content; the same is
		// done for Objectives below.
		EmptyCellActor emptyCellActor12 = new EmptyCellActor();
		cell = container9.add(emptyCellActor12);
		((Actor) cell.getWidget()).setName("MovesPB");

		cell.row();
		KiwiLabelStyle kiwiLabelStyle13 = new KiwiLabelStyle(getAssetHelper().getFont("normal_14.fnt"), new Color(0, 0.1f, 0.2f, 1.0f));
		IntlLabel intlLabel131 = new IntlLabel("", kiwiLabelStyle13, "ObjectiveLabel033", false);
		intlLabel131.setText("Objectives:", false, false);
		intlLabel131.setAlignment(Align.center, Align.center);
		cell = container9.add(intlLabel131);
		((Actor) cell.getWidget()).setName("ObjectiveLabel");
		// The larger top padding (30 against 10) separates the objectives heading from the moves
		// rows above it.
		cell.padTop(30 * scale);cell.padBottom(10 * scale);

		cell.row();
		cell.prefHeight(24 * scale);

		EmptyCellActor emptyCellActor14 = new EmptyCellActor();
		cell = container9.add(emptyCellActor14);
		((Actor) cell.getWidget()).setName("Objectives");

		// Aligns the table's rows to the top of the 401-high panel instead of centering them
		// vertically.
		container9.align(Align.top);

		addActor(container9);
		// An x of 2 with width 196 ends at 198, just left of the game board at 200.
		container9.setX(2 * scale);
		container9.setY(10 * scale);
		container9.setWidth(196 * scale);
		container9.setHeight(401 * scale);

		container9.setName("level");

		DiscoveredPatternPanel discoveredPatternPanel15 = new DiscoveredPatternPanel(WidgetId.COMMON.setSuffix("DiscoveredPanel"), scale, null);
		discoveredPatternPanel15.useAsTemplate = true;
		addActor(discoveredPatternPanel15);
		// An x of -200 with width 203 places the panel almost wholly left of this layout,
		// overlapping its left edge by 3 scaled units. y is never set, so it stays at the actor
		// default of 0.
		discoveredPatternPanel15.setX(-200 * scale);
		discoveredPatternPanel15.setWidth(203 * scale);
		discoveredPatternPanel15.setHeight(480 * scale);

		discoveredPatternPanel15.setName("DiscoveredPanel");
	}

	/* (non-Javadoc)
	 * @see com.draviria.core.uitool.ui.UICreatorContainer#getScrollPaneWidget(java.lang.String)
	 */
	@Override
	protected Actor getScrollPaneWidget(String actorName) {
		// No scroll pane is added here, so there is no widget to return for any name.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.draviria.core.uitool.ui.UICreatorContainer#setScrollPaneCellProperties(com.esotericsoftware.tablelayout.Cell, java.lang.String)
	 */
	@Override
	protected void setScrollPaneCellProperties(Cell cell, String actorName) {}

}
