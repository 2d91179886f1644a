package com.draviria.core.actors;

/**
 * The kind of ground a tile is; an asset may stand on tiles of a type similar to its own.
 */
public interface ITileType {

	boolean areSimilar(ITileType other);
}
