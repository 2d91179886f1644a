/*
 * Hands out reusable particle effects from a pool, so an effect's files are loaded only once. The
 * static get methods pop a finished instance from the pool for the requested file name, or else
 * copy a template effect. Each template is loaded from disk on first request and kept in a second
 * map. When an instance's onComplete runs, it notifies and then drops its listener, unflips itself
 * and pushes itself back under the name it was requested by. Loading prefers a high-resolution
 * file when that is configured and present; otherwise it scales the low-resolution emitter values.
 * Emitter images come from an atlas beside the effect, an atlas with the base name, or loose
 * files, with textures and atlases held in static caches.
 */
package com.draviria.core.particles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter.RangedNumericValue;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter.ScaledNumericValue;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.utility.VectorUtils;

public class PooledParticleEffect extends ParticleEffect implements IPooledEffect {

    /**
     * Finished instances, keyed by the file name they were requested with. get pops from this and
     * addToPool pushes back; it is constructed with a capacity of 20.
     */
    private static LRUCache<String, Array<PooledParticleEffect>> pool = new LRUCache<String, Array<PooledParticleEffect>>(20);

    /**
     * Template effects that are loaded from disk once and are never handed out; every new instance
     * is a copy of one of them. The key is the file name for the folder variant, and the file name
     * followed by the atlas name for the atlas variant.
     */
    private static ObjectMap<String, PooledParticleEffect> bootEffects = new ObjectMap<String, PooledParticleEffect>(8);

    // caches loaded TextureAssets by file path
    private static ObjectMap<String, TextureAsset> textureAssetMap = new ObjectMap<String, TextureAsset>(4);

    // caches texture atlases loaded when a pooled effect switches atlas, by atlas name
    private static ObjectMap<String, TextureAtlas> atlasMap = new ObjectMap<String, TextureAtlas>(4);

    // the file name this instance was requested by, used as its pool key
    private String poolKey;

    /**
     * May be swapped for the high-resolution path during loading, so it can differ from the
     * requested name kept in poolKey.
     */
    public String effectFileName;
    /**
     * Set only on the atlas path; copy() takes a non-null value to mean the atlas variant.
     */
    protected String textureAtlasName;
    public String particleFolderName;
    protected boolean hasAtlas = false;
    /**
     * True when high resolution was requested but its file was absent; it makes
     * updateLowResEmitters scale the loaded values.
     */
    public boolean isLowResLoaded = false;

    /**
     * Cleared when the instance returns to the pool and replaced by every get.
     */
    private IPooledEffectListener listener;

    /**
     * The super constructor copies the emitters. Image paths are then copied index by index, which
     * relies on the copy having the same emitter count and order as the template. The copied
     * listener is overwritten by get afterwards.
     */
    private PooledParticleEffect(PooledParticleEffect effect) {
        super(effect);
        this.effectFileName = effect.effectFileName;
        this.particleFolderName = effect.particleFolderName;
        this.listener = effect.listener;

        this.isLowResLoaded = effect.isLowResLoaded;

        this.hasAtlas = effect.hasAtlas;
        this.textureAtlasName = effect.textureAtlasName;

        // copy the image paths from the original emitters
        Array<ParticleEmitter> originalEmitters = effect.getEmitters();
        Array<ParticleEmitter> newEmitters = getEmitters();
        for(int i = 0; i <newEmitters.size; i++) {
            newEmitters.get(i).setImagePath(originalEmitters.get(i).getImagePath());
        }

    }

    /**
     * The fields are assigned before load because load calls the overridden loadEmitterImages, and
     * that reads effectFileName. Both the file and the folder switch to their high-resolution
     * paths together. A null resolve result throws, so a missing effect fails here and no template
     * is stored.
     */
    private PooledParticleEffect(String effectFileName, String particleFolderName) {

        this.effectFileName = effectFileName;
        this.particleFolderName = particleFolderName;

        if(AssetConfig.isHighResolution) {
            String highRes = AssetConfig.getHighResFilePath(effectFileName);
            if(GameAssetManager.assetResolver.exists(highRes, AssetConfig.downloadHDAssetsFromCDN)) {
                this.effectFileName = highRes;
                this.particleFolderName = AssetConfig.getHighResFilePath(particleFolderName);
            } else {
                isLowResLoaded = true;
            }
        }

        FileHandle file = GameAssetManager.assetResolver.resolve(this.effectFileName, false);
        if (file == null)
            throw new GdxRuntimeException("Effect file not found : " + this.effectFileName);
        load(file, new FileHandle(this.particleFolderName));

        updateLowResEmitters();
    }

