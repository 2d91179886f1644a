package com.draviria.core.utility;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * The game's skin as the core sees it.
 */
public interface ISkin {

    /** The font of the given name at the given size. */
    BitmapFont getFont(String name, int size);
}
