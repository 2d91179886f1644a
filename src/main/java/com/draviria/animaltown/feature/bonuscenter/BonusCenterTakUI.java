/*
 * Builds one two-sided tile for a bonus-center quest task. The front shows the description and the
 * reward icon with its quantity, plus a claim button when claimable or a claimed stamp on the done
 * tab. The back shows the back description and, where shown, a current/required count. Both sides
 * share a background picked by location in getItemTile, which caches tiles in a static map shared
 * by all tiles until disposeOnFinish clears it. A tile click starts a squash animation,
 * onActionCompleted swaps the sides and plays the reverse, and the claim button swaps in the
 * claimed stamp and reports to the controller.
 */
package com.draviria.animaltown.feature.bonuscenter;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.quests.IQuestTaskUI;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public  class BonusCenterTakUI extends ActionGroup implements IClickListener, IQuestTaskUI, ActionCompleteListener {
    /**
     * Tile backgrounds keyed by lower-cased location name, or by the static location name for
     * static locations; shared by every instance and emptied only by disposeOnFinish.
     */
    private static Map<String, UiAsset> locationQuestTileMap = new HashMap<String, UiAsset>();
    /**
     * Placeholder icon texture shared by all tiles, created on first use in getDefaultAsset and
     * reset to null by disposeOnFinish.
     */
    public static TextureAsset defaultAsset = null;
    Container backRightContainer;
    /**
     * Layout cell of the front description; its min width is narrowed when a claim button or
     * claimed stamp takes room on the right.
     */
    private Cell<Label> frontDescLabelCell;
    private TextureAssetImage frontIconImage;
    Container frontRightContainer;
    Action moveAction;
    Quest quest;
    Label valueLabel;
    /**
     * True while the back side is attached; flip toggles it.
     */
    boolean flipped = false;
    String claim = "Claim";
    String claimed = "Claimed";
    boolean isStaticLocation = false;
    String staticLocationName = "";

    private TextureAssetImage iconImage;
    private TextureAssetImage backIconImage = null;
    private Label nameLabel = null;
    private Cell<TransformableButton> backViewGoButton = null;
    private TextureAssetImage completeStamp = null;
    private IntlLabel frontDescLabel = null;
    /**
     * Last widget id passed to click; a tile click that comes right after a claim-button click is
     * ignored and does not animate.
     */
    IWidgetId previousWidgetId = null;

    /**
     * Callbacks to the owning bonus center; this tile calls rewardClaimed when its claim button is
     * pressed.
     */
    interface IBonusCeter{
        void markAsTaskCompleted(QuestTask questTask);
        void rewardClaimed(boolean isClaimed, QuestTask questTask);
    }

    IBonusCeter bonusCenterController;
    FeatureReward reward;
    QuestTask questTask;
    boolean toBeClaimed;
    boolean isExpired;
    BonusCenterPopUp.Tabs tab;
    Container front,back;

    /**
     * Reward, claimability and expiry are read from the model before the views are built, because
     * addRewardContainer and initializeFrontView read reward, tab and toBeClaimed.
     */
    public BonusCenterTakUI(IBonusCeter bonusCenterInterface, QuestTask questTask, BonusCenterModel bonusCenterModel, BonusCenterPopUp.Tabs tab){
        this.bonusCenterController = bonusCenterInterface;
        this.reward = bonusCenterModel.getFeatureReward(questTask.getQuest(), questTask);
        setName(questTask.getId());
        // Must be assigned before the containers are made, since getItemTile reads questTask to
        // choose the background.
        this.questTask = questTask;
        this.toBeClaimed = bonusCenterModel.isToBeclaimed(questTask);
        this.isExpired = bonusCenterModel.isExpired(questTask);
        this.tab = tab;
        this.front = new Container(getItemTile(), WidgetId.QUEST_TASK);
        this.back = new Container(getItemTile(), WidgetId.QUEST_TASK);
        this.front.setTouchable( Touchable.enabled);
        this.back.setTouchable( Touchable.enabled);
        initializeFrontView(front);
        initializeBackView(back);
        // Both sides route clicks to this tile's click method under the QUEST_TASK id.
        back.setListener(this);
        back.addListener(back.getListener());
        front.setListener(this);
        front.addListener(front.getListener());
        // Only the front is attached at first; the group takes the front's size.
        addActor(front);
        size(front.getWidth(), front.getHeight());
        // Expired tasks are still built, but are hidden and ignore touch.
        if(isExpired){
            setTouchable(Touchable.disabled);
            setVisible(false);
        }
    }

    /**
     * Calling getItemTile here may also fill the shared tile cache.
     */
    public List<TextureAsset> getRequiredAssets() {
        List<TextureAsset> requiredAssets = new ArrayList<TextureAsset>();
        requiredAssets.add(getItemTile().getAsset());
        return requiredAssets;
    }
    public TextureAssetImage getIconImage(){
        return frontIconImage;
    }

    /**
     * With no task, activity task, target id or task type, the generic tile is returned without
     * caching. Otherwise the location's lower-cased name is the key. A cached tile is reused, the
     * default location gets the generic tile, and static locations get a per-target tile. For a
     * location named ABC, the path is the tile path + "loc_abc" + the tile name, cached under
     * "abc".
     */
    private UiAsset getItemTile(){
        GameLocation gameLocation = GameLocation.DEFAULT;
        String locationName = Config.BONUS_CENTER_ITEM_TILE_PATH+Config.BONUS_CENTER__ITEM_TILE_NAME;
        UiAsset locationBackground = new UiAsset(TextureAsset.get(locationName, 0, 0, 580, 73, false));
        if(questTask == null || questTask.activityTask == null || questTask.activityTask.getTargetId() == null || questTask.getActivityTaskType() == null){
            return locationBackground;
        }

        gameLocation = GameLocation.getSupportedGameLocation(questTask.activityTask.getTargetId(), questTask.getActivityTaskType());


        UiAsset tmpLocBg = locationQuestTileMap.get(gameLocation.name().toLowerCase());
        if(tmpLocBg != null){
            return  tmpLocBg;
        }
        String key = gameLocation.name().toLowerCase();

        // The generic tile is cached under "default" so later default tiles reuse it.
        if(gameLocation.equals(GameLocation.DEFAULT)){
            locationName = Config.BONUS_CENTER_ITEM_TILE_PATH+Config.BONUS_CENTER__ITEM_TILE_NAME;
            locationBackground = new UiAsset(TextureAsset.get(locationName, 0, 0, 580, 73, false));
            locationQuestTileMap.put(gameLocation.name().toLowerCase(), locationBackground);
            return  locationBackground;
        }

        // Static locations build their tile name from the task target, not the location name.
        if(gameLocation.equals(GameLocation.STATIC)){
            locationBackground = getStaticLocationBackground(gameLocation);
            return locationBackground;
        }
        locationName = Config.BONUS_CENTER_ITEM_TILE_PATH+"loc_"+key+Config.BONUS_CENTER__ITEM_TILE_NAME;
        locationBackground = new UiAsset(TextureAsset.get(locationName, 0,0,580,73,false));
        locationQuestTileMap.put(gameLocation.name().toLowerCase(), locationBackground);
        return locationBackground;

    }
    /**
     * With no activity task or no target id, caches and returns the generic tile under the
     * location key. Otherwise it asks the location for a static name n, loads tile path + "loc_" +
     * n + "_" + tile name, caches it under n, and records n and isStaticLocation on this tile.
     */
    private UiAsset getStaticLocationBackground(GameLocation gameLocation){
        UiAsset locationBackground;
        String locationName;
        if(questTask == null || questTask.activityTask == null){
            locationName = Config.BONUS_CENTER_ITEM_TILE_PATH+Config.BONUS_CENTER__ITEM_TILE_NAME;
            locationBackground = new UiAsset(TextureAsset.get(locationName, 0,0,580,73,false));
            locationQuestTileMap.put(gameLocation.name().toLowerCase(), locationBackground);
            return locationBackground;
        }
        String targetId = questTask.activityTask.getTargetId();
        if(targetId == null){
            locationName = Config.BONUS_CENTER_ITEM_TILE_PATH+Config.BONUS_CENTER__ITEM_TILE_NAME;
            locationBackground = new UiAsset(TextureAsset.get(locationName, 0,0,580,73,false));
            locationQuestTileMap.put(gameLocation.name().toLowerCase(), locationBackground);
            return locationBackground;
        }
        String staticLocationName = gameLocation.getStaticLocationName(targetId);
        locationName = Config.BONUS_CENTER_ITEM_TILE_PATH+"loc_"+staticLocationName+"_"+Config.BONUS_CENTER__ITEM_TILE_NAME;
        locationBackground = new UiAsset(TextureAsset.get(locationName, 0,0,580,73,false));
        locationQuestTileMap.put(staticLocationName, locationBackground);
        isStaticLocation = true;
        this.staticLocationName = staticLocationName;

        return locationBackground;
    }

    /**
     * Clears the shared tile cache and placeholder so the next tiles load them again.
     */
    public static void disposeOnFinish(){
        locationQuestTileMap.clear();
        defaultAsset = null;
    }

    public TextureAsset getDefaultAsset() {
        if(defaultAsset == null)
            defaultAsset = TextureAsset.get(Config.QUEST_ICON_FOLDER + "quest_imagePlaceholder.png", true);;
        return defaultAsset;
    }

    /**
     * Swaps the attached side and toggles flipped; onActionCompleted calls it while the tile is
     * squashed flat.
     */
    public void flip(){
        if(flipped){
            removeActor(back);
            addActor(front);
        }else{
            removeActor(front);
            addActor(back);
        }
        flipped
                =  flipped ? false : true;
    }

    /**
     * Returns null when there is no reward or on the done tab, so callers check for null. An
     * "assets" reward uses the market texture of the asset looked up by the reward id; any other
     * reward uses its doober texture. The front gets the icon at 0.8 scale and a "+quantity"
     * label, e.g. 50 gives "+50". The back gets a "current/required" label such as "3/10" only
     * when showValueLabel allows it, and an empty container otherwise.
     */
    private Container addRewardContainer(boolean isFront){
        if(reward == null)
            return null;

        if(tab.equals(BonusCenterPopUp.Tabs.DONE)){
            return null;
        }

        TextureAsset iconTextureAsset = reward.rewardType.contentEquals("assets") ?
                AssetHelper.getAsset(reward.reward).getMarketTextureAsset() : reward.getReward().getDooberTextureAsset();
        Container iconContainer = new Container(AssetConfig.scale(Config.QUESTTASKUI_ICON_WIDTH), AssetConfig.scale(Config.QUESTTASKUI_ICON_HEIGHT));
        if(isFront){
            frontIconImage = new TextureAssetImage(iconTextureAsset, getDefaultAsset(), true);
            frontIconImage.setScale(0.8f);
            iconContainer.add(frontIconImage).padTop(AssetConfig.scale(-15)).padRight(AssetConfig.scale(-10))
                    .size(AssetConfig.scale(64), AssetConfig.scale(64));

            VerticalContainer verticalContainer = new VerticalContainer();
            verticalContainer.add(new IntlLabel("+"+reward.quantity, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN), true)).padTop(AssetConfig.scale(15));
            iconContainer.add(verticalContainer);

            iconContainer.padRight(AssetConfig.scale(5));
        }else{
            if(showValueLabel()){
                valueLabel = new IntlLabel(questTask.currentQuantity + "/" + questTask.requiredQuantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN, true));
                valueLabel.setAlignment(Align.center);
                iconContainer.add(valueLabel).pad(AssetConfig.scale(10));
            }
        }
        return iconContainer;
    }
    /**
     * The description min width is 330 on the done tab, leaving room for the claimed stamp, and
     * 420 otherwise.
     */
    private void initializeBackView(Container itemContainer){
        Container iconContainer = addRewardContainer(false);
        String description = questTask.backDescription;
        nameLabel = new IntlLabel(description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN), true);
        nameLabel.setWrap(true);
        nameLabel.setAlignment(Align.left, Align.left);
        itemContainer.add(nameLabel).expand().center().padLeft(AssetConfig.scale(40f)).padTop(AssetConfig.scale(2)).left().minWidth(AssetConfig.scale(tab.equals(BonusCenterPopUp.Tabs.DONE)?330:420));
        backRightContainer = new Container();
        if(iconContainer != null)
            backRightContainer.add(iconContainer);
        if(tab.equals(BonusCenterPopUp.Tabs.DONE)){
            TextureAssetImage claimedImage = new TextureAssetImage(UiAsset.BONUS_CENTER_CLAIMED);
            backRightContainer.add(claimedImage);
        }
        itemContainer.add(backRightContainer).padRight(AssetConfig.scale(25));
    }

    /**
     * The description min width starts at 380, or 330 on the done tab. It drops to 300 when a
     * claim button is added.
     */
    private void initializeFrontView(Container itemContainer){

        frontRightContainer = new Container();
        Container iconContainer = addRewardContainer(true);
        if(iconContainer != null)
            frontRightContainer.add(iconContainer);

        frontDescLabel = new IntlLabel(questTask.frontDescription, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN), true);
        frontDescLabel.setWrap(true);
        frontDescLabel.setAlignment(Align.left, Align.left);
        frontDescLabelCell = itemContainer.add(frontDescLabel).expand().left().padLeft(AssetConfig.scale(40f));
        frontDescLabelCell.minWidth(AssetConfig.scale(tab.equals(BonusCenterPopUp.Tabs.DONE)?330:380));
        if(toBeClaimed){
            Container claimBtnContainer = new Container();
            // The claim button's container reports COMPLETE_BUTTON clicks to this tile.
            claimBtnContainer.setListener(this);
            claimBtnContainer.addListener(claimBtnContainer.getListener());
            claimBtnContainer.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.COMPLETE_BUTTON, claim, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN)).padRight(AssetConfig.scale(30));
            frontRightContainer.add(claimBtnContainer);
            frontDescLabelCell.minWidth(AssetConfig.scale(300));
        }
        if(tab.equals(BonusCenterPopUp.Tabs.DONE)){
            TextureAssetImage claimed = new TextureAssetImage(UiAsset.BONUS_CENTER_CLAIMED);
            frontRightContainer.add(claimed).left().padLeft(AssetConfig.scale(-40));
        }

        itemContainer.add(frontRightContainer).expand().center().padRight(AssetConfig.scale(0));
    }
    /**
     * False for expansion tasks and for guided tasks with the binocular icon. Any exception, such
     * as a null task type, also gives false.
     */
    private boolean showValueLabel(){
        try{
            if(questTask.getActivityTaskType().getName().equalsIgnoreCase("expansion"))
                return false;
            boolean isBinocularQuest =  questTask.getActivityTaskType().getName().equalsIgnoreCase("guided") &&  "binoculartaskicon".equalsIgnoreCase(questTask.getIconImage());
            if(isBinocularQuest){
                return false;
            }
            return true;
        }catch (Exception e){

        }
        return false;
    }

    /**
     * True once progress reaches the target, e.g. 10 of 10.
     */
    public boolean isCountSufficient(){
        return questTask.currentQuantity >= questTask.requiredQuantity;
    }

    /**
     * Clearing the right column removes both the claim button and the reward icon before the stamp
     * goes in. The 330 min width matches the done-tab layout.
     */
    private void updateClaimButton(){
        frontRightContainer.clear();
        TextureAssetImage claimed = new TextureAssetImage(UiAsset.BONUS_CENTER_CLAIMED);
        frontRightContainer.add(claimed);
        if(frontDescLabelCell != null)
            frontDescLabelCell.minWidth(AssetConfig.scale(330));

    }

    /**
     * Moves the tile up 55 scaled units while squashing it to 1% height over 0.15 s. This tile is
     * passed as the completion listener, so the flip happens at the end.
     */
    public void animate(String eventName){
        moveAction = Actions.parallel(Actions.moveBy(0, AssetConfig.scale(55), 0.15f), Actions.scaleTo(1, 0.01f, 0.15f));
        addAction(moveAction, this);
    }

    public Object getTarget(){
        return (Asset) questTask.activityTask.getTarget();
    }
    /**
     * A tile click animates only when no action is running, so clicks during a flip don't stack
     * animations.
     */
    public void click(IWidgetId widgetId){
        switch ((WidgetId)widgetId){
            case QUEST_TASK:
                if(previousWidgetId != null && previousWidgetId.equals(WidgetId.COMPLETE_BUTTON))
                    break;
                moveAction = null;
                if(getActions().size > 0){
                    moveAction = getActions().first();
                }

                if(moveAction == null){
                    animate(getName());
                }
                break;
            case COMPLETE_BUTTON:
                // The claim runs in this order: clear the flag, show the stamp, then notify the
                // controller.
                toBeClaimed = false;
                updateClaimButton();
                bonusCenterController.rewardClaimed(true, questTask);
            default:
                break;
        }
        // Recorded after every click so the next tile click can see a claim press.
        previousWidgetId = widgetId;
    }

    @Override
    public void doubleClick(IWidgetId key) {

    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    /**
     * Checks the task's own current and required quantities.
     */
    public void updateValue(int quantity){

        if(isCountSufficient()){
            placeCompleteStamp();
        }
    }
    public void updateTaskQuantity(int quantity){
        updateValue(quantity);
    }

    /**
     * Runs at the end of the squash. It flips sides, then moves back down 55 units and restores
     * full height. No listener is passed, so this second animation does not trigger another flip.
     */
    public void onActionCompleted(Action action){
        flip();
        moveAction = Actions.parallel(Actions.moveBy(0, AssetConfig.scale(-55), 0.15f), Actions.scaleTo(1, 1, 0.15f));
        addAction(moveAction, null);
    }
    @Override
    public void act(float delta){
        super.act(delta);
    }

    private void placeCompleteStamp(){
    }
}
