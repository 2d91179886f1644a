/*
 * Builds and draws SpriteCache batches for a location's tiled background. reloadBgCache parses one
 * TMX map twice through the inner Background class: once for ground tiles and once for tiles from
 * tilesets named "bottom-". Each map cell's sprites go into a BackgroundPart cache entry, grouped
 * by CacheDetail into a shared ordered list. onUpdateCamera must run before drawing, because it
 * loads the projection matrix and flags parts outside the viewport as culled. preRender, render
 * and postRender send each pass either to the active shader helper or straight to the private
 * render method. An island water backdrop and a lazily built base tile grid share the same
 * SpriteCache, keyed by ids held in a field and on Config.currentLocation.
 */
package com.draviria.animaltown.location;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.tiled.TileSet;
import com.badlogic.gdx.graphics.g2d.tiled.TiledLayer;
import com.badlogic.gdx.graphics.g2d.tiled.TiledMap;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.CustomTileSet;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetStaticRenderer;
import com.draviria.animaltown.actors.RelativeActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.SkeletalAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.particles.PooledParticleEffect;
import com.draviria.core.shaders.BaseShaderEffectHelper;
import com.draviria.core.shaders.DarknessLightUpEffectShader;
import com.draviria.core.shaders.IShaderRenderedObject;
import com.draviria.core.shaders.ShaderConfig;
import com.draviria.core.shaders.ShaderEffectsLoader;
import com.draviria.core.shaders.ShaderFBOAttribute;

public class CacheManager implements Disposable, IShaderRenderedObject {
    private static String fragShader;
    private static String vertexShader;
    private int baseTilesCacheId;
    /**
     * Id of the water backdrop cache built by enableWaterTiles; drawn only in the base-mode
     * pre-render pass.
     */
    private int bgCacheId;
    private int cloudTilesCacheId;
    /**
     * Bound to texture unit 2 as the second sampler of the water shader, only while
     * ENABLE_WATER_SHADER is set.
     */
    Texture mask;
    /**
     * Compiled when the manager is constructed and used only in the water branch of the pre-render
     * pass.
     */
    ShaderProgram waterShader = new ShaderProgram(
            Gdx.files.internal("shaders/sea.vert"),
            Gdx.files.internal("shaders/sea.frag"));
    /**
     * Colour handed to every shader FBO attribute; Background.init replaces it when the map
     * declares a background-color.
     */
    Color bgColor = Color.WHITE;
    boolean ENABLE_WATER_SHADER = false;
    /**
     * Inclusive iso-coordinate window for path tiles, defaulting to ±1000 until the map properties
     * min_path_iso_* and max_path_iso_* override it. Path cells outside it are still recorded but
     * get no tile created.
     */
    Vector2 pathIsoMinBound = new Vector2(-1000, -1000);
    Vector2 pathIsoMaxBound = new Vector2(1000, 1000);
    /**
     * Seconds accumulated for the water shader phase; reset to zero once the phase wraps.
     */
    float time = 0;
    float twoPI = 2 * MathUtils.PI;
    private ObjectMap<String, Background> backgroundMap = new ObjectMap<String, Background>(2);
    private SpriteCache cache;
    private String packName;
    private int totalParts = 0;
    private String bgTheme = "vignette";
    /**
     * Viewport rectangle recomputed by onUpdateCamera from CoreConfig.viewport, not from the
     * camera argument.
     */
    private float cullLeft = 0f;
    private float cullRight = 0f;
    private float cullBottom = 0f;
    private float cullTop = 0f;
    private int partsDrawn = 0;
    private int lastPartsDrawn = 0;
    /**
     * Helper that currently takes over all three render passes; it outranks
     * backgroundShaderHelper. setupDynamicShader sets it and preLoadShaders clears it.
     */
    private BaseShaderEffectHelper dynamicShaderHelper = null;
    private BaseShaderEffectHelper backgroundShaderHelper = null;
    private BaseShaderEffectHelper gradientShaderHelper = null;
    private BaseShaderEffectHelper darknessShaderHelper = null;
    private BaseShaderEffectHelper blurShaderHelper = null;
    private boolean baseTilesAdded = false;
    private ObjectMap<TileActor.TileType, IntMap<Array<Integer[]>>> baseTileCoords = new ObjectMap<TileActor.TileType, IntMap<Array<Integer[]>>>();
    /**
     * Ordered list, so details are drawn in the order they were added; the CacheDetail.class
     * argument gives a typed items array that render indexes directly.
     */
    private Array<CacheDetail> cacheBackgroudDetails = new Array<CacheDetail>(true, 1, CacheDetail.class);

    /**
     * Room for 15000 sprites without an index buffer; the grid id is reset so the tile grid is
     * rebuilt for this cache.
     */
    public CacheManager() {
        cache = new SpriteCache(15000, false);
        Config.currentLocation.tileGridCacheId = -1;
    }

    /**
     * Lays four copies of the water texture as quadrants around the origin. Each cache.add call
     * takes a position and then a width and height. Example: game width 2000, pan buffer 100,
     * scale 1 gives x1 = -1100 and x2 = 1100, so the copies cover -1100..0 and 0..1100. With
     * height 1000 the doubled buffer gives y1 = -700 and y2 = 700.
     */
    private void enableWaterTiles(BaseLocation.Location loc) {
        if (!loc.equals(BaseLocation.Location.ISLAND)) {
            return;
        }
        TextureAsset water = TextureAsset.get(ENABLE_WATER_SHADER ? "shaders/sea_texture.png" : "bgs/water_background.jpg", false);
        water.load();
        water.setAsBlockingAsset();
        // The texture must be fully loaded before its region is added to the cache, so loading is
        // forced to finish here.
        TextureAsset.getAssetManager().finishLoading();
        cache.beginCache();
        float scale = AssetConfig.scale(CoreConfig.defaultZoom / Config.MAX_ZOOM, water.isLowResAsset());
        float x1 = (-loc.getTotalGameWidth() / 2 - KiwiGame.gameStage.getPanBoundBuffer()) * scale;
        float y1 = (-loc.getTotalGameHeight() / 2 - KiwiGame.gameStage.getPanBoundBuffer() * 2) * scale;
        float x2 = (loc.getTotalGameWidth() / 2 + KiwiGame.gameStage.getPanBoundBuffer()) * scale;
        float y2 = (loc.getTotalGameHeight() / 2 + KiwiGame.gameStage.getPanBoundBuffer() * 2) * scale;
        cache.add(water.getTextureRegion(), x1, y1, x2, y2);
        cache.add(water.getTextureRegion(), 0, 0, x2, y2);
        cache.add(water.getTextureRegion(), 0, y1, x2, y2);
        cache.add(water.getTextureRegion(), x1, 0, x2, y2);
        bgCacheId = cache.endCache();
    }

