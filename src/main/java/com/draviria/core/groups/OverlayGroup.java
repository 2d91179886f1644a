package com.draviria.core.groups;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * A group laid over the whole stage: it takes every touch that reaches it, so nothing under it
 * can be touched while it is shown.
 */
public class OverlayGroup extends Group {

	/** The party that put up the overlay. */
	public interface OverlayGroupListener {
	}

	private final OverlayGroupListener listener;

	public OverlayGroup(Stage stage, String name, OverlayGroupListener listener) {
		this.listener = listener;
		setName(name);
		setBounds(0, 0, stage.getWidth(), stage.getHeight());
		setTouchable(Touchable.enabled);
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		Actor hit = super.hit(x, y, touchable);
		if (hit == null && (!touchable || getTouchable() == Touchable.enabled)
				&& x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
			return this;
		}
		return hit;
	}
}
