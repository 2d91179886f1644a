/*
 * Loads a texture atlas for the libGDX AssetManager in two phases. getDependencies parses the pack
 * file, or takes data parsed on an AsyncTextureAtlasLoader thread, optionally thins animation
 * frames down to a frame count, and declares each kept page texture as a Texture dependency.
 * loadSync then attaches the loaded textures and builds a CachedTextureAtlas of PackedRegion
 * objects. The parsed data and the scratch arrays are instance fields carried from one phase to
 * the next. Static maps link texture paths back to the packs that use them, so a failed texture
 * can mark those packs and their dependants as failed.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader.TextureAtlasParameter;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData.Page;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData.Region;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.draviria.core.assets.GameAssetManager.FileStatus;
import com.draviria.core.particleeffects.ParticleEffectAssetLoader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class PackedAssetLoader
		extends AsynchronousAssetLoader<TextureAtlas, TextureAtlasLoader.TextureAtlasParameter> {
	/**
	 * Parsed atlas data carried from getDependencies to loadSync.
	 */
	TextureAtlasData data;
	private static final int MAX_DATA_COUNT = 2;

	public PackedAssetLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file,
			TextureAtlasLoader.TextureAtlasParameter parameter) {
		int minSize = -1;
		PackedAssetParameter param = null;
		// Only a PackedAssetParameter whose status is set takes the asynchronous path.
		PackedAssetParameter gdxParam = parameter instanceof PackedAssetParameter ? (PackedAssetParameter) parameter : null;
		if (gdxParam != null && gdxParam.status != null) {
			synchronized (gdxParam) {
				// INITIATED is compared by identity, so only that exact object means parsing is
				// still under way; the thread then blocks until the worker's notifyAll.
				if (gdxParam.status == INITIATED) {
					try {
						AssetLogger.debug("AsyncTextureAtlasLoader : Waiting on asset : " + fileName);
						gdxParam.wait();
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// Unboxing reads ERROR as false, so a failed parse throws here, while true means
			// textureAtlasData is ready.
			if (!(gdxParam.status)) {
				throw new GdxRuntimeException("Unable to load asset : " + fileName);
			}
			data = gdxParam.textureAtlasData;
		}
		else {
			FileHandle packFile;
			FileHandle imageDir;
			packFile = resolve(fileName);
			imageDir = packFile.parent();
			try {
				data = new TextureAtlasData(packFile, imageDir, false);
			}
			catch (Exception e) {
				// A pack that cannot be parsed is marked UNKNOWN and its local copy deleted, with
				// deletion errors ignored, before the error reaches the asset manager.
				GameAssetManager.GameFileHandleResolver.updateFileInfoMap(packFile.path(), FileStatus.UNKNOWN);
				try {
					packFile.delete();
				}
				catch (GdxRuntimeException gdxE) {
					// ignore
				}
				throw new GdxRuntimeException("Error reading pack file: " + packFile.path(), e);
			}
			// An empty pack is marked UNKNOWN but still goes on to load.
			if (data.getRegions() == null || data.getRegions().size == 0) {
				GameAssetManager.GameFileHandleResolver.updateFileInfoMap(packFile.path(), FileStatus.UNKNOWN);
			}
		}
		Array<AssetDescriptor> dependencies = new Array();
		if (parameter instanceof PackedAssetParameter) {
			param = (PackedAssetParameter) parameter;
			minSize = param.frameCount;
		}

		// Frame thinning keeps a spread of frames of each indexed animation and marks their pages
		// with MARK so pages left without frames can be skipped.
		if (minSize > 0) {
			maxIndexMap.clear();
			Array<TextureAtlasData.Region> regions = data.getRegions();
			for (int i = 0; i < regions.size; ++i) {
				TextureAtlasData.Region region = regions.get(i);
				int index = region.index;
				// The first pass records the highest index per region name; the default of -2 lets
				// any index, including -1, win the first comparison.
				if (index > maxIndexMap.get(region.name, -2))
					maxIndexMap.put(region.name, index);
			}
			tmpRegions.clear();
			for (int i = 0; i < regions.size; ++i) {
				TextureAtlasData.Region region = regions.get(i);
				int index = region.index;
				// Every name was stored in the first pass, so the default never applies.
				int maxIndex = maxIndexMap.get(region.name, index);
				// Animations with exactly frameCount frames keep every frame.
				if (maxIndex == minSize) {
					tmpRegions.add(region);
					region.page.texture = MARK;
				}
				// First and last frames are always kept.
				if (index == 1 || index == maxIndex) {
					tmpRegions.add(region);
					region.page.texture = MARK;
				}
				else {
					float f = maxIndex;
					// Other frames are kept when the animation is shorter than frameCount, or
					// every bubbleSize-th frame from 1: 20 frames with frameCount 5 give ceil(20 /
					// 5) = 4, keeping 1, 5, 9, 13, 17 and, as the last, 20.
					int bubbleSize = (int) Math.ceil(f / minSize);
					if (maxIndex < minSize || index % bubbleSize == 1) {
						tmpRegions.add(region);
						region.page.texture = MARK;
					}
				}
			}
			// The region list is replaced so only kept frames become AtlasRegions.
			data.getRegions().clear();
			data.getRegions().addAll(tmpRegions);
		}

		for (Page page : data.getPages()) {
			// With thinning on, pages holding no kept frame get no texture dependency.
			if (minSize > 0 && page.texture != MARK)
				continue;
			FileHandle textureHandle = resolve(page.textureFile.path());
			TextureParameter textureParameter = new TextureParameter();
			textureParameter.format = page.format;
			textureParameter.genMipMaps = page.useMipMaps;
			textureParameter.minFilter = page.minFilter;
			textureParameter.magFilter = page.magFilter;
			if (param != null) {
				// Filters from the parameter override those from the pack file.
				textureParameter.minFilter = param.minFilter;
				textureParameter.magFilter = param.magFilter;
			}
			PackedAsset.addTextureName(fileName, textureHandle.path());
			String path = textureHandle.path();
			// The dependency name is normalised to forward slashes, .png and a relative path;
			// loadSync rebuilds the same key to fetch the texture.
			path = path.replaceAll("\\\\", "/");
			path = path.replace(".cim", ".png"); // this will hardcode the extension, best avoiding it
			String relativePath = AssetStorage.getRelativeAssetPath(path);
			dependencies.add(new AssetDescriptor<Texture>(relativePath, Texture.class, textureParameter));
			// Reverse index from texture path to the packs using it, read by notifyFailedAsset.
			if (!packedAssetMap.containsKey(relativePath)) {
				packedAssetMap.put(relativePath, new HashSet<String>(1));
			}
			packedAssetMap.get(relativePath).add(fileName);
			// An empty TransparencyData entry is created once per texture path, only when the
			// parameter requests it.
			if (gdxParam != null && gdxParam.shouldCalculateTransparencyData && !GameAssetManager.transparencyData.containsKey(path)) {
				GameAssetManager.transparencyData.put(path, new TransparencyData());
			}
		}
		return dependencies;
	}

	/**
	 * Nothing runs here because parsing already happened in getDependencies.
	 */
	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file,
			TextureAtlasLoader.TextureAtlasParameter parameter) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public TextureAtlas loadSync(AssetManager manager, String fileName, FileHandle file,
			TextureAtlasLoader.TextureAtlasParameter parameter) {
		// Pages skipped during frame filtering had no texture loaded, so they are dropped here.
		if (parameter instanceof PackedAssetParameter && ((PackedAssetParameter) parameter).frameCount > 0) {
			// Iterates backwards so removeIndex does not shift pages still to be checked.
			for (int i = data.getPages().size - 1; i >= 0; i--)
				if (data.getPages().get(i).texture != MARK)
					data.getPages().removeIndex(i);
		}
		// Page textures were loaded as dependencies under relative forward-slash .png paths, so
		// the lookup builds the key the same way.
		for (Page page : data.getPages()) {
			String path = resolve(page.textureFile.path()).path().replaceAll("\\\\", "/").replace(".cim", ".png");
			page.texture = manager.get(AssetStorage.getRelativeAssetPath(path), Texture.class);
		}

		// The shared AssetLoadListener becomes the callback only when none was supplied.
		if (parameter != null && parameter.loadedCallback == null) {
			parameter.loadedCallback = AssetLoadListener.getInstance();
		}
		// originalRegions is reused scratch state, cleared on each load.
		originalRegions.clear();
		CachedTextureAtlas atlas = new CachedTextureAtlas(data);
		// Any path not recognised as high-res is treated as low-res.
		boolean isLowRes = AssetConfig.isHighResPath(fileName) ? false : true;
		Array<AtlasRegion> regions = atlas.getRegions();
		for (int i = 0; i < regions.size; i++) {
			// Regions whose name contains " data" are left out of the atlas's region list.
			if (!(regions.get(i).name.contains(" data")))
				originalRegions.add(new PackedRegion(regions.get(i), atlas, isLowRes));
		}
		atlas.getRegions().clear();
		atlas.getRegions().addAll(originalRegions);
		return atlas;
	}

	/**
	 * Maps a relative texture path to the pack file names that depend on it.
	 */
	protected static Map<String, Set<String>> packedAssetMap = new HashMap();

	/**
	 * Called with a texture path: every pack using it is marked UNKNOWN and each pack name is
	 * passed to the skeletal and particle-effect loaders' notifyFailedAsset.
	 */
	public static void notifyFailedAsset(String fileName) {
		if (packedAssetMap.containsKey(fileName)) {
			Set<String> packedAssets = packedAssetMap.get(fileName);
			GameAssetManager.GameFileHandleResolver.updateFileInfoMap(packedAssets, FileStatus.UNKNOWN);
			for (String packedAsset : packedAssets) {
				SkeletalAssetLoader.notifyFailedAsset(packedAsset);
				ParticleEffectAssetLoader.notifyFailedAsset(packedAsset);
			}
		}
	}

	public static void dispose() {
		packedAssetMap.clear();
	}

	/**
	 * Two distinct Boolean objects, both false, serve as status markers compared by identity; new
	 * Boolean keeps them apart from Boolean.FALSE and from each other.
	 */
	private static final Boolean INITIATED = new Boolean(false);
	private static final Boolean ERROR = new Boolean(false);

	public static class AsyncTextureAtlasLoader implements Runnable {
		private static AsyncTextureAtlasLoaderPool pool = new AsyncTextureAtlasLoaderPool();

		/**
		 * Four daemon worker threads, so pending parses do not keep the JVM alive.
		 */
		private static ExecutorService asyncTextureLoaderService = Executors.newFixedThreadPool(4, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "AsyncTextureAlasLoader-Thread");
				t.setDaemon(true);
				return t;
			}
		});

		public static void add(String fileName, PackedAssetParameter gdxParam) {
		}

		private String fileName;
		private PackedAssetParameter textureAtlasParameter;

		private void load() {
			AssetLogger.debug("AsyncTextureAtlasLoader : Starting loading asset : ", fileName);
			// Parses only while status is still INITIATED; success sets true and a
			// GdxRuntimeException sets ERROR, which getDependencies turns into an exception.
			if (textureAtlasParameter.status == INITIATED) {
				FileHandle packFile = GameAssetManager.assetResolver.resolve(fileName);
				FileHandle imageDir = packFile.parent();
				try {
					textureAtlasParameter.textureAtlasData = new TextureAtlasData(packFile, imageDir, false);
					textureAtlasParameter.status = true;
				}
				catch (GdxRuntimeException gdxE) {
					textureAtlasParameter.status = ERROR;
				}
			}
			AssetLogger.debug("AsyncTextureAtlasLoader : Finished loading asset : ", fileName);
		}

		@Override
		public void run() {
			// Parsing and notifying under the parameter's monitor pair with the wait in
			// getDependencies; a thread arriving later finds status already changed and does not
			// wait.
			synchronized (textureAtlasParameter) {
				load();
				AssetLogger.debug("AsyncTextureAtlasLoader : Notifying for asset : " + fileName);
				textureAtlasParameter.notifyAll();
			}
			// The runner goes back to the pool only after notifying, ready for reuse.
			pool.free(this);
		}

		private static class AsyncTextureAtlasLoaderPool extends Pool<AsyncTextureAtlasLoader> {
			@Override
			protected AsyncTextureAtlasLoader newObject() {
				return new AsyncTextureAtlasLoader();
			}
		}
	}

	public static class PackedAssetParameter extends TextureAtlasParameter {

		private TextureAtlasData textureAtlasData;
		/**
		 * null means no async parse was started; otherwise INITIATED, true or ERROR.
		 */
		public Boolean status = null;
		public Texture.TextureFilter minFilter = AssetConfig.DEFAULT_MIN_TEXTURE_FILTER,
				magFilter = AssetConfig.DEFAULT_MAG_TEXTURE_FILTER;

		/**
		 * Values above zero turn on frame thinning in getDependencies and page pruning in
		 * loadSync.
		 */
		public int frameCount = -1;
		public boolean shouldCalculateTransparencyData = false;

	}

	/**
	 * Zero-size placeholder set on pages to flag them as kept during thinning, before loadSync
	 * replaces it with the real texture.
	 */
	private static final Texture MARK = new Texture(0, 0, Format.Alpha);

	/**
	 * Scratch storage for the thinning passes, cleared before each use.
	 */
	private ObjectIntMap<String> maxIndexMap = new ObjectIntMap();
	private Array<Region> tmpRegions = new Array();

	public class PackedRegion extends AtlasRegion {
		public CachedTextureAtlas atlas;

		/**
		 * Copies the atlas region and keeps a reference to the atlas it was built into.
		 */
		public PackedRegion(AtlasRegion region, CachedTextureAtlas atlas, boolean shouldScale) {
			super(region);
			this.atlas = atlas;

		}

	}

	private Array<PackedRegion> originalRegions = new Array();

	public class CachedTextureAtlas extends TextureAtlas {

		public ObjectMap<String, TextureAtlasData.Region> data;

		public CachedTextureAtlas(TextureAtlasData data) {
			super(data);
		}

		@Override
		public Array<AtlasRegion> findRegions(String name) {
			Array<AtlasRegion> matched = new Array<AtlasRegion>();
			for (int i = 0, n = getRegions().size; i < n; i++)
				if (getRegions().get(i).name.equals(name)) {
					matched.add(getRegions().get(i));
				}
			return matched;
		}

	}

}
