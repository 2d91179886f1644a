package com.draviria.core.assets;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.core.assets.skeleton.Animation;
import com.draviria.core.assets.skeleton.Event;
import com.draviria.core.assets.skeleton.EventData;
import com.draviria.core.assets.skeleton.ObjectFloatMap;
import com.draviria.core.assets.skeleton.SkeletonData;
import com.draviria.core.assets.utils.Point;

/**
 * Asset backed by skeleton data rather than a texture, so the texture and region getters return
 * null and transparency checks always report false.
 */
public class SkeletalAsset extends TextureAsset {
	
	protected static ObjectMap<String, String> skeletalAtlasFiles = new ObjectMap<String, String>();

	/**
	 * Animation name
	 */
	private String animationName;
	
	/**
	 * Skin Name
	 */
	private String skinName;

	/**
	 * Determine if this animation is loop-able or not.
	 */
	private boolean isLoopable;

	/**
	 * List of all the (spine) event objects.
	 */
	private Array<IEventObject> eventObjects;

	/**
	 * Map of the speed of each animation.<br>
	 * Created by the {@link #readMetaEvents()} call.
	 */
	private ObjectFloatMap<String> animationSpeedMap = null;
	
	/**
	 * Skeleton data captured once {@link #isLoaded()} reports the asset as loaded.
	 */
	protected SkeletonData currentSkeletonData;
	
	/**
	 * Skeleton data fetched from the asset manager when the asset is loaded.
	 */
	protected SkeletonData skeletonData;
	
	/**
	 * Object which handles creating the event objects.<br>
	 * A null creates no event objects.
	 */
	private IEventHandler eventHandler;

	/**
	 * Creates an instance of {@link SkeletalAsset} from a given <code>fileName</code>.
	 * 
	 * @param fileName
	 * @param eventHandler
	 */
	protected SkeletalAsset(String fileName, IEventHandler eventHandler) {
		super(fileName, false);
		this.eventHandler = eventHandler;
	}

	protected SkeletalAsset(String fileName) {
		this(fileName, null);
	}

	@Override
	protected Class getAssetType() {
		return SkeletonData.class;
	}

	@Override
	protected void setTextureRegions() {
		// Called once the asset manager has the data; speeds are read once per instance, while the
		// event list is rebuilt on every call.
		skeletonData = assetManager.get(fileName, SkeletonData.class);
		
		readMetaEvents();
		createEventList();
	}

	private void readMetaEvents() {
		if (animationSpeedMap == null) {
			animationSpeedMap = new ObjectFloatMap<String>(2);

			Array<EventData> events = skeletonData.getEvents();
			for (int i = 0; i < events.size; i++) {
				EventData e = events.get(i);

				// Names look like "metastatic:speed:run", giving key "run" (the 17-character
				// prefix removed), or "metastatic:x", which passes "x" to setData.
				if (e.getName().startsWith("metastatic:")) {
					if (e.getName().startsWith("metastatic:speed:")) {
						String key = e.getName().substring(17);
						float speed = e.getFloat();
						animationSpeedMap.put(key, speed);
					} else {
						// A name of exactly "metastatic:" has no second part and makes this index
						// throw.
						setData(e.getName().split(":")[1], e.getFloat());
					}
				}
			}
		}
	}

	/**
	 * @return true, if this animation is loopable
	 */
	public boolean isLoopable() {
		return isLoopable;
	}

