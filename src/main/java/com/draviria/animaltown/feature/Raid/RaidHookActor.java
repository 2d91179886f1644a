/*
 * Draws the fishing hook with its rope and moves it. Left and right presses slide it sideways
 * between margins of the popup width, and rope length changes raise or lower it between hookMinY
 * and hookMaxY. Each vertical step changes the rope image's height by the same amount in the
 * opposite sense, so the rope's upper end stays put while the hook moves. After every move, fish
 * given to registerCaughtFishes are placed under the hook. Fully retracting the rope tells the
 * parent popup through ropeCompletelyRetracted.
 */
package com.draviria.animaltown.feature.Raid;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.FloatingText;
import com.draviria.core.utility.Size;

import java.util.ArrayList;
import java.util.List;

public class RaidHookActor extends Container {
    enum Direction {
        LEFT, RIGHT;
    }

    private Container ropeImage;
    private Container hookImage;
    private TextureAssetImage boatImage;
    UiAsset ropeUiAsset;
    /**
     * Fish hung on the hook. Each move snaps every one of them to the same spot below the hook.
     */
    private List<RaidFishActor> caughtFishes = new ArrayList<RaidFishActor>();
    private float pWidth;
    private RaidFishingPopup parentPopup;

    public RaidHookActor(RaidFishingPopup parentPopup, float pWidth) {
        super(WidgetId.RAID_HOOK_CONTAINER, AssetConfig.scale(RaidConfig.RAID_HOOK_WIDTH), AssetConfig.scale(RaidConfig.RAID_HOOK_HEIGHT));
        this.pWidth = pWidth;
        this.parentPopup = parentPopup;
        ropeUiAsset = new UiAsset(TextureAsset.get((RaidConfig.raidBasePath + "fishingrope.png"), 0, 0, RaidConfig.RAID_ROPE_WIDTH, RaidConfig.RAID_ROPE_HEIGHT, false));
        addWire();
    }

    public void registerCaughtFishes(RaidFishActor fish) {
        caughtFishes.add(fish);
    }

    private void addWire() {
        // The starting rope height is 150 - 34 = 116. With the hook at hookStartingY 300, 300 + 34
        // + 116 = 450, the value of RaidConfig.boatY, and the snap heights at both vertical limits
        // keep this sum.
        ropeImage = new Container(new Size(ropeUiAsset.getWidth(), (int) AssetConfig.scale(150 - RaidConfig.RAID_HOOK_HEIGHT)), ropeUiAsset);
        // RAID_ROPE_WIDTH / 2 is integer division (4 / 2 = 2), so the rope is centered over the
        // hook's middle.
        ropeImage.setX(getWidth() / 2 - AssetConfig.scale(RaidConfig.RAID_ROPE_WIDTH / 2));
        ropeImage.setY(AssetConfig.scale(RaidConfig.RAID_HOOK_HEIGHT));
        addActor(ropeImage);
        hookImage = new Container(WidgetId.RAID_HOOK, AssetConfig.scale(RaidConfig.RAID_HOOK_WIDTH), AssetConfig.scale(RaidConfig.RAID_HOOK_HEIGHT));
        hookImage.setX(getWidth() / 2 - AssetConfig.scale(RaidConfig.RAID_HOOK_WIDTH) / 2);
        hookImage.setY(AssetConfig.scale(0));
        TextureAsset asset = TextureAsset.get(RaidConfig.raidBasePath + "hook.png", false);
        hookImage.addActor(new TextureAssetImage(asset));
        addActor(hookImage);

    }

    public void addToHook(FloatingText text) {
        addActor(text);
    }

    public void onLeftButtonPressed(float delta) {
        //x reduce
        //validate min boundaries
        if (getX() - AssetConfig.scale(RaidConfig.boatXSpeed) * delta <= AssetConfig.scale(RaidConfig.hookRightLeftXOffset)) {
            setX(AssetConfig.scale(RaidConfig.hookRightLeftXOffset));
        } else {
            setX(getX() - AssetConfig.scale(RaidConfig.boatXSpeed) * delta);
        }
        updateCaughtFishesPosition();
    }

    public boolean decreaseRopeLength(float delta) {
        //y increase
        float decreaseLen = AssetConfig.scale(RaidConfig.ropeLengthIncreaseSpeed) * delta;
        //validate max boundaries
        if (getY() + decreaseLen < AssetConfig.scale(RaidConfig.hookMaxY)) {
            ropeImage.setHeight(ropeImage.getHeight() - decreaseLen);
            setY(getY() + decreaseLen);
            updateCaughtFishesPosition();
            return true;
        } else {
            // This check makes the snap and the ropeCompletelyRetracted call happen once. Later
            // calls at the top return false without notifying again.
            if (getY() != AssetConfig.scale(RaidConfig.hookMaxY)) {
                ropeImage.setHeight(AssetConfig.scale(RaidConfig.minRopeLength));
                setY(AssetConfig.scale(RaidConfig.hookMaxY));
                updateCaughtFishesPosition();
                parentPopup.ropeCompletelyRetracted();
            }
        }
        return false;
    }

    public boolean increaseRopeLength(float delta) {
        //y decrease
        float increaseLen = AssetConfig.scale(RaidConfig.ropeLengthIncreaseSpeed) * delta;
        //validate min boundaries
        if (getY() - increaseLen < AssetConfig.scale(RaidConfig.hookMinY)) {
            // At the bottom limit, 40 + 34 + 376 = 450, the same top as at the upper limit. The
            // method returns false here.
            ropeImage.setHeight(AssetConfig.scale(410 - RaidConfig.RAID_HOOK_HEIGHT));
            setY(AssetConfig.scale(RaidConfig.hookMinY));
            updateCaughtFishesPosition();
        } else {
            ropeImage.setHeight(ropeImage.getHeight() + increaseLen);
            setY(getY() - increaseLen);
            updateCaughtFishesPosition();
            return true;
        }
        return false;
    }

    private void updateCaughtFishesPosition() {
        for (RaidFishActor fish : caughtFishes) {
            fish.setX(getX() + AssetConfig.scale(RaidConfig.RAID_HOOK_WIDTH) / 2 - fish.getWidth() / 2);
            // Centers each fish on the hook's middle sideways. The vertical offset uses half the
            // fish's width, which is its vertical extent once RaidFishActor has turned it 90
            // degrees on catch.
            fish.setY(getY() - fish.getWidth() / 2);
        }
    }

    public void onRightButtonPressed(float delta) {
        //x increase
        //validate max boundaries
        if (getX() + AssetConfig.scale(RaidConfig.boatXSpeed) * delta + getWidth() >= pWidth - AssetConfig.scale(RaidConfig.hookRightLeftXOffset)) {
            setX(pWidth - getWidth() - AssetConfig.scale(RaidConfig.hookRightLeftXOffset));
        } else {
            setX(getX() + AssetConfig.scale(RaidConfig.boatXSpeed) * delta);
        }
        updateCaughtFishesPosition();
    }

}
