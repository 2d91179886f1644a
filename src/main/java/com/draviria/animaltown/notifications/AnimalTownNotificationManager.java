/*
 * Schedules and cancels the game's local notifications by wrapping a GameNotificationManager:
 * pre-program sale notices, random reminders, gameplay and special gameplay alerts, each with its
 * own throttling settings from GameParameter. Every method returns early when no
 * GameNotificationManager was supplied. registerGameClosed also keeps session timing in KiwiGame's
 * static fields, adding each session's length to a cumulative total that survives pauses, resets
 * on exit or crash, and is handed to the session length event.
 */
package com.draviria.animaltown.notifications;

import com.badlogic.gdx.Gdx;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserFeaturesAndSale;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationType;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Schedules and cancels the game's notifications through the GameNotificationManager.
 */
public class AnimalTownNotificationManager  {

  /**
   * Title for reminder and gameplay notifications; pre-program and special ones supply their own.
   */
  private String notificationTitle = Config.GAME_NAME;
  public static int GAME_PLAY_MULTIPLIER = 1000000;
  private String TAG = AnimalTownNotificationManager.class.getName();
  /**
   * Set by the constructor; while null, every scheduling and cancelling method does nothing.
   */
  private GameNotificationManager gameNotificationManager = null;
  private int notificationIcon;
  

  public AnimalTownNotificationManager(GameNotificationManager gameNotificationManager, int notificationIcon) {
    this.gameNotificationManager = gameNotificationManager;
    this.notificationIcon = notificationIcon;
  }


  /**
   * Reads the isReminderNotificationsOn preference; pre-program and reminder scheduling both stop
   * when it is false.
   */
  public boolean getReminderNotifications(UserPreference userPref) {
	  return userPref.getBoolean("isReminderNotificationsOn");
  }

  public void scheduleGamePreProgNotification(final int prevNotificationId, UserPreference userPref) {
	  int nextRandomInterval;
	  if(gameNotificationManager == null ||
			  !getReminderNotifications(userPref)) {
		  // cannot schedule notification when gameNotificationManager is not set or
		  // if reminder notifications are not enabled
		  return;
	  }
	  
    if(!SaleSystem.isPreProgramUser()){
		//dont schedule preprog notifications , if user is not in pre-prog program.
		return;
	}

    long currentServerTime = Utility.getCurrentEpochTimeOnServer();

    //if userfeaturesandsales is empty , add it from the salesystem active feature list.
    if (User.userFeaturesAndSales != null && User.userFeaturesAndSales.length == 0 
    		&& SaleSystem.activatedFeatureAndSales.size()>0) {
    	User.userFeaturesAndSales = new UserFeaturesAndSale[SaleSystem.activatedFeatureAndSales.size()];
    	User.userFeaturesAndSales = SaleSystem.activatedFeatureAndSales.toArray(User.userFeaturesAndSales);
	}

    for (final UserFeaturesAndSale ufs : User.userFeaturesAndSales) {
    	long futureStartTime = ufs.getStartTime();
        // The interval is the gap from now to the sale start by server time; only future starts
        // are scheduled, and notificationDelay times 60 is added later, e.g. a start 600 ahead
        // with notificationDelay 5 gives 600 + 300 = 900.
        nextRandomInterval = (int) (futureStartTime - currentServerTime);

        if(nextRandomInterval > 0) {
          final FeaturesAndSale fs = SaleSystem.getFeatureFromId(ufs.getFeaturesAndSaleId());
          // Only sales without fixed start and end times and with notificationEnabled equal to
          // "true", in any case, get a notice.
          if(fs != null && fs.startTime == null && 
              fs.endTime == null && 
              fs.notificationEnabled != null &&
              fs.notificationEnabled.equalsIgnoreCase("true")) {
        	  
        	  if(SaleSystem.isSpecialFeatureAndSale(fs)) {
        		  List<Plan> list = AssetHelper.getPlanByID(fs.extraInfo, GenericDbHelper.DbType.GAME_DB);
        		  // For a special sale whose first plan is not for payers, users with either payer
        		  // flag set to anything but "0" are skipped.
        		  if(list.size() > 0 && !list.get(0).isForPayer) {
        			  String payer = User.getUserPreferences().getString("payer_flag", "0");
        			  String onlyKiwiPayer = User.getUserPreferences().getString("kiwi_payer_flag_007", "0");
        			  // offer is for non-payers only
        			  boolean result = !payer.equals("0") || !onlyKiwiPayer.equals("0");
        			  if(result) {
        				  continue; // forget this offer
        			  }
        		  }
        	  }
        	  
            nextRandomInterval += fs.notificationDelay*60;
            Log.d(TAG, "Next reminder is : " + fs.featureName);
            Log.d(TAG, "Scheduling KiwiGame PreProg alarm " + nextRandomInterval);
            // The id is the feature id plus 1000, e.g. 42 becomes 1042, and the sale end (start
            // plus getDeltaTime) is saved under preProgSaleEnd1042 before the event is scheduled
            // with that id.
            int id = ufs.getFeaturesAndSaleId() + 1000;
            
            //before scheduling save the end time against the same notification id 
            long saleEndTime = futureStartTime + fs.getDeltaTime();
            User.setPreference("preProgSaleEnd" + id, Long.toString(saleEndTime));
            Log.d(TAG, "Notification end time id _ time "+id+"  "+Long.toString(saleEndTime));
            
            
            gameNotificationManager.scheduleEvent(id, 
                                                NotificationType.GAME_PRE_PROGRAM, 
            		                            fs.notificationTitle, 
            		                            fs.notificationString, 
            		                            "" + nextRandomInterval, 
            		                            "" + ufs.getFeaturesAndSaleId(), 
            		                        	nextRandomInterval, 
            		                        	GameParameter.gamePreProgNotificationMinTime, 
            		                        	GameParameter.gamePreProgNotificationThrottlingVelocity, 
            		                        	GameParameter.gamePreProgNotificationThrottlingVolume, 
            		                        	notificationIcon, 
            		                        	GameParameter.gameReminderNotificationMaxCount);
          }

        }
    }

  }


