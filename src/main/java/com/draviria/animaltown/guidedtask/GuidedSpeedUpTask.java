/*
 * Guides the player through speeding up an activity on a placed asset. activate looks up a placed
 * actor for the target asset and keeps the first one; with none, it reports the speed-up to
 * QuestTask and refuses to activate. The steps run from the actor's activity status to its
 * progress bar, then the speed-up popup, then its finish button. The first two steps resolve to
 * the actor itself, not a UI widget. The task marks itself completed once the asset has no state.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

import java.util.List;

class GuidedSpeedUpTask extends WidgetSequenceTask {
    private PlaceableActor placeableActor;

    public GuidedSpeedUpTask(GuidedTask task, int toastStringIndex) {
        super(task, toastStringIndex);
    }

    public boolean activate() {
        Asset asset = (Asset) guidedTask.getTarget();
        // Only the first actor in the returned list is used for the rest of the task.
        List<PlaceableActor> placeableActors = UserAsset.getActors(asset, 1, false);
        if (placeableActors.isEmpty()) {
            // With no placed actor there is nothing to point at. A SPEED_UP action for the asset's
            // first-state activity is reported instead, and super.activate() is never called.
            QuestTask.notifyAction(ActivityTaskType.SPEED_UP, asset, asset.getFirstState().getActivity());
            return false;
        }
        placeableActor = placeableActors.get(0);
        return super.activate();
    }

    @Override
    protected Group getPointerGroup() {
        // Only the two popup widgets go to the popup group; the progress bar and everything else
        // use the base class's group.
        switch (currentWidgetId) {
            case ACTIVITY_STATUS_PROGRESS_BAR:
                return super.getPointerGroup();
            case SPEED_UP_POPUP:
            case SPEED_POPUP_FINISH_BUTTON:
                return GuidedTaskGroup.popupGroup;
            default:
                return super.getPointerGroup();
        }
    }

    protected WidgetId getNextWidgetId() {
        switch (currentWidgetId) {
            case ACTIVITY_STATUS: return WidgetId.ACTIVITY_STATUS_PROGRESS_BAR;
            case ACTIVITY_STATUS_PROGRESS_BAR: return WidgetId.SPEED_UP_POPUP;
            case SPEED_UP_POPUP:
            // The finish button maps to itself, so the sequence stays there until the task ends.
            case SPEED_POPUP_FINISH_BUTTON: return WidgetId.SPEED_POPUP_FINISH_BUTTON;
            default: return super.getNextWidgetId();
        }
    }

    protected WidgetId getFirstWidgetId() {
        return WidgetId.ACTIVITY_STATUS;
    }

    /**
     * The progress bar step counts only while the actor has an activity status whose bar container
     * is visible; otherwise, like any unlisted id, it yields null.
     */
    protected Actor getWidget(WidgetId widgetId) {
        switch (widgetId) {
            case ACTIVITY_STATUS:
                return placeableActor;
            case ACTIVITY_STATUS_PROGRESS_BAR:
                if (placeableActor.activityStatus != null && Utility.ActorUtils.isVisible(placeableActor.activityStatus.progressBarContainer))
                    return placeableActor;
                break;
            case SPEED_UP_POPUP:
            case SPEED_POPUP_FINISH_BUTTON:
                return super.getWidget(widgetId);
        }
        return null;
    }

    protected void nextWidgetNotVisible() {
        // A null state on the user asset ends the task by adding it to completedTaskList.
        if (placeableActor.userAsset.getState() == null) {
            GuidedTaskGroup.completedTaskList.add(this);
        } else if (KiwiGame.uiStage.getWidget(WidgetId.SPEED_UP_POPUP) == null) {
            if(Utility.ActorUtils.isVisible(getWidget(WidgetId.ACTIVITY_STATUS_PROGRESS_BAR)))
                setCurrentWidget(WidgetId.ACTIVITY_STATUS_PROGRESS_BAR);
            else
                reset();
        }
    }

    @Override
    protected void updateNarrationContainer() {
        switch (currentWidgetId) {
            case ACTIVITY_STATUS_PROGRESS_BAR:
                // While the bar container is hidden, the narration is left as it was.
                if(Utility.ActorUtils.isVisible(placeableActor.activityStatus.progressBarContainer))
                    super.updateNarrationContainer();
                break;
            default:
                // Other steps always restart at the first description before the narration is
                // refreshed.
                super.currentDescriptionIndex = 0;
                super.updateNarrationContainer();
                break;
        }
    }
}
