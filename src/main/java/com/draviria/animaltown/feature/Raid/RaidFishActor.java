/*
 * Represents one swimming fish in the raid fishing scene. It loads the fish's sprite, bobs it up
 * and down forever, and slides it sideways each frame at a scaled speed in its current direction.
 * Clicking the side opposite its heading turns it around and costs one energy. When energy runs
 * out it is marked CAUGHT, stops, rotates a quarter turn, fades and removes itself. The display
 * name comes from the parent popup's raid model.
 */
package com.draviria.animaltown.feature.Raid;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.progressbar.ProgressBar;

import java.util.Random;

// individual fish
public class RaidFishActor extends Container {
    enum Direction {
        LEFT, RIGHT
    }

    enum FishState {
        FREE, CAUGHT
    }

    public String fishId;
    public String fishName;
    TextureAssetImage fishImage;
    private RaidFishingPopup parentPopup;
    /**
     * Energy starts at totalEnergy; each turn drops it by one and the fish is caught when it
     * reaches 0.
     */
    private final int totalEnergy = 4;
    private final int maxTimeInThisDirection = 10;
    private final float lifeTime = 5;
    private float velocity = 250;
    /**
     * Picked at random in the constructor. Every side-click change also flips fishImage, which
     * keeps the image's flip state paired with this value.
     */
    private Direction currentDirection;
    private float timeInThisDirection = 0;
    private int currentEnergy = totalEnergy;
    private ProgressBar fishEnergyProgressBar;
    private float pWidth;
    private FishState fishState;

    public RaidFishActor(RaidFishingPopup parentPopup, final String fishId) {
        super(WidgetId.RAID_FISH_CONTAINER);
        pWidth = parentPopup.getWidth();
        this.fishName = parentPopup.raidModel.getMetadata(fishId);
        this.fishId = fishId;
        this.parentPopup = parentPopup;
        addFish(fishId);
        currentDirection = getRandomDirection();
        if (currentDirection == Direction.LEFT) {
            fishImage.flip();
        }
        // A scene2d Group only applies rotation to its children when transform is on, so the
        // quarter turn in animateFishOnCaught depends on this.
        setTransform(true);
    }

    public Direction getDirection() {
        return currentDirection;
    }

    public static PackedAsset getFishImagePath(String fishId) {
        return PackedAsset.getAbsolute(RaidConfig.raidBasePath + fishId, fishId);
    }

    private void addFish(final String fishId) {
        SpriteAsset asset = SpriteAsset.get(RaidConfig.raidBasePath + fishId + "/pack.txt", null, 0, 0, 8, false, true);
        fishImage = new TextureAssetImage(asset);
        fishImage.setX(AssetConfig.scale(0));
        fishImage.setY(AssetConfig.scale(0));
        // The container takes the sprite's size so that getWidth and getHeight match the image.
        // The caught-rotation origin and the hook's hanging offset both depend on these sizes.
        setSize(fishImage.getWidth(), fishImage.getHeight());
        addActor(fishImage);
        addFishMotionAnimation();
        fishState = FishState.FREE;
    }

    public void addFishMotionAnimation() {
        //Add fish animation
        SequenceAction sequenceAction = Actions.sequence(Actions.moveBy(0, fishImage.getHeight() / 2, 1.2f), Actions.moveBy(0, -fishImage.getHeight() / 2, 1.2f));
        addAction((Actions.forever(sequenceAction)));
    }

    public void setState(FishState fishState) {
        this.fishState = fishState;
    }

    private void addFishEnergyProgressBar() {
        fishEnergyProgressBar = new ProgressBar(UiAsset.PIE_BAKER_ENERGY_BAR_BG, UiAsset.PIE_BAKER_ENERGY_BAR_VALUE, UiAsset.PIE_BAKER_ENERGY_BAR_LEFT_CURVE, UiAsset.PIE_BAKER_ENERGY_BAR_RIGHT_CURVE, 0, totalEnergy, totalEnergy);
        fishEnergyProgressBar.setY(AssetConfig.scale(fishImage.getHeight()));
        fishEnergyProgressBar.setX(AssetConfig.scale(fishImage.getHeight()));
        addActor(fishEnergyProgressBar);
    }
    

    private float getVelocity() {
        return AssetConfig.scale(velocity);
    }

    private Direction getRandomDirection() {
        Random generator = new Random();
        // nextInt(2) yields 0 or 1, so random is 1 or 2 and each direction has an even chance.
        int random = (1 + generator.nextInt(2));
        if (random == 1) {
            return Direction.LEFT;
        }
        return Direction.RIGHT;
    }

    public void act(float delta) {
        super.act(delta);
        if (currentDirection == Direction.LEFT) {
            // X changes by scaled velocity times delta, so 250 * 0.02 s is 5 units per frame
            // before scaling. onCaught sets velocity to 0, which freezes x.
            setX(getX() - getVelocity() * delta);
        } else {
            setX(getX() + getVelocity() * delta);
        }
    }

    private void changeDirectionIfRequired(float delta) {
        // Adds up elapsed time. Once it passes 10 seconds, the timer resets and the direction is
        // re-rolled, and the re-roll can return the same direction.
        timeInThisDirection += delta;
        if (timeInThisDirection > maxTimeInThisDirection) {
            timeInThisDirection = 0;
            toggleDirection();
        }
    }

    private void toggleDirection() {
        currentDirection = getRandomDirection();
    }

    public void onLeftSideClicked() {
        // Only a fish heading right reacts to a left-side click. Repeated clicks on the same side
        // cost just one energy until the fish turns again.
        if (currentDirection == RaidFishActor.Direction.RIGHT) {
            currentDirection = RaidFishActor.Direction.LEFT;
            fishImage.flip();
            decreaseEnergy();
        }
    }


    private void decreaseEnergy() {
        // Starting from 4, the fourth reversal brings energy to 0 and triggers onCaught.
        currentEnergy--;
        if (currentEnergy <= 0) {
            onCaught();
        }
    }

    public void onRightSideClicked() {
        if (currentDirection == RaidFishActor.Direction.LEFT) {
            currentDirection = RaidFishActor.Direction.RIGHT;
            fishImage.flip();
            decreaseEnergy();
        }
    }

    public FishState getFishState() {
        return fishState;
    }

    //on getting caught
    public void onCaught() {
        //stop moving and play the caught animation
        velocity = 0;
        setState(FishState.CAUGHT);
        animateFishOnCaught();
    }

    private void animateFishOnCaught() {
        //clear all animations and rotate the fish to l/r
        clearActions();
        int degree = 0;
        if (currentDirection == Direction.LEFT) {
            // The turn follows the heading: -90 for LEFT, 90 for RIGHT.
            degree = -90;
        } else {
            degree = 90;
        }

        setOrigin(getWidth() / 2, getHeight() / 2);
        // Rotates over 0.1 s, fades over RaidConfig.fadeOutAnimationTime (1.2 s), then detaches
        // the actor from its parent.
        addAction(Actions.sequence(Actions.rotateBy(degree, 0.1f), Actions.fadeOut(RaidConfig.fadeOutAnimationTime), Actions.removeActor()));
    }

    public int getCurrentEnergy() {
        return currentEnergy;
    }

}