    @Override
    public void setShader(ShaderProgram shader) {
    }

    /**
     * A part stays visible when its box overlaps the cull rectangle. Its right edge is
     * bottomLeft.x plus its width, which is bottomRight.x. Example: a part spanning x 900..1100
     * with the viewport at 1000..1800 overlaps, so isCulled is false.
     */
    public void onUpdateCamera(Camera cam) {
        cache.getProjectionMatrix().set(cam.combined);
        for (int i = 0; i < cacheBackgroudDetails.size; i++) {
            CacheDetail detail = cacheBackgroudDetails.items[i];
            cullLeft = CoreConfig.viewport.x;
            cullRight = cullLeft + CoreConfig.viewport.width;
            cullBottom = CoreConfig.viewport.y;
            cullTop = cullBottom + CoreConfig.viewport.height;
            for (int j = 0; j < detail.parts.size; j++) {
                BackgroundPart part = detail.parts.get(j);
                part.isCulled = !(part.bottomLeft.x <= cullRight
                        && part.bottomLeft.y <= cullTop
                        && (part.bottomLeft.x + (part.bottomRight.x - part.bottomLeft.x) >= cullLeft)
                        && (part.bottomLeft.y + (part.topLeft.y - part.bottomLeft.y) >= cullBottom));
            }
        }
        if (backgroundShaderHelper != null) {
            backgroundShaderHelper.updateCamera(cam);
        }
        if (dynamicShaderHelper != null) {
            dynamicShaderHelper.updateCamera(cam);
        }
    }

    /**
     * Blank or null names leave the background helper unset. Otherwise a helper is created with
     * duration -1 and an FBO at UI viewport size, cleared with bgColor.
     */
    private void setupBackgroundShader(String shaderName) {
        if (shaderName == null || shaderName.trim().length() <= 0) {
            return;
        }
        backgroundShaderHelper = ShaderEffectsLoader.getInstance(KiwiGame.gameStage.getSpriteBatch())
                .getShaderEffectHelper(this, shaderName, -1f, new ShaderFBOAttribute(false, true, Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT, bgColor));
    }

    /**
     * Creates the helper on first use; later calls reinitialise it with the new duration and FBO
     * size. Either way the helper becomes the active dynamic one, so starting any effect replaces
     * whichever effect was running.
     */
    private BaseShaderEffectHelper setupDynamicShader(BaseShaderEffectHelper effectHelper, String name, float duration) {
        if (effectHelper == null) {
            effectHelper = ShaderEffectsLoader.getInstance(KiwiGame.gameStage.getSpriteBatch())
                    .getShaderEffectHelper(this, name, duration, new ShaderFBOAttribute(false, true, Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT, bgColor));
        } else {
            effectHelper.initSetup();
            effectHelper.setEffectTimeDuration(duration);
            effectHelper.getFboParam().updateShaderFBOAttribute(false, true, Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT, bgColor);
        }
        dynamicShaderHelper = effectHelper;
        return effectHelper;
    }

    /* Precache all the shaders and leave no dynamic shader active */
    public void preLoadShaders() {
        blurShaderHelper = setupDynamicShader(blurShaderHelper, ShaderConfig.LERP_BLUR_SHADER_NAME, 0);
        gradientShaderHelper = setupDynamicShader(gradientShaderHelper, ShaderConfig.LERP_BLUR_SHADER_NAME, 0);
        darknessShaderHelper = setupDynamicShader(darknessShaderHelper, ShaderConfig.DUNGEON_DARKNESS_SHADER_NAME, 0);
        // Each setupDynamicShader call above made its helper active, so the active slot is emptied
        // afterwards.
        dynamicShaderHelper = null;
    }

    public void startBlurEffectForDuration(float duration) {
        blurShaderHelper = setupDynamicShader(blurShaderHelper, ShaderConfig.LERP_BLUR_SHADER_NAME, duration);
    }

    public void startColorMixEffectForDuration(float duration) {
        gradientShaderHelper = setupDynamicShader(gradientShaderHelper, ShaderConfig.LERP_BLUR_SHADER_NAME, duration);
    }

    /**
     * The cast relies on the setup call having just made the darkness helper the active one. The
     * same darkness value and duration are passed to RelativeActor.
     */
    public void startDarkenessEffectForDuration(float darknessValue, float duration) {
        darknessShaderHelper = setupDynamicShader(darknessShaderHelper, ShaderConfig.DUNGEON_DARKNESS_SHADER_NAME, duration);
        ((DarknessLightUpEffectShader) dynamicShaderHelper).setDarknessFactor(darknessValue);
        RelativeActor.startDarkenessEffectForDuration(darknessValue, duration);
    }

    /**
     * Same setup as startDarkenessEffectForDuration, with the effect then reversed on the helper.
     */
    public void increaseDarkenessEffectOverDuration(float darknessValue, float duration) {
        darknessShaderHelper = setupDynamicShader(darknessShaderHelper, ShaderConfig.DUNGEON_DARKNESS_SHADER_NAME, duration);
        ((DarknessLightUpEffectShader) dynamicShaderHelper).setDarknessFactor(darknessValue);
        ((DarknessLightUpEffectShader) dynamicShaderHelper).reverse();
        RelativeActor.increaseDarkenessEffectOverDuration(darknessValue, duration);
    }