    /**
     * The atlas built here belongs to this template only and is not put into atlasMap. load with
     * an atlas does not go through the folder override of loadEmitterImages.
     */
    private PooledParticleEffect(String effectFileName, String textureAtlasName, boolean hasAtlas) {
        this.effectFileName = effectFileName;
        this.textureAtlasName = textureAtlasName;
        this.hasAtlas = hasAtlas;

        GameAssetManager.GameFileHandleResolver resolver = GameAssetManager.assetResolver;
        if(AssetConfig.isHighResolution) {
            String highRes = AssetConfig.getHighResFilePath(effectFileName);
            if(resolver.exists(highRes, AssetConfig.downloadHDAssetsFromCDN)) {
                this.effectFileName = highRes;
                this.textureAtlasName = AssetConfig.getHighResFilePath(textureAtlasName);
            } else {
                isLowResLoaded = true;
            }
        }

        FileHandle file = resolver.resolve(this.effectFileName, false);
        if (file == null)
            throw new GdxRuntimeException("Effect file not found : " + this.effectFileName);
        // The atlas is resolved from the field, so the high-res atlas name chosen above is used
        // here.
        FileHandle atlasHandle = resolver.resolve(this.textureAtlasName, false);
        TextureAtlas atlas = new TextureAtlas(atlasHandle);
        load(file, atlas);

        setParticleFactory();
        updateLowResEmitters();
    }

    /**
     * Fallback internal image used by loadTexture when no cached asset has loaded and the
     * requested file does not exist.
     */
    public static String defaultParticleImage = "default.png";



    /**
     * Runs only in the constructors, so each template is scaled once. Copies made through the copy
     * constructor start from values that are already scaled and are not scaled again. The offsets
     * have only a low range, so only that range is rescaled.
     */
    private void updateLowResEmitters() {

        if(isLowResLoaded) {

            Array<ParticleEmitter> emitters  = getEmitters();
            for(int i = 0; i < emitters.size; i++) {

                Sprite emitterSprite = emitters.get(i).getSprite();
                emitterSprite.setScale(AssetConfig.scale(emitterSprite.getScaleX()), AssetConfig.scale(emitterSprite.getScaleY()));
                emitters.get(i).setSprite(emitterSprite);

                emitters.get(i).getScale().setLow(AssetConfig.scale(emitters.get(i).getScale().getLowMin()), AssetConfig.scale(emitters.get(i).getScale().getLowMax()));
                emitters.get(i).getScale().setHigh(AssetConfig.scale(emitters.get(i).getScale().getHighMin()), AssetConfig.scale(emitters.get(i).getScale().getHighMax()));
                emitters.get(i).getSpawnWidth().setLow(AssetConfig.scale(emitters.get(i).getSpawnWidth().getLowMin()), AssetConfig.scale(emitters.get(i).getSpawnWidth().getLowMax()));
                emitters.get(i).getSpawnWidth().setHigh(AssetConfig.scale(emitters.get(i).getSpawnWidth().getHighMin()), AssetConfig.scale(emitters.get(i).getSpawnWidth().getHighMax()));
                emitters.get(i).getSpawnHeight().setLow(AssetConfig.scale(emitters.get(i).getSpawnHeight().getLowMin()), AssetConfig.scale(emitters.get(i).getSpawnHeight().getLowMax()));
                emitters.get(i).getSpawnHeight().setHigh(AssetConfig.scale(emitters.get(i).getSpawnHeight().getHighMin()), AssetConfig.scale(emitters.get(i).getSpawnHeight().getHighMax()));

                emitters.get(i).getXOffsetValue().setLow(AssetConfig.scale(emitters.get(i).getXOffsetValue().getLowMin()), AssetConfig.scale(emitters.get(i).getXOffsetValue().getLowMax()));
                emitters.get(i).getYOffsetValue().setLow(AssetConfig.scale(emitters.get(i).getYOffsetValue().getLowMin()), AssetConfig.scale(emitters.get(i).getYOffsetValue().getLowMax()));

                emitters.get(i).getVelocity().setLow(AssetConfig.scale(emitters.get(i).getVelocity().getLowMin()), AssetConfig.scale(emitters.get(i).getVelocity().getLowMax()));
                emitters.get(i).getVelocity().setHigh(AssetConfig.scale(emitters.get(i).getVelocity().getHighMin()), AssetConfig.scale(emitters.get(i).getVelocity().getHighMax()));
            }
        }
    }

