/*
 * Shows the raid milestones in a popup: a translated title and close button above a brown panel
 * that holds a scroll pane with one tile per milestone. Each ItemReward is read as a milestone,
 * with itemQuantity as the points needed and rewardAdditionFactor as the reward count. The user's
 * points are read once from RaidPopupModel in the constructor and compared with each threshold
 * when the tiles are built, so the tiles do not change while the popup is open.
 */
package com.draviria.animaltown.feature.Raid;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.ItemReward;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.List;

public class MileStonesPopup extends PopUp implements IClickListener {
    Container mainContainer;
    List<ItemReward> mileStones;
    String title;
    RaidPopupModel raidModel;
    long currentUserPoints;
    public MileStonesPopup(List<ItemReward> mileStones, RaidPopupModel raidModel){
        super(UiAsset.BACKGROUND_LARGE, WidgetId.RAID_MILESTONES_POPUP);
        this.mileStones = mileStones;
        this.raidModel = raidModel;

        // This text comes from raid metadata and is passed through IntlTranslation.getTranslation
        // in initializeLayout.
        title = raidModel.getMetadata("milestone_popup_title");
        currentUserPoints = raidModel.getUserPoints();
        initializeLayout();
    }

    public void initializeLayout() {
        initTitleAndCloseButton(IntlTranslation.getTranslation(title), (int) (getHeight() - AssetConfig.scale(72f)), (int) (getWidth()), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_WHITE, false, false);

        mainContainer = new VerticalContainer( UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_5);
        // The panel is centred horizontally at a fixed scaled height above the popup's bottom
        // edge.
        mainContainer.setX(getWidth() / 2 - mainContainer.getWidth() / 2);
        mainContainer.setY(AssetConfig.scale(90f));
        addActor(mainContainer);
        populateMileStones();
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    private void populateMileStones() {
        Container milestones = new Container();
        // Tiles follow the list order, and an empty list gives an empty scroll pane.
        for(ItemReward mileStone: mileStones){
            milestones.add(new MileStoneItem(mileStone, currentUserPoints, raidModel));
        }
        ScrollPane scrollPane = new ScrollPane(milestones);

        // The scroll pane's preferred height is one milestone tile's height.
        mainContainer.add(scrollPane).prefHeight(UiAsset.RAID_MILESTONE_BG.getHeight());
    }


    /**
     * One milestone tile, with the points label at the top, the reward image in the middle, and
     * the reward count and name at the bottom.
     */
    private class MileStoneItem extends VerticalContainer{
        TextureAssetImage tai;
        Label label;
        String displayName;
        public MileStoneItem(ItemReward itemReward, long currentUserPoints, RaidPopupModel raidModel) {
            super(UiAsset.RAID_MILESTONE_BG);

            // A milestone counts as reached when the points are at least itemQuantity, for example
            // 620 points against 500. Only then is the question-mark image placed in the tile's
            // top-left corner.
            if(currentUserPoints >= itemReward.itemQuantity){
                TextureAssetImage tx = new TextureAssetImage(UiAsset.RAID_QUESTION_MARK);
                tx.setX(AssetConfig.scale(0f));
                tx.setY(UiAsset.RAID_MILESTONE_BG.getHeight() - UiAsset.RAID_QUESTION_MARK.getHeight());
                addActor(tx);
            }

            label = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
            label.setText(itemReward.itemQuantity + " pts");
            add(label).expandY().top().padTop(AssetConfig.scale(10f));

            IGameItem iGameItem = AssetHelper.getIGameItem(itemReward.itemRewardName);
            TextureAssetImage rewardImage = raidModel.getRewardImage(iGameItem);
            displayName = raidModel.getRewardItemName(iGameItem);
            // DbResource rewards are drawn at 80 percent scale. The negative top padding below
            // pulls the image up toward the points label.
            if(iGameItem instanceof DbResource){
                rewardImage.setScaleX(0.8f);
                rewardImage.setScaleY(0.8f);
            }
            add(rewardImage).padTop(AssetConfig.scale(-20f));

            // The label field is reassigned here, so afterwards it refers to the bottom label,
            // while the top label stays in the tile.
            label = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
            // For example, a factor of 3 gives "3 " followed by the reward's display name.
            label.setText(itemReward.rewardAdditionFactor + " " + displayName);
            add(label).expandY().bottom().padBottom(AssetConfig.scale(20f));
        }
    }

}
