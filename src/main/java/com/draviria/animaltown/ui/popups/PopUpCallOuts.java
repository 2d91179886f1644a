/*
 * Provides static entry points that show popups through the PopupGroup singleton. The settings,
 * bonus and intro helpers look up an existing popup by widget id and create one only if the lookup
 * returns null. The bonus flow creates a BonusPopUp and deactivates it at once, then a one-shot
 * timer task hands showBonus to CustomRunnable, and showBonus adds the popup to the group again.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.workers.CustomRunnable;

import java.util.TimerTask;

public class PopUpCallOuts {

	public static void initializeBonusPopUpTimer()
	{
		// The timer task does no popup work on the timer thread itself; it only passes a Runnable
		// that calls showBonus to CustomRunnable.setRunnable.
		TimerTask timerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				try
				{
					CustomRunnable.setRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							showBonus();
						}
					});
					// The task cancels itself, and purge then drops cancelled tasks from the
					// shared timer's queue. An exception here is printed rather than propagated.
					cancel();
					KiwiGame.getTimerObject().purge(); //clearing the timerTask object
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		// The bonus popup is created and registered before scheduling. showBonus later looks it up
		// by WidgetId.BONUS_POPUP and builds a new one only if that lookup returns null.
		createBonusPopUp();
		// java.util.Timer delays are in milliseconds, so the task runs about 5 ms after
		// scheduling.
		KiwiGame.getTimerObject().schedule(timerTask, 5);
	}

	private static void createBonusPopUp()
	{
		BonusPopUp bonusPopUp = new BonusPopUp();
		PopupGroup.getInstance().addPopUp(bonusPopUp);
		bonusPopUp.deactivate();
	}

	public static void showBonus()
	{

		BonusPopUp bonusPopUp = (BonusPopUp)(PopupGroup.getInstance().findPopUp(WidgetId.BONUS_POPUP));

		if(bonusPopUp == null){
			bonusPopUp = new	BonusPopUp();
		}
		PopupGroup.getInstance().addPopUp(bonusPopUp);

	}

	public static void showSettings() {
		SettingsPopUp settingsPopUp = (SettingsPopUp)PopupGroup.getInstance().findPopUp(WidgetId.SETTINGS_POPUP);
		if(settingsPopUp == null) {
			settingsPopUp = new SettingsPopUp();
		}

		PopupGroup.getInstance().addPopUp(settingsPopUp);
	}

	/**
	 * Returns true only when a settings popup exists in the group and is visible; it never creates
	 * one.
	 */
	public static boolean isSettingsActive() {
		SettingsPopUp settingsPopUp = (SettingsPopUp)PopupGroup.getInstance().findPopUp(WidgetId.SETTINGS_POPUP);
		if(settingsPopUp == null) {
			return false;
		}

		if(settingsPopUp.isVisible()) {
			return true;
		} else {
			return false;
		}
	}

	public static void stashSettings() {
		SettingsPopUp settingsPopUp = (SettingsPopUp)PopupGroup.getInstance().findPopUp(WidgetId.SETTINGS_POPUP);
		// Does nothing if no settings popup has been created yet.
		if(settingsPopUp != null) {
			settingsPopUp.stash();
		}
	}

	public static void showFueIntroPopUp() {
		FUEIntroPopUp fueIntroPopUp = (FUEIntroPopUp)PopupGroup.getInstance().findPopUp(WidgetId.WELCOME_SCREEN_POP_UP);
		if(fueIntroPopUp != null) {
			PopupGroup.getInstance().addPopUp(fueIntroPopUp);
		} else {
			fueIntroPopUp = new FUEIntroPopUp();
			PopupGroup.getInstance().addPopUp(fueIntroPopUp);
		}
	}

	/**
	 * Unlike the lookup-based helpers above, this method and the ones below it build a new popup
	 * on every call.
	 */
	public static void showHappinessPopup() {
		Level nextLevel = AssetHelper.getLevel(2);
		HappinessPopUpAsync happinessPopup = new HappinessPopUpAsync(1, nextLevel);
		PopupGroup.getInstance().addPopUp(happinessPopup);
	}

	public static void showNotEnoughHappinessPopup() {
		PopupGroup.getInstance().addPopUp(new NotEnoughHappinessPopup());
	}

	public static void showRateAppPopup() {
		RateAppPopupInternal rateAppPopup = new RateAppPopupInternal();
		PopupGroup.getInstance().addPopUp(rateAppPopup);
	}

	public static void showVideoAdsCheckLaterPopup() {
		VideoAdsCheckLaterPopup popup = new VideoAdsCheckLaterPopup();
		PopupGroup.getInstance().addPopUp(popup);
	}
}
