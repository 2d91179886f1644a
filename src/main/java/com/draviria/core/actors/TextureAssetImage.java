package com.draviria.core.actors;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.core.actions.ActionWithCompleteListener;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.SkeletalAsset;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.drawables.AnimationDrawable;
import com.draviria.core.drawables.BaseAssetDrawable;
import com.draviria.core.drawables.SkeletalDrawable;
import com.draviria.core.drawables.SpriteDrawable;
import com.draviria.core.shaders.BaseShaderEffectHelper;
import com.draviria.core.shaders.ShaderEffectsLoader;
import com.draviria.core.ui.basic.CachedDrawData;
import com.draviria.core.ui.basic.IDelayedDrawActor;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.listeners.ITouchListener;
import com.draviria.core.utility.ActorUtility;
import com.draviria.core.utility.Utility;

import java.util.HashMap;

public class TextureAssetImage extends Image implements ITouchListener, IDelayedDrawActor {
    public static final int DEFAULT_ALIGNMENT = 5;
    /**
     * The pool is shared by all images. It holds up to 10 idle listeners; listeners freed beyond
     * that are discarded.
     */
    private static TextureAssetImageListenerPool ListenerPool = new TextureAssetImageListenerPool(5, 10);
    /**
     * Asset to be loaded
     */
    private TextureAsset asset;
    /**
     * Asset being loaded
     */
    private TextureAsset backedAsset;
    /**
     * Asset shown while the actual asset is not available
     */
    private TextureAsset fallbackAsset;
    public EventListener eventListener;

    /**
     * If an asset requires updation of positions according to its bounding box, then store in offsets
     */
    protected float offsetX;
    protected float offsetY;

    private Vector2 tmp;

    protected BaseShaderEffectHelper shaderHelper = null;
    public boolean isTransform = false;
    /**
     * If asset load fails, should we try to load again
     */
    private boolean tryLoadingActualAsset = false;

    /**
     * flip the asset image horizontally
     */

    protected boolean isFlipped = false;

    /**
     * Callback for animation frame and animation completion
     */
    private IAnimationListener animationListner = null;
    
    /**
     * Each drawable type can have its own drawable
     */
    protected HashMap<TextureAsset.BaseAssetDrawableType, BaseAssetDrawable> assetDrawables = new HashMap<TextureAsset.BaseAssetDrawableType, BaseAssetDrawable>(1);
	private Scaling scaling = null;
	/**
	 *  Align of the image. Where should the image be shown
	 */
	private int align = DEFAULT_ALIGNMENT;
	/**
	 * Is this image hidden; hidden images are neither visible nor touchable
	 */
	private boolean isHidden = false;
	/**
	 * Whether to show animation or not ?
	 */
	private boolean isAnimating = true;
	/**
	 * Whether drawable is tiled; tiled drawables skip onLoadAsset
	 */
	private boolean tileable = false;
	/**
	 * Weather animation of this image can be paused or not.
	 */
	private boolean pausable = true;
	/**
	 * If asset load fails, wait for a while to refresh. Depends for each asset type. Asset return how much time should we wait before reloading in 
	 * {@link #getAssetRefreshTime()}
	 */
	protected float timeSinceLastRefreshTry = 6.0F;
	/**
	 * cached data
	 */
	private CachedDrawData cachedDrawData = null;
	/**
	 * enable draw later
	 */
	private boolean isDelayed = false;
	/**
	 * which layer to render this
	 */
	private int layer  = 2;
	/**
	 * marked for later draw
	 */
	private boolean isMarkedForDelayedDraw = false;

	public void resetInputListener()
	{
    }
	

    public void setupShader(SpriteBatch gameSpriteBatch, ShaderEffectsLoader.ShaderEffect shaderEffect, float amount)
    {
    	// A helper is rebuilt only when the effect name differs. If creation throws, the previous
    	// helper, or null, stays in place.
    	if(shaderHelper == null || !shaderHelper.getShaderBaseName().equalsIgnoreCase(shaderEffect.name())){
			try{
				shaderHelper = ShaderEffectsLoader.getInstance(gameSpriteBatch).getShaderEffectHelper(null,
	    				shaderEffect, amount, null);
			}catch (Exception e){}
		}
    }

    protected void setupShader(SpriteBatch gameSpriteBatch, String theme, float amount){
    	// theme is dereferenced here, so it must be non-null.
    	if(shaderHelper == null || !theme.equalsIgnoreCase(shaderHelper.getShaderBaseName())){
			try{
				shaderHelper = ShaderEffectsLoader.getInstance(gameSpriteBatch).getShaderEffectHelper(null,
	    		theme, amount, null);
			}catch (Exception e){}
		}
    }

    public TextureAssetImage(BaseUiAsset uiAsset)
    {
        this(uiAsset.getAsset());
        /*
         * Ui Asset provides its width and height
         */
        this.setWidth(uiAsset.getWidth());
        this.setHeight(uiAsset.getHeight());
    }

