/*
 * Fetches the player's social changes from the server and rebuilds the local neighbor,
 * pending-request and gift state from them. getNewSocialNotifications sends the request with this
 * object as the callback and arms a ten-second timer. Whichever comes first, the response or the
 * timer, cancels the timer. A timeout sets isTimeOut, so the late response is dropped, and it also
 * clears UserTeamInvite.fireSocialDiff. A parsed response goes through updateSocialData. Then, if
 * the social widget and its waiting popup are both open, resetSocialWidget and
 * BaseSocialNetwork.onRequestFinish run through CustomRunnable.
 */
package com.draviria.animaltown.social;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.json.JsonWrapper;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ATKiwirefreshNotifications implements GameServerNotifier {
    
    /**
     * Shared by every instance. Each armed timer is added here and removed when cancelled, and a
     * timer that fires also cancels itself, so the list holds only the timers still pending.
     */
    public static List<Timer> timers = new ArrayList<Timer>();
    /**
     * Written on the Timer thread and read wherever the response arrives, so volatile makes the
     * write visible there. It stays true until the next response clears it.
     */
    private volatile boolean isTimeOut = false;
    private Timer timeOutTimer = null;
    private long timeOutValue = 10000;
    private SocialWidget socialWidget;  
    
    public ATKiwirefreshNotifications(SocialWidget socialWidget){
        this.socialWidget = socialWidget;
    }
    
    public void getNewSocialNotifications() {
        ServerApi.SocialServerApi.getSocialDiff(this);
        startTimer();              
    }
    
    private void onGameServerRequestTimeOut() {
        cancelTimer();
        // Runs on the Timer thread. Flagging the timeout makes onGameServerResponse discard the
        // response if it still arrives.
        isTimeOut = true;
        UserTeamInvite.fireSocialDiff = false;
        if (PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET)!=null&&PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_NETWORK_WAITING_POPUP)!=null) {       
            // The widget work is handed to CustomRunnable instead of running on this timer thread.
            // It is only posted when the social widget and the waiting popup are both still open.
            CustomRunnable.setRunnable(new Runnable() {

                @Override
                public void run() {
                    resetSocialWidget();
                    BaseSocialNetwork.onRequestFinish();
                }
                
            });
        }       
    }

    @Override
    public void onGameServerRequestFailure() {
        // Stopping the timer first keeps a later timeout from also running. The open social widget
        // is stashed here, not refreshed.
        cancelTimer();
        BaseSocialNetwork.onRequestFinish();
        if(PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET)!=null){
            PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET).stash(false);   
        }
    }

    @Override
    public void onGameServerResponse(GameResponse gameResponse) {
        cancelTimer();
        try {
            // The timeout handler has already run for this request, so its response is ignored and
            // the flag is reset for the next request.
            if (!isTimeOut) {
                // itemId holds the object body without its braces. Wrapping it in braces with an
                // @type field lets JsonWrapper build ATKiwiNewNotifications; its Gson reads the
                // body as sent, in single or double quotes.
                String gameResponseString = "{" + "\"@type\":\"com.draviria.animaltown.social.ATKiwiNewNotifications\","
                    + gameResponse.itemId + "}";
                ATKiwiNewNotifications newNotifications = JsonWrapper.getInstance().fromJson(gameResponseString,
                        ATKiwiNewNotifications.class);
                updateSocialData(newNotifications);
                UserTeamInvite.fireSocialDiff = false;
                if(PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET)!=null&&PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_NETWORK_WAITING_POPUP)!=null){                
                    CustomRunnable.setRunnable(new Runnable() {

                        @Override
                        public void run() {
                            resetSocialWidget();
                            BaseSocialNetwork.onRequestFinish();
                        }                
                    });              
                }

            } else {
                isTimeOut = false;
                System.out.println("More notifications (more pending gift requests) timed out.");
            }
        } catch (Exception e) {       
            // If parsing or updating throws, including on a non-numeric default-neighbor
            // parameter, the whole request is sent again while fireSocialDiff is still set. With
            // the flag clear, the exception is swallowed.
            if(UserTeamInvite.fireSocialDiff){
                getNewSocialNotifications();
                return;
            }            
        }
    }
    
    public void resetSocialWidget(){
        // Does nothing unless the social widget is open. Touch is re-enabled only when the widget
        // is the current popup, since another popup may sit above it.
        if(PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET)!=null){            
            if((PopupGroup.getInstance().getCurrentPopUp() != null) && 
                PopupGroup.getInstance().getCurrentPopUp().equals(PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET))){
                    PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET).setTouchable(Touchable.enabled);
            }
            socialWidget.setLastSelectedTab(null);
            socialWidget.activateAndOpenTab(WidgetId.SOCIAL_INBOX);
            SocialWidget.isRefreshed = true;
        }
    }
    
    /**
     * Keeps the first entry, then drops any later entry whose userId and isFromUserSide match an
     * entry already kept. Accepted, newly accepted, and userId -1 entries from the user's side
     * skip that check and are kept. Example: (5, side 0, pending), (5, 0, pending), (5, 1,
     * pending), (5, 0, accepted) keeps the first, third and fourth. An empty array gives an empty
     * filtered array.
     */
    public void updateSocialData(ATKiwiNewNotifications newNotifications){

        List<AllNeighborsDetail> userAllNeighborDetailFilteredList = new ArrayList<AllNeighborsDetail>();  
        int length = newNotifications.userAllNeighborDetails.length;
        if (length > 0){
            userAllNeighborDetailFilteredList.add(newNotifications.userAllNeighborDetails[0]);
            for (int i = 1; i < length; i++){
                boolean isUnique = true;              
                for (int j = 0; j < userAllNeighborDetailFilteredList.size(); j++) {
                    if(newNotifications.userAllNeighborDetails[i].getStatus() == AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value
                            || newNotifications.userAllNeighborDetails[i].getStatus() == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWACCEPTED.value
                            || (newNotifications.userAllNeighborDetails[i].getUserId() == -1 && newNotifications.userAllNeighborDetails[i].getIsFromUserSide() == 1)){
                        isUnique = true;
                        break;
                    }
                    if(newNotifications.userAllNeighborDetails[i].getUserId() == userAllNeighborDetailFilteredList.get(j).getUserId()
                            && newNotifications.userAllNeighborDetails[i].getIsFromUserSide() == userAllNeighborDetailFilteredList.get(j).getIsFromUserSide()){
                        isUnique = false;
                        break;
                    }
                }               
                if(isUnique){
                    userAllNeighborDetailFilteredList.add(newNotifications.userAllNeighborDetails[i]);
                }
            }
        }
   
        AllNeighborsDetail[] userAllNeighborDetailFiltered = userAllNeighborDetailFilteredList.toArray(new AllNeighborsDetail[userAllNeighborDetailFilteredList.size()]);

        SocialNeighbor.initFromAll(userAllNeighborDetailFiltered, User.isRegisteredToFB());
        
        // The default neighbor id is overwritten from the game parameter when one exists.
        // Long.parseLong throws on a non-numeric value, and onGameServerResponse's catch absorbs
        // it.
        GameParameter defaultNeighborParam = AssetHelper.getGameParameter(GameParameter.GameParam.DEFAULT_NEIGHBOR_USERID.getKey());
        if (defaultNeighborParam != null) {
            Config.KIWI_AUNTY_EL_USER_ID = Long.parseLong(defaultNeighborParam.value);
        }
        
        SocialNeighbor.addDefaultNeighbor(new SocialNeighbor(Config.KIWI_AUNTY_EL_USER_ID, 
            "kiwi", "DEFAULT", UiText.DEFAULT_USER_NAME.getText(), Config.DEFAULT_SOCIAL_USER_NAME));

        // Counts are reset before the pending neighbor and gift lists are rebuilt, and recounted
        // afterwards, so the badge updated next reflects only the new data.
        User.resetSocialNotificationCount();

        PendingSocialNeighbor.initFromAll(userAllNeighborDetailFiltered);
        PendingSocialNeighbor.initRequestsSentFromAll(userAllNeighborDetailFiltered);
        PendingSocialGift.init(User.checkedSocialGifts(newNotifications.pendingSocialGifts));
        
        User.initSocialNotificationCount();
        KiwiGame.uiStage.updateSocialNotificationCount();
        // Preferences and the invite-slot collectable are written only when preferences exist. A
        // negative inviteSlotCount leaves the stored slot count unchanged. The refresh time is in
        // seconds, e.g. 1700000000123 ms is stored as 1700000000.
        if (User.getUserPreferences() != null) {
            User.getUserPreferences().put("refresh_user_social_data", "false");
            User.getUserPreferences().put("socialrefreshtime", "" + System.currentTimeMillis()/1000);
            if (newNotifications.inviteSlotCount >= 0) {
                User.getCollectables().put("inviteslotcollectable", newNotifications.inviteSlotCount);
            }
        }
        
        User.userSocialData.invitesSent = newNotifications.inviteSent;
       User.userSocialData.fbInvitesSent = newNotifications.fbInvitesSent;
    }

    private void startTimer() {
        // The TimerTask runs onGameServerRequestTimeOut on the Timer's own thread after
        // timeOutValue milliseconds, which is 10000, unless cancelTimer runs first.
        timeOutTimer = new Timer();
        timers.add(timeOutTimer);
        timeOutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                onGameServerRequestTimeOut();
            }
        }, this.timeOutValue);
    }

    private void cancelTimer() {
        // Reading the field once into a local keeps the null check, the cancel and the removal on
        // the same timer. Cancelling also ends that Timer's thread.
        Timer timer = timeOutTimer;
        if (timer != null) {
            timer.cancel();
            timers.remove(timer);
            timeOutTimer = null;
        }
    }

    @Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}

	
}
