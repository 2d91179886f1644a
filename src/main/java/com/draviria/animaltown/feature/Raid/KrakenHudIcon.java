/*
 * Builds a clickable HUD icon for one kraken in the raid feature. It stacks a join bubble, the
 * kraken's image, a mood face chosen from the feed ratio, and either a countdown or a status text,
 * all taken from the UserKraken and from the raidModel of the RaidFishingPopup. When the countdown
 * ends, endTimer calls onTimeUp, which tells the model the kraken expired and rebuilds the status
 * part. Fading out through popOut reports back to onActionCompleted, which removes the kraken from
 * RaidNetworkManager.
 */
package com.draviria.animaltown.feature.Raid;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

public class KrakenHudIcon extends VerticalContainer implements TimerListener, ActionCompleteListener {

    private UserKraken userKraken;
    TimerLabel counter;
    private RaidFishingPopup raidFishingPopup;

    public KrakenHudIcon(UserKraken userKraken, RaidFishingPopup raidFishingPopup){
        super(WidgetId.RAID_KRAKEN_HUD, (int)AssetConfig.scale(RaidConfig.krakenHudWidth), (int)AssetConfig.scale(RaidConfig.krakenHudHeight));
        // The widget registers itself as its own click listener, so taps arrive in click().
        getListener().setClickListener(this);
        addListener(getListener());
        this.raidFishingPopup = raidFishingPopup;
        this.userKraken = userKraken;
        initializeLayout();
    }

    private void initializeLayout() {
        // The bubble is added before the kraken image, so the image is drawn over it where they
        // overlap.
        addJoinSymbol();
        TextureAssetImage textureAssetImage = new TextureAssetImage(TextureAsset.get(RaidConfig.raidBasePath + "krakenhudicons/" + userKraken.getKrakenId() + ".png",false));

        textureAssetImage.setX(0f);
        textureAssetImage.setY(0f);
        addActor(textureAssetImage);
        populateUi();

    }


    private void addExpressions(){
        // For example, a current feed of 30 out of 60 gives 50, which falls in the neutral band
        // with expression thresholds of 40 and 80. A value below the first threshold is sad, and
        // one at or above the second is happy.
        float satisfactioniPercent = (userKraken.getCurrentFeed() * 100) / userKraken.getKrakenTotalFeed();
        String expressionAsset;
        String folderPath = RaidConfig.raidBasePath + "krakenhudicons";
        if(satisfactioniPercent < raidFishingPopup.raidModel.getKrakenExpressionMS()[0] ){
            expressionAsset = folderPath + "/hudsad.png";
        }else if(satisfactioniPercent < raidFishingPopup.raidModel.getKrakenExpressionMS()[1]){
            expressionAsset = folderPath + "/hudneutral.png";
        }else {
            expressionAsset = folderPath + "/hudhappy.png";
        }
        TextureAssetImage expressionHedAsset = new TextureAssetImage(TextureAsset.get(expressionAsset, false));
        expressionHedAsset.setX(getWidth() / 2 - expressionHedAsset.getWidth() / 2 - AssetConfig.scale(raidFishingPopup.raidModel.krakenHudExpressionXOffset));
        expressionHedAsset.setY(getHeight() - AssetConfig.scale(raidFishingPopup.raidModel.krakenHudExpressionYOffset));

        addActor(expressionHedAsset);
    }

    private void addJoinSymbol() {
        // Shown only for a discovered kraken that this user has not fed yet.
        if (userKraken.getStatus() == UserKrakenStatus.DISCOVERED && userKraken.getUserFeed() == 0) {
            TextureAssetImage menuJoinSymbol = new TextureAssetImage(TextureAsset.get(RaidConfig.raidBasePath + "krakenhudicons/joinbubble.png", true));
            menuJoinSymbol.setScaleX(0.6f);
            menuJoinSymbol.setScaleY(0.6f);
            // Positioned from the container's own x and y plus fixed scaled offsets.
            menuJoinSymbol.setX(getX() + AssetConfig.scale(45f));
            menuJoinSymbol.setY(getY() + AssetConfig.scale(37f));
            addActor(menuJoinSymbol);
        }
    }

