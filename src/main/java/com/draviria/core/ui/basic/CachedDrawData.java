/*
 * Captures an actor's position, the parent alpha and the batch transform during one draw, so that
 * a later draw can replay that state and then undo it. cacheData records the state.
 * restoreCachedData applies it and saves the current position and transform. restoreToOldState
 * puts those back, so the last two belong together as a pair and need an earlier cacheData.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class CachedDrawData {
    
    private Actor actor;
    private float cachedX = 0;
    private float cachedY = 0;
    private boolean isScaled = false;
    private boolean isShifted = false;
    private Matrix4 cachedTransformMatrix = new Matrix4();
    private float parentAlpha = 0;
    private float oldY = 0;
    private float oldX = 0;
    private Matrix4 oldTransformMatrix = new Matrix4();
    
    
    public CachedDrawData(Actor actor) {
        this.actor = actor;
    }
    
    public void cacheData(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, float parentAlpha){
        cachedX = actor.getX();
        cachedY = actor.getY();
        this.parentAlpha = parentAlpha;
        Matrix4 transformMatrix = batch.getTransformMatrix();
        // Scaled means either diagonal scale entry differs from 1, so an identity matrix gives
        // false.
        isScaled = (transformMatrix.val[Matrix4.M00] != 1) || (transformMatrix.val[Matrix4.M11] != 1);
        // Shifted means a nonzero x or y translation, for example M03 = 10 with M13 = 0.
        isShifted = (transformMatrix.val[Matrix4.M03] != 0) || (transformMatrix.val[Matrix4.M13] != 0);
        if (isScaled || isShifted){
            // The matrix is copied only in these cases; otherwise the earlier copy stays but is
            // unused, because both flags are false.
            cachedTransformMatrix = cachedTransformMatrix.set(transformMatrix);
        }
    }
    
    public float restoreCachedData(com.badlogic.gdx.graphics.g2d.SpriteBatch batch){
        oldX = actor.getX();
        oldY = actor.getY();
        // When scaled, the cached matrix is swapped in whole, so its translation is already
        // applied and the plain cached position is used.
        if (isScaled){
            oldTransformMatrix = oldTransformMatrix.set(batch.getTransformMatrix());
            batch.setTransformMatrix(cachedTransformMatrix); 
            actor.setX(cachedX);
            actor.setY(cachedY);
        } else if(isShifted){
            actor.setX(cachedX+cachedTransformMatrix.val[Matrix4.M03]);
            actor.setY(cachedY+cachedTransformMatrix.val[Matrix4.M13]);
        } else {
            actor.setX(cachedX);
            actor.setY(cachedY);
        }
        // Returned so the caller can draw with the alpha of the cached pass.
        return parentAlpha;
    }
    
    public void restoreToOldState(com.badlogic.gdx.graphics.g2d.SpriteBatch batch){
        // The batch matrix is replaced only in the scaled case, so only then is it put back.
        if (isScaled){
            batch.setTransformMatrix(oldTransformMatrix);
        }
        actor.setX(oldX);
        actor.setY(oldY);
    }
    
}
