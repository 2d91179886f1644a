package com.draviria.core.ui.font;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.core.assets.TextureAsset;

/**
 * A font drawn from a texture asset of the game, made for the screen's resolution; a Container
 * holding a label in this font keeps the asset loaded.
 */
public class ResolutionBitmapFont extends BitmapFont {

	private final TextureAsset asset;

	public ResolutionBitmapFont(BitmapFontData data, TextureRegion region, boolean integer, TextureAsset asset) {
		super(data, region, integer);
		this.asset = asset;
	}

	public TextureAsset getAsset() {
		return asset;
	}
}
