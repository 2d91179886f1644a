/*
 * Parses the server's jackpot payload into the JackpotInfo instance, then hands the UI work to
 * KiwiGame.setRunnable. On the first payload, when no jackpot HUD icon exists yet, the runnable
 * creates the icon and schedules one popup, chosen by JackpotInfo.showJackpotPopup. On later
 * payloads it only refreshes the icon's total. JackpotUserNotifier passes this instance to
 * ServerApi.takeAction once a jackpot has finished, which is one path into this handler.
 */
package com.draviria.animaltown.feature.jackpot;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JackpotPopup;
import com.draviria.animaltown.ui.popups.JackpotRewardPopup;
import com.draviria.animaltown.ui.sale.JackpotHUDIcon;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;

import org.json.JSONException;
import org.json.JSONObject;

public class JackpotNotifier implements GameServerNotifier {
	private static JackpotNotifier jNotifier;

	private JackpotNotifier() {

	}

	public static synchronized JackpotNotifier getInstance() {
		if (jNotifier == null)
			jNotifier = new JackpotNotifier();
		return jNotifier;
	}

	@Override
	public void onGameServerResponse(GameResponse response) {
		// The payload arrives as a JSON string in itemId; an empty string returns before anything
		// is parsed or shown.
		String responseString = response.itemId;
		if (responseString.equals(""))
			return;

		try {
			JSONObject responseJsonObject = new JSONObject(responseString);
			JackpotInfo jackpotInfo = JackpotInfo.getInstance();
			// Each value is read as a string and then parsed, so a missing key or a non-numeric
			// value throws into the catch below. Fields set before that point keep their new
			// values, later ones keep the old ones, and no UI runnable is posted.
			jackpotInfo.setJackpot_id(Integer.parseInt(responseJsonObject.getString("jackpot_id")));
			// Times are parsed as int and widened to long, so they must fit the int range.
			jackpotInfo.setStart_time(Integer.parseInt(responseJsonObject.getString("jackpot_start_time")));
			jackpotInfo.setEnd_time(Integer.parseInt(responseJsonObject.getString("jackpot_end_time")));
			jackpotInfo.setTotal_jackpot(Integer.parseInt(responseJsonObject.getString("total_jackpot")));
			// Goes through the converting setter, so JackpotInfo keeps the derived ticket count,
			// not the server's raw total.
			jackpotInfo.setTotal_tickets(Integer.parseInt(responseJsonObject.getString("total_bought_tickets")));
			jackpotInfo.setJackpot_resource(responseJsonObject.getString("jackpot_resource"));
			jackpotInfo.setPrevious_jackpot_total(Integer.parseInt(responseJsonObject.getString("previous_jackpot_total")));
			jackpotInfo.setPrevious_jackpot_resource(responseJsonObject.getString("previous_jackpot_resource"));
			jackpotInfo.setWinner_user_id(responseJsonObject.getString("winner_user_id"));
			jackpotInfo.setLast_winner_user_id(responseJsonObject.getString("last_winner_user_id"));
			jackpotInfo.setNetwork_user_name(responseJsonObject.getString("network_user_name"));
			jackpotInfo.setProfile_pic_id(responseJsonObject.getString("profile_pic_id"));

			KiwiGame.setRunnable(new Runnable() {
				@Override
				public void run() {
					if (!KiwiGame.uiStage.IsHUDPresent(WidgetId.JACKPOT_HUD_ICON)) {
						Utility.getCurrentEpochTimeOnServer();
						UiResource uiResource = new UiResource();
						KiwiGame.uiStage.initializeHudInUIThread(JackpotHUDIcon.class, new Class[] { IUiResource.class }, new Object[] { uiResource });
						// JackpotUserNotifier sets this flag true for an unfinished jackpot and
						// false for a finished one, so this picks the intro popup or the reward
						// popup.
						if (JackpotInfo.showJackpotPopup) {
							PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {

								@Override
								public void showPopup() {
									UiResource uiResource = new UiResource();
									JackpotPopup jackpotPopup = new JackpotPopup(WidgetId.MG_JACKPOT_INTRO_POPUP, uiResource, "auto");
									PopupGroup.getInstance().addPopUp(jackpotPopup);
								}
							});
						} else {
							PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {

								@Override
								public void showPopup() {
									UiResource uiResource = new UiResource();
									JackpotRewardPopup jackpotRewardPopup = new JackpotRewardPopup(WidgetId.MG_JACKPOT_REWARD_POPUP, uiResource, "auto");
									PopupGroup.getInstance().addPopUp(jackpotRewardPopup);
								}
							});
							
						}
					} else {
						// The widget registered under JACKPOT_HUD_ICON must be a JackpotHUDIcon,
						// or this cast throws.
						JackpotHUDIcon jackpotHUDIcon = (JackpotHUDIcon) KiwiGame.uiStage.getHUDIcon(WidgetId.JACKPOT_HUD_ICON);
						jackpotHUDIcon.updateJackpotTotal();
					}
				}
			});
		} catch (JSONException e) {
			// Parse and UI-setup failures are only printed; the caller gets no signal.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onGameServerRequestFailure() {
		// A failed request is only logged; JackpotInfo keeps its previous values.
		System.out.println("failed");
	}

	/**
	 * Drops the instance so the next getInstance builds a new one; JackpotInfo data is left as it
	 * is.
	 */
	public static void disposeOnFinish() {
		jNotifier = null;

	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		// The request URL is passed through unchanged.
		return url;
	}

}
