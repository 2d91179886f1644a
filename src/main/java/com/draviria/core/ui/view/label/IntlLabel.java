package com.draviria.core.ui.view.label;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.testing.CoreTest;
import com.draviria.core.ui.basic.CachedDrawData;
import com.draviria.core.ui.basic.IDelayedDrawActor;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.utility.Utility;

public class IntlLabel extends ClickLabel implements IDelayedDrawActor {
	public boolean isDarken = false;
	/** The alpha of the darken in force, which undoing it divides by. */
	private float darkenAlpha = 1.0f;
	public boolean isTranslate = false;
	protected boolean hasKiwiLabelStyle;
	
	public boolean isUpperCase = false;
	public boolean isLowerCase = false;
	
	/** Supports LABEL Bottom lined text, can be null and no bottom lined text then */
	public Color bottomColor;
	
	/** Last wrap and alignment values set on the label */
	public boolean isWrapped = false;
	/**
	 * Stores the last values passed to setAlignment; 8 is only the starting value.
	 */
	public int labelAlign = 8;
	public int lineAlign = 8;
	
	
	
	// the following are used to defer the label's drawing until delayedDraw is called
	private CachedDrawData cachedDrawData = null;
	private boolean isDelayed = false;
	private int layer = 3;
	
	/**
	 * used to differentiate between actors that have been un-marked from being drawn delayed
	 * and those that were never intended to be delayed
	 */
	private boolean isMarkedForDelayedDraw = true;


	public IntlLabel(String text, LabelStyle style, String name,  boolean translate) {
		super(translate ? Utility.getMainGame().getTranslation(text) : text, style, name );
		// Touches are off by default; setListener turns them back on.
		setTouchable(Touchable.disabled);
		this.isTranslate = translate;
	}
	public IntlLabel(CharSequence text, LabelStyle style) {
		// Translation follows the game's global i18n switch.
		this(text.toString(), style, Utility.getMainGame().isI18On());
	}
	
	public IntlLabel(String text, LabelStyle style, boolean translate) {
		this(text, style, "", translate);
	}
	

	@Override
	public void setAlignment(int labelAlign, int lineAlign) {
		this.labelAlign = labelAlign;
		this.lineAlign = lineAlign;
		super.setAlignment(labelAlign, lineAlign);
	}
	
	public void setText(CharSequence newText) {
		setText(newText.toString(), false, false);
	}
	
	/**
	 * Translation runs before case changes, so the translated text is what gets upper or lower
	 * cased; if both flags are set, lower case wins.
	 */
	public void setText(String text, boolean _isUpperCase, boolean _isLowerCase) {
		
		isUpperCase = _isUpperCase;
		isLowerCase = _isLowerCase;
		
		if(this.isTranslate) {
			text = Utility.getMainGame().getTranslation(text);
		}
		
		if(isUpperCase) {
			text = StringUtils.toUpperCase(text);
		}
		
		if(isLowerCase) {
			text = StringUtils.toLowerCase(text);
		}
		
		super.setText(text);
	}
	
	/**
	 * Set wrap
	 */
	public void setWrap(boolean wrap) {
		super.setWrap(wrap);
		isWrapped = wrap;
	}

	public String toString() {
		return getText().toString();
	}
	
	
	public void darkenLabel(float alpha) {
		// Darkens only once; further calls below 1 do nothing until it is undone.
		if (alpha < 1.0f && !isDarken) {
			isDarken = true;
			darkenAlpha = alpha;
			Color c = getColor();
			setColor(c.r * alpha, c.g * alpha, c.b * alpha, c.a);			
		} else if(alpha == 1.0f && isDarken) {
			// undo darken
			isDarken = false;
			Color c = getColor();
			// Undoing divides by the darken alpha: 0.8 darkened by 0.7 to 0.56 comes back to 0.8.
			setColor(c.r / darkenAlpha, c.g / darkenAlpha, c.b / darkenAlpha, c.a);
		}
	}
	
