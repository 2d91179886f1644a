package com.draviria.core.ui.font;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Label style that also carries stroke, gradient and drop shadow settings inside a
 * FontDecorationData.
 */
public class KiwiLabelStyle extends Label.LabelStyle {
	
	// <editor-fold desc="Default drop shadow data" defaultstate="collapsed">
	/** The default offset X of a drop shadow */
	protected static final int DROP_SHADOW_OFFSET_X = 1;

	/** The default offset Y of a drop shadow */
	protected static final int DROP_SHADOW_OFFSET_Y = -1;
	// </editor-fold>

	// <editor-fold desc="Font decoration data" defaultstate="collapsed">
	public FontDecorationData fontDecorationData = new FontDecorationData();
	// </editor-fold>

	// ***** Constructors **********************************//
	public KiwiLabelStyle() {
	}

	/**
	 * With no decoration arguments, fontDecorationData stays the empty default with every flag
	 * false.
	 */
	public KiwiLabelStyle(BitmapFont font, Color fontColor) {
		super(font, fontColor);
	}

	public KiwiLabelStyle(BitmapFont font, Color fontColor, boolean hasStroke, Color strokeColor, BitmapFont strokeFont, boolean hasGradient, Color gradientColor1, Color gradientColor2, boolean hasDropShadow, Color dropShadowColor, int dropShadowOffsetX, int dropShadowOffsetY) {
		this(font, fontColor, hasStroke, strokeColor, strokeFont, 0, 0, hasGradient, gradientColor1, gradientColor2, hasDropShadow, dropShadowColor, dropShadowOffsetX, dropShadowOffsetY);
	}

	/**
	 * Full constructor; the shorter ones pass zero stroke offsets and null where a setting is
	 * unused.
	 */
	public KiwiLabelStyle(BitmapFont font, Color fontColor, boolean hasStroke, Color strokeColor, BitmapFont strokeFont, float strokeOffsetX, float strokeOffsetY, boolean hasGradient, Color gradientColor1, Color gradientColor2, boolean hasDropShadow, Color dropShadowColor, int dropShadowOffsetX, int dropShadowOffsetY) {
		this(font, fontColor);
		this.fontDecorationData = new FontDecorationData(hasStroke, strokeFont, strokeColor, strokeOffsetX, strokeOffsetY, hasDropShadow, dropShadowColor, dropShadowOffsetX, dropShadowOffsetY, hasGradient, gradientColor1, gradientColor2);
	}

	public KiwiLabelStyle(BitmapFont font, Color fontColor, boolean hasStroke, Color strokeColor, boolean hasGradient, Color gradientColor1, Color gradientColor2, boolean hasDropShadow, Color dropShadowColor, int dropShadowOffsetX, int dropShadowOffsetY) {
		this(font, fontColor, hasStroke, strokeColor, null, 0, 0, hasGradient, gradientColor1, gradientColor2, hasDropShadow, dropShadowColor, dropShadowOffsetX, dropShadowOffsetY);
	}

	/**
	 * strokeWeight is not passed on; stroke is turned on with no stroke font, and gradient and
	 * shadow are off.
	 */
	public KiwiLabelStyle(BitmapFont font, Color fontColor, int strokeWeight, Color strokeColor) {
		this(font, fontColor, true, strokeColor, false, null, null, false, null, 0, 0);
	}

	/**
	 * Passes -1 as the weight, which the four-argument constructor does not use.
	 */
	public KiwiLabelStyle(BitmapFont font, Color fontColor, Color strokeColor) {
		this(font, fontColor, -1, strokeColor);
	}
	
	public KiwiLabelStyle(BitmapFont font, Color fontColor, Color gradientColor1, Color gradientColor2) {
		this(font, fontColor, false, null, true, gradientColor1, gradientColor2, false, null, 0, 0);
	}

	/**
	 * Always turns the drop shadow on with the offsets given.
	 */
	public KiwiLabelStyle(BitmapFont font, Color fontColor, Color dropShadowColor, int dropShadowOffsetX, int dropShadowOffsetY) {
		this(font, fontColor, false, null, false, null, null, true, dropShadowColor, dropShadowOffsetX, dropShadowOffsetY);
	}

	/**
	 * The hasDropShadow argument is not used; the shadow is always turned on with the default
	 * offsets of 1 and -1.
	 */
	public KiwiLabelStyle(BitmapFont font, Color fontColor, boolean hasDropShadow, Color dropShadowColor) {
		this(font, fontColor, false, null, false, null, null, true, dropShadowColor, KiwiLabelStyle.DROP_SHADOW_OFFSET_X, KiwiLabelStyle.DROP_SHADOW_OFFSET_Y);
	}
	// ***** //
	
