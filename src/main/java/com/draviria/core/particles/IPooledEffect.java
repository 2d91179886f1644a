package com.draviria.core.particles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * An effect taken from a pool (a particle effect or an animated texture) and given back when done.
 */
public interface IPooledEffect {

    void start();

    boolean isComplete();

    void onComplete();

    void draw(SpriteBatch spriteBatch, float parentAlpha, float delta);

    Vector2 getPosition(Vector2 out);

    void setPosition(Actor actor);

    void setPosition(float x, float y);

    void moveBy(float dx, float dy);

    void flip(boolean flip);

    void setRotation(float rotation);

    void setContinous(boolean continuous);

    IPooledEffectListener getListener();

    IPooledEffect copy();

    void setAttached(boolean attached);

    boolean isAttached();

    void reset();
}
