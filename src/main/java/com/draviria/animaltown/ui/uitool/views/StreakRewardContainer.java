/*
 * Builds the streak reward screen: an 800 by 463 (scaled) panel with a background image, a title
 * row with a wrapped heading and a close button, an empty spacer row, and a row of four
 * StreakContainer panels. All layout happens in initializeLayout through table cells, with
 * measures multiplied by scale. Each child panel gets the same scale, so its own 190 by 350 size
 * matches the cell reserved for it. The scroll-pane hooks set nothing and return null.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ToolUtil;
import com.draviria.core.uitool.ui.EmptyCellActor;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.utility.Size;

public class StreakRewardContainer extends UICreatorContainer {

	public StreakRewardContainer(IWidgetId widgetId, float scale, UICreatorDataProvider.UICreatorContainerData reflectionData) {
		// getBg must be static, because it is called inside the super() argument before this
		// object exists.
		super(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"streakBG.png"), widgetId, scale, reflectionData);

		// Set both width and height
		this.setWidth(800 * this.scale);
		this.setHeight(463 * this.scale);
		this.setName("StreakRewardContainer");
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void initializeLayout() {
		Cell cell;	
	
		//Title
		Container title = new Container(this);
		final KiwiLabelStyle Label_LabelStyle = new KiwiLabelStyle(getAssetHelper().getFont("bold_32.fnt"),new Color(0f, 0.2f, 0.4f, 1f));
		IntlLabel Label = new IntlLabel("", Label_LabelStyle, "Label000", false);
		Label.setText("You're on a Roll!", false, false);
		Label.setAlignment(Align.center, Align.center);
		Label.setWrap(true);
		cell = title.add(Label);
		((Actor) cell.getWidget()).setName("Label");
		// The heading cell is fixed at 400 wide, with 100 left padding and expandX, so it takes
		// the spare width beside the close button; the title row needs 100 + 400 + 73 + 10 = 583
		// of the 800.
		cell.padLeft(100 * scale);
		cell.expandX();
		cell.expandY();
		cell.prefWidth(400 * scale);
		cell.minWidth(400 * scale);
		cell.maxWidth(400 * scale);
		cell.prefHeight(40 * scale);
		cell.minHeight(40 * scale);
		
		// The close button's drawable is fetched at its 73 by 64 size, and its total width and
		// height are then scaled.
		CoreDrawable closeButtonBg = getBg(
				"ui/buttons/closeButton.png", 0, 0, 73, 64);
		closeButtonBg.setTotalWidth(73 * scale);
		closeButtonBg.setTotalHeight(64 * scale);
		// Create TextButtonStyle
		TextButton.TextButtonStyle closeButtonStyle = getTextButtonStyle("bold_10.fnt");
		closeButtonStyle.up = closeButtonBg;

		// Add Button
		Cell<TransformableButton> closeButtonCell = title.addTextButton(
				ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect(),
				new Size((int)(73 * scale), (int)(64 * scale)), closeButtonBg, null, null,
				"", closeButtonStyle, false, false);
		// Size takes ints, so the casts truncate: at scale 0.75, 73 becomes 54 while the cell asks
		// for a minimum of 54.75.
		TransformableButton Button = closeButtonCell.getWidget();
		closeButtonCell.getWidget().setName("Button");

		// Adjust the associate settings
		closeButtonCell.padRight(10 * scale);
		closeButtonCell.expandY();
		// right() together with padRight 10 keeps the button against the right edge of the title.
		closeButtonCell.right();

		// Adjust the size settings
		closeButtonCell.prefWidth(73 * scale);
		closeButtonCell.minWidth(73 * scale);
		closeButtonCell.prefHeight(64 * scale);
		closeButtonCell.minHeight(64 * scale);
		
		// The title row is top-aligned and ended with row(), and its preferred width of 800
		// matches the panel.
		cell = add(title);
		((Actor) cell.getWidget()).setName("Title");
		cell.expandY();
		cell.top();
		cell.row();
		cell.prefWidth(800 * scale);
		cell.prefHeight(70 * scale);
		
		// An EmptyCellActor on its own row, named "Streak", sits between the title and the streak
		// panels.
		cell = add(new EmptyCellActor());
		((Actor) cell.getWidget()).setName("Streak");
		cell.row();
		final Container Streaks = new Container(this);

		// 4 streaks
		// Streak 1
		StreakContainer streak = new StreakContainer(WidgetId.COMMON.setSuffix("container"), scale, null);
		// Each child is flagged useAsTemplate and gets a distinct widget id suffix and cell name;
		// the null data argument goes to the child's super constructor.
		streak.useAsTemplate = true;
		cell = Streaks.add(streak);
		((Actor) cell.getWidget()).setName("container");
		// expandX on all four cells shares out spare width: 4 × 190 = 760 within the 780 preferred
		// for Streaks leaves 20.
		cell.expandX();
		// Rows and columns width
		cell.prefWidth(190 * scale);

		// Rows and columns height
		cell.prefHeight(350 * scale);
		StreakContainer streak1 = new StreakContainer(WidgetId.COMMON.setSuffix("container3"), scale, null);
		streak1.useAsTemplate = true;
		cell = Streaks.add(streak1);
		((Actor) cell.getWidget()).setName("container3");
		cell.expandX();
		// Rows and columns width
		cell.prefWidth(190 * scale);
		// Rows and columns height
		cell.prefHeight(350 * scale);
		StreakContainer streak2 = new StreakContainer(WidgetId.COMMON.setSuffix("container32"), scale, null);
		streak2.useAsTemplate = true;
		cell = Streaks.add(streak2);
		((Actor) cell.getWidget()).setName("container32");
		cell.expandX();
		// Rows and columns width
		cell.prefWidth(190 * scale);
		// Rows and columns height
		cell.prefHeight(350 * scale);
		StreakContainer streak3 = new StreakContainer(WidgetId.COMMON.setSuffix("container33"), scale, null);
		streak3.useAsTemplate = true;
		cell = Streaks.add(streak3);
		((Actor) cell.getWidget()).setName("container33");
		cell.expandX();
		// Rows and columns width
		cell.prefWidth(190 * scale);
		// Rows and columns height
		cell.prefHeight(350 * scale);

		// The Streaks row prefers 780 by 380; with the 70-high title this asks for 450 of the
		// panel's 463 height.
		cell = add(Streaks);
		((Actor) cell.getWidget()).setName("Streaks");
		cell.prefWidth(780 * scale);
		cell.prefHeight(380 * scale);
	}


	/**
	 * The scroll-pane hooks are empty, as in StreakContainer.
	 */
	@Override
	protected void setScrollPaneCellProperties(Cell scrollPaneCell, String name) {
	}

	@Override
	protected Actor getScrollPaneWidget(String name) {
		return null;
	}
}
