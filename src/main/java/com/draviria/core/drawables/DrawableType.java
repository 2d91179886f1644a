package com.draviria.core.drawables;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.draviria.core.assets.TextureAsset;

/******************************************************************************
 * <b>Description:</b><br>
 * A list of available drawable types to load, whether part of a TextureRegion or a hard asset like a
 * Tiled or Ninepatch based drawable.
 ******************************************************************************/
public enum DrawableType
{
	/**
	 * Mirrored drawable. Currently unimplemented.
	 */
	MIRRORED,

	/**
	 * Ninepatch drawables, which are assets
	 */
	NINEPATCH,

	/**
	 * A ninetiled drawable
	 */
	TILEDNINEPATCH,

	/**
	 * A texture region drawable
	 */
	TEXTUREREGION,

	/**
	 * An unbound texture region drawable
	 */
	UNBOUND_TEXTUREREGION,

	/**
	 * A drawable that tiles across an entire drawable area
	 */
	TILED;

	/**
	 * Builds a drawable of this type from the given assets. MIRRORED has no case and returns null.
	 */
	public CoreDrawable getDrawable(TextureAsset... assets)
	{
		switch (this)
		{
		case NINEPATCH:
			return new CoreNinePatchDrawable(assets);
		case TILEDNINEPATCH:
			return new CoreTiledNinePatchDrawable(assets);
		case TEXTUREREGION:
			return new CoreTextureRegionDrawable(assets);
		case UNBOUND_TEXTUREREGION:
			return new UnboundTextureRegionDrawable(assets);
		case TILED:
			return new CoreTiledDrawable(assets);
		}

		return null;
	}

	/**
	 * Maps a drawable class to its type by exact class match, so subclasses of these classes
	 * return null.
	 */
	public static DrawableType getDrawableType(Class<?> clazz)
	{
		if (CoreNinePatchDrawable.class.equals(clazz)) return NINEPATCH;
		if (CoreTiledDrawable.class.equals(clazz)) return TILED;
		if (CoreTiledNinePatchDrawable.class.equals(clazz)) return TILEDNINEPATCH;
		if (UnboundTextureRegionDrawable.class.equals(clazz)) return UNBOUND_TEXTUREREGION;

		// The plain library TextureRegionDrawable is treated the same as the core texture region
		// drawable.
		if (TextureRegionDrawable.class.equals(clazz) || CoreTextureRegionDrawable.class.equals(clazz)) return TEXTUREREGION;

		return null;
	}
}
