/*
 * Shows a small announcer-style pop-up with a title, a wrapped and centered message, and one
 * button. The message comes from either a UiText or a plain String. The constructors store the
 * message and then call initializeContent, which places the character and adds the message label
 * to the inherited announcement table. The static getPopup helpers re-show a pop-up already
 * registered under the same WidgetId, or else build and add a new one. click routes the YES button
 * to an optional parent listener, to the invite-slot purchase flow, or to the base pop-up's
 * handling.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.social.SocialInviteSlotBuyPopUp;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

public class SocialGenericSmallPopUp extends GenericSmallPopUp {
    /**
     * Each constructor sets either this field or text, never both; initializeContent uses this one
     * when it is non-null and otherwise falls back to text.
     */
    private UiText announcementText;
    protected Label promptLabel;
    private String text;
    /**
     * Set only by the five-argument constructor; when present it takes over the YES button in
     * click.
     */
    private IClickListener parent;

    public SocialGenericSmallPopUp(WidgetId widgetId, String titleText, UiText text) {
        // Without an explicit button label the button reads UiText.OKAY.
        this(widgetId, titleText, text, UiText.OKAY.getText());
    }

    public SocialGenericSmallPopUp(WidgetId widgetId, String titleText, UiText text, String buttonText) {
        super(widgetId, titleText, UiAsset.SOCIAL_ANNOUNCER, buttonText);
        this.announcementText = text;
        initializeContent();
    }

    public SocialGenericSmallPopUp(WidgetId widgetId, String titleText,String text) {
        this(widgetId, titleText, text, UiText.OKAY.getText());
    }

    public SocialGenericSmallPopUp(WidgetId widgetId, String titleText, String text, String buttonText) {
        super(widgetId, titleText, UiAsset.SOCIAL_ANNOUNCER, buttonText);
        this.text = text;
        initializeContent();
    }

    public SocialGenericSmallPopUp(WidgetId widgetId, String titleText, String text, String buttonText, IClickListener parent) {
        this(widgetId, titleText, text, buttonText);
        // Assigned after the delegated constructor has already run initializeContent, which does
        // not read parent, so the order is harmless.
        this.parent = parent;
    }

    /**
     * Runs from the constructors once the message field is set, so a subclass override runs before
     * its own fields are initialised.
     */
    public void initializeContent() {
        promptLabel = new IntlLabel(announcementText != null ? this.announcementText.getText() : text, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC), true);
        // Positions are given in base units and pass through AssetConfig.scale so the layout
        // follows the screen scale.
        character.setX(AssetConfig.scale(30.0f));
        character.setY(AssetConfig.scale(80.0f));
        promptLabel.setAlignment(Align.center, Align.center);
        promptLabel.setWrap(true);
        // The minimum width stops the wrapping label from collapsing, and expandY with center
        // keeps short messages vertically centered in the announcement area.
        announcement.add(promptLabel).minWidth(AssetConfig.scale(260.0f)).padLeft(AssetConfig.scale(23.0f)).center().expandY().padBottom(AssetConfig.scale(15.0f));
    }

    /**
     * If a pop-up already exists under id, it is added again unchanged, so the titleText, text and
     * buttonText given here are ignored; otherwise a null buttonText selects the constructor with
     * the default OKAY label.
     */
    public static void getPopup(WidgetId id, String titleText, String text, String buttonText) {
        PopUp genericSmallPopUp = (PopUp) PopupGroup.getInstance().findPopUp(id);
        if (genericSmallPopUp == null) {
            if(buttonText!=null) {
                PopupGroup.getInstance().addPopUp(new SocialGenericSmallPopUp(id, titleText, text, buttonText));
            } else {
                PopupGroup.getInstance().addPopUp(new SocialGenericSmallPopUp(id, titleText, text));
            }
        }
        else{
            PopupGroup.getInstance().addPopUp(genericSmallPopUp);
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
            case CLOSE_BUTTON:
                super.click(widgetId);
                break;
            case YES_BUTTON:
                // A parent listener takes precedence over the other YES cases: it receives the
                // click and this pop-up is then stashed.
                if(parent!=null) {
                    parent.click(widgetId);
                    stash();
                    break;
                } else if(this.widgetId.equals(WidgetId.INVITE_SLOT_EXCEED_POPUP)) {
                    stash(false);
                    SocialInviteSlotBuyPopUp.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.SOCIAL_BUY_SLOT, UiText.SOCIAL_INVITE_SLOT_BUY_POPUP_TITLE, "inviteslot_refill", null, null);
                    break;
                } else {
                    super.click(widgetId);
                    break;
                }
            // Other widget ids, such as buttons inside the content, are ignored here.
            default: // do nothing
        }
    }

    /**
     * Same lookup-or-create logic as the String overload, but the message is a UiText resolved
     * when the label is built.
     */
    public static void getPopup(WidgetId id, String titleText, UiText text, String buttonText) {
        PopUp genericSmallPopUp = (PopUp) PopupGroup.getInstance().findPopUp(id);
        if (genericSmallPopUp == null) {
            if(buttonText!=null) {
                PopupGroup.getInstance().addPopUp(new SocialGenericSmallPopUp(id, titleText, text, buttonText));
            } else {
                PopupGroup.getInstance().addPopUp(new SocialGenericSmallPopUp(id, titleText, text));
            }
        }
        else{
            PopupGroup.getInstance().addPopUp(genericSmallPopUp);
        }
    }
}