  /**
   * Schedules a random game reminder alarm, after the reminder's delay.
   */
  public void scheduleGameReminderAlarm(int prevNotificationId,UserPreference userPref) {
    int nextRandomInterval;
	  if(gameNotificationManager == null ||
			  !getReminderNotifications(userPref)) {
      // cannot schedule notification when gameNotificationManager is not set or
      // if reminder notifications are not enabled
      return;
    }

    // AssetHelper picks the reminder from the previous id; a null result schedules nothing.
    GameReminderNotification  grn = AssetHelper.getRandomGameReminderNotification(prevNotificationId);
    if(grn != null) {
      Log.d(TAG, "Next reminder is : " + grn.notificationString);
      // notificationDelay is multiplied by 60, e.g. 30 gives 1800; the reminder's id string must
      // parse as an int or parseInt throws.
      nextRandomInterval = grn.notificationDelay*60;
      Log.d(TAG, "Scheduling KiwiGame reminder alarm " + nextRandomInterval);
      gameNotificationManager.scheduleEvent(Integer.parseInt(grn.id), 
          NotificationType.GAME_REMINDER, 
          notificationTitle, 
          grn.notificationString, 
          ""+nextRandomInterval, 
          grn.id, 
          nextRandomInterval, 
          GameParameter.gameReminderNotificationMinTime, 
          GameParameter.gameReminderNotificationThrottlingVelocity, 
          GameParameter.gameReminderNotificationThrottlingVolume,
          notificationIcon, 
          GameParameter.gameReminderNotificationMaxCount);
    }

  }

  public void scheduleSpecialGamePlayNotification(String title, String notificationString,
                                                  String payload, String payloadId, int nextTime, int notificationId) {
	  // Uses the caller's title, payload and id as given, and unlike reminders does not check the
	  // reminder preference.
	  if(gameNotificationManager == null) {
      // cannot schedule notification when gameNotificationManager is not set
      return;
    }
    Log.d(TAG, "Scheduling Special Game Play Notification " + nextTime);
    gameNotificationManager.scheduleEvent(notificationId,
                                        NotificationType.SPECIAL_GAME_PLAY, 
                                        title,
                                        notificationString, 
                                        payload, 
                                        payloadId, 
                                        nextTime, 
                                        GameParameter.specialGameplayNotificationMinTime, 
                                        GameParameter.specialGameplayNotificationThrottlingVelocity, 
                                        GameParameter.specialGameplayNotificationThrottlingVolume, 
                                        notificationIcon, 
                                        GameParameter.gameReminderNotificationMaxCount);

  }

  public void scheduleGamePlayNotification(String notificationString, NotificationEventType type, String payload, int nextTime, int notificationId) {
	  if(gameNotificationManager == null) {
      // cannot schedule notification when gameNotificationManager is not set
      return;
    }
    // Gameplay alerts also stop when the harvest notification setting is off; the event type's
    // name fills the payload slot and payload fills the payload id slot.
    if(!UserGameSettings.getHarvestNotifications()) return;

    Log.d(TAG, "Scheduling Game Play Notification " + nextTime);
    gameNotificationManager.scheduleEvent(notificationId,
                                        NotificationType.GAME_PLAY, 
                                        notificationTitle,
                                        notificationString, 
                                        type.getName(), 
                                        payload, 
                                        nextTime, 
                                        GameParameter.gameplayNotificationMinTime, 
                                        GameParameter.gameplayNotificationThrottlingVelocity, 
                                        GameParameter.gameplayNotificationThrottlingVolume, 
                                    	notificationIcon, 
                                        GameParameter.gameReminderNotificationMaxCount);

  }

