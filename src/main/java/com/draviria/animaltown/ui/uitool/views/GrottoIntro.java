/*
 * Builds a full-screen 800 by 480 introduction overlay on a dark nine-patch background. It shows a
 * character portrait and a dialogue box listing three hints, each an icon beside a wrapped label.
 * initializeLayout adds the portrait cell first and the dialogue box second, so both sit in one
 * row of this container. Inside the box the hints form a two-column grid, and calling row() on a
 * label cell ends each grid row. Negative paddings let cells overlap their neighbours. No scroll
 * content is provided.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class GrottoIntro extends UICreatorContainer {

    public GrottoIntro(IWidgetId widgetId, float scaleFactor, UICreatorDataProvider.UICreatorContainerData containerData) {
        // The nine-patch keeps 40-unit borders unstretched, so the frame corners look the same at
        // 800 by 480 as at any other size.
        super(get9PatchBg("ui/backgrounds/transparent_dark.png", 40, 40, 40, 40), widgetId, scaleFactor, containerData);
        setWidth(scale * 800f);
        setHeight(scale * 480f);
        setName("GrottoIntro");    
    }

    @Override
    protected void initializeLayout() {
        Container tempWidget_24 = new Container(this);
        tempWidget_24.setBackground(getBg("ui/quest/quest_intro/jane_happy.png"));
        tempWidget_24.setWidth(scale * 512f);
        tempWidget_24.setHeight(scale * 512f);

        Cell tempCell_1 = add(tempWidget_24);
        ((Actor)tempCell_1.getWidget()).setName("Announcer");
        // Negative pads shrink the room the portrait claims in the row: 512 − 180 − 260 = 72 units
        // across and 512 − 100 = 412 down. The 512-unit image therefore spills 180 units left and
        // 260 right of its column. right() with expandX pushes it toward the right.
        tempCell_1.padLeft(scale * -180f);
        tempCell_1.padRight(scale * -260f);
        tempCell_1.padBottom(scale * -100f);
        tempCell_1.expandX();
        tempCell_1.right();
        tempCell_1.prefWidth(scale * 512f);
        tempCell_1.prefHeight(scale * 512f);
        
        Container box1 = new Container(this);
        // Dialogue box: its cells fill left to right, and each label cell's row() starts the next
        // icon-and-label row.
        box1.setBackground(getBg("ui/quest/quest_intro/quest_introDialogue.png"));
        box1.setWidth(scale * 360f);
        box1.setHeight(scale * 300f);
        
      {
            
            Container tempWidget_27 = new Container(this);
            tempWidget_27.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() +"shell_GUE.png"));
            tempWidget_27.setWidth(scale * 60f);
            tempWidget_27.setHeight(scale * 60f);

            Cell tempCell_66 = box1.add(tempWidget_27);
            ((Actor)tempCell_66.getWidget()).setName("shells");
            // All three icons use a 45-unit left inset, so they line up in one column.
            tempCell_66.padLeft(scale * 45f);      
            tempCell_66.expandX();
            tempCell_66.expandY();
            tempCell_66.left();
            tempCell_66.top();
            tempCell_66.prefWidth(scale * 60f);
            tempCell_66.prefHeight(scale * 60f);
        }
      {
          
          KiwiLabelStyle tempStyle_200 = new KiwiLabelStyle(getAssetHelper().getFont("normal_14.fnt"), new Color(0, 0.1f, 0.2f, 1));
          IntlLabel tempLabel_200 = new IntlLabel("", tempStyle_200, "shellLabel011", false);
          // Each hint label is built with empty text and then given its English line. The third
          // constructor argument is the key handed to the localized label.
          tempLabel_200.setText("Tap shells to find pearls", false, false);
          tempLabel_200.setAlignment(Align.center, Align.center);
          tempLabel_200.setWrap(true);
   
           Cell tempCell_200 = box1.add(tempLabel_200);
           ((Actor)tempCell_200.getWidget()).setName("shellLabel");

           tempCell_200.padRight(scale * 40f);
           tempCell_200.right();
           tempCell_200.top();
           // This ends the first row, so the pearl icon below opens the second.
           tempCell_200.row();
           tempCell_200.prefWidth(scale * 200f);
           tempCell_200.prefHeight(scale * 60f);
       }
      {
          
          
          Container tempWidget_28 = new Container(this);
          tempWidget_28.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() +"pearl_GUE.png"));
          tempWidget_28.setWidth(scale * 58f);
          tempWidget_28.setHeight(scale * 59f);

          Cell tempCell_67 = box1.add(tempWidget_28);
          ((Actor)tempCell_67.getWidget()).setName("pearls");
          tempCell_67.padLeft(scale * 45f);      
          // The -60 top pad pulls this row 60 units up toward the one above. The label in the same
          // row uses the same value, so the icon and the text stay level.
          tempCell_67.padTop(scale * -60f);      
          tempCell_67.expandX();
          tempCell_67.expandY();
          tempCell_67.left();
          tempCell_67.top();
          tempCell_67.prefWidth(scale * 58f);
          tempCell_67.prefHeight(scale * 59f);
      }
      
      {

          KiwiLabelStyle tempStyle_201 = new KiwiLabelStyle(getAssetHelper().getFont("normal_14.fnt"), new Color(0, 0.1f, 0.2f, 1));
          IntlLabel tempLabel_201 = new IntlLabel("", tempStyle_201, "pearlLabel013", false);
          tempLabel_201.setText("Each color pearl has a unique pattern", false, false);
          tempLabel_201.setAlignment(Align.center, Align.center);
          tempLabel_201.setWrap(true);
          
           Cell tempCell_201 = box1.add(tempLabel_201);
           ((Actor)tempCell_201.getWidget()).setName("pearlLabel");

           tempCell_201.padRight(scale * 30f);

           tempCell_201.padTop(scale * -60f);
           tempCell_201.padBottom(scale * 10f);
           tempCell_201.expandY();
           tempCell_201.right();
           tempCell_201.top();
           tempCell_201.row();
           tempCell_201.prefWidth(scale * 200f);
           tempCell_201.prefHeight(scale * 60f);
           // The 52-unit minimum keeps the wrapped label from being squeezed when the negative top
           // pad tightens the row.
           tempCell_201.minHeight(scale * 52f);
       }
      
      {
          
          Container tempWidget_30 = new Container(this);
          tempWidget_30.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() +"pattern_GUE.png"));
          tempWidget_30.setWidth(scale * 58f);
          tempWidget_30.setHeight(scale * 59f);

          Cell tempCell_68 = box1.add(tempWidget_30);
          ((Actor)tempCell_68.getWidget()).setName("patterns");
          tempCell_68.padLeft(scale * 45f);      
          tempCell_68.padTop(scale * -60f);      
          tempCell_68.expandX();
          tempCell_68.expandY();
          tempCell_68.left();
          tempCell_68.top();
          tempCell_68.prefWidth(scale * 58f);
          tempCell_68.prefHeight(scale * 59f);
      }

      {


          KiwiLabelStyle tempStyle_202 = new KiwiLabelStyle(getAssetHelper().getFont("normal_14.fnt"), new Color(0, 0.1f, 0.2f, 1));
          IntlLabel tempLabel_202 = new IntlLabel("", tempStyle_202, "patternLabel015", false);
          tempLabel_202.setText("Try and find all the patterns!", false, false);
          tempLabel_202.setAlignment(Align.center, Align.center);
          tempLabel_202.setWrap(true);
          
          // Last row: no row() follows, and the 60-unit bottom pad leaves empty space under the
          // final hint.
          Cell tempCell_202 = box1.add(tempLabel_202);
          ((Actor)tempCell_202.getWidget()).setName("patternLabel");
          
          tempCell_202.padRight(scale * 30f);
          
          tempCell_202.padTop(scale * -60f);
          tempCell_202.padBottom(scale * 60f);
          tempCell_202.expandY();
          tempCell_202.right();
          tempCell_202.top();
          tempCell_202.prefWidth(scale * 200f);
          tempCell_202.prefHeight(scale * 60f);
          tempCell_202.minHeight(scale * 52f);
      }

        // The dialogue box takes the second cell of this container's row, anchored bottom-left.
        // Its preferred height of 512 exceeds the box's own 300, and the 180-unit top pad pushes
        // it down within the cell.
        Cell tempCell_2 = add(box1);
        ((Actor)tempCell_2.getWidget()).setName("DialogBox");
             tempCell_2.padTop(scale * 180f);
        tempCell_2.expandX();
        tempCell_2.expandY();
        tempCell_2.left();
        tempCell_2.bottom();
        tempCell_2.prefWidth(scale * 360f);
        tempCell_2.prefHeight(scale * 512f);
     

    }

    @Override
    protected void setScrollPaneCellProperties(Cell cell, String tableType) {
        
    }

    @Override
    protected Actor getScrollPaneWidget(String tableType) {
        return null;
    }

}
