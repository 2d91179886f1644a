/*
 * Stand-in for com.badlogic.gdx.graphics.g2d.tiled.TiledLayer of libGDX's old TMX API (not in
 * libGDX 0.9.9 nor in any served artifact): the members TmxTileManager and CacheManager read.
 */
package com.badlogic.gdx.graphics.g2d.tiled;

import java.util.HashMap;

/** One tile layer of a TMX map. */
public class TiledLayer {
	public String name;
	public int width, height;
	/** Global tile ids as tiles[row][column], row 0 the map's top row; 0 is an empty cell. */
	public int[][] tiles;
	public HashMap<String, String> properties = new HashMap<String, String>();
}
