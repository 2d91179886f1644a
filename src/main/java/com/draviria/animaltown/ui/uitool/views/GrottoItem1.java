/*
 * Builds a 264 by 286 island card: a title, a picture and a Go button stacked in a column, plus a
 * "You are here" marker on the island background. None of these children is a table cell of this
 * container. Each is placed with addActor at fixed coordinates, so the base layout does not move
 * them. Children are added in order, with the marker image and its label last, so they draw over
 * the column. No scroll content is supplied.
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

public class GrottoItem1 extends UICreatorContainer {

    public GrottoItem1(IWidgetId widgetId, float scaleFactor, UICreatorDataProvider.UICreatorContainerData containerData) {
        super(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() +"island1.png"), widgetId, scaleFactor, containerData);
        setWidth(scale * 264f);
        setHeight(scale * 286f);
        setName("GrottoItem1");
        
        
    }

    @Override
    protected void initializeLayout() {
        // Column container: every cell except the last calls row(), so the title, picture and
        // button stack top to bottom.
        Container tempContainer_1 = new Container(this);
        {
            KiwiLabelStyle tempStyle_2 = new KiwiLabelStyle(getAssetHelper().getFont("normal_18.fnt"), new Color(1, 1, 1, 1));
            // container000 is the key passed to the localized label. Both this label and the
            // enclosing column end up named container.
            IntlLabel tempLabel_2 = new IntlLabel("", tempStyle_2, "container000", false);
            tempLabel_2.setText("Beginners Cove", false, false);
            tempLabel_2.setAlignment(Align.center, Align.center);
            tempLabel_2.setWrap(true);
            Cell tempCell_2 = tempContainer_1.add(tempLabel_2);
            Actor tempWidget_2 = (Actor)tempCell_2.getWidget();
            tempWidget_2.setName("container");
            tempCell_2.row();
            // Equal pref, min and max fix the title at 175 units wide, so a long name wraps
            // instead of widening the column.
            tempCell_2.prefWidth(scale * 175f);
            tempCell_2.minWidth(scale * 175f);
            tempCell_2.maxWidth(scale * 175f);
            tempCell_2.prefHeight(scale * 28f);
        }
        Container tempContainer_4 = new Container(this);
        tempContainer_4.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() +"violet.png"));
        tempContainer_4.setWidth(scale * 102f);
        tempContainer_4.setHeight(scale * 102f);
        Cell tempCell_1 = tempContainer_1.add(tempContainer_4);
        Actor tempWidget_1 = (Actor)tempCell_1.getWidget();
        tempWidget_1.setName("imgContainer");
        tempCell_1.row();
        tempCell_1.prefWidth(scale * 102f);
        tempCell_1.prefHeight(scale * 102f);
        {
            CoreDrawable tempClikcIcon = getBg("ui/buttons/btn_go.png");
            // The drawable's total size matches the 169 by 46 button size handed to addTextButton
            // with the Go caption.
            tempClikcIcon.setTotalWidth(scale * 169f);
            tempClikcIcon.setTotalHeight(scale * 46f);

            TextButton.TextButtonStyle  tempTextButtonStyle = getTextButtonStyle("bold_24.fnt");
            tempTextButtonStyle.up = tempClikcIcon;
            Cell<TransformableButton> tempCell_20 = tempContainer_1.addTextButton(ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect(), new Size((int)(scale * 169f), (int)(scale * 46f)) , tempClikcIcon, null, null, "Go", tempTextButtonStyle, false, false);
            TransformableButton tempWidget_20 = tempCell_20.getWidget();
            Actor tempWidget_10 = (Actor)tempCell_20.getWidget();
            tempWidget_10.setName("buttonContainer");
        }
        
        // The column is placed absolutely at (63, 91) and is 198 units square. Its right edge
        // lands at 63 + 198 = 261, inside the 264-unit card width.
        addActor(tempContainer_1);
        tempContainer_1.setX(scale * 63f);
        tempContainer_1.setY(scale * 91f);
        tempContainer_1.setWidth(scale * 198f);
        tempContainer_1.setHeight(scale * 198f);
        tempContainer_1.setName("container");
        
        TextureAssetImage tempImage1 = new TextureAssetImage(getTextureAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() +"youareHereSplash.png", false));
        addActor(tempImage1);
        // An x of -15 starts the splash 15 units left of the card's edge. At 102 units wide it
        // ends at 87, overlapping the column, which starts at 63.
        tempImage1.setX(scale * -15f);
        tempImage1.setY(scale * 50f);
        tempImage1.setWidth(scale * 102f);
        tempImage1.setHeight(scale * 174f);
        tempImage1.setName("image");
        
        
        KiwiLabelStyle tempStyle_200 = new KiwiLabelStyle(getAssetHelper().getFont("normal_14.fnt"), new Color(0, 0.2f, 0.4f, 1));
        IntlLabel tempLabel_200 = new IntlLabel("", tempStyle_200, "label02", false);
        tempLabel_200.setText("You are here", false, false);
        tempLabel_200.setAlignment(Align.center, Align.center);
        tempLabel_200.setWrap(true);
        
        // The label is added after the splash, so its text draws over the image. It spans x -10 to
        // 50 and y 180 to 207, inside the splash's vertical range of 50 to 224.
        addActor(tempLabel_200);
        tempLabel_200.setX(scale * -10f);
        tempLabel_200.setY(scale * 180f);
        tempLabel_200.setWidth(scale * 60f);
        tempLabel_200.setHeight(scale * 27f);
        tempLabel_200.setName("label");

    }

    @Override
    protected void setScrollPaneCellProperties(Cell cell, String tableType) {
        
    }

    @Override
    protected Actor getScrollPaneWidget(String tableType) {
        return null;
    }

}
