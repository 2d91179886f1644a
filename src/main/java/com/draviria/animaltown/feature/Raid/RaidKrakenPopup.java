/*
 * Runs the raid kraken screen: a background, a top HUD with a return button, a live energy bar and
 * a points counter, and the kraken sprite with a mood face that changes with how much of its feed
 * total is reached. The kraken's entry move and later sink move both report to onActionCompleted,
 * which either builds the side panel, happiness bar and founder label, or stashes the popup once
 * the kraken is submerging. Feeding goes through updateKrakenFeed, which updates the server, the
 * model's points and the shared UserKraken, then calls onKrakenCompletelyFed when the total is
 * reached. Every frame, act pulls energy values and timer text from RaidPopupModel.
 */
package com.draviria.animaltown.feature.Raid;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.piebaker.EnergyRefillPopUp;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.progressbar.ProgressBar;
import com.draviria.events.EventManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for the HUD and energy container and as the completion listener for
 * the kraken's move actions.
 */
public class RaidKrakenPopup extends PopUp implements ActionCompleteListener {

    WorldManager worldManager;

    Button collectRewardButton;

    RaidKrakenFeedCongratulations krakenFeedCongratsContainer;

    RaidFishingCongratulations raidCongratsContainer;

    /**
     * Holds the popup_source passed to the constructor; getExtraParams returns this same map
     * whatever resetOption is.
     */
    private HashMap<String, String> extraParamsMap = new HashMap<String, String>();

    RaidPopupModel raidModel;

    /**
     * Chooses the entry animation in addKraken: true raises the kraken from below over
     * krakenComingUpTime, false places it near its resting spot and moves it with zero duration.
     */
    private boolean discovered = false;

    Container energyContainer, pointsProgressContainer;

    ProgressBar energyBar, happinessBar;

    Label fishingResultAnnouncementLabel;

    TextureAssetImage timerIcon, caughtFishImage,expressionsImage;

    Label energyTimer, energyBarQuantityLabel, tcPointsLabel,happinessLabel;

    Container hud,sleepingKraken;

    String energyTimerText;

    public RaidHookActor hookActor;

    RaidKrakenRightContainer rightContainer;

    /**
     * Shared state that the feed, reward and layout methods all read, and that updateKrakenFeed
     * changes in place.
     */
    UserKraken userKraken;

    /**
     * The background is added before any other actor so everything added later draws over it; the
     * model and kraken must be stored before initializeLayout, because the HUD and the kraken
     * sprite read them.
     */
    public RaidKrakenPopup(String source, RaidPopupModel raidModel, UserKraken userKraken, boolean discovered) {
        super((int) AssetConfig.scale(800), (int) AssetConfig.scale(480), WidgetId.RAID_KRAKEN_POPUP);
        TextureAssetImage bg = new TextureAssetImage(TextureAsset.get(RaidConfig.raidBasePath+"raidKrakenBg.jpg", false));
        addActor(bg);
        extraParamsMap.put("popup_source", source);
        setTouchable(Touchable.enabled);
        this.raidModel = raidModel;
        this.discovered = discovered;
        this.userKraken = userKraken;
        initializeLayout();
    }

    public void refresh() {
        refreshLayout();
    }

    @Override
    public Map<String, String> getExtraParams(boolean resetOption) {
        return extraParamsMap;
    }

    /**
     * The face is rebuilt first from the current feed, then the completion check may hide the bar,
     * and refreshHappinessBar runs last so the bar's visibility is set again from the kraken's
     * current status.
     */
    private void refreshLayout() {
        addExpressions();
        checkIfKrakenAlreadySatisfied();
        if (rightContainer != null) {
            rightContainer.refresh(raidModel, this, userKraken);
        }
        refreshHappinessBar();
    }

