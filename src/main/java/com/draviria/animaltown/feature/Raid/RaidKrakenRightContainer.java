/*
 * Builds the right-hand side of the kraken raid popup from the status of one user kraken and turns
 * clicks and timer expiry into calls on the parent popup and the raid model. The constructor
 * stores its collaborators, registers itself as click listener and calls refresh once. Each
 * refresh clears the children and lays out one of four views: SATISFIED (rewards and Claim, an
 * Okay message, or a come-back notice), UNSATISFIED (out-of-time text and Okay), DISCOVERED
 * (countdown, helper count and two fishing buttons) or WAITING (an info label). The one exception
 * is a repeated DISCOVERED refresh, which only rewrites the helper-count text so the running timer
 * and buttons survive.
 */
package com.draviria.animaltown.feature.Raid;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.label.ShadowLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

/**
 * All stuff that shows in right portion of Kraken Popup will be part of this container
 */

public class RaidKrakenRightContainer extends Container implements TimerListener {
    CompositeButton oneClamButton;
    CompositeButton moreClamButton;
    TimerLabel krakenTimer;
    Label peopleHelpingLabel;
    /**
     * Status of the layout currently shown; null until the first refresh, so the first DISCOVERED
     * call always builds the full view.
     */
    UserKrakenStatus uiState;
    private RaidKrakenPopup parentPopup;
    RaidKrakenRightContainer me;
    UserKraken uKraken;
    RaidPopupModel raidModel;
    public RaidKrakenRightContainer(RaidKrakenPopup parentPopup, UserKraken uKraken, RaidPopupModel raidModel){
        // The scaled 300 by 260 size matters: labels and the reward row are later placed
        // absolutely from getWidth() and getHeight().
        super(WidgetId.RAID_KRAKEN_CONGRATULATIONS, AssetConfig.scale(300), AssetConfig.scale(260));
        this.parentPopup = parentPopup;
        this.me = this;
        this.uKraken = uKraken;
        this.raidModel = raidModel;
        // Touch must be enabled and this registered as the click listener, otherwise buttons
        // created with this as listener never reach click().
        setTouchable(Touchable.enabled);
        getListener().setClickListener(this);
        addListener(getListener());
        // Runs last so the fields it reads are already set.
        refresh(raidModel, parentPopup, this.uKraken);
    }

    /**
     * Only text changes here; the label exists only after a DISCOVERED layout was built, and the
     * text is left alone once the stored kraken has left that status.
     */
    public void updateNumberOfPeopleHelping(){
        if(peopleHelpingLabel != null) {
            if(uKraken.getStatus() == UserKrakenStatus.DISCOVERED) {
                peopleHelpingLabel.setText(uKraken.getNumPeopleHelping() + " " + raidModel.getMetadata("people_helping"));
            }
        }
    }



