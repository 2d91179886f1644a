/*
 * Draws a texture region at an offset inside its actor instead of fitting it to the actor. When
 * the asset loads, the actor is sized to the texture's scaled size, and a reset sets the actor's
 * scaling to none. Hit tests treat everything outside the offset image rectangle as transparent.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;

public class ImageOffsetDrawable extends BaseAssetDrawable
{
	private float imageX;
	private float imageY;

	public ImageOffsetDrawable(TextureAsset spriteAsset)
	{
		super(spriteAsset);
	}

	@Override
	public void onLoadAsset()
	{
		super.onLoadAsset();

		// The actor's size is the asset's original size, scaled according to the asset's low-res
		// flag.
		associatedActor.setWidth(AssetConfig.scale(textureAsset.getOriginalWidth(), textureAsset.isLowResAsset()));
		associatedActor.setHeight(AssetConfig.scale(textureAsset.getOriginalHeight(), textureAsset.isLowResAsset()));
	}

	@Override
	public void reset(TextureAssetImage associatedActor, TextureAsset textureAsset)
	{
		super.reset(associatedActor, textureAsset);
		this.associatedActor.setScaling(Scaling.none);
	}

	@Override
	public boolean isTransparent(int x, int y, boolean isFlipped)
	{
		TextureRegion region = getRegion();
		// A point outside the offset image is transparent without any pixel lookup. A point inside
		// is shifted into image space before the base check; with imageX 10, x = 15 tests image
		// column 5.
		if (x < imageX || y < imageY || x > imageX + AssetConfig.scale(region.getRegionWidth(), textureAsset.isLowResAsset())
				|| y > imageY
						+ AssetConfig.scale(region.getRegionHeight(), textureAsset.isLowResAsset())) return true;

		return super.isTransparent((int) (x - imageX), (int) (y - imageY), isFlipped);
	}

	public void setImageOffsets(float x, float y)
	{
		imageX = x;
		imageY = y;
	}

	public void setImageX(float x)
	{
		imageX = x;
	}

	public void setImageY(float y)
	{
		imageY = y;
	}

	@Override
	public void draw(SpriteBatch batch, float x, float y, float width, float height)
	{
		// The actor's own image position is replaced by this drawable's offsets.
		x = x - associatedActor.getImageX() + imageX;
		y = y - associatedActor.getImageY() + imageY;

		float scaleX = associatedActor.getScaleX();
		float scaleY = associatedActor.getScaleY();

		// Unscaled: plain draw
		if (scaleX == 1.0f && scaleY == 1.0f)
		{
			batch.draw(getRegion(), x, y, width, height);
		}
		else
		{
			// Scaled: draw with the actor's origin, image size, scale and rotation
			batch.draw(getRegion(), x, y, associatedActor.getOriginX(), associatedActor.getOriginY(),
					associatedActor.getImageWidth(), associatedActor.getImageHeight(), associatedActor.getScaleX(),
					associatedActor.getScaleY(), associatedActor.getRotation());
		}
	}

	/**
	 * Does nothing, so the offsets and size stay as they were set.
	 */
	@Override
	public void layout()
	{
	}
}
