/*
 * Keeps the pie-count state for the current player in static fields. That state is a cached
 * permanent rate built from upgrade items, temporary cherry or energy multipliers stored as JSON
 * in user preferences, and tap earnings buffered in tempPieUpdate. Counts are projected from the
 * last server snapshot in pieBakerSocialProperties, plus boost and tap extras. Crediting folds the
 * boost time and the taps into a new snapshot, sends it through
 * PieBakerSocialProperties.updateUserSocialProperties and clears the saved tap count. initialize
 * loads the saved state and credits it, and disposeOnFinish resets everything.
 */
package com.draviria.animaltown.feature.piebaker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PieCalculator {
    
    /**
     * Cached permanent rate; only setPermanentPPS changes it.
     */
    private static long perPerSecond = PieBakerProperties.DEFAULT_PIE_PER_SEC;
    
    /**
     * Saved as JSON under TEMP_PIE_BOOST whenever a boost is added; checkAndCreditBoost rewrites
     * it to hold only unexpired remainders.
     */
    public static volatile List<TempPieBoost> boostList = new ArrayList<TempPieBoost>();
    
    /**
     * Tap throttling window: counts taps since instantGainFirstTapTime, in milliseconds.
     */
    public static int instantGainTapCount = 0;
    public static Long instantGainFirstTapTime = 0L;
    /**
     * Pies earned from taps but not yet sent to the server; persisted under TEMP_PIE_COUNT.
     */
    public static long tempPieUpdate = 0;
    
    public static String TEMP_PIE_BOOST = "temp_pie_boost";
    public static String TEMP_PIE_COUNT = "temp_pie_count";
    
    /**
     * Set by initialize and cleared again when no saved boosts are found.
     */
    public static boolean boostFromLastSession = false;
    
    /**
     * Last snapshot sent to the server; null until the first update and after disposeOnFinish.
     */
    public static PieBakerSocialProperties pieBakerSocialProperties;
    
    public static final int MAX_LABEL_COUNT = 10;
    
    /**
     * A multiplier of value that holds for duration from appliedTime, in the same clock units as
     * getCurrentEpochTimeOnServer.
     */
    public static class TempPieBoost {
        
        public PieBakerActor.TempBoostType type;
        public long appliedTime;
        public long duration;
        public long  value;
        
        /**
         * Takes the current tunable value and duration for the type; any type other than CHERRY or
         * ENERGY leaves every field at its default, including a null type.
         */
        public TempPieBoost(PieBakerActor.TempBoostType type) {
            switch(type) {
            case CHERRY :{
                appliedTime = Utility.getCurrentEpochTimeOnServer();
                value = PieBakerProperties.cherryBoostValue;
                duration = PieBakerProperties.cherryBoostDuration;
                this.type = type;
                break;
            }
            case ENERGY:{
                appliedTime = Utility.getCurrentEpochTimeOnServer();
                value = PieBakerProperties.energyBoostValue;
                duration = PieBakerProperties.energyBoostDuration;
                this.type = type;
                break;
            }
            }
        }
        public TempPieBoost(long appliedTime, long value, long duration,PieBakerActor.TempBoostType type) {
            this.appliedTime = appliedTime;
            this.value = value;
            this.duration = duration;
            this.type = type;
        }
    }
    
    /**
     * Boosts and taps must be loaded from preferences before checkAndCreditBoost can credit them.
     */
    public static void initialize() {
        boostFromLastSession = true;
        populateTempBoostList();
        checkAndCreditBoost();
    }
    
    /**
     * Sends the projected count plus the buffered taps as a new snapshot stamped now, e.g. 530
     * projected and 12 tapped sends 542, then empties the tap buffer.
     */
    public static void checkAndCreditTappedCount() {
        if(tempPieUpdate>0) {
            if (Config.DEBUG) EventLogger.PIE_BAKER.debug("Crediting Tapped Count"+tempPieUpdate);
            long currentTimeEpoc = Utility.getCurrentEpochTimeOnServer();
            long pieCount = getPieCountTillNow();
            PieBakerSocialProperties.updateUserSocialProperties(pieCount+tempPieUpdate, getPermanentPPS(), currentTimeEpoc, PieBakerActor.pieBakerQuest.id);
            checkAndclearTappedCount();
        }
    }
    
    public static void checkAndclearTappedCount(){
        if(tempPieUpdate>0) {
            tempPieUpdate=0;
            // Forces the save so the stored tap count also becomes 0; the plain save skips
            // non-positive values.
            savePieTappedCount(true);
        }
    }
    
    public static void addTempBoost(TempPieBoost boost) {
        // The list is null after disposeOnFinish, so it is recreated here; the whole list is saved
        // again on each add.
        if(boostList==null) boostList = new ArrayList<TempPieBoost>();
        boostList.add(boost);
        User.getUserPreferences().put(TEMP_PIE_BOOST, boostListToString());
    }
    
    /**
     * Before the quest ends, the count is the snapshot projection plus each boost's extra pies
     * plus pending taps. After it ends, the count is read from this player's stored team member
     * value instead.
     */
    public static long getPieCount() {
        if(!PieBakerActor.isPieBakingStarted()) return 0;
        long currentEpochTimeOnServer = Utility.getCurrentEpochTimeOnServer();
        if(currentEpochTimeOnServer>PieBakerActor.questEndTime) {
            TeamChallenge teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(PieBakerActor.pieBakerQuest.id);
            return teamChallenge.getMember(Long.parseLong(User.getUserId())).getPieCount(PieBakerActor.pieBakerQuest.id);
        }
        long newpps = getPermanentPPS();
        long currentpps = newpps;
        long currentTimeEpoc = currentEpochTimeOnServer;
        long finalPieCount = getPieCountTillNow();
        if(boostList!=null) {
            for(TempPieBoost tempPieBoost:boostList){
                // Extra pies from one boost = min(duration, time since applied) * rate *
                // (value-1). For rate 3 and a cherry value of 2 applied 10 ago for 30, that adds
                // 10*3*1 = 30; each boost is added on its own.
                long tempCount = Math.min(tempPieBoost.duration, currentTimeEpoc-tempPieBoost.appliedTime)*currentpps*(tempPieBoost.value-1);
                finalPieCount = finalPieCount+tempCount;
            }
        }
        finalPieCount+=tempPieUpdate;
        return finalPieCount;
    }
    
    /**
     * Snapshot count plus the time since its stamp times the current permanent rate; returns 0
     * when no snapshot exists.
     */
    public static long getPieCountTillNow() {
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        if(pieBakerSocialProperties!=null) {
            return pieBakerSocialProperties.getUpdatedPieCount()+(currentEpochTime-pieBakerSocialProperties.getLastUpdateTime())*getPermanentPPS();
        }
        return 0;
    }
    
    /**
     * Permanent rate times the product of every boost active now, meaning applied at or before now
     * and not yet past its duration. For rate 3 with active values 2 and 3 the result is 18;
     * before baking starts it is the default rate.
     */
    public static long getPPS() {
        if(!PieBakerActor.isPieBakingStarted()) return PieBakerProperties.DEFAULT_PIE_PER_SEC;
        long pps = getPermanentPPS();
        long currentTimeEpoc = Utility.getCurrentEpochTimeOnServer();
        long finalBonus = 1;
        TempPieBoost tempPieBoost = null;
        if(boostList!=null) {
            for(Iterator<TempPieBoost> iterator = boostList.iterator(); iterator.hasNext();){
                tempPieBoost = iterator.next();
                if (tempPieBoost.appliedTime <= currentTimeEpoc) {
                    if(tempPieBoost.duration>(currentTimeEpoc-tempPieBoost.appliedTime)) {
                        finalBonus = finalBonus * tempPieBoost.value;
                    }
                }
            }
        }
        long finalPPS = pps*finalBonus;
        return finalPPS;
    }
    
    public static long getPermanentPPS() {
      return perPerSecond;
    }
    
    /**
     * The rate is (default + sum of additive factor * level over ITEMS rewarding "pie_per_second")
     * * product of multiplication factors of owned BEN, TAD and ABERNATHY items with that reward
     * and a level above 0. For example, one item adding 2 at level 3 and one owned helper with
     * factor 2 give (default + 6) * 2.
     */
    public static long setPermanentPPS() {
        long basePPS = PieBakerProperties.DEFAULT_PIE_PER_SEC;
        int multiplicativeBase = 1;
        int finalPpsMultiple = 1;
        int finalAdditiveBase = 0;
        
        for (UpgradeItem upItem : PieBakerActor.getUpgradeItemList()) {
            int level = UpgradeItemFactory.findItemLevel(upItem.collectable.id);
            PieBakerActor.PieUpgradeItem upgradeItemType = UpgradeItemFactory.getItemType(upItem.collectable.id);
            switch (upgradeItemType) {
            case ITEMS: {
                if (upItem.getRewardId() != null && upItem.getRewardId().equalsIgnoreCase("pie_per_second") && level > 0) {
                    finalAdditiveBase = finalAdditiveBase + (upItem.getRewardAdditionFactor() * level);
                }
                break;
            }
            // These cases reach the empty default, so they have no further effect.
            case BEN:
            case TAD:
            case ABERNATHY: {
                if (User.getCollectableCount(upItem.collectable.id) > 0 && upItem.getRewardId() != null && upItem.getRewardId().equalsIgnoreCase("pie_per_second") && level > 0) {
                    finalPpsMultiple = finalPpsMultiple * upItem.getRewardMultiplicationFactor();
                }
            }
            default: {
            }
            }
        }
        basePPS = basePPS + finalAdditiveBase;
        // A zero product can only come from a factor of 0, and it is treated as a multiplier of 1.
        finalPpsMultiple = finalPpsMultiple != 0 ? finalPpsMultiple : multiplicativeBase;
        long newPPS = basePPS * finalPpsMultiple;
        if (Config.DEBUG) EventLogger.PIE_BAKER.debug("Done PPS:"+Utility.getCurrentEpochTimeOnServer());
        perPerSecond = newPPS;
        return newPPS;
    }
    
    public static void populateTempBoostList() {
        Gson gson = new Gson();
        // Gson returns null for an empty or missing preference, so the next line replaces it with
        // an empty list.
        boostList =  gson.fromJson(User.getUserPreferences().getString(TEMP_PIE_BOOST, ""), new TypeToken<List<TempPieBoost>>()
        {}.getType());
        if(boostList==null) boostList = new ArrayList<TempPieBoost>();
        // A non-numeric stored tap count would throw NumberFormatException here.
        tempPieUpdate = Long.parseLong(User.getUserPreferences().getString(TEMP_PIE_COUNT, "0"));
    }

    public static String boostListToString() {
        Gson gson = new Gson();
        // An empty list is stored as "", which populateTempBoostList reads back as an empty list.
        if(!boostList.isEmpty()) {
            return gson.toJson(boostList);
        }
        return "";
    }
    
    /**
     * Credits the extra pies earned while boosts were active, including across sessions, as a
     * sweep over the boost start and end times. Each interval between consecutive times is clipped
     * to now and weighted by the active multiplier minus one. Example: rate 3, a cherry boost of
     * value 2 from 100 to 150, now 120. The interval 100 to 150 is clipped to 20, giving 20*(2-1)
     * = 20 weighted time and 3*20 = 60 pies; the end at 150 then stops the loop.
     */
    public static void checkAndCreditBoost() {
        setPermanentPPS();
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        Map<Long, List<String>> currentTimestampMap = new HashMap<Long, List<String>>();
        long pieCount =0;
        long updatedPiePerSecond = 0;
        List<Long> deltaList = new ArrayList<Long>();
        if(boostList!=null && !boostList.isEmpty()) {
            for(TempPieBoost tempPieBoost:boostList){
                deltaList.add(tempPieBoost.appliedTime);
                deltaList.add(tempPieBoost.appliedTime+tempPieBoost.duration);
                // Labels are grouped by timestamp in list order, so boosts sharing a time each get
                // their own applied or end label.
                if(!currentTimestampMap.containsKey(tempPieBoost.appliedTime)) currentTimestampMap.put(tempPieBoost.appliedTime, new ArrayList<String>());
                currentTimestampMap.get(tempPieBoost.appliedTime).add(tempPieBoost.type.toString()+":applied");
                if(!currentTimestampMap.containsKey(tempPieBoost.appliedTime+tempPieBoost.duration)) currentTimestampMap.put(tempPieBoost.appliedTime+tempPieBoost.duration, new ArrayList<String>());
                currentTimestampMap.get(tempPieBoost.appliedTime+tempPieBoost.duration).add(tempPieBoost.type.toString()+":end");
            }
            // Only the times are sorted; a time that repeats appears once per event and takes one
            // label each time.
            Collections.sort(deltaList);
            long currentPower = 1;
            long currentDeltaCount = 0;
            int i =0;
            // Walk the sorted boost start/end timestamps, summing elapsed seconds weighted by the active multiplier above the base rate
            for(long currentTimeStamp : deltaList){
                // Each timestamp keeps its labels in order, and each occurrence takes the next
                // one.
                String []strs = currentTimestampMap.get(currentTimeStamp).remove(0).split(":");
                long value;
                // Any type other than CHERRY uses the energy value.
                if(strs[0].equalsIgnoreCase(PieBakerActor.TempBoostType.CHERRY.toString())){
                    value = PieBakerProperties.cherryBoostValue;
                }else{
                    value = PieBakerProperties.energyBoostValue;
                }
                if(strs[1].equalsIgnoreCase("applied")){
                    currentPower*=value;
                }else{
                    // An end event at the last timestamp has nothing after it, so the walk stops
                    // there.
                    if(i+1>=deltaList.size()) break;
                    currentPower/=value;
                }
                i++;
                long currentDelta = 0L;
                // The span runs to the next timestamp, clipped to now; if the next timestamp is
                // still in the future, the span is the time from this one to now, floored at 0.
                if(i<deltaList.size()) {
                    currentDelta = deltaList.get(i);
                    if(currentEpochTime>=currentDelta)
                        currentDelta = currentDelta - currentTimeStamp;
                    else
                        currentDelta = Math.max(0L, currentEpochTime - currentTimeStamp);
                }else {
                    // Reached only for an applied event at the last timestamp, which lasts until
                    // now.
                    currentDelta = currentEpochTime - currentTimeStamp;
                }
                
                // Subtracts one from the power because getPieCountTillNow already counts the base
                // rate for the same time.
                currentDeltaCount = currentDeltaCount+(currentDelta*(currentPower-1));
            }
            
            
            
            long socialUpdatedCount = 0;
            if(pieBakerSocialProperties!=null) {
                // Uses the rate stored in the last snapshot, not the recomputed permanent rate;
                // with no snapshot no boost pies are credited.
                socialUpdatedCount = pieBakerSocialProperties.getUpdatedPPS()*currentDeltaCount;
            }
            
            List<TempPieBoost> updatedList = new ArrayList<PieCalculator.TempPieBoost>();
            for(TempPieBoost tempPieBoost:boostList){
                // Unexpired boosts are rebased to start now with their remaining time, so a later
                // call doesn't credit the same span again; in the example the boost becomes
                // applied at 120 for 30. Expired boosts are dropped.
                if (currentEpochTime < tempPieBoost.appliedTime + tempPieBoost.duration) {
                    tempPieBoost.duration = (tempPieBoost.appliedTime + tempPieBoost.duration)- currentEpochTime;
                    tempPieBoost.appliedTime = currentEpochTime;
                    updatedList.add(tempPieBoost);
                }
            }
            boostList = updatedList;
            User.getUserPreferences().put(TEMP_PIE_BOOST, boostListToString());
            // pieCount is used below only as a "boost time was found" flag.
            pieCount = currentDeltaCount;
            updatedPiePerSecond = socialUpdatedCount;
        }else{
            boostFromLastSession = false;
        }
        // A new snapshot is sent only when there is boost time or tap earnings to credit.
        if(pieCount!=0 || tempPieUpdate>0) {
            setPermanentPPS();
            long newPieCount = getPieCountTillNow()+updatedPiePerSecond+tempPieUpdate;
            if (Config.DEBUG) EventLogger.PIE_BAKER.debug("Crediting Temp boost count:"+updatedPiePerSecond+",Temp tap count:"+tempPieUpdate+", New Count:"+newPieCount);
            PieBakerSocialProperties.updateUserSocialProperties(newPieCount, getPermanentPPS(), currentEpochTime, PieBakerActor.pieBakerQuest.id);
            checkAndclearTappedCount();
        }
    }
    
    public static long lastpps = 0;
    
    /**
     * Allows taps while the counter is at 10 or less within a 1000 ms window from its first tap,
     * so counts 0 through 10 pass, 11 taps in all. Each accepted tap adds the current boosted rate
     * to the pending tap pies. Returns false when there is no active quest or the tap limit is
     * reached.
     */
    public static boolean checkAndAwardInstantGain() {
        boolean suc = true;
        if(PieBakerActor.pieBakerQuest==null || !PieBakerActor.pieBakerQuest.isActiveQuest()) return false;
        // A new window starts on the first tap or once more than 1000 ms have passed since the
        // window began.
        if(instantGainTapCount==0 || (Utility.getCurrentEpochTimeMillis()-instantGainFirstTapTime)>1000){
            if (Config.DEBUG) EventLogger.PIE_BAKER.debug("Resetting instant tap count:"+instantGainFirstTapTime+",Current Timestamp:"+Utility.getCurrentEpochTimeMillis());
            instantGainFirstTapTime = Utility.getCurrentEpochTimeMillis();
            instantGainTapCount=0;
        }
        if(instantGainTapCount>10){
            if (Config.DEBUG) EventLogger.PIE_BAKER.debug("More than 10 tap per second tapcount:"+instantGainTapCount);
            return false;
        }
        instantGainTapCount++;
        tempPieUpdate+=getPPS();
        return suc;
    }
    
    /**
     * Takes back one tap's worth at the current boosted rate; it leaves the tap counter unchanged.
     */
    public static boolean reduceInstantGain() {
        boolean suc = true;
        if(PieBakerActor.pieBakerQuest==null || !PieBakerActor.pieBakerQuest.isActiveQuest()) return false;
        tempPieUpdate-=getPPS();
        return suc;
    }
    
    public static void disposeOnFinish() {
        // With a null list, addTempBoost recreates it, while readers such as getPieCount skip it.
        boostList = null;
        instantGainTapCount = 0;
        instantGainFirstTapTime = 0L;
        tempPieUpdate = 0L;
        boostFromLastSession = false;
        pieBakerSocialProperties = null;
    }
    
    public static void savePieTappedCount(){
        savePieTappedCount(false);
    }
    
    /**
     * Without force only positive counts are written; checkAndclearTappedCount forces the write so
     * the stored value goes back to "0".
     */
    public static void savePieTappedCount(boolean force) {
        if(tempPieUpdate>0 || force) {
            if (Config.DEBUG) EventLogger.PIE_BAKER.debug("Saving preferences Temp Pie count:"+tempPieUpdate);
            User.setPreference(TEMP_PIE_COUNT, tempPieUpdate+"");
        }
    }
}