    /**
     * The identity check keeps one instance from being queued twice if onComplete fires again.
     * poolKey is the requested name, so an effect that was swapped to a high-resolution file still
     * returns under the key that get looks up.
     */
    private void addToPool() {
        listener = null;
        if(!pool.containsKey(poolKey)) {
            pool.put(poolKey, new Array<PooledParticleEffect>(false, 2));
        }
        if(!pool.get(poolKey).contains(this, true)) {
            pool.get(poolKey).add(this);
        }
    }

    @Override
    public void start() {
        // The listener hears about the start only after the emitters have started.
        super.start();
        if (listener != null) {
            listener.onEffectStart();
        }
    }

    @Override
    public void onComplete() {
        // The end is reported before addToPool, because addToPool sets the listener to null.
        if (listener != null) {
            listener.onEffectEnd();
        }
        // Unflips the effect so the next user of this pooled instance starts from the default
        // orientation.
        flip(false);
        addToPool();
    }

    /**
     * Reuses the folder variant and hands the same listener to the new instance.
     */
    public static PooledParticleEffect get(PooledParticleEffect effect) {
        return get(effect.effectFileName ,effect.particleFolderName , effect.listener);
    }

    /**
     * Uses the parent directory of the resolved path as the image folder, so a path such as
     * a/b/fire.p loads images from a/b.
     */
    public static PooledParticleEffect get(String effectFileName) {
        FileHandle effectFile = Gdx.files.internal(AssetStorage.getRelativeAssetPath(effectFileName));
        return get(effectFile.path() , effectFile.parent().path() , null);
    }

    public static PooledParticleEffect get(String effectFileName, String particleFolderName) {
        return get(effectFileName, particleFolderName , null);
    }

    public static PooledParticleEffect get(String effectFileName, String textureAtlasName , boolean hasAtlas) {
        return get(effectFileName, textureAtlasName , hasAtlas, null);
    }

    /**
     * Images are looked up in this order. First an atlas with the effect's own name (fire_big.p
     * looks for fire_big.atlas in the same directory). Next an atlas named by the text before the
     * first underscore (fire.atlas). Last, loose images from particleFolder. The folder argument
     * is used only in that last branch.
     */
    @Override
    public void loadEmitterImages(FileHandle particleFolder) {

        boolean waitForSetParticleFactory = true;

        FileHandle effectFile = Gdx.files.internal(effectFileName);

        FileHandle atlasFile = effectFile.parent().child(effectFile.nameWithoutExtension() +".atlas");
        if(TextureAsset.exists(atlasFile.path())) {
            PackedAsset textureatlasAsset = PackedAsset.get(atlasFile.path());
            textureatlasAsset.setFilters(AssetConfig.DEFAULT_OPTIMIZATED_FILTER ,AssetConfig.DEFAULT_OPTIMIZATED_FILTER);
            textureatlasAsset.setAsInDisposableAsset();
            textureatlasAsset.load();
            super.loadEmitterImages(textureatlasAsset.getTextureAtlas());
        } else{

            // For a name with no underscore, split returns the whole name, so this check repeats
            // the first one. For fire_big_2 it gives fire.
            FileHandle baseAtlassFile = effectFile.parent().child(effectFile.nameWithoutExtension().split("_")[0]+".atlas");
            if(TextureAsset.exists(baseAtlassFile.path())) {
                PackedAsset textureatlasAsset = PackedAsset.get(baseAtlassFile.path());
                textureatlasAsset.setFilters(AssetConfig.DEFAULT_OPTIMIZATED_FILTER ,AssetConfig.DEFAULT_OPTIMIZATED_FILTER);
                textureatlasAsset.setAsInDisposableAsset();
                textureatlasAsset.load();
                super.loadEmitterImages(textureatlasAsset.getTextureAtlas());
            } else {

                // The folder branch has no atlas regions, so it skips setParticleFactory.
                waitForSetParticleFactory = false;
                super.loadEmitterImages(particleFolder);
            }
        }

        if(waitForSetParticleFactory) {
            setParticleFactory();
        }
    }

