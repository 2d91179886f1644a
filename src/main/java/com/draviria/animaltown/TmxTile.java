/*
 * Represents one placed map tile as a sprite-cache asset: its tile-set info supplies the texture
 * region, scale and size, while the tile holds its iso grid cell, pixel position, flips and layer.
 * Every constructed tile adds itself to a static list, which also tracks the smallest and largest
 * iso coordinates seen. That shared list is what lookups by cell and cloning work against.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.location.TmxTileSetInfo;
import com.draviria.core.assets.ISpriteCacheAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.basic.SpriteCacheManager;
import com.draviria.el.SharedConfig;

public class TmxTile implements ISpriteCacheAsset {

    public int gid; //Global ID
    public int isoX;
    public TmxTileSetInfo info;
    public int isoY;
    public int layer;

    public float xPos;

    public float yPos;
    public boolean flipX = false;
    public boolean flipY = false;
    /**
     * Created lazily by getTmxTiles() and filled by the constructor.
     */
    public static Array<TmxTile> tmxTiles;

    /**
     * Running minimum and maximum iso coordinates over registered tiles; both start at (0,0), so
     * boundary only moves for negative coordinates and maxBoundary only for positive ones.
     */
    public static Vector2 boundary = new Vector2();
    public static Vector2 maxBoundary = new Vector2();
    public static String str = "\nTmxTile:";

    public TmxTile(Integer gid, TmxTileSetInfo info, int isoX, int isoY, float xPos, float yPos, boolean flipX, boolean flipY, int layer) {
        this.gid = gid;
        this.info = info;
        this.flipX = flipX;
        this.flipY = flipY;
        this.isoX = isoX;
        this.isoY = isoY;
        this.xPos = xPos;
        this.yPos = yPos;
        this.layer = layer;
        // Registration happens in the constructor, so clone() and TmxTileManager.createTmxTile()
        // both add to the shared list as a side effect.
        addTmxTile(this);
    }

    public static Array<TmxTile> getTmxTiles() {
        if (tmxTiles == null) {
            tmxTiles = new Array<TmxTile>();
        }
        return tmxTiles;
    }

    private void addTmxTile(TmxTile tile) {
        // The identity check (true) skips only the same instance; two distinct tiles on the same
        // cell are both kept.
        if (!getTmxTiles().contains(tile,true)) {
            TmxTile.getTmxTiles().add(tile);
            str+="\n(" + tile.isoX + ","+tile.isoY+")";
            if(boundary.x>tile.isoX){
                boundary.x = tile.isoX;
            }
            if(boundary.y>tile.isoY){
                boundary.y = tile.isoY;
            }
            if(maxBoundary.x<tile.isoX){
                maxBoundary.x = tile.isoX;
            }
            if(maxBoundary.y<tile.isoY){
                maxBoundary.y = tile.isoY;
            }
        }
    }

    @Override
    public TextureRegion getTextureRegion() {
        return info.asset.getTextureRegion();
    }

    @Override
    public float getX() {
        return this.xPos;
    }

    @Override
    public float getY() {
        return this.yPos;
    }

    @Override
    public float getRotation() {
        return 0;
    }

    @Override
    public float getWidth() {
        return info.asset.getTextureRegion().getRegionWidth();
    }

    @Override
    public float getHeight() {
        return info.asset.getTextureRegion().getRegionHeight();
    }

    @Override
    public float getScaleX() {
        return info.scaleX;
    }

    @Override
    public float getScaleY() {
        return info.scaleY;
    }

    /**
     * Linear scan over every registered tile; returns null rather than an empty array when no tile
     * sits on the cell, which getOrCreate relies on to decide whether to wrap.
     */
    public static Array<TmxTile> getTmxTiles(Short[] isoCoords) {
        Array<TmxTile> tiles = null;
        for (TmxTile t : getTmxTiles()) {
            if (t.isoX == isoCoords[0] && t.isoY == isoCoords[1]) {
                if (tiles == null) {
                    tiles = new Array<TmxTile>();
                }
                tiles.add(t);
            }
        }
        return tiles;
    }

    public void addToSpriteCache(){
        SpriteCacheManager.addToSortedAssetList(SpriteCacheManager.SpriteCacheType.BASETILES,this);
    }

    @Override
    public int getLayer() {
        return layer;
    }
    @Override
    public boolean getFlipX() {
        return flipX;
    }

    @Override
    public boolean getFlipY() {
        return flipY;
    }

    public TmxTile clone(Short[] isoCoords) {
        Vector2 vec = new Vector2();
        TileActor.getMapCoordinatesFromIsoCoordinates(isoCoords[0], isoCoords[1], SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, vec);
        // Shifts the position left by half a base tile width, e.g. a width of 128 moves x by 64;
        // the new tile keeps gid, tile-set info, flips and layer.
        vec.x-=TiledAsset.getTileWidth()/2;
        return new TmxTile(gid, info, isoCoords[0],isoCoords[1],vec.x,vec.y,flipX,flipY,layer);
    }
}
