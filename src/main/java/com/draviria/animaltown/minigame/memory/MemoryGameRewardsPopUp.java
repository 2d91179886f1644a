/*
 * Shows the memory mini-game chest reward after a run and credits it on claim. The constructor
 * builds the first stage. For a positive round count, that stage draws a reward from the table for
 * that round and shows the closed chest as a button. The first click opens the chest through
 * initializeSecondBackground. The next click credits the reward through User and ServerApi,
 * stashes the popup and may queue the intro popup again. With zero rounds the second stage is
 * built at once, and the consolation prize is 500 silver.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryGameRewardsPopUp extends GenericMiniGamePopup{
    VerticalContainer mainContainer;
    /**
     * Drawn in initializeFirstBackground and left null when roundsCompleted is 0, so each read of
     * it sits behind a roundsCompleted > 0 check.
     */
    private FeatureReward rewardUserGot = null;
    private boolean fadeIn;
    private boolean fadeOut;
    /**
     * Decides what a click on YES_BUTTON or the claim button does: false opens the chest, true
     * claims the reward; it is set true before each call to initializeSecondBackground.
     */
    private boolean chestShown = false;
    /**
     * Set in initializeFirstBackground and read again in initializeSecondBackground for the 500
     * silver label, so the second stage must be built after the first.
     */
    private LabelStyleName labelstyle = null;
    private String mini_game_id;
    private String mini_game_source;
    Label titleLabel;
    private Label clickMe = null;
    GameStack titleStack = null;
    /**
     * Picks the reward table key, the chest art and the chest name, and is sent as total_rounds; 0
     * selects the consolation path.
     */
    private long roundsCompleted;
    Label resource1Label;
    Label resource2Label;
    Label resource3Label;
    Label resource4Label;
    Container resourceContainer;
    Label foundLabel;
    MemoryGameUIResource uiResource;
    private boolean allCompletedOrGotWrong;
    Container rewardContainer;
    Container congratsContainer;
    /**
     * The containers are created before initializeFirstBackground fills them, and fadeIn makes the
     * next act call start the label fade.
     */
    public MemoryGameRewardsPopUp(WidgetId widgetId,MemoryGameUIResource uiResource, long currentRound, boolean allCompletedOrGotWrong, String mini_game_id, String mini_game_source) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId, mini_game_id, mini_game_source);
        chestShown = false;
        this.uiResource = uiResource;
        this.roundsCompleted = currentRound;
        this.allCompletedOrGotWrong = allCompletedOrGotWrong;
        this.mini_game_id = mini_game_id;
        this.mini_game_source = mini_game_source;
        rewardContainer = new Container();
        congratsContainer = new Container();

        initializeFirstBackground();
        fadeIn = true;
    }

    public static List<FeatureReward> getRewards(String key) {
        return AssetHelper.getFeaturedRewards(key);
    }

    /**
     * Weights are listed in the same order as the rewards, so the index the model returns maps
     * straight back: with weights 0.5, 0.3 and 0.2, index 1 yields the second reward.
     */
    public FeatureReward getFeatureReward(String key) {
        List<FeatureReward> rewards = getRewards(key);
        // calc probability of rewards and store in list<float>
        List<Float> distributionList = new ArrayList<Float>();
        for (FeatureReward reward : rewards) {
            distributionList.add(reward.probability);
        }
        DistributedProbabilityModel model = new DistributedProbabilityModel(distributionList, true);
        int nextReward = model.getNextIndex();
        return rewards.get(nextReward);
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.BUTTON_MID.getAsset());
    }

    private void initializeFirstBackground(){

        // A run that ends after round 3 draws from the table under memory_mini_game_round_3.
        if(roundsCompleted > 0) {
            String key = "memory_mini_game_round_"+roundsCompleted;
            rewardUserGot = getFeatureReward(key);
        }
        titleStack = initTitle(UiText.MEMORY_REWARD_POPUP_TITLE.getText(), (int)AssetConfig.scale(415),(int)getWidth() , uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_TITLE_LABEL_STYLE), false);
        titleLabel = (Label)titleStack.findActor(POPUP_TITLE);

        TextureAssetImage bg_top = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
        bg_top.setWidth(AssetConfig.scale(535));
        bg_top.setHeight(AssetConfig.scale(325));

        mainContainer =  new VerticalContainer((int)bg_top.getWidth(),(int)bg_top.getHeight());
        mainContainer.setX((this.getWidth() - mainContainer.getWidth()) / 2);
        // Dividing by 2.2 rather than 2 sets the window a little below centre: with a popup 480
        // high and a window 325 high, y is about 70 instead of 77.5.
        mainContainer.setY((this.getHeight() - mainContainer.getHeight())/2.2f);
        this.addActor(mainContainer);
        mainContainer.addActor(bg_top);


        labelstyle = uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_REWARD_DESC_LABEL_STYLE);
        // The whole phrase, for example "The Bronze Chest" at round 2, goes to IntlTranslation as
        // one string.
        foundLabel = new Label(IntlTranslation.getTranslation("The"+" "+getChestName((int)roundsCompleted) + " Chest"), KiwiGame.getSkin().getStyle(labelstyle));
        foundLabel.setX((mainContainer.getWidth()- foundLabel.getWidth())/2);

        congratsContainer.add(foundLabel);
        mainContainer.add(congratsContainer).height(AssetConfig.scale(80));

        TextureAssetImage flareImage = new TextureAssetImage(UiAsset.FLARE_RED);
        mainContainer.addActor(flareImage);

        rewardContainer.setListener(this);
        // The closed chest is a button with the YES_BUTTON id, so tapping it reaches click just
        // like the claim button does.
        rewardContainer.addTextButton(getChestImage((int)roundsCompleted),WidgetId.YES_BUTTON,"", KiwiGame.getSkin().getStyle(Config.SKIN_POPUP_BUTTON, TextButton.TextButtonStyle.class), true).space(AssetConfig.scale(20)).padTop(AssetConfig.scale(25));

        clickMe = new Label(UiText.CLICK_ME.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_YELLOW));
        rewardContainer.row();
        rewardContainer.add(clickMe);

        mainContainer.add(rewardContainer).padLeft(AssetConfig.scale(20)).expand();

        // With no round finished there is no chest to open, so the popup goes straight to the
        // second stage and the first click already claims.
        if(roundsCompleted == 0) {
            chestShown = true;
            initializeSecondBackground();
        }
    }

    /**
     * clear removes the chest button and the click-me label. For a positive round count, the open
     * chest and the drawn reward with its quantity go into mainContainer. For 0, the heading
     * becomes the better-luck text and a 500 silver display goes into rewardContainer. Either way
     * a claim button is added that routes to click.
     */
    private void initializeSecondBackground(){

        rewardContainer.clear();
        if(roundsCompleted > 0) {
            mainContainer.addImage(getChestOpenImage((int) roundsCompleted)).padTop(AssetConfig.scale(15)).padLeft(AssetConfig.scale(10)).expand();
            Container resource1Container = new Container(UiAsset.REWARD_GLOW_BG);
            resource1Label = new Label("x" + rewardUserGot.quantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN));
            UiAsset texUiAsset;
            // The reward id is tried as a resource first; if that lookup or its texture throws any
            // exception, the id is taken as a collectable.
            try {
                DbResource dbResource = DbResource.findById(rewardUserGot.reward);
                texUiAsset = new UiAsset(dbResource.getDooberTextureAsset());
            }
            catch (Exception e) {
                Collectable collectable = Collectable.findById(rewardUserGot.reward);
                texUiAsset = new UiAsset(collectable.getDooberTextureAsset());
            }
            resource1Container.addImage(texUiAsset).width(AssetConfig.scale(60)).height(AssetConfig.scale(60)).expand().right();
            resource1Container.add(resource1Label).expand().left();
            mainContainer.add(resource1Container).padTop(AssetConfig.scale(10)).expand().padBottom(AssetConfig.scale(3));
        }

        if(this.roundsCompleted == 0) {
            foundLabel.setText(UiText.BETTER_LUCK_NEXT_TIME.getText());
            resourceContainer = new Container();
            resource3Label = new Label("500", KiwiGame.getSkin().getStyle(labelstyle));
            UiAsset coin = new UiAsset(DbResource.findById("silver").getDooberTextureAsset());
            resourceContainer.addImage(coin).padTop(AssetConfig.scale(-50)).expand();
            resourceContainer.row();
            resourceContainer.add(resource3Label).align(Align.center).padBottom(AssetConfig.scale(-30)).padTop(AssetConfig.scale(50));
            rewardContainer.add(resourceContainer).padRight(AssetConfig.scale(15)).padTop(AssetConfig.scale(60));
        }

        addTextButton(UiAsset.BUTTON_SMALL, WidgetId.MEMORY_GAME_CLAIM_BUTTON, UiText.CLAIM.getText(), KiwiGame.getSkin().getStyle(uiResource.getTextButtonStyleName(MemoryGameConfig.MEMORY_CLAIM_BUTTON_STYLE)), true).expand().bottom().padBottom(AssetConfig.scale(20));
        this.setListener(this);
    }

    /**
     * Rounds 0 and 1 both give the wooden chest; any round outside 0 to 6 yields null.
     */
    private UiAsset getChestImage(int round) {
        switch(round) {
            case 0: return  UiAsset.TREASURE_CHEST_WOOD;
            case 1: return  UiAsset.TREASURE_CHEST_WOOD;
            case 2: return  UiAsset.TREASURE_CHEST_BRONZE;
            case 3: return  UiAsset.TREASURE_CHEST_SILVER;
            case 4: return  UiAsset.TREASURE_CHEST_GOLD;
            case 5: return  UiAsset.TREASURE_CHEST_PLATINUM;
            case 6: return  UiAsset.TREASURE_CHEST_EBONY;
            default: return null;
        }
    }

    /**
     * Same round mapping as getChestImage, using the open chest art.
     */
    private UiAsset getChestOpenImage(int round) {
        switch(round) {
            case 0: return  UiAsset.TREASURE_CHEST_WOOD_OPEN;
            case 1: return  UiAsset.TREASURE_CHEST_WOOD_OPEN;
            case 2: return  UiAsset.TREASURE_CHEST_BRONZE_OPEN;
            case 3: return  UiAsset.TREASURE_CHEST_SILVER_OPEN;
            case 4: return  UiAsset.TREASURE_CHEST_GOLD_OPEN;
            case 5: return  UiAsset.TREASURE_CHEST_PLATINUM_OPEN;
            case 6: return  UiAsset.TREASURE_CHEST_EBONY_OPEN;
            default: return null;
        }
    }

    /**
     * A click before chestShown only advances to the second stage. After that, a positive round
     * count credits the drawn resource or collectable, and round 0 puts 500 silver into the
     * resource map.
     */
    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId)widgetId){

            case YES_BUTTON:
            case MEMORY_GAME_CLAIM_BUTTON:
                if(chestShown) {
                    SoundList.EventSoundList.POPUP_QUEST_COMPLETE.play();
                    // A resource reward is written into the map returned by
                    // User.getNewResourceDifferenceMap. That same map is applied locally and sent
                    // to the server, so both see the same delta.
                    Map<DbResource.Resource, Integer> newResourceDifferenceMap = User.getNewResourceDifferenceMap();
                    // These parameters go with both the collectable grant and the resource
                    // exchange; session_id comes from the static sessionId of
                    // MemoryGameIntroPopUp.
                    Map<String, String> serverUiParams = new HashMap<String, String>();
                    serverUiParams.put("session_id",""+MemoryGameIntroPopUp.sessionId);
                    serverUiParams.put("category", "minigame");
                    serverUiParams.put("minigame_id", mini_game_id);
                    serverUiParams.put("minigame_source",mini_game_source);
                    serverUiParams.put("total_rounds", ""+roundsCompleted);

                    if(roundsCompleted > 0) {
                        // As in initializeSecondBackground, an id that is no resource names a
                        // collectable, which is granted and sent through the minigame collectable
                        // path instead of the resource map.
                        DbResource resource = DbResource.findById(rewardUserGot.reward);
                        if(resource != null) {
                            newResourceDifferenceMap.put(resource.getResource(), rewardUserGot.quantity);
                        } else {
                            User.addCollectableCountFromMinigame(Collectable.findById(rewardUserGot.reward), rewardUserGot.quantity, null, serverUiParams);
                        }
                    }else{
                        newResourceDifferenceMap.put(DbResource.Resource.SILVER, 500);
                    }

                    // If nothing was put in the map, as when the reward went to a collectable, the
                    // local update, the server call and the resource bar refresh are all skipped.
                    if (newResourceDifferenceMap.size() > 0) {
                        User.updateResourceCount(newResourceDifferenceMap);
                        ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, newResourceDifferenceMap, "collect", serverUiParams, true);
                        KiwiGame.uiStage.updateResources();
                    }
                    this.stash(false);
                    // The intro popup is queued again only while MemoryGameHUDIcon reports the
                    // game as still on.
                    if(MemoryGameHUDIcon.isMemoryGameStillOn) {
                        PopupGroup.getInstance().addPopUp(new MemoryGameIntroPopUp(WidgetId.MG_MEMORY_GAME_INTRO_POPUP, uiResource, mini_game_id, mini_game_source,false));
                    }
                } else {
                    chestShown = true;
                    initializeSecondBackground();
                }
                break;
        }
    }

    /**
     * Back does nothing, so the popup closes only through a claim.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * On the first frame both actions are queued in the same call: a one-second fade out, and a
     * one-second fade in that waits one second first. Neither flag is set again afterwards, so
     * this happens once.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if(fadeIn) {
            congratsContainer.addAction(Actions.fadeOut(1.0f), null);
            fadeIn = false;
            fadeOut = true;

        }
        if (fadeOut) {
            congratsContainer.addAction(Actions.delay(1.0f, Actions.sequence(Actions.fadeIn(1.0f))),null);
            fadeOut = false;
        }
    }

    /**
     * Rounds 0 and 1, and any round above 6, give "Wood", which matches the wooden chest art for 0
     * and 1.
     */
    private String getChestName(int round) {
        switch(round) {
            case 2: return  "Bronze";
            case 3: return  "Silver";
            case 4: return  "Gold";
            case 5: return  "Platinum";
            case 6: return  "Ebony";
            default: return "Wood";
        }
    }

}
