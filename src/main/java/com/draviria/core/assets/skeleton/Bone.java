/*
 * Holds a bone's local pose, copied from its BoneData when built and by setToSetupPose, and
 * derives a world transform from its parent's. updateWorldTransform combines the parent's world
 * position, scale and rotation with the local values, then builds a 2x2 matrix that children use
 * to place their own positions. Parents must therefore be updated before their children, which
 * Skeleton.updateWorldTransform does by walking bones in data order.
 */
package com.draviria.core.assets.skeleton;

import com.badlogic.gdx.math.MathUtils;

/**
 * A bone of a posed skeleton: its local transform (set from the setup pose and by animations) and
 * the world transform computed from its parent, relative to the skeleton's position.
 */
public class Bone {

    final BoneData data;
    final Bone parent;
    float x, y;
    float rotation;
    float scaleX, scaleY;

    /**
     * World matrix: worldX of a child is x*m00 + y*m01, worldY is x*m10 + y*m11, plus the bone's
     * world position; the flips are included.
     */
    float m00, m01, m10, m11;
    float worldX, worldY;
    float worldRotation;
    float worldScaleX, worldScaleY;

    public Bone(BoneData data, Bone parent) {
        this.data = data;
        this.parent = parent;
        setToSetupPose();
    }

    /**
     * Computes the world transform from the parent's, which must be up to date; the root takes the
     * skeleton's flips.
     */
    void updateWorldTransform(boolean flipX, boolean flipY) {
        if (parent != null) {
            // The local position goes through the parent's matrix. For example, with parent
            // rotation 90 and scale 1 (m00=0, m01=-1, m10=1, m11=0), a child at (10, 0) lands 10
            // above the parent.
            worldX = x * parent.m00 + y * parent.m01 + parent.worldX;
            worldY = x * parent.m10 + y * parent.m11 + parent.worldY;
            worldScaleX = parent.worldScaleX * scaleX;
            worldScaleY = parent.worldScaleY * scaleY;
            worldRotation = parent.worldRotation + rotation;
        } else {
            // A root has no parent matrix to carry the flips, so they are applied to its position
            // directly.
            worldX = flipX ? -x : x;
            worldY = flipY ? -y : y;
            worldScaleX = scaleX;
            worldScaleY = scaleY;
            worldRotation = rotation;
        }
        float cos = MathUtils.cosDeg(worldRotation);
        float sin = MathUtils.sinDeg(worldRotation);
        m00 = cos * worldScaleX;
        m10 = sin * worldScaleX;
        m01 = -sin * worldScaleY;
        m11 = cos * worldScaleY;
        // Negating the row that yields x (or y) mirrors every child position placed through this
        // matrix.
        if (flipX) {
            m00 = -m00;
            m01 = -m01;
        }
        if (flipY) {
            m10 = -m10;
            m11 = -m11;
        }
    }

    /**
     * Leaves the world values untouched; they change only in updateWorldTransform.
     */
    public void setToSetupPose() {
        x = data.x;
        y = data.y;
        rotation = data.rotation;
        scaleX = data.scaleX;
        scaleY = data.scaleY;
    }

    public BoneData getData() {
        return data;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getRotation() {
        return rotation;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getM00() {
        return m00;
    }

    public float getM01() {
        return m01;
    }

    public float getM10() {
        return m10;
    }

    public float getM11() {
        return m11;
    }

    public float getWorldX() {
        return worldX;
    }

    public float getWorldY() {
        return worldY;
    }

    public float getWorldRotation() {
        return worldRotation;
    }

    @Override
    public String toString() {
        return data.name;
    }
}
