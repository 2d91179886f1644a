/*
 * Caches label glyphs and draws them with an optional drop shadow beneath. The constructor copies
 * the style's decoration values once and shares its Color objects. draw changes the cache colour,
 * position and the shadow colour's alpha for a shadow pass, then restores all three before the
 * text pass. Gradient vertex colours can be rewritten per glyph range.
 */
package com.draviria.core.ui.font;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.NumberUtils;

public class KiwiBitmapFontCache extends GradientBitmapFontCache {

	protected float gradientColor1;
	protected float gradientColor2 = Color.WHITE.toFloatBits();
	/**
	 * Reused by every getGradientColor2 call, so a caller that keeps the result must copy it
	 * before the next call.
	 */
	protected final Color tempColor2 = new Color(Color.WHITE);
	protected float[] strokeVertices = new float[0];
	protected KiwiLabelStyle labelStyle;
	protected Color parentActorColor;
	// <editor-fold desc="Glyphs stroke decoration data" defaultstate="collapsed">
	/** Variable that stores whether the glyphs will be stroked */
	private final boolean decorationHasStroke;
	private final BitmapFont decorationStrokeFont;
	private final Color decorationStrokeFontColor;
	private final float decorationStrokeOffsetX;
	private final float decorationStrokeOffsetY;
	// </editor-fold>

	// <editor-fold desc="Glyphs drop shadow decoration data" defaultstate="collapsed">
	/** Variable that stores whether a drop shadow will be drawn underneath a glyph */
	private final boolean decorationHasDropShadow;
	private final Color decorationDropShadowColor;
	private final int decorationDropShadowOffsetX;
	private final int decorationDropShadowOffsetY;
	// </editor-fold>

	// <editor-fold desc="Glyphs gradient decoration data" defaultstate="collapsed">
	/** Variable that stores whether the glyphs will be drawn with a gradient color */
	private final boolean decorationHasGradient;
	private final Color decorationGradientColor1;
	private final Color decorationGradientColor2;

	public KiwiBitmapFontCache(KiwiLabelStyle labelStyle) {
		super(labelStyle.font);//Super class constructor

		this.labelStyle = labelStyle;

		// <editor-fold desc="Glyphs stroke decoration data" defaultstate="collapsed">
		this.decorationHasStroke = labelStyle.fontDecorationData.hasStroke();
		this.decorationStrokeFont = labelStyle.fontDecorationData.getStrokeFont();
		this.decorationStrokeFontColor = labelStyle.fontDecorationData.getStrokeFontColor();
		this.decorationStrokeOffsetX = labelStyle.fontDecorationData.getStrokeOffsetX();
		this.decorationStrokeOffsetY = labelStyle.fontDecorationData.getStrokeOffsetY();
		// </editor-fold>

		// <editor-fold desc="Glyphs drop shadow decoration data" defaultstate="collapsed">
		this.decorationHasDropShadow = labelStyle.fontDecorationData.hasDropShadow();
		this.decorationDropShadowColor = labelStyle.fontDecorationData.getDropShadowColor();
		this.decorationDropShadowOffsetX = labelStyle.fontDecorationData.getDropShadowOffsetX();
		this.decorationDropShadowOffsetY = labelStyle.fontDecorationData.getDropShadowOffsetY();
		// </editor-fold>

		// <editor-fold desc="Glyphs gradient decoration data" defaultstate="collapsed">
		this.decorationHasGradient = labelStyle.fontDecorationData.hasGradient();
		this.decorationGradientColor1 = labelStyle.fontDecorationData.getGradientColor1();
		this.decorationGradientColor2 = labelStyle.fontDecorationData.getGradientColor2();
		// </editor-fold>
	}


	/**
	 * Example: shadow alpha 0.8 with alphaModulation 0.5 draws the shadow at 0.4, then puts 0.8
	 * back so the scaling does not compound across frames. The shadow pass skips modulation
	 * because it is already folded into the alpha. The text is drawn last so it lies on top.
	 */
	@Override
	public void draw(final SpriteBatch spriteBatch, final float alphaModulation) {
		final Color color = getColor();

		if (this.decorationHasDropShadow) {
			final float dropShadowColorAlpha = this.decorationDropShadowColor.a;
			this.decorationDropShadowColor.a *= alphaModulation;

			if (parentActorColor != null)
				this.setColor(Color.tmp.set(decorationDropShadowColor).mul(parentActorColor));
			else
				this.setColor(this.decorationDropShadowColor);
			
			// With the style's default offset (1, -1) the shadow sits one unit right and one unit
			// down; the subtraction below undoes this exact shift.
			this.setPosition(this.getX() + this.decorationDropShadowOffsetX, this.getY() + this.decorationDropShadowOffsetY);
			super.draw(spriteBatch);
			this.setColor(color);
			this.setPosition(this.getX() - this.decorationDropShadowOffsetX, this.getY() - this.decorationDropShadowOffsetY);
			this.decorationDropShadowColor.a = dropShadowColorAlpha;
		}
		super.draw(spriteBatch, alphaModulation);
	}

	public void setGradientColor2(final Color color, final int start, final int end) {
		final float c = color.toFloatBits();

		final float[] vertices = this.getVertices();
		// Sets vertices 0 and 3 of each glyph in [start, end), taking 20 floats per glyph with the
		// colour at offset 2. Trace for start 0, end 2: v = 2, 17, 22, 37, then 42 stops the loop.
		// end must not exceed the glyph count held in the array.
		for (int v = start * 20 + 2, n = end * 20; v < n; v += 5) {
			vertices[v] = c;
			vertices[v += 15] = c;
		}

	}

	public Color getGradientColor2() {
		// Red is the lowest byte and alpha the highest, each divided by 255, so packed 0xFF0000FF
		// gives opaque red.
		final int intBits = NumberUtils.floatToIntColor(this.gradientColor2);
		final Color tmpColor2 = this.tempColor2;

		tmpColor2.r = ((intBits) & 0xff) / 255f;
		tmpColor2.g = ((intBits >>> 8) & 0xff) / 255f;
		tmpColor2.b = ((intBits >>> 16) & 0xff) / 255f;
		tmpColor2.a = ((intBits >>> 24) & 0xff) / 255f;
		return this.tempColor2;
	}
	public void setParentActorColor(Color parentActorColor)
	{
		this.parentActorColor = parentActorColor;
	}

}
