package com.draviria.core.ui.view.label;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.utility.Utility;

/**
 * Creates a {@link Label} with the widget id set to name of the label for
 * handling touch gestures
 * 
 */
public class ClickLabel extends Label {

	private IClickListener mListener;

	public ClickLabel(String text, LabelStyle style, String name) {
		// Null text becomes an empty label.
		super(text != null ? text.toString() : "", style);
		super.setName(name);
		
	}
	
	public boolean touchDown (float x, float y, int pointer) {
		Actor target = hit(x, y, true);
		// Returns true only when the point is inside this label, so it can receive the matching
		// touchUp.
		if (target == null) return false;
		
		return true;
	}
	
	public void touchUp (float x, float y, int pointer) {
		Actor target = hit(x, y, true);
		if (target == null) return;

		// Delegate the event to the widget
		if (mListener != null) {
			// Reports the widget id looked up from the name, not the label itself.
			mListener.click(Utility.getMainGame().getWidgetId(getName()));
		}
	}

	/**
	 * @param listener
	 *            the listener to set
	 */
	public void setListener(IClickListener listener) {
		// Setting a listener also makes the label touchable.
		setTouchable(Touchable.enabled);
		mListener = listener;
	}
}
