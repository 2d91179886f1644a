/*
 * Queues shop categories whose asset data is not yet marked loaded and loads them one at a time on
 * the worker pool. The pending list, the in-progress flag and the current category are static, so
 * they are shared by every instance. startLoad picks the last queued category and runs
 * market.loadWidget for it on a worker. finish removes that category and notifies the shop. It
 * then either starts the next queued category or, once the queue is empty, hands the category just
 * finished to ShopCategoryRewardDataUpdate.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.WorkerListener;
import com.draviria.workers.WorkerPool;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: loading asset data and reward text for shop item
 */
public class ShopCategoryAssetDataLoad implements WorkerListener{
	private Shop shopPopup;
	/**
	 * Shared queue without duplicates; the last added entry is loaded first.
	 */
	public static ArrayList<String> categoriesToLoad = new ArrayList<String>();
	public static boolean updateInprogress = false;
	static String currentCategory;
	
	/**
	 * The category argument is only logged; queuing happens through categoryLoadNeeded.
	 */
	public ShopCategoryAssetDataLoad(Shop popup, String category){
		synchronized (ShopCategoryAssetDataLoad.class) {
			Gdx.app.log("shop", "in ShopCategoryAssetDataLoad, "+category);
			this.shopPopup = popup;
		}
	}

	/**
	 * Queues the category if needed. It returns true only when something is queued and no load is
	 * running; the queued item may belong to another category.
	 */
	public boolean categoryLoadNeeded(String category){
		doesNeedLoad(category);
		return categoriesToLoad.size() > 0 && !updateInprogress;
	}
	
	public static void doesNeedLoad(String category){
		// if asset data for the category is not loaded yet
		if(Shop.IsCategoryDataUpdatedMap.get(category) == null || !Shop.IsCategoryDataUpdatedMap
				.get(category)) {
			addToLoadList(category);
		}
	}
	
	public void startLoad(){
		// Takes the last queued category. The list must not be empty, so call this only after
		// categoryLoadNeeded returns true.
		currentCategory = categoriesToLoad.get(categoriesToLoad.size() -1);
		updateAssetData();
	}
	
	private void updateAssetData() {
		updateInprogress = true;
		// Passes this object as the runnable's listener, and its finish method handles completion.
		WorkerPool.getInstance().setRunnable(new CustomRunnable(CustomRunnable.OpType.PLAYER_SEGMENT, this) {
			@Override
			public void run() {
				List<String> currentloadingCategory = new ArrayList<String>();
				// Reads the static currentCategory when the worker runs, not when the task is
				// queued.
				currentloadingCategory.add(currentCategory);
				Gdx.app.log("shop", "load widget for "+currentCategory);
				KiwiGame.uiStage.market.loadWidget(currentloadingCategory);
			}
		});
	}

	public static boolean addToLoadList(String category) {
		if(!categoriesToLoad.contains(category))
			return categoriesToLoad.add(category);
		else return false;
	}
	
	public static boolean isUpdateInProgress(AssetCategory category) {
		return isUpdateInProgress(category.id);
	}

	public static boolean isUpdateInProgress(String category) {
		// Matching ignores case, while addToLoadList's duplicate check does not.
		for(String cat : categoriesToLoad) {
			if(cat.equalsIgnoreCase(category))
				return true;
		}
		return false;
	}

	@Override
	public void finish(Object data) {
		synchronized (ShopCategoryAssetDataLoad.class) {
			Gdx.app.log("shop", "finish load widget for "+currentCategory);
			categoriesToLoad.remove(currentCategory);
			shopPopup.onShopWidgetLoadComplete(currentCategory);
			//load next available category
			updateInprogress = false;
			if(categoriesToLoad.size() > 0 && !updateInprogress){
				currentCategory = categoriesToLoad.get(categoriesToLoad.size() -1);
				updateAssetData();
				return ;
			}
		}
		// update reward data for the category for which asset data is successfully loaded
		new ShopCategoryRewardDataUpdate(shopPopup, currentCategory);
		
	}

	/**
	 * Resets all shared state, dropping any queued categories.
	 */
	public static void disposeOnFinish() {
		updateInprogress = false;
		currentCategory = null;
		categoriesToLoad.clear();
	}
}
