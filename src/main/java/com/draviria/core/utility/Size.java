package com.draviria.core.utility;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * A width and height in whole units (of buttons, containers, icons); it may carry the drawable
 * that fills that size.
 */
public class Size {

    private int width;
    private int height;
    private Drawable drawable;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Size(int width, int height, Drawable drawable) {
        this(width, height);
        this.drawable = drawable;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