    public void onTimeUp() {
        layoutAfterKrakenAppears();
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Stashes the popup once the challenge quest is no longer active; the rest of this frame's
        // updates still run after the call.
        if(!raidModel.challengeQuest.isActiveQuest())
        {
            stash(true);
        }
        // The model advances before its timer and progress text are read, so the labels show this
        // frame's values.
        raidModel.act(delta);
        energyTimerText = raidModel.getEnergyTimerText();
        // Reads the live energy count every frame, so energy gained or spent anywhere else shows
        // up here without an explicit refresh.
        energyBar.updateProgress(User.getCollectableCount("energy_collectable"));
        energyBarQuantityLabel.setText(raidModel.getProgressBarText());
        energyTimer.setText(energyTimerText);
    }

    private void initializeLayout() {
        initializeHud();
        addKraken();
    }

    /**
     * Skips krakens already SATISFIED or SUBMERGING; any other status whose current feed has
     * reached the total, for example 500 of 500 or 510 of 500, is handled as completely fed.
     */
    private void checkIfKrakenAlreadySatisfied() {
        if (userKraken.getStatus() != UserKrakenStatus.SATISFIED && userKraken.getStatus() != UserKrakenStatus.SUBMERGING && userKraken.getCurrentFeed() >= userKraken.getKrakenTotalFeed()) {
            onKrakenCompletelyFed();
        }
    }

    /**
     * Runs when the entry move finishes or from onTimeUp; the completion check comes first so a
     * kraken that is already full is handled before the panel and bar are built.
     */
    private void layoutAfterKrakenAppears() {
        checkIfKrakenAlreadySatisfied();
        addRightContainer();
        addProgressBar();
        addFounderName();
    }

    private void addFounderName() {
        Label userName = new IntlLabel("", KiwiGame.getSkin().get(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class));
        // The founder id is compared with the current user's id parsed as a long; another player's
        // kraken shows the founder's name plus a suffix, while your own kraken shows only the
        // own-kraken text.
        if (userKraken.getFounder_id() != Long.parseLong(User.getUserId())) {
            userName.setText(userKraken.getFounder_name() + raidModel.getMetadata("user_kraken_suffix"));
        }
        else {
            userName.setText(raidModel.getMetadata("your_own_kraken_suffix"));
        }
        userName.setX(AssetConfig.scale(15));
        userName.setY(AssetConfig.scale(25));
        addActor(userName);
    }

    private void addRightContainer() {
        // The old panel is removed first, so repeated calls replace it instead of stacking copies;
        // the new one sits 30 scaled units in from the right edge.
        if (rightContainer != null) {
            removeActor(rightContainer);
        }
        rightContainer = new RaidKrakenRightContainer(this, userKraken, raidModel);
        rightContainer.setY(AssetConfig.scale(50));
        rightContainer.setX(getWidth() - rightContainer.getWidth() - AssetConfig.scale(30));
        addActor(rightContainer);
    }

    private void addProgressBar() {
        // The bar is built once and only while the status is DISCOVERED; if the first call finds
        // another status it stays null, and a later call may still create it.
        if (happinessBar == null) {
            if (userKraken.getStatus() == UserKrakenStatus.DISCOVERED) {
                happinessBar = new ProgressBar(UiAsset.RAID_HAPPINESS_BAR_BG, new UiAsset(TextureAsset.get(RaidConfig.raidBasePath+"progress_bar/progress_center.png", false)), new UiAsset(TextureAsset.get(RaidConfig.raidBasePath + "progress_bar/progress_left.png", false)), new UiAsset(TextureAsset.get(RaidConfig.raidBasePath + "progress_bar/progress_right.png", false)), 0, userKraken.getKrakenTotalFeed(), userKraken.getCurrentFeed());
                happinessBar.setX(getWidth() / 2 - happinessBar.getWidth() / 2);
                happinessBar.setY(AssetConfig.scale(20));
                happinessBar.addTopPad(AssetConfig.scale(3));
                addActor(happinessBar);

                happinessLabel = new IntlLabel("", KiwiGame.getSkin().get(LabelStyleName.NORMAL_16_WHITE.getName(), Label.LabelStyle.class));
                happinessLabel.setWrap(true);
                happinessLabel.setAlignment(Align.center);
                // The label is a child of the bar, so its position is relative to the bar and
                // centres it horizontally.
                happinessLabel.setX(happinessBar.getWidth() / 2 - happinessLabel.getWidth() / 2);
                happinessLabel.setY(AssetConfig.scale(13));
                happinessLabel.setText(userKraken.getCurrentFeed() + "/" + userKraken.getKrakenTotalFeed());
                happinessBar.addActor(happinessLabel);
            }
        }
    }

