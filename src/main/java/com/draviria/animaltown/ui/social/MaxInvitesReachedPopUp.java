/*
 * Popup shown when the invite limit is reached, offering to buy more invite slots. The boolean
 * constructor builds the frame: title, close button, brown announcement box, announcer image and
 * yes button. The subText constructor chains to it with the close button shown, stores the text
 * and then calls initializeContent, which fills the box and moves the character. getPopup reuses a
 * popup with the same id from PopupGroup or creates one, then adds it to the group; yes opens
 * SocialInviteSlotBuyPopUp for gold.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.social.SocialInviteSlotBuyPopUp;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

public class MaxInvitesReachedPopUp extends PopUp {

    /**
     * This private field is never assigned in this class, so initializeContent falls back to text.
     */
    private UiText announcementText;
    private String text;
    protected VerticalContainer announcement;
    protected TextureAssetImage character;
    protected Label promptLabel;

    public MaxInvitesReachedPopUp(WidgetId id, String announcerText, UiAsset announcerAsset, String okbuttontext, String subText) {
        // text is set only after this chained call returns, so the frame constructor cannot use
        // it.
        this(id, announcerText, announcerAsset, okbuttontext, true);
        this.text = subText;
        initializeContent();
    }

    public MaxInvitesReachedPopUp(WidgetId id, String announcerText, UiAsset announcerAsset, String okButtonText, boolean showCloseButton) {
        super(UiAsset.BACKGROUND_MEDIUM, id);
        // The title sits a scaled 53 below the top edge and spans the full popup width.
        initTitleAndCloseButton(announcerText, (int)(getHeight() - AssetConfig.scale(53)), (int)getWidth(),
                UiAsset.CLOSE_BUTTON_SMALL, showCloseButton, LabelStyleName.RATE_APP_POPUP_TITLE, false);
        announcement = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        announcement.setX(AssetConfig.scale(193));
        announcement.setY(AssetConfig.scale(80));
        addActor(announcement);

        character = new TextureAssetImage(announcerAsset);
        character.setX(AssetConfig.scale(7));
        character.setY(AssetConfig.scale(20));
        addActor(character);
        addTextButton(UiAsset.BUTTON_LARGE, WidgetId.YES_BUTTON, okButtonText, KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true)
                .expand().bottom().padBottom(AssetConfig.scale(23)).right().padRight(AssetConfig.scale(120)).padBottom(AssetConfig.scale(20));
    }

    public void initializeContent() {
        String announceText = announcementText != null ? announcementText.getText() : text;
        promptLabel = new Label(announceText, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        // Moves the character from the frame constructor's scaled (7, 20) to (30, 80) once the
        // prompt is added.
        character.setX(AssetConfig.scale(30));
        character.setY(AssetConfig.scale(80));
        promptLabel.setAlignment(Align.center, Align.center);
        promptLabel.setWrap(true);
        // The prompt is kept at least a scaled 260 wide and centred in the announcement box so
        // that wrapping has a fixed width.
        announcement.add(promptLabel).minWidth(AssetConfig.scale(260)).padLeft(AssetConfig.scale(23)).center().expandY().padBottom(AssetConfig.scale(15));
    }

    @Override
    public void click(IWidgetId id) {
        switch ((WidgetId)id) {
            case YES_BUTTON: {
                SocialInviteSlotBuyPopUp.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.SOCIAL_BUY_SLOT, UiText.SOCIAL_INVITE_SLOT_BUY_POPUP_TITLE,"inviteslot_refill", null, null);
                // Yes stashes with false while close uses the no-argument form; other ids are
                // ignored.
                stash(false);
                break;
            }
            case CLOSE_BUTTON: {
                stash();
                break;
            }
        }
    }

    protected void pushRequiredTextureAssets() {}

    public static void getPopup(WidgetId WidgetId, String title, String text, String okButtonText){
        // The lookup is by id, so repeated calls with the same id share one popup; the title, text
        // and button text of later calls are dropped when a popup already exists.
        PopUp popUp = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId);
        if(popUp == null){
            popUp = new MaxInvitesReachedPopUp(WidgetId, title, UiAsset.SOCIAL_ANNOUNCER, okButtonText, text);
            PopupGroup.getInstance().addPopUp(popUp);
        }else{
             // Both branches add the popup, so an existing one is added again rather than rebuilt.
             PopupGroup.getInstance().addPopUp(popUp);
        }
    }

}
