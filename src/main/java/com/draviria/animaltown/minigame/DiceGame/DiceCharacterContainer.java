/*
 * Runs one tappable character tile in the dice minigame: it shows the character with its wager
 * count, adds the bet step to the wager on each click, and plays the reward and "Max Bet" pop-up
 * animations. Clicks go through checkAndUpdateBetCount, which checks the popup's total wager plus
 * the step against the player's resource balance before it updates both this tile's count and the
 * popup's total. Each animation is a temporary named container. Its completion comes back through
 * onActionCompleted, which tells the two apart by name, removes the container and, for the reward
 * animation, notifies the parent popup. The parent popup's wager resource and bet step are read
 * during construction, so the popup must provide them before tiles are built.
 */
package com.draviria.animaltown.minigame.DiceGame;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.Locale;

public class DiceCharacterContainer extends Container implements ActionCompleteListener {
    final private String SMALL_RESOURCE_IMAGE_SUFFIX = "_SMALL_ICON";
    final private String LARGE_RESOURCE_IMAGE_SUFFIX = "_LARGE_ICON";
    final private String ANIMATION_CONTAINER_NAME = "doober_animation_container";
    final private String MAX_BET_CONTAINER_NAME = "max_bet_animation_container";
    /**
     * Upper-cased to build this tile's asset name; for an id like "fox" the image is "FOX_NORMAL".
     * It is also the asset id handed to JamPopup.
     */
    public String characterId;
    /**
     * Set by showDooberAnimation to wager times face number; onClear and resetRewardCOunt put it
     * back to zero.
     */
    public int reward = 0;
    /**
     * Default cap used when the max-bet game parameter is missing.
     */
    public int maxBet = 20;
    public int betStep = 1;
    public DiceGamePopup parentPopup;
    private TextureAssetImage normalCharacterAsset;
    private Group mainContainerGroup;
    private Container animationContainer;
    private Container maxBetMsgContainer;
    private Group labelContainerGroup;
    private Group normalImageAndLabelContainer;
    private TextureAssetImage smallResourceIcon;
    private TextureAssetImage largeResourceIcon;
    /**
     * This tile's own wager, as opposed to the popup's total across all tiles.
     */
    private Integer wagerCount;
    private IntlLabel wagerLabel;
    private IntlLabel rewardLabel;
    private IntlLabel maxBetLabel;
    /**
     * Stops a second "Max Bet" message from stacking while one is still animating;
     * clearMaxBetContainer resets it.
     */
    private boolean maxBetAnimationShowing = false;
    final int REWARD_MULTIPLIER = 2;
    private DbResource.Resource diceGameResource;

    public DiceCharacterContainer(WidgetId id, String characterId, DiceGamePopup parentPopup) {
        super(id);
        this.characterId = characterId;
        this.parentPopup = parentPopup;
        // This object is both the click listener and the action-complete listener, so taps reach
        // click() and animation ends reach onActionCompleted().
        setListener(this);
        addListener(getListener());
        setTouchable(Touchable.enabled);
        initializeLayoutAndOtherParams();
    }

    /**
     * Order matters: addLabelGroup adds into mainContainerGroup, which only exists after
     * initializeBackgroundWithCharacter has run.
     */
    public void initializeLayoutAndOtherParams() {
        initializeBackgroundWithCharacter();
        addLabelGroup();
        getMaxBet();
        getBetStep();
    }

    private void initializeBackgroundWithCharacter() {
        mainContainerGroup = new Group();
        String assetName = characterId.toUpperCase(Locale.ENGLISH) + "_NORMAL";
        normalCharacterAsset = new TextureAssetImage(UiAsset.getAssetByName(assetName));
        normalImageAndLabelContainer = new Group();
        normalImageAndLabelContainer.setWidth(normalCharacterAsset.getWidth());
        normalImageAndLabelContainer.setHeight(normalCharacterAsset.getHeight());
        mainContainerGroup.setX(AssetConfig.scale(65));
        mainContainerGroup.setY(AssetConfig.scale(65));
        normalImageAndLabelContainer.addActor(normalCharacterAsset);
        // Added after the character image so the wager label and animations draw on top of it.
        normalImageAndLabelContainer.addActor(mainContainerGroup);
        add(normalImageAndLabelContainer);
    }

