/*
 * Pairs an asset id with a count; sellAssets is one list shared by all callers.
 */
package com.draviria.animaltown;

import java.util.List;

public class SellAsset {
	public String	assetId;
	public int		count;
	
	public static List<SellAsset> sellAssets;
}
