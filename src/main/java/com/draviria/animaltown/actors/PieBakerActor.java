/*
 * Drives a team challenge in two variants, pie baker and pirate smash, chosen from a game
 * parameter. initialize binds the first challenge quest when its first task is a pie-baker
 * challenge, then sets up properties and the calculator for that quest's asset. showPieBakerPopup
 * opens the factory's popup, shows a download popup instead when challenge assets are missing, and
 * starts the GUE quest series while the GUE is active. Upgrade items are built lazily from
 * collectables of a fixed grade in display order. Shared static state (quest, boost states, item
 * list, GUE flag) is cleared by disposeOnFinish, and the purchase methods deduct resources, credit
 * collectables and attach analytics fields.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.ChallengeAssetsDownloader;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.piebaker.PieBakerFactory;
import com.draviria.animaltown.feature.piebaker.PieBakerPopup;
import com.draviria.animaltown.feature.piebaker.PieBakerPopupInterface;
import com.draviria.animaltown.feature.piebaker.PieBakerProperties;
import com.draviria.animaltown.feature.piebaker.PieBakerSocialProperties;
import com.draviria.animaltown.feature.piebaker.PieCalculator;
import com.draviria.animaltown.feature.piebaker.PirateSmashPopup;
import com.draviria.animaltown.feature.piebaker.UpgradeItem;
import com.draviria.animaltown.feature.piebaker.UpgradeItemFactory;
import com.draviria.animaltown.playerrating.ui.ChallengeHudContainer;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

public class PieBakerActor extends AnimationActor {

    public enum EnergyBoostState{
        PLAIN,
        BOOST_ACTIVE
    }


    /**
     * Cherry boost display states: resetCherry and disposeOnFinish return it to PLAIN, and a
     * CHERRY temp boost moves it to CHERRY_PARTICLES.
     */
    public enum CherryState{
        PLAIN,
        CHERRY_ON_TOP,
        FADED_CHERRY_ON_TOP,
        CHERRY_PARTICLES
    }


    public enum TempBoostType{
        CHERRY,
        ENERGY
    }
    public enum PieUpgradeItem{
        BEN,
        TAD,
        ABERNATHY,
        DOUBLE_CHERRY,
        ITEMS
    }

    public enum TYPE{
        PIE_BAKER,
        PIRATE_SMASH	
    }

    /**
     * Stays PIE_BAKER until setType reads the game parameter; the factories use it to pick the
     * popup and upgrade-item implementations.
     */
    public static TYPE type = TYPE.PIE_BAKER;

    /**
     * Set only by initialize and cleared by disposeOnFinish; several methods branch on it being
     * null.
     */
    public static Quest pieBakerQuest;
    /**
     * Read from the bound quest's "userEndTime" special time whenever a new quest is bound.
     */
    public static long questEndTime;
    /**
     * A TreeMap keyed by display order, so iteration follows display order. It is cleared before
     * each fetch refills it.
     */
    private static Map<Integer,String> sortedItemList = new TreeMap<Integer,String>();

    public static EnergyBoostState energyBoostState = EnergyBoostState.PLAIN;
    /**
     * Has no initializer, so it stays null until resetCherry, addTempBoost or disposeOnFinish
     * assigns it.
     */
    public static CherryState cherryState;
    /**
     * Null until getUpgradeItemList or setUpgradeItemList fills it; refreshUi iterates it
     * directly, so it must be filled first.
     */
    public static List<UpgradeItem> upgradeItemList;
    public static Random random = new Random();
    public static String PIE_BAKER_GUE = "pie_baker_gue";
    public static String PIE_BAKER_ENERGY_GUE = "pie_baker_energy_gue";
    /**
     * Stamped each time the popup is opened and zeroed by disposeOnFinish.
     */
    public static long pieEngageStartTime = 0L;
    // 0 = not yet checked, 1 = GUE active, -1 = GUE not active
    public static int isPieBakerGueActive = 0;

    public static void initialize(boolean hasSharedUserDataChanged) {
        if(Config.DEBUG)
            EventLogger.PIE_BAKER.debug("Intializing Pie baker");

            Quest newQuest = Quest.getFirstChallengeQuest();
            if (newQuest != null) {
                // Setup runs only for a quest whose id differs from the bound one, so repeated
                // calls with the same quest change nothing; a new challenge of another type leaves
                // the previous binding in place.
                if (pieBakerQuest == null || !pieBakerQuest.id.equals(newQuest.id)) {
                    if (((ChallengeTask) newQuest.getQuestTasks().get(0)).getType() == ChallengeTask.ChallengeType.PIE_BAKER) {
                    /* new challenge quest */
                        pieBakerQuest = newQuest;
                        questEndTime = pieBakerQuest.getSpecialTime("userEndTime");
                        // Team challenge feature data is rebuilt only when the caller reports that
                        // the shared user data changed.
                        if(hasSharedUserDataChanged) {
                            User.initializeTeamChallengeFeatureData(User.userDataWrapper.teamChallenges);
                        }
                        // getPieBakerAssetId re-reads the first challenge quest, which is the
                        // quest just bound above.
                        PieBakerProperties.initialize(getPieBakerAssetId());
                        PieCalculator.initialize();
                    }
                }
            }
    }

    public static void setType(){
        String pirateSmashType = GameParameter.GameParam.PIE_BAKER_TYPE.getValue();
        // A missing value or "pie_baker" selects PIE_BAKER; any other value selects PIRATE_SMASH.
        if(pirateSmashType == null || pirateSmashType.equals("pie_baker")){
            type = TYPE.PIE_BAKER;
        } else {
            type = TYPE.PIRATE_SMASH;
        }
    }


    public static String getPieBakerAssetId(){
        // Precondition: a first challenge quest exists and has a challenge entry, since both are
        // dereferenced without checks.
        return AssetHelper.getChallengeById(Quest.getFirstChallengeQuest().id).getLimitedChallengeAsset().id;
    }
    
	public PieBakerActor(String name, TextureAsset textureAsset, TextureAsset textureAssetMask, UserAsset asset, TileActor container, boolean hasUserGivenName) {
		super(name, textureAsset, textureAssetMask, asset, container,hasUserGivenName);
	}
	
	
    public void tap(float x, float y, int count) {
        if (Config.DEBUG)EventLogger.PIE_BAKER.debug("Tapped on Pie Baker Asset");
        // In edit mode or a neighbor's village, the tap falls through to the parent's handling and
        // no challenge UI opens.
        if (KiwiGame.gameStage.editMode || KiwiGame.isNeighborVillage) {
            super.tap(x, y, count);
            return;
        }
        ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
        // Active challenge GUE quests take priority: the tap opens the HUD's challenge info tab,
        // and the pie baker popup opens only when no such quest exists and the bound quest is
        // active.
        if (activeModeHud != null && activeModeHud.challengeHud != null && !ChallengeHudContainer.getActiveChallengeGUEQuests().isEmpty()) {
            activeModeHud.challengeHud.click(WidgetId.HUD_CHALLENGE_BUTTON,WidgetId.CHALLENGE_INFO_TAB);
        }else if(pieBakerQuest != null && pieBakerQuest.isActiveQuest()) {
            showPieBakerPopup(Config.POPUP_SOURCE_ISO_ASSET);
        }
    }
    
    public static Quest getPieBakerGUEInActiveQuest(){
    	 // Returns the first active quest flagged as a pie baker GUE, or null when there is none.
    	 for (Quest quest : Quest.activeQuests) {
             if (quest.isPieBakerGUEQuest())
               return quest;
    	 }
    	 return null;
    }
    
    public static Quest getEnergyGUEInActiveQuest(){
   	 for (Quest quest : Quest.activeQuests) {
            if (quest.isEnergyGUEQuest())
              return quest;
   	 }
   	 return null;
   }

    public static Quest.QuestSeries getQuestSeries(){
        if(type == TYPE.PIE_BAKER){
            return Quest.QuestSeries.PIE_BAKER_GUE_NEW;
        }
        return Quest.QuestSeries.PIRATE_SMASH_GUE;
    }

    public static boolean isPieBakerGUEActive(){
        // The tri-state value is computed only once and then served until disposeOnFinish resets
        // it to 0 or onGUEComplete sets -1. For example, a stored preference "q1,q2" with first
        // challenge quest "q2" contains the id, so the GUE is marked inactive (-1).
        if(isPieBakerGueActive == 0){
            String pieBakerGUEQuestId = User.getUserPreferences().getString(PIE_BAKER_GUE,"");
            Quest quest = Quest.getFirstChallengeQuest();
            if (Config.DEBUG)EventLogger.PIE_BAKER.debug("Preference:PIE_BAKER_GUE"+pieBakerGUEQuestId+":Quest:"+(quest != null ? quest.id : null));
            if(quest != null) {
                if(pieBakerGUEQuestId.contains(quest.id) || PieBakerActor.getQuestSeries().isGUECompleteForCurrentQuest()){
                    isPieBakerGueActive = -1;
                } else {
                    // Activating the GUE first removes every owned upgrade item, so the GUE run
                    // starts with none of them.
                    resetBoosts();
                    isPieBakerGueActive = 1;
                }

            } else {
                isPieBakerGueActive = -1;
            }
        }
        return isPieBakerGueActive == 1;
    }

    public static boolean showPieBakerGUE(){
        return PieBakerActor.getQuestSeries().checkAndActivateQuestSeries();
    }

    public static boolean showPieBakerPopup(String popupSource){
        if (Config.DEBUG)EventLogger.PIE_BAKER.debug("Opening Pie baker popup source:"+popupSource);
        PieBakerFactory.getPieBakerPopup(type);
        PieBakerPopupInterface.popupSource = popupSource;
        // Pause duration and engage start time are reset on every call, including when the
        // download popup is shown instead.
        resetGamePauseDuration();
        pieEngageStartTime = Utility.getCurrentEpochTime();
        // Missing challenge assets show only the downloading popup and return false; the pie baker
        // popup is not added.
        if(!ChallengeAssetsDownloader.assetsDownloaded()){
            PopupGroup.getInstance().addPopUp(new AssetsDownloadingPopup(WidgetId.RAID_FISHING_POPUP.getName()));
            return false;
        }
        if(isPieBakerGUEActive()){
            showPieBakerGUE();
        }
        PopupGroup.getInstance().addPopUp(PieBakerFactory.getPieBakerPopup(type));
        return true;
    }

    public static void refreshUi(){
        for (UpgradeItem upgradeItem : upgradeItemList) {
            upgradeItem.refreshUi();
        }
    }

    public static void resetGamePauseDuration(){
        KiwiGame.pauseDuration = 0;
    }

    public static void resetCherry() {
        if (Config.DEBUG)EventLogger.PIE_BAKER.debug("Resetting Cherry Boost");
        PieBakerProperties.timeSinceLastCherry = 0;
        PieBakerProperties.cherryDisplayStartTime = 0l;
        cherryState = CherryState.PLAIN;
        // Draws the next recurrence uniformly from 0 to cherryFrequency − 1, e.g. a frequency of
        // 30 gives 0..29; Random.nextInt throws IllegalArgumentException unless the frequency is
        // positive.
        PieBakerProperties.cherryRecurrenceTime = random.nextInt(PieBakerProperties.cherryFrequency);
        if (Config.DEBUG)EventLogger.PIE_BAKER.debug("Resetting Cherry recurrence time:"+PieBakerProperties.cherryRecurrenceTime);
    }


    public static void addTempBoost(TempBoostType tempBoostType, long startTime, long boostDuration) {
        if (Config.DEBUG)EventLogger.PIE_BAKER.debug("Adding Temp Boost type:"+tempBoostType+" Duration:"+boostDuration);
        // Each popup timer is restarted to end at start + duration, e.g. start 1000 with duration
        // 60 ends at 1060.
        switch (tempBoostType){
            case CHERRY:
                PieBakerProperties.cherryTempBoostStartTime = startTime;
                cherryState = CherryState.CHERRY_PARTICLES;
                PieBakerFactory.getPieBakerPopup(type).restartCherryBoostTimer(PieBakerProperties.cherryTempBoostStartTime+ boostDuration);
                break;
            case ENERGY:
                energyBoostState = EnergyBoostState.BOOST_ACTIVE;
                PieBakerProperties.energyTempBoostStartTime = startTime;
                PieBakerFactory.getPieBakerPopup(type).restartEnergyBoostTimer(PieBakerProperties.energyTempBoostStartTime+ boostDuration);
                break;
        }
    }


    public static void disposeOnFinish() {
        // Zeroing the GUE flag makes the next isPieBakerGUEActive call re-read the preference;
        // type, questEndTime and the sorted item map are left unchanged.
        isPieBakerGueActive = 0;
        pieEngageStartTime = 0;
        energyBoostState = EnergyBoostState.PLAIN;
        cherryState = CherryState.PLAIN;
        pieBakerQuest = null;
        upgradeItemList = null;
        PieBakerPopup.disposeOnFinish();
        PirateSmashPopup.disposeOnFinish();
        PieCalculator.disposeOnFinish();
    }

    public static void onGUEComplete() {
        // Marks the GUE inactive without re-reading preferences, then records the pie count so far
        // at the default rate with server time for the bound quest.
        isPieBakerGueActive = -1;
        if(pieBakerQuest != null) {
            PieBakerSocialProperties.updateUserSocialProperties(PieCalculator.getPieCountTillNow(), PieBakerProperties.DEFAULT_PIE_PER_SEC,Utility.getCurrentEpochTimeOnServer(),pieBakerQuest.id);
        }
    }

    public static List<UpgradeItem> getUpgradeItemList(){
        // Built on first use and then cached until disposeOnFinish clears it or setUpgradeItemList
        // replaces it.
        if(upgradeItemList == null){
            upgradeItemList = fetchUpgradeItems();
        }
        return upgradeItemList;
    }

    public static void setUpgradeItemList(List<UpgradeItem> upgradeItemList) {
        PieBakerActor.upgradeItemList = upgradeItemList;
    }

    public static void addLastSessionBoostContainers() {
        if (Config.DEBUG)EventLogger.PIE_BAKER.debug("Adding Boost from last session");
        // A null boost list adds nothing; each stored boost is replayed with its original applied
        // time, so its timer ends at the original end time instead of restarting.
        if(PieCalculator.boostList != null) {
            for (PieCalculator.TempPieBoost tempPieBoost : PieCalculator.boostList) {
                addTempBoost(tempPieBoost.type, tempPieBoost.appliedTime, tempPieBoost.duration);
            }
        }
    }

    public static List<UpgradeItem> fetchUpgradeItems(){
        if (Config.DEBUG)EventLogger.PIE_BAKER.debug("Fetching Upgrade Items");
        List<Collectable> boostItemList = getPieBakerUpgradeItems();
        // The sort returns the static map itself, so this assignment keeps the same map.
        // Collectables sharing a display order overwrite one another, e.g. two items with order 2
        // leave only the later one.
        sortedItemList = sortCollectablesInDisplayOrder(boostItemList);
        List<UpgradeItem> upgradeItems = new ArrayList<UpgradeItem>(boostItemList.size());
        Set<Map.Entry<Integer, String>> entrySet = sortedItemList.entrySet();
        Iterator<Map.Entry<Integer, String>> iterator = entrySet.iterator();
        Map.Entry<Integer, String> entry = null;
        while (iterator.hasNext()) {
            entry = iterator.next();
            // Each item is looked up again by id through AssetHelper rather than taken from the
            // grade list.
            Collectable collectable = AssetHelper.getPieBakerCollectableById(entry.getValue());
            UpgradeItem upgradeItem = UpgradeItemFactory.getUpgradeItem(collectable, type);
            upgradeItems.add(upgradeItem);
        }
        return upgradeItems;
    }

    public static List<Collectable> getPieBakerUpgradeItems() {
        return AssetHelper.getCollectableFromGrade(Config.PIE_BAKER_ITEM_GRADE);
    }

    private static Map<Integer,String> sortCollectablesInDisplayOrder(List<Collectable> ceAssets) {
        sortedItemList.clear();
        for (Collectable collectable : ceAssets) {
            sortedItemList.put(collectable.getDisplayOrder(),collectable.id);
        }
        return sortedItemList;
    }

    public static void deductRefillAndCreditEnergy(String source, String subCategory, String assetId) {
        // The refill spends one unit of the ENERGY resource and credits the energy collectable at
        // its maxCount.
        Collectable c = Collectable.findById("energy_collectable");
        int collectableCount = c.maxCount;
        DbResource.Resource energyResource = DbResource.Resource.ENERGY;
        Map<DbResource.Resource, Integer> resourceDifference = User.getNewResourceDifferenceMap();
        resourceDifference.put(energyResource, -1);
        Map<String, String> map = new HashMap<String, String>();
        long sessionId = Utility.getCurrentEpochTime();
        map.put("session_id", "" + sessionId);
        map.put("minigame_source", source);
        map.put("minigame_id", assetId);
        map.put("category","refill");
        map.put("sub_category",subCategory);
        // Tags set later overwrite the default category and minigame_id: a bound pie baker quest
        // gives pie_baker tags, and otherwise the tower minigame source gives pearl_diver tags.
        if(pieBakerQuest != null){
            map.put("category", "challenge");
            map.put("minigame_id", "team");
            map.put("item_type_3", "pie_baker");
            map.put("position", pieBakerQuest.id);
            map.put("item_type_5", "energy_collectable");
        }
        else if(source.equals("tower_type_mini_game"))
        {
            map.put("category", "challenge");
            map.put("minigame_id", "team");
            map.put("item_type_3", "pearl_diver");
            // Precondition: a first challenge quest exists; an id of null is logged as an empty
            // position.
            map.put("position",(Quest.getFirstChallengeQuest().id == null)?"":Quest.getFirstChallengeQuest().id);
            map.put("item_type_5", "energy_collectable");
        }
        map.put("mode","purchased");
        map.put("activity_type","invest");
        User.addCollectableCountFromMinigame(AssetHelper.getCollectableById("energy_collectable"), collectableCount, true, resourceDifference, map);
        User.updateResourceCount(resourceDifference);
        // The energy boost is applied only while a pie baker quest is bound.
        if(pieBakerQuest != null) {
            updateMainPopup();
        }
    }

    public static void updateMainPopup() {
        // A boost starts only from PLAIN, so buying energy while a boost is running does not
        // extend it.
        if (energyBoostState == EnergyBoostState.PLAIN) {
            PieBakerActor.addTempBoost(TempBoostType.ENERGY, Utility.getCurrentEpochTimeOnServer(),PieBakerProperties.energyBoostDuration);
            PieBakerFactory.getPieBakerPopup(type).addTempBoost(TempBoostType.ENERGY);
        } else {
            if (Config.DEBUG)EventLogger.PIE_BAKER.debug("Already Active Energy Boost");
        }
    }

    public static boolean updateResources(Collectable c,int count, DbResource.Resource resource,int resourceCount) {
        Map<DbResource.Resource, Integer> resourceDifference = User.getNewResourceDifferenceMap();
        // For example, holding 50 with a cost of 30 records −30; holding 20 shows the jam popup
        // for the shortfall and returns false without crediting anything.
        if(User.getResourceCount(resource) >= resourceCount){
            resourceDifference.put(resource, 0-resourceCount);
        }else {
            JamPopup.show(null,resource, resourceCount,JamPopup.JamPopupSource.PIE_BAKER,"","");
            return false;
        }
        Map<String, String> map = new HashMap<String, String>();
        long sessionId = Utility.getCurrentEpochTime();
        map.put("session_id", "" + sessionId);
        map.put("minigame_id", "team_challenge");
        // Precondition: pieBakerQuest is non-null here, since its id is read directly.
        map.put("minigame_source", pieBakerQuest.id);
        map.put("mode","purchased");
        map.put("activity_type","invest");
        map.put("collectable_id",c.id);
        if(pieBakerQuest != null){
            map.put("category","challenge");
            map.put("minigame_id","team");
            map.put("item_type_3","pie_baker");
            map.put("position",pieBakerQuest.id);
            map.put("item_type_5",c.id);
        }
        User.addCollectableCountFromMinigame(AssetHelper.getCollectableById(c.id), count,resourceDifference,map);
        User.updateResourceCount(resourceDifference);
        return true;
    }

    public static boolean isPieBakingStarted() {
        // The local quest shadows the static field and reads the first challenge quest fresh. The
        // result is true only when that quest is an active pie-baker challenge and the GUE is not
        // active.
        Quest pieBakerQuest = Quest.getFirstChallengeQuest();
        boolean isPieBakingQuestActive = false;
        if (pieBakerQuest != null && ((ChallengeTask) pieBakerQuest.getQuestTasks().get(0)).getType().equals(ChallengeTask.ChallengeType.PIE_BAKER)
                && pieBakerQuest.isActiveQuest()) {
            isPieBakingQuestActive = true;
        }
        return !isPieBakerGUEActive() && isPieBakingQuestActive;
    }

    public static void resetBoosts() {
        if (Config.DEBUG)EventLogger.PIE_BAKER.debug("Resetting Pie Baker Data");
        // May build the upgrade item list on first use; each item's whole owned count is removed.
        for (UpgradeItem upgradeItem : getUpgradeItemList()) {
            int count = User.getCollectableCount(upgradeItem.collectable.id);
            if(count > 0) {
                try {
                    User.reduceCollectableCount(upgradeItem.collectable, count, true);
                } catch (User.NegativeCountException e) {
                    // A failed reduction is printed and the loop moves on to the next item.
                    e.printStackTrace();
                }
            }
        }
    }
}
