/*
 * Builds one leaderboard row for a ranked player: rank and name, a formatted rating score and a
 * rating icon. When the row belongs to the local user, it adds a "This is You!" tag. During an
 * active season, that row also gets a next-goal label and a progress bar. The goal is worked out
 * from the season's rating tiers, the user's season rank and trophy thresholds held on User.
 */
package com.draviria.animaltown.playerrating.ui;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.TeamPlayerRank;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.progressbar.ProgressBar;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class LeaderboardItem extends Container {
    /**
     * True when this row's player is the local user; only then are the tag and the next-goal block
     * added.
     */
    private boolean isUser = false;

    public LeaderboardItem(final TeamPlayerRank leaderBoardPlayer, String seasonId, long cash) {
        LabelStyleName leaderboardPopupLabelStyle = LabelStyleName.NORMAL_16_WHITE;
        // Names are compared ignoring case, and both branches use the same label style.
        if (leaderBoardPlayer.getNetworkUserName().equalsIgnoreCase(User.getNetworkUserName("kiwi"))) {
            isUser = true;
            leaderboardPopupLabelStyle =  LabelStyleName.NORMAL_16_WHITE;
        }

        IntlLabel name = new IntlLabel(leaderBoardPlayer.rank+". "+leaderBoardPlayer.getNetworkUserName(), KiwiGame.getSkin().getStyle(leaderboardPopupLabelStyle));
        if (isUser) {
            // Negative top padding raises the user's name above the position other names take,
            // making room for the tag added below.
            add(name).width(this.getWidth() / 2).left().padRight(AssetConfig.scale(462)).padTop(AssetConfig.scale(-16));
        } else {
            add(name).width(this.getWidth() / 2).left().padRight(AssetConfig.scale(462));
        }

        if (isUser) {
            IntlLabel thisISYou = new IntlLabel("This is You!", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_YELLOW));
            thisISYou.setY(AssetConfig.scale(-1));
            addActor(thisISYou);
            // The next-goal block appears only for an active season; a missing or inactive season
            // shows just the tag.
            Season season = AssetHelper.getSeasonById(seasonId);
            if(season!= null && season.isActiveSeason()) {
                final Container nextGoalContainer = new Container();
                initNextGoalContainer(nextGoalContainer,seasonId,leaderBoardPlayer);
                nextGoalContainer.setWidth(AssetConfig.scale(295));
                nextGoalContainer.setX(AssetConfig.scale(160));
                nextGoalContainer.setY(AssetConfig.scale(25));
                addActor(nextGoalContainer);
            }
        }

        Container trophyContainer = new Container();
        trophyContainer.addImage(UiAsset.PLAYER_RATING_ICON).padRight(AssetConfig.scale(10));

        // The rating uses US digit grouping, so 12345 shows as "12,345"; the score is placed at a
        // fixed position, while the icon goes through the table layout.
        IntlLabel score = new IntlLabel("" + NumberFormat.getNumberInstance(Locale.US).format(leaderBoardPlayer.uR), KiwiGame.getSkin().getStyle(leaderboardPopupLabelStyle));
        score.setX(AssetConfig.scale(495));
        score.setY(AssetConfig.scale(8));
        addActor(score);
        add(trophyContainer).right().padRight(AssetConfig.scale(80));


        padTop(AssetConfig.scale(9));
        padBottom(AssetConfig.scale(5));
    }

    private void initNextGoalContainer(Container progressBarContainer, String seasonId, TeamPlayerRank leaderBoardPlayer) {
        // Constructed with placeholder values 0, 100 and 0, then initialized again below for
        // whichever case applies.
        ProgressBar trophyProgressBar = new ProgressBar(UiAsset.TIER_PROGRESSBAR_BG, UiAsset.TIER_PROGRESSBAR_CENTER, UiAsset.TIER_PROGRESSBAR_LEFT_CURVED, UiAsset.TIER_PROGRESSBAR_RIGHT_CURVED, 0, 100, 0);
        String nextGoalTier = "Stay on Top!";
        final List<UserRatingTier> userRatingTiers=AssetHelper.getUserRatingTiersBySeason(seasonId);
        UserSeason userSeason = UserSeason.getUserSeasonById(seasonId);
        // Finds the first tier whose inclusive startRank to endRank range holds the user's season
        // rank; with no user season or no match, the loop ends at the list size.
        int tier=0;
        for ( ; tier < userRatingTiers.size(); tier++) {
            if(userSeason!= null && userSeason.rank >= userRatingTiers.get(tier).startRank && userSeason.rank <= userRatingTiers.get(tier).endRank)
                break;
        }

        // Rank in the first listed tier: the goal stays "Stay on Top!", and the bar gets
        // trophiesForMyTier for both values with progress one past it.
        if(tier==0) {
            trophyProgressBar.initialize(User.trophiesForMyTier, User.trophiesForMyTier);
            trophyProgressBar.updateProgress(User.trophiesForMyTier + 1);
        } else if (tier == userRatingTiers.size()) {
            nextGoalTier = userRatingTiers.get(userRatingTiers.size() - 1).tierName;
            trophyProgressBar.initialize(0, User.trophiesForAboveTier );
            trophyProgressBar.updateProgress(leaderBoardPlayer.uR);
        } else {
            // Steps back to the tier listed just before the match as the goal; for example, tiers
            // 1-10 and 11-50 with rank 15 match index 1, so the goal is the tier at index 0.
            tier--;
            nextGoalTier = userRatingTiers.get(tier).tierName;
            trophyProgressBar.initialize(User.trophiesForMyTier, User.trophiesForAboveTier );
            trophyProgressBar.updateProgress(leaderBoardPlayer.uR);
            // A negative above-tier threshold replaces the range with trophiesForMyTier for both
            // values and for progress.
            if(User.trophiesForAboveTier<0){
                trophyProgressBar.initialize(User.trophiesForMyTier, User.trophiesForMyTier );
                trophyProgressBar.updateProgress(User.trophiesForMyTier);
            }

        }

        IntlLabel labelGoal = new IntlLabel("Next Goal: " + nextGoalTier, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
        // The goal label fills the first row, and the bar sits on the next.
        progressBarContainer.add(labelGoal);
        progressBarContainer.row();
        progressBarContainer.add(trophyProgressBar);

    }
}
