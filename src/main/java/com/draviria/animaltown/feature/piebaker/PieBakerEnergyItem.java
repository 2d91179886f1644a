/*
 * Shows one upgradeable pie baker item that the player levels up by feeding it energy, one unit
 * per button press. Its layout depends on the item state: a locked item shows its requirement text
 * and ignores touches, while an unlocked item gets a progress bar and an add-energy button.
 * Reaching level k costs the cost quantity times 2^(k-1), so the bar shows the energy put in since
 * the current level against the cost of the next level. A press moves one energy collectable into
 * this item; if the level rises, the levelUp flag is set, and the next refreshUi consumes that
 * flag to rebuild the layout with a glow.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.progressbar.ProgressBar;
import com.draviria.events.EventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PieBakerEnergyItem extends UpgradeItem {
    /**
     * Created only in the unlocked layout, so it stays null for a locked item; updateProgressBar
     * checks for that.
     */
    private ProgressBar energyProgressBar;
    Label progressBarLabel;
    /**
     * Cached label text; it stays empty until the first updateProgressBar call fills it.
     */
    private String progressBarLevelText = "";
    /**
     * Set by consumeEnergy when a press raises the level and cleared by stateChanged, so each
     * level-up causes one rebuild in refreshUi.
     */
    boolean levelUp = false;
    public PieBakerEnergyItem(float x, float y, Collectable collectable){
        super(x,y, collectable);
    }

    @Override
    public void initializeLayout() {
        super.initializeLayout();
        setBackground(UiAsset.PIE_BAKER_SLOT5);
        updateUi();
    }

    private void updateUi(){
        ItemState itemState = getState();
        TextureAssetImage image = new TextureAssetImage(collectable.getTextureAsset(), collectable.getDefaultInventoryTextureAsset(), true);
        image.setY(30);
        image.setX(AssetConfig.scale(5));
        addActor(image);
        Container lockText = new Container(UiAsset.PIE_ITEM_LEVEL_BG);
        // The level badge is added in every state, not only when unlocked.
        lockText.add(new Label("Level " + Integer.toString(findItemLevel(this.collectable.id)), KiwiGame.getSkin().<Label.LabelStyle>get(LabelStyleName.BOLD_10_WHITE.getName(), Label.LabelStyle.class)));
        lockText.setX(AssetConfig.scale(10));
        lockText.setY(AssetConfig.scale(80));
        addActor(lockText);
        // Only LOCKED and UNLOCKED add widgets; any other state shows just the image and the level
        // badge.
        switch (itemState){
            case LOCKED:
                lockContainer = new Container(UiAsset.PIE_BAKER_LOCK_ITEM);
                Label label = new Label(reqText, KiwiGame.getSkin().<Label.LabelStyle>get(LabelStyleName.BOLD_10_WHITE.getName(), Label.LabelStyle.class));
                label.setWrap(true);
                label.setAlignment(Align.center);
                lockContainer.add(label).minWidth(AssetConfig.scale(80)).expandY().bottom().padBottom(AssetConfig.scale(10));
                addActor(lockContainer);
                setTouchable(Touchable.disabled);
                break;
            case UNLOCKED:
                // The bar is built with a placeholder range of 0 to 100; reInitializeProgressBar
                // then sets the real range before updateProgressBar shows the first value.
                addProgressBar();
                reInitializeProgressBar();
                updateProgressBar();
                addEnergyButton();
                setTouchable(Touchable.enabled);
                break;
            default:
                break;
        }
    }

    @Override
    public void populateFields() {
        super.populateFields();
    }

    private void addProgressBar(){
        energyProgressBar = new ProgressBar(
                UiAsset.PIE_BAKER_ITEM_ENERGY_BAR_BG,
                UiAsset.PIE_BAKER_ITEM_ENERGY_BAR_VALUE,
                UiAsset.PIE_BAKER_ITEM_ENERGY_BAR_LEFT_CURVE,
                UiAsset.PIE_BAKER_ITEM_ENERGY_BAR_RIGHT_CURVE,
                0, 100, 0);
        Container bar = new Container();
        bar.addActor(energyProgressBar);
        bar.addActor(new TextureAssetImage(UiAsset.PIE_BAKER_ITEM_ENERGY_ICON));
        progressBarLabel = new Label(progressBarLevelText, KiwiGame.getSkin().<Label.LabelStyle>get(LabelStyleName.BOLD_10_WHITE.getName(), Label.LabelStyle.class));
        progressBarLabel.setWrap(true);
        progressBarLabel.setAlignment(Align.center);
        Container labelContainer = new Container(AssetConfig.scale(10), AssetConfig.scale(20));
        labelContainer.add(progressBarLabel).minWidth(AssetConfig.scale(80));
        labelContainer.setX(AssetConfig.scale(40));
        bar.addActor(labelContainer);
        row();
        add(bar).colspan(2).expandX().padRight(AssetConfig.scale(50)).expandY().bottom().padBottom(AssetConfig.scale(2));
    }

    /**
     * Energy the next level costs, cost × 2^level; with cost 10 at level 2 this is 40, which is
     * what level 3 costs.
     */
    private int findMaxCount(){
        return (int) (getCostQuantity() * Math.pow(2, findItemLevel(this.collectable.id)));
    }

    public void updateProgressBar(){
        if(energyProgressBar!=null){
            energyProgressBar.updateProgress(getCurrentLevelCount());
            // The text is stored first and then pushed to the label, so the field and the label
            // always match.
            setProgressBarLevelText(getProgressBarLevelText());
            progressBarLabel.setText(progressBarLevelText);
        }
    }

    public void reInitializeProgressBar(){
        try{
            // Any exception here is printed and not rethrown, so callers continue.
            energyProgressBar.initialize(0, findMaxCount());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Cost of reaching the given level on its own; level 1 costs the base quantity and level 3
     * costs four times it.
     */
    private int getLevelEnergyCount(int level){
        return (int) (getCostQuantity() * Math.pow(2, level-1));
    }

    private void addEnergyButton(){
        row();
        WidgetId widgetId = WidgetId.PIE_UPGRADE_ITEM_ADD_ENERGY;
        // The chained casts reach the label cell inside the button to pad the text; they depend on
        // the button's first cell holding a CustomDisablingTextButton.
        Cell buttonCell = addTextButton(UiAsset.PIE_BAKER_BUTTON, widgetId, UiText.ADD_ENERGY_TEXT.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.PIE_BAKER_COST_BROWN), true);
        ((CustomDisablingTextButton)((TransformableButton)buttonCell.expandY().bottom().padBottom(AssetConfig.scale(5)).
                padRight(AssetConfig.scale(5)).
                colspan(2).getWidget()).getCells().get(0).getWidget()).getCells().get(0).padBottom(AssetConfig.scale(6));
        // Registering this item as its own listener routes the button press to click below.
        this.setListener(this);
        this.addListener(getListener());
        setTouchable(Touchable.enabled);
    }

    private int getCurrentLevelCount(){
        // Progress within the current level is total owned minus what earlier levels used; with
        // cost 10, level 2 and 45 owned, this is 45 − 30 = 15.
        return User.getCollectableCount(this.collectable.id) - getEnergySpentTillLastLevel();
    }

    private int getEnergySpentTillLastLevel(){
        int level = findItemLevel(this.collectable.id);
        int count = 0;
        // Sums cost × 2^(k−1) for k from level down to 1, which equals cost × (2^level − 1); level
        // 0 gives 0.
        while (level>0){
            count += getCostQuantity() * Math.pow(2, level-1);
            level--;
        }
        return count;
    }

    private String getProgressBarLevelText(){
        int itemLevel = findItemLevel(this.collectable.id);
        // Uses the same numerator as getCurrentLevelCount and the same target as findMaxCount,
        // giving for example "15/40".
        return getCurrentLevelCount() + "/" + (int)(getCostQuantity() * Math.pow(2, itemLevel) );
    }

    @Override
    public void click(IWidgetId source) {
        WidgetId widgetId = (WidgetId)source;
        // Only the add-energy button is handled; any other id does nothing.
        switch (widgetId){
            case PIE_UPGRADE_ITEM_ADD_ENERGY:
                consumeEnergy();
                break;
        }
    }

    /**
     * Filters the shared active quest list down to energy GUE quests; the result is empty when
     * none is running.
     */
    public static List<Quest> getActiveEnergyeGUEQuests(){
        List<Quest> quests = new ArrayList<Quest>();
        for (Quest quest:Quest.activeQuests){
            if(quest.isEnergyGUEQuest()){
                quests.add(quest);
            }
        }
        return quests;
    }

    private void consumeEnergy(){
        // With no energy left, the press opens the energy flow and changes no counts.
        if(User.getCollectableCount("energy_collectable")>0){
            try{
                // The level is read before the transfer so it can be compared with the level
                // afterwards.
                int level = findItemLevel(this.collectable.id);
                // The pie count is captured before the transfer; on a level-up, this earlier value
                // is the one sent to the social properties.
                long currentPopulation = PieCalculator.getPieCountTillNow();
                Map<String, String> extraDataBIMap = new HashMap<String, String>();
                extraDataBIMap.put("minigame_source",PieBakerActor.pieBakerQuest.id);
                extraDataBIMap.put("minigame_id","team_challenge");
                User.reduceCollectableCountFromMinigame(AssetHelper.getCollectableById("energy_collectable"), 1, null, true, extraDataBIMap);
                // This key is added only after the energy is deducted, so it is present for the
                // add call below.
                extraDataBIMap.put("log_bi","0");
                User.addCollectableCountFromMinigame(collectable, 1, null, extraDataBIMap);
                int itemLevel = findItemLevel(this.collectable.id);
                // A higher level after adding one unit means this press completed a level.
                if(itemLevel > level){
                    levelUp = true;
                    PieBakerSocialProperties.updateUserSocialProperties(currentPopulation,
                            PieCalculator.getPermanentPPS(),
                            Utility.getCurrentEpochTimeOnServer(),
                            PieBakerActor.pieBakerQuest.id
                    );
                    PieBakerActor.refreshUi();
                    reInitializeProgressBar();
                    extraDataBIMap.clear();
                    extraDataBIMap.put("source",PieBakerActor.pieBakerQuest.id);
                    extraDataBIMap.put("item_id", collectable.id);
                    // Reports what the level just reached cost; for example, 40 when cost 10
                    // reaches level 3.
                    extraDataBIMap.put("energy_spent",getLevelEnergyCount(itemLevel) + "");
                    extraDataBIMap.put("item_level",findItemLevel(this.collectable.id) + "");
                    logEnhancedItemEvent(extraDataBIMap);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            updateProgressBar();
        }else {
            checkAndShowEnergyGUE();
        }
    }

    public static void logEnhancedItemEvent(Map<String, String> extraDataBIMap){
        // Tags the event with the player's XP level.
        EventManager.logBIEvent("enhanced_special_items", User.getLevel(DbResource.Resource.XP), extraDataBIMap);
    }

    @Override
    public void refreshUi(){
        // When no state change is detected, the existing widgets are kept as they are.
        if(stateChanged()){
            setTransitionState(TransitionState.TRANSITION);
            transitionStartTime = Utility.getCurrentEpochTimeOnServer();
            // Removes all children and rebuilds through super.initializeLayout and updateUi, not
            // through this class's initializeLayout.
            this.clear();
            super.initializeLayout();
            this.updateUi();
            addGlow();
        }
    }

    private boolean stateChanged(){
        // The unlock check runs first, and each call reports at most one change.
        if(getState() == ItemState.LOCKED && checkUnlocked()){
            setState(ItemState.UNLOCKED);
            return true;
        }
        // Clearing the flag here keeps later refreshes from rebuilding again for the same
        // level-up.
        if(getState() == ItemState.UNLOCKED && levelUp){
            levelUp = false;
            return true;
        }
        return false;
    }

    public static void checkAndShowEnergyGUE(){
        boolean found = false;
        // notifyAction runs once for each matching quest, with the same arguments each time.
        for(Quest quest:PieBakerEnergyItem.getActiveEnergyeGUEQuests()){
            QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, PieBakerActor.PIE_BAKER_ENERGY_GUE);
            // A quest counts as found only when it is a popup-desc quest and checkAndShowPopupDesc
            // returns false.
            if(quest.isPopupDescQuest() && !quest.checkAndShowPopupDesc()){
                found = true;
            }
        }
        // When nothing is found, including when no energy GUE quest is active, the energy refill
        // popup is queued with the energy item as its shop source.
        if(!found){
            PopupGroup.getInstance().addPopUp(new EnergyRefillPopUp(EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_ITEM.name()));
        }
    }

    public void setProgressBarLevelText(String progressBarLevelText) {
        this.progressBarLevelText = progressBarLevelText;
    }
}