	// <editor-fold desc="FontDecorationData data class" defaultstate="collapsed">
	/**
	 * Data type to contain the font decoration data used for font glyphs that are present inside this label style, along with the associated getter methods.
	 */
	public class FontDecorationData {
	
		// <editor-fold desc="Glyphs stroke decoration data" defaultstate="collapsed">
		/** Variable that stores whether the glyphs will be stroked */
		private final boolean hasStroke;
		private final BitmapFont strokeFont;
		private final Color strokeFontColor;
		private final float strokeFontColorBits;
		private final float strokeOffsetX;
		private final float strokeOffsetY;
		// </editor-fold>
	
		// <editor-fold desc="Glyphs drop shadow decoration data" defaultstate="collapsed">
		/** Variable that stores whether a drop shadow will be drawn underneath a glyph */
		private final boolean hasDropShadow;
		private final Color dropShadowColor;
		private final int dropShadowOffsetX;
		private final int dropShadowOffsetY;
		// </editor-fold>
	
		// <editor-fold desc="Glyphs gradient decoration data" defaultstate="collapsed">
		/** Variable that stores whether the glyphs will be drawn with a gradient color */
		private final boolean hasGradient;
		private final Color gradientColor1;
		private final Color gradientColor2;
		// </editor-fold>
	
		// <editor-fold desc="Constructors" defaultstate="collapsed">
		/**
		 * Master constructor for creating a font decoration data object that will define the font decoration
		 *
		 * @param hasStroke
		 *            whether the glyphs drawn will have a stroke outline
		 * @param strokeFont
		 *            BitmapFont for stroke of the label
		 * @param strokeFontColor
		 *            the color of the stroke for the glyphs drawn
		 * @param strokeOffsetX
		 *            the offset for the stroke drawn in the X direction
		 * @param strokeOffsetY
		 *            the offset for the stroke drawn in the Y direction
		 * @param hasDropShadow
		 *            whether the glyphs drawn will have a drop shadow
		 * @param dropShadowColor
		 *            the color of the drop shadow if used
		 * @param dropShadowOffsetX
		 *            the X offset of the drop shadow if used
		 * @param dropShadowOffsetY
		 *            the Y offset of the drop shadow if used
		 * @param hasGradient
		 *            whether the glyphs drawn will have a linear color gradient on them
		 * @param gradientColor1
		 *            the first color of the gradient if used
		 * @param gradientColor2
		 *            the second color of the gradient if used
		 */
		protected FontDecorationData(boolean hasStroke, BitmapFont strokeFont, Color strokeFontColor, float strokeOffsetX, float strokeOffsetY, boolean hasDropShadow, Color dropShadowColor, int dropShadowOffsetX, int dropShadowOffsetY, boolean hasGradient, Color gradientColor1, Color gradientColor2) {
			this.hasStroke = hasStroke;
			this.strokeFont = strokeFont;
			this.strokeFontColor = strokeFontColor;
			// A null stroke color is stored as 0f bits so that later reads of the bits never have
			// to handle null.
			this.strokeFontColorBits = strokeFontColor == null ? 0f : strokeFontColor.toFloatBits();
			this.strokeOffsetX = strokeOffsetX;
			this.strokeOffsetY = strokeOffsetY;
	
			this.hasDropShadow = hasDropShadow;
			this.dropShadowColor = dropShadowColor;
			this.dropShadowOffsetX = dropShadowOffsetX;
			this.dropShadowOffsetY = dropShadowOffsetY;
	
			this.hasGradient = hasGradient;
			this.gradientColor1 = gradientColor1;
			this.gradientColor2 = gradientColor2;
		}
	
		/**
		 * Constructor for creating a font decoration data object with just stroke to be defined
		 *
		 * @param strokeFont
		 *            the font for stroke drawn
		 * @param strokeFontColor
		 *            the color of the stroke for the glyphs drawn
		 */
		protected FontDecorationData(BitmapFont strokeFont, Color strokeFontColor) {
			// Stroke only, with zero offsets and the other decorations turned off.
			this(true, strokeFont, strokeFontColor, 0, 0, false, null, 0, 0, false, null, null);
		}
	
