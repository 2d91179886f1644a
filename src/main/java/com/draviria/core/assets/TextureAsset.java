package com.draviria.core.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.Log.Log;
import com.draviria.core.assets.GameAssetManager.TextureFileState;
import com.draviria.core.assets.GameAssetManager.TextureLoadState;
import com.draviria.core.particleeffects.ParticleEffectAssetLoader;
import com.draviria.crashreport.AndroidCustomLogger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

/*
 * Class is responsible for encapsulating all properties of assets used in the game such as 
 * filePath, dimensions, origin, transparency middleware & also encapsulates a wrapper or callback 
 * around texture asset manager that enables non blocking & on demand asset loading.
 */
public class TextureAsset {
	/**
	 * Shared by every asset; set by initialize and replaced on each re-initialise, so references
	 * to it must not be kept across initialize calls.
	 */
	protected static GameAssetManager assetManager;
	// stores the blocking assets which must be loaded before the game starts
	private static Set<TextureAsset> blockingAssets = new HashSet<TextureAsset>();
	/**
	 * While non-null, every newly constructed asset is appended here; set and cleared by
	 * startAccumulation and stopAccumulation.
	 */
	public static Array<TextureAsset> accumulationArray = null;
	/**
	 * Scratch list reused by disposeUnusedTextures; not thread safe.
	 */
	private static Array<String> allTextureList = new Array<String>();
	
	protected String imageKey;
	private ObjectMap<String, TextureMetaData> metaData;
	public   TextureRegion region;
	public int originX = 0;
	public int originY = 0;
	protected int width = 0;
    protected int height = 0;
    /**
     * Boxed so isLowResAsset can tell "not yet computed" (null) from false, though the initializer
     * here sets it to false.
     */
    private Boolean lowResAsset = false;
    /**
     * MAX_VALUE means the texture has not been measured yet; getOriginalWidth and
     * getOriginalHeight turn it into 0.
     */
    protected int originalWidth = Integer.MAX_VALUE;
    protected int originalHeight = Integer.MAX_VALUE;
    protected TextureFileState textureState =null;
    /**
     * True until reset has built the region against the current texture; set again by any pass
     * that unloads or may invalidate the texture.
     */
    protected boolean resetRegion = true;
    
    
    /**
     *  In case an asset needs to be checked for transparency (for eg in case of assets which can be moved through touch
	    events), pass checkTransparent = true in the asset's constructor so that transparency data is kept for it.
     */
    public boolean checkTransparency = false;
	public boolean hasTransparency = true;
	
	// polygon region of the texture, returned by getPolygonRegion()
	private PolygonRegion polygonRegion = null;
	private boolean isPolygonRegion = false;
	private boolean isBlockingAsset = false;
	protected Texture.TextureFilter minFilter=AssetConfig.DEFAULT_MIN_TEXTURE_FILTER;
	protected Texture.TextureFilter magFilter=AssetConfig.DEFAULT_MAG_TEXTURE_FILTER;
	protected boolean wasAccessedLastFrame = true;
	private int LOAD_ATTEMPT_TIME_INTERVAL = 2000;
	public boolean autoCalculateDimensions = false;
	protected String fileName;

	/**
     * Our basic asset class which can handle both transparent
     * and non-transparent images. It automatically handles the
     * downloading and loading of the file.
     *
     * @param fileName         the filePath of the image to load
     * @param checkTransparent pass true if you want to use the transparency helper
     */
    protected TextureAsset(String fileName, boolean checkTransparent) {
        //check if high resolution mapping is available for the textures...

        if (AssetConfig.isHighResolution) {
            String highResImage = AssetConfig.getHighResFilePath(fileName);
            boolean presentOnServer = AssetConfig.isHighresFilePresentOnCDN(highResImage);
            if(GameAssetManager.assetResolver.exists(highResImage,false)
            		|| (!GameAssetManager.assetResolver.exists(fileName,false) && presentOnServer))
            	fileName = highResImage;
            else
            	lowResAsset = true;
        }
		// Registered before any other setup, so an accumulator sees the asset even if the rest of
		// construction throws.
		if(accumulationArray !=null)
		{
			accumulationArray.add(this);
		}
		this.fileName = fileName;
		AssetLogger.debug("New Texture Asset : ", fileName);
        // files with a non transparent extension never have transparency
        for(int i=0; i<AssetConfig.NON_TRANSPARENT_IMAGE_EXTS.length; i++)
        	if(this.fileName.endsWith("." + AssetConfig.NON_TRANSPARENT_IMAGE_EXTS[i]))
        	{
        		hasTransparency = false;
        		break;
        	}
        this.checkTransparency = checkTransparent;
        // Transparency data is keyed by file, so assets sharing a file share one entry; the first
        // checking asset creates it.
        if(checkTransparent && !GameAssetManager.transparencyData.containsKey(this.fileName))
        {
            GameAssetManager.transparencyData.put(this.fileName, new TransparencyData());
        }

		// The load state is one object per file, shared by every asset cut from that file, so
		// state changes through one asset apply to all of them.
		textureState = GameAssetManager.allTextureFileLoadState.get(this.fileName);
	        if(textureState== null){
	        	textureState = new TextureFileState((short)0, TextureLoadState.INITIALIZED);
	        	GameAssetManager.allTextureFileLoadState.put(this.fileName,textureState);
	        }
        addToMap();
    }
    
    
    public boolean exists() {
    	return exists(this.fileName);
    }
    
    /**
     * Check if the file exists under the given filepath
     * @param fileName filepath to be checked
     * @return true if fileName exists
     */
    public static boolean exists(String fileName) {
    	return exists(fileName, false);
    }
    