    public TextureAssetImage()
    {
    	super();
    	this.setAlign(getAlignment());
    }
    public TextureAssetImage(TextureAsset textureAsset)
    {
        this(textureAsset, null, false);
        /*
         * Size follows the actual asset
         */
        this.setWidth(textureAsset.getWidth());
        this.setHeight(textureAsset.getHeight());
    }

    public TextureAssetImage(TextureAsset textureAsset, TextureAsset fallbackAsset, boolean tryLoadingActualAsset, BaseAssetDrawable drawable, BaseAssetDrawable fallbackDrawable){
    	this(textureAsset, fallbackAsset, tryLoadingActualAsset, Scaling.stretch, -1, null, true, drawable, fallbackDrawable);
    }
    
    
    public TextureAssetImage(TextureAsset textureAsset, TextureAsset fallbackAsset, boolean tryLoadingActualAsset)
    {
        this(textureAsset, fallbackAsset, tryLoadingActualAsset, Scaling.stretch, -1, null, true);
    }
    
    public TextureAssetImage(TextureAsset textureAsset, TextureAsset fallbackAsset, boolean tryLoadingActualAsset, Scaling scaling, String name)
    {
    	this(textureAsset, fallbackAsset, tryLoadingActualAsset, scaling, -1, name, true);
    }
    
    /**
     * 
     * @param textureAsset
     * @param fallbackAsset
     * @param tryLoadingActualAsset
     * @param scaling
     * @param align Alignment of the image. Refer to {@link #setAlign(int)}. Used to align the image vertically and horizontally
     * @param name
     */
    
    public TextureAssetImage(TextureAsset textureAsset, TextureAsset fallbackAsset, boolean tryLoadingActualAsset, Scaling scaling, int align, String name)
    {
    	this(textureAsset, fallbackAsset, tryLoadingActualAsset, scaling, align, name, true);
    }
    
    public TextureAssetImage(TextureAsset textureAsset, TextureAsset fallbackAsset, boolean tryLoadingActualAsset, Scaling scaling, int align, String name, boolean immediateLoad)
    {
    	this(textureAsset, fallbackAsset, tryLoadingActualAsset, scaling, align, name, immediateLoad, null);
    }

    public TextureAssetImage(TextureAsset textureAsset, TextureAsset fallbackAsset, boolean tryLoadingActualAsset, Scaling scaling, int align, String name, boolean immediateLoad, BaseAssetDrawable assetDrawable){
        this(textureAsset, fallbackAsset, tryLoadingActualAsset, scaling, align, name, immediateLoad, assetDrawable, assetDrawable);
    }


    public TextureAssetImage(TextureAsset textureAsset, TextureAsset fallbackAsset, boolean tryLoadingActualAsset, Scaling scaling, int align, String name, boolean immediateLoad,
                             BaseAssetDrawable assetDrawable, BaseAssetDrawable fallbackDrawable) {
        super(null, scaling);
        setName(name);
        /*
         * Image actors can have different drawable for the same texture asset
         */
        if (textureAsset != null && assetDrawable == null) {
            assetDrawable = BaseAssetDrawable.getDefaultDrawable(textureAsset);
        }
        if (fallbackAsset != null && fallbackDrawable == null) {
            // Compares against textureAsset's drawable type, so a fallback may only be passed
            // together with a non-null textureAsset. Assets of the same type share one drawable
            // instance.
            if (fallbackAsset.getDrawableType() == textureAsset.getDrawableType())
                fallbackDrawable = assetDrawable;
            else
                fallbackDrawable = BaseAssetDrawable.getDefaultDrawable(fallbackAsset);
        }
        // The asset is set before alignment and the retry flag, so an immediate load happens with
        // the default alignment and tryLoadingActualAsset still false.
        this.setAsset(textureAsset, fallbackAsset, immediateLoad, assetDrawable, fallbackDrawable);
        
        // A negative align means "use getAlignment()", which subclasses may override.
        if(align < 0){
        	this.setAlign(getAlignment());
        }else{
        	this.setAlign(align);
        }
    	
        
        this.tryLoadingActualAsset = tryLoadingActualAsset;
    }
    
    @Override
    public void setScaling(Scaling scaling) {
    	this.scaling = scaling;
    	super.setScaling(scaling);
    }
    
    public Scaling getScaling() {
		return scaling;
	}
    
    /**
     * 
     * @param align Alignment of the image. Where to draw the image with respect to this actor
     */
    @Override
    public void setAlign(int align) {
    	super.setAlign(align);
    	this.align = align;
    }
    
    public int getAlign() {
		return align;
	}

