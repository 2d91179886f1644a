/*
 * Keeps the player's sound, music, HD and notification settings in static fields backed by stored
 * preferences. initialize writes defaults on first run, when no app creation time is stored, and
 * then loads every value. Until it runs, the getters return false or 0. Each setter acts only when
 * the value changes: it updates the field, persists the value, and then pauses or resumes sounds
 * or logs a notification-setting event.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.sound.AmbientSoundName;
import com.draviria.core.assets.sound.BackgroundSoundName;
import com.draviria.core.assets.sound.SoundConfig;
import com.draviria.events.EventManager;

public class UserGameSettings {

	public static final int NOTIFICATION_SETTING_LEVEL = 3;
	public static boolean SHOW_NOTIFICATION_POPUP = false;
	
	public static void initialize(){
		String appCreationTime = User.getPreference(Config.APP_CREATION_TIME);
		if (appCreationTime == null) {
			// The creation time also serves as the first-run marker, so these defaults are written
			// only once per install.
			User.setPreference(Config.APP_CREATION_TIME, String.valueOf(Utility.getCurrentEpochTimeOnServer()));

			User.setPreference(Config.MUSIC_SETTING, true);
			User.setPreference(Config.SOUND_SETTING, true);

			User.setPreference("isSocialNotificationsOn", true);
			User.setPreference("isHarvestNotificationsOn", true);
			User.setPreference("isReminderNotificationsOn", true);

			User.setPreference(Config.SHOW_GOOGLE_SIGN_IN_POP_UP, "true");
			User.setPreference(Config.SHOW_GOOGLE_SIGN_IN_POP_UP_COUNT, "0");
		}
		loadUserGameSettings();
	}
	
	private static void loadUserGameSettings(){
		SoundConfig.isMusicOn = User.getBooleanPreference(Config.MUSIC_SETTING);
		// HD support is stored through IUserPrefs rather than User preferences. It defaults to
		// "false" when absent.
		isHDSupportOn = IUserPrefs.IS_HD_SUPPORT_ON.getPrefsValue("","false").equals("true");
		SoundConfig.isSoundOn = User.getBooleanPreference(Config.SOUND_SETTING);

		isSocialNotificationsOn = User.getBooleanPreference("isSocialNotificationsOn");
		isHarvestNotificationsOn = User.getBooleanPreference("isHarvestNotificationsOn");
		isReminderNotificationsOn = User.getBooleanPreference("isReminderNotificationsOn");

		loadGoogleSignInPrefs();
	}

	private static void loadGoogleSignInPrefs(){
		if(User.getPreference(Config.SHOW_GOOGLE_SIGN_IN_POP_UP) != null){
			// The count is read only when the popup flag exists.
			googleSignInPopupShownCount = Integer.parseInt(User.getPreference(Config.SHOW_GOOGLE_SIGN_IN_POP_UP_COUNT));
			showGoogleSignInPopup = Boolean.parseBoolean(User.getPreference(Config.SHOW_GOOGLE_SIGN_IN_POP_UP));
		}else {
			googleSignInPopupShownCount = 0;
			showGoogleSignInPopup = true;
		}
	}

	/**
	 * Only background music is paused or resumed. Ambient sounds follow setSound.
	 */
	public static void setMusic(boolean currentMusicState) {
		if(SoundConfig.isMusicOn != currentMusicState){
			SoundConfig.isMusicOn = currentMusicState;
			User.setPreference(Config.MUSIC_SETTING, currentMusicState);
			if (currentMusicState)
				AssetConfig.soundManager.resume(BackgroundSoundName.class);
			else
				AssetConfig.soundManager.pause(BackgroundSoundName.class);
		}
	}

	private static boolean showGoogleSignInPopup;
	private static int googleSignInPopupShownCount;
	public static void setGoogleSignInPopupShownCount(int shownCount) {
		googleSignInPopupShownCount = shownCount;
		User.setPreference(Config.SHOW_GOOGLE_SIGN_IN_POP_UP_COUNT, shownCount);
	}

	/**
	 * The in-memory flag takes the argument, but the stored preference is always written as
	 * "false". After the next load, the flag reads false whatever was passed.
	 */
	public static void setGoogleSignInPopupShow(boolean doNotShowState) {
		showGoogleSignInPopup = doNotShowState;
		User.setPreference(Config.SHOW_GOOGLE_SIGN_IN_POP_UP, "false");
	}
	public static int getGoogleSignInPopupShownCount() {
		return googleSignInPopupShownCount;
	}

	private static boolean isSocialNotificationsOn;
	private static boolean isHarvestNotificationsOn;
	private static boolean isReminderNotificationsOn;

	private static boolean isHDSupportOn;
	
	public static void setHDSupport(boolean hdSupport){
		isHDSupportOn = hdSupport;
		String HDSupport = hdSupport?"true":"false";
		IUserPrefs.IS_HD_SUPPORT_ON.setPrefsValueOnInit("", HDSupport);
	}

	public static void setSound(boolean currentSoundState) {
		if(SoundConfig.isSoundOn != currentSoundState){
			SoundConfig.isSoundOn = currentSoundState;
			User.setPreference(Config.SOUND_SETTING, currentSoundState);
			if (currentSoundState)
				AssetConfig.soundManager.resume(AmbientSoundName.class);
			else
				AssetConfig.soundManager.pause(AmbientSoundName.class);
		}
	}

	public static void setSocialNotifications(boolean currentSocialNotificationsState) {
		if(isSocialNotificationsOn != currentSocialNotificationsState) {
			isSocialNotificationsOn = currentSocialNotificationsState;
			User.setPreference("isSocialNotificationsOn", currentSocialNotificationsState);
			// The event carries the current XP level and the label "Social". The harvest and
			// reminder setters use "game_play" and "game_reminder".
			EventManager.logNotificationSettingEvent(User.getLevel(DbResource.Resource.XP), "Social", currentSocialNotificationsState);
		}
	}

	public static void setHarvestNotifications(boolean currentHarvestNotificationsState) {
		if(isHarvestNotificationsOn != currentHarvestNotificationsState) {
			isHarvestNotificationsOn = currentHarvestNotificationsState;
			User.setPreference("isHarvestNotificationsOn", currentHarvestNotificationsState);
			EventManager.logNotificationSettingEvent(User.getLevel(DbResource.Resource.XP), "game_play", currentHarvestNotificationsState);
		}
	}

	public static void setReminderNotifications(boolean currentReminderNotificationsState) {
		if(isReminderNotificationsOn != currentReminderNotificationsState) {
			isReminderNotificationsOn = currentReminderNotificationsState;
			User.setPreference("isReminderNotificationsOn", currentReminderNotificationsState);
			EventManager.logNotificationSettingEvent(User.getLevel(DbResource.Resource.XP), "game_reminder", currentReminderNotificationsState);
		}
	}

	public static boolean getMusic() {
	    return SoundConfig.isMusicOn;
    }
	
	public static boolean getHDSupport() {
	    return isHDSupportOn;
    }
	
	public static String getHDSupportText() {
		return isHDSupportOn ? "ON" : "OFF";
	}

	public static boolean getSound() {
	    return SoundConfig.isSoundOn;
	}

	public static boolean getSocialNotifications() {
		return isSocialNotificationsOn;
	}

	public static boolean getHarvestNotifications() {
		return isHarvestNotificationsOn;
	}

	public static boolean getReminderNotifications() {
		return isReminderNotificationsOn;
	}
}
