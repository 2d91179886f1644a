/*
 * Stand-in for com.badlogic.gdx.graphics.g2d.tiled.TileSet of libGDX's old TMX API (not in
 * libGDX 0.9.9 nor in any served artifact): the members TmxTileManager, CacheManager and
 * CustomTileSet use.
 */
package com.badlogic.gdx.graphics.g2d.tiled;

/** A tile set of a TMX map: the gid of its first tile, its tile size and its image. */
public class TileSet {
	public String name;
	/** The image's path as the TMX file gives it. */
	public String imageName;
	public int tileWidth, tileHeight;
	public int firstgid;

	public TileSet() {
	}

	protected TileSet(TileSet set) {
		this.name = set.name;
		this.imageName = set.imageName;
		this.tileWidth = set.tileWidth;
		this.tileHeight = set.tileHeight;
		this.firstgid = set.firstgid;
	}
}
