/*
 * Disables a Table-based button by laying a tinted image over it and blocking its input. The
 * constructor builds the overlay from a drawable and the button size. setDisabled adds or removes
 * the overlay as a child of the button and switches the button's touchability, with
 * disabledImageAdded tracking which state applies. The update methods replace the overlay; if it
 * is already attached, they swap it on the button so that the shown image and the stored one stay
 * the same.
 */
package com.draviria.core.ui.view.button;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.utility.Size;

public class ButtonDisablingComponent {
    public Image disabledImage;
    private Table parentButton;
    protected boolean disabledImageAdded = false;
    protected boolean addCheckedImage = false;
    public static final Color DEFAULT_DISABLE_COLOR = new Color(0.5f, 0.5f, 0.5f, 0.5f);
    /**
     * Half grey at half alpha. It is copied into the overlay only in setDisabledImage, which runs
     * from the constructor, so a later change does not recolor the current overlay, and images
     * given to the update methods keep their own color.
     */
    private Color disabledColor = new Color(0.5f, 0.5f, 0.5f, 0.5f);

    public void setDisabledImage(Size btnSize, Drawable drawable) {
        disabledImage = new Image(drawable);
        disabledImage.setX(AssetConfig.scale(0.f));
        disabledImage.setY(AssetConfig.scale(0.f));
        // With a null size the image keeps the drawable's own size.
        if (btnSize != null) {
            disabledImage.setWidth(btnSize.getWidth());
            disabledImage.setHeight(btnSize.getHeight());
        }
        disabledImage.getColor().set(disabledColor);
    }

    public void resize(Size size) {
        // Does nothing while the size or the overlay is missing.
        if (disabledImage != null && size != null) {
            disabledImage.setWidth(size.getWidth());
            disabledImage.setHeight(size.getHeight());
        }
    }

    /**
     * Replacing the overlay while it is attached swaps the old image for the new one on the
     * parent, so setDisabled(false) later removes the image that is actually shown.
     */
    public void updateDisabledImage(Image newOverlay, float x, float y) {
        replaceDisabledImage(newOverlay);
        disabledImage.setX(x);
        disabledImage.setY(y);
    }

    /**
     * Unlike the constructor path, size is dereferenced here and must not be null.
     */
    public void updateDisabledImage(Size size, NinePatchDrawable npd, float x, float y) {
        replaceDisabledImage(new Image(npd, Scaling.stretch, 1));
        disabledImage.setWidth(size.getWidth());
        disabledImage.setHeight(size.getHeight());
        disabledImage.setX(x);
        disabledImage.setY(y);
    }

    public void setDisabledColor(Color disabledColor) {
        this.disabledColor = disabledColor;
    }

    public void updateDisabledImageScale(float scaleX, float scaleY) {
        // Scales the button and the overlay together so the overlay keeps covering it; the button
        // is scaled even when there is no overlay.
        parentButton.setScale(scaleX, scaleY);
        if (disabledImage != null) {
            disabledImage.setScale(scaleX, scaleY);
        }
    }

    public void updateDisabledImageScaleX(float scaleX) {
        parentButton.setScaleX(scaleX);
        if (disabledImage != null) {
            disabledImage.setScaleX(scaleX);
        }
    }

    public void updateDisabledImageScaleY(float scaleY) {
        parentButton.setScaleY(scaleY);
        if (disabledImage != null) {
            disabledImage.setScaleY(scaleY);
        }
    }

    public void setDisabledImageScale(float scaleX, float scaleY) {
        parentButton.setScale(scaleX, scaleY);
        if (disabledImage != null) {
            disabledImage.setScale(scaleX, scaleY);
        }
    }

    public void setDisabled(boolean disabled) {
        // Each branch is guarded by disabledImageAdded, so repeating the same value does nothing
        // and the overlay is never added twice.
        if (disabled) {
            if (!disabledImageAdded) {
                parentButton.addActor(disabledImage);
                disabledImageAdded = true;
                parentButton.setTouchable(Touchable.disabled);
            }
        } else {
            if (disabledImageAdded) {
                parentButton.removeActor(disabledImage);
                disabledImageAdded = false;
                parentButton.setTouchable(Touchable.enabled);
            }
        }
    }

    public void setAddCheckedImage(boolean value) {
        addCheckedImage = value;
    }

    public ButtonDisablingComponent(Table btn, Size btnSize, Drawable disabledDrawable) {
        parentButton = btn;
        setDisabledImage(btnSize, disabledDrawable);
    }

    public void updateDisabledImage(BaseUiAsset disableAsset, float x, float y) {
        replaceDisabledImage(new TextureAssetImage(disableAsset));
        disabledImage.setX(x);
        disabledImage.setY(y);
    }

    private void replaceDisabledImage(Image newImage) {
        // When the overlay is not attached, only the reference changes, and the next
        // setDisabled(true) attaches the new image.
        if (disabledImageAdded) {
            parentButton.removeActor(disabledImage);
            parentButton.addActor(newImage);
        }
        disabledImage = newImage;
    }
}
