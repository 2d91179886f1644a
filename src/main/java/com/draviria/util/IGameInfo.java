package com.draviria.util;

/**
 * What the common code needs to know of the game's assets.
 */
public interface IGameInfo {

	/** The path of the high resolution version of an asset file. */
	String getHighResFilePath(String filePath);
}
