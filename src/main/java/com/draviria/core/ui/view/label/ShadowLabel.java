package com.draviria.core.ui.view.label;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.core.utility.Utility;

/**
 * A IntlLabel class with shadow capabilities.
 * The shadow is drawn one pixel offset behind the label when enabled.
 */
public class ShadowLabel extends IntlLabel {
	
	/**
	 * Black unless setShadowColor is called.
	 */
	private Color mShadowColor = Color.BLACK;
	private Color mPreviousColor = new Color(1,1,1,1);// default
	
	/** Show/Hide the shadow color */
	protected boolean mDrawShadow;

	/**
	 * @param text
	 *            The initial text that will be displayed on the Actor
	 * @param style
	 *            The {@link LabelStyle} to customize appearance.
	 * @param name
	 *            The name of the label
	 * @param translate
	 *            Indicates if text needs to be translated
	 * @param drawShadow
	 *            Indicates if the shadow is drawn
	 */
	public ShadowLabel(String text, LabelStyle style, String name, boolean translate, boolean drawShadow) {
		super(text, style, name, translate);
		mDrawShadow = drawShadow;
	}

	/**
	 * @param text
	 *            The initial text that will be displayed on the Actor
	 * @param style
	 *            The {@link LabelStyle} to customize appearance.
	 */
	public ShadowLabel(CharSequence text, LabelStyle style) {
		this(text.toString(), style, Utility.getMainGame().isI18On());
	}

	/**
	 * @param text
	 *            The initial text that will be displayed on the Actor
	 * @param style
	 *            The {@link LabelStyle} to customize appearance.
	 * @param translate
	 *            Indicates if text needs to be translated
	 */
	public ShadowLabel(String text, LabelStyle style, boolean translate) {
		this(text, style, "", translate);
	}
	
	/**
	 * @param text
	 *            The initial text that will be displayed on the Actor
	 * @param style
	 *            The {@link LabelStyle} to customize appearance.
	 * @param name
	 *            The name of the label
	 * @param translate
	 *            Indicates if text needs to be translated
	 */
	public ShadowLabel(String text, LabelStyle style, String name, boolean translate) {
		this(text, style, name, translate, false);
	}

	public void setColor(Color color) {
		super.setColor(color);
		// Stores the reference, not a copy.
		mPreviousColor = color;
	}

	/**
	 * Sets the shadow color, and enable the shadow.
	 * 
	 * @param color
	 *            The new color for the shadow.
	 */
	public void setShadowColor(Color color) {
		// Setting a color also turns the shadow on.
		mDrawShadow = true;
		mShadowColor = color;
	}
	
	/**
	 * Enable / Disable the shadow with the color given in the <code>setShadowColor(color)</code> method.
	 * 
	 * @param arg
	 */
	public void setShadow(boolean arg) {
		mDrawShadow = arg;
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (mDrawShadow) {
			Color fontColor = getStyle().fontColor;
			// Clearing fontColor lets the actor color alone tint the shadow; it is restored
			// afterward.
			getStyle().fontColor = null;

			// Draw the shadow offset by one pixel
			Color actorColor = getColor().cpy();
			super.setColor(mShadowColor);
			// The shadow is one unit right and one down; the position is moved back after drawing.
			this.setX(this.getX() + 1);
			this.setY(this.getY() - 1);
			super.draw(batch, parentAlpha);

			// Setting back color
			super.setColor(actorColor);

			// Restore font color and position
			getStyle().fontColor = fontColor;
			this.setX(this.getX() - 1);
			this.setY(this.getY() + 1);
		}
		// The label itself is always drawn, after the shadow so it appears on top.
		super.draw(batch, parentAlpha);
	}
}