    private void refreshHappinessBar() {
        if (happinessBar != null) {
            // Any status other than DISCOVERED hides the bar; otherwise its fill and the
            // current/total text are synced to the kraken's feed.
            if (userKraken.getStatus() != UserKrakenStatus.DISCOVERED) {
                happinessBar.setVisible(false);
            }
            else {
                happinessBar.setVisible(true);
                happinessBar.updateProgress(userKraken.getCurrentFeed());
                happinessLabel.setText(userKraken.getCurrentFeed() + "/" + userKraken.getKrakenTotalFeed());
            }
        }
    }

    private void initializeHud() {
        // Built once; left to right it holds the return button, the energy container and the
        // points container, and the HUD is pinned to the top of the popup.
        if (hud == null) {
            hud = new Container(WidgetId.RAID_HUD, AssetConfig.scale(800), AssetConfig.scale(RaidConfig.hudHeight));
            hud.setTouchable(Touchable.enabled);
            // Clicks on HUD buttons come back to this popup's click method.
            hud.getListener().setClickListener(this);
            hud.align(Align.left);
            hud.addButton(UiAsset.SHOP_RETURN_BUTTON, WidgetId.RETURN_BUTTON).padLeft(AssetConfig.scale(5));
            hud.add(getEnergyContainer()).padLeft(AssetConfig.scale(170));
            hud.add(getFishProgressContainer()).padLeft(AssetConfig.scale(100));
            add(hud).expandX().center().expandY().top();
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
            // Close and return both auto-collect a visible congratulations reward before stashing,
            // so a reward that is still on screen is granted when the player leaves.
            case CLOSE_BUTTON:
                collectEarlierReward();
                stash(true);
                break;

            case RETURN_BUTTON:
                collectEarlierReward();
                stash(true);
                break;

            case RAID_ENERGY_PROGRESS_BAR_PLUS: {
                // A refill popup opens only while energy is below the collectable's maxCount; at
                // full energy the plus button does nothing.
                if (User.getCollectableCount("energy_collectable") < AssetHelper.getCollectableById("energy_collectable").maxCount) {
                    PopupGroup.getInstance().addPopUp(new EnergyRefillPopUp("raid_feature", EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_PROGRESS_BAR.name(), this, ""));
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * For a satisfied kraken, the win status picks the reward array, and each item is granted with
     * collectable or resource award params depending on its type. After that, whatever the status,
     * the kraken is reported as SUBMERGING, the panel is hidden, the sink move starts and the
     * kraken is removed from the network manager.
     */
    public void onCongratsContainerDoneButtonClicked() {
        if (userKraken.getStatus() == UserKrakenStatus.SATISFIED) {
            int winStatus = RaidNetworkManager.getInstance().getUserWinstatusFromSatisfiedKraken(userKraken);
            RaidReward[] reward = RaidPopupModel.getUserRewardForKraken(userKraken.getKrakenId(), winStatus);
            HashMap<String, String> extraParamMap = new HashMap<String, String>();
            if (reward != null) {
                for (RaidReward r : reward) {
                    Map<String, String> params;
                    if (r.igameItem instanceof Collectable) {
                        params = raidModel.getCollectableAwardedParamMap("kraken");
                    }
                    else {
                        params = raidModel.getResourceAwardedParamMap("kraken");
                    }
                    User.addIGameItemCount(r.igameItem, r.quantity, params);
                }
            }
        }
        RaidNetworkManager.getInstance().updateStatus(userKraken, UserKrakenStatus.SUBMERGING, false);
        raidModel.onKrakenSubmerged();
        rightContainer.setVisible(false);
        startSubmergeKrakenAnimation();
        RaidNetworkManager.getInstance().removeKraken(userKraken);
    }

    private void startSubmergeKrakenAnimation() {
        // Clears any move still running so the sink animation does not compete with it; the target
        // puts the kraken below the bottom edge, using the same duration as the rise.
        sleepingKraken.clearActions();
        sleepingKraken.addAction(Actions.moveTo(AssetConfig.scale(40), - getHeight() + AssetConfig.scale(20), RaidConfig.krakenComingUpTime), this);
    }

    public void onClamsCollected() {
        showCaughtClams(true, false, 0);
    }

    /**
     * Creates the congratulations panel on first use, centred in the popup; later calls reuse it
     * and refresh its contents. When visible is false the panel is only hidden if it exists, so
     * onClamsCollected, which passes false, never builds it and its other arguments go unused.
     */
    public void showCaughtClams(boolean completelyFed, boolean visible, int backendClams) {
        if (visible) {
            if (krakenFeedCongratsContainer == null) {
                krakenFeedCongratsContainer = new RaidKrakenFeedCongratulations(completelyFed, backendClams, this);
                krakenFeedCongratsContainer.setX(getWidth() / 2 - krakenFeedCongratsContainer.getWidth() / 2);
                krakenFeedCongratsContainer.setY(getHeight() / 2 - krakenFeedCongratsContainer.getHeight() / 2);
                addActor(krakenFeedCongratsContainer);
            }
            else {
                krakenFeedCongratsContainer.refresh(completelyFed, backendClams);
            }
            krakenFeedCongratsContainer.setVisible(visible);
        }
        else {
            if(krakenFeedCongratsContainer != null) {
                krakenFeedCongratsContainer.setVisible(false);
            }
        }
    }

    public void collectEarlierReward() {
        // Auto-collects only when the panel exists and is showing.
        if (krakenFeedCongratsContainer != null && krakenFeedCongratsContainer.isVisible()) {
            krakenFeedCongratsContainer.autoCollect();
        }
    }

    /**
     * The server call, points, event log and HUD refresh all happen before the local feed changes;
     * the kraken's running totals are then updated from the clams passed in.
     */
    public void updateKrakenFeed(int clams) {
        ServerApi.feedKraken(userKraken.getUser_kraken_id(), clams,userKraken.getChallenge_id());
        raidModel.addPoints(clams);
        EventManager.logChallengeGamePlayEvent("kraken", "challenge_points", "clams", clams, raidModel.challengeQuest.id, User.getLevel(DbResource.Resource.XP));
        raidModel.refreshKrakenHUD();
        userKraken.setCurrentFeed(userKraken.getCurrentFeed() + clams);
        // Keeps the bar within its range: with a total of 100, current 90 and 20 clams, current
        // becomes 110 and the bar is set to 100; with 5 clams, current becomes 95 and the bar
        // advances by 5.
        if (userKraken.getCurrentFeed() > userKraken.getKrakenTotalFeed()) {
            happinessBar.updateProgress(userKraken.getKrakenTotalFeed());
        }
        else {
            happinessBar.updateProgressBy(clams);
        }
        // Counts this user as a new helper only on their first contribution, which is why the
        // user's own feed is increased after this check and not before.
        if (userKraken.getUserFeed() == 0) {
            userKraken.setNumPeopleHelping(userKraken.getNumPeopleHelping() + 1);
        }
        if (rightContainer != null) {
            rightContainer.updateNumberOfPeopleHelping();
        }
        userKraken.setUserFeed(userKraken.getUserFeed() + clams);
        happinessLabel.setText(userKraken.getCurrentFeed() + "/" + userKraken.getKrakenTotalFeed());
        addExpressions();
        updateTeamChallengePointsOnUI();
        // Completion is checked after the UI updates, so the bar and label already show the final
        // numbers when the kraken is handled as satisfied.
        if (userKraken.getCurrentFeed() >= userKraken.getKrakenTotalFeed()) {
            onKrakenCompletelyFed();
        }
        onClamsCollected();
    }

    /**
     * Tells the model the kraken is satisfied, rebuilds the side panel for the new state and hides
     * the happiness bar.
     */
    private void onKrakenCompletelyFed() {
        raidModel.onKrakenSatisfied(userKraken);
        if (rightContainer != null) {
            rightContainer.refresh(raidModel, this, userKraken);
        }
        if (happinessBar != null) {
            happinessBar.setVisible(false);
        }

    }

    /**
     * Uses the centre of the kraken container; for example, x 40 and width 200 give 140.
     */
    public float getKrakenMouthCoordinatesX() {
        return sleepingKraken.getX() + (sleepingKraken.getWidth()/2);
    }

    public float getKrakenMouthCoordinatesY() {
        return sleepingKraken.getY() + (sleepingKraken.getHeight()/2);
    }

    /**
     * Each kraken id maps to a PNG of the same name under the raid base path.
     */
    public static TextureAsset getKrakenAssetFromId(String krakenId) {
        return TextureAsset.get(RaidConfig.raidBasePath+krakenId+".png", false);
    }

    private void addKraken() {
        sleepingKraken = new Container(new UiAsset(getKrakenAssetFromId(userKraken.getKrakenId())));
        sleepingKraken.setX(80);

        // When discovered, y starts at scale(40) minus the sprite height, so only the top edge
        // shows, then rises to 80 scaled units below the top. Otherwise it starts 150 below the
        // top and jumps there in zero time; either way the completion fires onActionCompleted.
        if (discovered) {
            sleepingKraken.setY(AssetConfig.scale(40) - sleepingKraken.getHeight());
            sleepingKraken.addAction(Actions.moveTo(AssetConfig.scale(40), getHeight() - sleepingKraken.getHeight() - AssetConfig.scale(80), RaidConfig.krakenComingUpTime), this);
        }
        else {
            sleepingKraken.setY(getHeight() - sleepingKraken.getHeight() - AssetConfig.scale(150));
            sleepingKraken.addAction(Actions.moveTo(AssetConfig.scale(40), getHeight() - sleepingKraken.getHeight() - AssetConfig.scale(80), 0), this);
        }

        // The face is attached before the sprite joins the popup, so it is in place for the first
        // frame.
        addExpressions();

        addActor(sleepingKraken);
    }

    /**
     * The percentage uses integer division, so it is truncated. clearChildren drops the previous
     * face, so repeated calls swap the image instead of stacking faces.
     */
    private void addExpressions() {
        int percentage = userKraken.getCurrentFeed() * 100 / userKraken.getKrakenTotalFeed();
        // The model's thresholds pick the expression image from the feed percentage
        String basePath = RaidConfig.raidBasePath + "expressions" , expressionsPath;
        // With thresholds 30 and 70, feed 45 of 150 gives exactly 30, which is not below 30 but is
        // below 70, so the neutral face is used.
        if (percentage < raidModel.getKrakenExpressionMS()[0]) {
            expressionsPath = basePath + "/sad.png";
        }
        else if (percentage < raidModel.getKrakenExpressionMS()[1]) {
            expressionsPath = basePath + "/neutral.png";
        }
        else {
            expressionsPath = basePath + "/happy.png";
        }
        expressionsImage = new TextureAssetImage(TextureAsset.get(expressionsPath, false));
        // The face is placed relative to the kraken container using x and y offsets supplied by
        // the model.
        expressionsImage.setX(sleepingKraken.getWidth()/2 - expressionsImage.getWidth()/2 - AssetConfig.scale(raidModel.krakenExpressionXOffset));
        expressionsImage.setY(sleepingKraken.getHeight() - AssetConfig.scale(raidModel.krakenExpressionYOffset));
        sleepingKraken.clearChildren();
        sleepingKraken.addActor(expressionsImage);
    }

    private Container getEnergyContainer() {
        // Built once; the bar's maximum is the energy collectable's maxCount.
        if (energyContainer == null) {
            energyContainer = new Container(WidgetId.RAID_HUD_ENERGY_CONTAINER);
            // Setting the listener and also registering it is what lets taps on the plus button
            // reach click.
            energyContainer.setListener(this);
            energyContainer.addListener(energyContainer.getListener());
            energyContainer.setTouchable(Touchable.enabled);
            energyBar = new ProgressBar(UiAsset.RAID_ENERGY_LEVEl_BAR_BG,
                    UiAsset.RAID_ENERGY_LEVEl_BAR_VALUE, UiAsset.RAID_ENERGY_LEVEl_BAR_LEFT_CURVE,
                    UiAsset.RAID_ENERGY_LEVEl_BAR_RIGHT_CURVE, 0,
                    AssetHelper.getCollectableById("energy_collectable").maxCount, 0);

            energyBar.addTopPad(AssetConfig.scale(1));
            // This starting value lasts only until the first act call, which sets the bar to the
            // real energy count.
            energyBar.updateProgress(User.getCollectableCount("energy_collectable") - 1);

            energyContainer.setTouchable(Touchable.enabled);
            energyTimer = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_BLACK));
            energyTimer.setAlignment(Align.center, Align.center);
            energyTimer.setWidth(UiAsset.RAID_ENERGY_LEVEl_BAR_BG.getWidth());
            energyTimer.setWrap(true);
            energyTimer.setX(AssetConfig.scale(-8));
            energyTimer.setY(AssetConfig.scale(-4));

            energyContainer.add(energyBar).padBottom(AssetConfig.scale(-10)).padLeft(AssetConfig.scale(-10));
            // The negative left pad equal to the bar's width draws the icon over the start of the
            // bar.
            energyContainer.addImage(UiAsset.RAID_ENERGY_ICON, true).expand().left().padLeft(-UiAsset.RAID_ENERGY_LEVEl_BAR_BG.getWidth()).top().padTop(AssetConfig.scale(-3));
            energyContainer.addButton(UiAsset.RAID_ENERGY_PLUS, WidgetId.RAID_ENERGY_PROGRESS_BAR_PLUS).expandY().top().padTop(AssetConfig.scale(0)).padLeft(-AssetConfig.scale(20));

            energyBarQuantityLabel = new IntlLabel("", KiwiGame.getSkin().get(LabelStyleName.NORMAL_16_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
            energyBarQuantityLabel.setWrap(true);
            energyBarQuantityLabel.setAlignment(Align.center);
            energyBarQuantityLabel.setX(energyBar.getWidth() / 2 - energyBarQuantityLabel.getWidth() / 2);
            energyBarQuantityLabel.setY(AssetConfig.scale(17));

            energyContainer.addActor(energyBarQuantityLabel);

            energyBarQuantityLabel.setText(raidModel.getProgressBarText());
            energyContainer.addActor(energyTimer);
        }
        return energyContainer;
    }

    private Container getFishProgressContainer() {
        if (pointsProgressContainer == null) {
            pointsProgressContainer = new Container(UiAsset.RAID_FISH_LEVEl_BAR_BG);
            TextureAssetImage pointsImage = new TextureAssetImage(UiAsset.RAID_POINTS_ICON);
            pointsImage.setX(-2);
            pointsImage.setY(AssetConfig.scale(-2));
            pointsProgressContainer.addActor(pointsImage);

            tcPointsLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN));
            tcPointsLabel.setWidth(UiAsset.RAID_FISH_LEVEl_BAR_BG.getWidth());
            tcPointsLabel.setAlignment(Align.center, Align.center);
            tcPointsLabel.setY(AssetConfig.scale(12));
            // tcPointsLabel must already exist at this point, because
            // updateTeamChallengePointsOnUI writes to it.
            updateTeamChallengePointsOnUI();
            pointsProgressContainer.addActor(tcPointsLabel);

        }
        return pointsProgressContainer;
    }

    /**
     * Updates this label and then the main raid popup through the model, so both show the same
     * points.
     */
    private void updateTeamChallengePointsOnUI() {
        tcPointsLabel.setText("" + raidModel.getUserPoints());
        raidModel.raidPopup.updateTeamChallengePointsOnUI();
    }

    @Override
    public void onActionCompleted(Action action) {
        // The entry move and the sink move share this listener; each if reads the status fresh, so
        // any completion while the kraken is not SUBMERGING builds the layout, and a completion
        // while it is SUBMERGING stashes the popup.
        if (userKraken.getStatus() != UserKrakenStatus.SUBMERGING) {
            layoutAfterKrakenAppears();
        }
        if (userKraken.getStatus() == UserKrakenStatus.SUBMERGING) {
            stash();
        }
    }
}