  public void cancelNotification(int notificationId) {
	  if(gameNotificationManager == null) {
      // cannot cancel notification when gameNotificationManager is not set
      return;
    }
    gameNotificationManager.cancelEvent(notificationId);
  }

  public void cancelAllNotifications() {
	  if(gameNotificationManager == null) {
      // cannot cancel notifications when gameNotificationManager is not set
      return;
    }
    gameNotificationManager.cancelAllNotifications();
  }

  // Called when the game is closed; records the session length and schedules the session length event
  public void registerGameClosed(Constants.GAME_CLOSE_MODE closeMode) {
	  if(gameNotificationManager == null) {
      // cannot register game closed when GameNotificationManager is not set
      return;
    }

	  // A zero sessionStartTime means no open session, so nothing is added to the cumulative
	  // length.
	  KiwiGame.sessionPauseTime = Utility.getCurrentEpochTimeOnServer();
	  if(KiwiGame.sessionStartTime != 0) {
		  KiwiGame.sessionLengthCumulative += KiwiGame.sessionPauseTime - KiwiGame.sessionStartTime;
		  // Every session adds to the cumulative length, but only ones under 3600 are logged: 1800
		  // is logged and added, 4000 is only added.
		  if((KiwiGame.sessionPauseTime - KiwiGame.sessionStartTime) < 3600) // Only add events with session length less than 1 hour
			  EventManager.logSessionPrimitiveLengthEvent(User.getUserPreferences(), (int)(KiwiGame.sessionPauseTime - KiwiGame.sessionStartTime), User.getLevel(DbResource.Resource.XP), Utilities.toLowerCase(closeMode.toString()), null);
		  // Clearing the start time keeps a second close call from counting the same session
		  // again.
		  KiwiGame.sessionStartTime = 0;
	  }

      Map<String,String> sessionMetaData = new HashMap<String,String>();
      sessionMetaData.put("level_xp",String.valueOf(User.getLevel(DbResource.Resource.XP)));
      int resumeThreshold = GameParameter.sessionResumeThreshold;
      // Non-exit closes pass the configured resume threshold and exit passes 0; sessionStartTime
      // is 0 here in every case, since it was already 0 or was just cleared.
      if(closeMode != Constants.GAME_CLOSE_MODE.EXIT) {
      gameNotificationManager.scheduleSessionLengthEvent((int)KiwiGame.sessionLengthCumulative, closeMode, (int)KiwiGame.sessionStartTime, resumeThreshold, notificationIcon, GameParameter.gameReminderNotificationMaxCount, sessionMetaData);
      } else { // on exit, schedule without a resume threshold
    	  if(Config.DEBUG) Gdx.app.log("SESSION_LENGTH", "Cumulative Session Length: " + KiwiGame.sessionLengthCumulative);
    	  gameNotificationManager.scheduleSessionLengthEvent((int)KiwiGame.sessionLengthCumulative, closeMode, (int)KiwiGame.sessionStartTime, 0, notificationIcon, GameParameter.gameReminderNotificationMaxCount, sessionMetaData);
      }
    
      // The closing time comes from the local clock in seconds, unlike the server time used for
      // session lengths.
      gameNotificationManager.setGameClosingTime(System.currentTimeMillis()/1000);
      // Other close modes keep the cumulative length, so a resumed session keeps adding to it.
      if(closeMode == Constants.GAME_CLOSE_MODE.EXIT || closeMode == Constants.GAME_CLOSE_MODE.CRASH) {
    	  // setting cumulative session length to 0 here because the current session has ended
    	  KiwiGame.sessionLengthCumulative = 0;
        KiwiGame.sessionPauseTime = 0;
      }
  }
  
  /**
   * Fixed notification ids with their payloads; ENERGY_RECHARGE uses id -797 and payload
   * "energy_refilled".
   */
  public enum SpecialNotificationId {
    ENERGY_RECHARGE(-797, "energy_refilled");

    private int value;
    private String payload;
    
    SpecialNotificationId(int value, String payload) {
      this.value = value;
      this.payload = payload;
    }
    
    public int getValue() {
      return this.value;
    }
    
    public String getPayload() {
      return this.payload;
    };
  };

  /**
   * Affects only notifications scheduled after this call.
   */
  public void setNotificationIcon(int icon) {
	  this.notificationIcon = icon;
  }
}
