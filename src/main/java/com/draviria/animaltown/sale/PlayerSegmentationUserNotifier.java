/*
 * Turns a server reply into the player's segment action list and reruns the sale check with it.
 * The one shared instance is created lazily under a class-level lock. onGameServerResponse reads
 * the reply body from resp.itemId, clears the cached asset maps, replaces User.userSegmentAction
 * and then calls SaleSystem.check.
 */
package com.draviria.animaltown.sale;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerSegmentationUserNotifier implements GameServerNotifier {

	private static PlayerSegmentationUserNotifier psNotifier = null;
	
	private PlayerSegmentationUserNotifier(){
		
	}
	
	public synchronized static PlayerSegmentationUserNotifier getInstance(){
		if(psNotifier == null){
			psNotifier = new PlayerSegmentationUserNotifier();
		}
		return psNotifier;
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
		// An empty reply is not an error: the caches are still cleared, and User.userSegmentAction
		// becomes an empty list, which stops getUserState reporting PLAY_SEG_ON.
		boolean responseValid = !(response.equals(""));
		List<Integer> segmentActions = new ArrayList<Integer>();
		try {
			if(responseValid){
				JSONObject jsonObj = new JSONObject(response);
				String segmentActionString = jsonObj.getString("userSegmentAction");
				segmentActionString = segmentActionString.trim();
				if(!segmentActionString.equals("")){
					// Blank pieces are skipped, so "3, 7,,12" yields [3, 7, 12]. A non-numeric
					// piece throws before the caches are cleared, which leaves the previous
					// actions in place.
					String[] segments =  segmentActionString.split(",");
					for(String segment: segments){
						segment = segment.trim();
						if(!segment.equals("")){
							int segInt = Integer.parseInt(segment);
							segmentActions.add(segInt);
						}
					}
				}
			}
			// clearing the maps in asset helper - so asset helper gets rebuilt with correct user segment actions
			AssetHelper.decisionMapForTable.clear();
			AssetHelper.featuresAndSales.clear();
			AssetHelper.featureRewardListMap.clear();
			
			User.userSegmentAction = segmentActions;
			PlayerSegmentationSaleSystem.setActivatingPlayerSegmentationSalesForFirstTimeInSession(false);
			SaleSystem.check();
			EventLogger.PLAYER_SEGMENTATION.info("Player segmentation user notifier called");
		} catch (JSONException e) {
			System.out.println("Player segmentation user notifier json exception");
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
