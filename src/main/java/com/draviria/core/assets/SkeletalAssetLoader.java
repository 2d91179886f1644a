/*
 * Loads skeleton animation data for the asset manager, pairing each skeleton file with a texture
 * atlas. getDependencies names the atlas so the manager loads it first, and loadSync then fetches
 * that atlas, parses the skeleton through it and returns the data. A static map from atlas path to
 * the skeleton files that use it lets notifyFailedAsset set those files' status to unknown when
 * the atlas fails.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.core.assets.skeleton.SkeletonData;
import com.draviria.core.assets.skeleton.SkeletonJson;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SkeletalAssetLoader extends
		AsynchronousAssetLoader<SkeletonData, SkeletalAsset.SkeletalAssetParameter> {
	
	public static Map<String, Set<String>> skeletalAssetMap = new HashMap<String, Set<String>>();
	
	protected SkeletonData skeletonData;
	
	public SkeletalAssetLoader(FileHandleResolver resolver ) {
		super(resolver);
	}
	
	
	@Override
	public void loadAsync(AssetManager manager, String fileName,
			FileHandle file, SkeletalAsset.SkeletalAssetParameter parameter) {
	}
	
	/**
	 * All parsing happens here because loadAsync does nothing. When high resolution is off, a
	 * scale of 0.5 halves the positions and sizes read from the skeleton file.
	 */
	@Override
	public SkeletonData loadSync(AssetManager manager, String fileName,
			FileHandle file, SkeletalAsset.SkeletalAssetParameter parameter) {
		
		GameAssetManager.GameFileHandleResolver assetResolver = GameAssetManager.assetResolver;
		TextureAtlas atlas = manager.get(getPackName(fileName), TextureAtlas.class);
		SkeletonJson json = new SkeletonJson(atlas);
		if(!AssetConfig.isHighResolution) {
			json.setScale(.5f);
		}
		skeletonData = null;
		FileHandle jsonFile = assetResolver.resolve(fileName);
		try {
			skeletonData = json.readSkeletonData(jsonFile);
		}  catch (Exception e) {
			// A skeleton file that fails to parse is deleted and its status is set to unknown
			// before the error is rethrown, so the same broken file is not read again as it
			// stands.
			try {
				jsonFile.delete();
			} catch(GdxRuntimeException ex) {
				// A failed delete is ignored
			}
			GameAssetManager.GameFileHandleResolver.updateFileInfoMap(fileName, GameAssetManager.FileStatus.UNKNOWN);
			throw new GdxRuntimeException("Could not read from skeleton file: " + e.getMessage());
		}
		return skeletonData;
	}
	
	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SkeletalAsset.SkeletalAssetParameter parameter) {
		Array<AssetDescriptor> assets = new Array<AssetDescriptor>();
		String texture = getPackName(fileName);
		PackedAssetLoader.PackedAssetParameter params = new PackedAssetLoader.PackedAssetParameter();
		params.minFilter = parameter.minFilter;
		params.magFilter = parameter.magFilter;
		assets.add(new AssetDescriptor<TextureAtlas>(texture, TextureAtlas.class, params));
		
		//book-keeping
		if(!skeletalAssetMap.containsKey(texture)) {
			skeletalAssetMap.put(texture, new HashSet<String>(1));
		}
		skeletalAssetMap.get(texture).add(fileName);
		return assets;
	}
	
	/**
	 * An atlas registered through SkeletalAsset takes priority. Otherwise backslashes become
	 * slashes. A name with no folder only swaps .skel for .atlas, so hero.skel gives hero.atlas. A
	 * name with a folder keeps the folder and base name, so chars\hero.json gives
	 * chars/hero.atlas, which then passes through getRelativeAssetPath.
	 */
	public static String getPackName(String fileName) {
		String atlasFile = SkeletalAsset.getAtlasFile(fileName);
		if(atlasFile != null) {
			return atlasFile;
		} else {
			String packName = fileName.replaceAll("\\\\", "/");
			if(packName.indexOf("/") == -1) {
				return packName.replace(".skel", ".atlas");
			} else {
				String fileNameOnly = packName.substring(packName.lastIndexOf("/") + 1, packName.lastIndexOf("."));
				packName = packName.substring(0, packName.lastIndexOf("/"));
				packName += "/" + fileNameOnly + ".atlas";
				return AssetStorage.getRelativeAssetPath(packName);
			}
		}
	}
	
	/**
	 * Takes an atlas path, and paths that no skeleton file has used are ignored.
	 */
	public static void notifyFailedAsset(String texture) {
		if(skeletalAssetMap.containsKey(texture)) {
			GameAssetManager.GameFileHandleResolver.updateFileInfoMap(skeletalAssetMap.get(texture), GameAssetManager.FileStatus.UNKNOWN);
		}
	}
	
	public static void dispose() {
		skeletalAssetMap.clear();
	}
}