    /**
     * 
     * @param asset
     * @param drawable Drawable for the asset's drawable type; when null an existing or default drawable is used
     */
    protected void setAssetDrawable(TextureAsset asset, BaseAssetDrawable drawable) {
        // With no drawable given, an entry already registered for this drawable type is kept as
        // is. Otherwise the current drawable is reused if it matches the type, and a default
        // drawable is created if it does not.
        if (drawable == null) {
        	if(assetDrawables.get(asset.getDrawableType())!= null){
        		return;
        	}
            if (getDrawable() != null && asset.getDrawableType() != getDrawable().getBaseAssetDrawableType()) {
                drawable = BaseAssetDrawable.getDefaultDrawable(asset);
            } else {
                if (getDrawable() != null)
                    drawable = getDrawable();
                else
                    drawable = BaseAssetDrawable.getDefaultDrawable(asset);
            }
        }
        assetDrawables.put(asset.getDrawableType(), drawable);
    }
    
    /**
     * 
     * @param x check whether given x, y is within this region or not
     * @param y
     * @return
     */
    public boolean isWithin(float x, float y) {
        if (tmp == null) tmp = new Vector2();
        tmp.set(x, y);
        this.parentToLocalCoordinates(tmp);

        return this.hit(tmp.x, tmp.y, false) != null;
    }

    public boolean isHidden() {
        return isHidden;
    }

