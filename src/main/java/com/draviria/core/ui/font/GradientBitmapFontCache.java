package com.draviria.core.ui.font;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;

/**
 * The font cache that label caches which recolor the vertices of their glyphs (for gradients and
 * drop shadows, see KiwiBitmapFontCache) are built on.
 */
public class GradientBitmapFontCache extends BitmapFontCache {

	public GradientBitmapFontCache(BitmapFont font) {
		super(font);
	}
}
