/*
 * Points the player at a single widget named by the task's target, which is cast to a WidgetId and
 * used as the first widget. Whenever that widget is visible on the UI stage, the sequence points
 * at it again. The home button and the quest icon get their own pointer placement in the HUD
 * group, and every other widget uses the base class's choice.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.utils.RelativePosition;

public class GuidedSingleWidgetTask extends WidgetSequenceTask {

    public GuidedSingleWidgetTask(GuidedTask task, int toastStringIndex) {
        super(task, toastStringIndex);
    }

    @Override
    protected WidgetId getFirstWidgetId() {
        // The task's target must hold a WidgetId; any other type throws ClassCastException here.
        return (WidgetId) guidedTask.getTarget();
    }

    @Override
    protected void nextWidgetNotVisible() {
        // This re-checks only the one target widget, so the pointer reappears as soon as that
        // widget becomes visible again.
        if (Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(getFirstWidgetId())))
            setCurrentWidget(getFirstWidgetId());
    }

    @Override
    protected RelativePosition getPointerDirection() {
        switch (currentWidgetId) {
            case HUD_RETURN_HOME_BUTTON:
                return RelativePosition.TOP;
            default:
                return super.getPointerDirection();
        }
    }

    @Override
    protected Group getPointerGroup() {
        switch (currentWidgetId) {
            case HUD_RETURN_HOME_BUTTON:
            case QUEST_ICON:
                return GuidedTaskGroup.hudGroup;
            default:
                return super.getPointerGroup();
        }
    }
}