    public void startDarkenessEffect(float darknessValue) {
        // Passes -1 as the duration, the same value setupBackgroundShader gives its helper.
        startDarkenessEffectForDuration(darknessValue, -1);
    }

    /**
     * Dereferences dynamicShaderHelper without a check, so a start or increase call must come
     * first; after preLoadShaders alone the field is null.
     */
    public void stopDarkenessEffect() {
        dynamicShaderHelper.stopShaderEffect();
        RelativeActor.stopDarkenessEffect();
    }

    /**
     * Base mode skips the shader helpers entirely. Otherwise an enabled dynamic helper wins, then
     * an enabled background helper, and otherwise the pass draws directly. render and postRender
     * keep this same order.
     */
    public void preRender(OrthographicCamera camera) {
        if (Config.isBaseMode()) {
            onPreRender(camera);
        } else if (dynamicShaderHelper != null && dynamicShaderHelper.isShaderEnabled()) {
            dynamicShaderHelper.preRender(camera);
        } else if (backgroundShaderHelper != null && backgroundShaderHelper.isShaderEnabled()) {
            backgroundShaderHelper.preRender(camera);
        } else {
            onPreRender(camera);
        }
    }

    public void render(OrthographicCamera camera) {
        if (Config.isBaseMode()) {
            onRender(camera);
        } else if (dynamicShaderHelper != null && dynamicShaderHelper.isShaderEnabled()) {
            dynamicShaderHelper.render(camera);
        } else if (backgroundShaderHelper != null && backgroundShaderHelper.isShaderEnabled()) {
            backgroundShaderHelper.render(camera);
        } else {
            onRender(camera);
        }
    }

    public void postRender(OrthographicCamera camera) {
        if (Config.isBaseMode()) {
            onPostRender(camera);
        } else if (dynamicShaderHelper != null && dynamicShaderHelper.isShaderEnabled()) {
            dynamicShaderHelper.postRender(camera);
        } else if (backgroundShaderHelper != null && backgroundShaderHelper.isShaderEnabled()) {
            backgroundShaderHelper.postRender(camera);
        } else {
            onPostRender(camera);
        }
    }

    /**
     * Pre-render in base mode draws only the water cache. Every other pass draws the background
     * parts whose isPostRender matches the pass. The tile grid is drawn after either branch, and
     * cache.begin/end always bracket the draws.
     */
    private void render(OrthographicCamera cam, boolean isPostRender, boolean isPreRender) {
        // Standard alpha blending, so transparent tile edges blend over whatever is already drawn.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        //God mode always shows the base tile grid
        if (Config.godMode) {
            CoreConfig.shouldDrawBaseTiles = true;
        }
        // Builds the grid lazily the first time it is needed, before cache.begin is called.
        if (CoreConfig.shouldDrawBaseTiles && Config.currentLocation.tileGridCacheId == -1) {
            this.addTileGrid();
        }
        if (isPreRender && Config.isBaseMode()) {
            if (ENABLE_WATER_SHADER) {
                // The phase is time × 2π and wraps after one second. Example: time 1.02 gives
                // 6.409, which exceeds 2π, so 0.126 is used and time restarts at 0.
                float deltaTime = Gdx.graphics.getDeltaTime();
                time += deltaTime;
                float timeDelta = time * twoPI;
                if (timeDelta > twoPI) {
                    timeDelta -= twoPI;
                    time = 0;
                }
                cache.setShader(waterShader);
                cache.begin();
                // Uniforms are set after begin, because begin binds the shader program they belong
                // to.
                waterShader.setUniformi("u_texture2", 2);
                waterShader.setUniformf("timedelta", timeDelta);
                // The mask goes to unit 2, then unit 0 is made active again so the cache's own
                // texture binds to unit 0.
                mask.bind(2);
                Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
            } else {
                cache.begin();
            }
            cache.draw(bgCacheId);
            cache.setShader(null);
        } else {
            cache.begin();
            for (int i = 0; i < cacheBackgroudDetails.size; i++) {
                CacheDetail detail = cacheBackgroudDetails.items[i];
                // Details tagged with another location are skipped; untagged details, such as
                // those from addBackgroundPart, draw at every location.
                if (detail.getLocation() != null && !detail.getLocation().isCurrentLocation()) {
                    continue;
                }
                // Each detail draws only in the pass matching its isPostRender flag: ground tiles
                // in the normal and pre-render passes, foreground tiles in the post-render pass.
                if (!isPostRender && detail.isPostRender) {
                    continue;
                }
                if (isPostRender && !detail.isPostRender) {
                    continue;
                }
                for (int j = 0; j < detail.parts.size; j++) {
                    BackgroundPart part = detail.parts.get(j);
                    if (part.isCulled) {
                        continue;
                    }
                    if (detail.location != null && Config.isBaseMode() && !detail.location.isCurrentLocation()) {
                        continue;
                    }
                    cache.draw(part.cacheId);
                    partsDrawn++;
                }
            }
        }
        // The grid draw happens before cache.end, since SpriteCache.draw is only valid between
        // begin and end.
        drawBaseTileGrids(isPostRender, isPreRender);
        cache.end();
        cache.setShader(null);
    }

    /**
     * Must be called between cache.begin and cache.end. It draws nothing in the post pass, or when
     * no grid cache exists yet.
     */
    public void drawBaseTileGrids(boolean isPostRender, boolean isPreRender) {
        if (isPostRender) {
            return;
        }
        if (!CoreConfig.shouldDrawBaseTiles || Config.currentLocation.tileGridCacheId == -1) {
            return;
        }
        cache.draw(Config.currentLocation.tileGridCacheId);
    }

