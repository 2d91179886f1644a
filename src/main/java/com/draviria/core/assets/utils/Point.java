package com.draviria.core.assets.utils;

/**
 * A named point of an asset (an anchor for effects and events): a position with rotation and scale.
 * Subclasses that follow a bone or an actor compute these values and add offsetX/offsetY.
 */
public class Point {

    protected float x;
    protected float y;
    protected float rotation;
    protected float offsetX;
    protected float offsetY;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getScaleX() {
        return 1f;
    }

    public float getScaleY() {
        return 1f;
    }
}
