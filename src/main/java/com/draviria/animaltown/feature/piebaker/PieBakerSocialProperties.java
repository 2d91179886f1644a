/*
 * Keeps one player's pie snapshot (count, rate and timestamp), stores it as a colon-joined user
 * social property string and projects the live count from it. updateUserSocialProperties
 * recomputes the permanent rate, fills the PieCalculator snapshot and sends it to the server for
 * the quest's team. The static getPieCount parses a stored string into a shared scratch instance
 * and projects that instead.
 */
package com.draviria.animaltown.feature.piebaker;

import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.social.UserSocialProperty;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class PieBakerSocialProperties {  
    
    private long updatedPieCount = 0;
    private long updatedPPS = 0;
    /**
     * Zero means "not set"; getLastUpdateTime replaces it with the current server time on first
     * read.
     */
    private long lastUpdateTime = 0;
    /**
     * Scratch object for the static getPieCount; each call overwrites all three fields, so its
     * values last only until the next call.
     */
    private static PieBakerSocialProperties sharedInstance = new PieBakerSocialProperties();
    
    public String getUserSocialPropertyString() {
        // Format is "count:rate:time", for example 500, 3 and 1000 give "500:3:1000"; an unset
        // time is stamped with the current server time here.
        return getUpdatedPieCount()+":"+getUpdatedPPS()+":"+getLastUpdateTime();
    }
    
    public void parseAndPopulate(String value) {
        // Needs at least three fields, each a long; fewer fields throw
        // ArrayIndexOutOfBoundsException and non-numeric text throws NumberFormatException.
        String[] results = value.split(":");
        setUpdatedPieCount(Long.parseLong(results[0]));
        setUpdatedPPS(Long.parseLong(results[1]));
        setLastUpdateTime(Long.parseLong(results[2]));
    }

    public long getUpdatedPieCount() {
        return updatedPieCount;
    }
    public void setUpdatedPieCount(long updatedPieCount) {
        this.updatedPieCount = updatedPieCount;
    }
    public long getUpdatedPPS() {
        return updatedPPS;
    }
    public void setUpdatedPPS(long updatedPPS) {
        this.updatedPPS = updatedPPS;
    }
    public long getLastUpdateTime() {
        if(lastUpdateTime == 0) {
            this.lastUpdateTime = Utility.getCurrentEpochTimeOnServer();
        }
        return lastUpdateTime;
    }
    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
    public static long getPieCount(UserSocialProperty userSocialProperty) {
        // A missing property or an empty value counts as zero pies without parsing.
        if(userSocialProperty==null || "".equals(userSocialProperty.getValue())) return 0;
        sharedInstance.parseAndPopulate(userSocialProperty.getValue());
        return sharedInstance.getPieCount();
    }
    
    /**
     * Projects linearly from the snapshot, e.g. count 500, rate 3, updated at 1000, now 1010 gives
     * 500 + 10*3 = 530.
     */
    public long getPieCount() {
        long curentTimeEpoc = Utility.getCurrentEpochTimeOnServer();
        // Clamps the clock to the quest end so the projected count stops growing once the quest is
        // over.
        if(PieBakerActor.questEndTime <= curentTimeEpoc) curentTimeEpoc = PieBakerActor.questEndTime;
        return getUpdatedPieCount() + ((curentTimeEpoc - getLastUpdateTime()) * getUpdatedPPS());
    }
    
    public static void updateUserSocialProperties(long updatedPieCount, long updatedPPS, long lastUpdateTime, String questid) {
        // Nothing is stored or sent until baking has started, and nothing is sent when the quest
        // id has no team challenge.
        if(!PieBakerActor.isPieBakingStarted()) return;
        // Refreshes PieCalculator's cached permanent rate as a side effect; the rate sent is the
        // one passed in.
        PieCalculator.setPermanentPPS();
        TeamChallenge teamChallenge = TeamChallenge.teamChallenges.get(questid);
        if(teamChallenge == null) return;
        // Creates the shared snapshot on first use; later calls overwrite it in place.
        if(PieCalculator.pieBakerSocialProperties == null) {
            PieCalculator.pieBakerSocialProperties = new PieBakerSocialProperties();
        }
        PieCalculator.pieBakerSocialProperties.setLastUpdateTime(lastUpdateTime);
        PieCalculator.pieBakerSocialProperties.setUpdatedPieCount(updatedPieCount);
        PieCalculator.pieBakerSocialProperties.setUpdatedPPS(updatedPPS);
        Map<String, String> params = new HashMap<String, String>();
        params.put("value", PieCalculator.pieBakerSocialProperties.getUserSocialPropertyString());
        params.put("key", questid);
        params.put("user_id", User.getUserId());
        params.put("team_id",""+teamChallenge.teamId);
        ServerApi.updateUserSocialProperties(params, true);
        
    }
}
