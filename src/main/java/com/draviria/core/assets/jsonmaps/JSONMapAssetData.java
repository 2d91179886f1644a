/*
 * Plain data for a parsed JSON map: arrays of decorations, foregrounds and backdrops plus a
 * parallax switch. getAllAssets flattens the arrays into one list, and getJsonMapAssetData builds
 * data holding a single backdrop.
 */
package com.draviria.core.assets.jsonmaps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JSONMapAssetData {
	protected JSONDecoration[] decorations;
	protected JSONDecoration[] foregrounds;
	protected JSONBackdropAsset[] backdrops;
	protected boolean parallax = false;
	
	public BaseJSONAsset[] getDecorations() {
		return decorations;
	}
	
	public JSONBackdropAsset[] getBackdrops() {
		return backdrops;
	}
	
	/**
	 * Foregrounds are stored as JSONDecoration but returned as the base type.
	 */
	public BaseJSONAsset[] getForegrounds() {
		return foregrounds;
	}
	
	public List<BaseJSONAsset> getAllAssets(){
		List<BaseJSONAsset> jsonAssets = new ArrayList<BaseJSONAsset>(); 
		// Null arrays are skipped, so a map with no sections gives an empty list; the order is
		// decorations, backdrops, then foregrounds.
		if(decorations != null) jsonAssets.addAll(Arrays.asList(decorations));
		if(backdrops != null) jsonAssets.addAll(Arrays.asList(backdrops));
		if(foregrounds != null) jsonAssets.addAll(Arrays.asList(foregrounds));
		return jsonAssets;
	}
	
	public static JSONMapAssetData getJsonMapAssetData(JSONBackdropAsset jsonBackdropAsset) {
		JSONMapAssetData jsonMapAssetData = new JSONMapAssetData();
		jsonMapAssetData.backdrops = new JSONBackdropAsset[1];
		jsonMapAssetData.backdrops[0] = jsonBackdropAsset;
		return jsonMapAssetData;
	}
}