	/**
	 * Each event gets a running id stored with setInt, counted across all animations in order, so
	 * the id matches its index in eventObjects.
	 */
	private void createEventList() {
		if (eventObjects != null) {
			eventObjects.clear();
		} else {
			eventObjects = new Array<IEventObject>(true, 2, IEventObject.class);
		}
		int eventIds = 0;
		
		// Stays true only if every created event object loops; with no handler or no events the
		// asset counts as loopable.
		isLoopable = true;

		Array<Animation> animations = skeletonData.getAnimations();
		for (int i = 0; i < animations.size; i++) {
			Array<Animation.Timeline> timelines = animations.get(i).getTimelines();

			if (timelines == null)
				continue;

			if(eventHandler != null) {
				for (int j = 0; j < timelines.size; j++) {
					Animation.Timeline tl = timelines.get(j);
					if (tl instanceof Animation.EventTimeline) {
						Event[] events = ((Animation.EventTimeline) tl).getEvents();
						if (events == null)
							continue;
						for (int k = 0; k < events.length; k++) {
							Event e = events[k];
							e.setInt(eventIds);
							IEventObject object = eventHandler.getEventObject(
									e.getData().getName(), e.getData()
											.getString(), e.getString());
							// The handler must not return null here, or isLooping throws.
							isLoopable = isLoopable && object.isLooping();

							eventObjects.add(object);
							eventIds++;
						}
					}
				}
			}
		}
	}

	public Array<IEventObject> getEventObjects() {
		return eventObjects;
	}

	@Override
	protected void addToAssetManager() {
		SkeletalAssetParameter param = new SkeletalAssetParameter();
		param.minFilter = minFilter;
		param.magFilter = magFilter;
		
		assetManager.load(fileName, SkeletonData.class, param);
		AssetLogger.debug("Loading File  to Asset Manager : ", this);
	}
	
	public static SkeletalAsset get(String fileName) {
		return get(fileName, null, null);
	}

	public static SkeletalAsset get(String fileName, IEventHandler eventHandler) {
		return get(fileName, null, null, null, eventHandler);
	}
	
	public static SkeletalAsset get(String fileName, String animationName, String skinName) {
		return get(fileName, animationName, skinName, null, null);
	}
	
	/**
	 * The atlas path also goes into the cache key, and it is recorded for the file so the loader
	 * finds it by file name.
	 */
	public static SkeletalAsset get(String fileName, String atlasFile) {
		SkeletalAsset asset = get(fileName, null, null, atlasFile, null);
		asset.setAtlasFile(atlasFile);
		return asset;
	}
	
	private void setAtlasFile(String atlasPath) {
		skeletalAtlasFiles.put(fileName, atlasPath);
	}
	
	public static String getAtlasFile(String fileName) {
		return skeletalAtlasFiles.get(fileName);
	}

	/**
	 * The cache key joins the given parts with no separator, so different splits such as
	 * ("ab","c") and ("a","bc") give the same key; a handler adds its hash code.
	 */
	public static SkeletalAsset get(String fileName, String animationName, String skinName, String extra, IEventHandler eventHandler) {
		String key = fileName;
		if(animationName != null) {
			key += animationName;
		}
		if(skinName != null) {
			key += skinName;
		}
		if(extra != null) {
			key += extra;
		}
		if(eventHandler != null) {
			key += eventHandler.hashCode();
		}
		// An existing asset is returned as is; its animation and skin names are not changed by
		// this call.
		SkeletalAsset skeletalAsset = getExistingAsset(fileName, key, SkeletalAsset.class);
		if(skeletalAsset == null) {
			skeletalAsset = new SkeletalAsset(fileName, eventHandler);
			skeletalAsset.imageKey = key;
			skeletalAsset.setAnimationName(animationName);
			skeletalAsset.setSkinName(skinName);
		}
		return skeletalAsset;
	}

	private void resetEvents() {
		if(eventObjects != null) {
			for (IEventObject object : eventObjects) {
				object.reset();
			}
		}
	}

	/**
	 * @return the animationName
	 */
	public String getAnimationName() {
		// With no name set this needs loaded skeleton data and falls back to the first animation.
		return (animationName == null ? skeletonData.getAnimations().first().getName()
				: animationName);
	}

	/**
	 * @param animationName the animationName to set
	 */
	public void setAnimationName(String animationName) {
		this.animationName = animationName;
	}

	/**
	 * @return the skinName
	 */
	public String getSkinName() {
		// With no name set this falls back to the first skin, which needs loaded data.
		return (skinName == null ? skeletonData.getSkins().first().getName()
				: skinName);
	}

	/**
	 * @param skinName the skinName to set
	 */
	public void setSkinName(String skinName) {
		this.skinName = skinName;
	}

