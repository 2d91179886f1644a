/*
 * Keeps one shared map of user krakens keyed by user-kraken id, fills it from server replies, and
 * polls the server on a timer driven by act(). A fetch happens whenever startTime is zero, and the
 * counter resets to zero after the short or long interval, so each reset leads to the next
 * request. Replies arrive in onGameServerResponse as a key:json string and update the map, the
 * winner ids or the user's items. Changes set dataRefreshed, which a consumer reads with
 * dataRefreshed() and clears with dataUsed(). Merging, adding and counting run synchronized on the
 * map.
 */
package com.draviria.animaltown.feature.Raid;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.json.JsonWrapper;

import java.util.HashMap;

public class RaidNetworkManager implements GameServerNotifier {

    /**
     * Created lazily by getInstance(); disposeOnFinish() nulls it, so the next call starts over
     * with an empty map and a zero timer.
     */
    static RaidNetworkManager raidNetworkManager;
    private KrakenWinner krakenWinner;
    private RaidDiffWrapper raidDiffWrapper;
    boolean speedUpDiff = false;
    /**
     * Time accumulated from act() deltas since the last fetch; zero means fetch on the next act().
     */
    float startTime = 0;
    boolean dataRefreshed = false;
    private HashMap<Long, UserKraken> userKrakenMap = new HashMap<Long, UserKraken>();

    public static RaidNetworkManager getInstance(){
        if(raidNetworkManager == null){
            raidNetworkManager = new RaidNetworkManager();
        }
        return raidNetworkManager;
    }

    public HashMap<Long, UserKraken> getUserKrakenMap() {
        return userKrakenMap;
    }

    /**
     * Example with a long interval of 30: the first act fetches and sets startTime to delta; once
     * it reaches 30 it is reset to 0, and the next act fetches again.
     */
    public void act(float delta){
        if(startTime == 0) {
            fetchRaidData();
        }
        startTime += delta;
        if(speedUpDiff){
            if(startTime >= GameParameter.raidDiffShortInterval){
                startTime = 0;
            }
        }else{
            if(startTime >= GameParameter.raidDiffLongInterval){
                startTime = 0;
            }
        }
    }

    /**
     * Turning the fast mode on zeroes the counter to force a fetch on the next act(); turning it
     * off keeps the current count.
     */
    public void speedUpDiff(boolean speedIt){
        speedUpDiff = speedIt;
        if(speedUpDiff){
            startTime = 0;
        }
    }

    public void fetchRaidPendingRewards(String challengeId) {
        // The preference is written as "true" once pending rewards are granted, so each
        // challenge's rewards are requested only until then.
        String rewardViewFlag = User.getUserPreferences().getString(challengeId+ "_pRewarded", "");
        if(rewardViewFlag == null || rewardViewFlag.equals("")){
            ServerApi.getRaidPendingRewards(challengeId, this);
        }
    }

    private void fetchRaidData() {
        // Without a challenge quest no request is sent, but act() will try again after the next
        // interval.
        if(Quest.getFirstChallengeQuest() != null) {
            ServerApi.getKrakensToShow(Quest.getFirstChallengeQuest().id, this);
        }
    }

    /**
     * Merge rules per server kraken: unknown ids are inserted; SUBMERGING entries are left
     * untouched; SATISFIED entries only take the winner id; all others overwrite status, viewer
     * count and winner, while the feeds and helper count only grow (local 50 against server 40
     * stays 50). Requires a parsed raidDiffWrapper.
     */
    public void populateUserKrakenMap(){
        synchronized (this.userKrakenMap) {
            for (UserKraken latestUKraken : raidDiffWrapper.userKrakens) {
                if (!userKrakenMap.containsKey(latestUKraken.getUser_kraken_id())) {
                    userKrakenMap.put(latestUKraken.getUser_kraken_id(), latestUKraken);
                } else {
                    UserKraken existingUKraken = userKrakenMap.get(latestUKraken.getUser_kraken_id());
                    if (existingUKraken.getStatus() == UserKrakenStatus.SUBMERGING) {
                        continue;
                    }
                    if (existingUKraken.getStatus() == UserKrakenStatus.SATISFIED) {
                        existingUKraken.setWinner_id(latestUKraken.getWinner_id());
                        continue;
                    }
                    if (latestUKraken.getCurrentFeed() > existingUKraken.getCurrentFeed() ) {
                        existingUKraken.setCurrentFeed(latestUKraken.getCurrentFeed());
                    }
                    if (latestUKraken.getUserFeed() > existingUKraken.getUserFeed() ) {
                        existingUKraken.setUserFeed(latestUKraken.getUserFeed());
                    }
                    existingUKraken.setStatus(latestUKraken.getStatus());
                    existingUKraken.setNumPeopleSeeing(latestUKraken.getNumPeopleSeeing());
                    if (latestUKraken.getNumPeopleHelping() > existingUKraken.getNumPeopleHelping() ) {
                        existingUKraken.setNumPeopleHelping(latestUKraken.getNumPeopleHelping());
                    }
                    existingUKraken.setWinner_id(latestUKraken.getWinner_id());
                }
            }
        }

    }


