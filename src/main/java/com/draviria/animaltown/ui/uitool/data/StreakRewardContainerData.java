/*
 * Builds the streak reward popup: a title with a close button, a Streak area that receives a
 * progress bar, and a Streaks row of four StreakContainerData slots. init loads nearby
 * StreakReward rows of the same challenge_grottoid and hands one to each slot, together with a
 * shared streak value used for highlighting. apply then queries the highest streak for that grotto
 * and adds a progress bar filled to the current streak or the level. click stashes the popup when
 * the close button is pressed.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.StreakReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.progressbar.ProgressBar;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorButtonData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;

import java.sql.SQLException;
import java.util.List;

public class StreakRewardContainerData extends UICreatorDataProvider.UICreatorContainerData {
    private UICreatorContainerListener listener = new UICreatorContainerListener(this);

    private StreakReward currentStreak;
    private boolean ignoreCurrent;
    private int level;

    /**
     * currentStreak is the reward row the popup is built around; ignoreCurrent makes the slots and
     * the progress bar disregard its streak, the bar then using level.
     */
    public StreakRewardContainerData(StreakReward currentStreak, boolean ignoreCurrent, int level) {
        this.currentStreak = currentStreak;
        this.ignoreCurrent = ignoreCurrent;
        this.level = level;
        init();
    }

    protected void init() {
        QueryBuilder<StreakReward, String> streakRewardQB = AssetHelper.getStreakRewardDao().queryBuilder();
        List<StreakReward> streakRewards = null;
        try {
            Where<StreakReward, String> q = streakRewardQB.where();
            // Both bounds are strict, so for id 10 the rows with ids 9 to 12 in the same grotto
            // come back, at most four; on SQLException streakRewards stays null.
            q.gt("id", currentStreak.id - 2);
            q.and();
            q.lt("id", currentStreak.id + 3);
            q.and();
            q.eq("challenge_grottoid", currentStreak.challengeGrottoid);
            streakRewards = streakRewardQB.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        UICreatorDataProvider.UICreatorContainerData title = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorDataProvider.UICreatorLabelData label = new UICreatorDataProvider.UICreatorLabelData();
        label.text = "You're on a Roll!";
        title.put("Label", label);

        UICreatorButtonData closeButton = new UICreatorButtonData();
        closeButton.buttonText = "";
        // The close button uses the listener built around this object and carries CLOSE_BUTTON,
        // the id that click handles.
        closeButton.clickListener = listener;
        title.put("Button", closeButton);
        closeButton.setWidgetId(WidgetId.CLOSE_BUTTON);

        put("Title", title);

        put("Streak", new UICreatorDataProvider.UICreatorContainerData());

        UICreatorContainerData streaks = new UICreatorDataProvider.UICreatorContainerData();

        // -1 marks no slot as current and is used when there is no current reward or ignoreCurrent
        // is set.
        int streak = -1;
        if (currentStreak != null && !ignoreCurrent) {
            streak = currentStreak.streak;
        }

        // The first slot takes the first queried row only when two or more rows came back,
        // otherwise currentStreak itself; the other three take rows 1 to 3 or null, and a null
        // slot hides itself, so three rows fill three slots and hide the fourth.
        StreakReward selectedStreakReward = currentStreak;
        if (streakRewards != null && streakRewards.size() > 1) {
            selectedStreakReward = streakRewards.get(0);
        }

        StreakContainerData data = new StreakContainerData(selectedStreakReward, streak);
        streaks.put("container", data);


        selectedStreakReward = null;
        if (streakRewards != null && streakRewards.size() > 1) {
            selectedStreakReward = streakRewards.get(1);
        }
        data = new StreakContainerData(selectedStreakReward, streak);
        streaks.put("container3", data);

        selectedStreakReward = null;
        if (streakRewards != null && streakRewards.size() > 2) {
            selectedStreakReward = streakRewards.get(2);
        }
        data = new StreakContainerData(selectedStreakReward, streak);
        streaks.put("container32", data);

        selectedStreakReward = null;
        if (streakRewards != null && streakRewards.size() > 3) {
            selectedStreakReward = streakRewards.get(3);
        }

        data = new StreakContainerData(selectedStreakReward, streak);
        streaks.put("container33", data);

        put("Streaks", streaks);
    }

    protected void addScrollPaneData(String key, UICreatorDataProvider.UICreatorScrollPaneData data) {

    }

    @Override
    public void apply(Container container) {
        super.apply(container);
        getWidget().getChildren();
        // 10 stays the maximum if the max(streak) query fails.
        int maxStreak = 10;
        try {
            maxStreak = (int) AssetHelper.getStreakRewardDao().queryRawValue("select max(streak) from streak_rewards where challenge_grottoid = ?", currentStreak.challengeGrottoid);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The bar spans 0 to maxStreak - 1 and is filled to the streak or level minus one, so with
        // a maximum of 7 and current streak 3 it spans 0 to 6 with value 2.
        int progressBarFilledAmount = currentStreak != null && !ignoreCurrent ? currentStreak.streak : level;
        progressBarFilledAmount = progressBarFilledAmount - 1;

        ProgressBar progressBar = new ProgressBar(UiAsset.STREAK_PROGRESSBAR_BG, UiAsset.GROTTO_LEVEl_BAR_VALUE, UiAsset.GROTTO_LEVEl_BAR_LEFT_CURVE, UiAsset.GROTTO_LEVEl_BAR_RIGHT_CURVE, 0L, maxStreak - 1, progressBarFilledAmount);
        Label.LabelStyle normalWhiteTextLabelStyle = KiwiGame.getSkin().get(LabelStyleName.NORMAL_16_WHITE.getName(), Label.LabelStyle.class);
        progressBar.addValueLabel(normalWhiteTextLabelStyle, 1, 0, (int) AssetConfig.scale(2.0F), false, "Current Streak: ");

        ((Container) getWidget().getChildren().get(1)).add(progressBar);
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON: {
                ((UICreatorContainer) getWidget()).getPopup().stash();
                break;
            }
            default:
                super.click(widgetId);
                break;
        }
    }
}
