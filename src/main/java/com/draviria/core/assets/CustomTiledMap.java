/*
 * Keeps map metadata (orientation, size in tiles, tile size, source file), tile layers and map
 * properties next to a wrapped libGDX TiledMap, and hands tile sets, owned resources and disposal
 * to that map. Per-tile string properties live in a list of id-keyed entries, and each get or set
 * scans that list, so the cost grows with the number of tiles that have properties.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileSets;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

/** Wrapper around libGDX's TiledMap that keeps tile properties in its own list
 * instead of reading them from the map's tile sets. */
public class CustomTiledMap {

    public String orientation;
    public int width, height;
    public int tileWidth, tileHeight;
    public FileHandle tmxFile;

    public ArrayList<TiledMapTileLayer> layers = new ArrayList<TiledMapTileLayer>(4);
    public HashMap<String, String> properties = new HashMap<String, String>(2);

    /**
     * Holds one entry per tile id, because setTileProperty reuses an existing entry for its id
     * instead of appending another.
     */
    private ArrayList<TileProperty> tileProperties = new ArrayList<CustomTiledMap.TileProperty>(0);

    TiledMap tiledMap;

    public CustomTiledMap(TiledMap tiledMap) {
        this.tiledMap = tiledMap;
    }

    public TiledMapTileSets getTileSets() {
        return tiledMap.getTileSets();
    }
    
    /**
     * Adds the key to the first entry whose id matches, or else appends a new entry; for example,
     * setting (5, "a", "1") and then (5, "b", "2") leaves a single entry for tile 5 with two keys.
     */
    public void setTileProperty(int tile, String key, String value) {
        for(TileProperty tileProperty : tileProperties) {
            if(tileProperty.id == tile) {
                tileProperty.propertyMap.put(key, value);
                return;
            }
        }
        TileProperty newTileProperty = new TileProperty();
        newTileProperty.id = tile;
        newTileProperty.propertyMap.put(key, value);
        tileProperties.add(newTileProperty);
    }

    /**
     * Returns null both when the tile has no entry and when its entry lacks the key, so callers
     * cannot tell these cases apart.
     */
    public String getTileProperty(int tile, String key) {
        for(TileProperty tileProperty : tileProperties) {
            if(tileProperty.id == tile) {
                return tileProperty.propertyMap.get(key);
            }
        }
        return null;
    }

    public void setOwnedResources(Array<? extends Disposable> resources) {
        tiledMap.setOwnedResources(resources);
    }

    /**
     * TiledMap.dispose also disposes the resources passed to setOwnedResources, so those must not
     * be disposed again elsewhere.
     */
    public void dispose() {
        tiledMap.dispose();
    }

    class TileProperty {
        int id;
        HashMap<String, String> propertyMap = new HashMap<String, String>();
    }
}