    private void addLabelGroup() {
        labelContainerGroup = new Group();
        wagerCount = 0;
        wagerLabel = new IntlLabel(wagerCount.toString(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
        wagerLabel.setAlignment(Align.center);
        wagerLabel.setX(AssetConfig.scale(43));
        wagerLabel.setY(AssetConfig.scale(-2));
        diceGameResource = parentPopup.getDiceWagerResource();
        // The small icon name is the wager resource's absolute name, upper-cased, plus
        // "_SMALL_ICON"; the large icon in addResourceIcon follows the same pattern.
        String smallIconName = diceGameResource.getAbsoluteName().toUpperCase() + SMALL_RESOURCE_IMAGE_SUFFIX;
        smallResourceIcon = new TextureAssetImage(UiAsset.getAssetByName(smallIconName));
        smallResourceIcon.setX(AssetConfig.scale(10));
        smallResourceIcon.setY(AssetConfig.scale(-5));
        labelContainerGroup.addActor(wagerLabel);
        labelContainerGroup.addActor(smallResourceIcon);
        labelContainerGroup.setX(AssetConfig.scale(-50));
        labelContainerGroup.setY(AssetConfig.scale(-58));
        mainContainerGroup.addActor(labelContainerGroup);
    }

    public void getMaxBet() {
        // A missing parameter leaves maxBet at its default; a value that is not a number makes
        // Integer.valueOf throw NumberFormatException.
        GameParameter gameParameter = AssetHelper.getGameParameter(Config.DICE_GAME_MAX_BET);
        if (gameParameter != null) {
            this.maxBet = Integer.valueOf(gameParameter.value);
        }
    }

    public void getBetStep() {
        this.betStep = parentPopup.gameBetStep;
    }

    /**
     * The local wagerCount hides the field and holds the popup's prospective total. Example: total
     * 18, balance 19, count 2 gives 20, which is more than 19, so JamPopup opens with 20 and
     * nothing else changes. With a balance of 20, the tile and the popup both grow by 2.
     */
    private void checkAndUpdateBetCount(int count) {
        int wagerCount = parentPopup.getTotalWagerCount();
        int userWagerCount = parentPopup.getUserWagerResCount();
        wagerCount = wagerCount + count;

        if (wagerCount > userWagerCount) {
            Asset flyingAsset = new Asset();
            flyingAsset.id = characterId;
            JamPopup.show(flyingAsset, diceGameResource, wagerCount, JamPopup.JamPopupSource.MG_DICE_GAME, "", "");
            return;
        }
        // "this." is required here because the local variable of the same name holds the popup
        // total.
        this.wagerCount = this.wagerCount + count;
        updateWagerCountLabel();
        parentPopup.incrementResourceBetCount(count);
    }

    private void updateWagerCountLabel() {
        wagerLabel.setText(wagerCount.toString());
    }

    /**
     * Resets only this tile's count and reward; the popup's total is not touched here.
     */
    public void onClear() {
        wagerCount = 0;
        reward = 0;
        updateWagerCountLabel();
    }

    public int getWagerCount() {
        return wagerCount;
    }

    public void resetRewardCOunt() {
        reward = 0;
    }

    /**
     * Zeroes the tile first, then replays the earlier amount through the same balance check. If
     * the balance cannot cover it, JamPopup opens and the tile stays at 0.
     */
    public void setWagerCountFromLastBet(int prevWagerCount) {
        wagerCount = 0;
        checkAndUpdateBetCount(prevWagerCount);
    }

    public int getRewardCount() {
        return reward;
    }

    /**
     * Example: 3 wagered and face number 2 give a reward of 6 and a "+6" label. addResourceIcon
     * must run first because it creates animationContainer.
     */
    public void showDooberAnimation(int faceNumber) {
        reward = wagerCount * faceNumber;
        addResourceIcon();
        addRewardLabel(faceNumber);
        // Starts almost invisible so that the scaleTo(1, 1) in addAnimationToDoober makes it grow
        // into view.
        animationContainer.setScale(0.01f);
        animationContainer.setTransform(true);
        mainContainerGroup.addActor(animationContainer);
        addAnimationToDoober(animationContainer, 2.0f);
    }

    private void addResourceIcon() {
        animationContainer = new Container();
        animationContainer.setName(ANIMATION_CONTAINER_NAME);
        String assetName = diceGameResource.getAbsoluteName().toUpperCase() + LARGE_RESOURCE_IMAGE_SUFFIX;
        largeResourceIcon = new TextureAssetImage(UiAsset.getAssetByName(assetName));
        largeResourceIcon.setX(AssetConfig.scale(-55));
        largeResourceIcon.setY(AssetConfig.scale(-30));
        animationContainer.addActor(largeResourceIcon);
    }

    private void addRewardLabel(int faceNumber) {
        int rewardCount = wagerCount * faceNumber;
        rewardLabel = new IntlLabel("+" + Integer.toString(rewardCount), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        rewardLabel.setX(AssetConfig.scale(0));
        rewardLabel.setY(AssetConfig.scale(-10));
        animationContainer.addActor(rewardLabel);
    }

    private void showMaxBetReachedAnimation() {
        maxBetMsgContainer = new Container();
        maxBetMsgContainer.setName(MAX_BET_CONTAINER_NAME);
        maxBetLabel = new IntlLabel("Max Bet", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_YELLOW2));
        maxBetMsgContainer.setX(AssetConfig.scale(-50));
        maxBetMsgContainer.setY(AssetConfig.scale(-10));
        maxBetMsgContainer.add(maxBetLabel);
        maxBetMsgContainer.setTransform(true);
        mainContainerGroup.addActor(maxBetMsgContainer);
        maxBetAnimationShowing = true;
        addAnimationToDoober(maxBetMsgContainer, 0.5f);
    }

    /**
     * With a wager, the container grows to full size in 0.2s, holds for the given time, then rises
     * 50 units while fading out over 0.5s. With no wager, it only waits time plus a zero-distance
     * 0.5s move, so the completion callback still fires and the popup still gets notified.
     */
    private void addAnimationToDoober(Container childContainer, float time) {
        if (wagerCount > 0) {
            childContainer.addAction(Actions.delay(0, Actions.sequence(Actions.scaleTo(1, 1, 0.2f), Actions.delay(time, Actions.parallel(Actions.moveBy(0, 50, 0.5f), Actions.alpha(0, 0.5f))))), this);
        } else {
            childContainer.addAction(Actions.delay(time, Actions.moveBy(0, 0, 0.5f)), this);
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Below the cap a click adds betStep; at or above it, the only effect is the "Max Bet"
        // message.
        if (wagerCount < maxBet) {
            checkAndUpdateBetCount(betStep);
        } else {
            if (!maxBetAnimationShowing) {
                showMaxBetReachedAnimation();
            }
        }
    }

    @Override
    public void onActionCompleted(Action action) {
        // The finished animation is identified by the name given to its container when it was
        // created.
        if (action.getActor().getName().equals(ANIMATION_CONTAINER_NAME)) {
            clearAnimationContainer();
            parentPopup.notifyDooberAnimationCompletion();
        } else if (action.getActor().getName().equals(MAX_BET_CONTAINER_NAME)) {
            clearMaxBetContainer();
        }
    }

    /**
     * Nulling the references lets the next showDooberAnimation build fresh actors.
     */
    private void clearAnimationContainer() {
        animationContainer.removeActor(largeResourceIcon);
        animationContainer.removeActor(rewardLabel);
        mainContainerGroup.removeActor(animationContainer);
        largeResourceIcon = null;
        rewardLabel = null;
        animationContainer = null;
    }

    private void clearMaxBetContainer() {
        maxBetMsgContainer.removeActor(maxBetLabel);
        mainContainerGroup.removeActor(maxBetMsgContainer);
        maxBetLabel = null;
        maxBetMsgContainer = null;
        maxBetAnimationShowing = false;
    }
}
