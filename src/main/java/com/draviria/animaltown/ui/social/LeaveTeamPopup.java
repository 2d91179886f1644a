/*
 * Confirmation popup for leaving a team, with a title, a description box and a yes/no button pair.
 * On yes it accepts and completes the given UserTeamInvite, removes the optional
 * SocialRequestWidget and closes; no only closes. Both fields are set in the constructor before
 * initializeLayout runs, so they are ready by the time click uses them.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;

public class LeaveTeamPopup  extends PopUp {

    /**
     * The invite that the yes button acts on; click calls it without a null check, so callers must
     * pass a non-null invite.
     */
    UserTeamInvite userTeamInvite = null;
    /**
     * The request row shown elsewhere; null is allowed and only skips its removal.
     */
    SocialRequestWidget socialRequestWidget = null;

    public LeaveTeamPopup(UserTeamInvite userTeamInvite, SocialRequestWidget socialRequestWidget) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.LEAVE_TEAM_POPUP);
        this.userTeamInvite = userTeamInvite;
        this.socialRequestWidget = socialRequestWidget;
        initializeLayout();
    }

    public void initializeLayout() {
        IntlLabel titleLabel = new IntlLabel(UiText.SOCIAL_LEAVE_TEAM_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), true);
        add(titleLabel).top().expand().padTop(15);

        Container descriptionContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL2);
        IntlLabel descriptionLabel = new IntlLabel(UiText.SOCIAL_LEAVE_TEAM_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_26_WHITE), true);
        descriptionLabel.setAlignment(Align.center);
        // The description width follows the popup width minus a scaled 140, so the wrapped text
        // stays inside the brown box placed at scaled (90, 80).
        descriptionContainer.add(descriptionLabel).minWidth((int) getWidth() - AssetConfig.scale(140));
        descriptionLabel.setWrap(true);
        descriptionContainer.setX(AssetConfig.scale(90));
        descriptionContainer.setY(AssetConfig.scale(80));

        addActor(descriptionContainer);

        // Padding spreads the buttons apart: yes gets a scaled 220 right pad and no a scaled 230
        // left pad, at the bottom of a container placed at scaled (270, 22).
        Container yesNoContainer = new Container(this);
        yesNoContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.YES_BUTTON, UiText.YES.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).expand().bottom().padRight(AssetConfig.scale(220)).padLeft(40);
        yesNoContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.NO_BUTTON, UiText.NO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).expand().bottom().padLeft(AssetConfig.scale(230));
        yesNoContainer.setX(AssetConfig.scale(270));
        yesNoContainer.setY(AssetConfig.scale(22));
        addActor(yesNoContainer);
    }

    @Override
    public void click(IWidgetId id) {
        switch ((WidgetId)id) {
            case YES_BUTTON: {
                // inviteAccepted runs before complete(true), so the invite is marked accepted
                // before it is reported finished.
                userTeamInvite.inviteAccepted();
                userTeamInvite.complete(true);
                if(socialRequestWidget != null) {
                    socialRequestWidget.remove();
                }
                // Closes only after the invite and the request row have been handled; ids other
                // than yes and no fall through the switch and leave the popup open.
                stash(true);
                break;
            }
            case NO_BUTTON: {
                stash(true);
                break;
            }
        }
    }

    /**
     * Requests no extra textures for this popup.
     */
    @Override
    protected void pushRequiredTextureAssets() {
    }
}