	/**
	 * @return the skeletonData
	 */
	public SkeletonData getSkeletonData() {
		return skeletonData;
	}
	
	/**
	 * @return the speed set in the skeleton file for this animation, or 1.0f if none is set.<br>
	 * This is a metadata event and has to be named metastatic:speed:&lt;animation-name&gt;.<br>
	 * Eg:- The meta event for the speed of an animation 'run' will be metastatic:speed:run
	 */
	public float getAnimationSpeed(String animation) {
		// Throws if called before the metadata has been read, since the map is created then.
		return animationSpeedMap.get(animation, 1.0f);
	}
	
	@Override
	public boolean isLoaded() {
		boolean loaded = super.isLoaded();
		if(loaded) {
			// Records the data the load produced; until then the texture data is reported invalid.
			currentSkeletonData = skeletonData;
		}
		return loaded;
	}
	
	@Override
	public BaseAssetDrawableType getDrawableType() {
		return BaseAssetDrawableType.SKELETAL_ASSET_DRAWABLE;
	}
	
	@Override
	protected boolean isTextureDataInvalid() {
		return currentSkeletonData == null;
	}
	
	@Override
	public Texture getTexture() {
		return null;
	}
	
	@Override
	public TextureRegion getTextureRegion() {
		return null;
	}
	
	@Override
	protected boolean hasTransparencyData() {
		return false;
	}
	
	@Override
	public boolean isTransparent(int x, int y, boolean isFlipped) {
		return false;
	}
	
	@Override
	protected void setTextureRegion(TextureRegion region) {
	}
	
	@Override
	public void setRegion(int newWidth, int newHeight) {
	}
	
	@Override
	public void resetRegion() {
		
	}
	
	public static void setSkeletalAtlas(String skelFile, String atlasFile) {
		skeletalAtlasFiles.put(skelFile, atlasFile);
	}
	
	/**
	 * Equality and hashing use only imageKey, matching how assets are cached by key.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((imageKey == null) ? 0 : imageKey.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SkeletalAsset other = (SkeletalAsset) obj;
		if (imageKey == null) {
			if (other.imageKey != null)
				return false;
		} else if (!imageKey.equals(other.imageKey))
			return false;
		return true;
	}
	
	public static class SkeletalAssetParameter extends
			AssetLoaderParameters<SkeletonData> {
		/**
		 * The {@link Texture.TextureFilter} to be applied to the {@link Texture}
		 * when it has to be minimized.
		 * */
		public Texture.TextureFilter minFilter = AssetConfig.DEFAULT_MIN_TEXTURE_FILTER;

		/**
		 * The {@link Texture.TextureFilter} to be applied to the {@link Texture}
		 * when it has to be magnified.
		 * */
		public Texture.TextureFilter magFilter = AssetConfig.DEFAULT_MAG_TEXTURE_FILTER;

		/** The format of the final texture. **/
		public Pixmap.Format format = Pixmap.Format.RGBA8888;

		/** Whether to generate mipmaps **/
		public boolean genMipMaps = false;
	}
	
	/** Our interface to the event. **/
	public interface IEventObject {
		/** Execute this event. **/
		public void execute();
		
		/** Execute this event on the given actor. **/
		public void execute(Actor actor);
		
		/** Execute this event on the given actor, at the position given by pixelX & pixelY with the respective scale **/
		public void execute(Actor actor, float pixelX, float pixelY, float scale);
		
		/** Execute this event on the given actor, at the position given by the Point **/
		public void execute(Actor actor, Point pixelXY);
		
		/** Execute this event on the given actor, at the position given by the Point with the provided scaling**/
		public void execute(Actor actor, Point pixelXY, float scale);
		
		/** Reset the variables if any and mark this event incomplete**/
		public void reset();

		/** Name of the event. **/
		String getName();

		/** Set completed state of the event **/
		void markComplete();

		/** Returns true if this is a looping event**/
		public boolean isLooping();
	}
	
	public interface IEventHandler {
		IEventObject getEventObject(String className, String eventName, String unused);
		IEventObject getEventObject(String className, String eventName, String unused, String unused1);
		boolean isDebugModeEnabled();
	}
}