    private void setParticleFactory() {
        Array<ParticleEmitter> emitters = getEmitters();
        // no per-emitter particle factory is installed
        for(int i = 0; i < emitters.size; i++) {
        }
    }

    /**
     * Called by super.loadEmitterImages for each image in the folder branch. Emitters that share a
     * path share one cached TextureAsset. An asset is cached even when it failed to load, so later
     * calls for that path go straight to the fallbacks below.
     */
    @Override
    protected Texture loadTexture(FileHandle file) {
        String path = file.path();
        TextureAsset asset = textureAssetMap.get(path);
        if(asset == null) {
            asset = TextureAsset.get(file.path(), false);
            asset.setFilters(AssetConfig.DEFAULT_OPTIMIZATED_FILTER ,AssetConfig.DEFAULT_OPTIMIZATED_FILTER);
            asset.setAsInDisposableAsset();
            asset.load();
            textureAssetMap.put(path, asset);
        }
        if(asset.isLoaded()) {
            return asset.getTextureRegion().getTexture();
        }

        // Falls back to a plain texture load, and to defaultParticleImage when the file is
        // missing.
        if(file.exists()) {
            return super.loadTexture(file);
        } else {
            return super.loadTexture(Gdx.files.internal(defaultParticleImage));
        }

    }

    /**
     * The pool is keyed by file name only, so instances requested with different folders share one
     * queue. The template is built with the first caller's folder. particleFolderName must not be
     * null, because equals is called on it.
     */
    public static PooledParticleEffect get(String effectFileName, String particleFolderName, IPooledEffectListener listener) {
        PooledParticleEffect pooledEffect = null;

        Array<PooledParticleEffect> pooledEffects;
        if(pool.containsKey(effectFileName)) {
            pooledEffects = pool.get(effectFileName);
            if(pooledEffects.size > 0) {
                pooledEffect = pooledEffects.pop();
            }
        }

        if(pooledEffect == null) {
            if(!bootEffects.containsKey(effectFileName)) {
                bootEffects.put(effectFileName, new PooledParticleEffect(effectFileName, particleFolderName));
            }

            pooledEffect = new PooledParticleEffect(bootEffects.get(effectFileName));

        }

        // update particle folder if necessary
        if (!particleFolderName.equals(pooledEffect.particleFolderName)) {
            // Images are reloaded only when the folder differs from the instance's. Storing the
            // new folder makes later reuse with the same folder skip the reload.
            pooledEffect.particleFolderName = particleFolderName;
            pooledEffect.loadEmitterImages(Gdx.files.internal(particleFolderName));
        }

        // get resets the emitters before handing an instance out, whether it came from the pool or
        // is a fresh copy.
        pooledEffect.reset();
        pooledEffect.listener = listener;
        pooledEffect.poolKey = effectFileName;

        return pooledEffect;
    }

    /**
     * Templates are keyed by simple concatenation, so fire.p with fire.atlas gives
     * fire.pfire.atlas. The pool is still keyed by the file name alone.
     */
    public static PooledParticleEffect get(String effectFileName, String textureAtlasName , boolean hasAtlas, IPooledEffectListener listener) {
        PooledParticleEffect pooledEffect = null;

        Array<PooledParticleEffect> pooledEffects;
        if(pool.containsKey(effectFileName)) {
            pooledEffects = pool.get(effectFileName);
            if(pooledEffects.size > 0) {
                pooledEffect = pooledEffects.pop();
            }
        }

        if(pooledEffect == null) {
            String tag = effectFileName + textureAtlasName;
            if(!bootEffects.containsKey(tag)) {
                bootEffects.put(tag, new PooledParticleEffect(effectFileName,textureAtlasName, hasAtlas));
            }

            pooledEffect = new PooledParticleEffect(bootEffects.get(tag));

        }

        // If the instance's file name still equals the request, no high-resolution swap happened
        // and the requested atlas applies. Otherwise the instance holds high-resolution paths, so
        // the comparison uses the high-resolution atlas name.
        String atlasName = effectFileName.equals(pooledEffect.effectFileName) ? textureAtlasName : AssetConfig.getHighResFilePath(textureAtlasName);
        if(! atlasName.equals(pooledEffect.textureAtlasName)) {
            pooledEffect.hasAtlas = hasAtlas;
            pooledEffect.textureAtlasName = atlasName;

            // Atlases loaded here are shared through atlasMap across all instances that switch to
            // the same atlas name.
            TextureAtlas textureAtlas = atlasMap.get(atlasName);
            if(textureAtlas == null) {
                FileHandle atlas = GameAssetManager.assetResolver.resolve(atlasName ,false);
                textureAtlas = new TextureAtlas(atlas);
                atlasMap.put(atlasName, textureAtlas);
            }
            pooledEffect.loadEmitterImages(textureAtlas);
        }

        pooledEffect.reset();
        pooledEffect.listener = listener;
        pooledEffect.poolKey = effectFileName;

        return pooledEffect;
    }

