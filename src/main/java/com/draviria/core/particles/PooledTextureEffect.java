/*
 * A sprite-based particle effect that is reused through a static pool keyed by effect file name.
 * get pops a free instance for that name, or builds one from a loaded SpriteAsset, and attaches
 * the caller's listener. start registers the instance as its own animation listener, so finishing
 * the last frame marks it complete. onComplete puts the instance back in the pool and then reports
 * the end to the listener it had. reset restarts the sprite so a pooled instance can play again.
 */
package com.draviria.core.particles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.core.actors.IAnimationListener;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.SpriteAsset;

public class PooledTextureEffect extends TextureAssetImage implements IPooledEffect, IAnimationListener {

	/**
	 * Holds only idle instances. An instance leaves its list on get and rejoins it in addToPool.
	 */
	private static ObjectMap<String, Array<PooledTextureEffect>> pool = new ObjectMap<String, Array<PooledTextureEffect>>();
	public String effectFileName, assetName;

	private IPooledEffectListener listener;
	private boolean isFramesCompleted = false;
	private boolean isAttached = false;

	public PooledTextureEffect(TextureAssetImage particleImageActor) {
		super(particleImageActor.getAsset());
	}

	public static IPooledEffect get(String effectFileName, String atlasFileName) {
		return get(effectFileName, atlasFileName, null);
	}

	public static IPooledEffect get(String effectFileName, String atlasFileName, IPooledEffectListener listener) {
		PooledTextureEffect pooledTextureEffect = null;
		Array<PooledTextureEffect> pooledEffectArray;
		// Reuse is keyed by effect file name alone, so a pooled instance keeps the atlas it was
		// first built with, whatever atlasFileName is passed.
		if (pool.containsKey(effectFileName)) {
			pooledEffectArray = pool.get(effectFileName);
			if (pooledEffectArray.size > 0) {
				pooledTextureEffect = pooledEffectArray.pop();
			}
		}

		if (pooledTextureEffect == null) {
			TextureAssetImage particleImageActor = new TextureAssetImage(
					SpriteAsset.get(effectFileName, atlasFileName, 10));
			// The asset is loaded here, so a new effect is ready to draw as soon as get returns.
			particleImageActor.getAsset().load();
			pooledTextureEffect = new PooledTextureEffect(particleImageActor);
			pooledTextureEffect.effectFileName = effectFileName;
			pooledTextureEffect.assetName = atlasFileName;
		}

		// The listener is set on both paths, so a reused instance drops any earlier caller's
		// listener.
		pooledTextureEffect.listener = listener;
		return pooledTextureEffect;
	}

	@Override
	public IPooledEffectListener getListener() {
		return listener;
	}

	@Override
	public void setContinous(boolean isContinous) {
		// do nothing
	}

	@Override
	public void start() {
		this.setAnimationListener(this);
		isFramesCompleted = false;
		if (listener != null) {
			listener.onEffectStart();
		}
	}

	@Override
	public boolean isComplete() {
		return isFramesCompleted;
	}

	@Override
	public void onComplete() {
		// The listener is read before addToPool nulls it, so onEffectEnd still reaches the
		// caller after the effect is back in the pool.
		IPooledEffectListener effectListener = listener;
		addToPool();
		if (effectListener != null) {
			effectListener.onEffectEnd();
		}
	}

	private void addToPool() {
		// Clearing the listener keeps an idle instance from calling back a caller that no longer
		// holds it.
		this.listener = null;
		if (!pool.containsKey(effectFileName)) {
			pool.put(effectFileName, new Array<PooledTextureEffect>(false, 2));
		}
		// The identity check stops a second onComplete from adding the same instance twice, which
		// would let two later get calls receive it.
		if (!pool.get(effectFileName).contains(this, true)) {
			pool.get(effectFileName).add(this);
		}
	}

	@Override
	public void onAnimationFrameComplete(long frameIndex) {
		// The effect is complete at the last frame index, total count minus one. With 8 frames,
		// the flag is set when frame 7 finishes.
		if (frameIndex == ((SpriteAsset) getAsset()).getTotalFrameCount() - 1) {
			isFramesCompleted = true;
		}
	}

	@Override
	public void onAnimationComplete() {

	}

	@Override
	public IPooledEffect copy() {
		// Returns another instance for the same files, pooled or new, that shares this instance's
		// listener.
		return get(effectFileName, assetName, listener);
	}

	@Override
	public void draw(SpriteBatch spriteBatch, float delta, float parentAlpha) {
		super.draw(spriteBatch, parentAlpha);

	}

	@Override
	public Vector2 getPosition(Vector2 out) {
		return out.set(this.getX(), this.getY());
	}

	@Override
	public void setPosition(Actor actor) {
		this.setX(actor.getX());
		this.setY(actor.getY());
	}

	@Override
	public void setPosition(float x, float y) {
		this.setX(x);
		this.setY(y);
	}

	@Override
	public void moveBy(float x, float y) {
		this.setX(this.getX() + x);
		this.setY(this.getY() + y);
	}

	@Override
	public void flip(boolean direction) {
		// for flipping particle . do nothing
	}

	@Override
	public void setAttached(boolean attach) {
		this.isAttached = attach;
	}

	@Override
	public boolean isAttached() {
		return isAttached;
	}

	@Override
	public void reset() {
		((SpriteAsset) getAsset()).restart();
		isFramesCompleted = false;
	}

}