		/**
		 * Constructor for creating a font decoration data object with just drop shadow to be defined
		 *
		 * @param hasDropShadow
		 *            whether the glyphs drawn will have a drop shadow
		 * @param dropShadowColor
		 *            the color of the drop shadow if used
		 * @param dropShadowOffsetX
		 *            the X offset of the drop shadow if used
		 * @param dropShadowOffsetY
		 *            the Y offset of the drop shadow if used
		 */
		protected FontDecorationData(boolean hasDropShadow, Color dropShadowColor, int dropShadowOffsetX, int dropShadowOffsetY) {
			// The hasDropShadow argument is not used; the flag is always set to true.
			this(false, null, null, 0, 0, true, dropShadowColor, dropShadowOffsetX, dropShadowOffsetY, false, null, null);
		}
	
		/**
		 * Constructor for creating a font decoration data object with just gradient to be defined
		 *
		 * @param hasGradient
		 *            whether the glyphs drawn will have a linear color gradient on them
		 * @param gradientColor1
		 *            the first color of the gradient if used
		 * @param gradientColor2
		 *            the second color of the gradient if used
		 */
		protected FontDecorationData(boolean hasGradient, Color gradientColor1, Color gradientColor2) {
			// The hasGradient argument is not used; the flag is always set to true.
			this(false, null, null, 0, 0, false, null, 0, 0, true, gradientColor1, gradientColor2);
		}
	
		/**
		 * Simple constructor for creating a font decoration data object with nothing defined and all fields to false
		 */
		protected FontDecorationData() {
			this(false, null, null, 0, 0, false, null, 0, 0, false, null, null);
		}
		// </editor-fold>
	
		// <editor-fold desc="Getters" defaultstate="collapsed">
		/**
		 * Stroke getter, determines whether glyphs drawn use a stroke or not
		 *
		 * @return boolean determining whether the glyph will be drawn stroked or not
		 */
		public boolean hasStroke() {
			return hasStroke;
		}
	
		/**
		 * Can be null when the style was built without a stroke font.
		 */
		public BitmapFont getStrokeFont() {
			return strokeFont;
		}
	
		/**
		 * Stroke color getter
		 *
		 * @return the color of the stroke to be drawn with only if hasStroke is true
		 */
		public Color getStrokeFontColor() {
			return strokeFontColor;
		}
	
		/**
		 * Stroke color bits getter
		 *
		 * @return the bits of the stroke color to be drawn with (is zero if not defined)
		 */
		public float getStrokeFontColorBits() {
			return strokeFontColorBits;
		}
	
		/**
		 * Stroke X offset getter
		 *
		 * @return the X offset of the stroke if defined
		 */
		public float getStrokeOffsetX() {
			return strokeOffsetX;
		}
	
		/**
		 * Stroke Y offset getter
		 *
		 * @return the Y offset of the stroke if defined
		 */
		public float getStrokeOffsetY() {
			return strokeOffsetY;
		}
	
		/**
		 * Drop shadow getter, determines whether glyphs are drawn with a drop shadow underneath
		 *
		 * @return whether glyphs will be drawn with a drop shadow
		 */
		public boolean hasDropShadow() {
			return hasDropShadow;
		}
	
		/**
		 * Drop shadow color getter
		 *
		 * @return the color of the drop shadow beneath drawn glyphs
		 */
		public Color getDropShadowColor() {
			return dropShadowColor;
		}
	
		/**
		 * Drop shadow X offset getter
		 *
		 * @return the X offset of the drop shadow beneath drawn glyphs
		 */
		public int getDropShadowOffsetX() {
			return dropShadowOffsetX;
		}
	
		/**
		 * Drop shadow Y offset getter
		 *
		 * @return the Y offset of the drop shadow beneath drawn glyphs
		 */
		public int getDropShadowOffsetY() {
			return dropShadowOffsetY;
		}
	
		/**
		 * Gradient getter, determines whether glyphs are drawn with a gradient along them
		 *
		 * @return whether glyphs will be drawn with a gradient or not
		 */
		public boolean hasGradient() {
			return hasGradient;
		}
	
		/**
		 * Gradient color #1 getter
		 *
		 * @return the first color of the gradient defined inside this decoration data
		 */
		public Color getGradientColor1() {
			return gradientColor1;
		}
	
		/**
		 * Gradient color #2 getter
		 *
		 * @return the second color of the gradient defined inside this decoration data
		 */
		public Color getGradientColor2() {
			return gradientColor2;
		}
		// </editor-fold>
	}
	// </editor-fold>
}
