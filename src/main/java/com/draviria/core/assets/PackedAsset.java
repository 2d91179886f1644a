/*
 * Wraps one named region of a libGDX texture atlas as a tiled asset. Static get factories build a
 * pack path and a cache key, reuse an instance found by getExistingAsset or construct a new one,
 * and addToAssetManager queues the atlas file with a loader parameter carrying filters and the
 * transparency flag. Once the atlas is loaded, setTextureRegions looks up the region by assetName,
 * falls back to defaultAssetName, and copies its scaled bounds into originX, originY, width and
 * height. Offset, original-size and transparency queries read that same region and rescale between
 * atlas pixels and game units. A static map, filled by PackedAssetLoader, records each pack's page
 * textures so areDependenciesDownloaded can check them.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.draviria.core.assets.utils.RelativePosition;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PackedAsset extends TiledAsset {

	/**
	 * Fallback region name tried when no region matches assetName; only the get overloads that
	 * take a default name set it.
	 */
	private String defaultAssetName;

	/**
	 * Region name looked up in the atlas; it also prefixes the toString output.
	 */
	protected String assetName;

	protected PackedAsset(String fileName, String assetName) {
		this(fileName, assetName, 0, 0, false);
	}

	protected PackedAsset(String fileName, String assetName, boolean checkTransperency) {
		this(fileName, assetName, 0, 0, checkTransperency);
	}

	protected PackedAsset(String fileName, String assetName, int tilesX, int tilesY, boolean checkTransperency) {
		super(fileName, tilesX, tilesY, checkTransperency);
		this.assetName = assetName;
	}

	/**
	 * Builds a new instance on every call without consulting the cache or setting imageKey, and
	 * stores width and height unscaled, unlike the overloads that pass them through
	 * AssetConfig.scale.
	 */
	public static PackedAsset get(String fileName, String assetName, int width, int height,
			boolean checkTransparency) {
		PackedAsset asset;
		if (checkTransparency) {
			asset = new PackedAsset(fileName, assetName, 0, 0, true);
		}
		else {
			asset = new PackedAsset(fileName, assetName);
		}
		asset.width = width;
		asset.height = height;
		return asset;
	}

	protected void addToAssetManager() {
		// The file is registered as a TextureAtlas, so the loader registered for that type
		// receives the PackedAssetParameter built below.
		assetManager.load(fileName, TextureAtlas.class, getAssetManagerParameter());
		AssetLogger.debug("Loading File to Asset Manager : ", this);
	}

	protected PackedAssetLoader.PackedAssetParameter getAssetManagerParameter() {
		PackedAssetLoader.PackedAssetParameter parameters = new PackedAssetLoader.PackedAssetParameter();
		parameters.minFilter = minFilter;
		parameters.magFilter = magFilter;
		// Asks the loader to create a TransparencyData entry per page texture, which isTransparent
		// later looks up.
		parameters.shouldCalculateTransparencyData = checkTransparency;
		return parameters;
	}

	protected Class getAssetType() {
		return TextureAtlas.class;
	}

	@Override
	public String toString() {
		return assetName + " > " + super.toString();
	}

	public TextureAtlas getTextureAtlas() {
		return assetManager.get(fileName, TextureAtlas.class);
	}

	@Override
	public Texture getTexture() {
		// An atlas can span several page textures; only the first one the set's iterator yields is
		// returned, and null when there are none.
		Set<Texture> textures = getTextureAtlas().getTextures();
		if (textures != null && !textures.isEmpty()) {
			Iterator<Texture> i = textures.iterator();
			if (i.hasNext()) {
				return i.next();
			}
		}
		return null;
	}
	
	public float getOffsetY(boolean flipped){
		TextureAtlas.AtlasRegion region = ((TextureAtlas.AtlasRegion) this.region);
		if (region != null) {
			float offsetY = 0;
			// With BOTTOM the packer's offsetY is used directly; otherwise it becomes a distance
			// from the top, e.g. original height 100, packed height 60 and offsetY 10 give 100 -
			// 60 - 10 = 30 before scaling.
			if (RelativePosition.BOTTOM.equals(AssetConfig.packedAssetYOffSetPosition))
				offsetY = AssetConfig.scale(region.offsetY, isLowResAsset());
			else
				offsetY = AssetConfig.scale((region.originalHeight - region.packedHeight - region.offsetY), isLowResAsset());
			return offsetY;
		}
		return 0;
	}

	public float getOffsetX(boolean flipped) {
		TextureAtlas.AtlasRegion region = ((TextureAtlas.AtlasRegion) this.region);
		if (region != null) {
			// When flipped, the space trimmed on the right becomes the left offset: original width
			// 100, packed width 60 and offsetX 10 give 30; unflipped it stays 10.
			return AssetConfig.scale(flipped ? (region.originalWidth - region.offsetX - region.packedWidth)
					: region.offsetX, isLowResAsset());
		}
		return 0;
	}

	protected void setTextureRegions() {
		TextureAtlas textureAtlas = getTextureAtlas();
		AtlasRegion tmpRegion = null;
		// The asset's own name is tried first and the default name only after a miss; if both
		// miss, tmpRegion stays null.
		tmpRegion = textureAtlas.findRegion(assetName);
		if (tmpRegion == null)
			tmpRegion = textureAtlas.findRegion(defaultAssetName);
		// An existing region object is overwritten in place rather than replaced; when there is
		// none, or nothing matched, setTextureRegion receives tmpRegion, which may be null.
		if (region != null && tmpRegion != null) {
			region.setRegion(tmpRegion);
		}
		else {
			setTextureRegion(tmpRegion);
		}
		if (region != null) {
			// Bounds are stored in scaled game units, with isLowResAsset choosing the scale
			// factor.
			originX = (int) AssetConfig.scale(region.getRegionX(), isLowResAsset());
			originY = (int) AssetConfig.scale(region.getRegionY(), isLowResAsset());
			width = (int) AssetConfig.scale(region.getRegionWidth(), isLowResAsset());
			height = (int) AssetConfig.scale(region.getRegionHeight(), isLowResAsset());
		}
		else {
			// A missing region is only logged, so the asset keeps its previous bounds.
			if (assetName != null) {
				AssetLogger.error("Region null for : " + fileName + " , " + assetName + "\n");
			}
			else {
				AssetLogger.error("Region null for : " + fileName + "\n");
			}
		}
	}

	public boolean isTransparent(int x, int y, boolean flipX) {
		// Extract Relative file path from region
		String actualFileName, relativeFileName;
		// Derives the page texture's relative path, with .png in place of .cim, to find its
		// TransparencyData.
		relativeFileName = ((FileTextureData) region.getTexture().getTextureData()).getFileHandle().path();
		actualFileName = AssetStorage.getRelativeAssetPath(relativeFileName);
		actualFileName = actualFileName.replaceAll(".cim", ".png");
		// Reports not transparent when no transparency data exists for the texture or the asset is
		// not loaded.
		if (GameAssetManager.transparencyData.containsKey(actualFileName) && isLoaded()) {
			// Bounds are refreshed from the region first because the mapping below works in scaled
			// units.
			originX = (int) AssetConfig.scale(region.getRegionX(), isLowResAsset());
			originY = (int) AssetConfig.scale(region.getRegionY(), isLowResAsset());
			width = (int) AssetConfig.scale(region.getRegionWidth(), isLowResAsset());
			height = (int) AssetConfig.scale(region.getRegionHeight(), isLowResAsset());

			// Map the local point into unscaled texture coordinates
			int tempX, tempY;
			// x is measured from the region's left, or its right when flipped, and y from its
			// bottom, while texture rows count from the top: originY 20, height 50 and y 10 give
			// row 20 + 50 - 10 = 60, which deScale then turns back into atlas pixels.
			tempX = flipX ? originX + width - x : originX + x;
			tempY = originY + height - y;
			tempX = (int) AssetConfig.deScale(tempX, isLowResAsset());
			tempY = (int) AssetConfig.deScale(tempY, isLowResAsset());
			return GameAssetManager.transparencyData.get(actualFileName).isTransparent(tempX, tempY, flipX);
		}
		return false;
	}

	@Override
	public int getOriginalWidth() {
		if (region != null) {
			// Untrimmed size recorded by the packer, scaled; 0 until a region is set.
			return (int) AssetConfig.scale(((AtlasRegion) region).originalWidth, isLowResAsset());
		}
		return 0;
	}

	@Override
	public int getOriginalHeight() {
		if (region != null) {
			return (int) AssetConfig.scale(((AtlasRegion) region).originalHeight, isLowResAsset());
		}
		return 0;
	}

	protected void reset() {
		// setTextureFilters is empty here, so it only does work in subclasses that override it,
		// after the base reset.
		super.reset();
		setTextureFilters();
	}

	/**
	 * The file name serves as both load path and cache key, and no region name is set.
	 */
	public static PackedAsset get(String fileName) {
		PackedAsset asset = getExistingAsset(fileName, fileName, PackedAsset.class);
		if (asset == null) {
			asset = new PackedAsset(fileName, null);
			asset.imageKey = fileName;
		}
		return asset;
	}

	public String getAssetName() {
		return assetName;
	}

	public static PackedAsset get(String packFolderName, String assetName) {
		// Folder names map to packs/<folder>/pack.txt and the key appends the region name, so
		// regions of one pack are cached separately, e.g. folder ui and name button give
		// packs/ui/pack.txtbutton.
		String assetPath = "packs/" + packFolderName + "/pack.txt";
		String assetMapKey = assetPath + assetName;
		PackedAsset asset = getExistingAsset(assetPath, assetMapKey, PackedAsset.class);
		if (asset == null) {
			asset = new PackedAsset(assetPath, assetName);
			asset.imageKey = assetMapKey;
		}
		return asset;
	}

	public static PackedAsset getAbsolute(String packFileName, String assetName) {
		// Uses the pack path exactly as given, without the packs/ prefix.
		String assetMapKey = packFileName + assetName;
		PackedAsset asset = getExistingAsset(packFileName, assetMapKey, PackedAsset.class);
		if (asset == null) {
			asset = new PackedAsset(packFileName, assetName);
			asset.imageKey = assetMapKey;
		}
		return asset;
	}

	public static PackedAsset getTiledAsset(String packFolderName, String assetName, int tilesX, int tilesY) {
		// packFolderName is used directly as the atlas path here, and the key appends both tile
		// counts.
		String fileName = packFolderName + assetName + tilesX + tilesY;
		PackedAsset asset = getExistingAsset(packFolderName, fileName, PackedAsset.class);
		if (asset == null) {
			asset = new PackedAsset(packFolderName, assetName, tilesX, tilesY, AssetConfig.transparencyForTiledAsset);
			asset.imageKey = fileName;
		}
		return asset;
	}

	public static PackedAsset get(String packFolderName, String assetName, int width, int height) {
		String assetPath = "packs/" + packFolderName + "/pack.txt";
		// The requested size is part of the key, so one region at two sizes yields two instances;
		// the size is scaled into game units once, at creation.
		String assetMapKey = assetPath + assetName + width + height;
		PackedAsset asset = getExistingAsset(assetPath, assetMapKey, PackedAsset.class);
		if (asset == null) {
			asset = new PackedAsset(assetPath, assetName);
			// We need to scale this current asset.
			asset.width = (int) AssetConfig.scale(width);
			asset.height = (int) AssetConfig.scale(height);
			asset.imageKey = assetMapKey;
		}
		return asset;
	}

	public static PackedAsset get(String packFolderName, String packPath, boolean checkTransperency, int width,
			int height) {
		String packPathName = "packs/" + packFolderName + "/pack.txt";
		String assetMapKey = packPathName + packPath + width + height;
		PackedAsset asset = getExistingAsset(packPathName, assetMapKey, PackedAsset.class);
		if (asset == null) {
			// Like the sized overload but also passes the transparency flag, so the loader
			// prepares TransparencyData.
			asset = new PackedAsset(packPathName, packPath, checkTransperency);
			asset.width = (int) AssetConfig.scale(width);
			asset.height = (int) AssetConfig.scale(height);
			asset.imageKey = assetMapKey;
		}
		return asset;
	}

	public static PackedAsset get(String packFileName, String assetName, String defaultAssetName) {
		String assetPath = "packs/" + packFileName + "/pack.txt";
		String assetMapKey = assetPath + assetName + defaultAssetName;
		PackedAsset asset = getExistingAsset(assetPath, assetMapKey, PackedAsset.class);
		if (asset == null) {
			asset = new PackedAsset(assetPath, assetName);
			// defaultAssetName is assigned only on new instances; the key already includes it, so
			// a cached hit was built with the same default.
			asset.defaultAssetName = defaultAssetName;
			asset.imageKey = assetMapKey;
		}
		return asset;
	}

	public static PackedAsset get(String packFileName, String assetName, String defaultAssetName, int width, int height) {
		String assetPath = "packs/" + packFileName + "/pack.txt";
		String assetMapKey = assetPath + assetName + defaultAssetName + width + height;
		PackedAsset asset = getExistingAsset(assetPath, assetMapKey, PackedAsset.class);
		if (asset == null) {
			asset = new PackedAsset(assetPath, assetName);
			asset.defaultAssetName = defaultAssetName;
			asset.width = (int) AssetConfig.scale(width);
			asset.height = (int) AssetConfig.scale(height);
			asset.imageKey = assetMapKey;
		}
		return asset;
	}
	
	/**
	 * Maps a pack file's relative path to the relative paths of its page textures; both methods
	 * below lock on the map itself.
	 */
	static HashMap<String, Set<String>> packTextureFileMap = new HashMap<String, Set<String>>();

	public static void addTextureName(String packKey, String textureName) {
		// Both paths are normalised so keys match the lookup in areDependenciesDownloaded; the set
		// absorbs repeated names from repeated loads.
		packKey = AssetStorage.getRelativeAssetPath(packKey);
		textureName = AssetStorage.getRelativeAssetPath(textureName);
		synchronized (packTextureFileMap) {
			Set<String> dependencies = packTextureFileMap.get(packKey);
			if (dependencies == null) {
				dependencies = new HashSet<String>();
				packTextureFileMap.put(packKey, dependencies);
			}
			dependencies.add(textureName);
		}
	}

	public boolean areDependenciesDownloaded() {
		synchronized (packTextureFileMap) {
			Set<String> texturePaths = packTextureFileMap.get(AssetStorage.getRelativeAssetPath(fileName));
			// A pack the loader never registered counts as not downloaded.
			if (texturePaths == null) {
				return false;
			}
			for (String texturePath : texturePaths) {
				GameAssetManager.FileStatus textureStatus = GameAssetManager.GameFileHandleResolver.getFileStatus(texturePath);
				// Each page texture must report INTERNAL or EXTERNAL; any other status fails the
				// whole check.
				if (!(textureStatus == GameAssetManager.FileStatus.INTERNAL
						|| textureStatus == GameAssetManager.FileStatus.EXTERNAL)) {
					return false;
				}
			}
			return true;
		}
	}
	
	protected void setTextureFilters() {
	}
	
	public static void invalidateAllPackedAssets() {

	}
	
}
