/*
 * A scene group that, besides its own children, runs and draws a separate list of particle effect
 * actors placed at given positions. Each addEffect wraps an IPooledEffect in a
 * ParticleEffectDrawable on a new AnimationPartImage and appends it to the list. act advances
 * those actors and drops the completed ones. draw renders them after the group's children, so they
 * appear on top. Pausing stops act for the whole group, children included, while drawing goes on.
 * clear lets the remaining particle effects run their completion handling before the list is
 * emptied.
 */
package com.draviria.core.particles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.actors.AnimationPartImage;
import com.draviria.core.drawables.ParticleEffectDrawable;
import com.draviria.core.groups.BaseGroup;

public class ParticleEffectGroup extends BaseGroup {

	/**
	 * The array is unordered, so removeIndex fills the gap with the last element instead of
	 * shifting the rest.
	 */
	private SnapshotArray<AnimationPartImage> animationPartActors = new SnapshotArray<AnimationPartImage>(false, 4);
	private boolean pause = false;

	public ParticleEffectGroup(String name) {
		super(name);
	}
	
	public void attachActorToDraw(AnimationPartImage animationPartImage)
	{
		// Removing the actor first keeps it in the list once and moves it to the end, so it is
		// drawn after the others.
		animationPartActors.removeValue(animationPartImage, true);
		animationPartActors.add(animationPartImage);
	}

	public AnimationPartImage addEffect(IPooledEffect particleEffect, Actor actor)
	{
		// The effect is centred on the actor's bounds. An actor at (10, 20) that is 40 by 60 puts
		// it at (30, 50).
		return addEffect(particleEffect, actor.getX() + actor.getWidth() / 2, actor.getY() + actor.getHeight() / 2, 0);
	}
	public AnimationPartImage addEffect(IPooledEffect particleEffect, float x, float y)
	{
		return addEffect(particleEffect, x, y, 0);
	}
	
	public AnimationPartImage addEffect(IPooledEffect particleEffect, float x, float y, float rotationInDegrees)
	{
		AnimationPartImage actor = new AnimationPartImage();
		ParticleEffectDrawable particleEffectDrawable = new ParticleEffectDrawable(particleEffect, actor);
		actor.setDrawable(particleEffectDrawable);
		actor.setRotation(rotationInDegrees);
		actor.drawInFront = true;
		actor.setAttached(false);
		actor.setPosition(x, y);
		animationPartActors.add(actor);
		return actor;
	}
	
	public AnimationPartImage addEffect(IPooledEffect particleEffect, float x, float y, float rotationInDegrees, float durationInSec)
	{
		AnimationPartImage actor = new AnimationPartImage();
		ParticleEffectDrawable particleEffectDrawable = new ParticleEffectDrawable(particleEffect, actor);
		
		
		// The effect is read back from the drawable, since that is the instance it will actually
		// draw.
		IPooledEffect effectClone = particleEffectDrawable.getParticleEffect();
		
		// A zero duration makes the effect play once. Any other duration makes it continuous, and
		// the duration is handed to the actor.
		if(durationInSec == 0)
		{
			effectClone.setContinous(false);
		}
		else
		{
			effectClone.setContinous(true);
		}
		
		actor.setAnimationDuration(durationInSec);
		actor.setDrawable(particleEffectDrawable);
		actor.setRotation(rotationInDegrees);
		actor.drawInFront = true;
		actor.setAttached(false);
		actor.setPosition(x, y);
		animationPartActors.add(actor);
		return actor;
	}
	
	@Override
	public void act(float delta)
	{
		if(pause)
			return;
		super.act(delta);
		
		this.animationPartActors.begin();
		for(int i=0; i< animationPartActors.size; i++)
		{
			AnimationPartImage actor = animationPartActors.get(i);
			if(actor.isComplete)
			{
				this.animationPartActors.removeIndex(i);
				continue;
			}
			actor.act(delta);
		}
		this.animationPartActors.end();
	}
	
	protected void drawEffects(SpriteBatch spriteBatch, float parentAlpha)
	{
		this.animationPartActors.begin();
		for(int i=0; i< animationPartActors.size;i++)
		{
			animationPartActors.get(i).draw(spriteBatch, parentAlpha);
		}
		this.animationPartActors.end();

	}
	
	@Override
	public void clear()
	{
		super.clear();
		for(int i=0; i< animationPartActors.size; i++)
		{
			AnimationPartImage actor = animationPartActors.get(i);
			if(actor.isParticleEffect)
			{
				// For a PooledTextureEffect this returns the instance to its pool and notifies its
				// listener.
				actor.getEffect().onComplete();
			}
		}
		animationPartActors.clear();
	}
	
	@Override
	public void draw(SpriteBatch spriteBatch, float parentAlpha)
	{
		super.draw(spriteBatch, parentAlpha);
		drawEffects(spriteBatch, parentAlpha);
	}
	
	
	public void pauseParticleeffectGroup()
	{
		pause = true;
	}
	
	public void unpauseParticleEffectGroup()
	{
		pause = false;
	}
	
	

}
