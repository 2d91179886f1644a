/*
 * Plain holder for one tile set's settings: tile size, packed asset, offsets, scale and size
 * multipliers defaulting to 1, effect file lists, post-render and path flags, and a tile type
 * defaulting to LAND.
 */
package com.draviria.animaltown.location;

import com.draviria.animaltown.actors.TileActor;
import com.draviria.core.assets.PackedAsset;

public class TmxTileSetInfo {
	
	public int tileWidth;
	public int tileHeight;
	
	public PackedAsset asset;
	public int[] tileOffset;
	
	public float scaleX = 1;
	public float scaleY = 1;
	
	public float tileSizeX = 1;  // Size multiplier X
	public float tileSizeY = 1;  // Size multiplier Y
	public String[] effectFiles;
	public String[] spineEffects;
	
	
	public boolean isPostRender = false;
	public boolean isPath = false;

	public TileActor.TileType tileType = TileActor.TileType.LAND;
	    
}