    /**
     * Marks this actor as not visible and disabling touch, visible and enabled attributes of the actor for same requirement needs to be set later
     *
     * @param isHidden
     */
    public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
        // Visible and touchable are set after isHidden, so the overrides below already see the new
        // state. Unhiding re-enables touch even if it was disabled before.
        setVisible(!this.isHidden);
        setTouchable(this.isHidden ? Touchable.disabled : Touchable.enabled);
    }

    /**
     * Touchable state disabling will override touchability state of this actor during setHidden, and touchable state set or getter will return false
     * @param touchable
     */
    @Override
    public void setTouchable(Touchable touchable) {
    	// While hidden, any requested touchable state is overridden to disabled. The requested
    	// value is not remembered for when the actor is unhidden.
    	super.setTouchable(this.isHidden ? Touchable.disabled : touchable);
    }

    /**
     * Visibility of the asset depends on whether this is hidden or not
     * @param visible
     */
    @Override
    public void setVisible(boolean visible) {
        // While hidden, the actor stays invisible whatever is requested.
        super.setVisible(visible && !this.isHidden);
    }

    /**
     * Debug the grid actor for tinkering
     */
    public void debug(Color color) {
    	Utility.getMainGame().debug(this,color);
    }
    
	public BaseShaderEffectHelper getShaderHelper() {
		return shaderHelper;
	}
	/**
	 * keeping libgdx in the middle, I get the tightly bound image
	 * 
	 * @return  get the displacement of baseline
	 */
	public float getVerticalDisplacement()
	{
		TextureAsset asset = backedAsset;
		float height = 0;

		if (asset != null) {
			/*
			 * Packed and sprite assets carry no positioning offset
			 */
			if (asset instanceof PackedAsset || asset instanceof SpriteAsset)
				height = 0;
			else {
				// Distance from the bottom offset up to the original height. With original height
				// 100 and bottom offset 30, the result is 70.
				height = asset.getOriginalHeight() - asset.getBottomOffset();
			}
		}
		
		return height;
	}
	
	/**
     * keeping libgdx in the middle, I get the tightly bound image
     * 
     * @return get the displacement of xoff
     */
    public float getHorizontalDisplacement() {
    	float width = 0;
    	TextureAsset asset = backedAsset;
    	
    	if (asset != null) {
			/*
			 * Packed and sprite assets carry no positioning offset
			 */
			if (asset instanceof PackedAsset || asset instanceof SpriteAsset)
				width = 0;
			else {
				// Left offset minus the trimmed right margin. With left 10, original width 100 and
				// right offset 80, this gives 10 - 20 = -10, which becomes 10 when flipped.
				width = asset.getLeftOffset() - (asset.getOriginalWidth()-asset.getRightOffset());
				if(isFlipped)
					width =  -width;
			}
    	}
    	
    	
        return width;

    }

    public float getLeftDisplacement() {
    	TextureAsset asset = backedAsset;
    	
    	if (asset != null) {
			return asset.getLeftOffset();
    	}else{
    		return 0;
    	}
    }

    public float getRightDisplacement() {
    	TextureAsset asset = backedAsset;
    	
    	if (asset != null) {
			return asset.getRightOffset();
    	}else{
    		return 0;
    	}    
    	
    }

    /**
     * Call this to request that the image be flipped around the vertical axis. This can't be done until the image has been loaded so if
     * the image hasn't been loaded then the flip will occur later on.
     */
    public void flip() {
    	isFlipped = !isFlipped;
    	if(getDrawable() != null){
    		getDrawable().onFlip();
    	}
    }

    protected boolean isTransparent(int x, int y) {
    	if(getDrawable() != null){
    		return getDrawable().isTransparent(x, y, isFlipped);
    	}
    	
    	if (backedAsset != null) {
    		return backedAsset.isTransparent(x, y, isFlipped);
    	}

        return false;
    }

    public void pause() {
        // In edit mode, animation pauses even if the actor is not pausable.
        if (pausable || Utility.getMainGame().isEditMode()) setAnimating(false);
    }
    
    public void setPausable(boolean pausable) {
		this.pausable = pausable;
	}

    public void resume() {
        // In edit mode, resuming keeps the animation stopped.
        setAnimating(!Utility.getMainGame().isEditMode());
    }

    /*
     * Switches to the given asset once it is loaded; the fallback is dropped once the actual asset is in use
     */
    protected boolean setBackedAsset(TextureAsset asset) {
    	// Returns false, changing nothing, for a null asset, for the asset already backed, or for
    	// one not yet loaded. Only a real switch reloads the drawable.
    	if (asset == null) {
    		return false;
    	}
    	
    	if(backedAsset == asset){
    		return false;
    	}
    	
    	if(!asset.isLoaded()){
    		return false;
    	}
    	backedAsset = asset;
    	loadAsset();
    	// Once the actual asset is in use, the fallback is dropped so checkBackedAsset can never
    	// switch back to it.
    	if(asset.equals(this.asset)){
    		this.fallbackAsset = null;
    	}
    	return true;
    }

    public TextureAsset getBackedAsset() {
        return backedAsset;
    }

    public void clearBackedAsset() {
        backedAsset = null;
    }

    public void delete() {
    	remove();
    }

    public void setAsset(TextureAsset asset) {
    	setAsset(asset, true, null);
    }
    
    public void setAsset(TextureAsset asset, BaseAssetDrawable drawable) {
    	setAsset(asset, true, drawable);
    }
    
    public void setAsset(TextureAsset asset, boolean loadImmediate, BaseAssetDrawable drawable){
    	if(asset == null){
    		return;
    	}
        // Setting the same asset again is a no-op. It neither reloads nor replaces the drawable.
        if (this.asset == null || !this.asset.equals(asset)) {
            this.asset = asset;
            setAssetDrawable(asset, drawable);
            if(loadImmediate){
            	setBackedAsset(this.asset);
            }
        }
    }

    public void setAsset(TextureAsset textureAsset, TextureAsset fallbackAsset) {
    	setAsset(textureAsset, fallbackAsset, true, null, null);
    }
    
    public void setAsset(TextureAsset textureAsset, TextureAsset fallbackAsset, boolean loadImmediate, BaseAssetDrawable drawable, BaseAssetDrawable fallbackDrawable) {
        // The fallback is replaced only when it actually changes, including from null to a value.
        // Passing null while a fallback exists also clears it, without registering a drawable.
        if ((this.fallbackAsset == null && fallbackAsset != null) || (this.fallbackAsset != null && !this.fallbackAsset.equals(fallbackAsset))) {
            this.fallbackAsset = fallbackAsset;
            if (fallbackAsset != null)
                setAssetDrawable(fallbackAsset, fallbackDrawable);
        }
        setAsset(textureAsset, loadImmediate, drawable);
    }
    
    public TextureAsset getAsset() {
        return asset;
    }

    public TextureAsset getFallbackAsset() {
        return fallbackAsset;
    }
    
    public boolean isActualAsset()
    {
    	return backedAsset != null && backedAsset == getAsset();
    }

    /*
     * Drawable can be set here, to make it accessible to other method we are overriding it
     */
    public void setDrawable(BaseAssetDrawable drawable) {
        setDrawable(drawable, true);
    }

    public void setDrawable(BaseAssetDrawable drawable, boolean updateAllAssetDrawables) {
        if (!assetDrawables.isEmpty()) {
            if (updateAllAssetDrawables) {
                // Putting a value under an existing key while iterating keySet does not change the
                // key set, so the iteration stays valid.
                for (TextureAsset.BaseAssetDrawableType key : assetDrawables.keySet()) {
                    assetDrawables.put(key, drawable);
                }
            } else {
                // With updateAllAssetDrawables false and a non-empty map, backedAsset must be
                // non-null because its drawable type picks the entry to replace.
                BaseAssetDrawable currentDrawable = assetDrawables.get(backedAsset.getDrawableType());
                if (currentDrawable != drawable)
                    assetDrawables.put(backedAsset.getDrawableType(), drawable);
            }
        }
        // reset binds the drawable to this actor and the current backed asset before the base
        // Image stores it.
        if (drawable != null)
            drawable.reset(this, backedAsset);

        super.setDrawable(drawable);
    }

    /**
     * Applies the drawable of the backed asset and lays the image out again
     */
    public void loadAsset() {
    	// -1 marks the offsets as not yet computed for the newly backed asset.
    	offsetX = -1;
    	offsetY = -1;
        // Needs backedAsset to be set and a drawable registered for its drawable type. Passing
        // false updates only that type's entry in the map.
        setDrawable(assetDrawables.get(backedAsset.getDrawableType()), false);

        // Tiled drawables skip onLoadAsset.
        if (!tileable) {
            getDrawable().onLoadAsset();
        }

        // The hierarchy is invalidated before layout, so parents re-measure against the new
        // asset's size.
        invalidateHierarchy();
        layout();
        afterLoadAsset();
    }

    protected void afterLoadAsset() {
    	
    }
    
    public boolean isFlipped() {
        return isFlipped;
    }

    public void setAnimationListener(IAnimationListener animationListener) {
        this.animationListner = animationListener;
    }

    public IAnimationListener getAnimationListner() {
        return animationListner;
    }

    /*
     * Handling all downloaded asset and fallback asset and reloading every getAssetRefreshTime() seconds
     */
    public void checkBackedAsset() {
        // A load counts as usable only when the asset has neither failed nor is still downloading.
        // Otherwise the fallback is shown first, and reloads are tried only once the fallback is
        // the backed asset.
        if (!asset.hasFailed() && !asset.isDownloading()) {
            setBackedAsset(asset);
        } else {
            if (backedAsset == fallbackAsset) {
                if (tryLoadingActualAsset) {
                    // The retry timer starts at 6, which is above the 5-second refresh time, so
                    // the first failure reloads immediately. After that it adds
                    // CoreConfig.deltaTime each frame. At 60 fps, about 300 frames pass before the
                    // next reload.
                    if (timeSinceLastRefreshTry > getAssetRefreshTime()) {
                        asset.reload();
                        timeSinceLastRefreshTry = 0;
                    } else {
                        // This uses the global frame delta, not a per-actor delta, so the timer
                        // only advances while this actor is drawn.
                        timeSinceLastRefreshTry += CoreConfig.deltaTime;
                    }
                }
            } else {
                if (fallbackAsset != null) {
                    setBackedAsset(fallbackAsset);
                }
            }
        }
    }
    
    @Override
    public void act(float delta) {
    	super.act(delta);
        // Drawables advance their time only while the backed asset is loaded.
        if (backedAsset != null && backedAsset.isLoadedAvoidLoad()) {
        	BaseAssetDrawable drawable = getDrawable();
        	updateDelta(drawable, delta);
        }
    }

    @Override
    public int getDrawLayer() {
        return layer;
    }

    /*
     * Layer is clamped between 0 and 2
     */
    @Override
    public void setDrawLayer(int layer) {
        // Layers are clamped to 0..2, so 5 becomes 2 and -1 becomes 0.
        if (layer > 2) {
            this.layer = 2;
        } else if (layer < 0) {
            this.layer = 0;
        } else {
            this.layer = layer;
        }
    }
    /***
     * adding delayed draw for objects,on the other hand it also increases memory
     */
    @Override
    public void setDelayed(boolean delayed) {
        // The cache is created lazily on the first enable and kept when delayed drawing is turned
        // off again.
        if (delayed && cachedDrawData == null) {
            cachedDrawData = new CachedDrawData(this);
        }
        isDelayed = delayed;

    }

    @Override
    public boolean isMarkedForDelayedDraw() {
        return isMarkedForDelayedDraw;
    }

    @Override
    public void markForDelayedDraw(boolean markForDraw) {
        isMarkedForDelayedDraw = markForDraw;
    }

    @Override
    public void delayedDraw(SpriteBatch batch) {
        // Draws only if the actor was both delayed and marked. It uses the alpha cached in draw
        // and then restores the batch state.
        if (!isDelayed || !isMarkedForDelayedDraw) return;
        textureDraw(batch, cachedDrawData.restoreCachedData(batch));
        cachedDrawData.restoreToOldState(batch);
    }

    @Override
    public void setColor(Color color) {
        // The current color is clamped before the new one is applied.
        getColor().clamp();
        super.setColor(color);
    }

    @Override
    public void setColor(float r, float g, float b, float a) {
        getColor().clamp();
        super.setColor(r, g, b, a);
    }
    	
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        /*
         * Delayed draws only cache their state here and are drawn later in delayedDraw
         */
        if (isDelayed && isMarkedForDelayedDraw) {
            // Delayed draws only cache their state here and return. The actual draw happens in
            // delayedDraw.
            cachedDrawData.cacheData(batch, parentAlpha);
            return;
        }
        textureDraw(batch, parentAlpha);
	}
    

    public void textureDraw(SpriteBatch batch, float parentAlpha) {
    	
    	
    	// While the fallback, or nothing, is shown, every draw polls the load state. This is what
    	// swaps the actual asset in once its download finishes.
    	if(backedAsset != asset){
    		checkBackedAsset();
    	}
    	
        if (backedAsset != null && backedAsset.isLoaded()) {
    		BaseAssetDrawable drawable = getDrawable();
    		// preDraw and postDraw are paired under the same enabled check. If the enabled state
    		// changed between the two calls, the batch could be left with the effect still
    		// applied.
    		if(shaderHelper != null && shaderHelper.isShaderEnabled()){
    			shaderHelper.preDraw(batch, parentAlpha);
    			preSetShader();
    		}
    		if(isFlipped){
    			// Layout is validated before the flip, so the drawable is mirrored with its final
    			// bounds.
    			validate();
    			// The flip is applied only for this one draw call. It is undone right after, so
    			// the drawable's own state stays unflipped between frames.
    			drawable.flip(isFlipped,false);
    			super.draw(batch, parentAlpha);
    			drawable.flip(isFlipped,false);
    		}else{
    			super.draw(batch, parentAlpha);
    		}
    		
    		if(shaderHelper != null && shaderHelper.isShaderEnabled()){
    			shaderHelper.postDraw(batch, parentAlpha);
    		}
    	}
	}
    
    protected float getAssetRefreshTime() {
        return 5.0F;
    }

    public BaseAssetDrawable getDefaultDrawable(TextureAsset asset) {
    	if(asset != null && assetDrawables.containsKey(asset.getDrawableType())){
    		return assetDrawables.get(asset.getDrawableType());
    	}
        return BaseAssetDrawable.getDefaultDrawable(asset);
    }

    protected boolean updateDelta(BaseAssetDrawable drawable, float delta) {
        if (drawable != null) {
            return drawable.updateDeltaTime(delta);
        }
        return false;
    }

    protected void preSetShader(){
    	
    }
    
    @Override
    public void layout() {
    	if(getDrawable() != null){
    		getDrawable().layout();
    	}
        super.layout();
    }
    
    public void setDrawableAndLayout(BaseAssetDrawable drawable) {
    	if(drawable!= null)
    		drawable.layout();
    	super.setDrawable(drawable);
        super.layout();
    }
    
    public TextureRegion getRegion() {
    	BaseAssetDrawable drawable = getDrawable();
    	if (drawable != null) {
			return drawable.getRegion();
		}
    	return null;
    }
    
 // -------------SHORTCUTS--------------
    
    
    public void fade() {
        getColor().a = 0.5f;
    }

    public void darken() {
    	getColor().r = 0.6f;
    	getColor().g = 0.6f;
    	getColor().b = 0.6f;
    }
    
    public void fade(float alpha) {
        this.getColor().a = alpha;
    }
    
    public void fadeIn() {
    	getColor().a = 1;
    }

    public boolean isFallBackAssetActive() {
        return backedAsset == fallbackAsset && backedAsset != this.asset;
    }
    
    /**
     * If there was a listener, we are removing it and setting a new one
     * 
     * @param listener
     */
    public void setInputListener(EventListener listener) {
        if (eventListener != listener) {
            if (eventListener != null)
                removeListener(eventListener);

            this.eventListener = listener;

            if (listener != null)
                addListener(listener);
        }
    }
    
    @Override
    public Actor hit (float x, float y, boolean touchable) {
		// A touchable hit test fails at once unless touch is enabled. Hidden actors are forced to
		// disabled.
		if (touchable && getTouchable() != Touchable.enabled) return null;
		Actor blocker = super.hit(x, y, touchable);
		// Only opaque pixels of the actor are hit
		if (blocker != null && !isTransparent((int) x, (int) y)) {
			return blocker;
		}
		// Skeletal drawables do their own hit test outside the image bounds
		else if(blocker == null && (getDrawable()instanceof SkeletalDrawable) && ((SkeletalDrawable)getDrawable()).hit(x,y)){
			return this;
		}
		else
		{
			return null;
		}
	}

    @Override
    public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
        return true;
    }

	@Override
	public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {
		// The listener is detached before it goes back to the pool. After reset it keeps no actor
		// reference, so a listener still attached at that point would ignore later events.
		removeListener(eventListener);
		if(eventListener != null){
			try{
				// The cast assumes the installed listener came from the pool in fire. A failure is
				// logged with the actor name and asset, then rethrown as a RuntimeException, so a
				// mismatched listener is not silently dropped.
				ListenerPool.free((TextureAssetImageClickListener) eventListener);
			}catch(Exception e){
				Gdx.app.debug("Listener free exception", getName()+":"+getAsset());
				e.printStackTrace();
				throw new RuntimeException("Listener free exception"+getName()+":"+getAsset());
			}
			// Cleared so the next fire starts from no listener and setInputListener has nothing to
			// remove.
			eventListener = null;
		}

	}
	
	@Override
	public void onTouchDragged(InputEvent event, float x, float y, int pointer) {
		
	}
	
    @Override
    public void onTap(InputEvent event, float x, float y, int count) {
		Utility.getMainGame().logInfo("Actor clicked : " + this);
    }
    
    public void onRightClick() {
		Utility.getMainGame().logInfo("Actor Right clicked : " + this);
    }
    
    public boolean handleTouchDrag() {
    	return true;
    }

    public void onEffectComplete() {
    	
    }

	public void setTileable(boolean tileable) {
		this.tileable = tileable;
	}

	public boolean isLoaded() {
		if (backedAsset == null) return false;
		return backedAsset.isLoaded();
	}
	/**
     * Default alignment of the image
     * 
     * @return
     */
	public int getAlignment() {
		return DEFAULT_ALIGNMENT;
	}
	
	public void unLoad() {
		BaseAssetDrawable drawable = getDrawable();
		boolean isAnimation = false;
		if (drawable instanceof BaseAssetDrawable) {
			isAnimation = (drawable).isAnimation();
		}
		/**
		 * Only animated assets are unloaded
		 */
		if (backedAsset != null && isAnimation) {
			backedAsset.unload();
		}
		backedAsset = null;
		super.setDrawable(null);
	}
	
	public boolean isAnimationOver() {
		if(getDrawable() == null){
			return false;
		}
		return getDrawable().isAnimationOver();
	}
	/**
	 * Should not be used for other type of Animation which is not SpriteDrawable
	 */
	public void playAnimation(){
		setStateTime(0f);
	}
	
	public boolean isAnimating() {
		return isAnimating;
	}
	
	public void setAnimating(boolean isAnimating) {
		this.isAnimating = isAnimating;
	}
	
	public TextureAtlas.AtlasRegion getLastFrame(){
		return ((SpriteDrawable)getDrawable()).getLastFrame();
	}

	public void setLastFrame(TextureAtlas.AtlasRegion region){
		SpriteDrawable spriteDrawable = (SpriteDrawable)getDrawable();
		if (spriteDrawable != null){
			spriteDrawable.setLastFrame(region);
		}
	}
	
	@Override
	public BaseAssetDrawable getDrawable(){
		return (BaseAssetDrawable) super.getDrawable();
	}

	public float getOffsetX(){
		return offsetX;
	}
	
	public float getOffsetY(){
		return offsetY;
	}
	
	
	public void setOffsetX(float offX){
		offsetX = offX;
	}

	public void setOffsetY(float offY){
		offsetY = offY;
	}
	
	protected float getStateTime(){
		return ((SpriteDrawable)(getDrawable())).getStateTime();
	}
	
	protected void setStateTime(float stateTime){
		((SpriteDrawable)getDrawable()).setStateTime(stateTime);
	}
	
	protected void setIsAnimating(boolean isAnimating){
		this.isAnimating = isAnimating;
	}
	
	public void animationFrameCompleted(int frameIndex)
	{
		if (animationListner != null)
		{
			animationListner.onAnimationFrameComplete(frameIndex);
		}
	}
	
	public void animationCompleted()
	{
		if (animationListner != null)
		{
			animationListner.onAnimationComplete();
		}
	}
	
	public Action addAction(Action action, ActionCompleteListener listener)
	{
		if (listener == null)
		{
			super.addAction(action);
			return action;
		}
		else
		{
			// The completion listener runs as the last step of a sequence, after the given action
			// finishes. The returned sequence is the one that was actually added.
			SequenceAction nAction = Actions.sequence(action, Actions.action(ActionWithCompleteListener.class).initialize(listener));
			super.addAction(nAction);
			return nAction;
		}
	}

	public boolean getLooping()
	{
		if (getDrawable() instanceof AnimationDrawable)
		{
			AnimationDrawable spriteDrawable = (AnimationDrawable)getDrawable();
			if (spriteDrawable == null)
			{
				return false;
			}
			return spriteDrawable.isLooping();
		}
		return false;
	}

	public void setLooping(boolean looping)
	{
		if (getDrawable() instanceof AnimationDrawable)
		{
			AnimationDrawable spriteDrawable = (AnimationDrawable)getDrawable();
			if (spriteDrawable == null)
			{
				return;
			}
			spriteDrawable.setLooping(looping);
		}
	}
	
	public void setAnimation(String animationName, boolean isAnimationLoop) {
		SkeletalDrawable skeletalDrawable = (SkeletalDrawable) getDrawable();
		// With no drawable yet, the animation name is stored on the asset so it applies when the
		// asset loads. This assumes the asset is a SkeletalAsset.
		if (skeletalDrawable == null) {
			((SkeletalAsset) asset).setAnimationName(animationName);
			return;
		}
		skeletalDrawable.setAnimation(animationName, isAnimationLoop);
	}
	/**
	 * Attaches a pooled click listener before dispatching events other than enter and exit
	 */
	@Override
	public boolean fire(Event event) {
		// Only input events are inspected. Each one other than enter or exit takes a fresh
		// listener from the pool and installs it through setInputListener, which removes whatever
		// listener was installed before. Enter and exit are left alone so that hovering does not
		// churn the pool.
		InputEvent.Type type = (event instanceof InputEvent) ? ((InputEvent)event).getType() : null;
		if (type != null && type != InputEvent.Type.enter && type != InputEvent.Type.exit) {
			TextureAssetImageClickListener listener = ListenerPool.obtain();
			listener.setImageActor(this);
			setInputListener(listener);
		}
		return super.fire(event);
	}

	/**
	 * Fire event on the actor specifically explicitly, so it also bypass other validations
	 * @param event
	 */
	public boolean explicitEventFire(Event event) {
		return super.fire(event);
	}
	
	public Vector2 toScreenCoordinates(RelativePosition position, Vector2 vector) {
		return toScreenCoordinates(getRelativeCoordinates(position,vector));
	}
	
	private Vector2 getRelativeCoordinates(RelativePosition position, Vector2 vector) {
		switch (position) {
		
		case TOPRIGHT:
			// TOPRIGHT uses the actor's size, while the other positions use the image size. Every
			// result is then shifted by the image origin.
			vector.set(getWidth(), getHeight());
			break;
		case TOP:
		case TOPCENTER:
			vector.set(getImageWidth() / 2, getImageHeight());
			break;
		case BOTTOMLEFT:
			vector.set(0,0);
			break;
		case LEFT:
		case LEFTCENTER:
			vector.set(0,getImageHeight() / 2f);
			break;
		case RIGHT:
		case RIGHTCENTER:
			vector.set(getImageWidth(),getImageHeight() / 2f);
			break;
		
		default:
			// Any position not listed resolves to bottom center.
			vector.set(getImageWidth() / 2,0);
			break;
		}
		
		vector.add(getImageX(), getImageY());
		
		return vector;
	}

	public Vector2 toScreenCoordinates(Vector2 actorCoordinates) {
		ActorUtility.localToStageCoordinates(this, actorCoordinates);
		getStage().toScreenCoordinates(actorCoordinates, getStage().getSpriteBatch().getTransformMatrix());
		return actorCoordinates;
	}
	
	/**
	 * whether actor is transformed or not
	 */
	public void checkTransForm(){
		// Any scale other than 1, or any non-zero rotation, marks the actor as transformed. The
		// setters below keep this flag current.
		isTransform = (getScaleX()!= 1)||(getScaleY()!=1)||(getRotation() != 0);
	}

	@Override
	public void setScaleX(float scaleX) {
		super.setScaleX(scaleX);
		checkTransForm();
	}

	@Override
	public void setScaleY(float scaleY) {
		super.setScaleY(scaleY);
		checkTransForm();
	}

	@Override
	public void setRotation(float degrees) {
		super.setRotation(degrees);
		checkTransForm();
	}
	
    /**
     * Provide click functionality on a particular actor
     *
     */
	public static class TextureAssetImageClickListener extends ClickListener implements Pool.Poolable{

		private TextureAssetImage imageActor = null;
		int buttonPressed = -1;

		public void setImageActor(TextureAssetImage imageActor) {
			this.imageActor = imageActor;
		}
		
		/**
		 * The actor decides first whether the touch down is handled
		 */
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			boolean overrideCheck = true;
			if (imageActor == null) {
				return false;
			}
			buttonPressed = button;
			if (imageActor != null) {
				// The actor's onTouchDown can veto the press. If it returns false, ClickListener
				// never starts tracking, and no click follows.
				overrideCheck &= imageActor.onTouchDown(event, x, y, pointer, button);
				if (overrideCheck)
					return super.touchDown(event, x, y, pointer, button);
				return overrideCheck;
			}
			return super.touchDown(event, x, y, pointer, button);
		}

		@Override
		public void touchDragged(InputEvent event, float x, float y, int pointer) {
		    if (imageActor == null) {
		        return;
		    }
			super.touchDragged(event, x, y, pointer);
			if (imageActor != null) {
				imageActor.onTouchDragged(event, x, y, pointer);
			}
		}
		
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		    if (imageActor == null) {
		        return;
		    }
			buttonPressed = button;
			super.touchUp(event, x, y, pointer, button);
			if (imageActor != null) {
				imageActor.onTouchUp(event, x, y, pointer, button);
			}
		}
		
		@Override
		public void clicked(InputEvent event, float x, float y) {
		    if (imageActor == null) {
		        return;
		    }
			// Button 1 is the right button. Only on desktop does it become a right click;
			// everywhere else it is a tap.
			if (Application.ApplicationType.Desktop == Gdx.app.getType() && buttonPressed == 1){
				imageActor.onRightClick();
			}else{
				imageActor.onTap(event, x, y, getTapCount());
			}
		}

		@Override
		public void reset() {
			// Clearing the actor reference makes a pooled listener ignore events until it is bound
			// again in fire.
			imageActor = null;
			buttonPressed  = -1;
		}

	}
    
    public static class TextureAssetImageListenerPool extends Pool<TextureAssetImageClickListener> {
		@Override
		protected TextureAssetImageClickListener newObject() {
			return new TextureAssetImageClickListener();
		}
		public TextureAssetImageListenerPool(int initialCapacity, int max) {
			super(initialCapacity, max);
		}
		
		@Override
		public void free(TextureAssetImageClickListener object) {
			super.free(object);
		}
	}
}
