/*
 * Shows a popup announcing that a user challenge is complete. The constructor sets up the title
 * and close button, then fills a brown panel with the completion message, the reward for the
 * challenge's rank and a closing line. The quest name is looked up from the challenge id. The
 * reward shown is the first entry of the reward list for that id and rank. When the old
 * team-challenge flow is enabled, an extra button leads on to the titles popup, and click stashes
 * this popup before acting on either button.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.playerrating.ui.ChallengeHistoryItem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.TitlesPopup;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.List;
import com.badlogic.gdx.scenes.scene2d.utils.Align;

public class CongratulationsPopUp extends PopUp implements IClickListener {

    public CongratulationsPopUp(UserChallenge challenge) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.CONGRATULATION_POPUP);
        initTitleAndCloseButton(UiText.CONGRATULATION.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_WHITE), UiAsset.CLOSE_BUTTON_SMALL, true)
                .padTop(AssetConfig.scale(10));
        initContents(challenge);
    }

    private void initContents(UserChallenge challenge) {
        Container container = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        add(container).padBottom(AssetConfig.scale(70));
        Quest quest = AssetHelper.getQuest(challenge.challengeId);
        // String.replace swaps every '#' in the localized text for the quest name, not just the
        // first one.
        String text = UiText.CHALLENGE_COMPLETED.getText().replace("#", quest.name);
        IntlLabel completedLabel = new IntlLabel(text, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true);
        completedLabel.setAlignment(Align.center);
        completedLabel.setWrap(true);
        // The fixed width of 400 scaled units is what lets the wrap set above break the text into
        // lines. The negative top padding pulls the message up by 80 scaled units.
        container.add(completedLabel).width(AssetConfig.scale(400)).padTop(AssetConfig.scale(-80)).padLeft(AssetConfig.scale(20));
        container.row();
        IntlLabel rewardedText =  new IntlLabel(UiText.YOU_ARE_REWARDED.getText(),
                KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true);
        rewardedText.setAlignment(Align.center);
        container.add(rewardedText).width(AssetConfig.scale(380)).padLeft(AssetConfig.scale(40)).padLeft(AssetConfig.scale(-10));
        container.row();
        List<ChallengeReward> challegneRewardStartWith = AssetHelper.getChallegneRewardStartWith(challenge.challengeId, challenge.rank, "", -1);
        // An empty reward list leaves this row empty. When several rewards match, only the first
        // is shown, paired with its own grade.
        if(challegneRewardStartWith.size() > 0) {
            ChallengeHistoryItem actor = new ChallengeHistoryItem(challegneRewardStartWith.get(0), challegneRewardStartWith.get(0).getGrade());
            container.add(actor).width(AssetConfig.scale(250)).padTop(AssetConfig.scale(10)).padBottom(AssetConfig.scale(-15));
        }
        container.row();
        IntlLabel label = new IntlLabel(UiText.GET_READY_FOR_NEXT_CHALLENGE.getText(),
                KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true);
        container.add(label).width(AssetConfig.scale(380)).padLeft(AssetConfig.scale(40)).padBottom(AssetConfig.scale(-80));

        // The button is added to the popup itself rather than to the brown panel, and only while
        // this game parameter is set.
        if (GameParameter.enableOldTeamChallengesFlow) {
        addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.SEE_ACHIVEMENT_BUTTON, UiText.SEE_TITLES.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padBottom(AssetConfig.scale(23));
        }
    }


    @Override
    public void click(IWidgetId id) {
        // Any id other than the two buttons falls through the switch and does nothing.
        switch ((WidgetId) id) {
            case CLOSE_BUTTON:
                stash();
                break;
            case SEE_ACHIVEMENT_BUTTON:
            {
                // This popup is stashed before the titles popup is added to the shared popup
                // group.
                stash();
                PopupGroup.getInstance().addPopUp(new TitlesPopup());
            }
            break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

}
