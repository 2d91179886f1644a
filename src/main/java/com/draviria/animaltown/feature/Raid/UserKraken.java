/*
 * Holds one kraken raid as the player sees it: ids, end time, feed progress, viewer counts,
 * founder and winner. Its status is stored as a lowercase name and returned as a UserKrakenStatus
 * when read. The constructor takes the founder from the current User, so each instance built this
 * way belongs to the signed-in player. One static list, shared by every instance, collects the
 * raids; entries are appended one at a time or the whole list is replaced. The feed goal is not
 * stored but looked up from the kraken asset definition on each call.
 */
package com.draviria.animaltown.feature.Raid;

import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.List;

public class UserKraken {
    private long user_kraken_id;
    private String kraken_id;
    private long endTime;
    private int currentFeed;
    /**
     * Stored as the enum's lowercase name; getStatus and setStatus convert in each direction.
     */
    private String status;
    private int maxPeopleSeeing;
    private long founder_id;
    private long winner_id;
    private String founder_name;
    private String challenge_id;

    private int userFeed;

    public long getWinner_id() {
        return winner_id;
    }

    public void setWinner_id(long winner_id) {
        this.winner_id = winner_id;
    }

    public int getUserFeed() {
        return userFeed;
    }

    public void setUserFeed(int userFeed) {
        this.userFeed = userFeed;
    }

    public String getFounder_name() {
        return founder_name;
    }

    public void setFounder_name(String founder_name) {
        this.founder_name = founder_name;
    }

    public long getFounder_id() {
        return founder_id;
    }

    public void setFounder_id(long founder_id) {
        this.founder_id = founder_id;
    }

    private int numPeopleSeeing;
    private int numPeopleHelping;

    public int getNumPeopleSeeing() {
        return numPeopleSeeing;
    }

    public void setNumPeopleSeeing(int numPeopleSeeing) {
        this.numPeopleSeeing = numPeopleSeeing;
    }

    public int getNumPeopleHelping() {
        return numPeopleHelping;
    }

    public void setNumPeopleHelping(int numPeopleHelping) {
        this.numPeopleHelping = numPeopleHelping;
    }

    public int getMaxPeopleSeeing() {
        return maxPeopleSeeing;
    }

    public void setMaxPeopleSeeing(int maxPeopleSeeing) {
        this.maxPeopleSeeing = maxPeopleSeeing;
    }

    public UserKrakenStatus getStatus() {
        // fromName uppercases the text before Enum.valueOf, so a stored name that matches no
        // constant throws IllegalArgumentException here.
        return UserKrakenStatus.fromName(status);
    }

    public void setStatus(UserKrakenStatus status) {
        this.status = status.getName();
    }

    public UserKraken(long userKrakenId, String kraken_id, long endTime, int currentFeed, String challenge_id, UserKrakenStatus status, int maxPeopleSeeing) {
        this.user_kraken_id = userKrakenId;
        this.kraken_id = kraken_id;
        this.endTime = endTime;
        this.currentFeed = currentFeed;
        this.challenge_id = challenge_id;
        this.status = status.getName();
        this.maxPeopleSeeing = maxPeopleSeeing;
        // Long.parseLong throws NumberFormatException if the current user id is not a decimal
        // number, so construction fails instead of storing a founder.
        this.founder_id = Long.parseLong(User.getUserId());
        this.founder_name = User.getUserTownName();
        // -1 stays until setWinner_id is called, since the constructor takes no winner.
        this.winner_id = -1;
    }

    public String getChallenge_id() {
        return challenge_id;
    }

    public void setChallenge_id(String challenge_id) {
        this.challenge_id = challenge_id;
    }

    public static List<UserKraken> getUserKrakens() {
        return userKrakens;
    }

    public static void addToUserKrakens(UserKraken userKrakens) {
        UserKraken.userKrakens.add(userKrakens);
    }

    /**
     * Static, so every instance shares one list; setUserKrakens swaps in a new object, and any
     * list fetched earlier from getUserKrakens is no longer the one in use.
     */
    public static List<UserKraken> userKrakens = new ArrayList<UserKraken>();

    public long getUser_kraken_id() {
        return user_kraken_id;
    }

    public void setUser_kraken_id(int userKrakenId) {
        this.user_kraken_id = userKrakenId;
    }

    public String getKrakenId() {
        return kraken_id;
    }

    public void setKrakenId(String kraken_id) {
        this.kraken_id = kraken_id;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getCurrentFeed() {
        return currentFeed;
    }

    public void setCurrentFeed(int currentFeed) {
        this.currentFeed = currentFeed;
    }

    public static void setUserKrakens(List<UserKraken> userKrakens) {
        UserKraken.userKrakens = userKrakens;
    }

    public int getKrakenTotalFeed() {
        // Read from the kraken asset entry for kraken_id on every call, so it follows the current
        // definition rather than a value saved with the raid.
        int krakenTotalFeed = AssetHelper.getKrakenById(kraken_id).appetite;
        return krakenTotalFeed;
    }


}