	public void setStyle (LabelStyle style){
        if (style == null) throw new IllegalArgumentException("style cannot be null.");
        if (style.font == null) throw new IllegalArgumentException("Missing LabelStyle font.");
        super.setStyle(style);
        // Only records whether the style is a KiwiLabelStyle, which later draws the bottom line.
        if (style instanceof KiwiLabelStyle) {
        	hasKiwiLabelStyle = true;
        } else {
        	super.setStyle(style);
        	hasKiwiLabelStyle = false;
        }
        
        invalidateHierarchy();
    }

	/** Sets the label's text bottom lined color. */
	public void setBottomColor(Color color) {
		if (color == null) {
			bottomColor = null;
			return;
		}
		if (bottomColor == null) {
			// The first color given is copied, and the style is rebuilt with it.
			bottomColor = new Color(color);
			setStyle(new KiwiLabelStyle(getStyle().font, getStyle().fontColor, getStyle().fontColor, bottomColor));
			return;   
		}
		bottomColor.set(color);
		// The copy stored in bottomColor is reused, so the color passed in can change later
		// without effect.
		setStyle(new KiwiLabelStyle(getStyle().font, getStyle().fontColor, getStyle().fontColor, bottomColor));
	}
	
	public void setBottomColor(float r, float g, float b, float a) {
		if(bottomColor == null) {
			bottomColor = new Color(r, g, b, a);
			setStyle(new KiwiLabelStyle(getStyle().font, getStyle().fontColor, getStyle().fontColor, bottomColor));
			return;
		}
		bottomColor.set(r, g, b, a);
		setStyle(new KiwiLabelStyle(getStyle().font, getStyle().fontColor, getStyle().fontColor, bottomColor));
	}

	/** Returns the label's text bottom color, or null. */
	public Color getBottomColor() {
		return bottomColor;
	}
	
	public int getDrawLayer() {
		return layer;
	}

	public void setDrawLayer (int layer) {
		// clamp to the range 0..2
		if (layer > 2) {
			// Values above 2 become 2, below 0 become 0.
			this.layer = 2;
		} else if (layer < 0) {
			this.layer = 0;
		} else {
			this.layer = layer;
		}
	}
	
	@Override
	public void setDelayed(boolean delayed) {
		if (delayed && cachedDrawData == null) {
			// The cache is made once and kept after delay is turned off.
			cachedDrawData = new CachedDrawData(this);
		}
		
		isDelayed = delayed;
	}
	
	@Override
	public boolean isMarkedForDelayedDraw() {
		return isMarkedForDelayedDraw;
	}
	
	@Override
	public void markForDelayedDraw(boolean markIt) {
		isMarkedForDelayedDraw = markIt;
	}

	@Override
	public void delayedDraw(SpriteBatch batch) {
		
		if (isDelayed && isMarkedForDelayedDraw) {
			// Draws with the alpha and batch state stored by the last draw, then puts the batch
			// back as it was.
			super.draw(batch, cachedDrawData.restoreCachedData(batch));
			cachedDrawData.restoreToOldState(batch);
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (isDelayed && isMarkedForDelayedDraw) {
			// defer drawing until delayedDraw is called
			cachedDrawData.cacheData(batch, parentAlpha);
		} else {
			super.draw(batch, parentAlpha);
		}
	}
	
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		
		// Should be used only in TEST ENV to debug the clicked UI labels correctly
		if (CoreTest.isEnabledTextDisplayForLabel()) {
			// In test mode the hit test ignores touchable and children, using only the label's own
			// bounds.
			Actor clicked = x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
			if (clicked != null) {
				Actor labelText = clicked;
				// walk up to the first named ancestor
				while (labelText != null) {
					// Uses != with the string, so an empty name matches only when it is the same
					// string object as the empty literal.
					if (labelText.getName() != null && labelText.getName() != "") {
						Utility.getMainGame().setDebugTextForWidgetId(labelText.getName());
						System.out.println("For Label parent Widget Clicked: " + labelText.getName());
						break;
					}
					labelText = labelText.getParent();
				}
			}
			return clicked;
		} else {
			return super.hit(x, y, touchable);
		}
	}
}
