/*
 * Builds one fixed-size streak panel entirely in code: a wrapped heading, a tick image, a
 * two-by-two grid of reward tiles and a thin divider line. The constructor only sizes and names
 * the panel. Every child is created and laid out in initializeLayout through table cells, with
 * each pixel measure multiplied by scale. Each reward tile is a 64 by 64 container holding an icon
 * and a small quantity badge, and both are placed by absolute coordinates rather than by cells.
 * The scroll-pane hooks set nothing and return null.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class StreakContainer extends UICreatorContainer {

	/**
	 * Passes null as the first super argument where StreakRewardContainer passes a background
	 * drawable, so this panel gets no background of its own; its size follows scale, e.g. scale
	 * 0.5 gives 95 by 175.
	 */
	public StreakContainer(IWidgetId widgetId, float scale, UICreatorDataProvider.UICreatorContainerData reflectionData) {
		super(null, widgetId, scale, reflectionData);

		// Set both width and height
		this.setWidth(190 * this.scale);
		this.setHeight(350 * this.scale);
		this.setName("StreakContainer");
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void initializeLayout() {
		Cell cell;	

		// The heading uses the normal_20 font in dark blue (red 0, green 0.2, blue 0.4, fully
		// opaque).
		final KiwiLabelStyle label00_LabelStyle = new KiwiLabelStyle(getAssetHelper().getFont("normal_20.fnt"),new Color(0f, 0.2f, 0.4f, 1f));
		IntlLabel label00 = new IntlLabel("", label00_LabelStyle, "Label00", false);
		label00.setText("# Oyster Streak", false, false);
		label00.setAlignment(Align.center, Align.center);
		// Wrapping breaks the text at the 150-unit width that is pinned on the cell below.
		label00.setWrap(true);
		cell = add(label00);
		((Actor) cell.getWidget()).setName("Label");
		// top() aligns the label to the top of its cell, and row() ends the first table row so the
		// tick goes on the next row.
		cell.top();
		cell.row();
		// Setting the preferred, minimum and maximum widths to the same 150 fixes the column width
		// whatever the text length; the height prefers 80 but may shrink to 32.
		cell.prefWidth(150 * scale);
		cell.minWidth(150 * scale);
		cell.maxWidth(150 * scale);
		// Rows and columns height
		cell.prefHeight(80 * scale);
		cell.minHeight(32 * scale);
		
		// The tick container has no children, so its picture comes only from the background image;
		// it is sized 64 by 56, and the cell preferences repeat that size so the table keeps it.
		final Container filledCheckContainer = new Container(this);

		filledCheckContainer.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() +"filledCheck.png"));
		filledCheckContainer.setWidth(64 * scale);
		filledCheckContainer.setHeight(56 * scale);
		cell = add(filledCheckContainer);
		((Actor) cell.getWidget()).setName("Tick");
		// Ends the second row, so the reward grid sits on a third row.
		cell.row();
		cell.prefWidth(64 * scale);
		cell.prefHeight(56 * scale);

		// Container with rewards inside
		final Container Rewards = new Container(this);

		// reward1 Container
		final Container container0 = new Container(this);

		// reward1 bg
		container0.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"rewardBGEmpty.png"));
		// The tile size is set on the actor here and again as cell preferences when the tile is
		// added to the grid; both use 64.
		container0.setWidth(64 * scale);
		container0.setHeight(64 * scale);
		
		// reward1 icon
		final TextureAssetImage image = new TextureAssetImage(getTextureAsset("ui/resource_icons/axe_button_large.png", false));
		// The icon is added with addActor, so its own x and y place it rather than a table cell,
		// and its 64 by 64 size covers the whole tile.
		container0.addActor(image);
		image.setWidth(64 * scale);
		image.setHeight(64 * scale);
		image.setName("image");
		
		// Rectangle for reward 1
		final Container container = new Container(this);

		// The quantity badge is a 24 by 22 container, and its label text is fixed at "1".
		container.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"boostQuantity.png"));
		container.setWidth(24 * scale);
		container.setHeight(22 * scale);
	
		// Text inside rectangle
		final KiwiLabelStyle container_LabelStyle = new KiwiLabelStyle(getAssetHelper().getFont("bold_12.fnt"),new Color(1f, 1f, 1f, 1f));
		IntlLabel container_label = new IntlLabel("", container_LabelStyle, "container02010", false);
		container_label.setText("1", false, false);
		container_label.setAlignment(Align.center, Align.center);
		// The badge label goes into a cell that prefers a height of 23, one unit more than the
		// badge's 22.
		cell = container.add(container_label);
		((Actor) cell.getWidget()).setName("container");
		cell.prefHeight(23 * scale);
		
		// At x 45, y 50 inside a 64 by 64 tile, the badge spans x 45 to 69 and y 50 to 72. It
		// therefore hangs 5 units past the right edge and 8 past the top edge, because scene2d y
		// grows upward. The width and height set after addActor are the same 24 by 22.
		container0.addActor(container);
		container.setX(45 * scale);
		container.setY(50 * scale);
		container.setWidth(24 * scale);
		container.setHeight(22 * scale);
		// Names repeat inside every tile: each icon is "image", and each badge and its label are
		// both "container". Only the tile cells get distinct names, reward1 to reward4.
		container.setName("container");
		// The first tile enters the grid without padding.
		cell = Rewards.add(container0);
		((Actor) cell.getWidget()).setName("reward1");
		cell.prefWidth(64 * scale);
		cell.prefHeight(64 * scale);

		// reward2 Container
		final Container container0_0 = new Container(this);

		container0_0.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"rewardBGEmpty.png"));
		container0_0.setWidth(64 * scale);
		container0_0.setHeight(64 * scale);
		// The second tile takes its icon from the tower assets and sizes it 63 by 62, one and two
		// units short of the tile.
		final TextureAssetImage image_1 = new TextureAssetImage(getTextureAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"revealTwo.png", false));
		container0_0.addActor(image_1);
		image_1.setWidth(63 * scale);
		image_1.setHeight(62 * scale);
		image_1.setName("image");
		final Container container_1 = new Container(this);

		container_1.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"boostQuantity.png"));
		container_1.setWidth(24 * scale);
		container_1.setHeight(22 * scale);
		final KiwiLabelStyle container_1_LabelStyle = new KiwiLabelStyle(getAssetHelper().getFont("bold_12.fnt"),new Color(1f, 1f, 1f, 1f));
		IntlLabel container_1_label = new IntlLabel("", container_1_LabelStyle, "container02110", false);
		container_1_label.setText("1", false, false);
		container_1_label.setAlignment(Align.center, Align.center);
		cell = container_1.add(container_1_label);
		((Actor) cell.getWidget()).setName("container");
		cell.prefHeight(23 * scale);
		container0_0.addActor(container_1);
		container_1.setX(45 * scale);
		container_1.setY(50 * scale);
		container_1.setWidth(24 * scale);
		container_1.setHeight(22 * scale);
		container_1.setName("container");
		// padLeft 10 puts a gap between the two tiles of the first grid row, and row() ends that
		// row so tiles three and four form the second row.
		cell = Rewards.add(container0_0);
		((Actor) cell.getWidget()).setName("reward2");
		cell.padLeft(10 * scale);
		cell.row();
		cell.prefWidth(64 * scale);
		cell.prefHeight(64 * scale);

		// reward3 container
		final Container container1 = new Container(this);

		container1.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"rewardBGEmpty.png"));
		container1.setWidth(64 * scale);
		container1.setHeight(64 * scale);
		final TextureAssetImage image_2 = new TextureAssetImage(getTextureAsset("ui/resource_icons/cheer_button_large.png", false));
		container1.addActor(image_2);
		image_2.setWidth(64 * scale);
		image_2.setHeight(64 * scale);
		image_2.setName("image");
		final Container container_2 = new Container(this);

		container_2.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"boostQuantity.png"));
		container_2.setWidth(24 * scale);
		container_2.setHeight(22 * scale);
		final KiwiLabelStyle container_2_LabelStyle = new KiwiLabelStyle(getAssetHelper().getFont("bold_12.fnt"),new Color(1f, 1f, 1f, 1f));
		IntlLabel container_2_label = new IntlLabel("", container_2_LabelStyle, "container02210", false);
		container_2_label.setText("1", false, false);
		container_2_label.setAlignment(Align.center, Align.center);
		cell = container_2.add(container_2_label);
		((Actor) cell.getWidget()).setName("container");
		cell.prefHeight(23 * scale);
		container1.addActor(container_2);
		container_2.setX(45 * scale);
		container_2.setY(50 * scale);
		container_2.setWidth(24 * scale);
		container_2.setHeight(22 * scale);
		container_2.setName("container");
		// padTop 10 separates the second grid row from the first.
		cell = Rewards.add(container1);
		((Actor) cell.getWidget()).setName("reward3");
		cell.padTop(10 * scale);
		cell.prefWidth(64 * scale);
		cell.prefHeight(64 * scale);
		// reward4 container
		final Container container2 = new Container(this);

		container2.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"rewardBGEmpty.png"));
		container2.setWidth(64 * scale);
		container2.setHeight(64 * scale);
		final TextureAssetImage image_3 = new TextureAssetImage(getTextureAsset("ui/resource_icons/happiness_button_large.png", false));
		container2.addActor(image_3);
		image_3.setWidth(64 * scale);
		image_3.setHeight(64 * scale);
		image_3.setName("image");
		final Container container_3 = new Container(this);

		container_3.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"boostQuantity.png"));
		container_3.setWidth(24 * scale);
		container_3.setHeight(22 * scale);
		final KiwiLabelStyle container_3_LabelStyle = new KiwiLabelStyle(getAssetHelper().getFont("bold_12.fnt"),new Color(1f, 1f, 1f, 1f));
		IntlLabel container_3_label = new IntlLabel("", container_3_LabelStyle, "container02310", false);
		container_3_label.setText("1", false, false);
		container_3_label.setAlignment(Align.center, Align.center);
		cell = container_3.add(container_3_label);
		((Actor) cell.getWidget()).setName("container");
		cell.prefHeight(23 * scale);
		container2.addActor(container_3);
		container_3.setX(45 * scale);
		container_3.setY(50 * scale);
		container_3.setWidth(24 * scale);
		container_3.setHeight(22 * scale);
		container_3.setName("container");
		// The fourth tile needs both pads to line up under reward2: left 10 for the column gap and
		// top 10 for the row gap. That makes the grid 64 + 10 + 64 = 138 units square inside the
		// 180 by 180 cell that Rewards gets at the next add.
		cell = Rewards.add(container2);
		((Actor) cell.getWidget()).setName("reward4");
		cell.padLeft(10 * scale);
		cell.padTop(10 * scale);
		cell.prefWidth(64 * scale);
		cell.prefHeight(64 * scale);
		cell = add(Rewards);
		((Actor) cell.getWidget()).setName("Rewards");
		cell.prefWidth(180 * scale);
		cell.prefHeight(180 * scale);
		// The divider is added with addActor, outside the table, so only its own y, width and
		// height place it: a 1-unit-wide line running from y 38 up to 309 of the panel's 350
		// height. Its x is not set here.
		final TextureAssetImage Divider = new TextureAssetImage(getTextureAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"rewardDivider.png", false));
		addActor(Divider);
		Divider.setY(38 * scale);
		Divider.setWidth(1 * scale);
		Divider.setHeight(271 * scale);
		Divider.setName("Divider");

	}


	/**
	 * Both scroll-pane hooks are empty: no cell properties are set and no widget is supplied for
	 * any name.
	 */
	@Override
	protected void setScrollPaneCellProperties(Cell scrollPaneCell, String name) {
	}

	@Override
	protected Actor getScrollPaneWidget(String name) {
		return null;
	}
}