    @Override
    public void click(IWidgetId widgetId) {
        // Widget ids reaching this listener must be WidgetId values; any other IWidgetId
        // implementation makes the cast throw ClassCastException.
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
            case RAID_SOME_CLAM_BUTTON:
                // The earlier reward is collected before the affordability check, so it happens
                // even when the net cannot be cast.
                parentPopup.collectEarlierReward();
                // Items are deducted before the catch is shown; when the user lacks them the model
                // handles the refusal and nothing is shown.
                if(raidModel.userCanCastNet()) {
                    raidModel.deductIGameItemOnCastingNet();
                    parentPopup.showCaughtClams(false, true, raidModel.getSomeClams());
                }else{
                    raidModel.onUserCantCastNet();
                }
                break;
            case RAID_LOT_OF_CLAM_BUTTON:
                parentPopup.collectEarlierReward();
                // Same flow as the net branch, but with the cage cost and getLotOfClams(), and
                // true as the first flag to showCaughtClams.
                if(raidModel.userCanCastCage()) {
                    raidModel.deductIGameItemOnCastingCage();
                    parentPopup.showCaughtClams(true, true, raidModel.getLotOfClams());
                }else{
                    raidModel.onUserCantCastCage();
                }
                break;
            case RAID_KRAKEN_DONE_BUTTON:
                parentPopup.onCongratsContainerDoneButtonClicked();
                break;
            default:
                break;
        }
    }


    // userWinStatus: 1 = user won, 2 = user contributed
    private void showRewards(int userWinStatus){
        // A winner gets two tiles, reward[1] without the instruction text then reward[0] with it,
        // so the reward array must hold at least two entries; a contributor gets reward[0] only;
        // any other status adds an empty row.
        Container rewardContainer = new Container(AssetConfig.scale(300), AssetConfig.scale(RaidConfig.REWARD_TILE_HEIGHT));
        if(userWinStatus == RaidConfig.userMaxContributorStatus) {
            RaidReward[] rewardForWinners = RaidPopupModel.getUserRewardForKraken(uKraken.getKrakenId(), userWinStatus);
            rewardContainer.add(new RewardTile(rewardForWinners[1], false)).expandY().top().padTop(AssetConfig.scale(5)).left().padLeft(AssetConfig.scale(0));
            rewardContainer.add(new RewardTile(rewardForWinners[0], true)).expandY().top().padTop(AssetConfig.scale(5)).left().padLeft(AssetConfig.scale(0));
        }else if(userWinStatus == RaidConfig.userContributorStatus){
            RaidReward[] rewardForContributors = RaidPopupModel.getUserRewardForKraken(uKraken.getKrakenId(), userWinStatus);
            rewardContainer.add(new RewardTile(rewardForContributors[0], false)).expandY().top().padTop(AssetConfig.scale(5));
        }
        // Pins the row to the top edge: y = container height minus row height.
        rewardContainer.setX(0);
        rewardContainer.setY(getHeight()-rewardContainer.getHeight());
        addActor(rewardContainer);
    }

    /**
     * The arguments shadow the fields of the same names and are not stored; click(), endTimer()
     * and updateNumberOfPeopleHelping() keep using the fields set in the constructor.
     */
    public void refresh(RaidPopupModel raidModel, RaidKrakenPopup parentPopup, UserKraken uKraken){
        // Example: first call DISCOVERED with uiState null builds the view; a second DISCOVERED
        // call takes the else branch and returns after the text update; a later SATISFIED call
        // falls through and rebuilds.
        if (uKraken.getStatus() == UserKrakenStatus.DISCOVERED) {
            if (uiState != uKraken.getStatus()) {
                uiState = uKraken.getStatus();
            } else {
                updateNumberOfPeopleHelping();
                return;
            }
        }else{
            uiState = uKraken.getStatus();
        }
        // Without clearing, each rebuild would stack a new layout on top of the old children.
        clear();
        if(uKraken.getStatus() == UserKrakenStatus.SATISFIED) {
            int userWinStatus = RaidNetworkManager.getInstance().getUserWinstatusFromSatisfiedKraken(uKraken);
            // While no winner is known only the come-back label is shown and no button is added.
            if(userWinStatus != RaidConfig.waitingForWinner) {
                if (userWinStatus != RaidConfig.userNoneStatus) {
                    showRewards(userWinStatus);
                    Label greatWorkLabel = new Label(parentPopup.raidModel.getMetadata("great_work_msg"), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));
                    greatWorkLabel.setAlignment(Align.center, Align.center);
                    // y equals the container height, so the label's bottom edge sits on the top
                    // edge, above the reward row.
                    greatWorkLabel.setY(getHeight());
                    greatWorkLabel.setX(getWidth() / 2 - greatWorkLabel.getWidth() / 2);
                    addActor(greatWorkLabel);
                    // The top padding is based on the reward tile height so the Claim button lands
                    // below the absolutely placed reward row; its first inner cell gets extra
                    // bottom padding, as in the other Okay buttons.
                    TransformableButton tb = (TransformableButton) addTextButton(UiAsset.RAID_TICKET_BG, WidgetId.RAID_KRAKEN_DONE_BUTTON, "Claim\n\n", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN)).expandY().top().padTop(AssetConfig.scale((RaidConfig.REWARD_TILE_HEIGHT)) + AssetConfig.scale(AssetConfig.scale(10))).getWidget();
                    tb.getButton().getCells().get(0).padBottom(AssetConfig.scale(20));

                }else{
                    // A user who did not feed this kraken gets a message 100 scaled units below
                    // the top and an Okay button instead of rewards.
                    Label congratsLabel = new Label(parentPopup.raidModel.getMetadata("great_work_msg_user_not_contributed"), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN));
                    congratsLabel.setAlignment(Align.center, Align.center);
                    congratsLabel.setY(getHeight() - AssetConfig.scale(100));
                    congratsLabel.setX(getWidth() / 2 - congratsLabel.getWidth() / 2);
                    addActor(congratsLabel);
                    TransformableButton tb = (TransformableButton) addTextButton(UiAsset.RAID_TICKET_BG, WidgetId.RAID_KRAKEN_DONE_BUTTON, "Okay\n\n", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN)).expandY().top().padTop(AssetConfig.scale(120)).getWidget();
                    tb.getButton().getCells().get(0).padBottom(AssetConfig.scale(20));
                }
            }else{
                Label pleaseComeBackLabel = new Label(parentPopup.raidModel.getMetadata("scoring_please_come_back"), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN));
                pleaseComeBackLabel.setAlignment(Align.center, Align.center);
                pleaseComeBackLabel.setY(getHeight());
                pleaseComeBackLabel.setX(getWidth() / 2 - pleaseComeBackLabel.getWidth() / 2);
                addActor(pleaseComeBackLabel);
            }
        }else if(uKraken.getStatus() == UserKrakenStatus.UNSATISFIED){
            // Unlike the SATISFIED views, this one uses table rows; the negative top padding of
            // the Okay button pulls it up toward the text.
            Label klabel = new Label(parentPopup.raidModel.getMetadata("out_of_time_title"), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));
            add(klabel).expandX().center().padTop(AssetConfig.scale(40));
            row();
            Label pleaseReturnLabel = new Label(parentPopup.raidModel.getMetadata("out_of_time_msg"), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));
            pleaseReturnLabel.setAlignment(Align.center, Align.center);
            add(pleaseReturnLabel).expandX().center();
            row();
            TransformableButton arrivedButton = (TransformableButton) addTextButton(UiAsset.RAID_TICKET_BG, WidgetId.RAID_KRAKEN_DONE_BUTTON, "Okay", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN)).expandY().top().padTop(AssetConfig.scale(-80)).expandX().center().getWidget();
            arrivedButton.getButton().getCells().get(0).padBottom(AssetConfig.scale(20));
        }else if(uKraken.getStatus() == UserKrakenStatus.DISCOVERED) {
            // The timer counts down to the kraken's end time with this as listener, so endTimer()
            // fires on expiry.
            add(krakenTimer = new TimerLabel(uKraken.getEndTime(), "", true, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_32_CUSTOM_BROWN), this)).expandX().center().expandY().top();
            row();
            // Kept in a field so later DISCOVERED refreshes can rewrite its text without a
            // rebuild.
            add(peopleHelpingLabel = new ShadowLabel(uKraken.getNumPeopleHelping()+" "+raidModel.getMetadata("people_helping"), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN))).expandX().center().expandY().top().padTop(AssetConfig.scale(-10));
            row();
            // Carries RAID_SOME_CLAM_BUTTON, which click() maps to casting a net, and shows the
            // net asset with the net cost as text.
            oneClamButton = new CompositeButton(null, UiAsset.RAID_TICKET_BG, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_BROWN), raidModel.getNetAsset(), KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL), WidgetId.RAID_SOME_CLAM_BUTTON, WidgetId.LABEL_NAME, WidgetId.RAID_START_FISHING_BUTTON, "" + raidModel.getNetCost(), "Some", this, false);
            oneClamButton.getMainLabelCell().expand().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(45));
            oneClamButton.getSubButtonCell().padLeft(AssetConfig.scale(-5)).padTop(AssetConfig.scale(2)).width(AssetConfig.scale(100)).height(AssetConfig.scale(40)).padBottom(AssetConfig.scale(17));
            oneClamButton.getSubButtonCell().getWidget().getCells().get(0).padBottom(AssetConfig.scale(7)).padLeft(AssetConfig.scale(3));
            // The clam picture is added to the button as a free actor at x = 110 scaled, on top of
            // the button's own layout.
            TextureAssetImage someClamImage = new TextureAssetImage(TextureAsset.get(RaidConfig.raidBasePath + "someclams.png", true));
            someClamImage.setX(AssetConfig.scale(110));
            oneClamButton.addActor(someClamImage);
            add(oneClamButton).expandX().center().expandY().top().padTop(AssetConfig.scale(1));

            row();

            // Mirrors the net button with RAID_LOT_OF_CLAM_BUTTON, the cage asset and the cage
            // cost; the negative top padding pulls it closer to the button above.
            moreClamButton = new CompositeButton(null, UiAsset.RAID_TICKET_BG, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_BROWN), raidModel.getCageAsset(), KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL), WidgetId.RAID_LOT_OF_CLAM_BUTTON, WidgetId.LABEL_NAME, WidgetId.RAID_START_FISHING_BUTTON, "" + raidModel.getCageCost(), "Many", this, false);
            moreClamButton.getMainLabelCell().expand().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(45));
            moreClamButton.getSubButtonCell().padLeft(AssetConfig.scale(-5)).padTop(AssetConfig.scale(2)).width(AssetConfig.scale(100)).height(AssetConfig.scale(40)).padBottom(AssetConfig.scale(17));
            moreClamButton.getSubButtonCell().getWidget().getCells().get(0).padBottom(AssetConfig.scale(7)).padLeft(AssetConfig.scale(3));
            TextureAssetImage moreClamImage = new TextureAssetImage(TextureAsset.get(RaidConfig.raidBasePath + "lotofclams.png", true));
            moreClamImage.setX(AssetConfig.scale(110));
            moreClamButton.addActor(moreClamImage);
            add(moreClamButton).expandX().center().expandY().top().padTop(AssetConfig.scale(-15));
        }else if(uKraken.getStatus() == UserKrakenStatus.WAITING){
            // While the status is WAITING only this label is shown, with no button.
            Label importantInfoLabel = new Label(parentPopup.raidModel.getMetadata("confirming_unsatisfcation"), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN));
            importantInfoLabel.setAlignment(Align.center, Align.center);
            importantInfoLabel.setY(getHeight());
            importantInfoLabel.setX(getWidth()/2 - importantInfoLabel.getWidth()/2);
            addActor(importantInfoLabel);
        }
    }


    /**
     * One reward card: the background image is added as a free actor, the reward picture sits in a
     * table cell, and two labels are placed absolutely at fixed scaled heights of 60 and 20.
     */
    private class RewardTile extends VerticalContainer{
        public RewardTile(RaidReward reward, boolean showInstruction){
            super((int)AssetConfig.scale(RaidConfig.REWARD_TILE_WIDTH), (int)AssetConfig.scale(RaidConfig.REWARD_TILE_HEIGHT));
            addActor(new TextureAssetImage(new UiAsset(TextureAsset.get(RaidConfig.raidBasePath + "rewardTile.png", false))));
            TextureAssetImage rewardImage = parentPopup.raidModel.getRewardImage(reward.igameItem);
            // Pictures of DbResource items are scaled to 0.8, so they appear smaller than pictures
            // of other reward items.
            if(reward.igameItem instanceof DbResource){
                rewardImage.setScaleX(0.8f);
                rewardImage.setScaleY(0.8f);
            }
            add(rewardImage).expandY().top().padTop(AssetConfig.scale(3)).padLeft(AssetConfig.scale(22));
            Label shadowLabelEffect = new ShadowLabel("+" + reward.quantity + " " + RaidKrakenRightContainer.this.raidModel.getRewardItemName(reward.igameItem), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
            shadowLabelEffect.setX(getWidth()/2 - shadowLabelEffect.getWidth()/2);
            shadowLabelEffect.setY(AssetConfig.scale(60));
            this.addActor(shadowLabelEffect);
            // The starting text is always replaced below: good_teamwork metadata without the
            // instruction, contribution_bonus metadata with it.
            Label infoLabel = new Label("Good\nTeamWork", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
            infoLabel.setAlignment(Align.center, Align.center);
            if(!showInstruction){
                infoLabel.setText(RaidKrakenRightContainer.this.raidModel.getMetadata("good_teamwork"));
            }else{
                infoLabel.setText(RaidKrakenRightContainer.this.raidModel.getMetadata("contribution_bonus"));
            }
            infoLabel.setX(getWidth()/2 - infoLabel.getWidth()/2);
            infoLabel.setY(AssetConfig.scale(20));
            addActor(infoLabel);
        }
    }


    /**
     * Order matters: the model records the expiry for this kraken before the popup reacts to the
     * time being up.
     */
    @Override
    public void endTimer() {
        raidModel.onKrakenJustExpired(uKraken);
        parentPopup.onTimeUp();
    }

    /**
     * Per-tick updates need no work here; only expiry is acted on.
     */
    @Override
    public void notifyTimerUpdate() {

    }
}
