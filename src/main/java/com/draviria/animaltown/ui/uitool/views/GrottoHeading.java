/*
 * Builds the top heading strip inside an 800 by 70 unit area: a HUD bar holding a score box and a
 * streak box, followed by a close button. initializeLayout nests containers bottom-up. It fills
 * each inner container and then adds it as a cell of its parent, and finally adds the finished HUD
 * and the button to this container. Sizes are design units times scale, except one label padding
 * that goes through AssetConfig.scale. No scroll pane content is supplied.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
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

public class GrottoHeading extends UICreatorContainer {

    public GrottoHeading(IWidgetId widgetId, float scaleFactor, UICreatorDataProvider.UICreatorContainerData containerData) {
        // Passing null gives the heading no background of its own, so the HUD image is drawn by
        // the inner container instead.
        super(null, widgetId, scaleFactor, containerData);
        setWidth(scale * 800f);
        setHeight(scale * 70f);
        setName("GrottoHeading");
        
    }

    @Override
    protected void initializeLayout() {
        // HUD bar: no row() is called on it, so its cells fill left to right in a single row.
        Container tempContainer_21 = new Container(this);
        tempContainer_21.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() +"hudBG.png"));
        tempContainer_21.setWidth(scale * 569f);
        tempContainer_21.setHeight(scale * 68f);
        {
            // An empty placeholder takes the first column, ahead of the score and streak boxes. It
            // shares the name container with the HUD bar that is added to this heading below.
            Cell tempCell_22 = tempContainer_21.add(new EmptyCellActor());
            Actor tempWidget_22 = (Actor)tempCell_22.getWidget();
            tempWidget_22.setName("container");
        }
        Container tempContainer_23 = new Container(this);
        tempContainer_23.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() +"hudContainer.png"));
        tempContainer_23.setWidth(scale * 158f);
        tempContainer_23.setHeight(scale * 30f);
        {
            KiwiLabelStyle tempStyle_23 = new KiwiLabelStyle(getAssetHelper().getFont("bold_16.fnt"), new Color(1, 1, 1, 1));
            // The label is created with empty text and then set to 0, so it shows 0 until other
            // code changes it. label0010 is the key passed to the localized label.
            IntlLabel tempLabel_23 = new IntlLabel("", tempStyle_23, "label0010", false);
            tempLabel_23.setText("0", false, false);
            tempLabel_23.setAlignment(Align.center, Align.center);
            tempLabel_23.setWrap(true);
            Cell tempCell_23 = tempContainer_23.add(tempLabel_23);
            Actor tempWidget_23 = (Actor)tempCell_23.getWidget();
            tempWidget_23.setName("label");
            tempCell_23.padBottom(AssetConfig.scale(10f));
            // Equal pref, min and max pin the cell at 200 units wide, so longer text wraps inside
            // the cell instead of resizing it.
            tempCell_23.prefWidth(scale * 200f);
            tempCell_23.minWidth(scale * 200f);
            tempCell_23.maxWidth(scale * 200f);
            tempCell_23.prefHeight(scale * 30f);
        }
        // The score box becomes the second HUD column, 20 units right of the placeholder and
        // raised by a 7-unit bottom pad.
        Cell tempCell_20 = tempContainer_21.add(tempContainer_23);
        Actor tempWidget_20 = (Actor)tempCell_20.getWidget();
        tempWidget_20.setName("labelContainer");
        tempCell_20.padLeft(scale * 20f);
        tempCell_20.padBottom(scale * 7f);
        tempCell_20.prefWidth(scale * 158f);
        tempCell_20.minWidth(scale * 158f);

        tempCell_20.prefHeight(scale * 24f);
        tempCell_20.minHeight(scale * 30f);
        // Streak box: an oyster icon, a streak label and a help button share one row, with an
        // extra image overlaid by absolute position.
        Container tentacleBox = new Container(this);
        tentacleBox.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() +"hudContainer.png"));
        tentacleBox.setWidth(scale * 158f);
        tentacleBox.setHeight(scale * 24f);
        {
            Cell tempCell_27 = tentacleBox.add(new TextureAssetImage(getTextureAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() +"oysterHud.png", false)));
            Actor tempWidget_27 = (Actor)tempCell_27.getWidget();
            tempWidget_27.setName("oysterImage");
            // expandX together with left() keeps the fixed 38 by 37 icon at the left edge of its
            // share of the row.
            tempCell_27.expandX();
            tempCell_27.left();
            tempCell_27.prefWidth(scale * 38f);
            tempCell_27.minWidth(scale * 38f);
            tempCell_27.maxWidth(scale * 38f);
            tempCell_27.prefHeight(scale * 37f);
            tempCell_27.minHeight(scale * 37f);
            tempCell_27.maxHeight(scale * 37f);
        }
        {
            KiwiLabelStyle tempStyle_28 = new KiwiLabelStyle(getAssetHelper().getFont("bold_10.fnt"), new Color(1, 1, 1, 1));
            IntlLabel tempLabel_28 = new IntlLabel("", tempStyle_28, "streakLabel0021", false);
            // The label starts with a zero streak text. streakLabel0021 is the key given to the
            // localized label.
            tempLabel_28.setText("Current Streak: 0", false, false);
            tempLabel_28.setAlignment(Align.center, Align.center);
            tempLabel_28.setWrap(true);
            Cell tempCell_28 = tentacleBox.add(tempLabel_28);
            Actor tempWidget_28 = (Actor)tempCell_28.getWidget();
            tempWidget_28.setName("streakLabel");
            tempCell_28.padLeft(scale * 5f);
            tempCell_28.padBottom(scale * 5f);
            tempCell_28.expandX();
            tempCell_28.expandY();
            tempCell_28.prefWidth(scale * 120f);
            tempCell_28.minWidth(scale * 120f);
            tempCell_28.maxWidth(scale * 120f);
            tempCell_28.prefHeight(scale * 55f);
            tempCell_28.minHeight(scale * 20f);
        }
        {
            CoreDrawable qmarkClikcIcon = getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() +"qmark.png");
            // The drawable's total size is set to match the 20 by 21 button size passed to
            // addTextButton below.
            qmarkClikcIcon.setTotalWidth(scale * 20f);
            qmarkClikcIcon.setTotalHeight(scale * 21f);

            TextButton.TextButtonStyle  qmarkTextButtonStyle = getTextButtonStyle("bold_10.fnt");
            qmarkTextButtonStyle.up = qmarkClikcIcon;
            // The button uses the shrink-expand click effect and an empty caption, so only the
            // question-mark drawable shows.
            Cell<TransformableButton> tempCell_29 = tentacleBox.addTextButton(ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect(), new Size((int)(scale * 20f), (int)(scale * 21f)) , qmarkClikcIcon, null, null, "", qmarkTextButtonStyle, false, false);
            TransformableButton tempWidget_29 = tempCell_29.getWidget();
            Actor tempWidget_24 = (Actor)tempCell_29.getWidget();
            tempWidget_24.setName("QButton");
            
            tempCell_29.padBottom(scale * 2f);
            tempCell_29.expandX();
            tempCell_29.left();    
            tempCell_29.prefWidth(scale * 20f);
            tempCell_29.minWidth(scale * 20f);
            tempCell_29.prefHeight(scale * 10f);
            tempCell_29.minHeight(scale * 21f);
        }
        
        TextureAssetImage tempImage_30 = new TextureAssetImage(getTextureAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() +"moreIn.png", false));
        // The image is added with addActor, not add, so it gets no table cell and keeps the
        // coordinates set next. A y of -19 puts its bottom 19 units below the streak box, and at
        // 30 units tall it reaches 11 units above that box's bottom edge.
        tentacleBox.addActor(tempImage_30);
        tempImage_30.setX(scale * 3f);
        tempImage_30.setY(scale * -19f);
        tempImage_30.setWidth(scale * 158f);
        tempImage_30.setHeight(scale * 30f);
        tempImage_30.setName("image");
        
        
        // The streak box becomes the third HUD column. It has the same 20-unit left gap as the
        // score box and a larger 15-unit bottom pad.
        Cell tempCell_23a = tempContainer_21.add(tentacleBox);
        Actor tempWidget_23a = (Actor)tempCell_23a.getWidget();
        tempWidget_23a.setName("streak");
        tempCell_23a.padLeft(scale * 20f);
        tempCell_23a.padBottom(scale * 15f);
        tempCell_23a.prefWidth(scale * 158f);
        tempCell_23a.minWidth(scale * 158f);

        tempCell_23a.prefHeight(scale * 24f);
        tempCell_23a.minHeight(scale * 24f);
        // The finished HUD becomes this heading's first cell, and expandX lets it take the spare
        // width of the row.
        Cell cuCell_21 = add(tempContainer_21);
        Actor cuWidget_21 = (Actor)cuCell_21.getWidget();
        cuWidget_21.setName("container");
        cuCell_21.expandX();
        cuCell_21.prefWidth(scale * 569f);
        cuCell_21.prefHeight(scale * 68f);
        {
            // The drawable takes an 80 by 70 region at the top-left corner of the close button
            // image and is sized to match the button built below.
            CoreDrawable tempClikcIcon = getBg("ui/buttons/closeButton.png", 0, 0, 80, 70);
            tempClikcIcon.setTotalWidth(scale * 80f);
            tempClikcIcon.setTotalHeight(scale * 70f);

            TextButton.TextButtonStyle  tempTextButtonStyle = getTextButtonStyle("normal_14.fnt");
            tempTextButtonStyle.up = tempClikcIcon;
            Cell<TransformableButton> tempCell_24 = addTextButton(ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect(), new Size((int)(scale * 80f), (int)(scale * 70f)) , tempClikcIcon, null, null, "", tempTextButtonStyle, false, false);
            TransformableButton tempWidget_24 = tempCell_24.getWidget();
            Actor tempWidget_23b = (Actor)tempCell_24.getWidget();
            tempWidget_23b.setName("container1");
            tempCell_24.prefWidth(scale * 0f);
            tempCell_24.prefHeight(scale * 0f);
        }
        

    }

    @Override
    protected void setScrollPaneCellProperties(Cell cell, String tableType) {
        
    }

    @Override
    protected Actor getScrollPaneWidget(String tableType) {
        return null;
    }

}
