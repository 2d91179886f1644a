/*
 * Shows one challenge reward as a card that flips when clicked. The front shows the reward image
 * and amount, plus a rating boost when the reward carries a user rating; the back shows a
 * countdown to the reward's end time. A click starts a squash animation, and its completion
 * callback swaps the faces and then scales the card back. The faces change only through flip,
 * which keeps the flipped flag in step with the face on screen.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.intl.KiwiSkin;

public class ChallengeHistoryItem extends Container implements ActionCompleteListener, TimerListener {
    ChallengeReward challengeReward;
    private boolean flipped = false;
    Container oneOfFrontBack;
    Container front;
    Container back;
    private TimerLabel timer;
    Action moveAction;

    public ChallengeHistoryItem(ChallengeReward reward, int index) {
        super(WidgetId.CHALLENGE_BANNER_WIDGET);
        challengeReward = reward;
        oneOfFrontBack = new Container();
        addListener(getListener());
        setTouchable(Touchable.enabled);
        // Front and back share the same banner, chosen by index, and only the front is shown at
        // first.
        front = new Container(ChallengeInfoBody.getChallengeRewardBanners(index));
        back =new Container(ChallengeInfoBody.getChallengeRewardBanners(index));
        initFront();
        initBack();
        oneOfFrontBack.add(front);
        add(oneOfFrontBack).width(AssetConfig.scale(250));
    }

    public void initFront(){
        Container container = new Container();
        // The uppercased reward name selects both the image enum constant and the description enum
        // constant; a name missing from either enum makes valueOf throw.
        container.addImage(ChallengeInfoBody.ChallengeRewardImage.valueOf(Utility.toUpperCase(challengeReward.reward)).getUiAsset());
        // Only the first three characters of the description are kept, with "#" replaced by the
        // amount, so a description starting "#x " with amount 5 shows "5x ".
        container.add(CustomSkin.getOptimizedLabel(null, ChallengeReward.ChallengeRewardDesc.valueOf(Utility.toUpperCase(challengeReward.reward)).getDesc().substring(0, 3).replace("#", ""+challengeReward.amount), (int) AssetConfig.scale(16), KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.BLACK, 0, 0)).padBottom(AssetConfig.scale(7));
        front.add(container).width(AssetConfig.scale(105));

        // The rating container is added for any non-negative userRating, but its number label is
        // added only when the challenge is found among the user's challenges.
        if( challengeReward.userRating >= 0){
            Container container1 = new Container();
            container1.addImage(UiAsset.BOOST_RATING).padTop(AssetConfig.scale(-5));

            UserChallenge userChallenge = UserChallenge.getUserChallengebyId(challengeReward.challengeid);
            if (userChallenge != null) {
                container1.add(CustomSkin.getOptimizedLabel(null, "+"+ChallengeReward.getUserRating(challengeReward.challengeid, userChallenge.rank) , (int) AssetConfig.scale(16), KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.BLACK, 0, 0)).padBottom(AssetConfig.scale(7));
            }
            container1.left();
            front.add(container1).width(AssetConfig.scale(100)).left();
        }
    }

    public void initBack(){
        timer = new TimerLabel(challengeReward.getEndTime(), "Expires in ", true, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN, false), this);

        back.add(CustomSkin.getOptimizedLabel(timer, "", (int) AssetConfig.scale(16), KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.BLACK, 0, 0)).padBottom(AssetConfig.scale(7));
        // The timer label is attached before its state is set: a past end time fixes the text at
        // "Expired", and otherwise the countdown gets the end time.
        if (challengeReward.getEndTime() < Utility.getCurrentEpochTimeOnServer()) {
            timer.setText("Expired");
        } else {
            timer.setEndTime(challengeReward.getEndTime());
        }
    }

    public void flip() {
        if (flipped) {
            back.remove();
            oneOfFrontBack.reset();
            oneOfFrontBack.add(front);
            invalidate();
        } else {
            front.remove();
            oneOfFrontBack.reset();
            oneOfFrontBack.add(back).width(AssetConfig.scale(250));
            invalidate();
        }
        // Toggled after the swap, so the flag always names the face now shown.
        flipped = !flipped;
    }

    public void animate() {
        oneOfFrontBack.setTransform(true);
        Container frame = oneOfFrontBack;
        frame.setOriginX(frame.getX() + oneOfFrontBack.getWidth() / 2);
        frame.setOriginY(frame.getY() + oneOfFrontBack.getHeight() / 2);
        // Scales Y to 0.001 over 0.15 seconds, which flattens the card; this item is the listener,
        // so completion calls onActionCompleted.
        SequenceAction action = Actions.sequence(Actions.scaleTo(1, 0.001f, 0.15f));
        moveAction = action;
        oneOfFrontBack.addAction(action, this);
    }

    @Override
    public void onActionCompleted(Action action) {
        flip();
        SequenceAction action1 = Actions.sequence(Actions.delay(0.2f), Actions.scaleTo(1, 1, 0.15f));
        moveAction = action1;
        // Registered with no listener, so the unsquash does not trigger another flip.
        oneOfFrontBack.addAction(action1, null);
    }

    @Override
    public void click(IWidgetId buttonId) {
        super.click(buttonId);
        animate();
    }

    @Override
    public void notifyTimerUpdate() {

    }

    @Override
    public void endTimer() {

    }
}
