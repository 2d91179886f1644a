/*
 * Draws a pooled particle effect in place of a texture region. The effect comes either from copy()
 * of an effect handed in or from the pool when a ParticleEffectAsset loads, and in both cases it
 * is set to continuous. Each draw moves the effect only when its position changed, applies the
 * actor's rotation, advances it by the delta stored in updateDeltaTime, and tells the actor when
 * it completes. The border and size getters return 0, the setters are ignored, and getRegion
 * returns null.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.particleeffects.ParticleEffectAsset;
import com.draviria.core.particles.IPooledEffect;
import com.draviria.core.particles.PooledParticleEffect;

public class ParticleEffectDrawable extends BaseAssetDrawable
{
	/**
	 * The value -1 means "not yet placed", so the first draw sets the position, and reset() brings
	 * back that state.
	 */
	private float mOldX = -1f;
	private float mOldY = -1f;

	private IPooledEffect particleEffect;

	private float lastDelta = 0f;

	/**
	 * No asset is given here; the effect and the actor are set directly.
	 */
	public ParticleEffectDrawable(IPooledEffect effect, TextureAssetImage image)
	{
		setEffect(effect);
		associatedActor = image;
	}

	public ParticleEffectDrawable(ParticleEffectAsset textureAsset)
	{
		super(textureAsset);
	}

	public void setEffect(IPooledEffect effect)
	{
		// The drawable keeps the effect returned by copy(), not the one passed in.
		particleEffect = effect.copy();
		particleEffect.setContinous(true);

	}

	@Override
	public void reset()
	{
		super.reset();
		mOldX = -1;
		mOldY = -1;
	}

	@Override
	public boolean updateDeltaTime(float delta)
	{
		super.updateDeltaTime(delta);
		lastDelta = delta;

		return true;
	}

	@Override
	public void draw(SpriteBatch batch, float x, float y, float width, float height)
	{
		// setPosition is called only when x or y differs from the last draw.
		if (x != mOldX || y != mOldY)
		{
			particleEffect.setPosition(x, y);

			mOldX = x;
			mOldY = y;
		}

		particleEffect.setRotation(associatedActor.getRotation());
		// The effect advances by the delta from the latest updateDeltaTime, so two draws between
		// updates use the same delta twice.
		particleEffect.draw(batch, 1f, lastDelta);

		// Completion is checked on every draw and is reported to the effect first, then to the
		// actor.
		if (particleEffect.isComplete())
		{
			particleEffect.onComplete();
			associatedActor.onEffectComplete();
		}
	}

	@Override
	public TextureRegion getRegion()
	{
		return null;
	}

	@Override
	public void onLoadAsset()
	{
		super.onLoadAsset();

		if (textureAsset instanceof ParticleEffectAsset)
		{
			String particleEffectName = ((ParticleEffectAsset) textureAsset).getFileName();
			// The effect is fetched from the pool using the asset's file name and its derived pack
			// file name.
			particleEffect = PooledParticleEffect.get(particleEffectName, ParticleEffectAsset.getPackFileName(particleEffectName), true);
			particleEffect.setContinous(true);
		}
	}

	public IPooledEffect getParticleEffect()
	{
		return particleEffect;
	}

	@Override
	public void setMinWidth(float minWidth)
	{
	}

	@Override
	public void setMinHeight(float minHeight)
	{
	}

	@Override
	public void setRightWidth(float rightWidth)
	{
	}

	@Override
	public void setTopHeight(float topHeight)
	{
	}

	@Override
	public void setRegion(TextureRegion region)
	{
	}

	/**
	 * Zero borders and sizes give the effect no layout footprint.
	 */
	@Override
	public float getRightWidth()
	{
		return 0;
	}

	@Override
	public float getTopHeight()
	{
		return 0;
	}

	@Override
	public float getMinWidth()
	{
		return 0;
	}

	@Override
	public float getMinHeight()
	{
		return 0;
	}

	@Override
	public void setBottomHeight(float bottomHeight)
	{
	}

	@Override
	public void setLeftWidth(float leftWidth)
	{
	}

	@Override
	public float getBottomHeight()
	{
		return 0;
	}

	@Override
	public float getLeftWidth()
	{
		return 0;
	}

	@Override
	public void onFlip()
	{
		super.onFlip();

		// Keeps the effect's flip in step with the actor's current flip state.
		particleEffect.flip(associatedActor.isFlipped());
	}
}
