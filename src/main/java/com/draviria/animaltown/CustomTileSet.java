/*
 * A tile set extended with string properties and an offset array. The copy constructor passes the
 * source's map through setProperties, which stores the reference, so both sets share one map.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.tiled.TileSet;

import java.util.HashMap;

public class CustomTileSet extends TileSet {
	private HashMap<String, String> properties = new HashMap<String, String>();

	/** The X/Y offsets of all the tiles relative to the lower/left part of the map tile */
	public int[] offset;
	public CustomTileSet() {}
	
	protected CustomTileSet(CustomTileSet set) {
		super(set);
		setProperties(set.getProperties());
	}
	
	public boolean hasProperty(String key) {
		return (getProperty(key) != null);
	}

	public Integer getIntProperty(String key) {
		// Throws NumberFormatException when the key is missing (null) or its value is not an
		// integer.
		return Integer.parseInt(getProperty(key));
	}

	public String getProperty(String key) {
		return getProperties().get(key);

	}

	public HashMap<String, String> getProperties() {
		return properties;
	}

	public void setProperties(HashMap<String, String> properties) {
		this.properties = properties;
	}
}
