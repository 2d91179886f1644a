/*
 * Builds a fixed-size card for one location. It has an island background 246 by 286 scaled units.
 * A table stacks a wrapped title, a violet image frame and a Go button in three rows, and a "You
 * are here" marker image and caption are placed by absolute coordinates. The constructor sets the
 * background and size, and initializeLayout creates and positions the children with their sizes
 * and offsets multiplied by scale. No scroll pane is used, so both scroll-pane hooks do nothing.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ToolUtil;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.utility.Size;

public class GrottoItem2 extends UICreatorContainer {
	public GrottoItem2(IWidgetId id, float scaleFactor, UICreatorDataProvider.UICreatorContainerData containerData) {
		// The path is the tower-type asset directory plus a file name, as are the violet frame and
		// splash image paths below, so changing that directory setting moves all three images.
		super(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "island2.png"), id, scaleFactor, containerData);

		setWidth(246 * scale);
		setHeight(286 * scale);

		setName("GrottoItem2");
	}

	/* (non-Javadoc)
	 * @see com.draviria.core.uitool.ui.UICreatorContainer#initializeLayout()
	 */
	@Override
	protected void initializeLayout() {
		Cell cell;

		Container container0 = new Container(this);

		KiwiLabelStyle kiwiLabelStyle1 = new KiwiLabelStyle(getAssetHelper().getFont("normal_18.fnt"), new Color(1, 1, 1, 1f));
		IntlLabel intlLabel11 = new IntlLabel("", kiwiLabelStyle1, "container000", false);
		intlLabel11.setText("Beginners Cove", false, false);
		intlLabel11.setAlignment(Align.center, Align.center);
		intlLabel11.setWrap(true);
		cell = container0.add(intlLabel11);
		((Actor) cell.getWidget()).setName("container");

		// row() ends the table row after this cell. The size calls below still apply to the
		// label's cell, because cell still refers to it.
		cell.row();
		// Equal pref, min and max widths pin the title to 175·scale, so wrapped text breaks at
		// that width instead of widening the table.
		cell.prefWidth(175 * scale);
		cell.minWidth(175 * scale);
		cell.maxWidth(175 * scale);
		cell.prefHeight(28 * scale);

		Container container2 = new Container(this);
		container2.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "violet.png"));
		container2.setWidth(102 * scale);
		container2.setHeight(102 * scale);
		cell = container0.add(container2);
		((Actor) cell.getWidget()).setName("imgContainer");

		cell.row();
		cell.prefWidth(102 * scale);
		cell.prefHeight(102 * scale);

		CoreDrawable buttonImage3 = getBg("ui/buttons/btn_go.png");
		// The drawable gets the same 169 by 46 scaled size as buttonSize3 below.
		buttonImage3.setTotalWidth(169 * scale);
		buttonImage3.setTotalHeight(46 * scale);
		TextButton.TextButtonStyle buttonStyle0 = getTextButtonStyle("bold_24.fnt");
		buttonStyle0.up = buttonImage3;
		// The int cast truncates: at scale 1.5, 169·1.5 = 253.5 becomes 253.
		Size buttonSize3 = new Size((int)(169 * scale), (int)(46 * scale));
		TransformableButton button31 = container0.addTextButton(ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect(), buttonSize3, buttonImage3, null, null, "Go", buttonStyle0, false, false).getWidget();
		button31.setName("buttonContainer");

		addActor(container0);
		container0.setX(45 * scale);
		// Only the 70 is scaled here; at scale 0.5 the y offset is 20 + 35 = 55.
		container0.setY(20 + 70 * scale);
		container0.setWidth(198 * scale);
		container0.setHeight(198 * scale);

		container0.setName("container");

		TextureAssetImage textureAssetImage4 = new TextureAssetImage(getTextureAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "youareHereSplash.png", false));
		addActor(textureAssetImage4);
		// A negative x places the marker 30·scale left of the card's own edge, so it hangs outside
		// the island background.
		textureAssetImage4.setX(-30 * scale);
		textureAssetImage4.setY(50 * scale);
		textureAssetImage4.setWidth(102 * scale);
		textureAssetImage4.setHeight(174 * scale);

		textureAssetImage4.setName("image");

		KiwiLabelStyle kiwiLabelStyle5 = new KiwiLabelStyle(getAssetHelper().getFont("normal_14.fnt"), new Color(0, 0.2f, 0.4f, 1.0f));
		IntlLabel intlLabel51 = new IntlLabel("", kiwiLabelStyle5, "label02", false);
		intlLabel51.setText("You are here", false, false);
		intlLabel51.setAlignment(Align.center, Align.center);
		intlLabel51.setWrap(true);
		addActor(intlLabel51);
		intlLabel51.setX(-25 * scale);
		intlLabel51.setY(180 * scale);
		intlLabel51.setWidth(60 * scale);
		intlLabel51.setHeight(27 * scale);

		intlLabel51.setName("label");
	}

	/* (non-Javadoc)
	 * @see com.draviria.core.uitool.ui.UICreatorContainer#getScrollPaneWidget(java.lang.String)
	 */
	@Override
	protected Actor getScrollPaneWidget(String actorName) {
		// initializeLayout adds no scroll pane, so there is no widget to supply for any name.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.draviria.core.uitool.ui.UICreatorContainer#setScrollPaneCellProperties(com.esotericsoftware.tablelayout.Cell, java.lang.String)
	 */
	@Override
	protected void setScrollPaneCellProperties(Cell cell, String actorName) {}

}
