/*
 * Builds the result panel shown after a raid fishing attempt. It lays out a title, a reward line
 * and, for a kraken, a feed button, according to the RaidState. refresh stores the new state, fish
 * and reward, resolves a display name for the reward and rebuilds every cell, so one panel can be
 * reused for successive results. Texts come from the parent popup's raid model metadata. The
 * parent popup also receives taps on the panel as its click listener.
 */
package com.draviria.animaltown.feature.Raid;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;

public class RaidFishingCongratulations extends VerticalContainer {
    Button feedKrakenButton;
    Cell<TransformableButton> feedKrakenButtonCell;
    Label title;
    Label pointsLabel;
    IGameItem rewarditem;
    String rewardName = "";
    FeatureReward featureReward;
    RaidState raidState;
    String fishId;
    String fishName;
    int points;
    private RaidFishingPopup parentPopup;


    public RaidFishingCongratulations(FeatureReward featureReward, RaidFishingPopup parentPopup, RaidState raidState, String fishId) {
        super(WidgetId.RAID_FISHING_CONGRATULATIONS, AssetConfig.scale(RaidConfig.congratsContainerWidth), AssetConfig.scale(RaidConfig.congratsContainerHeight));
        this.featureReward = featureReward;
        setTouchable(Touchable.enabled);
        // Taps on this panel go to the parent popup through the widget's listener.
        getListener().setClickListener(parentPopup);
        addListener(getListener());
        this.parentPopup = parentPopup;
        this.raidState = raidState;
        this.fishId = fishId;
        if (fishId != null) {
            fishName = parentPopup.raidModel.getMetadata(fishId);
        }
        refresh(featureReward, this.raidState, this.fishId);
    }

    public void refresh(FeatureReward featureReward, RaidState raidState, String fishId) {
        this.raidState = raidState;
        this.fishId = fishId;
        // fishName changes only for a non-null id. Otherwise the name from the earlier call stays.
        if (fishId != null) {
            fishName = parentPopup.raidModel.getMetadata(fishId);
        }
        this.featureReward = featureReward;
        // A failure shows no reward, so the lookup is skipped and rewardName keeps its previous
        // value.
        if (this.raidState != RaidState.FAILURE) {
            rewarditem = AssetHelper.getIGameItem(featureReward.reward);
            if (rewarditem != null) {
                rewardName = parentPopup.raidModel.getRewardItemName(rewarditem);
            } else {
                // When the reward is not a game item, only a challenge-points reward type sets the
                // pts suffix. In any other case rewardName stays as an earlier refresh or the
                // initial empty string left it.
                if (this.featureReward.rewardType.contains(Config.CHALLENGE_POINTS)) {
                    rewardName = "pts";
                }
            }
        }
        initializeLayout();
    }

    private void initializeLayout() {
        // Removes every child and cell from the previous layout so each refresh starts from an
        // empty table.
        this.clear();
        title = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
        title.setAlignment(Align.center, Align.center);
        // FAILURE and FISH_FOUND pin the title to the top with no padding. KRAKEN_FOUND pads it 10
        // scaled units down.
        if (raidState != RaidState.KRAKEN_FOUND) {
            if (raidState == RaidState.FAILURE) {
                title.setText(parentPopup.raidModel.getMetadata("raid_failure_msg"));
            } else {
                title.setText(parentPopup.raidModel.getMetadata("raid_congrats_fish_caught_msg") + " " + fishName + "!");
            }
            this.add(title).expandX().center().expandY().top().padTop(0);
        } else {
            title.setText(parentPopup.raidModel.getMetadata("raid_congrats_kraken_caught_msg"));
            this.add(title).expandX().center().expandY().top().padTop(AssetConfig.scale(10));
        }
        if (raidState != RaidState.KRAKEN_FOUND) {
            if (raidState == RaidState.FISH_FOUND) {
                pointsLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
                pointsLabel.setAlignment(Align.center, Align.center);
                this.add(pointsLabel).expandX().center().padTop(AssetConfig.scale(10));
                // For example, a quantity of 50 with a challenge-points reward reads +50 pts.
                pointsLabel.setText("+" + featureReward.quantity + " " + rewardName);
            }
        } else {
            pointsLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
            pointsLabel.setAlignment(Align.center, Align.center);
            this.add(pointsLabel).expandX().center().padTop(AssetConfig.scale(10));
            pointsLabel.setText("+" + featureReward.quantity + " " + rewardName);
            // The negative bottom paddings (-70 here, -170 for the button) shift these cells lower
            // than a zero pad would.
            this.add(pointsLabel).expandX().center().expandY().bottom().padBottom(AssetConfig.scale(-70));
            feedKrakenButtonCell = addTextButton(UiAsset.BUTTON_LARGE, WidgetId.RAID_FEED_KRAKEN_BUTTON, "Feed Now!", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE));
            feedKrakenButtonCell.expandY().bottom().padBottom(AssetConfig.scale(-170)).expandX().center();
            // Keeps the inner Button taken from the TransformableButton in the cell.
            feedKrakenButton = feedKrakenButtonCell.getWidget().getButton();
        }
    }
}
