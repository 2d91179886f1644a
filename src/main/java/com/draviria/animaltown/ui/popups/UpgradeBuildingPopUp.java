/*
 * Shows what a building's next level needs and lets the player either pay for it or start the
 * upgrade. During construction it reads the upgrade state and lists one tile per collectable with
 * a positive quantity and one per resource cost. Below them it puts a composite button whose sub
 * value is the sum of every tile's skip cost. checkAndToggleMainButton sets the button's label and
 * enabled state from what the player holds, and a minimum-level lock can override that. A click
 * either buys all missing items with gold, or, once the label no longer shows the buy-all text,
 * stashes the popup and starts the upgrade state transition on the actor.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.RequiredCollectableTile;
import com.draviria.animaltown.ui.common.RequiredItemTile;
import com.draviria.animaltown.ui.common.RequiredResourceTile;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UpgradeBuildingPopUp extends PopUp implements IClickListener {
    TextureAssetImage nextLevelImage;
    UpgradeableActor actor;
    /**
     * Holds the requirement tiles; each tile's own x and y decide where it sits inside this
     * container.
     */
    VerticalContainer requiredItemsVC = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_3);

    AssetState upgradeState;
    /**
     * Filled by showCollectableItemsView; getTotalValue, canBuyAllItems and
     * isAllRequiredItemsExist all iterate it, so it must exist before the main button is built.
     */
    protected List<RequiredItemTile> requiredItemList = null;
    protected CompositeButton mainButton;

    public UpgradeBuildingPopUp(UpgradeableActor upgradeableActor, CustomSkin skin) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.UPGRADE_BUILDING_POPUP.setSuffix(upgradeableActor.getName()));

        this.actor = upgradeableActor;
        this.skin = skin;
        upgradeState = upgradeableActor.userAsset.getAsset().getUpgradeState();

        initializePopup();
    }

    private void initializePopup() {
        // The title joins the translated asset name, " - ", the level text and the current level
        // number.
        initTitleAndCloseButton(IntlTranslation.getTranslation(actor.userAsset.getAsset().name) + " - " + UiText.LEVEL.getText() + " " + actor.userAsset.getLevel(), (int) AssetConfig.scale(370), (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_WHITE, false);
        getCell(WidgetId.CLOSE_BUTTON).padRight(AssetConfig.scale(10)).padTop(AssetConfig.scale(10));

        // Shows the tiled image for the current level plus one, so the player sees the building as
        // it will look after the upgrade.
        nextLevelImage = new MarketTextureAssetImage(actor.userAsset.getAsset().getLastState().getTiledAsset(actor.userAsset.getLevel() + 1));
        nextLevelImage.setX(AssetConfig.scale(15));
        nextLevelImage.setY(AssetConfig.scale(130));
        nextLevelImage.setScaleX(.92f);
        nextLevelImage.setScaleY(.92f);
        addActor(nextLevelImage);

        // Must run before the main button is created, because the button's sub value comes from
        // getTotalValue over the tiles built here.
        showCollectableItemsView();
        requiredItemsVC.setX(AssetConfig.scale(250));
        requiredItemsVC.setY(AssetConfig.scale(70));
        addActor(requiredItemsVC);

        Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL);
        TextButton.TextButtonStyle textButtonStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL);

        mainButton = new CompositeButton(
                UiAsset.BUTTON_XLARGE,    /* Button background */
                labelStyle,                    /* Button text style */
                UiAsset.COST_DISPLAY_GOLD,        /* Sub button background(the currency icon) */
                textButtonStyle,                   /* Sub button text style */
                WidgetId.UPGRADE_CONFIRM_BUTTON,    /* Main button widget id */
                WidgetId.LABEL_NAME,   /* Main label widget id */
                WidgetId.SUB_BUTTON,                /* Sub button widget id */
                "" + getTotalValue(),                        /* Sub Button value */
                UiText.POPUP_BUY_ALL.getText(),                 /*Main Button Text */
                this                                /* Click listener */
        );

        mainButton.getSubButtonCell().getWidget().getCells().get(0).padLeft(AssetConfig.scale(35)).padBottom(AssetConfig.scale(12));
        mainButton.getSubButtonCell().padLeft(AssetConfig.scale(17)).padTop(AssetConfig.scale(15)).padBottom(AssetConfig.scale(4)).width(AssetConfig.scale(100)).height(AssetConfig.scale(45));
        mainButton.getMainLabelCell().center().expand().padRight(AssetConfig.scale(30));
        mainButton.setListener(this);
        mainButton.addListener(mainButton.getListener());

        TransformableContainer tc = new TransformableContainer(mainButton);
        add(tc).right().padRight(AssetConfig.scale(77)).padBottom(AssetConfig.scale(27));

        // Sets the initial label and enabled state; this has to wait until both the tiles and the
        // button exist.
        checkAndToggleMainButton();
    }

    /**
     * Sums the skip cost of every tile; tiles costing 5, 0 and 12 give 17, and an empty list gives
     * 0.
     */
    private int getTotalValue() {
        int totalVal = 0;
        for (RequiredItemTile card : requiredItemList) {
            totalVal += card.getSkipCost();
        }
        return totalVal;
    }

    private void checkAndLockUpgradeButton() {
        // Reads the first "min_game_level" property for the next level and parses it as an
        // integer; an empty result throws from get(0), and non-numeric text throws
        // NumberFormatException.
        int minLvl = Integer.parseInt(AssetProperty.getValue(actor.userAsset.getAsset().id, actor.userAsset.getLevel() + 1, "min_game_level").get(0).value);
        // Below the minimum XP level, the button's contents are replaced by a lock icon and an
        // unlock-at-level label, and the button is disabled, whatever checkAndToggleMainButton set
        // before this call.
        if (User.getLevel(DbResource.Resource.XP) < minLvl) {
            mainButton.clear();
            disableMainButton();
            Container c = new Container();
            TextureAssetImage lock = new TextureAssetImage(UiAsset.CRAFT_TAB_LOCK);
            IntlLabel levelText = new IntlLabel(UiText.UNLOCK_ASSET_AT_LEVEL.getText() + minLvl, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
            c.add(lock);
            c.add(levelText);
            mainButton.add(c);
        }
    }

    private void showCollectableItemsView() {
        Collection<AssetStateCollectable> collectables = upgradeState.getAllCollectables(actor.getLevel());
        int startX = (int) AssetConfig.scale(22);
        int startY = (int) AssetConfig.scale(160);

        requiredItemList = new ArrayList<RequiredItemTile>();
        // Tiles are stacked downward from startY. Each collectable tile takes 82 scaled units and
        // each resource tile takes 72, so one collectable followed by one cost puts them at 160
        // and 78 before scaling.
        for (AssetStateCollectable collectable : collectables) {
            // Collectables with zero or negative quantity get no tile, so they add nothing to the
            // skip total.
            if (collectable.quantity <= 0) {
                continue;
            }
            RequiredCollectableTile tile = new RequiredCollectableTile(collectable, this, actor, JamPopup.JamPopupSource.UPGRADE_ASSET);
            requiredItemList.add(tile);
            tile.setX(startX);
            tile.setY(startY);
            startY -= AssetConfig.scale(82);
            requiredItemsVC.addActor(tile);
        }

        Collection<AssetStateCost> costs = upgradeState.getAllCosts(actor.userAsset.getLevel());
        for (AssetStateCost cost : costs) {
            RequiredResourceTile tile = new RequiredResourceTile(cost, this, actor, JamPopup.JamPopupSource.UPGRADE_ASSET);
            requiredItemList.add(tile);
            tile.setX(startX);
            tile.setY(startY);
            startY -= AssetConfig.scale(72);
            requiredItemsVC.addActor(tile);
        }
    }

    public Container getRequiredItemsVC() {
        return requiredItemsVC;
    }

    public void updateSkipCostLabel() {
        // Does nothing if called before the button is built.
        if (mainButton != null) {
            mainButton.updateValueLabel("" + getTotalValue());
        }
    }

    /**
     * An image that, on its first draw after its texture has loaded, scales itself to 246 by 189
     * pixels. While the fallback asset is shown, scaled stays false, so the scaling is done again
     * once the main asset is active.
     */
    private class AssetScaledImage extends TextureAssetImage {
        boolean scaled = false;

        public AssetScaledImage(TextureAsset mainAsset, TextureAsset fallbackAsset, boolean fallbackAssetUsed) {
            super(mainAsset, fallbackAsset, fallbackAssetUsed);
        }

        @Override
        public void draw(SpriteBatch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            if (getBackedAsset() != null && getBackedAsset().isLoaded() && !scaled && getRegion() != null) {
                // Each scale factor is the target size over the current size; a region 123 pixels
                // wide gets scaleX 2.
                setScaleY(189 / getHeight());
                setScaleX(246 / getWidth());
                if (!isFallBackAssetActive()) {
                    scaled = true;
                }
            }

        }
    }


    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Runs every frame because the fallback image and the real next-level image need different
        // offsets, and the check follows whichever one is active now.
        if (nextLevelImage.isFallBackAssetActive()) {
            nextLevelImage.setX(AssetConfig.scale(55));
            nextLevelImage.setY(AssetConfig.scale(150));
        } else {
            nextLevelImage.setX(AssetConfig.scale(15));
            nextLevelImage.setY(AssetConfig.scale(130));
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash();
                break;
            case UPGRADE_CONFIRM_BUTTON:
                // Compares the label's current text with the buy-all text set at construction.
                // checkAndToggleMainButton replaces it with the upgrade-to-level text once all
                // items are held, or when some missing item has no positive skip cost.
                if (((Label) mainButton.getCell(WidgetId.LABEL_NAME).getWidget()).getText().toString().equals(UiText.POPUP_BUY_ALL.getText())) {
                    // With less gold than the total, JamPopup is shown for that gold amount;
                    // otherwise onPurchase is called on each tile.
                    if (User.getResourceCount(DbResource.Resource.GOLD) < getTotalValue()) {
                        JamPopup.show(actor.userAsset.getAsset(), DbResource.Resource.GOLD, getTotalValue(), JamPopup.JamPopupSource.UPGRADE_ASSET, "", "");
                    } else {
                        for (RequiredItemTile tile : requiredItemList) {
                            tile.onPurchase();
                        }
                    }
                } else {
                    stash();
                    // Starts the transition with the state cost for the actor's current level,
                    // after the popup has been stashed.
                    actor.checkAndStartSpecifiedStateTransition(upgradeState, actor.getStateCost(upgradeState, actor.getLevel()));
                }
                break;
        }
    }

    protected void enableMainButton() {

        mainButton.enable();
    }

    protected void disableMainButton() {

        mainButton.disable();
    }

    private boolean canBuyAllItems() {
        for (RequiredItemTile card : requiredItemList) {
            // Fails only when a tile is short and has no positive skip cost, so gold cannot cover
            // it; required 3, held 1 and skip cost 0 gives false.
            if (card.getRequiredQuantity() > card.getCurrentQuantity() && card.getSkipCost() <= 0) {
                return false;
            }
        }
        return true;
    }

    private boolean isAllRequiredItemsExist() {
        // True only when every tile holds at least its required quantity; an empty list gives
        // true.
        for (RequiredItemTile card : requiredItemList) {
            if (card.getRequiredQuantity() > card.getCurrentQuantity()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void checkAndToggleMainButton() {
        // There are three outcomes. If all items are held, the button shows the upgrade label and
        // is enabled. If items are missing but all can be bought, the current label is kept and
        // the skip total is refreshed. Otherwise the upgrade label is shown and the button is
        // disabled. Each path then applies the level lock, which can override the result.
        if (isAllRequiredItemsExist()) {
            mainButton.clearChildren();
            mainButton.addLabel(UiText.UPGRADE_TO_LEVEL.getText() + " " + Integer.toString(actor.userAsset.getLevel() + 1), KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME).padBottom(7).center().expand().padRight(AssetConfig.scale(6));
            enableMainButton();
            checkAndLockUpgradeButton();
        } else {
            if (canBuyAllItems()) {
                updateSkipCostLabel();
                checkAndLockUpgradeButton();
            } else {
                mainButton.clearChildren();
                disableMainButton();
                mainButton.addLabel(UiText.UPGRADE_TO_LEVEL.getText() + " " + Integer.toString(actor.userAsset.getLevel() + 1), KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME).padBottom(AssetConfig.scale(7)).center().expand().padRight(AssetConfig.scale(6));
                checkAndLockUpgradeButton();
            }
        }
    }
}
