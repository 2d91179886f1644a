/*
 * Steers the player through a social action (invite, visit or register), chosen by the task's
 * action, in a fixed chain of widgets. The chain starts at the connect button, then goes to the
 * HUD toggle and the HUD social button, then splits by action. getNextWidgetId moves one step
 * along this chain from the current widget. nextWidgetNotVisible instead searches the visible
 * widgets for the latest step the screen already shows, falling back to the HUD buttons. The
 * pointer's side and layer group are picked per widget, with popup widgets in the popup group and
 * HUD buttons in the HUD group.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.SocialRegisterPopup;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.utils.RelativePosition;

public class GuidedSocialActivityTask extends WidgetSequenceTask {

    public GuidedSocialActivityTask(GuidedTask task, int toastStringIndex) {
        super(task, toastStringIndex);
    }

    @Override
    protected WidgetId getNextWidgetId() {
        // The action must be a SocialActivity and the target a String; target has to be non-null
        // whenever a REGISTER chain reaches SOCIAL_INVITES, where it is compared with "kiwi".
        SocialActivityTask.SocialActivity action = (SocialActivityTask.SocialActivity) guidedTask.getAction();
        String target = (String) guidedTask.getTarget();
        // Until some widget is current, the base class picks the next one.
        if (currentWidget == null)
            return super.getNextWidgetId();
        // For example, a VISIT task runs FB_CONNECT, HUD_VERTICAL_TOGGLE_BUTTON,
        // HUD_SOCIAL_BUTTON, SOCIAL_FRIENDS, SOCIAL_VISIT_BUTTON, and then stays on the visit
        // button.
        switch (currentWidgetId) {
            case FB_CONNECT:
                return WidgetId.HUD_VERTICAL_TOGGLE_BUTTON;
            case HUD_VERTICAL_TOGGLE_BUTTON:
                return WidgetId.HUD_SOCIAL_BUTTON;
            case HUD_SOCIAL_BUTTON:
                // INVITE and REGISTER both open the invites tab, VISIT opens the friends tab, and
                // any other action defers to the base class.
                switch (action) {
                    case INVITE:
                        return WidgetId.SOCIAL_INVITES;
                    case VISIT:
                        return WidgetId.SOCIAL_FRIENDS;
                    case REGISTER:
                        return WidgetId.SOCIAL_INVITES;
                    default:
                        return super.getNextWidgetId();
                }
            case SOCIAL_INVITES:
                switch (action) {
                    case INVITE:
                        return WidgetId.SOCIAL_NETWORK_TILE;
                    case REGISTER:
                        // A "kiwi" target leads to the in-game register button; any other target
                        // leads to the login button.
                        return target.equals("kiwi") ? WidgetId.SOCIAL_REGISTER_BUTTON : WidgetId.SOCIAL_LOGIN_BUTTON;
                    default:
                        return super.getNextWidgetId();
                }
            case SOCIAL_FRIENDS:
                return WidgetId.SOCIAL_VISIT_BUTTON;
            // The final steps of each branch return themselves, so the pointer stays on the last
            // button instead of moving on.
            case SOCIAL_VISIT_BUTTON:
                return WidgetId.SOCIAL_VISIT_BUTTON;
            case SOCIAL_LOGIN_BUTTON:
                return WidgetId.SOCIAL_LOGIN_BUTTON;
            case SOCIAL_REGISTER_BUTTON:
                return WidgetId.SOCIAL_KIWI_REGISTER_INPUT_BUTTON;
            case SOCIAL_KIWI_REGISTER_INPUT_BUTTON:
                // An entered ID shorter than 6 characters keeps the pointer on the input. For
                // example, "abcde" (5) stays there, while "abcdef" (6) moves on to the confirm
                // button.
                if (SocialRegisterPopup.enteredId.length() < 6)
                    return WidgetId.SOCIAL_KIWI_REGISTER_INPUT_BUTTON;
                else
                    return WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON;
            case SOCIAL_REGISTER_CONFIRM_BUTTON:
                return WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON;
            case SOCIAL_PROFILE_PIC_CONFIRM_BUTTON:
                return WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON;
            case SOCIAL_NETWORK_TILE:
                return WidgetId.SOCIAL_NEIGHBOR_RECOMMEND;
            case SOCIAL_NEIGHBOR_RECOMMEND:
                return WidgetId.SOCIAL_INVITE_SELECTED_BUTTON;
            case SOCIAL_INVITE_SELECTED_BUTTON:
                return WidgetId.SOCIAL_INVITE_SELECTED_BUTTON;
            default:
                return super.getNextWidgetId();
        }
    }

    @Override
    protected WidgetId getFirstWidgetId() {
        // Every run, including after reset, begins at FB_CONNECT.
        return WidgetId.FB_CONNECT;
    }

    @Override
    protected RelativePosition getPointerDirection() {
        // Each widget gets the arrow side that suits its place on screen; ids not listed here use
        // the base class's side.
        switch (currentWidgetId) {
            case FB_CONNECT:
            case SOCIAL_FRIENDS:
            case SOCIAL_KIWI_REGISTER_INPUT_BUTTON:
            case SOCIAL_REGISTER_CONFIRM_BUTTON:
            case SOCIAL_FRIEND_CONTAINER:
                return RelativePosition.RIGHT;
            case SOCIAL_PROFILE_PIC_CONFIRM_BUTTON:
            case SOCIAL_NEIGHBOR_RECOMMEND:
            case SOCIAL_INVITE_SELECTED_BUTTON:
            case EDIT_CANCEL_BUTTON:
                return RelativePosition.TOP;
            case HUD_VERTICAL_TOGGLE_BUTTON:
            case HUD_SOCIAL_BUTTON:
                return RelativePosition.LEFT;
            default:
                return super.getPointerDirection();
        }
    }

    @Override
    protected Group getPointerGroup() {
        // Widgets inside the social popup are pointed at from the popup group, and the two HUD
        // buttons from the HUD group, so the arrow is drawn in the same layer as its target.
        switch (currentWidgetId) {
            case FB_CONNECT:
            case SOCIAL_FRIENDS:
            case SOCIAL_VISIT_BUTTON:
            case SOCIAL_LOGIN_BUTTON:
            case SOCIAL_KIWI_REGISTER_INPUT_BUTTON:
            case SOCIAL_REGISTER_CONFIRM_BUTTON:
            case SOCIAL_INVITES:
            case SOCIAL_REGISTER_BUTTON:
            case SOCIAL_PROFILE_PIC_CONFIRM_BUTTON:
            case SOCIAL_NETWORK_TILE:
            case SOCIAL_NEIGHBOR_RECOMMEND:
            case SOCIAL_INVITE_SELECTED_BUTTON:
            case SOCIAL_FRIEND_CONTAINER:
                return GuidedTaskGroup.popupGroup;
            case HUD_VERTICAL_TOGGLE_BUTTON:
            case HUD_SOCIAL_BUTTON:
                return GuidedTaskGroup.hudGroup;
            default:
                return super.getPointerGroup();
        }
    }

    /**
     * The later steps of each branch are checked first. This way the pointer resumes at the
     * furthest step already on screen rather than restarting the chain.
     */
    @Override
    protected void nextWidgetNotVisible() {
        SocialActivityTask.SocialActivity action = (SocialActivityTask.SocialActivity) guidedTask.getAction();
        String target = (String) guidedTask.getTarget();
        // Actions other than these three skip the switch and go straight to the HUD check at the
        // end.
        switch (action) {
            case INVITE:
                if (Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON)))
                    setCurrentWidget(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);
                else if (Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_NETWORK_TILE)))
                    setCurrentWidget(WidgetId.SOCIAL_NETWORK_TILE);
                else if (Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_INVITES)))
                    setCurrentWidget(WidgetId.SOCIAL_INVITES);
                else
                    break;
                // This return is reached only after a widget was set; the else-break instead falls
                // through to the HUD check.
                return;
            case VISIT:
                if (Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_VISIT_BUTTON)))
                    setCurrentWidget(WidgetId.SOCIAL_VISIT_BUTTON);
                else if (Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_FRIENDS)))
                    setCurrentWidget(WidgetId.SOCIAL_FRIENDS);
                else
                    break;
                return;
            case REGISTER:
                if (Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON)))
                    setCurrentWidget(WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON);
                else if (Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_KIWI_REGISTER_INPUT_BUTTON))) {
                    // The same 6-character rule as in getNextWidgetId decides between the input
                    // and the confirm button.
                    if (SocialRegisterPopup.enteredId.length() < 6)
                        setCurrentWidget(WidgetId.SOCIAL_KIWI_REGISTER_INPUT_BUTTON);
                    else
                        setCurrentWidget(WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON);
                } else if (Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON)))
                    setCurrentWidget(WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON);
                else if (Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_KIWI_REGISTER_INPUT_BUTTON)))
                    setCurrentWidget(WidgetId.SOCIAL_KIWI_REGISTER_INPUT_BUTTON);
                else {
                    // As in getNextWidgetId, a "kiwi" target looks for the register button and any
                    // other target for the login button. If that button is hidden, the code falls
                    // on to the invites tab.
                    if (target.equals("kiwi")) {
                        if (Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_REGISTER_BUTTON))) {
                            setCurrentWidget(WidgetId.SOCIAL_REGISTER_BUTTON);
                            return;
                        }
                    } else {
                        if (Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_LOGIN_BUTTON))) {
                            setCurrentWidget(WidgetId.SOCIAL_LOGIN_BUTTON);
                            return;
                        }
                    }

                    // If not even the invites tab shows, the break leads to the HUD buttons below.
                    if (Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_INVITES)))
                        setCurrentWidget(WidgetId.SOCIAL_INVITES);
                    else
                        break;
                }
                return;
        }
        // The social button is preferred over the vertical toggle because it is the later step. If
        // neither is visible, the current widget is left unchanged.
        if (Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.HUD_SOCIAL_BUTTON)))
            setCurrentWidget(WidgetId.HUD_SOCIAL_BUTTON);
        else if (Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.HUD_VERTICAL_TOGGLE_BUTTON)))
            setCurrentWidget(WidgetId.HUD_VERTICAL_TOGGLE_BUTTON);
    }

    @Override
    protected void reset() {
        // Restarts the chain at the connect button.
        setCurrentWidget(getFirstWidgetId());
    }
}
