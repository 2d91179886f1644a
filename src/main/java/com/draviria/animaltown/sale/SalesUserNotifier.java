/*
 * Records when the pre-programmed sale trigger was reached, both in
 * SaleSystem.preProgramTriggerReachedTime and as the "pre_programmed_sale" user preference. A
 * lazily created singleton receives the server reply, whose body arrives in resp.itemId.
 */
package com.draviria.animaltown.sale;

import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesUserNotifier implements GameServerNotifier {

	private static SalesUserNotifier sNotifier = null;
	
	private SalesUserNotifier(){
		
	}
	
	public synchronized static SalesUserNotifier getInstance(){
		if(sNotifier == null){
			sNotifier = new SalesUserNotifier();
		}
		return sNotifier;
	}
	
	@Override
	public void onGameServerRequestFailure() {
		//do nothing
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}

	@Override
	public void onGameServerResponse(GameResponse resp) {
		String response = resp.itemId;
		if(response.equals("")){
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject(response);
			JSONArray preProgramRewardObject = jsonObj.getJSONArray("data");
			int arrayLength = preProgramRewardObject.length();
			// Each element overwrites the same field and preference, so only the last
			// level_reached_at is kept, and an empty array changes nothing. A value that fails
			// parseInt stops the loop and keeps what earlier elements stored.
			for(int i =0; i < arrayLength; i++){
				JSONObject obj = preProgramRewardObject.getJSONObject(i);
				String value =  obj.getString("level_reached_at");
				SaleSystem.preProgramTriggerReachedTime = Integer.parseInt(value);
				User.setPreference("pre_programmed_sale", Long.toString(SaleSystem.preProgramTriggerReachedTime));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
