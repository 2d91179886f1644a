/*
 * Holds the static state for visiting random users. initialize parses the server's "id_aka_name"
 * entries. checkAndVisit enforces a visit RollOver limit, sets the random-visit flag, picks a user
 * with getRandomUser and starts the visit through the device app. During a visit, onVist enables
 * three scoreboard buttons. afterBoost and afterExpansion each disable the next button and advance
 * taskCount, and startedTaskCount counts tasks that have begun. onReturn hides the board and shows
 * a slot-model reward if any task completed.
 */
package com.draviria.animaltown.visit;

import com.badlogic.gdx.graphics.Color;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.RollOver;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.minigame.SlotProbabilityModel;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.GenericInfoPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.data.SocialNeighbor;

public class RandomNeighbor {
    public static String NEIGHBOR_TASK = "neighbor_task";

    public static String VISITED_USERS = "visited_users";


    private static final WidgetId NEIGHBOR_TASK_REWARD_ASSET = null;

    public static int startedTaskCount=0;
    public static int taskCount=0;

    public static RandomUser[] randomUsers;

    public static void onVist() {
        taskCount=0;
        startedTaskCount=0;
        // The counters reset on every visit, but the scoreboard and its three buttons are enabled
        // only for random visits.
        if(KiwiGame.isRandomVisit) {
            KiwiGame.uiStage.scoreBoard.setVisible(true);

            for(int i=0;i<3;i++){
                ((TransformableButton)KiwiGame.uiStage.scoreBoard.getCells().get(i).getWidget()).enable();
            }
        }
    }


    public static void onReturn() {
        KiwiGame.uiStage.scoreBoard.setVisible(false);

        if(taskCount>0){
            String name = NEIGHBOR_TASK;
            SlotPayout.showReward(name, SlotProbabilityModel.getReward(name), WidgetId.NEIGHBOR_TASK_REWARD_RESOURCE, NEIGHBOR_TASK_REWARD_ASSET,"dungeon", null,null);
        }
    }


    public static void afterExpansion(){
        afterTask();
        User.logGenericEvent("neighbor_expansion", ""+KiwiGame.visitingNeighbor.userId,null, null, null, null, null, null);
    }
    public static void afterTask(){
        // taskCount selects the scoreboard cell to disable. The cap of 3 matches the three cells
        // enabled in onVist.
        if(KiwiGame.isRandomVisit && taskCount < 3){
            TransformableButton b = ((TransformableButton)KiwiGame.uiStage.scoreBoard.getCells().get(taskCount).getWidget());
            b.disable();b.setColor(new Color(2,2,2,2));
            taskCount++;
        }
    }

    public static boolean isTaskOver() {
        // Tasks are over outside random visits, or once three tasks have finished or three have
        // started. For example, 3 started and 1 finished returns true.
        if(KiwiGame.isRandomVisit && taskCount < 3 && startedTaskCount < 3)
            return false;
        else
            return true;
    }

    public static void afterBoost() {
        startedTaskCount++;
        afterTask();
    }

    public static void afterExpansionStart() {
        startedTaskCount++;
    }

    public static RandomUser getRandomUser(RollOver rollOver) {
        RandomUser tobeVisitedUser = null;
        if(rollOver.isLimitReached())
            return tobeVisitedUser;
        String s = User.getPreference(VISITED_USERS,"");
        int i = 0;
        // The current user is skipped. tobeVisitedUser is set before the visited check, so it
        // tracks the last non-self candidate. The first candidate whose id is absent from the
        // comma-joined VISITED_USERS string is appended to it.
        for(i=0;i<randomUsers.length;i++){
            if(randomUsers[i].userId == Long.parseLong(User.getUserId()))
                continue;
            tobeVisitedUser = randomUsers[i];
            if(s.contains(""+randomUsers[i].userId))
                continue;
            // Once the string exceeds 200 characters, its first 100 characters are dropped to
            // bound its length.
            if(s.length() > 200)
                s = s.substring(100, s.length());
            s = s + "," + randomUsers[i].userId;
            break;
        }
        // i is below the length only when the loop broke on a new user. That user is then saved
        // locally and on the server, and the rollover count rises.
        if(i < randomUsers.length){
            User.setPreference(VISITED_USERS, s);
            ServerApi.addUserPreferencesOnServer(VISITED_USERS,s,true);
            rollOver.incr();
        } else{
            // every candidate was already visited: fall back to the last one seen
            return tobeVisitedUser;
        }
        return randomUsers[i];
    }

    public static class RandomUser{
        public long userId;
        public String userName;
        public RandomUser(long id, String name){
            userId = id;
            userName = name;
        }

    }

    public static void initialize() {
        randomUsers = new RandomUser[User.userDataWrapper.randomUsers.length];
        int i = 0;
        for(String randomUser : User.userDataWrapper.randomUsers){
            String[] rowArray = randomUser.split("_aka_");
            // For example, "42_aka_Sam" gives id 42 and name "Sam", while "42" gives an empty
            // name, which checkAndVisit shows as "Guest".
            randomUsers[i] = new RandomUser(Long.parseLong(rowArray[0]), rowArray.length > 1 ? rowArray[1] :"");
            i++;
        }
    }

    public static void checkAndVisit() {
        RollOver rollOver = new RollOver("visit", GameParameter.visitRollover, GameParameter.visitMax);
        // When the limit is reached, the popup is shown and isRandomVisit is left unchanged.
        if (rollOver.isLimitReached()) {
            PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.ABOUT_KIWI_POPUP,"Limit Reached!!","Your daily limit to visit random users has reached. Please come back tomorrow to visit again."));
            return;
        }else
            KiwiGame.isRandomVisit = true;
        RandomUser randomUser = getRandomUser(rollOver);
        // A null user means no visit starts, though isRandomVisit has already been set.
        if(randomUser != null){
            SocialNeighbor neighbor;
            //generate a new neighbor
            neighbor = new SocialNeighbor(randomUser.userId, "default", "networkuserid",(randomUser.userName.isEmpty() ? "Guest": randomUser.userName));

            KiwiGame.deviceApp.visitNeighbour(neighbor);
        }
    }
}