    /**
     * Adds one transparent tile sprite per base tile actor, at the actor's position.
     * Low-resolution assets are drawn at twice their region size to match full-resolution ones.
     * With no tiles the id stays -1, so the next render pass tries again.
     */
    public void addTileGrid() {
        if (Config.currentLocation.tileGridCacheId != -1) {
            return;
        }
        TiledAsset transparent = TileActor.getTileAsset();
        transparent.load();
        transparent.setAsInDisposableAsset();
        int scale = 1;
        if (transparent.isLowResAsset()) {
            scale = 2;
        }
        IntMap<CoreTileActor> tiles = KiwiGame.gameStage.baseTileGroup.getCache();
        if (tiles != null && tiles.size > 0) {
            cache.beginCache();
            for (CoreTileActor tile : tiles.values()) {
                this.cache.add(transparent.getTextureRegion(), tile.getX(), tile.getY(), scale * transparent.getTextureRegion().getRegionWidth(), scale * transparent.getTextureRegion().getRegionHeight());
            }
            Config.currentLocation.tileGridCacheId = cache.endCache();
        }
    }

    /**
     * Empties the cache and forgets the grid id, but leaves the background detail list in place;
     * clear also drops the details.
     */
    @Override
    public void dispose() {
        Config.currentLocation.tileGridCacheId = -1;
        cache.clear();
    }

    /**
     * Every cache id becomes invalid once the SpriteCache is cleared, so the details that hold
     * those ids are dropped too.
     */
    public void clear() {
        cache.clear();
        backgroundMap.clear();
        cacheBackgroudDetails.clear();
        Config.currentLocation.tileGridCacheId = -1;
    }

    /**
     * The pack atlas is expected beside the map. For example, "maps/town/town.tmx" gives
     * "maps/town/pack.atlas". The ".tmx" extension is stripped because Background appends it
     * again.
     */
    public void reloadBgCache(String tmxFileName, boolean shitty) {
        clear();
        if (tmxFileName == null) {
            return;
        }
        String packPath = updatePackPathforShittyDevices(tmxFileName.substring(0, tmxFileName.lastIndexOf("/") + 1) + "pack.atlas", shitty);
        tmxFileName = tmxFileName.replace(".tmx", "");
        CacheDetail detail = new CacheDetail();
        detail.setLocation(Config.currentLocation);
        // First parse builds the ground layer (isPostRender false); the second parse below builds
        // the foreground layer from the same file.
        Background bg = new Background(tmxFileName, false, packPath, detail);
        cacheBackgroudDetails.add(bg.cacheDetail);

        detail = new CacheDetail();
        detail.setLocation(Config.currentLocation);
        bg = new Background(tmxFileName, true, packPath, detail);
        BaseLocation.Location location = Config.currentLocation;
        // The game size is taken from the location's map range times the base tile size.
        // enableWaterTiles reads it next, so this must come before that call.
        location.setTotalGameWidth((location.getMapEndX() - location.getMapStartX()) * TiledAsset.getTileWidth());
        location.setTotalGameHeight((location.getMapEndY() - location.getMapStartY()) * TiledAsset.getTileHeight());
        cacheBackgroudDetails.add(bg.cacheDetail);
        enableWaterTiles(location);
    }


    /**
     * Uses the "pack_shitty.atlas" variant only when the flag is set and the resolver finds that
     * file; otherwise it keeps the given path.
     */
    String updatePackPathforShittyDevices(String packPath, boolean shitty) {
        if (!shitty) {
            return packPath;
        }
        String shittyPackPath = packPath.replace("pack.atlas", "pack_shitty.atlas");
        if (GameAssetManager.assetResolver.exists(shittyPackPath, false, true)) {
            return shittyPackPath;
        }
        return packPath;
    }

    public String getPackFileName() {
        return packName;
    }

    public void onSwitchLocation() {
        this.cache.setShader(null);
    }

    /**
     * The three callbacks map to the private render flags: pre-render, normal, and post-render.
     */
    @Override
    public void onPreRender(OrthographicCamera camera) {
        render(camera, false, true);

    }

    @Override
    public void onRender(OrthographicCamera camera) {
        render(camera, false, false);
    }

    @Override
    public void onPostRender(OrthographicCamera camera) {
        render(camera, true, false);
    }

    public void onSetShader(ShaderProgram shader) {
        this.cache.setShader(shader);
    }

    /**
     * Removal is by identity, so the caller must pass the exact detail returned by
     * addBackgroundPart.
     */
    public void removeCacheDetail(CacheDetail part) {
        cacheBackgroudDetails.removeValue(part, true);
    }

    /**
     * Caches a single atlas region as its own detail. The scaleX and scaleY arguments become the
     * drawn width and height. The detail has no location, so it draws at every location in the
     * pass chosen by isPostRender.
     */
    public CacheDetail addBackgroundPart(TextureAsset asset, float x, float y, float scaleX, float scaleY, boolean isPostRender) {
        CacheDetail detail = new CacheDetail();
        detail.isPostRender = isPostRender;
        BackgroundPart part = new BackgroundPart();
        part.add(asset.getTexture(), x, y, scaleX, scaleY, asset.getTextureRegion().getRegionX(), asset.getTextureRegion().getRegionY(), asset.getTextureRegion().getRegionWidth(), asset.getTextureRegion().getRegionHeight(), false, false);
        if (part.done()) {
            detail.parts.add(part);
            cacheBackgroudDetails.add(detail);
        }
        return detail;
    }

