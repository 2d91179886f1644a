/*
 * Reports whether a point on a button's texture is transparent, using the first non-null texture
 * asset of its CoreDrawable.
 */
package com.draviria.core.ui.view.button;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.CoreDrawable;

public class ButtonTransparencyComponent {

    private TextureAsset buttonAsset;

    public ButtonTransparencyComponent(Drawable drawable) {
        if (!(drawable instanceof CoreDrawable)) {
            throw new IllegalArgumentException("ButtonTransparencyComponent must be passed instance of CoreDrawable");
        }

        for (TextureAsset tasset : ((CoreDrawable) drawable).getAssets()) {
            if (tasset != null) {
                buttonAsset = tasset;
                break;
            }
        }

    }

    public boolean isTransparent(float x, float y) {
        // Coordinates are truncated to int. When no asset was found or it is not loaded, every
        // point counts as opaque.
        if (buttonAsset != null && buttonAsset.isLoaded()) {
            return buttonAsset.isTransparent((int) x, (int) y, false);
        } else {
            return false;
        }
    }
}
