/*
 * Implements the game-server callbacks for user migration behind an eagerly created singleton.
 * Both callbacks only log an error, the helpers build a fixed parameter map for a transfer collect
 * event and queue the reward popup through CustomRunnable, and updateUserAssetIdInUrl returns
 * null.
 */
package com.draviria.animaltown;

import com.draviria.Log.Log;
import com.draviria.animaltown.ui.popups.MigrationRewardPopup;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.workers.CustomRunnable;

import java.util.HashMap;
import java.util.Map;

public class UserMigrationHelper implements GameServerNotifier{
	
	private String TAG = UserMigrationHelper.class.getName();
	private String MIGRATION_REWARD_GIVEN_KEY = "migration_reward_given";
	private static UserMigrationHelper instance = new UserMigrationHelper();
	
	
	public static UserMigrationHelper getInstance(){
		if(instance == null){
			instance = new UserMigrationHelper();
		}
		return instance;
	}
	
	@Override
	public void onGameServerRequestFailure() {
		Log.e(TAG, "Http request failure!!");
	}

	@Override
	public void onGameServerResponse(GameResponse response) {
		Log.e(TAG, "Http request failure!!");
	}
	
	private Map<String, String> getExtraParamsMap(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("category", "transfer");
		map.put("subcategory", "fruityfunlavaisland");
		map.put("activity_type", "collect");
		
		return map;
	}
	
	private void showRewardPopupInMainThread(){
		// The popup is shown from a runnable handed to CustomRunnable, not called directly here.
		CustomRunnable.setRunnable(new Runnable(){
			@Override
			public void run() {
				MigrationRewardPopup.TEST_UI();
			}
		});
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return null;
	}
}