    /**
     * Runs once from initializeLayout and again from onTimeUp. Each run adds a new mood image and,
     * depending on status, a new counter or a new status label, and hides any counter created
     * before.
     */
    private void populateUi() {
        addExpressions();
        if(userKraken.getStatus() == UserKrakenStatus.DISCOVERED){
            // Counts down to the kraken's end time with this icon as listener, so endTimer fires
            // onTimeUp.
            counter = new TimerLabel(userKraken.getEndTime(), "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE), this);
            counter.setX(AssetConfig.scale(32f));
            counter.setAlignment(Align.center, Align.center);
            counter.setY(AssetConfig.scale(27f));
            addActor(counter);
        }else{
            if(counter != null)
                counter.setVisible(false);

            Label text = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
            text.setY(AssetConfig.scale(27f));
            text.setAlignment(Align.center, Align.center);
            addActor(text);

            if(userKraken.getStatus() == UserKrakenStatus.SATISFIED){
                // For a satisfied kraken the text depends on the user's result. waitingForWinner
                // shows "scoring", userNoneStatus shows the unsatisfied text and fades the icon
                // out, and any other value shows "claim".
                int userWinStatus = RaidNetworkManager.getInstance().getUserWinstatusFromSatisfiedKraken(userKraken);
                if(userWinStatus != RaidConfig.waitingForWinner){
                    if(userWinStatus == RaidConfig.userNoneStatus) {
                        text.setText(raidFishingPopup.raidModel.getMetadata("kraken_unsatisfied_status"));
                        popOut();
                    }else{
                        text.setText(raidFishingPopup.raidModel.getMetadata("claim"));
                    }
                }else{
                    text.setText(raidFishingPopup.raidModel.getMetadata("scoring"));
                }

            }else if(userKraken.getStatus() == UserKrakenStatus.UNSATISFIED){
                text.setText(raidFishingPopup.raidModel.getMetadata("kraken_unsatisfied_status"));
                popOut();
            }
            else if(userKraken.getStatus() == UserKrakenStatus.WAITING){
                // Any status not handled here leaves the label empty.
                text.setText(raidFishingPopup.raidModel.getMetadata("kraken_waiting_status"));
            }

            text.setX(getWidth() / 2 - text.getWidth() / 2);
        }
    }

    @Override
    public void notifyTimerUpdate() {

    }

    private void onTimeUp() {
        // The model is notified before populateUi runs, so populateUi reads the status as it
        // stands after onKrakenJustExpired.
        raidFishingPopup.raidModel.onKrakenJustExpired(userKraken);
        populateUi();
    }

    private void popOut() {
        Action fadeOut = Actions.fadeOut(RaidConfig.fadeOutAnimationTime);
        // Passing this as the listener makes onActionCompleted run when the fade ends.
        addAction(fadeOut, this);
    }

    /**
     * Mirrors populateUi: a tap fades out an unsatisfied kraken, or a satisfied one where the user
     * has userNoneStatus. Every other case opens the kraken popup with the "krakenhud" argument.
     */
    @Override
    public void click(IWidgetId widgetId) {
        if(userKraken.getStatus() == UserKrakenStatus.UNSATISFIED){
            popOut();
        }else if(userKraken.getStatus() == UserKrakenStatus.SATISFIED){
            int userWinStatus = RaidNetworkManager.getInstance().getUserWinstatusFromSatisfiedKraken(userKraken);
            if(userWinStatus != RaidConfig.waitingForWinner){
                if(userWinStatus == RaidConfig.userNoneStatus) {
                    popOut();
                }else{
                    raidFishingPopup.showKrakenPopup(false, userKraken, "krakenhud");
                }
            }else{
                raidFishingPopup.showKrakenPopup(false, userKraken, "krakenhud");
            }
        }else{
            raidFishingPopup.showKrakenPopup(false, userKraken, "krakenhud");
        }
    }

    @Override
    public void endTimer() {
        onTimeUp();
    }

    /**
     * After the fade the kraken is removed from RaidNetworkManager. It is marked SUBMERGING only
     * when no kraken popup is currently open.
     */
    @Override
    public void onActionCompleted(Action action) {
        RaidNetworkManager.getInstance().removeKraken(userKraken);
        RaidKrakenPopup krakenPopup = (RaidKrakenPopup)PopupGroup.getInstance().findPopUp(WidgetId.RAID_KRAKEN_POPUP);
        if(krakenPopup == null) {
            userKraken.setStatus(UserKrakenStatus.SUBMERGING);
        }
    }
}
