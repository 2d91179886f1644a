/*
 * Builds a tall side panel over the tower-type pattern background, sized to 203 by 480 scaled
 * units. initializeLayout first lays out a table. A "Discovered Patterns" title fills the top row.
 * Below it is a scroll pane, registered under the nickname PatternsScrollPane010 and limited to
 * vertical scrolling. Next comes a nested container holding a "Keep playing to find more!" hint.
 * After the table, a pattern toggle button and an empty label are added with addActor at absolute
 * positions, outside the table layout. The two overridden hooks respond only to the same
 * scroll-pane nickname: one supplies an EmptyCellActor and the other names that widget's cell
 * "container". So the nickname strings in initializeLayout and in the hooks must stay identical.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ToolUtil;
import com.draviria.core.uitool.ui.EmptyCellActor;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.uitool.ui.UICreatorScrollPane;
import com.draviria.core.utility.Size;

@SuppressWarnings("unused")
public class DiscoveredPatternPanel extends UICreatorContainer {
    public DiscoveredPatternPanel(IWidgetId widgetId, float scale, UICreatorDataProvider.UICreatorContainerData containerData) {
        // The background path is built by joining the configured tower-type asset directory with
        // the file name, so it depends on that directory value and its trailing separator.
        super(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "patternPanel.png"), widgetId, scale, containerData);
        this.setWidth(203 * this.scale);
        this.setHeight(480 * this.scale);
        this.setName("DiscoveredPatternPanel");
    }

    @Override
    protected void initializeLayout() {
        KiwiLabelStyle lSty0 = new KiwiLabelStyle(getAssetHelper().getFont("bold_16.fnt"), new Color(1.0f, 1.0f, 1.0f, 1.0f));
        IntlLabel label1 = new IntlLabel("", lSty0, "DiscoveredPatternLabel00", false);
        label1.setText("Discovered Patterns", false, false);
        label1.setAlignment(Align.center, Align.center);
        label1.setWrap(true);
        Cell cell2 = add(label1);
        label1.setColor(0.0f, 0.0f, 0.4f, 1.0f);
        ((Actor) cell2.getWidget()).setName("DiscoveredPatternLabel");
        cell2.expandX();
        cell2.expandY();
        cell2.left();
        cell2.top();
        // row() ends the table row after the title, so the scroll pane added next starts on a new
        // line below it.
        cell2.row();
        // Pref, min and max width are all 140, which pins the title's width; expandX and left()
        // then leave it against the left side of any extra row width.
        cell2.prefWidth(140 * this.scale);
        cell2.minWidth(140 * this.scale);
        cell2.maxWidth(140 * this.scale);
        cell2.prefHeight(48 * this.scale);
        Container container3 = new Container(this);
        Container container4 = new Container(this);
        container4.setName("containerPatternsScrollPane");
        UICreatorScrollPane scrollPane5 = new UICreatorScrollPane(container4);
        // The first argument disables horizontal scrolling and the second keeps vertical scrolling
        // enabled, so the pattern list only scrolls up and down.
        scrollPane5.setScrollingDisabled(true, false);
        Cell cell6 = add(scrollPane5, "PatternsScrollPane010", container3);
        // This nickname must match the string tested in getScrollPaneWidget and
        // setScrollPaneCellProperties, or those hooks will not recognise the pane.
        addScrollPaneCell("PatternsScrollPane010");
        ((Actor) cell6.getWidget()).setName("PatternsScrollPane");
        cell6.row();
        cell6.prefWidth(190 * this.scale);
        cell6.prefHeight(330 * this.scale);
        KiwiLabelStyle lSty7 = new KiwiLabelStyle(getAssetHelper().getFont("normal_14.fnt"), new Color(1.0f, 1.0f, 1.0f, 1.0f));
        IntlLabel label8 = new IntlLabel("", lSty7, "MoreLabel011", false);
        label8.setText("Keep playing to find more!", false, false);
        // The hint sits at the bottom of its cell, below the scrolling list.
        label8.setAlignment(Align.bottom, Align.center);
        label8.setWrap(true);
        // The hint goes into container3, not the panel's own table; container3 is itself added as
        // a cell further down.
        Cell cell9 = container3.add(label8);
        label8.setColor(0.0f, 0.0f, 0.4f, 1.0f);
        ((Actor) cell9.getWidget()).setName("MoreLabel");
        cell9.prefWidth(180 * this.scale);
        cell9.minWidth(180 * this.scale);
        cell9.maxWidth(180 * this.scale);
        cell9.prefHeight(41 * this.scale);
        Cell cell10 = add(container3);
        ((Actor) cell10.getWidget()).setName("PatternsContainer");
        cell10.padRight(5 * this.scale);
        // The -2 bottom pad lets the nested container extend slightly below its cell's normal
        // bottom edge.
        cell10.padBottom(-2 * this.scale);
        cell10.prefWidth(196 * this.scale);
        // The minimum of 180 lets the table shrink this cell from its preferred 196 width, but
        // never below the width of the 180-unit hint.
        cell10.minWidth(180 * this.scale);
        cell10.prefHeight(401 * this.scale);
        CoreDrawable d1 = getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "patternBtn.png");
        d1.setTotalWidth(116 * this.scale);
        d1.setTotalHeight(106 * this.scale);
        TextButton.TextButtonStyle tbSty12 = getTextButtonStyle("normal_14.fnt");
        tbSty12.up = d1;
        // The toggle is built directly, not through addTextButton, so it is not placed in a table
        // cell and needs the manual position set below.
        CustomDisablingTextButton disablingTextButton13 = new CustomDisablingTextButton(new Size((int) (80.0 * this.scale), (int) (70.0 * this.scale)), "", tbSty12, false, false);
        TransformableButton transformableButton14 = new TransformableButton(disablingTextButton13, new Size((int) (80.0 * this.scale), (int) (70.0 * this.scale)), ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect());
        KiwiLabelStyle lSty15 = new KiwiLabelStyle(getAssetHelper().getFont("bold_18.fnt"), new Color(1.0f, 1.0f, 1.0f, 1.0f));
        IntlLabel label16 = new IntlLabel("", lSty15, "label0402", false);
        label16.setText("", false, false);
        label16.setAlignment(Align.center, Align.center);
        label16.setWrap(true);
        transformableButton14.addActor(label16);
        // Within the toggle, the label spans x 20 to 60 and y 30 to 53, in button-relative units.
        label16.setX(20 * this.scale);
        label16.setY(30 * this.scale);
        label16.setWidth(40 * this.scale);
        label16.setHeight(23 * this.scale);
        label16.setName("label");
        addActor(transformableButton14);
        // At scale 1, x 215 lies beyond the panel's 203-unit width, so the toggle is drawn outside
        // the panel's right edge.
        transformableButton14.setX(215 * this.scale);
        transformableButton14.setY(420 * this.scale);
        // These bounds (50 by 45) replace the actor size of the 80 by 70 Size that was passed to
        // the button constructors above.
        transformableButton14.setWidth(50 * this.scale);
        transformableButton14.setHeight(45 * this.scale);
        transformableButton14.setName("PatternToggle");
        KiwiLabelStyle lSty17 = new KiwiLabelStyle(getAssetHelper().getFont("bold_18.fnt"), new Color(0.0f, 0.2f, 0.4f, 1.0f));
        IntlLabel label18 = new IntlLabel("", lSty17, "label05", false);
        // Like the toggle's label, this label starts with empty text.
        label18.setText("", false, false);
        label18.setAlignment(Align.center, Align.center);
        label18.setWrap(true);
        addActor(label18);
        label18.setX(40 * this.scale);
        label18.setY(400 * this.scale);
        label18.setWidth(100 * this.scale);
        label18.setHeight(32 * this.scale);
        label18.setName("label");
    }

    @Override
    protected void setScrollPaneCellProperties(Cell cell, String nickName) {

        // nickName must not be null, since equals is called on it.
        if (nickName.equals("PatternsScrollPane010")) {
            ((Actor) cell.getWidget()).setName("container");
        }
    }

    @Override
    protected Actor getScrollPaneWidget(String nickName) {
        if (nickName.equals("PatternsScrollPane010")) {
            // A fresh EmptyCellActor is made on every call with the matching nickname; every other
            // nickname gets null.
            return new EmptyCellActor();
        }
        return null;
    }
}
