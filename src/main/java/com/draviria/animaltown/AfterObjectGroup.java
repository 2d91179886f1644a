package com.draviria.animaltown;

import com.draviria.core.actors.AnimationPartImage;
import com.draviria.core.drawables.ParticleEffectDrawable;
import com.draviria.core.groups.BaseGroup;
import com.draviria.core.particles.IPooledEffect;

/**
 * Group drawn after the location's objects: the map's own decorations (particle and spine
 * effects named by the tile sets) sit here, above the placed assets.
 */
public class AfterObjectGroup extends BaseGroup {

	public AfterObjectGroup(String name) {
		super(name);
	}

	/**
	 * Adds a looping copy of the effect at (x, y); the caller may hand the given effect back to
	 * its pool at once, since the drawable plays a copy.
	 */
	public AnimationPartImage addEffect(IPooledEffect effect, float x, float y) {
		AnimationPartImage image = new AnimationPartImage();
		image.setDrawable(new ParticleEffectDrawable(effect, image));
		image.setPosition(x, y);
		addActor(image);
		return image;
	}
}
