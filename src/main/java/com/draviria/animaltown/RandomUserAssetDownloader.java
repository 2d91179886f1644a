/*
 * Asks the social server for a list of user asset ids and checks each known asset's last-state
 * image through the game asset resolver, with both resolver flags set to true. checkAndRun creates
 * a new notifier for each request, and a failed request does nothing.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.assets.GameAssetManager;

public class RandomUserAssetDownloader implements GameServerNotifier{
	
	public static void checkAndRun(){
			ServerApi.SocialServerApi.getUserAssets(new RandomUserAssetDownloader());
	}
	
	@Override
	public void onGameServerResponse(GameResponse response) {
		try{
			// Reply is a comma-separated id list such as "a1,a2"; ids without an asset are
			// skipped, and any exception ends the loop silently.
			String[] assetIds = response.itemId.split(",");
			for(String assetId : assetIds){
				Asset asset = AssetHelper.getAsset(assetId);
				if(asset == null){
					continue;
				}
				String imagePath = asset.getLastState().getImagePath(Asset.RelativePosition.NONE, 1);
				
				if(GameAssetManager.assetResolver != null){
					GameAssetManager.assetResolver.exists(imagePath, true, true);
				}				
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onGameServerRequestFailure() {
	}
	
	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}
}
