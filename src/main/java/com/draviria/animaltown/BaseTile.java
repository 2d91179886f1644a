/*
 * A map base tile that registers itself, on construction, with the sprite cache manager and the
 * static baseTiles list. Its texture comes from a static region array shared by all tiles and
 * indexed by imageKey. initializeAssets must run before getTextureRegion is called, or that method
 * hits a null array.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.ISpriteCacheAsset;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.ui.basic.SpriteCacheManager;

import java.util.ArrayList;
import java.util.List;

public class BaseTile implements ISpriteCacheAsset {
	private static TextureRegion[] spriteRegions;
	private int imageKey;
	private float x, y;

	public static List<BaseTile> baseTiles = new ArrayList<BaseTile>();
	
	private static PackedAsset[] baseTileTextureAssets;
	private static PackedAsset[] seaTileTextureAssets;


	/**
	 * Every constructed tile stays referenced from baseTiles and from the BASETILES sprite cache
	 * list.
	 */
	public BaseTile(int imageKey, float x, float y) {
		this.imageKey = imageKey;
		this.x = x;
		this.y = y;

		if (!KiwiGame.baseTilesInitialized) {
			// Only before base tiles are marked initialized and only in the default location,
			// beach border keys are moved down by a scaled 7. For example, with 10 base tiles and
			// 4 border images, keys 10 to 13 move and keys 0 to 9 do not.
			if (GameLocation.DEFAULT.equals(Config.CURRENT_LOCATION)
					&& this.imageKey >= Config.BASETILES_COUNT
					&& this.imageKey < Config.BASETILES_COUNT + Config.getBEACH_BORDER_IMAGE_COUNT()) {
				this.y = y - AssetConfig.scale(7);
			}
		}

		SpriteCacheManager.addAssetToList(SpriteCacheManager.SpriteCacheType.BASETILES, this);
		baseTiles.add(this);
	}

	static boolean areBaseTilesTextureLoaded() {
		return true;
	}

	
	public static void initializeAssets() {
		baseTileTextureAssets = new PackedAsset[Config.BASETILES_COUNT];
		seaTileTextureAssets = new PackedAsset[Config.getBEACH_BORDER_IMAGE_COUNT() + 1];
		// Region slots are base tiles first, then border images plus one extra slot. With 10 base
		// tiles and 4 border images this gives 10 + 5 = 15 slots.
		spriteRegions = new TextureRegion[baseTileTextureAssets.length + seaTileTextureAssets.length];
	}
	
	@Override
	public TextureRegion getTextureRegion() {
		// Throws if initializeAssets has not run yet, or if imageKey is negative or past the
		// region array length.
		return spriteRegions[imageKey];
	}

	@Override
	public float getScaleX() {
		return Config.SCALE + Config.BASETILE_ADJUST_X;
	}

	@Override
	public float getScaleY() {
		return Config.SCALE + Config.BASETILE_ADJUST_Y;
	}

	@Override
	public float getX() {
		return x;
	}

	@Override
	public float getY() {
		return y;
	}

	@Override
	public float getWidth() {
		return AssetConfig.scale(Config.BASETILE_IMAGE_WIDTH);
	}

	@Override
	public float getHeight() {
		return AssetConfig.scale(Config.BASETILE_IMAGE_HEIGHT);
	}
	
	@Override
	public boolean getFlipX() {
		return false;
	}

	@Override
	public boolean getFlipY() {
		return false;
	}

	@Override
	public float getRotation() {
		return 0.0f;
	}
	
	@Override
	public int getLayer() {
		return -1;
	}
}
