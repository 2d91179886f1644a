/*
 * Shows an upgrade tile in the pie baker popup that the user levels up by spending one energy
 * collectable per click. Layout draws the item image and a level badge, then a lock overlay when
 * LOCKED or an energy progress bar when UNLOCKED. A click on a locked tile shows a callout. A
 * click on an unlocked tile moves one energy into this item's collectable, and when the level
 * rises it sets levelUp so the next refreshUi rebuilds the tile with a glow. With no energy left
 * it notifies the active energy quests and may open a refill popup; the progress arithmetic treats
 * level n as costing costQuantity * 2^(n-1).
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.progressbar.ProgressBar;
import com.draviria.events.EventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PirateSmashEnergyItem extends PirateSmashUpgradeItem {

    /**
     * Exists only after an UNLOCKED layout has run; updateProgressBar checks it for null, while
     * reInitializeProgressBar relies on its catch block.
     */
    private ProgressBar energyProgressBar ;
    /**
     * Starts empty and is filled as "current/needed" by updateProgressBar.
     */
    private String progressBarLevelText = "";
    Label progressBarLabel;
    /**
     * Set by consumeEnergy when the level rises, then read and reset by stateChanged so the tile
     * is rebuilt once for each level gained.
     */
    boolean levelUp = false;


    public PirateSmashEnergyItem(float size, float height, Collectable collectable){
        super(size,height,collectable);
        // Adds the collectable id to the widget name so each energy item has its own name.
        setName(WidgetId.PIRATE_SMASH_ENERGY_ITEM.getName() + collectable.id);
    }


    @Override
    public void initializeLayout() {
        super.initializeLayout();
        // Runs after the base layout so this item's actors sit on top of the base layout.
        updateUi();
    }

    private void updateUi() {
        // The state is read once here, so the branch below matches the state at build time.
        ItemState itemState = getState();


        TextureAssetImage mainImage = new TextureAssetImage(collectable.getTextureAsset(), collectable.getDefaultInventoryTextureAsset(), true);
        mainImage.setY(AssetConfig.scale(30));
        mainImage.setX(AssetConfig.scale(5f));
        addActor(mainImage);

        Container levelContainer = new Container(PirateSmashPopup.PIRATE_SMASH_ITEM_LEVEL_BG);
        // The badge text is fixed when the tile is built and changes only when refreshUi rebuilds
        // the tile.
        levelContainer.add(new Label("Lvl " + Integer.toString(findItemLevel(collectable.id)), KiwiGame.getSkin().get(LabelStyleName.BOLD_10_BLACK.getName(), Label.LabelStyle.class)));
        levelContainer.setX(AssetConfig.scale(16f));
        levelContainer.setY(AssetConfig.scale(90));
        addActor(levelContainer);

        // Clicks on the tile itself are sent to click.
        this.getListener().setClickListener(this);
        addListener(getListener());

        switch (itemState){
            case LOCKED:
                // The lock overlay has its own listener pointing to this item, so taps on the lock
                // still reach click, which shows the callout.
                lockContainer = new Container(PirateSmashPopup.PIRATE_SMASH_LOCK_BACKGROUND, WidgetId.PIRATE_SMASH_LOCKED_ITEM);
                lockContainer.setTouchable(Touchable.enabled);
                lockContainer.getListener().setClickListener(this);
                lockContainer.addListener(lockContainer.getListener());
                TextureAssetImage lockImage = new TextureAssetImage(PirateSmashPopup.PIRATE_SMASH_LOCK);
                lockImage.setX(AssetConfig.scale(26));
                lockImage.setY(AssetConfig.scale(-9));
                lockContainer.addActor(lockImage);
                lockContainer.setX(AssetConfig.scale(3f));
                lockContainer.setY(AssetConfig.scale(30));
                addActor(lockContainer);
                break;
            case UNLOCKED:
                // Order matters: the bar must exist before its range is set, and the range must be
                // set before the value and label are filled.
                addProgressBar();
                reInitializeProgressBar();
                updateProgressBar();
                break;
            // Adds nothing for ACHIEVED.
            case ACHIEVED:  // irrelevant for this item


        }

        setTouchable(Touchable.enabled);
    }


    @Override
    public void populateFields(){                                 // any defaut state changes required for initial loading should be added here
        super.populateFields();
    }














    private void addProgressBar() {
        // The 0 to 100 range given here is replaced by reInitializeProgressBar with the real
        // amount needed for the next level.
        energyProgressBar = new ProgressBar(PirateSmashPopup.PIRATE_SMASH_PROGRESS_BG,PirateSmashPopup.PIRATE_SMASH_ENERGY_BAR_VALUE, null, PirateSmashPopup.PIRATE_SMASH_ENERGY_BAR_LEFT_CURVE,PirateSmashPopup.PIRATE_SMASH_ENERGY_BAR_RIGHT_CURVE, 0, 100, 0, 0, 0f, 1f, 1f, true);
        Container cont = new Container(PirateSmashPopup.PIRATE_SMASH_BUTTON);
        cont.setX(AssetConfig.scale(6f));
        cont.setY(AssetConfig.scale(25));
        cont.addActor(energyProgressBar);
        energyProgressBar.setX(AssetConfig.scale(4f));
        energyProgressBar.setY(AssetConfig.scale(7f));
        TextureAssetImage progressbarIcon = new TextureAssetImage(PirateSmashPopup.PIRATE_SMASH_ENERGY_MINI_ICON);
        progressbarIcon.setY(AssetConfig.scale(4f));
        cont.addActor(progressbarIcon);
        progressBarLabel = new Label(progressBarLevelText, KiwiGame.getSkin().get(LabelStyleName.BOLD_10_WHITE.getName(), Label.LabelStyle.class));
        progressBarLabel.setWrap(true);
        progressBarLabel.setAlignment(Align.center);
        Container progressBarLabelContainer = new Container(AssetConfig.scale(10),AssetConfig.scale(20));
        progressBarLabelContainer.add(progressBarLabel).minWidth(AssetConfig.scale(69));
        progressBarLabelContainer.setX(AssetConfig.scale(35));
        progressBarLabelContainer.setY(AssetConfig.scale(5));
        cont.addActor(progressBarLabelContainer);
        // The plus button sends its click to this item, but click does not check the widget id, so
        // it consumes energy the same way as tapping the tile.
        cont.addButton(PirateSmashPopup.PIRATE_SMASH_PROGRESS_PLUS_ICON, WidgetId.PIE_UPGRADE_ITEM_ADD_ENERGY).padLeft(AssetConfig.scale(65));
        cont.setListener(this);
        row();
        addActor(cont);
    }

    private int findMaxCount() {
        // Energy needed to go from the current level to the next one, e.g. cost 10 at level 2
        // gives 10 * 4 = 40.
        return (int)(getCostQuantity() * Math.pow(2,findItemLevel(collectable.id)));
    }

    public void updateProgressBar(){
        if(energyProgressBar != null){
            // The bar shows only the progress inside the current level, not the total collectable
            // count.
            energyProgressBar.updateProgress(getCurrentLevelCount());
            setProgressBarLevelText(getProgressBarLevelText());
            progressBarLabel.setText(progressBarLevelText);

        }
    }

    public void reInitializeProgressBar(){
        try {
            // Resets the bar's range to 0..findMaxCount after a level change; any exception, e.g.
            // no bar on a locked tile, is printed and ignored.
            energyProgressBar.initialize(0, findMaxCount());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private int getLevelEnergyCount(int level){
        // Cost of reaching the given level, e.g. cost 10, level 3 gives 10 * 4 = 40.
        return (int)(getCostQuantity() * Math.pow(2,level-1));
    }

    private int getCurrentLevelCount(){
        // Total count minus what earlier levels used, e.g. cost 10, level 2 and count 45 gives 45
        // - 30 = 15.
        return User.getCollectableCount(collectable.id) - getEnergySpentTillLastLevel();
    }

    private int getEnergySpentTillLastLevel(){
        int level = findItemLevel(collectable.id);
        int energySpent = 0;
        while(level>0){
            // Sums cost * 2^(k-1) for k = level down to 1, i.e. cost * (2^level - 1); the compound
            // += casts the double result back to int.
            energySpent  += getCostQuantity() * Math.pow(2,level-1);
            level--;
        }
        return energySpent;
    }


    private String getProgressBarLevelText(){
        int level = findItemLevel(collectable.id);
        // With the numbers above this gives "15/40".
        return getCurrentLevelCount() + "/" + (int)(getCostQuantity()*Math.pow(2,level));
    }


    @Override
    public void click(IWidgetId widgetId){

        // Every click on an unlocked tile spends energy, whichever widget sent it.
        if(getState() == ItemState.LOCKED){
            addCallout();
        }else {
            consumeEnergy();

        }



    }

    /**
     * Builds a new list each call from the active quests that report themselves as energy quests.
     */
    public static List<Quest> getActiveEnergyeGUEQuests(){
        List<Quest> eGUEquests = new ArrayList<Quest>();

        for(Quest quest : Quest.activeQuests){
            if(quest.isEnergyGUEQuest()){
                eGUEquests.add(quest);

            }
        }

        return eGUEquests;
    }



    private void consumeEnergy(){
        // At least one energy is needed; otherwise the refill path below runs.
        if(User.getCollectableCount("energy_collectable") > 0){
             try {
                 // The level before the transfer is kept so a level-up can be detected afterwards.
                 int existingLevel = findItemLevel(collectable.id);
                 // The pie count is read before the transfer and later passed to the social
                 // properties update.
                 long pieCount = PieCalculator.getPieCountTillNow();
                 Map<String, String> eventParams = new HashMap<String, String>();
                 eventParams.put("minigame_source",PieBakerActor.pieBakerQuest.id);
                 eventParams.put("minigame_id","team_challenge");
                 // Takes one energy, then adds one to this item; the second call gets the same
                 // parameters plus log_bi set to "0".
                 User.reduceCollectableCountFromMinigame(AssetHelper.getCollectableById("energy_collectable"),1,null, true,eventParams);
                 eventParams.put("log_bi","0");
                 User.addCollectableCountFromMinigame(collectable,1,null,eventParams);
                 int newLevel = findItemLevel(collectable.id);
                 if(newLevel > existingLevel){
                     // refreshUi picks up this flag and rebuilds the tile.
                     levelUp = true;
                     PieBakerSocialProperties.updateUserSocialProperties(pieCount, PieCalculator.getPermanentPPS(), Utility.getCurrentEpochTimeOnServer(),PieBakerActor.pieBakerQuest.id);
                     PieBakerActor.refreshUi();
                     // The next level needs twice as much, so the bar range is reset.
                     reInitializeProgressBar();
                     // The map is reused for the level-up event, so the earlier minigame keys are
                     // removed first.
                     eventParams.clear();
                     eventParams.put("source",PieBakerActor.pieBakerQuest.id);
                     eventParams.put("item_id", collectable.id);
                     // Reports the cost of the level just reached, e.g. new level 3 with cost 10
                     // gives "40".
                     eventParams.put("energy_spent", "" + getLevelEnergyCount(newLevel));
                     eventParams.put("item_level",""+findItemLevel(collectable.id));
                     logEnhancedItemEvent(eventParams);
                     SoundList.EventSoundList.CRYSTAL_BALL_MINI_GAME.play();
                 }
             }catch (Exception e){
                 e.printStackTrace();
             }
            // Runs even if the transfer threw, so the bar shows whatever counts are now stored.
            updateProgressBar();
        }else{
             // With no energy, the quest and refill popup path runs instead.
             checkAndShowEnergyGUE();

        }
    }

    public static void logEnhancedItemEvent(Map<String, String> params){
        // Sends the event together with the user's current XP level.
        EventManager.logBIEvent("enhanced_special_items",User.getLevel(DbResource.Resource.XP),params);
    }



    @Override
    public void refreshUi() {

        // Rebuilds only when stateChanged reports an unlock or a level-up, so other refreshes
        // leave the tile as it is.
        if (stateChanged()) {
            setTransitionState(TransitionState.TRANSITION);
            transitionStartTime= Utility.getCurrentEpochTimeOnServer();
            // Removes all child actors before rebuilding, so the lock overlay or the old bar and
            // label are not drawn twice.
            clear();
            super.initializeLayout();
            updateUi();
            addGlow();
        }
    }

    private boolean stateChanged(){

        // stateChanged moves LOCKED to UNLOCKED once checkUnlocked passes, and for an UNLOCKED
        // item it uses up the levelUp flag.
        if ( this.getState()== ItemState.LOCKED&& checkUnlocked()) {
            setState(ItemState.UNLOCKED);
            return true;
        }
        else if ( this.getState()== ItemState.UNLOCKED && levelUp) {
            levelUp = false;
            return true;
        }
        else{
            return false;
        }
    }

    public static void checkAndShowEnergyGUE(){
        // Set when any popup-description quest returns false from checkAndShowPopupDesc, which
        // keeps the refill popup from opening.
        boolean renewalPending = false;
        List<Quest> eGUEquests = getActiveEnergyeGUEQuests();

        for(Quest quest : eGUEquests){

            // The same notification is sent once for each active energy quest, so two such quests
            // send it twice; with none, nothing is sent.
            QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, PieBakerActor.PIE_BAKER_ENERGY_GUE);
            if(quest.isPopupDescQuest() && !quest.checkAndShowPopupDesc()){
                renewalPending = true;
            }
        }

        // With no energy quests the refill popup always opens.
        if(!renewalPending){
            PopupGroup.getInstance().addPopUp(new EnergyRefillPopUp(EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_ITEM.name()));

        }


    }


    /**
     * Only stores the text; updateProgressBar pushes it to the label.
     */
    public void setProgressBarLevelText(String progressBarLevelText) {
        this.progressBarLevelText = progressBarLevelText;
    }

}