    /**
     * Returns GLSL source that writes the sampled texel unchanged, with precision macros for GL
     * ES.
     */
    public static String getNoiseFragmentShader() {
        String fragmentShader =
                "#ifdef GL_ES\n"
                        + "#define LOWP lowp\n"
                        + "precision mediump float;\n"
                        + "#else\n"
                        + "#define LOWP \n"
                        + "#endif\n"

                        + "varying LOWP vec4 v_color;\n"
                        + "varying vec2 v_texCoords;\n"
                        + "uniform sampler2D u_texture;\n"
                        + "uniform float noise;\n"

                        + "void main()                                  \n"
                        + "{                                            \n"
                        + "  \tvec4 initColor = texture2D(u_texture, v_texCoords);\n"
                        + "  \tgl_FragColor = vec4(initColor.r, initColor.g, initColor.b, initColor.a);\n"
                        + "}";
        return fragmentShader;
    }

    public void addBaseTileCoords(ObjectMap<TileActor.TileType, IntMap<Array<Short[]>>> map) {

    }

    private void populateCacheWithBaseTiles() {

    }

    /**
     * Per-tileset settings read from CustomTileSet properties; defaults give an unflipped,
     * unscaled, single-cell ground tile of type LAND.
     */
    private static class TileSetInfo {
        private boolean flipX = false;
        private boolean flipY = false;
        private float scaleX = 1;
        private float scaleY = 1;
        private float tileSizeX = 1;
        private float tileSizeY = 1;
        private boolean isPostRender = false;
        private boolean isPath = false;

        TileActor.TileType tileType = TileActor.TileType.LAND;
        public String[] effectFiles;
        public String[] spineEffects;
    }

    /**
     * One SpriteCache entry plus its bounding box. bottomLeft starts at the largest int and
     * topRight at the smallest, so the first add sets both corners. The SpriteCache builds one
     * cache at a time, so only one part may be open between its first add and done().
     */
    private class BackgroundPart {
        private Vector2 bottomLeft = new Vector2(Integer.MAX_VALUE, Integer.MAX_VALUE);
        private Vector2 topRight = new Vector2(Integer.MIN_VALUE, Integer.MIN_VALUE);
        private Vector2 bottomRight = new Vector2();
        private Vector2 topLeft = new Vector2();
        private int cacheId;
        private boolean isCulled = false;

        private boolean isCacheOn = false;

        private void add(Texture tex, float x, float y, float scaleX, float scaleY, int offsetX, int offsetY, int width, int
                height, boolean flipX, boolean flipY) {
            add(tex, x, y, scaleX, scaleY, offsetX, offsetY, width, height, flipX, flipY, 1, 1, 0);
        }

        private void add(Texture tex, float x, float y, float scaleX, float scaleY, int offsetX, int offsetY, int width,
                         int height, boolean flipX, boolean flipY, float actualScaleX, float actualScaleY, float rotation) {
            if (!isCacheOn) {
                cache.beginCache();
                isCacheOn = true;
            }
            cache.add(tex, x, y, 0, 0, scaleX, scaleY, actualScaleX, actualScaleY, rotation, offsetX, offsetY, width, height, flipX, flipY);
            if (bottomLeft.x > x) bottomLeft.x = x;
            if (bottomLeft.y > y) bottomLeft.y = y;
            // The right and top edges use size times actual scale. Example: x 100, width 64,
            // actual scale 2 gives topRight.x 228.
            if (topRight.x < x + scaleX * actualScaleX) topRight.x = x + scaleX * actualScaleX;
            if (topRight.y < y + scaleY * actualScaleY) topRight.y = y + scaleY * actualScaleY;
        }

        /**
         * Closes the cache and derives the two remaining corners from the box. It returns false
         * when nothing was added, which lets callers drop empty parts.
         */
        private boolean done() {
            if (isCacheOn) {
                isCacheOn = false;
                cacheId = cache.endCache();
                bottomRight.y = bottomLeft.y;
                bottomRight.x = topRight.x;
                topLeft.x = bottomLeft.x;
                topLeft.y = topRight.y;
                return true;
            }
            return false;
        }

    }

    /**
     * Group of parts drawn together, tagged with a pass and optionally a location. The copy
     * constructor copies size and location but not the parts or the pass flag.
     */
    public class CacheDetail {
        public Array<BackgroundPart> parts = new Array<BackgroundPart>(false, 10);
        private boolean isPostRender;
        private float width;
        private float height;
        private BaseLocation.Location location;

        public CacheDetail() {
        }

        public CacheDetail(CacheDetail cacheDetail) {
            this.width = cacheDetail.width;
            this.height = cacheDetail.height;
            this.location = cacheDetail.location;
        }

        public BaseLocation.Location getLocation() {
            return location;
        }

        public void setLocation(BaseLocation.Location location) {
            this.location = location;
        }
    }

    /**
     * Parses one TMX map and turns its layers into parts for either the ground or the foreground
     * pass. It also registers path tiles, particle and spine effects, and the background colour
     * along the way.
     */
    private class Background {
        private CacheDetail cacheDetail = new CacheDetail();
        private TiledMap map;
        private String packFilePath;

        private Color backgroundColor;
        private float minX = 0;
        private float maxX = minX;
        private float minY = 0;
        private float maxY = minY;
        private Array<int[]> tiles = new Array<int[]>();


        private Background(String tmxPath, boolean isForeground, String packPath) {
            this(tmxPath, isForeground, packPath, null);
        }

        /**
         * A null pack path falls back to pack.atlas in the map's folder; either way it is
         * converted to a relative asset path before init loads tilesets from it.
         */
        private Background(String tmxPath, boolean isForeground, String packPath, CacheDetail cacheDetail) {
            FileHandle file = GameAssetManager.assetResolver.resolve(tmxPath + ".tmx", false);
            map = TiledLoader.createMap(file);
            if (cacheDetail == null) {
                cacheDetail = new CacheDetail();
            }
            this.cacheDetail = cacheDetail;
            this.cacheDetail.isPostRender = isForeground;
            this.packFilePath = packPath;
            if (packPath == null) {
                this.packFilePath = file.parent().child("pack.atlas").path();
            }
            this.packFilePath = AssetStorage.getRelativeAssetPath(this.packFilePath);
            init(this.packFilePath);
        }

