/*
 * Builds the UI-tool data tree for one streak slot and, once widgets exist, fills it from a
 * StreakReward. The constructor runs init, which lays out a title label, a tick container and a
 * Rewards container holding four reward entries, each with an image and an amount label.
 * setRewards then fills those images and labels from the reward map. apply must come after the
 * widgets are built: it calls super.apply and then update, which either hides the slot when it has
 * no reward or sets its title, highlight and tick state and removes unused reward entries.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.StreakReward;
import com.draviria.animaltown.feature.grotto.PowerUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorImageData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorLabelData;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StreakContainerData extends UICreatorDataProvider.UICreatorContainerData {
    private UICreatorContainerListener listener = new UICreatorContainerListener(this);

    private StreakReward streakReward;
    private int currentStreak;

    /**
     * Fields are assigned before init because init, through setRewards, reads streakReward; with a
     * null streakReward the full tree is still built but no reward entry is filled.
     */
    public StreakContainerData(StreakReward streakReward, int currentStreak) {
        this.streakReward = streakReward;
        this.currentStreak = currentStreak;

        init();
    }

    protected void init() {
        UICreatorDataProvider.UICreatorLabelData label = new UICreatorDataProvider.UICreatorLabelData();
        label.text = "# Oyster Streak";
        put("Label", label);

        put("Tick", new UICreatorDataProvider.UICreatorContainerData());

        UICreatorDataProvider.UICreatorContainerData rewards = new UICreatorDataProvider.UICreatorContainerData();

        // Each reward entry nests its amount label one level down under the key container and
        // keeps its image beside it; reward2 to reward4 repeat the same shape.
        UICreatorDataProvider.UICreatorContainerData reward1 = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorContainerData containerData = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorLabelData label1 = new UICreatorDataProvider.UICreatorLabelData();
        label1.text = "1";
        containerData.put("container", label1);
        reward1.put("container", containerData);

        UICreatorImageData image1 = new UICreatorImageData();
        reward1.put("image", image1);

        rewards.put("reward1", reward1);

        UICreatorDataProvider.UICreatorContainerData reward2 = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorContainerData containerData2 = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorLabelData label2 = new UICreatorDataProvider.UICreatorLabelData();
        label2.text = "1";
        containerData2.put("container", label2);
        reward2.put("container", containerData2);

        UICreatorImageData image2 = new UICreatorImageData();
        reward2.put("image", image2);

        rewards.put("reward2", reward2);

        UICreatorDataProvider.UICreatorContainerData reward3 = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorContainerData containerData3 = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorLabelData label3 = new UICreatorDataProvider.UICreatorLabelData();
        label3.text = "1";
        containerData3.put("container", label3);
        reward3.put("container", containerData3);

        UICreatorImageData image3 = new UICreatorImageData();
        reward3.put("image", image3);

        rewards.put("reward3", reward3);

        UICreatorDataProvider.UICreatorContainerData reward4 = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorContainerData containerData4 = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorLabelData label4 = new UICreatorDataProvider.UICreatorLabelData();
        label4.text = "1";
        containerData4.put("container", label4);
        reward4.put("container", containerData4);

        UICreatorImageData image4 = new UICreatorImageData();
        reward4.put("image", image4);

        rewards.put("reward4", reward4);

        put("Rewards", rewards);
        // Both lists keep reward1 to reward4 order, so index i in setRewards fills the image and
        // label of the same entry.
        List<UICreatorImageData> images = new ArrayList<UICreatorImageData>();
        images.add(image1);
        images.add(image2);
        images.add(image3);
        images.add(image4);

        List<UICreatorLabelData> labels = new ArrayList<UICreatorLabelData>();
        labels.add(label1);
        labels.add(label2);
        labels.add(label3);
        labels.add(label4);
        setRewards(images, labels);

    }

    protected void addScrollPaneData(String key, UICreatorDataProvider.UICreatorScrollPaneData data) {

    }

    @Override
    public void apply(Container container) {
        // super.apply must run first so that getWidget and its children exist before update looks
        // them up by index.
        super.apply(container);
        update();
    }

    private void update() {
        if (streakReward == null) {
            // No reward for this slot: hide it and shift the sibling slots instead
            getWidget().setVisible(false);
            ((Container) getWidget().getParent().getChildren().get(0)).padLeft(AssetConfig.scale(150.0F));
            ((Container) getWidget().getParent().getChildren().get(1)).padLeft(AssetConfig.scale(30.0F));
            ((Container) getWidget().getParent().getChildren().get(2)).padLeft(AssetConfig.scale(30.0F));
        } else {
            // The title uses the popup definition's description when there is one, otherwise
            // Oyster; for streak 3 with no description it reads 3 Oyster Streak.
            getWidget().setVisible(true);
            PopupDefinition popupDefinition = PopupDefinition.queryByName(WidgetId.GROTTO_STREAK_REWARD_POPUP.getName());
            String challengeName = "Oyster";
            if (popupDefinition != null && popupDefinition.description != null) {
                challengeName = popupDefinition.description;
            }

            ((IntlLabel) getWidget().getChildren().get(0)).setText(streakReward.streak + " " + challengeName + " Streak", false, false);
            // The fourth child starts hidden and is shown only on the slot whose streak equals
            // currentStreak; slots with a higher streak get the emptyCheck background on the
            // second child, lower ones keep their default, and with currentStreak -1 no slot is
            // shown as current.
            getWidget().getChildren().get(3).setVisible(false);
            if (streakReward.streak == currentStreak) {
                getWidget().getChildren().get(3).setVisible(true);
            } else if (streakReward.streak > currentStreak) {
                ((Container) getWidget().getChildren().get(1)).setBackground(UICreatorContainer.getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "emptyCheck.png"));
            }

            updateRewards();
        }
    }

    /**
     * Walks the reward map in its key iteration order with a running index i, so the first key
     * fills the first entry; nothing is filled when streakReward, the map or the image list is
     * missing or empty.
     */
    private void setRewards(List<UICreatorImageData> imageDataList, List<UICreatorLabelData> labelDataList) {
        if (streakReward == null) {
            return;
        }

        Map rewards = streakReward.getRewards();
        int i = 0;
        if (rewards != null && imageDataList != null && imageDataList.size() > 0) {
            for (String key : (Set<String>) rewards.keySet()) {
                UiAsset dooberAsset = null;
                // The icon comes from one of three sources: a DbResource key uses that resource's
                // reward icon, a PowerUp key loads the power-up image through the UI creator
                // helper, and any other key is looked up as a Collectable id for its doober
                // texture.
                if (DbResource.contains(key)) {
                    dooberAsset = DbResource.Resource.valueOf(Utility.toUpperCase(key)).getResourceRewardIcon();
                    if (dooberAsset != null && imageDataList.size() > i) {
                        imageDataList.get(i).asset = dooberAsset.getAsset();
                    }
                } else if (PowerUp.contains(key)) {
                    BaseUiAsset uiAsset = UICreatorContainer.getUiCreatorHelper().getUiAsset(PowerUp.getPowerUpByCollectableId(key).getImageName(), false);
                    if (uiAsset != null && imageDataList.size() > i) {
                        imageDataList.get(i).asset = uiAsset.getAsset();
                    }
                } else {
                    imageDataList.get(i).asset = Collectable.findById(key).getDooberTextureAsset();
                }

                // The amount gets a plus sign, so a map value of 5 shows +5.
                labelDataList.get(i).text = "+" + rewards.get(key);
                i++;
            }
        }
    }

    // Removes the reward slots beyond the number of rewards this streak grants
    private void updateRewards() {
        int rewardCount = streakReward.getRewards().size();
        Container container = ((com.draviria.core.ui.basic.Container) getWidget().getChildren().get(2));

        // The Rewards container is the third child; the loop removes the child at index
        // rewardCount once per unused entry, as the next entry moves into that index after each
        // removal, so with 2 rewards it runs for i = 2 and 3, removes index 2 twice and leaves two
        // entries.
        for (int i = rewardCount; i < 4; i++) {
            container.getChildren().get((rewardCount)).remove();
        }
    }
}
