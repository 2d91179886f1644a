/*
 * Builds one row of a leaderboard's tier list. Each row shows the tier name, then either its rank
 * range or a "You are here" marker, then the season's tier badge and its resource rewards laid out
 * left to right. The parent LeaderboardBody supplies the season state and current season, and
 * setUserTierWidget hands it the row that contains the user's rank. A click scrolls the parent to
 * this row, unless its scroll pane is flinging or panning. It then runs a 0.5-second action that
 * moves nothing; when that action ends, onActionCompleted turns off the parent's auto-scroll and
 * asks it to expand this tier.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.playerrating.UserRatingTierReward;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;

import java.util.List;

/**
 * @description: Small widget in the form of a row which displays a single tier and its rewards
 */
public class TierWidget extends Container implements ActionCompleteListener {

    private LeaderboardBody parent;
    /**
     * Row position in the parent list; click uses it to work out the scroll offset.
     */
    private int tierIndex;
    UserRatingTier userRatingTier;

    public TierWidget(UserRatingTier userRatingTier, WidgetId widgetId, LeaderboardBody ratingParent, int position) {
        super(UiAsset.TIER_BG);
        this.setName(widgetId.getName());
        parent = ratingParent;
        setTouchable(Touchable.enabled);
        tierIndex = position;
        this.userRatingTier = userRatingTier;

        IntlLabel tierName = new IntlLabel(userRatingTier.tierName, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_BROWN));
        tierName.setX(AssetConfig.scale(20));
        tierName.setY(AssetConfig.scale(25));
        addActor(tierName);

        // user's rank in the current season, 0 when unknown
        long userRank = 0;
        // The rank is read only for active or not-yet-started seasons; any other state leaves it
        // at 0.
        switch(ratingParent.seasonState) {
            case SEASON_ACTIVE:
            case SEASON_NOT_STARTED:
                UserSeason userSeason = UserSeason.getUserSeasonById(ratingParent.currentSeason.id);
                if(userSeason != null) {
                    userRank = userSeason.rank;
                }
                break;
            default:
                break;
        }

        // Both ends of the range are included: rank 57 marks a tier covering 51 to 100, and so
        // does rank 51 or 100.
        if(userRatingTier.startRank <= userRank && userRatingTier.endRank >= userRank) {  //Fills if user is between of range
            IntlLabel youAreHere = new IntlLabel("You are here", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_MAROON));
            ratingParent.setUserTierWidget(this);
            youAreHere.setX(AssetConfig.scale(20));
            youAreHere.setY(AssetConfig.scale(0));
            addActor(youAreHere);
        } else {                                          //Only range if it is not user tier
            IntlLabel range = new IntlLabel("#" + userRatingTier.startRank + " - #" + userRatingTier.endRank, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_12_CUSTOM_BROWN));
            range.setX(AssetConfig.scale(20));
            range.setY(AssetConfig.scale(6));
            this.addActor(range);
        }

        IntlLabel reward = new IntlLabel("Rewards:", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));
        reward.setX(AssetConfig.scale(235));
        reward.setY(AssetConfig.scale(20));
        this.addActor(reward);

        // The badge is chosen by the parent's current season and this tier's id, whatever the
        // season state.
        UiAsset asset = UserRatingTier.getRewardAsset(ratingParent.currentSeason.id, userRatingTier.id);
        TextureAssetImage image = new TextureAssetImage(asset.getAsset());
        image.setX(AssetConfig.scale(320));
        image.setScale(0.65f,0.65f);
        this.addActor(image);

        List<UserRatingTierReward> tierRewards = AssetHelper.getUserRatingTierRewards(userRatingTier.id);

        for(int i = 0; i < tierRewards.size(); i++) {
            // When a tier has more than three rewards, the entry matching
            // GameParameter.fourthReward (case ignored) is skipped.
            if( ! (tierRewards.size() > 3 && GameParameter.fourthReward!= null && tierRewards.get(i).reward.equalsIgnoreCase(GameParameter.fourthReward) )){//skips the fourthReward entry when there are more than three rewards
                // Reward types that do not resolve give null and are skipped. Of the rest, only
                // RESOURCE entries are drawn.
                UserRatingTierReward.RewardType rewardType = UserRatingTierReward.RewardType.getValue(tierRewards.get(i).rewardType);
                if (rewardType != null) {
                    switch (rewardType) {
                        case RESOURCE:
                            Container resourceContainer = new Container();
                            PackedAsset resourceAsset = PackedAsset.get(Config.RESOURCE_NAME, "0-" + tierRewards.get(i).reward, "0-axe", (int) AssetConfig.scale(40), (int) AssetConfig.scale(60));
                            TextureAssetImage resourceImage = new TextureAssetImage(resourceAsset);
                            resourceImage.setScaleX(0.5f);
                            resourceImage.setScaleY(0.5f);
                            resourceImage.setX(AssetConfig.scale(5));
                            resourceContainer.addActor(resourceImage);

                            String amount = (tierRewards.get(i).amount + "");
                            // For integer amounts, 2,500,000 shows as "2 MIL", 4,500 as "4k" and
                            // 999 as "999". Division drops the remainder, so values are rounded
                            // down.
                            if (tierRewards.get(i).amount / 1000000 > 0) {
                                amount = (tierRewards.get(i).amount / 1000000) + " MIL";
                            } else if (tierRewards.get(i).amount / 1000 > 0) {
                                amount = (tierRewards.get(i).amount / 1000) + "k";
                            }

                            Label label = CustomSkin.getOptimizedLabel(null, "+" + amount, (int) AssetConfig.scale(14), KiwiSkin.FontWeight.EXTRABOLD, KiwiSkin.FontColor.WHITE, 0, (int) AssetConfig.scale(170));
                            // Right-aligns the amount so that it ends at x = scaled 50, whatever
                            // its length.
                            label.setX(AssetConfig.scale(50) - label.getWidth());
                            resourceContainer.addActor(label);

                            // Each reward is placed at scaled 370 + 75·i. Because i also counts
                            // skipped entries, a skipped entry leaves an empty slot.
                            resourceContainer.setX(AssetConfig.scale((i*75) + 370));
                            resourceContainer.setY(AssetConfig.scale(5));
                            this.addActor(resourceContainer);

                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void click(IWidgetId id) {
        // Taps that arrive while the list is being dragged or flung are ignored, so scrolling does
        // not open a tier.
        if(parent.itemsMenuScrollPane != null && (parent.itemsMenuScrollPane.isFlinging() || parent.itemsMenuScrollPane.isPanning())){
            return;
        }
        // The offset is 60 scaled units per row before this one: index 1 scrolls to 0 and index 3
        // to 120 scaled.
        parent.setLeaderboardScrollY((tierIndex - 1) * AssetConfig.scale(60));
        // The zero move serves only as a half-second delay, with this widget passed as the
        // listener that is called when the action completes.
        addAction(Actions.moveBy(0, 0, 0.5f), this);

    }

    @Override
    public void onActionCompleted(Action action) {
        // Auto-scroll is turned off before the parent expands the tier.
        parent.autoScroll = false;
        parent.onExpandTier(userRatingTier, tierIndex );
    }
}