    /**
     * Counts pooled instances across all keys; templates and instances in use are not included.
     */
    public static int available() {
        ObjectMap.Values<Array<PooledParticleEffect>> values = pool.values();
        int available = 0;
        while (values.hasNext) {
            available += values.next().size;
        }

        return available;
    }

    /**
     * Drops the references to pooled instances, templates and texture assets without disposing
     * them. atlasMap is left as it is.
     */
    public static void clear() {
        pool.clear();
        bootEffects.clear();
        textureAssetMap.clear();
    }

    public static void onExit() {
        clear();
    }



    /**
     * parentAlpha is ignored. The delta passed to super.draw both advances and draws the emitters.
     */
    @Override
    public void draw(SpriteBatch spriteBatch, float parentAlpha, float delta) {
        super.draw(spriteBatch, delta);
    }

    /**
     * The last position applied through setPosition. It starts at (0,0), so setPosition(0,0) on a
     * fresh instance does nothing.
     */
    private Vector2 position = new Vector2();

    @Override
    public Vector2 getPosition(Vector2 vect) {
        // Copies into the caller's vector instead of returning the internal one.
        return vect.set(position);
    }

    @Override
    public void setPosition(Actor actor) {
        // Centres the effect on the actor's bounds: x 10 with width 20 gives 20.
        setPosition(actor.getX() + actor.getWidth()/2, actor.getY()+actor.getHeight()/2);
    }

    @Override
    public void setPosition(float x, float y) {
        // The position survives pooling, so a reused instance set to its old position skips the
        // update.
        if (position.x == x && position.y == y) {
            return;
        }

        super.setPosition(x, y);
        position.set(x, y);
    }

    @Override
    public void moveBy(float dx, float dy) {
        setPosition(position.x + dx, position.y + dy);
    }

    private boolean isFlipped = false;

    @Override
    public void flip(boolean flip) {
        // The cached flag makes repeated calls do nothing. Only horizontal flipping is applied,
        // and emitters marked as behind keep their orientation.
        if (isFlipped == flip) {
            return;
        }
        isFlipped = flip;

        Array<ParticleEmitter> emitters = getEmitters();
        for (ParticleEmitter emitter : emitters) {
            if (!emitter.isBehind()) {
                emitter.setFlip(flip, false);
            }
        }
    }

    /**
     * Unrotated snapshots taken on the first rotation, so that each rotation starts from the
     * loaded values instead of adding to the previous one.
     */
    private ScaledNumericValue[] originalAngles = null;
    private ScaledNumericValue[] originalRotations = null;
    private RangedNumericValue[] originalXOffsets = null;
    private RangedNumericValue[] originalYOffsets = null;
    private float currentRotation = 0;

    /**
     * Fills the arrays once, in emitter order, and assumes the emitter count does not change
     * afterwards.
     */
    private void readOriginal() {
        if (originalAngles == null) {

            originalAngles = new ScaledNumericValue[getEmitters().size];
            originalRotations = new ScaledNumericValue[getEmitters().size];
            originalXOffsets = new RangedNumericValue[getEmitters().size];
            originalYOffsets = new RangedNumericValue[getEmitters().size];
            int i = 0;
            for(ParticleEmitter emitter : getEmitters()) {
                originalAngles[i] = new ScaledNumericValue();
                originalAngles[i].load(emitter.getAngle());

                originalRotations[i] = new ScaledNumericValue();
                originalRotations[i].load(emitter.getRotation());

                originalXOffsets[i] = new RangedNumericValue();
                originalXOffsets[i].load(emitter.getXOffsetValue());

                originalYOffsets[i] = new RangedNumericValue();
                originalYOffsets[i].load(emitter.getYOffsetValue());
                ++i;
            }

        }
    }

    @Override
    public void setRotation(float rotation) {
        setRotation(rotation , true);
    }