    /**
     * Check if the file exists under the given filepath
     * @param fileName filepath to be checked
     * @param notifyMissingAssetHandler passed on to the asset resolver
     * @return true if fileName exists
     */
    public static boolean exists(String fileName, boolean notifyMissingAssetHandler) {
    	// The name is tried as given, then its low-res twin for a high-res path, or its high-res
    	// twin on high resolution devices.
    	if(GameAssetManager.assetResolver.exists(fileName, notifyMissingAssetHandler)) {
    		return true;
    	}
    	
    	if(AssetConfig.isHighResPath(fileName)) {// current file path is high res version, lookup corresponding low-res path
    		String lowResImage = AssetConfig.getLowResFilePath(fileName);
    		return GameAssetManager.assetResolver.exists(lowResImage, notifyMissingAssetHandler);
    	}
    	else if(AssetConfig.isHighResolution) { //current file path is low-res version so lookup for corresponding high-res path
    		String highResImage = AssetConfig.getHighResFilePath(fileName);
    		return GameAssetManager.assetResolver.exists(highResImage, notifyMissingAssetHandler);
    	}
    	return false;
    }
    	
    public static void startAccumulation(Array<TextureAsset> accumulator)
    {
    	accumulationArray = accumulator;
    }

    public static void stopAccumulation()
    {
		accumulationArray = null;
    }
    /**
     * Instantiates the asset such that the region of the image
     * represented is a sub-rectangle represented by the given bounds.
     *
     * @param filePath         the filePath of the image to load
     * @param originX          x coordinate of the region from where the image region shall be cropped from
     * @param originY          y coordinate of the region from where the image region shall be cropped from
     * @param width            width of the image region that shall be cropped from the originX
     * @param height           height of the image region that shall be cropped from the originY
     * @param checkTransparent pass true if you want to use the transparency helper
     */
    protected TextureAsset(String filePath, int originX, int originY, int width, int height, boolean checkTransparent) {
        this(filePath, originX, originY, width, height, checkTransparent, true);
    }

    /**
     * @param filePath               the name/filePath of the asset
     */
    protected TextureAsset(String filePath, int originX, int originY, int width, int height, boolean checkTransparent, boolean checkForHighResAsset) {
        // The bounds are scaled after construction; a zero width or height makes setTextureRegions
        // fall back to the whole image.
        this(filePath, checkTransparent);
        this.originX = (int) AssetConfig.scale(originX);
        this.originY = (int) AssetConfig.scale(originY);
        this.width = (int) AssetConfig.scale(width);
        this.height = (int) AssetConfig.scale(height);
    }

    public static TextureAsset get(String fileName, boolean checkTransparent, String downloadUrl) {
    	if(fileName != null && downloadUrl != null )
    		BaseMissingAssetHandler.updateFileNameDownloadUrlMap(fileName, downloadUrl);
    	return get(fileName, checkTransparent);
    }

    public static class TextureMetaData <T> {
        private T value;
    }

	/**
	 * A float is stored as the x of a Vector2 with y set to -1, which is the shape getData(String,
	 * float) reads back.
	 */
	public void setData(String key,float value) {
		if(metaData == null )
			metaData = new ObjectMap<String, TextureMetaData>(2);
		TextureMetaData<Vector2> metaData = new TextureMetaData<Vector2>();
		metaData.value = new Vector2(value, -1);
		this.metaData.put(key, metaData);
	}
    
    public <T> void setData(String key,TextureMetaData<T> metaData) {
		if(this.metaData == null )
			this.metaData = new ObjectMap<String, TextureMetaData>(2);
		this.metaData.put(key, metaData);
    }

	public float getData(String key,float defaultValue) {
		if(metaData ==null)
			return defaultValue;
		Object object =metaData.get(key);
		if(object!= null)
		{
			// Assumes the entry was stored by the float setter; an entry of another type stored
			// through the generic setter fails this cast.
			return ((TextureMetaData<Vector2>) object).value.x;
		}
		return defaultValue;
	}

    public <T> T getData(String key) {
        if(metaData == null)
            return null;
        TextureMetaData data = metaData.get(key);
        if(data == null)
            return null;
        return (T) data.value;
    }

    protected void addToMap() {
    	TextureFileState state = GameAssetManager.allTextureFileLoadState.get(fileName);
    	// The per-file list is created lazily; the identity check keeps an asset from being listed
    	// twice when addToMap runs on every reload and reset.
    	if(state.assetsFromTexture ==null){
    		state.assetsFromTexture = new SnapshotArray<TextureAsset>(false,1,TextureAsset.class);
    	}
    	if(!state.assetsFromTexture.contains(this, true))
    		state.assetsFromTexture.add(this);
	}
    
    public void enablePolygonRegion() {
		isPolygonRegion = true;
	}
    
    public void setWidth(int width) {
		this.width = width;
	}
    
    public PolygonRegion getPolygonRegion() {
        // The mesh lookup uses the sibling file with the same name and a .prh extension; the
        // region is only produced when already set.
        if(isPolygonRegion && polygonRegion == null && getTextureRegion()!=null){
	    	FileHandle modelFileHandle = Gdx.files.internal( AssetStorage.getRelativeAssetPath(fileName));
	    	String meshFileName = modelFileHandle.parent().child(modelFileHandle.nameWithoutExtension()+".prh").path();
	    	FileHandle meshFileHandle = GameAssetManager.assetResolver.resolve(meshFileName, false);
	    	if(meshFileHandle == null) {
	    	    float[] verticesArray = new float[]{
	    				getTextureRegion().getRegionX()*1f, getTextureRegion().getRegionY()*1f,
	    				getTextureRegion().getRegionHeight()*1f,	getTextureRegion().getRegionWidth()*1f,
	    				getTextureRegion().getRegionHeight()*1f, getTextureRegion().getRegionWidth()*1f
	    		   };
	    	}
        }
		return polygonRegion;
	}

