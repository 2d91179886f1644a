/*
 * Builds the data tree for one grotto entry: a main container with a name label, an image
 * container and a "Go" button, plus a status label beside it. After apply fills the real widgets,
 * checkLockAndCompleteStatus uses the first challenge quest to pick one of three looks. If the
 * grotto is current and unfinished, the parent splash scrolls to it. If it is complete, the button
 * reads "Replay!" on a complete background. If it is locked, it gets a locked background, a hidden
 * button and a "Complete … to unlock" label. Clicking Go on an unlocked grotto closes the parent
 * through parentListener and opens the level layout. The helpers read the main container's
 * children by position: 0 is the name label, 1 the image container, 2 the Go button.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.db.Grotto;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class GrottoItem2Data extends UICreatorDataProvider.UICreatorContainerData {
    /**
     * Built around this data object and given to the Go button in init, so that button's presses
     * come back to click.
     */
    private UICreatorContainerListener listener = new UICreatorContainerListener(this);

    private Grotto grotto;
    private UICreatorContainerListener parentListener;
    /**
     * May be null; click checks this before using the parent's popup. checkLockAndCompleteStatus
     * only uses it when it is a GrottoSplashData.
     */
    private UICreatorDataProvider.UICreatorContainerData parentData;

    public GrottoItem2Data(Grotto grotto, UICreatorContainerListener parentListener, UICreatorDataProvider.UICreatorContainerData parentData) {
        this.grotto = grotto;
        this.parentListener = parentListener;
        this.parentData = parentData;
        init();
    }

    /**
     * The name label text set here is replaced by grotto.name in apply. "Go" stays only until a
     * complete grotto turns it into "Replay!".
     */
    protected void init() {
        UICreatorDataProvider.UICreatorContainerData containerData = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorDataProvider.UICreatorLabelData labelData = new UICreatorDataProvider.UICreatorLabelData();
        labelData.text = "Beginners Cove";
        containerData.put("container", labelData);
        containerData.put("imgContainer", new UICreatorDataProvider.UICreatorContainerData());
        UICreatorDataProvider.UICreatorButtonData buttonData = new UICreatorDataProvider.UICreatorButtonData();
        buttonData.buttonText = "Go";
        buttonData.clickListener = listener;
        containerData.put("buttonContainer", buttonData);
        // click switches on this id, so a button without GO_BUTTON would do nothing.
        buttonData.setWidgetId(WidgetId.GO_BUTTON);
        put("container", containerData);
        UICreatorDataProvider.UICreatorLabelData statusLabelData = new UICreatorDataProvider.UICreatorLabelData();
        statusLabelData.text = "You are here";
        put("label", statusLabelData);
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId wid = (WidgetId) widgetId;
        switch (wid) {
            case GO_BUTTON:
                // A locked grotto ignores the press. In that state apply also hides the button.
                if(grotto.isUnlocked(Quest.getFirstChallengeQuest().id)) {
                    if(parentData != null) {
                        UICreatorContainer container = (UICreatorContainer)parentData.getWidget();
                        PopUp popUp = (PopUp)container.getPopup();
                        // The parent popup's close payload names this grotto, e.g. "Location_3"
                        // for a grotto with id 3.
                        popUp.setEventPayloadOnClose("Location_" + grotto.id);
                    }
                    // The parent is closed as though its close button was pressed. The level
                    // layout then opens with this widget's name as its source.
                    parentListener.clicked(WidgetId.CLOSE_BUTTON);
                    GrottoLevelLayoutData.show(grotto, getWidget().getWidgetId().getName());
                }
                break;
        }
    }

    @Override
    public void apply(Container widget) {
        super.apply(widget);
        // Runs after super.apply because it reads and changes the children of getWidget().
        checkLockAndCompleteStatus();
    }

    private void checkLockAndCompleteStatus() {
        String questId = Quest.getFirstChallengeQuest().id;
        getNameLabel().setText(grotto.name);

        // The widget's children at positions 1 and 2 stay visible only in this branch.
        if(grotto.isCurrentGrotto(questId) && !grotto.isComplete(questId)) {
            if(parentData instanceof GrottoSplashData) {
                ((GrottoSplashData)parentData).scrollTo(grotto.id);
            }
        }
        else {
            // Every state other than "current and not complete" hides these two children.
            getWidget().getChildren().get(1).setVisible(false);
            getWidget().getChildren().get(2).setVisible(false);
            if(grotto.isComplete(questId)) {
                getGoTextButton().setText("Replay!");
                ((Container)getMaincontainer().getChildren().get(1)).setBackground(UICreatorContainer.getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"complete.png"));
                // A completed grotto that is still the current one is also scrolled into view.
                if(grotto.isCurrentGrotto(questId)) {
                    if(parentData instanceof GrottoSplashData) {
                        ((GrottoSplashData)parentData).scrollTo(grotto.id);
                    }
                }

            }
            else {
                ((Container)getMaincontainer().getChildren().get(1)).setBackground(UICreatorContainer.getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"locked.png"));
                getGoTextButton().setVisible(false);
                // With no previous grotto the text falls back to "Complete previous levels to
                // unlock".
                Grotto prevGrotto = grotto.getPrevGrotto(questId);
                String text = "previous levels";
                if(prevGrotto != null ) {
                    text = prevGrotto.name;
                }
                UICreatorContainer container = (UICreatorContainer)getWidget();
                BitmapFont font = UICreatorContainer.getUiCreatorHelper().getFont("normal_16.fnt");
                Color color = new Color(0.0f, 0.0f, 0.4f, 1);
                KiwiLabelStyle style = new KiwiLabelStyle(font, color);
                // A new label is built and added on each apply that reaches this branch.
                IntlLabel label = new IntlLabel("", style, "LockedLabel", false);
                label.setText("Complete " + text + " to unlock", false, false);
                label.setWrap(true);
                label.setAlignment(Align.center, Align.center);
                getMaincontainer().addActor(label);
                // Placed in scaled units inside the main container: 160 wide at x 20, y 30.
                // Wrapping keeps a long grotto name inside that width.
                label.setWidth(AssetConfig.scale(160));
                label.setX(AssetConfig.scale(20));
                label.setY(AssetConfig.scale(30));
            }
        }
    }

    /**
     * The main container is child 0 of the applied widget; the other helpers start from it.
     */
    private Container getMaincontainer() {
        return (Container)getWidget().getChildren().get(0);
    }

    private CustomDisablingTextButton getGoTextButton() {
        // The text button sits as the first child of the Go button wrapper.
        return (CustomDisablingTextButton)getGoButton().getChildren().get(0);
    }

    private TransformableButton getGoButton() {
        return (TransformableButton)getMaincontainer().getChildren().get(2);
    }

    private IntlLabel getNameLabel() {
        return (IntlLabel)getMaincontainer().getChildren().get(0);
    }

    /**
     * This entry has no scroll panes, so the hook adds nothing.
     */
    protected void addScrollPaneData(String name, UICreatorDataProvider.UICreatorScrollPaneData scrollPaneData) {
    }
}
