/*
 * Attaches a pooled particle effect to the action's actor once, then keeps the action running
 * until that effect reports completion. setEffect resolves the file name through the asset storage
 * into a pooled effect. On its first successful call, act hands that effect to a Container or
 * BaseActor at (x, y), in front or behind. It keeps the instance returned and polls it on later
 * frames. reset clears the state so the action can be pooled.
 */
package com.draviria.core.actions;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.draviria.core.actors.BaseActor;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.particles.IPooledEffect;
import com.draviria.core.particles.PooledParticleEffect;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.utility.CoreLogger;

public class ParticleEffectAction extends Action {
	private float x, y;
	private boolean isFront;
	private String fileName;
	private IPooledEffect effect, appliedEffect;

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public boolean getIsFront() {
		return isFront;
	}

	public String getFileName() {
		return fileName;
	}

	public IPooledEffect getEffect() {
		return effect;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setIsFront(boolean isFront) {
		this.isFront = isFront;
	}

	/**
	 * A null name is ignored and any earlier effect stays. A load failure is only logged, so
	 * effect keeps its previous value, possibly null, and act then finishes at once.
	 */
	public void setEffect(String fileName) {
		if (fileName == null) {
			return;
		}
		this.fileName = fileName;
		FileHandle fileHandle = AssetConfig.assetStorage
				.getFileHandle(this.fileName);
		try {
			this.effect = PooledParticleEffect.get(fileName,
					AssetStorage.getRelativeAssetPath(fileHandle.parent()
							.path()));
		} catch (Exception e) {
			CoreLogger
					.error("Unable to load particle effect : " + fileName, e);
		}
	}

	public ParticleEffectAction() {
	}

	public ParticleEffectAction(float x, float y, String fileName,
			boolean isFront) {
		setX(x);
		setY(y);
		setIsFront(isFront);
		setEffect(fileName);
	}

	@Override
	public boolean act(float delta) {
		// The effect is attached only while appliedEffect is null, so later frames just poll the
		// instance already attached. An actor that is neither a Container nor a BaseActor leaves
		// appliedEffect null, and the action ends that frame.
		if (appliedEffect == null) {
			if (effect == null) {
				return true;
			}
			if (actor instanceof Container) {
				appliedEffect = ((Container) actor).addEffect(effect, x, y,
						isFront);
			} else if (actor instanceof BaseActor) {
				appliedEffect = ((BaseActor) actor).addEffect(effect, x, y, 0,
						isFront).getEffect();
			}
		}
		return appliedEffect != null ? appliedEffect.isComplete() : true;
	}

	@Override
	public void reset() {
		super.reset();
		x = y = 0;
		fileName = null;
		effect = null;
		appliedEffect = null;
	}
}
