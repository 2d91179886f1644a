/*
 * Shows a full-screen list of contracts for a resource generator, with one tile per level from 1
 * to the asset's maximum level, in a table that scrolls sideways. Each tile takes its cost from
 * the ZCONTRACT state and its reward from the POSTCONTRACT state for its level. Tiles at or below
 * the user asset's level show the reward image, name and quantity and a cost button. A click on a
 * tile within the actor's level starts that contract when its preconditions are met. Otherwise the
 * popup is hidden and the upgrade popup opens. The OK and close buttons hide the popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.ContractActor;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.List;

public class ResourceGeneratorContractPopUp extends PopUp {
    private ContractActor actor;

    public ResourceGeneratorContractPopUp(ContractActor actor) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.RESOURCE_GENERATOR_CONTRACT_POPUP);
        this.actor = actor;

        // The scroll window is added before the title and contents, so it is drawn beneath them.
        initializeBackground();

        initTitleAndCloseButton(UiText.EXCHANGE_STUBS.getText(), (int) AssetConfig.scale(396), (int) getWidth(),
                UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_40_CUSTOM_BROWN, false);

        initializeContents(actor);
    }

    private void initializeBackground() {
        Image background = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
        background.setX((getWidth() - background.getWidth()) / 2 - AssetConfig.scale(1));
        background.setY(AssetConfig.scale(88));
        addActor(background);
    }

    private void initializeContents(ContractActor actor) {
        Table items = new Table();
        ScrollPane contractScrollPane = new ScrollPane(items);
        // Horizontal scrolling stays on and vertical scrolling is off, so the tiles form one row.
        contractScrollPane.setScrollingDisabled(false, true);
        Cell cell = add(contractScrollPane).top().expand().left().padLeft(AssetConfig.scale(33)).padTop(
                AssetConfig.scale(5));
        fillInItemMenuTable(contractScrollPane, actor);
        // The preferred width fits four tiles plus 40 scaled units, so four contracts are visible
        // at a time.
        cell.prefWidth((UiAsset.SHOP_ITEM_TILE.getWidth() * 4 + AssetConfig.scale(40)));
        items.align(Align.left);
        addTextButton(UiAsset.BUTTON_MID, WidgetId.OKAY_BUTTON, UiText.OKAY.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.FUE_OKAY_BUTTON), true).expand().bottom().padBottom(
                AssetConfig.scale(20));

        // Clicks on the OK and close buttons reach this popup's click method.
        setListener(this);
    }

    private void fillInItemMenuTable(ScrollPane contractScrollPane, ContractActor actor) {
        Table items = (Table) contractScrollPane.getWidget();
        // Levels run from 1 to maxLevel inclusive. A maximum level of 0 leaves the table empty.
        int maxLevel = actor.userAsset.getAsset().getMaxLevel();
        AssetState assetState = null;

        for (int i = 1; i <= maxLevel; i++) {
            // Both states are the same on every pass. The level i selects which costs and rewards
            // apply to each tile.
            assetState = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
            AssetState nextAssetState = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.POSTCONTRACT);
            List<AssetStateCost> costs = assetState.getAllCosts(i);
            List<AssetStateReward> rewards = nextAssetState.getAllRewards(i);

            // The activity duration is also computed for level i.
            items.add(new ContractItem(i, actor, actor.getActivityDuration(assetState, i), costs, rewards, this))
                 .padRight(AssetConfig.scale(5))
                 .padBottom(AssetConfig.scale(0));
        }
    }


    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case OKAY_BUTTON:
            case CLOSE_BUTTON:
                // OK and close both hide the popup in the same way.
                stash(false);
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // These tile and cost textures are needed before the popup is drawn.
        setRequiredAsset(UiAsset.SHOP_ITEM_TILE.getAsset(), UiAsset.SHOP_GOLD_COST.getAsset(),
                UiAsset.SHOP_COIN_COST.getAsset());
    }

    /**
     * One contract tile. Its contractId is the level it stands for, starting at 1.
     */
    private class ContractItem extends VerticalContainer implements IClickListener {
        int contractId;
        private List<AssetStateCost> costs;
        private List<AssetStateReward> rewards;
        /**
         * Duration of the activity for this level, as computed by the actor.
         */
        private int activityTime;
        private ResourceGeneratorContractPopUp parent;
        private ContractActor actor;

        public ContractItem(int contractId, ContractActor actor, int activityTime, List<AssetStateCost> costs,
                            List<AssetStateReward> rewards, ResourceGeneratorContractPopUp parent) {
            super(UiAsset.SHOP_ITEM_TILE, WidgetId.CONTRACT_ITEM);
            this.contractId = contractId;
            this.costs = costs;
            this.rewards = rewards;
            this.activityTime = activityTime;
            this.parent = parent;
            this.actor = actor;
            initialize();
        }

        private void initialize() {

            AssetState zcontractAssetState = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
            // This local costs list, of collectables for this level, hides the field of
            // AssetStateCost. It is the list the cost button reads.
            List<AssetStateCollectable> costs = actor.getCollectableCost(zcontractAssetState, contractId);

            // Tiles above the user asset's level get no content. They are still clickable and lead
            // to the upgrade popup.
            if (contractId <= actor.userAsset.getLevel()) {
                int reward = 0;
                // Only the first reward is shown. Any further rewards in the list are not
                // displayed.
                if(rewards.size()>0){
                    AssetStateReward assetStateReward = rewards.get(0);
                    reward = assetStateReward.quantity;
                    // The image key is built from the reward resource's absolute name.
                    TextureAsset asset = PackedAsset.get("resource", "3-" + assetStateReward.getResource().getAbsoluteName(), "1-" + assetStateReward.getResource().getAbsoluteName());
                    TextureAssetImage resourceDrawable = new TextureAssetImage(asset, assetStateReward.getDbResource().getDooberTextureAsset(), true);
                    resourceDrawable.setX(AssetConfig.scale(7));
                    resourceDrawable.setY(AssetConfig.scale(110));
                    addActor(resourceDrawable);
                    asset.isLoaded();
                }
                else {
                    // Placeholder label shown when the level has no rewards.
                    IntlLabel intlLabelName = new IntlLabel("No Reward\nMentioned\nin CMS", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN), true);
                    intlLabelName.setX(AssetConfig.scale(7));
                    intlLabelName.setY(getHeight()/2 - AssetConfig.scale(20));
                    addActor(intlLabelName);
                }
                // With no reward, the name is empty and the quantity label reads "X0".
                String rewardText = rewards.size() > 0 ? rewards.get(0).getDbResource().getName() : "";
                IntlLabel intlLabel = new IntlLabel(rewardText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN), true);
                intlLabel.setAlignment(Align.center);
                add(intlLabel).minWidth(UiAsset.SHOP_ITEM_TILE.getWidth()).top().padTop(AssetConfig.scale(5));
                // The 140 scaled top padding places the quantity below the reward image, which
                // sits at y 110.
                add(new IntlLabel("X" + reward, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN))).padTop(AssetConfig.scale(140)).left().center();

                UiAsset buttonimage =  UiAsset.MOVIE_STUB_COST_DISPLAY;
                // The cost is the quantity of the first collectable, or 0 when the list is null or
                // empty.
                int buttoncost = (costs == null || costs.size() <= 0) ? 0 : costs.get(0).quantity;
                ((TransformableButton) addTextButton(buttonimage,
                        WidgetId.SHOP_BUY_BUTTON, "" + buttoncost, UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)),
                        false).bottom().padBottom(AssetConfig.scale(15)).padRight(AssetConfig.scale(10)).expand().getWidget()).getButton().getCells().get(0).padLeft(AssetConfig.scale(30));
            }
            // The listener is set on every tile, locked or not.
            setListener(this);
        }

        @Override
        public void click(IWidgetId widgetId) {
            // This check uses the actor's level, while initialize uses the user asset's level.
            if(contractId <=actor.getLevel()){
                // If any precondition for this contract is incomplete, the click does nothing.
                if(!actor.allPreConditionsCompleted(contractId)){
                    return;
                }
                actor.checkAndStartSpecifiedStateTransition(contractId);
            }
            else{
                // The contract list is hidden before the upgrade popup for this actor opens.
                parent.stash();
                UpgradeableActor.showUpgradePopUp(actor);
            }

        }

        @Override
        public void focus() {

        }

        @Override
        public void unfocus() {

        }
    }
}
