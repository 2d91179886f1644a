package com.draviria.core.assets.skeleton;

/**
 * Setup pose of a bone: its parent and its position, rotation and scale relative to the parent.
 */
public class BoneData {

    final BoneData parent;
    final String name;
    float x, y;
    float rotation;
    float scaleX = 1, scaleY = 1;

    public BoneData(String name, BoneData parent) {
        this.name = name;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    @Override
    public String toString() {
        return name;
    }
}
