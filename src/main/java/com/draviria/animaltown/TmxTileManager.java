/*
 * Reads a TMX map and turns it into TmxTile objects. load() resolves the map file, picks the
 * texture atlas next to it and runs init(), which loads every tile-set texture, builds
 * per-tile-set info keyed by first gid and walks each visible layer cell by cell. The map and pack
 * path are held only during load(), while mapWidth, mapHeight and location stay for later calls.
 * getOrCreate() serves cells outside the loaded area by wrapping coordinates into the map and
 * cloning the tiles found there, and addTile() hands a tile to the sprite cache and attaches its
 * effects.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.tiled.TileSet;
import com.badlogic.gdx.graphics.g2d.tiled.TiledLayer;
import com.badlogic.gdx.graphics.g2d.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.location.BaseLocation;
import com.draviria.animaltown.location.TiledLoader;
import com.draviria.animaltown.location.TmxTileSetInfo;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.SkeletalAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.particles.PooledParticleEffect;
import com.draviria.core.ui.basic.SpriteCacheManager;
import com.draviria.el.SharedConfig;

public class TmxTileManager {

    private TiledMap map;
    public static int count = 1;
    /**
     * Map size in tiles; the completeMapDimension property can overwrite it in init(), and
     * getIsoCoordsFromTmxCoords and getOrCreate read it.
     */
    private int mapWidth;
    private int mapHeight;
    private BaseLocation.Location location;

    public int getMapWidth() {
        return mapWidth;
    }

    public int getMapHeight() {
        return mapHeight;
    }

    public FileHandle mapLayoutHandle;
    private String packFilePath;

    private static class TileSetInfo {
        private boolean flipX = false;
        private boolean flipY = false;
        private float scaleX = 1f;
        private float scaleY = 1f;
        private float tileSizeX = 1f;
        private float tileSizeY = 1f;
        private boolean isPostRender = false;
        private boolean isPath = false;
        public String[] effectFiles;
        public String[] spineEffects;
        TileActor.TileType tileType = TileActor.TileType.LAND;
    }


    /**
     * Must run before addTile(), since effect placement reads mapLayoutHandle and location set
     * here.
     */
    public void load(String tmxMapFileName, String packFileName, BaseLocation.Location location) {
        clear();
        mapLayoutHandle = GameAssetManager.assetResolver.resolve(tmxMapFileName, false);
        map = TiledLoader.createMap(mapLayoutHandle);
        mapHeight = map.height;
        mapWidth = map.width;
        this.location = location;

        if(packFileName == null) {
            packFileName = "pack.atlas";
        }

        // The atlas is looked up in the map file's own folder, e.g. maps/town.tmx with no pack
        // name gives maps/pack.atlas, then passed through AssetStorage.getRelativeAssetPath.
        packFilePath = AssetStorage.getRelativeAssetPath(mapLayoutHandle.parent().child(packFileName).path());

        init(packFilePath);
        // Drops the parsed map and pack path once the tiles exist; the tiles keep their own
        // references to tile-set info and assets.
        clear();
    }

    private void clear() {
        map = null;
        packFilePath = null;
    }

    private void init(String packFilePath) {
        String excludeTag = map.properties.get("excluded_tiles");

        this.updateMapIsoBounds();
        Vector2 mapDefaultOffset = getMapOffset(map);

        String tileSetName;
        long s = System.currentTimeMillis();
        // First pass touches each tile-set asset so the asset manager knows of it; finishLoading()
        // then blocks until pending loads end, so the second pass can read regions.
        for (TileSet tileSet : map.tileSets) {
            // The texture name is the image file name without folder and extension, e.g.
            // tiles/grass.png gives grass; a tile-set name ending in -x or -y replaces it with the
            // part of that name before the suffix.
            tileSetName = tileSet.imageName.split(".png")[0];
            tileSetName = tileSetName.substring(tileSetName.lastIndexOf("/") + 1);
            if(tileSet.name.endsWith("-x")) {
                tileSetName = tileSet.name.split("-x")[0];
            }
            else if(tileSet.name.endsWith("-y")) {
                tileSetName = tileSet.name.split("-y")[0];
            }
            else if(tileSet.name.endsWith("-xy")) {
                tileSetName = tileSet.name.split("-xy")[0];
            }
            TextureAsset asset = PackedAsset.getTiledAsset(packFilePath, tileSetName, 1, 1);
            asset.setFilters(AssetConfig.DEFAULT_OPTIMIZATED_FILTER,AssetConfig.DEFAULT_OPTIMIZATED_FILTER);
            asset.isLoaded();
        }
        TextureAsset.getAssetManager().finishLoading();

        IntMap<TmxTileSetInfo> tileSetsInfo = new IntMap<TmxTileSetInfo>();

        // Second pass builds the per-tile-set info: bottom- and path- name prefixes set
        // isPostRender and isPath, and properties on a CustomTileSet override scale, tile size,
        // path flag, tile type, Spine effects and offset.
        for (TileSet tileSet : map.tileSets) {
            tileSetName = tileSet.imageName.split(".png")[0];
            tileSetName = tileSetName.substring(tileSetName.lastIndexOf("/") + 1);
            TmxTileSetInfo tmxTileSetInfo = new TmxTileSetInfo();
            tmxTileSetInfo.isPostRender = tileSet.name.startsWith("bottom-");
            tmxTileSetInfo.isPath = tileSet.name.startsWith("path-");
            tmxTileSetInfo.tileWidth = tileSet.tileWidth;
            tmxTileSetInfo.tileHeight = tileSet.tileHeight;
            if (tileSet instanceof CustomTileSet) {
                CustomTileSet customTileSet = (CustomTileSet)tileSet;
                if (customTileSet.hasProperty("scaleX")) {
                    // Scale properties are whole numbers multiplied by the device scale, e.g.
                    // scaleX 2 gives twice AssetConfig.scale(1f); without the property the device
                    // scale alone is used.
                    tmxTileSetInfo.scaleX = customTileSet.getIntProperty("scaleX").intValue() * AssetConfig.scale(1f);
                }else{
                    tmxTileSetInfo.scaleX = AssetConfig.scale(1f);
                }
                if (customTileSet.hasProperty("scaleY")) {
                    tmxTileSetInfo.scaleY = customTileSet.getIntProperty("scaleY").intValue() * AssetConfig.scale(1f);
                }else{
                    tmxTileSetInfo.scaleY = AssetConfig.scale(1f);
                }
                if(customTileSet.hasProperty("tileSizeX")){
                    tmxTileSetInfo.tileSizeX = customTileSet.getIntProperty("tileSizeX").intValue();
                }
                if(customTileSet.hasProperty("tileSizeY")){
                    tmxTileSetInfo.tileSizeY = customTileSet.getIntProperty("tileSizeY").intValue();
                }

                if (customTileSet.hasProperty("isPath")) {
                    tmxTileSetInfo.isPath = true;
                }
                if (customTileSet.hasProperty("tileType")) {
                    tmxTileSetInfo.tileType = getTileType(customTileSet.getProperty("tileType"));
                }
                if (customTileSet.hasProperty("spineEffects")) {
                    tmxTileSetInfo.spineEffects = customTileSet.getProperty("spineEffects").split(",");
                }
                if(customTileSet.offset!=null && customTileSet.offset.length==2) {
                    tmxTileSetInfo.tileOffset = new int[2];
                    tmxTileSetInfo.tileOffset[0] = customTileSet.offset[0];
                    tmxTileSetInfo.tileOffset[1] = customTileSet.offset[1];
                }
            }
            PackedAsset asset = PackedAsset.getTiledAsset(packFilePath, tileSetName, 1, 1);
            asset.setFilters(AssetConfig.DEFAULT_OPTIMIZATED_FILTER,AssetConfig.DEFAULT_OPTIMIZATED_FILTER);
            asset.load();
            asset.setAsBlockingAsset();
            tmxTileSetInfo.asset = asset;
            // Keyed by firstgid, so in the layer walk only a cell whose gid equals some tile set's
            // first gid finds info; any other gid, including 0 for an empty cell, yields null and
            // the cell is skipped.
            tileSetsInfo.put(tileSet.firstgid, tmxTileSetInfo);
        }

        // Factors stay 1 unless the map width or height is below 1, and are forced back to 1 when
        // a TMX tile is more than twice the base tile size; at 1 the two innermost loops run once
        // per cell.
        int scaleFactorX = 1;
        int scaleFactorY = 1;
        if (map.width < 1) {
            scaleFactorX = map.width;
        }
        if (map.height < 1) {
            scaleFactorY = map.height;
        }

        int tmxTileHeight =  (int)( AssetConfig.scale(map.tileHeight) / AssetConfig.scale(TiledAsset.getTileHeight()));
        int tmxTileWidth =  (int)( AssetConfig.scale(map.tileWidth)  / AssetConfig.scale(TiledAsset.getTileWidth()));

        if (tmxTileWidth > 2) {
            scaleFactorX = 1;
        }
        if (tmxTileHeight > 2) {
            scaleFactorY = 1;
        }

        // Format is width,height, e.g. 60,40; it replaces the fields used for iso conversion,
        // while the loops below walk the map's own size held in the local copies.
        String completeMapDimension = map.properties.get("completeMapDimension");
        if (completeMapDimension != null) {
            String[] result = completeMapDimension.split(",");
            mapWidth = Integer.parseInt(result[0]);
            mapHeight = Integer.parseInt(result[1]);
        }

        final int layersCount = map.layers.size();

        final int mapHeight = map.height;
        final int mapWidth = map.width;
        Vector2 mapPos = new Vector2();
        Vector2 isoCoords = new Vector2();

        for (int layer = 0; layer < layersCount; layer++) {
            TiledLayer Layer = map.layers.get(layer);
            String visibilityCheck = Layer.properties.get("visible");
            // A layer whose visible property is 0 creates no tiles.
            if (visibilityCheck != null && visibilityCheck.equals("0"))
                continue;

            Vector2 layerOffset = getLayerOffset(Layer);

            // With factor 1, x runs 0, -1, ... down to -(mapHeight-1), so tmxX covers
            // 0..mapHeight-1 and tmxY 0..mapWidth-1; e.g. mapHeight 3 gives x = 0, -1, -2 and tmxX
            // = 0, 1, 2.
            for (int x = 0; x > 0-mapHeight-(scaleFactorX - 1); x -= scaleFactorX) {
                for (int y = 0; y > 0-mapWidth - (scaleFactorY - 1); y -= scaleFactorY) {
                    for (int xL = 0; xL < scaleFactorY; xL++) {
                        for (int yL = 0; yL < scaleFactorX; yL++) {

                            float xPos = layerOffset.x + mapDefaultOffset.x;
                            float yPos = layerOffset.y + mapDefaultOffset.y;

                            // Tmx rows and columns are walked with negated counters
                            int tmxX = 0 - (x + yL);
                            int tmxY = 0 - (y + xL);
                            int gid = map.layers.get(layer).tiles[tmxX][tmxY];
                            final TmxTileSetInfo tmxTileSetInfo = tileSetsInfo.get(gid);
                            // Cells without matching info or without an atlas region produce no
                            // tile.
                            if (tmxTileSetInfo != null && (TextureAtlas.AtlasRegion) tmxTileSetInfo.asset.getTextureRegion() != null) {
                                int tmxTileXScale = (int) AssetConfig.scale(tmxTileSetInfo.tileWidth) / TiledAsset.getTileWidth();
                                int tmxTileYScale = (int) AssetConfig.scale(tmxTileSetInfo.tileHeight) / TiledAsset.getTileHeight();
                                getIsoCoordsFromTmxCoords(tmxX, tmxY, isoCoords);
                                int isoX = (int) isoCoords.x;
                                int isoY = (int) isoCoords.y;

                                // Pixel position comes from the iso cell via TileActor, then the
                                // tile set's offset, scaled for the device, is added.
                                TileActor.getMapCoordinatesFromIsoCoordinates(isoX, isoY, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, mapPos);
                                if (tmxTileSetInfo.tileOffset!=null) {
                                    mapPos.x += AssetConfig.scale(tmxTileSetInfo.tileOffset[0]) ;
                                    mapPos.y += AssetConfig.scale(tmxTileSetInfo.tileOffset[1]) ;
                                }

                                String key = tmxX + "-" + tmxY;
                                // Per-cell flips come from a layer property named after the cell,
                                // e.g. 4-7: value 2 flips both axes, 0 only x, 1 only y, anything
                                // else or absent neither.
                                String flipperTile = map.layers.get(layer).properties.get("" + key);
                                Boolean flipX = false;
                                Boolean flipY = false;
                                if (null != flipperTile) {
                                    if (flipperTile.equals("2")) {
                                        flipX = true;
                                        flipY = true;
                                    } else if (flipperTile.equals("0")) {
                                        flipX = true;
                                        flipY = false;
                                    } else if (flipperTile.equals("1")) {
                                        flipX = false;
                                        flipY = true;
                                    }
                                }
                                createTmxTile(gid, tmxTileSetInfo, isoX, isoY, mapPos.x, mapPos.y, flipX, flipY, layer);
                            }
                        }
                    }
                }
            }

        }

    }

    /**
     * Each min/max pair is parsed separately; a missing or non-numeric property makes
     * Integer.parseInt throw, the exception is swallowed and only that pair is skipped.
     */
    public void updateMapIsoBounds() {
        try {
            int minx = Integer.parseInt(map.properties.get("min_path_iso_x"));
            int miny = Integer.parseInt(map.properties.get("min_path_iso_y"));
            UserAssetRenderer.getInstance().updateMinMaxPosition(minx, miny);
        } catch (Exception e) {
        }
        try {
            int maxx = Integer.parseInt(map.properties.get("max_path_iso_x"));
            int maxy = Integer.parseInt(map.properties.get("max_path_iso_y"));
            UserAssetRenderer.getInstance().updateMinMaxPosition(maxx, maxy);
        } catch (Exception e) {
        }
    }

    /**
     * Returns (0,0) unless both map_x_offset and map_y_offset parse as integers, since the vector
     * is set only after both succeed.
     */
    private Vector2 getMapOffset(TiledMap map) {
        Vector2 offset = new Vector2();
        try {
            int x_offset = Integer.parseInt(map.properties.get("map_x_offset"));
            int y_offset = Integer.parseInt(map.properties.get("map_y_offset"));
            offset.set(x_offset, y_offset);
        } catch (Exception e) {
        }
        return offset;
    }

    /**
     * Case-insensitive substring match with coast checked first, e.g. coastal_water gives COAST;
     * anything else is LAND.
     */
    TileActor.TileType getTileType(String name) {
        TileActor.TileType type = TileActor.TileType.LAND;
        if (name.toLowerCase().contains("coast")) {
            return TileActor.TileType.COAST;
        } else if (name.toLowerCase().contains("water")) {
            return TileActor.TileType.WATER;
        }
        return type;
    }

    /**
     * Same rule as getMapOffset for layer_x_offset and layer_y_offset: one bad value leaves both
     * at zero.
     */
    public Vector2 getLayerOffset(TiledLayer layer) {
        Vector2 offset = new Vector2();
        try {
            int x_offset = Integer.parseInt(layer.properties.get("layer_x_offset"));
            int y_offset = Integer.parseInt(layer.properties.get("layer_y_offset"));
            offset.set(x_offset, y_offset);
        } catch (Exception e) {
        }
        return offset;
    }

    /**
     * Flips both axes against the map size and swaps them, then adds the TMX origin: with mapWidth
     * 10, mapHeight 8, origin (0,0), tmx (2,3) gives iso (8-1-3, 10-1-2) = (4,7). Writes into
     * result and returns it so callers can reuse one vector.
     */
    public Vector2 getIsoCoordsFromTmxCoords(int x, int y, Vector2 result) {
        int scaleX = getMapWidth();
        int scaleY = getMapHeight();
        final int isoX = (int) Config.TMX_ORIGIN_VECTOR.x;
        final int isoY = (int) Config.TMX_ORIGIN_VECTOR.y;
        result.x = scaleY - 1 - y + isoX;
        result.y = scaleX - 1 - x + isoY;
        return result;
    }

    /**
     * Constructing the tile registers it in TmxTile's shared list, so callers need not keep the
     * return value.
     */
    public static TmxTile createTmxTile(Integer gid, TmxTileSetInfo asset, int isoX, int isoY, float xPos, float yPos, boolean flipX, boolean flipY, int layer) {
        return new TmxTile(gid, asset, isoX, isoY, xPos, yPos, flipX, flipY, layer);
    }

    /**
     * Returns tiles already registered on the cell; otherwise wraps the cell into the map, clones
     * the tiles found there onto the requested cell and returns the clones, or null if the map
     * size is unusable or the wrapped cell is empty too. Clones register themselves, so the next
     * call for that cell finds them directly.
     */
    public static Array<TmxTile> getOrCreate(TileActor.TileType tileType, Short[] isoCoords) {
        Array<TmxTile> tiles = TmxTile.getTmxTiles(isoCoords);
        Short[] newIsoCoords= new Short[]{isoCoords[0],isoCoords[1]};
        if (tiles == null) {
            // Usable height excludes Config.BORDER_START_ISOY plus 5 rows; width is the full map
            // width.
            final int sizeY = KiwiGame.gameStage.getTmxTileManager().getMapHeight() - (Config.BORDER_START_ISOY + 5);
            final int sizeX = KiwiGame.gameStage.getTmxTileManager().getMapWidth();
            if (sizeY <= 0 || sizeX <= 0) {
                return null;
            }
            int xAfterCenterConversion = (int) (isoCoords[0] - Config.TMX_ORIGIN_VECTOR.x);
            int yAfterCenterConversion = (isoCoords[1]);

            // Wrap the coordinates into the map; coast and water tiles only wrap horizontally
            if(!tileType.equals(TileActor.TileType.COAST)&&!tileType.equals(TileActor.TileType.WATER)) {
                // Double modulo keeps results in 0..size-1 for negative input: with sizeX 10 and x
                // minus origin -3, (-3 % 10 + 10) % 10 = 7, then the origin is added back; y is
                // wrapped without an origin shift.
                yAfterCenterConversion =((yAfterCenterConversion%sizeY)+sizeY)%sizeY;
                xAfterCenterConversion =((xAfterCenterConversion%sizeX)+sizeX)%sizeX;
                xAfterCenterConversion += Config.TMX_ORIGIN_VECTOR.x;
                newIsoCoords[0] = (short) xAfterCenterConversion;
                newIsoCoords[1] = (short) yAfterCenterConversion;
            }else{
                xAfterCenterConversion =((xAfterCenterConversion%sizeX)+sizeX)%sizeX;
                xAfterCenterConversion += Config.TMX_ORIGIN_VECTOR.x;
                newIsoCoords[0] = (short) xAfterCenterConversion;
            }
            tiles = TmxTile.getTmxTiles(newIsoCoords);
            if (tiles != null) {
                Array<TmxTile> clonedTiles = new Array<TmxTile>();
                for (TmxTile t : tiles) {
                    // Clones go on the originally requested cell, not the wrapped one.
                    TmxTile clonedTile = t.clone(isoCoords);
                    if (clonedTile != null) {
                        clonedTiles.add(clonedTile);
                    } else {
                        RuntimeException e = new RuntimeException("Unable to clone a tile at (" + isoCoords[0] + "," + isoCoords[1] + ")");
                    }
                }
                tiles = clonedTiles;
            }
        }
        return tiles;
    }

    public void clone(TileActor.TileType tileType, Short[] isoCoords) {
    }

    /**
     * Each particle file is read from effects/particle beside the map and placed one base tile
     * width and height from the tile position, in the location's after-object group.
     */
    private void addEffectFiles(TmxTile tile) {
        if(tile.info.effectFiles!=null){
            for (String fileName : tile.info.effectFiles) {
                String dirPath = mapLayoutHandle.parent().child("effects/particle").path();
                PooledParticleEffect effect = PooledParticleEffect.get(dirPath + "/" + fileName, AssetStorage.getRelativeAssetPath(dirPath));
                location.getAfterObjectGroup().addEffect(effect, tile.getX() + TiledAsset.getTileWidth()*2/2, tile.getY() + TiledAsset.getTileHeight()*2/2);
                effect.onComplete();
            }
        }
    }
    /**
     * Spine skeletons come from effects/spine beside the map, are loaded as blocking assets and
     * wrapped in an image actor with the same one-tile offset as particle effects.
     */
    private void addSpineEffects(TmxTile tile) {
        if(tile.info.spineEffects!=null){

            for (String fileName : tile.info.spineEffects) {
                String dirPath = AssetStorage.getRelativeAssetPath(mapLayoutHandle.parent().child("effects/spine").path());
                SkeletalAsset asset = SkeletalAsset.get(dirPath + "/" + fileName);
                asset.setAsBlockingAsset();
                TextureAssetImage textureAssetImage = new TextureAssetImage(asset, asset, false);
                textureAssetImage.setX(tile.getX() + TiledAsset.getTileWidth()*2/2);
                textureAssetImage.setY(tile.getY() + TiledAsset.getTileHeight()*2/2);
                location.getAfterObjectGroup().addActor(textureAssetImage);
            }
        }
    }

    /**
     * Queues the tile in the sorted sprite-cache list of the given type, then attaches effects.
     */
    public void addTile(SpriteCacheManager.SpriteCacheType spriteCacheType,TmxTile tmxTile ) {
        SpriteCacheManager.addToSortedAssetList(spriteCacheType, tmxTile);
        addEffectFiles(tmxTile);
        addSpineEffects(tmxTile);
    }
}
