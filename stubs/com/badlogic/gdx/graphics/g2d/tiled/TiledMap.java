/*
 * Stand-in for com.badlogic.gdx.graphics.g2d.tiled.TiledMap of libGDX's old TMX API (not in
 * libGDX 0.9.9 nor in any served artifact): the members TmxTileManager and CacheManager read.
 * Filled by com.draviria.animaltown.location.TiledLoader.
 */
package com.badlogic.gdx.graphics.g2d.tiled;

import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.HashMap;

/** A TMX map: its size in tiles, the tile size in pixels, its properties, tile sets and layers. */
public class TiledMap {
	/** The file the map was read from; effects are looked up next to it. */
	public FileHandle tmxFile;
	public int width, height;
	public int tileWidth, tileHeight;
	public HashMap<String, String> properties = new HashMap<String, String>();
	/** In order of firstgid. */
	public ArrayList<TileSet> tileSets = new ArrayList<TileSet>();
	/** In file order, the bottom layer first. */
	public ArrayList<TiledLayer> layers = new ArrayList<TiledLayer>();
}
