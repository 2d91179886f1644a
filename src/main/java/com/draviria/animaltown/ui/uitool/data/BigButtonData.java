/*
 * Builds the UI-creator data for a large button: a main button that holds a cost container with a
 * number label, plus a caption label. The constructor stores the listener, the image file name and
 * the y offset, then calls init to build the data tree. Once the widget exists,
 * setTextAndCostWithWidgetId either shows a token cost or drops the cost container. apply then
 * puts the background image on that container and moves it to y, unless the container was dropped.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class BigButtonData extends UICreatorDataProvider.UICreatorContainerData {

    private UICreatorContainerListener listener;
    UICreatorDataProvider.UICreatorButtonData dataMainButton00;
    UICreatorDataProvider.UICreatorLabelData dataContainer0010;
    UICreatorDataProvider.UICreatorLabelData dataLabel002;
    /**
     * Background image for the cost container; apply ignores it when it is null or blank.
     */
    String filename = null;
    /**
     * Vertical position that apply gives the cost container, along with its background.
     */
    private float y;
    /**
     * Set once the cost container has been taken out of the widget, so apply no longer reaches for
     * it.
     */
    boolean removed = false;

    public BigButtonData(IClickListener listener, String filename, float y) {
        this.listener = new UICreatorContainerListener(listener);
        this.filename = filename;
        this.y = y;
        // init reads listener, so listener is assigned first; filename and y are only read later,
        // in apply.
        init();
    }

    protected void addScrollPaneData(String name, UICreatorDataProvider.UICreatorScrollPaneData child) {
    }

    protected void init() {
        UICreatorDataProvider.UICreatorButtonData dataMainButton00 = new UICreatorDataProvider.UICreatorButtonData();
        dataMainButton00.buttonText = "";
        dataMainButton00.clickListener = listener;
        put("mainButton", dataMainButton00);
        this.dataMainButton00 = dataMainButton00;

        UICreatorDataProvider.UICreatorContainerData dataContainer001 = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorDataProvider.UICreatorLabelData dataContainer0010 = new UICreatorDataProvider.UICreatorLabelData();
        this.dataContainer0010 = dataContainer0010;
        // Placeholder count, overwritten by setTextAndCostWithWidgetId.
        dataContainer0010.text = "4";
        dataContainer001.put("container", dataContainer0010);
        dataMainButton00.put("container", dataContainer001);

        UICreatorDataProvider.UICreatorLabelData dataLabel002 = new UICreatorDataProvider.UICreatorLabelData();
        this.dataLabel002 = dataLabel002;
        dataLabel002.text = "Keep Playing";
        dataMainButton00.put("label", dataLabel002);
    }

    /**
     * For a positive tokenCount, e.g. 3, the cost label shows "3" and the caption shows
     * buttonText. For zero or below, the cost text is cleared, the cost container is removed from
     * the widget and removed is set. The caption then becomes the default text padded with
     * trailing spaces, and buttonText is ignored. The widget must already be built, because
     * getImgContainer walks its children.
     */
    public void setTextAndCostWithWidgetId(int tokenCount, String buttonText, WidgetId widgetId) {
        if (tokenCount > 0) {
            dataContainer0010.text = "" + tokenCount;
            dataLabel002.text = buttonText;
        } else {
            dataContainer0010.text = "";
            getImgContainer().remove();
            removed = true;
            dataLabel002.text = "Keep Playing         ";
        }
        dataMainButton00.setWidgetId(widgetId);
    }
    
    /**
     * Reaches the cost container as the second child of the first child of the widget, cast to a
     * button, so it depends on the tree that init describes.
     */
    private Container getImgContainer(){
        return (Container) ((TransformableButton)getWidget().getChildren().get(0)).getChildren().get(1);
    }

    @Override
    public void apply(Container container) {
        super.apply(container);
        // A null, empty or whitespace-only name leaves the container unstyled.
        if (filename != null && !filename.trim().equals("") && !removed) {
            getImgContainer().setBackground(UICreatorContainer.getBg(filename));
            getImgContainer().setY(y);
        }
    }
    
    
}
