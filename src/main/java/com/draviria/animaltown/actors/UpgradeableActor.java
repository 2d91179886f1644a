/*
 * The base for buildings that gain levels. It caches the XP level the next building level needs,
 * read from the asset's "min_game_level" property, and uses it to decide whether an upgrade exists
 * and is within reach. From that it shows or hides an upgrade button that is created once and
 * reused. When an upgrade transition completes, the level rises by one and the cache is cleared so
 * the next level is looked up again.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.UpgradeBuildingPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;
import java.util.Map;

public class UpgradeableActor extends PlaceableActor{

    /**
     * Created on first need and kept; its position is recomputed on every call to
     * checkAndAddUpgradeIcon.
     */
    public Container upgradeButton;
    
    /**
     * -1 means not looked up yet, 0 means no next level exists, and a positive value is the XP
     * level the next building level requires.
     */
    private int minXpLevelForNextLevelUp = -1;
    
    public UpgradeableActor(String name, TextureAsset backgroundTiledAsset,
            TextureAsset animationTiledAsset, UserAsset userAsset,
            TileActor primaryTile, boolean drawShadow) {
        super(name, backgroundTiledAsset, animationTiledAsset, userAsset,
                primaryTile, drawShadow);
    }
    
    @Override
    public void startStateTransition(Map<DbResource.Resource, Integer> resourceCount) {
        // When the asset sits in the upgrade activity's state and is not mid-transition, that
        // state is synced before the base start runs.
        if (!userAsset.isInTransition() && AssetHelper.getActivity(Config.ActivityName.UPGRADE.getName()).equals(userAsset.getState().getActivity())) {
            syncStateChange(userAsset.getState(), null);
        }
        super.startStateTransition(resourceCount);
    }

    @Override
    protected void afterStateTransition(AssetState currentState, AssetState neighbourState, Map<DbResource.Resource, Integer> resourceCount, int currentLevel) {
        // getLevel() is read before userAsset's level is raised below, so super receives that
        // reading in place of the caller's value.
        currentLevel = getLevel();
        if (currentState.getActivity().isUpgrade()) {
            userAsset.setLevel(userAsset.getLevel() + 1);
            // Clearing the cache makes isNextLevelExist look up the requirement for the new next
            // level.
            resetNextMatureLevelForUpgrade();
        }
        super.afterStateTransition(currentState, neighbourState, resourceCount, currentLevel);
    }
    
    public boolean isNextLevelMatured() {
        // With a cached 12, XP level 11 gives false and 12 gives true. A cache of -1 or 0 gives
        // true for any XP level of 0 or more.
        return minXpLevelForNextLevelUp <= User.getLevel(DbResource.Resource.XP);
    }
    
    public void resetNextMatureLevelForUpgrade() {
        minXpLevelForNextLevelUp = -1;
    }

    /**
     * The property lookup runs only while the cache is -1; its result is cached either way. For
     * example, at level 3 a level-4 value of "15" caches 15 and returns true, while no entry
     * caches 0 and returns false on every later call without another lookup.
     */
    public boolean isNextLevelExist() {
        if (minXpLevelForNextLevelUp > 0) {
            return true;
        } else if (minXpLevelForNextLevelUp == 0) {
            return false;
        }
        List<AssetProperty> assetPropertyList = AssetProperty.getValue(userAsset.getAsset().id,
                getLevel() + 1, "min_game_level");
        if (assetPropertyList != null && assetPropertyList.size() != 0) {
            // A value that is not numeric makes parseInt throw NumberFormatException.
            minXpLevelForNextLevelUp = (Integer.parseInt(assetPropertyList.get(0).value));
            return true;
        }
        minXpLevelForNextLevelUp = 0;
        return false;
    }
    
    public static void showUpgradePopUp( UpgradeableActor upgradeableActor){
        PopUp upgradePopUp = (PopUp)PopupGroup.getInstance().findPopUp( WidgetId.UPGRADE_BUILDING_POPUP);
        // An existing upgrade popup is reused; a new one is created only when none is found.
        if ( upgradePopUp == null) {
            upgradePopUp = new UpgradeBuildingPopUp(upgradeableActor, KiwiGame.getSkin());
        }
        upgradePopUp.activate();
    }
    
    public boolean isUpgradable() {
        // Without a user asset, the method returns false before isNextLevelExist would read
        // userAsset.
        if (userAsset == null) {
            return false;
        }
        return isNextLevelExist();
    }

    public void checkAndAddUpgradeIcon() {
        if (isUpgradable()) {
            if (upgradeButton == null) {
                upgradeButton = KiwiGame.gameStage.createUpgradeButton(this);
                upgradeButton.setRequiredAsset(getAsset());
                upgradeButton.setListener(this);
                upgradeButton.addListener(upgradeButton.getListener());
            }
            // Right-aligned, then pulled in by a quarter of the button's width and centred
            // vertically. With an actor at x 100 and width 200 and a 40-wide button, x is 100 +
            // 160 - 10 = 250.
            upgradeButton.setX(getX() + (getWidth() - upgradeButton.getWidth()) - (upgradeButton.getWidth() / 4));
            upgradeButton.setY(getY() + (getHeight() - upgradeButton.getHeight()) / 2);
            upgradeButton.activate();
        } else {
            deactiveUpgradeIcon();
        }
    }

    public void deactiveUpgradeIcon() {
        if (upgradeButton != null) {
            upgradeButton.deactivate();
        }
    }
    
    @Override
    protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
        super.drawActivityStatus(batch, parentAlpha);
        // Drawn only once created, while visible, and outside edit mode.
        if (upgradeButton != null && upgradeButton.isVisible() && !KiwiGame.gameStage.editMode) {
            upgradeButton.draw(batch, parentAlpha);
        }
    }

}
