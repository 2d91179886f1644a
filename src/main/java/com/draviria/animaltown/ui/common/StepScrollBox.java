/*
 * Stacks an up button, a step scroll pane and a down button vertically. Clicks on the two buttons
 * become single step scrolls on the pane, which acts as the listener. The button cells are public,
 * so callers can change their layout after construction.
 */
package com.draviria.animaltown.ui.common;

import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.scrollpane.StepScrollListener;
import com.draviria.core.ui.view.scrollpane.StepScrollPane;

public class StepScrollBox extends VerticalContainer {
    private StepScrollPane scrollPane;
    private StepScrollListener listener;

    public Cell<TransformableButton> upButtonCell;
    public Cell<TransformableButton> downButtonCell;

    public StepScrollBox(WidgetId id, WidgetId scrollId, int width, int height) {
        super(id);
        // The box handles its own button clicks; click then dispatches on the widget id.
        setListener(this);

        upButtonCell = addButton(UiAsset.QUEST_SCROLL_UP_BUTTON, WidgetId.QUEST_SCROLL_UP_BUTTON).padBottom(Config.QUEST_SCROLL_UP_BUTTON_PADDING).left().padLeft(Config.QUEST_SCROLL_BUTTON_LEFT_PADDING);

        VerticalContainer scrollBox = new VerticalContainer();
        scrollPane = new StepScrollPane(scrollBox, scrollId.getName());
        // The preferred size drives the table layout, and the pane's own width is set to match.
        add(scrollPane).prefWidth(width).prefHeight(height);
        scrollPane.setWidth(width);

        downButtonCell = addButton(UiAsset.QUEST_SCROLL_DOWN_BUTTON, WidgetId.QUEST_SCROLL_DOWN_BUTTON).padTop(Config.QUEST_SCROLL_UP_BUTTON_PADDING).left().padLeft(Config.QUEST_SCROLL_BUTTON_LEFT_PADDING);

        this.listener = scrollPane;
    }

    public void revertToTop(){
    	scrollPane.setScrollY(0);
    }
    
    public VerticalContainer getScrollBox(){
        return scrollPane.getWidget();
    }

    @Override
    public void click (IWidgetId id){
        // Every id must be a WidgetId or the cast throws; ids other than the two scroll buttons do
        // nothing.
        WidgetId widgetId = (WidgetId)id;
        switch (widgetId){
            case QUEST_SCROLL_UP_BUTTON: {
                listener.stepScrollDown();
                break;
            }
            case QUEST_SCROLL_DOWN_BUTTON: {
                listener.stepScrollUp();
                break;
            }
        }
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }
}
