/*
 * Handles the user's jackpot status response and decides what happens next. A finished status
 * records the user's jackpot id and reward in JackpotUserInfo, then requests the jackpot details
 * with JackpotNotifier as the handler. Any other status, the first time, starts a repeating timer
 * task that calls JackpotPopup.checkandActivate. One static task slot is shared by that timer,
 * doRewardCallAfterDelay and disposeOnFinish, so each new task replaces the last one in it.
 */
package com.draviria.animaltown.feature.jackpot;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.popups.JackpotPopup;
import com.draviria.animaltown.ui.popups.JackpotRewardPopup;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class JackpotUserNotifier implements GameServerNotifier {
	private static JackpotUserNotifier jNotifier;
	private static TimerTask task;

	private JackpotUserNotifier() {

	}

	public static synchronized JackpotUserNotifier getInstance() {
		if (jNotifier == null)
			jNotifier = new JackpotUserNotifier();
		return jNotifier;
	}

	@Override
	public void onGameServerResponse(GameResponse response) {
		String responseString = response.itemId;
		// A null payload is ignored; an empty string fails JSON parsing and is caught below.
		if (responseString == null)
			return;

		try {
			JSONObject responseJsonObject = new JSONObject(responseString);
			JackpotInfo.jackpot_status = responseJsonObject.getInt("jackpot_status");
			// The server's number is compared with the enum ordinal, so it must match the
			// declaration order of JackpotStatus.
			if (JackpotInfo.jackpot_status == JackpotStatus.Finished.ordinal()) {
				JackpotInfo.showJackpotPopup = false;
				JackpotUserInfo jackpotUserInfo = JackpotUserInfo.getInstance();
				jackpotUserInfo.setUser_jackpot_id(Integer.parseInt(responseJsonObject.getString("jackpot_id")));
				jackpotUserInfo.setUser_reward(responseJsonObject.getString("reward"));
				Map<String, String> params = new HashMap<String, String>();
				params.put("jackpot_id", JackpotUserInfo.getInstance().getUser_jackpot_id() + "");
				JackpotNotifier jackpotNotifier = JackpotNotifier.getInstance();
				ServerApi.takeAction(ServerAction.JACKPOT, params, jackpotNotifier, true, JackpotPopup.JackpotAction.FETCH);
			} else if (!JackpotInfo.showJackpotPopup) {
				JackpotInfo.showJackpotPopup = true;
				task = new TimerTask() {

					@Override
					public void run() {
						try {
							JackpotPopup.checkandActivate();
							// purge clears cancelled tasks from the shared timer's queue.
							KiwiGame.getTimerObject().purge();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				// Runs at once, then every jackpot_data_interval milliseconds until cancelled.
				KiwiGame.getTimerObject().schedule(task, 0, GameParameter.jackpot_data_interval);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels whatever task the slot holds, the repeating check included, and schedules one
	 * JackpotRewardPopup.check after delay milliseconds.
	 */
	public static void doRewardCallAfterDelay(long delay) {
		if (task != null)
			task.cancel();
		task = new TimerTask() {

			@Override
			public void run() {
				try {
					JackpotRewardPopup.check();
					KiwiGame.getTimerObject().purge();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		KiwiGame.getTimerObject().schedule(task, delay);
	}

	@Override
	public void onGameServerRequestFailure() {
		System.out.println("failed");
	}

	public static void disposeOnFinish() {
		// Cancels any pending task and drops the instance; the JackpotInfo flags are reset
		// separately by JackpotInfo.disposeOnFinish.
		if (task != null) {
			task.cancel();
			task = null;
		}

		jNotifier = null;

	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}

}
