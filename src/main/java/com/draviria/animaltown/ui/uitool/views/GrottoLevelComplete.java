/*
 * Lays out a 536 by 376 scaled popup titled "So Close!". It has a title row with a close button, a
 * wrapped description, a horizontally scrolling patterns strip and a row of two BigButton
 * templates, retry and moves. Rows are added directly to this container with row() between them,
 * while the title and close button share one nested container. The scroll pane is registered under
 * the key PatternsPane02, and both hook methods answer only for that key: one supplies an
 * EmptyCellActor as the pane's widget, the other names its cell's widget.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ToolUtil;
import com.draviria.core.uitool.ui.EmptyCellActor;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.uitool.ui.UICreatorScrollPane;
import com.draviria.core.utility.Size;

public class GrottoLevelComplete extends UICreatorContainer {
	public GrottoLevelComplete(IWidgetId id, float scaleFactor, UICreatorDataProvider.UICreatorContainerData containerData) {
		// The numbers 0, 0, 536, 376 match the popup's unscaled size set below.
		super(getBg("ui/backgrounds/popupbg_mid.png", 0, 0, 536, 376), id, scaleFactor, containerData);

		setWidth(536 * scale);
		setHeight(376 * scale);

		setName("GrottoLevelComplete");
	}

	/* (non-Javadoc)
	 * @see com.draviria.core.uitool.ui.UICreatorContainer#initializeLayout()
	 */
	@Override
	protected void initializeLayout() {
		Cell cell;

		Container container0 = new Container(this);

		KiwiLabelStyle kiwiLabelStyle1 = new KiwiLabelStyle(getAssetHelper().getFont("bold_42.fnt"), new Color(1, 1, 1, 1f));
		IntlLabel intlLabelB11 = new IntlLabel("", kiwiLabelStyle1, "TitleLabel000", false);
		intlLabelB11.setText("So Close!", false, false);
		intlLabelB11.setAlignment(Align.center, Align.center);
		intlLabelB11.setWrap(true);
		cell = container0.add(intlLabelB11);
		((Actor) cell.getWidget()).setName("TitleLabel");
		cell.padLeft(20 * scale);
		cell.padBottom(12 * scale);
		// No row() is called on the title cell, so the close button added next sits in the same
		// row. expandX on both cells splits the spare width between them.
		cell.expandX();

		cell.prefWidth(400 * scale);
		cell.minWidth(400 * scale);
		cell.maxWidth(400 * scale);
		cell.prefHeight(70 * scale);

		CoreDrawable buttonImage2 = getBg("ui/buttons/closeButton.png");
		TextButton.TextButtonStyle buttonStyle2 = getTextButtonStyle("bold_42.fnt");
		buttonStyle2.up = buttonImage2;
		Size buttonSize2 = new Size((int)(73 * scale), (int)(64 * scale));
		cell = container0.addTextButton(ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect(), buttonSize2, buttonImage2, null, null, "", buttonStyle2, false, false);
		((Actor) cell.getWidget()).setName("CloseButton");
		cell.padRight(20 * scale);
		cell.expandX();
		cell.right();
		// Negative top padding lifts the close button 10·scale above the row's top.
		cell.padTop(-10 * scale);

		cell = add(container0);
		((Actor) cell.getWidget()).setName("Title");
		cell.top();

		cell.row();
		// Negative top padding pulls the whole title row up by 25·scale; the description below is
		// moved up by 10·scale the same way.
		cell.padTop(-25*scale);
		cell.prefWidth(536 * scale);
		cell.prefHeight(64 * scale);

		KiwiLabelStyle kiwiLabelStyle4 = new KiwiLabelStyle(getAssetHelper().getFont("normal_16.fnt"), new Color(1, 1, 1, 1f));
		IntlLabel intlLabel51 = new IntlLabel("", kiwiLabelStyle4, "Description01", false);
		intlLabel51.setText("You didn't find all the patterns in this level", false, false);
		intlLabel51.setAlignment(Align.center, Align.center);
		intlLabel51.setWrap(true);
		cell = add(intlLabel51);
		((Actor) cell.getWidget()).setName("Description");

		cell.row();
		cell.padTop(-10 * scale);
		cell.prefWidth(400 * scale);
		cell.minWidth(400 * scale);
		cell.maxWidth(400 * scale);
		cell.prefHeight(60 * scale);

		Container containerSP5 = new Container(this);
		containerSP5.setName("containerPatternsPane");
		UICreatorScrollPane patternsPaneB6 = new UICreatorScrollPane(containerSP5);
		// The arguments are (disable x, disable y), so only horizontal scrolling stays enabled.
		patternsPaneB6.setScrollingDisabled(false, true);
		// The key PatternsPane02 is the same string that getScrollPaneWidget and
		// setScrollPaneCellProperties test for. Renaming it here but not there leaves those hooks
		// returning null and doing nothing for this pane.
		cell = add(patternsPaneB6,"PatternsPane02",this);
		addScrollPaneCell("PatternsPane02");
		((Actor) cell.getWidget()).setName("PatternsPane");

		cell.row();
		cell.prefWidth(400 * scale);
		cell.prefHeight(160 * scale);

		Container container7 = new Container(this);
		BigButton retryButton = new BigButton(WidgetId.COMMON.setSuffix("retryButton"), scale, null);
		retryButton.useAsTemplate = true;
		cell = container7.add(retryButton);
		((Actor) cell.getWidget()).setName("retryButton");
		cell.prefWidth(1200 * scale);
		cell.prefHeight(780 * scale);

		BigButton movesButton = new BigButton(WidgetId.COMMON.setSuffix("movesButton"), scale, null);
		movesButton.useAsTemplate = true;
		cell = container7.add(movesButton);
		((Actor) cell.getWidget()).setName("movesButton");
		cell.prefWidth(1200 * scale);
		cell.prefHeight(780 * scale);

		// The buttons row is the last one, so it needs no row() call.
		cell = add(container7);
		((Actor) cell.getWidget()).setName("Buttons");

		cell.prefWidth(500 * scale);
		cell.prefHeight(60 * scale);

	}

	/* (non-Javadoc)
	 * @see com.draviria.core.uitool.ui.UICreatorContainer#getScrollPaneWidget(java.lang.String)
	 */
	@Override
	protected Actor getScrollPaneWidget(String actorName) {
		// actorName must be non-null, because equals is called on it; every other name yields
		// null.
		if(actorName.equals("PatternsPane02")) return new EmptyCellActor();
		return null;
	}

	/* (non-Javadoc)
	 * @see com.draviria.core.uitool.ui.UICreatorContainer#setScrollPaneCellProperties(com.esotericsoftware.tablelayout.Cell, java.lang.String)
	 */
	@Override
	protected void setScrollPaneCellProperties(Cell cell, String actorName) {
		if(actorName.equals("PatternsPane02"))
			((Actor) cell.getWidget()).setName("container");
	}

}
