package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.db.Asset;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.WorkerListener;
import com.draviria.workers.WorkerPool;

import java.util.ArrayList;

/**
 * @description: Update rewards data on shop UI asynchronously using worker pool
 */
public class ShopCategoryRewardDataUpdate implements WorkerListener{
	
	/**
	 * Reward-text queue; it waits for asset data loading, because rewards are computed from the
	 * loaded assets.
	 */
	private Shop parentPopUp = null;
	public static ArrayList<String> categoriesToLoad = new ArrayList<String>();
	public static boolean updateInprogress = false;
	public static String currentCategory;
	
	public ShopCategoryRewardDataUpdate(Shop popup, String category){
		synchronized (ShopCategoryRewardDataUpdate.class) {
			Gdx.app.log("shop", "ShopCategoryRewardDataUpdate: category: "+category);
			parentPopUp = popup;
			
			// if reward text is not yet set for category
			boolean doNeedUpdate = false;
			// The category is queued when no reward text is marked set for it, or when any of its
			// assets still has a null reward.
			if(Shop.IsCategoryRewardUpdatedMap.get(category) == null || !Shop.IsCategoryRewardUpdatedMap
					.get(category) || parentPopUp.isAssetWithNullReward(category)) {
				doNeedUpdate = true;
			}
			
			// if need to update reward text for the category
			if(doNeedUpdate){
				addToLoadList(category);
			}
			// if need to load asset data for the category
			ShopCategoryAssetDataLoad.doesNeedLoad(category);
			
			// Nothing starts while either queue has work running; the finish handler then picks up
			// the next category.
			if(categoriesToLoad.size() > 0 && !updateInprogress && !ShopCategoryAssetDataLoad.updateInprogress){
				currentCategory = categoriesToLoad.get(categoriesToLoad.size() -1);
				updateAssetData();
			}
		}
	}

	/**
	 * Duplicates are ignored, so a category sits in the queue at most once.
	 */
	public static void addToLoadList(String category) {
		if(!categoriesToLoad.contains(category))
			categoriesToLoad.add(category);
	}
	
	private void updateAssetData() {
		updateInprogress = true;
		Gdx.app.log("shop", "load assets data for "+currentCategory);
		// load the asset of this category
		ShopCategoryAssetDataLoad assetLoad = new ShopCategoryAssetDataLoad(parentPopUp, currentCategory);
		// make sure that the category need to be loaded
		if(assetLoad.categoryLoadNeeded(currentCategory)){
			assetLoad.startLoad();
			updateInprogress = false;
		} else {
			// asynchronously update rewards text for the category
			WorkerPool.getInstance().setRunnable(new CustomRunnable(CustomRunnable.OpType.POPUP_LOAD,this) {
				@Override
				public void run() {
					Gdx.app.log("shop", "update rewards data for "+currentCategory);
					Asset.updateRewardsTextForShop(Shop.categoryAssetsMap.get(currentCategory));
				}
			});
		}
	}

	@Override
	public void finish(Object data) {
		synchronized (ShopCategoryRewardDataUpdate.class) {
			Gdx.app.log("shop", "update rewards on finish for "+currentCategory);
			// Removes the category from the queue and tells the shop its rewards are updated.
			categoriesToLoad.remove(currentCategory);
			parentPopUp.categoryUpdated(currentCategory);
			//load next available category
			updateInprogress = false;
			// Pending asset loads take priority. The category chosen here goes into the asset
			// loader, but updateAssetData() works on this class's currentCategory.
			if(ShopCategoryAssetDataLoad.categoriesToLoad.size() > 0 && !ShopCategoryAssetDataLoad.updateInprogress){
				ShopCategoryAssetDataLoad.currentCategory = ShopCategoryAssetDataLoad.categoriesToLoad.get(
						ShopCategoryAssetDataLoad.categoriesToLoad.size() -1);
				updateAssetData();
			}else if(categoriesToLoad.size() > 0 && !updateInprogress && !ShopCategoryAssetDataLoad.updateInprogress){
				currentCategory = categoriesToLoad.get(categoriesToLoad.size() -1);
				updateAssetData();
			}
		}
	}

	public static void disposeOnFinish() {
		updateInprogress = false;
		currentCategory = null;
		categoriesToLoad.clear();
	}
}
