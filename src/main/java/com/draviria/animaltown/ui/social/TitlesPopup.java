/*
 * Shows a full-screen popup that lists the challenge titles the player has earned, each with a
 * countdown. The constructor builds the title bar and close button, then initialize adds a header
 * row and an inner window container. refreshTitles fills that container with one row per reward
 * inside a scroll pane. Rewards come from the visited neighbor's challenge ranks when the stage is
 * at a neighbor location, and from the player's own challenges otherwise. Each row's timer reports
 * back to this popup, and when a timer ends, endTimer rebuilds the whole list.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.intl.KiwiSkin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TitlesPopup extends PopUp implements TimerListener {
    /**
     * Inner window that refreshTitles clears and refills. It is created in initialize, so
     * refreshTitles must not run before initialize has set it.
     */
    Container bgContainer;

    /**
     * Per-tick callback from each row's timer. It does nothing, so rows change only when a timer
     * ends and endTimer rebuilds them.
     */
    @Override
    public void notifyTimerUpdate() {

    }

    public TitlesPopup() {
        super(WidgetId.TITLES_POPUP);
        setBackground(UiAsset.BACKGROUND_FULLSCREEN);

        initTitleAndCloseButton(UiText.TITLES.getText(), (int) AssetConfig.scale(390), (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_52_WHITE, false, new boolean[]{false});
        getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(15)).padRight(AssetConfig.scale(15));
        // Runs after the title bar is set up, so the header row and the inner window are added
        // below it.
        initialize();
        this.setListener(this);
    }

    void initialize() {
        TextureAssetImage bgWindowImage;
        Container headerContainer;
        IntlLabel titleLabel1, titleLabel2;
        bgWindowImage = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
        bgWindowImage.setX(AssetConfig.scale(40));
        bgWindowImage.setY(AssetConfig.scale(30));
        bgWindowImage.setScale(0.95f, 0.95f);
        addActor(bgWindowImage);
        headerContainer = new Container();
        titleLabel1 = new IntlLabel(UiText.ACTIVE_TITLES.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW, false));
        // The negative left pad is half the gap between the popup width and the label width, which
        // pulls the label toward the left edge. For example, a popup 800 wide with a label 200
        // wide gives padLeft(-300).
        headerContainer.add(titleLabel1).padLeft(-(int) (this.getWidth() - titleLabel1.getWidth()) / 2);
        titleLabel2 = new IntlLabel(UiText.TIME_REMAINING.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW, false));
        // This mirrors the first label on the right side, with the pull reduced by 10 scaled
        // units. With the same 800 and 200 widths, it gives -300 plus scale(10).
        headerContainer.add(titleLabel2).padRight(-(int) (this.getWidth() - titleLabel2.getWidth()) / 2 + AssetConfig.scale(10));
        this.add(headerContainer).padBottom(AssetConfig.scale(0)).padLeft(AssetConfig.scale(40));
        bgContainer = new Container(UiAsset.WINDOW_INSIDE);
        add(bgContainer).padBottom(AssetConfig.scale(60));
        refreshTitles();
    }

    public void refreshTitles() {
        Actor titleContainer;
        Table outerTable = new Table();
        List<ChallengeReward> rewardList = new ArrayList<ChallengeReward>();

        // At a neighbor's location the titles come from the ranks loaded for that neighbor, not
        // from the player's own challenges.
        if (FixedStage.isNeighborLocation()) {
            // The neighbor rank array may be null, and in that case the list stays empty.
            if (User.userDataWrapper.userChallengeRanks != null) {
                for (int i = 0; i < User.userDataWrapper.userChallengeRanks.length; i++) {
                    // A rank of 0 earns no title, so only positive ranks add rewards. Matches are
                    // appended without any duplicate filtering.
                    if (User.userDataWrapper.userChallengeRanks[i].rank > 0)
                        rewardList.addAll(AssetHelper.getChallegneRewardStartWith(User.userDataWrapper.userChallengeRanks[i].challengeId, User.userDataWrapper.userChallengeRanks[i].rank, "", 1));
                }
            }
        } else {
            for (UserChallenge userChallenge : UserChallenge.all) {
                // Applies the same positive-rank rule to the player's own challenges.
                if (userChallenge.rank > 0)
                    rewardList.addAll(AssetHelper.getChallegneRewardStartWith(userChallenge.challengeId, userChallenge.rank, "", 1));
            }
        }
        for (ChallengeReward challengeReward : rewardList) {
            titleContainer = new TitleContainer(challengeReward, this);
            outerTable.add(titleContainer).padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(20));
            outerTable.row();
        }
        // Clearing drops the previous scroll pane, so a repeated refresh from endTimer replaces
        // the rows instead of stacking a second list.
        bgContainer.clear();
        bgContainer.top();
        ScrollPane pane = new ScrollPane(outerTable);
        // The height is capped at the inner window image, so a list taller than the window scrolls
        // instead of overflowing.
        bgContainer.add(pane).maxHeight(UiAsset.WINDOW_INSIDE.getHeight()).padLeft(AssetConfig.scale(-30)).padTop(AssetConfig.scale(20));
    }

    @Override
    public void endTimer() {
        // When any single row's timer ends, every row is rebuilt from the current challenge data.
        refreshTitles();
    }

    @Override
    public Map<String, String> getExtraParams(boolean forClose) {
        Map<String, String> params = new HashMap<String, String>();
        // These are fixed tracking values. sub_type becomes "nbr" when either neighbor flag is set
        // and "own" otherwise.
        params.put("sub_category", "hud");
        if (KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor) {
            params.put("sub_type", "nbr");
        } else {
            params.put("sub_type", "own");
        }
        return params;
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(IWidgetId widgetId) {
        super.click(widgetId);
        // Only the close button is handled after the base click handling; other widget ids do
        // nothing further here.
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
        }
    }

    /**
     * Builds one list row: a banner picked by reward grade with the reward text on it, followed by
     * a timer badge.
     */
    class TitleContainer extends Container {

        TitleContainer(ChallengeReward challengeReward, TitlesPopup titlesPopup) {
            Container trophyContainer = null;
            Label labelTrophyText = null;

            trophyContainer = new Container(BaseChallengePopup.getChallengeRewardBanners(challengeReward.getGrade()));
            // The uppercased reward name must match a ChallengeRewardDesc constant, or valueOf
            // throws IllegalArgumentException. Each '#' in the description is replaced with the
            // amount, so an amount of 50 appears as "50".
            String text = ChallengeReward.ChallengeRewardDesc.valueOf(Utility.toUpperCase(challengeReward.reward)).getDesc().replace("#", challengeReward.amount + "");
            labelTrophyText = CustomSkin.getOptimizedLabel(null, text, (int) AssetConfig.scale(16), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.BLACK, 0, (int) (trophyContainer.getWidth() - AssetConfig.scale(92)));
            labelTrophyText.setWrap(true);
            labelTrophyText.setAlignment(Align.center);
            // The label cell spans the full banner size, so the centered, wrapped text sits in the
            // middle of the banner image.
            trophyContainer.add(labelTrophyText).width((int) trophyContainer.getWidth()).height((int) trophyContainer.getHeight()).padTop(AssetConfig.scale(-6));

            // The popup is passed as the TimerListener, which connects this countdown to
            // notifyTimerUpdate and endTimer.
            TimerLabel timerLabel = new TimerLabel(challengeReward.getEndTime(), "Ends In :", true, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE, false), titlesPopup);
            Container timerContainer = new Container(UiAsset.SALE_TIMER_MEDIUM);
            timerLabel.setWrap(true);
            timerLabel.setAlignment(Align.center);
            timerContainer.add(timerLabel).width((int) timerContainer.getWidth() + AssetConfig.scale(15)).padTop(AssetConfig.scale(-3)).padLeft(AssetConfig.scale(15));
            // Centers the banner in the left half of the inner window. For example, a window 900
            // wide and a banner 300 wide gives (450 - 300) / 2 = 75.
            add(trophyContainer).padLeft((int) (UiAsset.WINDOW_INSIDE.getWidth() / 2 - trophyContainer.getWidth()) / 2);
            // Uses the same offset as the banner plus 54 scaled units, so the timer sits to the
            // right of the banner.
            add(timerContainer).padLeft((int) (UiAsset.WINDOW_INSIDE.getWidth() / 2 - trophyContainer.getWidth()) / 2 + AssetConfig.scale(54));
        }

    }
}