    /**
     *  ONLY EXTREMELY USEFUL IF MANAGING AN ARRAY OF ASSETS  BY REFERENCE COUNTING
     */
    public void setAsInDisposableAsset(){
    	// Counts holds per file, not per asset: one file used by several assets stays loaded while
    	// any holder has not released it.
    	textureState.disposeRefCount++;
    }

    /**
     *  ONLY EXTREMELY USEFUL IF MANAGING AN ARRAY OF ASSETS  BY REFERENCE COUNTING
     *  If block asset, do not dispose.
     */
    public void setAsDisposableAsset() {
    	// Blocking assets never release their count, so their texture is never aged out by
    	// disposeUnusedTextures.
    	if(isBlockingAsset)
    		return;
    	// Clamped at zero so extra releases cannot make the count negative.
    	if(textureState.disposeRefCount > 0)
    		textureState.disposeRefCount--;
    }

    /**
     *  ONLY EXTREMELY USEFUL IF MANAGING AN ARRAY OF ASSETS  BY REFERENCE COUNTING
     */
    public boolean isDisposable(){
    	return textureState.disposeRefCount==0;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     *
     * @return key=file-name+dimension (uniquely mapped to each TextureAsset)
     */
    public String getImageKey() {
        return imageKey;
    }

    public static void disposeUnusedTextures() {
    	allTextureList.clear();
    	// The key set is copied first so the manager can be unloaded while walking the names; a
    	// concurrent change during the copy skips the whole pass instead of working from a partial
    	// list.
    	try{
	    	for(String fileName: GameAssetManager.allTextureFileLoadState.keySet())
	    		allTextureList.add(fileName);
    	}catch (ConcurrentModificationException e) {
    		AssetLogger.error("Unable to dispose unwanted assets, will retry in next cycle",e);
    		return;
		}
    	// Two-phase aging: an unreferenced ACTIVE texture is only demoted to LOADED, and is
    	// unloaded on the next cycle if still LOADED, so a texture used in the last cycle survives
    	// one more pass.
    	for(String fileName: allTextureList) {
			TextureFileState state = GameAssetManager.allTextureFileLoadState.get(fileName);
			// Already disposed files with no assets left have nothing to unload or reset.
			if (state.state == TextureLoadState.DISPOSED && (state.assetsFromTexture == null || state.assetsFromTexture.size == 0))
				continue;
			boolean disposeTexture = false;
			if (state.disposeRefCount == 0) {
				if(state.state == TextureLoadState.ACTIVE){
					state.state = TextureLoadState.LOADED;
				}
				else if(state.state == TextureLoadState.LOADED){
					state.state = TextureLoadState.DISPOSED;
					disposeTexture = true;
				}
				else if(state.state == TextureLoadState.DISPOSED){
					disposeTexture = true;
				}
			} else {
				// A positive reference count normally keeps a texture loaded, but a file already
				// marked DISPOSED is still unloaded so the manager matches the recorded state.
				if(state.state == TextureLoadState.DISPOSED){
					disposeTexture = true;
					AssetLogger.debug("Warning!!: State is disposed for filename: "+fileName+" assetList is non empty. ");
				}
			}
			
			if (disposeTexture) {
					assetManager.unload(fileName);
					// Every asset on the file has its region flagged for rebuild and the list is
					// emptied; later isLoaded or getExistingAsset calls re-register them through
					// addToMap.
					if(state.assetsFromTexture!=null){
						// begin and end bracket the snapshot so the array may be modified by other
						// code while this loop walks it.
						TextureAsset[] arr = state.assetsFromTexture.begin();
						for (int i = 0; i < state.assetsFromTexture.size; i++) {
							arr[i].resetRegion = true;
						}
						state.assetsFromTexture.end();
						state.assetsFromTexture.clear();
					}
			}
		}
    }
    
    public static long getNativeMemoryOccupied() {
    	long memoryOccupied = 0;
    	 for(String fileName: GameAssetManager.allTextureFileLoadState.keySet()) {

    		 SnapshotArray<TextureAsset> textureAssets = GameAssetManager.allTextureFileLoadState.get(fileName).assetsFromTexture;
    	     if(textureAssets!=null){
    	    	 if(textureAssets.size > 0){
    	    		 TextureAsset[] arr = textureAssets.begin();
	    	    	 for (int i = 0, n = textureAssets.size; i < n; i++) {
	    				TextureAsset asset = arr[i];
	    				// isLoaded may itself queue or promote the asset, so measuring memory can
	    				// change load state.
	    				if(asset.isLoaded()){
	    					Texture texture = asset.getTexture();
	    					if(texture!=null){
	    						TextureData data = texture.getTextureData();
	    						if(data!=null){
	    							// Preparing and consuming the pixmap is what exposes the pixel
	    							// buffer; its capacity in bytes is added as the texture's
	    							// memory.
	    							if(!data.isPrepared())
		    							data.prepare();
	    							Pixmap pixmap = data.consumePixmap();
	    							if(pixmap!=null){
			    						ByteBuffer pixels = pixmap.getPixels();
			    						if(pixels!=null){
			    							memoryOccupied+=pixels.capacity();
			    						}
			    						// Data that asks the caller to dispose the consumed pixmap,
			    						// ETC1 data too, has it disposed here.
			    						if(data.disposePixmap()) {
			    							pixmap.dispose();
			    						}
	    							}
	    						}
	    					}
	    				}
	    			 }
    	    	    textureAssets.end();
    	    	 }
    	     }
    	 }
	     return memoryOccupied;
    }

    /**
     * A null region forces setTextureRegions to build a new region on the next reset.
     */
    public void setRegion(int newWidth, int newHeight) {
        this.width = newWidth;
        this.height = newHeight;
        this.originX = 0;
        this.originY = 0;
        this.region = null;
    }
    
    public void unsetBlockingAsset() {
    	synchronized(blockingAssets){
    		blockingAssets.remove(this);
    	}
    }

    /**
     * mark a texture file (loads immediately at any point of time)
     */
    public void setAsBlockingAsset() {
    	synchronized (blockingAssets) {
			blockingAssets.add(this);
		}
    	setAsInDisposableAsset();
    	isBlockingAsset = true;
    	// Loading is requested at once, posted to the render thread when called from another
    	// thread.
    	isLoaded(true);
    }
    
    /**
     * returns true if the texture file is blocking texture, marked by the game
     */
    public boolean isBlockingAsset() {
    	return isBlockingAsset;
    }
    
    /**
     * clears the blocking asset list
     */
    public static void clearBlockingAssets() {
    	synchronized (blockingAssets) {
    		blockingAssets.clear();
		}
    }

    /**
     * API to load all the blocking assets
     * @return - always 100
     */
    public static int initBlockingAssetsLoading(){
    	// The set is locked for the whole pass, so setAsBlockingAsset on another thread waits
    	// until every blocking asset has been polled once.
    	synchronized (blockingAssets) {
	    	for (TextureAsset asset : blockingAssets) {
	    		asset.isLoaded();
			}
	    	return 100;
		}
    }

    public static void unloadFile(String fileNameParam) {
        try {
            AssetLogger.debug("Unloading from Asset Manager : "+ fileNameParam+", Ref Count : "+ assetManager.getReferenceCount(fileNameParam));
            assetManager.unload(fileNameParam);
        } catch (GdxRuntimeException e) {
            AssetLogger.error("Unloading from Asset Manager failed : "+ fileNameParam, e);
        }
    }

    public void unload() {
    	if(textureState != null)
    	{
	    	// Marking the shared state DISPOSED affects every asset on the file, not only this
	    	// one.
	    	textureState.state = TextureLoadState.DISPOSED;
	    	if(textureState.assetsFromTexture != null) {
		    	TextureAsset[] arr = textureState.assetsFromTexture.begin();
				for ( int i = 0; i < textureState.assetsFromTexture.size; i++) {
					arr[i].resetRegion = true;
				}
				textureState.assetsFromTexture.end();
				textureState.assetsFromTexture.clear();
	    	}
    	}
        unloadFile(fileName);
    }

    /**
     * Adds the file to the asset manager again, unless it is still being downloaded.
     */
    public void reload() {
        AssetLogger.debug("FURR", "reloading file "+fileName);
    	// Re-adding while a download is still running would queue a file that is not yet present.
    	if (!isDownloading() && !assetManager.getMissingAssetHandler().isBeingDownloaded(fileName)) {
    		AssetLogger.debug("FURR", "reloading file success "+fileName);
    		add();
    	}
    }
    
    private void add() {
		// Debug builds terminate when the manager is reached from a thread other than the render
		// thread, because the manager's loading must run there.
		if(AssetConfig.DEBUG){
			Thread thread = Thread.currentThread();
			if(!thread.getName().contains("GLThread") && !thread.getName().contains("LWJGL")){
				Exception e = new Exception("Game Asset Manager is called from non ui thread"+thread +fileName);
				e.printStackTrace();
				AndroidCustomLogger.getInstance().handleException(e);
				System.exit(0);
			}
		}
		
		addToAssetManager();
    	
        // ADDED tells isLoaded to poll the manager instead of queueing the file again.
        textureState.state = TextureLoadState.ADDED;
        addToMap();
        AssetLogger.debug("Added to Asset Manager : ", this);
    }

    protected void addToAssetManager() {
		addToAssetManager(fileName);
	}

	protected void addToAssetManager(String inputFilePath) {
		TextureParameter parameter = new TextureParameter();
        parameter.minFilter = minFilter;
        parameter.magFilter = magFilter;
        assetManager.load(inputFilePath, Texture.class, parameter);
        AssetLogger.debug("Loading File  to Asset Manager : ", this);
	}

    public Texture getTexture() {
        return assetManager.get(fileName,Texture.class);
    }

    /**
     * A safe way to check if loading this asset has failed
     *
     * @return true if asset is not loaded and has failed
     */
    public boolean hasFailed() {
        if (this.isLoaded())
            return false;

        return GameAssetManager.hasFailed(fileName);
    }
    
    /**
     * Checks if the current texture file is still downloading
     *
     * @return true if fileName is still being downloaded
     */
    public boolean isDownloading() {
        return GameAssetManager.isDownloading(fileName);
    }
    
    public void load() {
    	if(!isLoaded()){
    		try{
    			// Pending loads are drained first; the file may already have finished loading as
    			// part of them.
    			assetManager.finishLoading();
    		}catch (GdxRuntimeException e) {
    			AssetLogger.error("Error in finish loading", e);
			}
    		if(assetManager.isLoaded(fileName, getAssetType())){
    			reset();
    		}
    		else{
    			// Otherwise the file is queued and the manager drained again, blocking until it
    			// loads or fails.
    			add();
    			try{
    				assetManager.finishLoading();
    			}catch (GdxRuntimeException e) {
    				AssetLogger.error("Error in finish loading", e);
				}
    			addToMap();
	    		if(assetManager.isLoaded(fileName, getAssetType())){
	    			reset();
	    		}
    		}
    	}else{
            // Already loaded but possibly built against an old texture, so the region is rebuilt.
            if (isTextureDataInvalid() || resetRegion) {
            	reset();
            }
    	}
    }
    /**
     * Sets the filters for the texture. A null filter means the default one;
     * a filter already set to the optimized filter is left unchanged.
     */
    public void setFilters(TextureFilter minFilter, TextureFilter magFilter) {
    	// A filter equal to the optimized filter is kept even when other filters are requested;
    	// the new filters only reach the manager on the next add.
    	if(this.minFilter != AssetConfig.DEFAULT_OPTIMIZATED_FILTER)
    		this.minFilter = (minFilter==null)?AssetConfig.DEFAULT_MIN_TEXTURE_FILTER:minFilter;
    	if(this.magFilter != AssetConfig.DEFAULT_OPTIMIZATED_FILTER)
    		this.magFilter = (magFilter==null)?AssetConfig.DEFAULT_MAG_TEXTURE_FILTER:magFilter;
	}

    @Override
    public String toString() {
        return fileName + " : " + width + "x" + height;
    }
    
    /**
     * call this function to load an asset from ui thread
     */
    public boolean isLoaded(boolean load) {
    	// From another thread the load is posted to the render thread and true is returned right
    	// away; the result is not the load outcome.
    	if(load && !isMainThread()) {
    		Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					isLoaded();
				}
			});
    	}
    	else
    		isLoaded();
    	return true;
    }

	public boolean isMainThread() {
		Thread thread = Thread.currentThread();
		if(!thread.getName().contains("GLThread") && !thread.getName().contains("LWJGL")){
			if(AssetConfig.DEBUG){
				Log.d("Asset loaded from Non Ui Thread","Asset loaded from non ui thread");
				new Exception().printStackTrace();
			}
			return false;
		}
		return true;
	}

    /**
     * Checks whether the asset is active and its region is valid, without
     * triggering any loading or reset (unlike isLoaded()).
	 */
    public boolean isLoadedAvoidLoad() {
    	// Never starts loading, so it may report false for a file the manager has already loaded
    	// but not yet promoted to ACTIVE.
    	if(textureState.state == TextureLoadState.ACTIVE && !isTextureDataInvalid() && !resetRegion)
    		return true;
    	return false;
    }
    
    
    /**
     * The state machine runs as a fall-through: LOADED with no manager entry drops to DISPOSED,
     * DISPOSED drops to INITIALIZED, INITIALIZED is re-added, so one call can go from a lost
     * texture to a fresh load request without returning early.
     */
    public boolean isLoaded() {
    	// ACTIVE only needs a region rebuild when the region was never built or was flagged by a
    	// dispose, resume or unload pass; otherwise the cached region is returned as is.
    	if(textureState.state == TextureLoadState.ACTIVE){
    		if(region ==null || resetRegion){
    			addToMap();
    			reset();
    		}
    		return true;
    	}
        // LOADED is the state disposeUnusedTextures leaves after one idle cycle; touching the
        // asset again promotes it back to ACTIVE so the next cycle does not dispose it.
        if(textureState.state == TextureLoadState.LOADED){
    		if(assetManager.isLoaded(fileName, getAssetType())){
    			textureState.state = TextureLoadState.ACTIVE;
    			if (isTextureDataInvalid() || resetRegion) {
    				addToMap();
    				reset();
    			}
    			return true;
    		}
    		else{
    			// The manager no longer holds the file, so the state is dropped to DISPOSED and
    			// the region flagged, letting the checks below queue a reload in this same call.
    			textureState.state = TextureLoadState.DISPOSED;
    			resetRegion=true;
    		}
        }

        if (textureState.state == TextureLoadState.DISPOSED){
        	textureState.state = TextureLoadState.INITIALIZED;
        }
        
        
		if (textureState.state == TextureLoadState.INITIALIZED) {
			add();
		}
        
		
		if(textureState.state == TextureLoadState.ADDED)
		{
			// While the missing asset handler is still downloading the file, updating the manager
			// cannot finish it, so this reports not loaded and leaves the state at ADDED.
			if(assetManager.getMissingAssetHandler()!=null && assetManager.getMissingAssetHandler().isBeingDownloaded(fileName))
				return false;
			try
			{
				// Each call advances the manager by one update step, so a texture queued here is
				// usually reported loaded only on a later call; a load error is logged and treated
				// as not loaded yet.
				assetManager.update();
			}
			catch (GdxRuntimeException e) {
				AssetLogger.error("Unable to update asset manager",e);
	            AssetLogger.error("Failed to update asset manager : "+fileName);
			}
	        if(assetManager.isLoaded(fileName, getAssetType()))
	        {
	        	textureState.state = TextureLoadState.ACTIVE;
				reset();
	            return true;
	        }
	        else if(this instanceof PackedAsset && ((PackedAsset) this).areDependenciesDownloaded())// If loading fails for PRH, then try loading dependecies and re attempt loading for atlas.
	        {
	        		add();
        			assetManager.update();
	        }
		}
		// Reached for every state that did not end in ACTIVE, including the freshly added
		// INITIALIZED case.
		return false;
    }
    
    protected Class getAssetType() {
    		return Texture.class;
    }

    public TextureLoadState getState() {
        return textureState.state;
    }

    protected void reset() {
        AssetLogger.debug("Resetting Asset : ", this.fileName);
        // A high resolution device showing a low-res file flags it, so scaling treats its pixels
        // as low-res.
        if (AssetConfig.isHighResolution && !AssetConfig.isHighResPath(this.fileName))
            this.lowResAsset = true;
        setTextureRegions();
        resetRegion = false;
    }

    protected boolean hasTransparencyData() {
        return GameAssetManager.transparencyData.get(fileName) != null;
    }

    protected void setTextureRegions() {
        Texture texture = getTexture();
        // Original sizes are in scaled game units, derived from the texture's pixel size.
        originalWidth = (int) AssetConfig.scale(texture.getWidth(), isLowResAsset());
        originalHeight = (int) AssetConfig.scale(texture.getHeight(), isLowResAsset());
        if (autoCalculateDimensions) {
            setNonTransparentRegionParameters();
            //set the region which represents the image without the transparency
            if (hasTransparencyData())
                setTransparentRegionParams();
        }
        // An existing region is kept and only pointed at the newly loaded texture, so references
        // held elsewhere stay valid.
        if(isTextureDataInvalid())
        	setTextureRegion(new TextureRegion(texture));
        else
        	resetRegion();

        // Bounds stored in scaled units are descaled back to texture pixels before cropping the
        // region.
        if (height > 0 && width > 0) {
            if (autoCalculateDimensions) {
                //set the region which represents the image without the transparency
                if (hasTransparencyData())
                    setTransparentRegionParams();
            }
            region.setRegion((int) AssetConfig.deScale(originX, isLowResAsset()), (int) AssetConfig.deScale(originY, isLowResAsset()),
                    (int) AssetConfig.deScale(width, isLowResAsset()), (int) AssetConfig.deScale(height, isLowResAsset()));
        } else {
            // No bounds given, so the whole image is used and width and height become the original
            // size.
            setNonTransparentRegionParameters();
        }
    }

    private void setTransparentRegionParams() {
        originX = getLeftOffset();
        // Opaque bounds, for example left 10 and right 90 give originX 10 and width 80.
        width = getRightOffset()-getLeftOffset();
        height = getBottomOffset()-getTopOffset();
        originY = getTopOffset();
    }

    private void setNonTransparentRegionParameters() {
        originX = 0;
        originY = 0;
        width = getOriginalWidth();
        height = getOriginalHeight();
    }

    public void resetRegion(){
    	if(region!=null){
    		region.setTexture(getTexture());
    	}
    }

    protected void setTextureRegion(TextureRegion newRegion) {
    	region = newRegion;
    }

    /**
     * Check whether a <b>single</b> point is transparent
     * (0,0 is top left)
     * @param x - x value of the pixel
     * @param y - y value of the pixel
     * @return - true if the pixel is transparent, else false
     */
    public boolean isTransparent(int x, int y, boolean isFlipX) {
        if (GameAssetManager.transparencyData.containsKey(fileName) && isLoaded()) {
            // The point is moved into texture space: without a flip originX plus x, with a flip
            // measured back from the region's right edge; y is turned upside down against the
            // bottom opaque edge.
            x = isFlipX ? (width + originX) - x : originX + x;
            y = getBottomOffset() - y;
            int unscaledX = (int) AssetConfig.deScale(x, isLowResAsset());
            int unscaledY = (int) AssetConfig.deScale(y, isLowResAsset());
            return GameAssetManager.transparencyData.get(fileName).isTransparent(unscaledX, unscaledY, isFlipX);
        }
        return false;
    }

    /**
     * Get the edge of the image from the top which is not transparent
     * @return y value of the non transparent pixel from the top meaning pixel (0,0) is considered to be the top left pixel
     */
    public int getTopOffset() {
        if(GameAssetManager.transparencyData.containsKey(fileName))
            return (int)AssetConfig.scale(GameAssetManager.transparencyData.get(fileName).topNonTransparentY, isLowResAsset());
        return 0;
    }

    /**
     * Get the edge of the image from the bottom which is not transparent
     * @return y value of the non transparent pixel from the top meaning pixel (0,0) is considered to be the top left pixel
     */
    public int getBottomOffset() {
        if(GameAssetManager.transparencyData.containsKey(fileName))
            return (int)AssetConfig.scale(GameAssetManager.transparencyData.get(fileName).bottomNonTransparentY, isLowResAsset());
        // Without transparency data the bottom edge is the full image height, or 0 before the
        // texture is measured.
        return getOriginalHeight();
    }

    public boolean isLowResAsset() {
        if (lowResAsset == null)
            lowResAsset = !AssetConfig.isHighResPath(fileName);
        return lowResAsset;
    }

    /**
     * Get the edge of the image from the right which is not transparent
     * @return x value of the non transparent pixel from the left meaning pixel (0,0) is considered to be the top left pixel
     */
    public int getRightOffset() {
        if(GameAssetManager.transparencyData.containsKey(fileName))
            return (int)AssetConfig.scale(GameAssetManager.transparencyData.get(fileName).rightNonTransparentX, isLowResAsset());
        return getOriginalWidth();
    }

    /**
     * Get the edge of the image from the left which is not transparent
     * @return x value of the non transparent pixel from the left meaning pixel (0,0) is considered to be the top left pixel
     */
    public int getLeftOffset() {
        if(GameAssetManager.transparencyData.containsKey(fileName))
            return (int)AssetConfig.scale(GameAssetManager.transparencyData.get(fileName).leftNonTransparentX, isLowResAsset());
        return 0;
    }

    public int getOriginalWidth() {
        if(originalWidth!= Integer.MAX_VALUE)
        	return originalWidth;
		return 0;
    }

    public int getOriginalHeight() {
        if(originalHeight!= Integer.MAX_VALUE)
        	return originalHeight;        	
		return 0;
    }

    /**
     * If the region is rendered being flipped, use this to flip it
     * @param flipX - whether flip on X axis
     * @param flipY - whether flip on Y axis
     */
    public void flip(boolean flipX, boolean flipY) {
    	if(region!=null)
    		getTextureRegion().flip(flipX, flipY);
    }

    /**
     * Returns the region which is being targeted for rendering
     * @return - region to be rendered
     */
    public TextureRegion getTextureRegion() {
        return region;
    }
    
    /**
     * Returns the width of the associated texture/region.
     * If the texture is not loaded already then it waits for it to get loaded before returning.
     * If the region dimensions are passed in the constrcutor of this asset then that is returned
     * @return - width of the texture/region
     */
    public int getWidth() {
    	// A positive width from the constructor or an earlier load is returned without touching
    	// the texture; otherwise this blocks until the texture loads.
    	if(width > 0)
    		return width;
    	if(!isLoaded()){
    		load();
    	}
    	return width;    	    	
    }
    
    /**
     * Returns the height of the associated texture/region.
     * If the texture is not loaded already then it waits for it to get loaded before returning.
     * If the region dimensions are passed in the constrcutor of this asset then that is returned
     * @return - height of the texture/region
     */
    public int getHeight() {
    	if(height > 0)
    		return height;
    	if(!isLoaded())
    		load();
    	return height;
    }

	public static void disposeOnFinish() {
		Iterator<Entry<String, TextureFileState>> it = GameAssetManager.allTextureFileLoadState.entrySet().iterator();
		while(it.hasNext()) {
			Entry<String, TextureFileState> entry = it.next();
			TextureFileState state = entry.getValue();
			// Every file is marked DISPOSED and every asset flagged, but the manager is not
			// unloaded here and the asset lists are kept.
			state.state = TextureLoadState.DISPOSED;
			if(state.assetsFromTexture !=null)
			{
				TextureAsset[] arr = state.assetsFromTexture.begin();
				for (int i = 0; i < state.assetsFromTexture.size; i++) {
					arr[i].resetRegion = true;
				}
				state.assetsFromTexture.end();
			}
		}
	}
	
	private static void clearAssetMap() {
		disposeOnFinish();
    }

	/**
	 * Nothing to do on pause.
	 */
	public static void onPause() {
		
	}

	/**
	 * Marks all regions for reset and re-initializes the textures that are no longer loaded.
	 */
	public static void onResume() {
		for(String name : GameAssetManager.allTextureFileLoadState.keySet()) {
			TextureFileState state = GameAssetManager.allTextureFileLoadState.get(name);
			if(state.assetsFromTexture !=null ) {
				TextureAsset[] arr = state.assetsFromTexture.begin();
				// The first asset's type decides which manager entry is checked; a file the
				// manager lost while paused is set back to INITIALIZED so the next isLoaded
				// reloads it.
				if(state.assetsFromTexture.size > 0){
					TextureAsset textureAsset = arr[0];
					if(textureAsset!=null){
						Class type = textureAsset.getAssetType(); 
						if((state.state==TextureLoadState.ACTIVE || state.state==TextureLoadState.LOADED) && !assetManager.isLoaded(name, type)){
							state.state = TextureLoadState.INITIALIZED;
						}
					}
				}
				for (int i = 0; i < state.assetsFromTexture.size; i++) {
					arr[i].resetRegion = true;
				}
				state.assetsFromTexture.end();
			}
		}
	}

	public static void onLocationSwitch() {
	}
	
	public static void onExit() {
		dispose();
		GameAssetManager.GameFileHandleResolver.dumpFileInfo();
	}

	/**
	 * If disposing fails, each known file is unloaded and disposing retried once; a second failure
	 * is only logged.
	 */
	public static void dispose() {
		if(assetManager!=null)
			try {
					assetManager.dispose();
			} catch (GdxRuntimeException e) {
				AssetLogger.error("Unable to dispose Asset Manager, need to unload each asset",e);
                for(String fileName: GameAssetManager.allTextureFileLoadState.keySet()) {
                    assetManager.unload(fileName);
                }
                try{
                    assetManager.dispose();
                }
                catch (GdxRuntimeException e1){
                	AssetLogger.error("Unable to clear Asset Manager second time",e1);
                }
			}
		clearAssetMap();
		clearBlockingAssets();
		// Clearing the resolver leaves constructors and exists unusable until the caller sets a
		// new resolver.
		GameAssetManager.assetResolver = null;
		SkeletalAssetLoader.dispose();
		try{
			PackedAssetLoader.dispose();
		}catch (Throwable e) {
			AssetLogger.error("Error while disposing packed asset loader", e);
		}
		ParticleEffectAssetLoader.dispose();
	}

	/**
	 * Logs the count of the transparency data being loaded in the memory and removes the transparency data on all
	 * the assets no longer in use
	 */
	public static void afterSecondRender() {
		if(!AssetConfig.shouldDeleteTransparencyData)
			return;
		List<String> toDel = new ArrayList<String>();
		// Transparency data is kept only for files that still have a load state entry.
		Set<String> keys = GameAssetManager.transparencyData.keySet();
		for(String keyName : keys){
			if(!GameAssetManager.allTextureFileLoadState.containsKey(keyName))
				toDel.add(keyName);
		}
		for(String tobeDel : toDel){
			GameAssetManager.transparencyData.remove(tobeDel);
		}
		AssetLogger.debug("Number of Assets with Transparency data : ",GameAssetManager.transparencyData.size());
	}
	
	/**
	 * Creates the asset manager and registers it as its own error listener.
	 */
	private static void initializeAssetManager(IMissingAssetHandler assetHandler) {
		
		Texture.setAssetManager(assetManager = new GameAssetManager(assetHandler));
		// The manager listens to its own load errors.
		assetManager.setErrorListener(assetManager);
	}
	
	public static void initialize(IMissingAssetHandler assetHandler, boolean isFirstTimePlay) {
		initialize(assetHandler);
		onGameInitialized(isFirstTimePlay);
	}
	
	public static void initialize(IMissingAssetHandler missingAssetHandler) {
		// Re-initialise the variables
		CustomETC1TextureData.setLoadUncompressedTextures(!Gdx.gl.glGetString(GL20.GL_EXTENSIONS).contains("GL_OES_texture_npot"));
		Texture.setEnforcePotImages(AssetConfig.shouldEnforcePotImages);
		
		// Any earlier manager and asset state is torn down before a new manager is created.
		TextureAsset.dispose();

		initializeAssetManager(missingAssetHandler);
	}
	
	public static void onGameInitialized(boolean isFirstTimePlay) {
		// Once disabled, a later call cannot enable it again.
		AssetConfig.isCIMEnabled = AssetConfig.isCIMEnabled && !isFirstTimePlay;
	}
	
	public static TextureAsset get(String fileName, int originX, int originY, int width, int height, boolean checkTransparent) {
		// The key concatenates the numbers with no separator, so different bounds can produce the
		// same key, for example origin 1 and 23 and origin 12 and 3.
		String imageKey = fileName + originX + originY + width + height;
		TextureAsset textureAsset = getExistingAsset(fileName, imageKey, TextureAsset.class);
		if(textureAsset == null) {
			textureAsset = new TextureAsset(fileName, originX,originY,width,height,checkTransparent);
			textureAsset.imageKey = imageKey;
		}
		return textureAsset;
	}
	
	/**
	 * Set the loaded state of the TextureAsset to INITIALIZED so it can be added to the AssetManager,
	 * if the TextureAsset was added to the AssetManager, but failed to load.
	 * Only for internal use!
	 * @param fileName file name of te TextureAsset
	 */
	public static void setLoadedState(String fileName) {
		TextureFileState state = GameAssetManager.allTextureFileLoadState.get(fileName);
		if(state == null) {
			return;
		}
		if(state.assetsFromTexture != null) {
			TextureAsset[] arr = state.assetsFromTexture.begin();
			TextureAsset textureAsset;
			for (int i = 0; i < state.assetsFromTexture.size; i++) {
				textureAsset = arr[i];
				if(textureAsset.textureState.state == TextureLoadState.ADDED ) {
					textureAsset.textureState.state = TextureLoadState.INITIALIZED;
				}
			}
			state.assetsFromTexture.end();
		}
	}
	
	protected static <T> T getExistingAsset( String fileName, String imageKey, Class<T> clazz) {
		TextureFileState state = GameAssetManager.allTextureFileLoadState.get(fileName);
		if(state == null) {
			return null;
		}
		T asset =null;
		if(state.assetsFromTexture != null) {
			TextureAsset[] arr = state.assetsFromTexture.begin();
			TextureAsset textureAsset;
			for (int i = 0; i < state.assetsFromTexture.size; i++) {
				// A match found in DISPOSED state is revived to INITIALIZED with its region
				// flagged, so the caller gets an asset that reloads on first use.
				textureAsset = state.assetsFromTexture.get(i);
				if(imageKey.equals(textureAsset.imageKey)) {
					textureAsset = arr[i];
					if(textureAsset.textureState.state == TextureLoadState.DISPOSED ) {
						textureAsset.textureState.state = TextureLoadState.INITIALIZED;
						textureAsset.resetRegion = true;
					}
					// Only an exact class match is returned; a subclass with the same key gives
					// null and a new asset is made.
					if (textureAsset.getClass() == clazz) {
						asset=(T) textureAsset;
					}
				}
			}
			state.assetsFromTexture.end();
		}
		return asset;
	}
	
	public static TextureAsset get(String fileName, boolean checkTransparent) {
		
		// A plain file asset uses the file name as its key, so it is shared by every caller asking
		// for the whole file.
		TextureAsset textureAsset = getExistingAsset(fileName, fileName, TextureAsset.class);
		if(textureAsset== null) {
			textureAsset = new TextureAsset(fileName, checkTransparent);
			textureAsset.imageKey = fileName;
		}
		return textureAsset;
	}
	
	/**
	 * Returns the asset for firstFileName if that file exists, otherwise the asset for fallbackFileName.
	 */
	public static TextureAsset get(String firstFileName, String fallbackFileName, int originX, int originY, int width, int height, boolean checkTransparent) {
		return exists(firstFileName) ? get(firstFileName, originX, originY, width, height, checkTransparent) 
				: get(fallbackFileName, originX, originY, width, height, checkTransparent);
	}
	
	public static TextureAsset get(String firstFileName, String fallbackFileName, boolean checkTransparent) {
		return exists(firstFileName) ? get(firstFileName, checkTransparent) 
				: get(fallbackFileName, checkTransparent);
	}
	
	/**
	 * @return the shared asset manager
	 */
	public static GameAssetManager getAssetManager() {
		return assetManager;
	}
	
	public BaseAssetDrawableType getDrawableType() {
		return BaseAssetDrawableType.TEXTURE_ASSET_DRAWABLE;
	}
	
	public enum BaseAssetDrawableType {
		TEXTURE_ASSET_DRAWABLE,
		SPRITE_ASSET_DRAWABLE,
		SKELETAL_ASSET_DRAWABLE, 
		PARTICLE_EFFECT_DRAWABLE, 
		SPRITE_OFFSET_DRAWABLE, 
		IMAGE_OFFSET_DRAWABLE, 
		SPRITE_SINGLE_FRAME_DRAWABLE
	}

	public void onErrorLoading() {
		textureState.state =TextureLoadState.INITIALIZED;		
	}
	
	protected boolean isTextureDataInvalid() {
		// The texture data counts as invalid only before a region exists; a region whose texture
		// was unloaded still counts as valid.
		return region == null;
	}
}
