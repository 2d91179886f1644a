/*
 * Holds one placed element read from a JSON map: asset name, placement, tint, flips, parallax
 * depth, z order and an optional pack file. validateAttrs checks the required fields after the
 * data is filled in, and getTextureAsset turns the asset into a texture asset, choosing a
 * skeletal, particle, packed or plain texture by the file kind and whether a pack file was set.
 * The base path must be set before getTextureAsset, since the kind checks use the full asset path.
 */
package com.draviria.core.assets.jsonmaps;

import com.badlogic.gdx.graphics.Color;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.SkeletalAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.particleeffects.ParticleEffectAsset;

public class BaseJSONAsset {
	protected boolean flipVertically = false;
	protected boolean flipHorizontally = false;
	// Sentinel for "not defined"
	protected int parallaxDepth = -2147483647;
	/**
	 * Same sentinel as parallaxDepth; a JSON value of exactly -2147483647 cannot be told apart
	 * from a missing one and fails validation.
	 */
	protected int zOrder = -2147483647;
	protected int x;
	protected int y;
	protected float scaleX = 1;
	protected float scaleY = 1;
	protected Color tint = Color.WHITE;
	protected float rotation = 0;
	protected String asset;
	protected String basePath;
	protected String packFileName;
	protected boolean hasBackingPackFile = false;
	
	public void setAssetBasePath(String basePath) {
		this.basePath = basePath;
	}

	public String getAssetBasePath() {
		return basePath;
	}

	public String getAssetPath(){
		// A null base path gives "null/" plus the asset, since string concatenation prints null.
		return basePath + "/" + asset;
	}

	public TextureAsset getTextureAsset(){		
		TextureAsset textureAsset;
		String fileName = getAssetPath();
		// The skeleton check runs first, so a path matching both kinds becomes skeletal.
		if (AssetConfig.isSkeletonAsset(getAssetPath())){
			if(hasBackingPackFile) {
				textureAsset = SkeletalAsset.get(fileName, packFileName);
			} else {
				textureAsset = SkeletalAsset.get(fileName);
			}
		} else if (AssetConfig.isParticleAsset(getAssetPath())) {
			if(hasBackingPackFile) {
				textureAsset = ParticleEffectAsset.get(fileName, packFileName);
			} else {
				// A particle effect without a pack file yields null, which callers must handle.
				textureAsset = null;
			}
		}else if(hasBackingPackFile) {					
			// The region name is the asset name up to its first dot: "tree.png" looks up "tree",
			// and "a.b.png" looks up "a".
			textureAsset = PackedAsset.getAbsolute(packFileName, asset.split("\\.")[0]);
			((PackedAsset)textureAsset).load();
		} else {
			textureAsset = TextureAsset.get(getAssetPath(), false);
		}
		return textureAsset;
	}

	public void validateAttrs(){
		if(asset == null || asset.equals("")){
			throw new RuntimeException("asset attribute not defined for one of the elements");
		}
		if(parallaxDepth == -2147483647){
			throw new RuntimeException("parallaxDepth not defined for " + asset);
		}
		if(zOrder == -2147483647){
			throw new RuntimeException("zOrder not defined for " + asset);
		}
		// The comparison is by identity with the shared Color.WHITE, so the default tint is never
		// modified; a custom tint with alpha 0 is made fully opaque.
		if((tint != Color.WHITE)&&(tint.a==0.0f)){tint.a=1.0f;};
	}

	public int getParallaxDepth() {
		return parallaxDepth;
	}

	public int getZOrder() {
		return zOrder;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public Color getTint() {
		return tint;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getRotation() {
		return rotation;
	}

	@Override
	public String toString(){
		// Appends Object.toString, the class name and hash, to the asset name.
		return asset + super.toString();
	}

	public boolean isVerticallyFlipped() {
		return flipVertically;
	}

	public boolean isHorizontallyFlipped() {
		return flipHorizontally;
	}
	
	public void setPackFile(String packFile) {
		// Setting any pack file, even null, sends getTextureAsset down the packed branches.
		hasBackingPackFile = true;
		this.packFileName = packFile;
	}
	
	public boolean hasBackingPackFile() {
		return hasBackingPackFile;
	}
	
	public String getPackFileName() {
		return packFileName;
	}


}