        /**
         * Reuses the already parsed map of another Background instead of reading the file again.
         */
        private Background(Background bg, boolean isForeground, String packPath, CacheDetail cacheDetail) {
            this.map = bg.map;
            if (cacheDetail == null) {
                cacheDetail = new CacheDetail();
            }
            this.cacheDetail = cacheDetail;
            this.cacheDetail.isPostRender = isForeground;
            init(packPath == null ? bg.packFilePath : packPath);
        }

        private void init(String packPath) {

            // Parses "r,g,b" in 0–255 into a colour. For example, "51,102,255" becomes 0.2, 0.4,
            // 1.0. The result is also written to the shared bgColor, so later shader FBOs clear
            // with it.
            if (backgroundColor == null) {
                String color = this.map.properties.get("background-color");
                if (color != null) {
                    String[] vals = color.split(",");
                    if (vals.length > 2) {
                        float r = Float.parseFloat(vals[0]) / 255;
                        float g = Float.parseFloat(vals[1]) / 255;
                        float b = Float.parseFloat(vals[2]) / 255;
                        backgroundColor = new Color(r, g, b, 1);
                        bgColor = backgroundColor;
                    }
                }
            }
            // Cells listed here are checked with a plain substring search for the text
            // "isoX,isoY".
            String excludedTilesString = this.map.properties.get("excluded_tiles");
            if (excludedTilesString == null) {
                excludedTilesString = "";
            }
            // Without a map colour, the game clears with the location's stored colour instead.
            if (backgroundColor != null) {
                KiwiGame.getInstance().backgroundColor.set(backgroundColor);
                Config.CURRENT_LOCATION.backgroundColor = backgroundColor;
            } else {
                KiwiGame.getInstance().backgroundColor.set(Config.CURRENT_LOCATION.backgroundColor);
            }
            updateMapIsoBounds();

            Vector2 mapOffset = getMapOffset(this.map);
            IntMap<PackedAsset> tileSetMap = new IntMap<PackedAsset>();
            IntMap<TileSetInfo> tilesInfoMap = new IntMap<TileSetInfo>();


            long currentTime = System.currentTimeMillis();
            //Preloading
            for (TileSet tileSet : this.map.tileSets) {
                String[] value = tileSet.imageName.split(".png");
                String name = value[0];
                name = name.substring(name.lastIndexOf("/") + 1);
                if (tileSet.name.endsWith("-x")) {
                    name = tileSet.name.split("-x")[0];
                } else if (tileSet.name.endsWith("-y")) {
                    name = tileSet.name.split("-y")[0];
                } else if (tileSet.name.endsWith("-xy")) {
                    name = tileSet.name.split("-xy")[0];
                }
                PackedAsset asset = PackedAsset.getTiledAsset(packPath, name, 1, 1);
                asset.setFilters(AssetConfig.DEFAULT_OPTIMIZATED_FILTER, AssetConfig.DEFAULT_OPTIMIZATED_FILTER);
                asset.isLoaded();
            }
            TextureAsset.getAssetManager().finishLoading();

            // Second pass builds the render settings and the loaded asset for each tileset, keyed
            // by its firstgid.
            for (TileSet tileSet : this.map.tileSets) {
                String[] value = tileSet.imageName.split(".png");
                String name = value[0];
                name = name.substring(name.lastIndexOf("/") + 1);
                TileSetInfo tilesInfo = new TileSetInfo();
                // The "bottom-" prefix puts a tileset in the post-render (foreground) pass;
                // "path-" marks its cells as walkable path tiles.
                tilesInfo.isPostRender = tileSet.name.startsWith("bottom-");
                tilesInfo.isPath = tileSet.name.startsWith("path-");
                if (tileSet instanceof CustomTileSet) {
                    CustomTileSet customTileSet = (CustomTileSet) tileSet;
                    if (customTileSet.hasProperty("scaleX")) {
                        tilesInfo.scaleX = customTileSet.getIntProperty("scaleX");
                    }
                    if (customTileSet.hasProperty("scaleY")) {
                        tilesInfo.scaleY = customTileSet.getIntProperty("scaleY");
                    }
                    if (customTileSet.hasProperty("tileSizeX")) {
                        tilesInfo.tileSizeX = customTileSet.getIntProperty("tileSizeX");
                    }
                    if (customTileSet.hasProperty("tileSizeY")) {
                        tilesInfo.tileSizeY = customTileSet.getIntProperty("tileSizeY");
                    }
                    if (customTileSet.hasProperty("isPath")) {
                        tilesInfo.isPath = true;
                    }
                    if (customTileSet.hasProperty("tileType")) {
                        String type = customTileSet.getProperty("tileType");
                        tilesInfo.tileType = getTileType(type);
                    }
                    if (customTileSet.hasProperty("flipX")) {
                        tilesInfo.flipX = true;
                    }
                    if (customTileSet.hasProperty("flipY")) {
                        tilesInfo.flipY = true;
                    }
                    if (customTileSet.hasProperty("effects")) {
                        String effects = customTileSet.getProperty("effects");
                        tilesInfo.effectFiles = effects.split(",");
                    }
                    if (customTileSet.hasProperty("spineEffects")) {
                        String effects = customTileSet.getProperty("spineEffects");
                        tilesInfo.spineEffects = effects.split(",");
                    }
                }


                PackedAsset asset = PackedAsset.getTiledAsset(packPath, name, 1, 1);
                asset.setFilters(AssetConfig.DEFAULT_OPTIMIZATED_FILTER, AssetConfig.DEFAULT_OPTIMIZATED_FILTER);
                asset.load();
                asset.setAsBlockingAsset();
                // Lookups later use a cell's gid directly, so a cell matches only when its gid
                // equals a tileset's firstgid; each tileset therefore stands for one image.
                tileSetMap.put(tileSet.firstgid, asset);
                tilesInfoMap.put(tileSet.firstgid, tilesInfo);
            }

            cacheDetail.width = this.map.tileWidth;
            cacheDetail.height = this.map.tileHeight;

            // Each part gathers dX by dY cells; the block is 1 by 1 for any map with at least one
            // column and one row.
            int dX = 1;
            if (this.map.width < 1) {
                dX = this.map.width;
            }
            int dY = 1;
            if (this.map.height < 1) {
                dY = this.map.height;
            }
            // Number of base tiles one map tile spans, using integer division. Example: a scaled
            // map tile of 256 over a base width of 128 gives 2.
            int scaleX = (int) AssetConfig.scale(this.map.tileWidth) / TiledAsset.getTileWidth();
            int scaleY = (int) AssetConfig.scale(this.map.tileHeight) / TiledAsset.getTileHeight();
            if (scaleX > 2) {
                dX = 1;
            }
            if (scaleY > 2) {
                dY = 1;
            }

            int startX = this.map.width;
            int startY = this.map.height;

            String completeMapDimension = this.map.properties.get("completeMapDimension");
            if (completeMapDimension != null) {
                String[] m = completeMapDimension.split(",");
                startX = Integer.parseInt(m[0]);
                startY = Integer.parseInt(m[1]);
            }

            // The loops below run i from 0 down to -(map.height - 1) and j down to -(map.width -
            // 1). The tile array is read at [-posI][-posJ], so the negated counters are the array
            // indices.
            startX = this.map.height;
            startY = this.map.width;

            // Reused out-parameter for the screen position of each cell.
            Vector2 loc = new Vector2();  //temp use to get tile location

            for (int ln = 0; ln < this.map.layers.size(); ln++) {
                Vector2 layerOffset = getLayerOffset(this.map.layers.get(ln));

                for (int i = 0; i > 0 - startX - (dX - 1); i -= dX) {
                    for (int j = 0; j > 0 - startY - (dY - 1); j -= dY) {
                        BackgroundPart part = new BackgroundPart();
                        for (int dj = 0; dj < dY; dj++) {
                            int posJ = j + dj;
                            BaseLocation.Location currentLoc = Config.currentLocation;
                            if (cacheDetail.getLocation() != null) {
                                currentLoc = cacheDetail.getLocation();
                            }
                            int baseTileWidth = 0;
                            int baseTileHeight = 0;

                            for (int di = 0; di < dX; di++) {
                                int posI = i + di;
                                // With baseTileWidth 0 this reduces to i × scaleX. For example, i
                                // = -3 with scaleX 2 gives iso x -6.
                                int posX = baseTileWidth - (baseTileWidth - i) * scaleX;      //Converting to iso coordinates
                                int posY = baseTileHeight - (baseTileHeight - j) * scaleY;      //Converting to iso coordinates
                                int mapOffsetX = (int) layerOffset.x + (int) mapOffset.x;
                                int mapOffsetY = (int) layerOffset.y + (int) mapOffset.y;

                                CoreTileActor.getMapCoordsFromIsoCoords(posX, posY, loc);
                                if (scaleX > 1) {
                                    // Larger tiles are shifted back by half their extra width, and
                                    // the map and layer offsets apply only in that case. Example:
                                    // scaleX 2 with a 128-wide base tile subtracts 64.
                                    loc.x = loc.x - ((scaleX - 1) * TiledAsset.getTileWidth()) / 2 + AssetConfig.scale(mapOffsetX);
                                }
                                if (scaleY > 1) {
                                    loc.y = loc.y - ((scaleY + 1) * TiledAsset.getTileHeight()) / 2 + AssetConfig.scale(mapOffsetY);
                                }
                                int value = 0;
                                value = this.map.layers.get(ln).tiles[-posI][-posJ];
                                // A layer property keyed "row-col" (for example "2-5") flips that
                                // cell: "2" flips both axes, "0" flips X only and "1" flips Y
                                // only.
                                String key = (-posI) + "-" + (-posJ);
                                String flip = this.map.layers.get(ln).properties.get(key + "");


                                boolean flipX = false;
                                boolean flipY = false;

                                if (flip != null) {
                                    if (flip.equals("2")) {
                                        flipX = true;
                                        flipY = true;
                                    } else if (flip.equals("0")) {
                                        flipX = true;
                                        flipY = false;
                                    } else if (flip.equals("1")) {
                                        flipX = false;
                                        flipY = true;
                                    }
                                }
                                PackedAsset assetPack = tileSetMap.get(value);
                                if (assetPack != null) {
                                    TextureAtlas.AtlasRegion region = (TextureAtlas.AtlasRegion) assetPack.getTextureRegion();
                                    TileSetInfo info = tilesInfoMap.get(value);

                                    // Tiles belonging to the other pass are skipped, so each of
                                    // the two Background parses caches only its own layer.
                                    if (cacheDetail.isPostRender && !info.isPostRender) {             //Seperating the Base tile objects and top tile objects
                                        continue;
                                    }
                                    if (!cacheDetail.isPostRender && info.isPostRender) {
                                        continue;
                                    }
                                    // A path tile covers tileSizeX by tileSizeY iso cells, counted
                                    // down from its own cell. Each cell not excluded is recorded,
                                    // and a tile is created for it only inside the iso bounds.
                                    if (info.isPath) {

                                        for (int iOffset = 0; iOffset < info.tileSizeX; iOffset++) {
                                            for (int jOffset = 0; jOffset < info.tileSizeY; jOffset++) {
                                                int isoX = posX - iOffset;
                                                int isoY = posY - jOffset;
                                                if (!excludedTilesString.contains(isoX + "," + isoY)) {
                                                    tiles.add(new int[]{isoX, isoY});
                                                    if (isWithinIsoBound(isoX, isoY)) {
                                                        UserAssetStaticRenderer.getInstance().createTile(isoX, isoY, info.tileType);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Centres the sprite in the tile footprint, corrected by the
                                    // atlas whitespace offset. Example: loc.x 1000, width 256,
                                    // originalWidth 200, offsetX 10, scale 1 gives x = 1000 + 128
                                    // - 90 = 1038.
                                    int width = TiledAsset.getTileWidth() * (scaleX);
                                    int height = TiledAsset.getTileHeight() * (scaleY);
                                    if (region != null)
                                        part.add(region.getTexture(),
                                                loc.x + width / 2 - AssetConfig.scale(info.scaleX * (region.originalWidth / 2 - region.offsetX), assetPack.isLowResAsset()),
                                                loc.y + height / 2 - AssetConfig.scale(info.scaleY * (region.originalHeight / 2 - region.offsetY), assetPack.isLowResAsset()),
                                                AssetConfig.scale(region.getRegionWidth(), assetPack.isLowResAsset()),
                                                AssetConfig.scale(region.getRegionHeight(), assetPack.isLowResAsset()),
                                                region.getRegionX(), region.getRegionY(),
                                                region.getRegionWidth(),
                                                region.getRegionHeight(),
                                                flipX, flipY, info.scaleX, info.scaleY, 0);


                                    // Particle effects load from effects/particle beside the map
                                    // and are placed at the tile centre in the location's
                                    // after-object group.
                                    if (info.effectFiles != null) {
                                        for (String effect : info.effectFiles) {
                                            String effectsPath = this.map.tmxFile.parent().child("effects/particle").path();
                                            PooledParticleEffect pooledEffect =
                                                    PooledParticleEffect.get(effectsPath + "/" + effect, AssetStorage.getRelativeAssetPath(effectsPath));
                                            currentLoc.getAfterObjectGroup().addEffect(pooledEffect,
                                                    loc.x + TiledAsset.getTileWidth() * scaleX / 2,
                                                    loc.y + TiledAsset.getTileHeight() * scaleY / 2);
                                            pooledEffect.onComplete();
                                        }
                                    }
                                    // Spine effects load from effects/spine, blocking until ready,
                                    // and are added as image actors at the tile centre.
                                    if (info.spineEffects != null) {
                                        for (String effect : info.spineEffects) {
                                            String effectsPath = this.map.tmxFile.parent().child("effects/spine").path();
                                            SkeletalAsset asset = SkeletalAsset.get(AssetStorage.getRelativeAssetPath(effectsPath) + "/" + effect);
                                            asset.setAsBlockingAsset();
                                            TextureAssetImage actor = new TextureAssetImage(asset, asset, false);
                                            actor.setX(loc.x + TiledAsset.getTileWidth() * scaleX / 2);
                                            actor.setY(loc.y + TiledAsset.getTileHeight() * scaleY / 2);
                                            currentLoc.getAfterObjectGroup().addActor(actor);
                                        }
                                    }
                                }
                            }
                        }
                        // Cells that produced no sprites for this pass leave an empty part, which
                        // is discarded here.
                        if (part.done()) {
                            EventLogger.GENERAL.debug("CacheManager BG : Cache Added with id " + part.cacheId);
                            add(part);
                        }
                    }
                }
            }

            // Tries to build the tile grid once the tiles are known; it returns early if a grid
            // already exists.
            CacheManager.this.addTileGrid();
        }

        /**
         * Case-insensitive substring match, with coast checked before water; for example,
         * "coast_water" gives COAST and anything else unmatched gives LAND.
         */
        TileActor.TileType getTileType(String type) {
            TileActor.TileType tile = TileActor.TileType.LAND;
            if (type.toLowerCase().contains("coast")) {
                return TileActor.TileType.COAST;
            }
            if (type.toLowerCase().contains("water")) {
                return TileActor.TileType.WATER;
            }
            return tile;
        }

        /**
         * Bounds are inclusive on both ends.
         */
        boolean isWithinIsoBound(int isoX, int isoY) {
            if (isoX < pathIsoMinBound.x) {
                return false;
            }
            if (isoX > pathIsoMaxBound.x) {
                return false;
            }
            if (isoY < pathIsoMinBound.y) {
                return false;
            }
            if (isoY > pathIsoMaxBound.y) {
                return false;
            }
            return true;
        }

        /**
         * Missing or non-numeric properties leave the current bounds in place. x and y are applied
         * together, so one bad value keeps both.
         */
        public void updateMapIsoBounds() {
            try {
                int x = Integer.parseInt(map.properties.get("min_path_iso_x"));
                int y = Integer.parseInt(map.properties.get("min_path_iso_y"));
                pathIsoMinBound.set(x, y);
            } catch (Exception e) {
            }
            try {
                int x = Integer.parseInt(map.properties.get("max_path_iso_x"));
                int y = Integer.parseInt(map.properties.get("max_path_iso_y"));
                pathIsoMaxBound.set(x, y);
            } catch (Exception e) {
            }

        }

        /**
         * Any missing or unparsable offset leaves both components at zero.
         */
        public Vector2 getMapOffset(TiledMap map) {
            Vector2 offset = new Vector2();
            try {
                offset.set(Integer.parseInt(map.properties.get("map_x_offset")), Integer.parseInt(map.properties.get("map_y_offset")));
            } catch (Exception e) {
            }
            return offset;
        }

        public Vector2 getLayerOffset(TiledLayer layer) {
            Vector2 offset = new Vector2();
            try {
                offset.set(Integer.parseInt(layer.properties.get("layer_x_offset")), Integer.parseInt(layer.properties.get("layer_y_offset")));
            } catch (Exception e) {
            }
            return offset;
        }

        /**
         * minX and maxX start at 0, so the accumulated bounds include the origin as well as every
         * part added.
         */
        private void add(BackgroundPart part) {

            cacheDetail.parts.add(part);
            if (minX > part.bottomLeft.x) minX = part.bottomLeft.x;
            if (maxX < part.topRight.x) maxX = part.topRight.x;

            if (minY > part.bottomLeft.y) minY = part.bottomLeft.y;
            if (maxY < part.topRight.y) maxY = part.topRight.y;


        }
    }

}