    /**
     * Angles are shifted by the rotation. With a loaded angle of 0..10, rotating to 90 gives
     * 90..100, and a later 45 gives 45..55, not 135..145. Rotation ranges shift only for emitters
     * that are not aligned.
     */
    public void setRotation(float rotation, boolean rotateParticle) {
        if (currentRotation == rotation) {
            return;
        }
        currentRotation = rotation;

        readOriginal();

        int i = 0;
        for(ParticleEmitter emitter : getEmitters()) {

            ScaledNumericValue angle = originalAngles[i];
            emitter.getAngle().setLow(angle.getLowMin() + rotation, angle.getLowMax() + rotation);
            emitter.getAngle().setHigh(angle.getHighMin() + rotation, angle.getHighMax() + rotation);
            emitter.getAngle().setActive(true);

            if (!emitter.isAligned()) {
                ScaledNumericValue angle2 = originalRotations[i];
                emitter.getRotation().setLow(angle2.getLowMin() + rotation, angle2.getLowMax() + rotation);
                emitter.getRotation().setHigh(angle2.getHighMin() + rotation, angle2.getHighMax() + rotation);
            }
            emitter.getRotation().setActive(true);

            RangedNumericValue x = originalXOffsets[i];
            RangedNumericValue y = originalYOffsets[i];
            // The offset minimums and maximums are rotated as two points. For example, a minimum
            // of (5,0) rotated by 90 becomes about (0,5), and each axis range then runs from the
            // rotated minimum to the rotated maximum. The shared temporaries avoid allocating per
            // emitter.
            Vector2 low = VectorUtils.tmp;
            low.set(x.getLowMin(), y.getLowMin());
            low.rotate(rotation);
            Vector2 high = VectorUtils.tmp2;
            high.set(x.getLowMax(), y.getLowMax());
            high.rotate(rotation);

            emitter.getXOffsetValue().setLow(low.x, high.x);
            emitter.getYOffsetValue().setLow(low.y, high.y);

            emitter.getXOffsetValue().setActive(true);
            emitter.getYOffsetValue().setActive(true);
            i++;
        }
    }

    @Override
    public void setContinous(boolean continuous) {
        // Applied to every emitter.
        for(ParticleEmitter emitter : getEmitters()) {

            emitter.setContinuous(continuous);
        }
    }

    @Override
    public IPooledEffectListener getListener() {
        return listener;
    }

    public void setListener(IPooledEffectListener listener) {
        this.listener = listener;
    }

    @Override
    public IPooledEffect copy() {
        // Gets another pooled or new instance of the same effect rather than a clone. Position,
        // flip and rotation are not carried over.
        if (textureAtlasName != null) {
            return PooledParticleEffect.get(effectFileName, textureAtlasName, hasAtlas, listener);
        }
        return PooledParticleEffect.get(effectFileName,particleFolderName,listener);
    }

    /**
     * Only stored and returned here; it is not cleared when the instance returns to the pool.
     */
    private boolean isAttached = false;

    @Override
    public void setAttached(boolean attached) {
        isAttached = attached;
    }

    @Override
    public boolean isAttached() {
        return isAttached;
    }

    /**
     * Resets each emitter; get calls this before every hand-out.
     */
    @Override
    public void reset() {
        for(ParticleEmitter emitter : getEmitters()) {
            emitter.reset();
        }
    }

    /**
     * A particle sprite that allows for whitespace stripped when the atlas was packed. Region
     * offsets are added when the sprite is placed and subtracted in the getters, so callers see
     * the original, unpacked size and position.
     */
    private static class AtlasParticle extends ParticleEmitter.Particle {
        private TextureAtlas.AtlasRegion region;
        /**
         * Offsets at full size; setBounds scales them by the current size ratio.
         */
        private float originalOffsetX, originalOffsetY;

        /**
         * The origin is the centre of the unpacked image. Rotated regions are turned a quarter
         * turn and get width and height swapped.
         */
        public AtlasParticle (TextureAtlas.AtlasSprite sprite) {
            super(sprite);
            region = sprite.getAtlasRegion();
            originalOffsetX = region.offsetX;
            originalOffsetY = region.offsetY;
            setRegion(region);
            setOrigin(region.originalWidth / 2f, region.originalHeight / 2f);

            int width = region.getRegionWidth();
            int height = region.getRegionHeight();

            if (region.rotate) {
                super.rotate90(true);
                super.setBounds(region.offsetX, region.offsetY, height, width);
            } else
                super.setBounds(region.offsetX, region.offsetY, width, height);
            setColor(1, 1, 1, 1);
        }