    @Override
    public void onGameServerResponse(GameResponse response) {
        // itemId carries a response as a quoted key, a colon and JSON, possibly written with
        // single quotes.
        String key = response.itemId;
        if (key != null && !key.equals("")) {
            String challengeId = "";
            // Single quotes become double quotes so the JSON parser accepts the payload.
            key = key.replaceAll("'", "\"");
            // The limit of 2 splits at the first colon only, keeping colons inside the JSON in the
            // second part.
            String[] keyValuePair = key.split(":", 2);
            if (keyValuePair[0].equalsIgnoreCase("\"qualifiedKrakens\"")) {
                raidDiffWrapper = JsonWrapper.getInstance().fromJson(keyValuePair[1], RaidDiffWrapper.class);
                populateUserKrakenMap();
                dataRefreshed = true;
            }else if (keyValuePair[0].equalsIgnoreCase("\"krakenWinner\"")) {
                krakenWinner = JsonWrapper.getInstance().fromJson(keyValuePair[1], KrakenWinner.class);
                UserKraken uKraken = userKrakenMap.get(krakenWinner.userKrakenId);
                // The winner is only set when the kraken is already in the map; an id not seen yet
                // has no entry and is skipped.
                if (uKraken != null) {
                    uKraken.setWinner_id(krakenWinner.winnerId);
                }
                dataRefreshed = true;
            }else if (keyValuePair[0].equalsIgnoreCase("\"pendingRewards\"")) {
                // Each pending kraken grants the winner rewards (status 1) when the winner id is
                // this user, otherwise the contributor rewards (status 2).
                RaidDiffWrapper wrapper = JsonWrapper.getInstance().fromJson(keyValuePair[1], RaidDiffWrapper.class);
                if(wrapper != null) {
                    for (UserKraken uKraken : wrapper.userKrakens) {
                        HashMap<String, String> prefs = new HashMap<String, String>();
                        challengeId = uKraken.getChallenge_id();
                        RaidReward[] rewardsToGiveUser;
                        if(uKraken.getWinner_id() == Long.parseLong(User.getUserId()) ){
                            rewardsToGiveUser = RaidPopupModel.getUserRewardForKraken(uKraken.getKrakenId(), 1);
                        }else{
                            rewardsToGiveUser = RaidPopupModel.getUserRewardForKraken(uKraken.getKrakenId(), 2);
                        }
                        if(rewardsToGiveUser != null) {
                            for (RaidReward reward : rewardsToGiveUser) {
                                User.addIGameItemCount(reward.igameItem, reward.quantity, prefs);
                            }
                        }
                    }
                }
                // challengeId comes from the last kraken processed; with no krakens it stays empty
                // and the flag is stored under the key "_pRewarded".
                User.getUserPreferences().put(challengeId + "_pRewarded", "true");
                ServerApi.addUserPreferencesOnServer(challengeId + "_pRewarded", "true", true);
            }
        }
    }


    /**
     * A kraken with an id already in the map replaces the old entry.
     */
    public void addFoundKraken(UserKraken kraken){
        synchronized (this.userKrakenMap) {
            userKrakenMap.put(kraken.getUser_kraken_id(), kraken);
        }
        dataRefreshed = true;
    }

    public void removeKraken(UserKraken kraken){
        // Only asks the server to expire it; the map entry stays until later data changes it.
        ServerApi.expireKraken(kraken.getUser_kraken_id());
        dataRefreshed = true;
    }

    /**
     * Counts only DISCOVERED krakens founded by this user; with a maximum of 3 and two such
     * krakens, more are allowed.
     */
    public boolean moreKrakenAllowed(){
        if(userKrakenMap == null){
            return true;
        }
        int numFounded = 0;
        synchronized (userKrakenMap) {
            for (UserKraken uKraken : userKrakenMap.values()) {
                if(uKraken.getFounder_id() == Long.parseLong(User.getUserId())){
                    if(uKraken.getStatus() == UserKrakenStatus.DISCOVERED){
                        numFounded++;
                    }
                }
            }
        }
        return numFounded < GameParameter.maxUserFoundKrakens;
    }

    public void updateStatus(UserKraken uKraken, UserKrakenStatus status, boolean updateOnServer) {
        // The local status changes first; the server is told only when requested, with the reply
        // routed back to this manager.
        uKraken.setStatus(status);
        if(updateOnServer){
            ServerApi.updateKrakenStatus(uKraken, this);
        }
    }

    // -1: winner not known yet, 1: user won, 2: user contributed, 0: user did not contribute
    public int getUserWinstatusFromSatisfiedKraken(UserKraken kraken){
        // The winner check comes first, so an unknown winner hides the user's feed; afterwards any
        // positive feed counts as contributing, for example feed 10 with another winner gives 2.
        if(kraken.getWinner_id() == RaidConfig.waitingForWinner){
            return RaidConfig.waitingForWinner;
        }
        if(kraken.getUserFeed() > 0){
            if(kraken.getWinner_id() == Long.parseLong(User.getUserId())){
                return RaidConfig.userMaxContributorStatus;
            }else{
                return RaidConfig.userContributorStatus;
            }
        }else{
            return RaidConfig.userNoneStatus;
        }
    }

    public RaidDiffWrapper getDiffWrapper() {
        return raidDiffWrapper;
    }

    /**
     * Filled by name from the krakenWinner JSON payload.
     */
    private class KrakenWinner{
        public long userKrakenId;
        public long winnerId;
    }

    @Override
    public void onGameServerRequestFailure() {
        // A failed request is not retried here; the timer cycle in act() issues the next fetch.
        System.err.println();
    }

    public boolean dataRefreshed(){
        return dataRefreshed;
    }

    public void dataUsed(){
        dataRefreshed = false;
    }

    public static void disposeOnFinish(){
        raidNetworkManager = null;
    }

    @Override
    public String updateUserAssetIdInUrl(String url) {
        return url;
    }
}