        public void setPosition (float x, float y) {
            super.setPosition(x + region.offsetX, y + region.offsetY);
        }

        public void setBounds (float x, float y, float width, float height) {
            // With originalWidth 100, packedWidth 80 and offsetX 10, a requested width of 50 gives
            // a ratio of 0.5. That makes offsetX 5 and a drawn width of 40, placed 5 to the right
            // of x.
            float widthRatio = width / region.originalWidth;
            float heightRatio = height / region.originalHeight;
            region.offsetX = originalOffsetX * widthRatio;
            region.offsetY = originalOffsetY * heightRatio;
            int packedWidth = region.rotate ? region.packedHeight : region.packedWidth;
            int packedHeight = region.rotate ? region.packedWidth : region.packedHeight;
            super.setBounds(x + region.offsetX, y + region.offsetY, packedWidth * widthRatio, packedHeight * heightRatio);
        }

        public void setSize (float width, float height) {
            // Goes through setBounds so that the offsets are rescaled too.
            setBounds(getX(), getY(), width, height);
        }

        public void setOrigin (float originX, float originY) {
            super.setOrigin(originX - region.offsetX, originY - region.offsetY);
        }

        public void flip (boolean x, boolean y) {
            // The offsets are flipped at full scale and stored as the new originals, then scaled
            // back. The sprite is moved by the change in offset, and the origin seen by callers is
            // restored.
            super.flip(x, y);
            float oldOriginX = getOriginX();
            float oldOriginY = getOriginY();
            float oldOffsetX = region.offsetX;
            float oldOffsetY = region.offsetY;
            float widthRatio = getWidthRatio();
            float heightRatio = getHeightRatio();
            region.offsetX = originalOffsetX;
            region.offsetY = originalOffsetY;
            region.flip(x, y);
            originalOffsetX = region.offsetX;
            originalOffsetY = region.offsetY;
            region.offsetX *= widthRatio;
            region.offsetY *= heightRatio;
            translate(region.offsetX - oldOffsetX, region.offsetY - oldOffsetY);
            setOrigin(oldOriginX, oldOriginY);
        }

        public void rotate90 (boolean clockwise) {
            // Remaps the offsets for a quarter turn. Clockwise, the old y offset becomes x, and y
            // becomes the scaled original height minus the old x offset minus the scaled packed
            // width. The sprite is then translated and the origin restored.
            super.rotate90(clockwise);
            float oldOriginX = getOriginX();
            float oldOriginY = getOriginY();
            float oldOffsetX = region.offsetX;
            float oldOffsetY = region.offsetY;
            float widthRatio = getWidthRatio();
            float heightRatio = getHeightRatio();
            if (clockwise) {
                region.offsetX = oldOffsetY;
                region.offsetY = region.originalHeight * heightRatio - oldOffsetX - region.packedWidth * widthRatio;
            } else {
                region.offsetX = region.originalWidth * widthRatio - oldOffsetY - region.packedHeight * heightRatio;
                region.offsetY = oldOffsetX;
            }
            translate(region.offsetX - oldOffsetX, region.offsetY - oldOffsetY);
            setOrigin(oldOriginX, oldOriginY);
        }

        public float getX () {
            // Removes the offset so callers get the unpacked frame's corner.
            return super.getX() - region.offsetX;
        }

        public float getY () {
            return super.getY() - region.offsetY;
        }

        public float getOriginX () {
            // Adds back the offset that setOrigin subtracted, so the origin reads in unpacked
            // coordinates.
            return super.getOriginX() + region.offsetX;
        }

        public float getOriginY () {
            return super.getOriginY() + region.offsetY;
        }

        public float getWidth () {
            // Scales the drawn packed size back to the unpacked size: drawn 40, packed 80 and
            // original 100 give 50.
            return super.getWidth() / region.getRotatedPackedWidth() * region.originalWidth;
        }

        public float getHeight () {
            return super.getHeight() / region.getRotatedPackedHeight() * region.originalHeight;
        }

        public float getWidthRatio () {
            // Current drawn size relative to the packed size, used by flip and rotate90 to rescale
            // offsets.
            return super.getWidth() / region.getRotatedPackedWidth();
        }

        public float getHeightRatio () {
            return super.getHeight() / region.getRotatedPackedHeight();
        }
    }

}
