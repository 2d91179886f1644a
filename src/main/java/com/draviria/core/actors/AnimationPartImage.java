/*
 * An image actor that can own child parts drawn behind or in front of it, each either a plain
 * texture or a particle effect, and that can finish itself after a set duration. On each act it
 * advances its own drawable, drops children marked complete and acts the rest. Draw renders back
 * children, then itself, then front children. Once a positive duration has elapsed, the children's
 * effects are completed, the part is marked complete and its listener is notified. A Point, when
 * set, supplies position, scale and rotation in place of the actor's own values.
 */
package com.draviria.core.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.Point;
import com.draviria.core.drawables.BaseAssetDrawable;
import com.draviria.core.drawables.ParticleEffectDrawable;
import com.draviria.core.particles.IPooledEffect;

public class AnimationPartImage extends TextureAssetImage {
    private boolean animationHidden;

    public boolean isComplete = false;
    private float totalTime = 0;
    private float elapsedTime = 0;
    /**
     * Child parts acted and drawn by this image, kept unordered with an initial capacity of one.
     */
    private SnapshotArray<AnimationPartImage> animationPartActors = new SnapshotArray<>(false, 1);
    /**
     * Selects whether the owning part draws this one after itself (true) or before itself (false).
     */
    public boolean drawInFront;
    private Point point;
    private IPooledEffect effect;
    /**
     * Last coordinates given to setPosition(float, float), used to skip repeated updates and as
     * the base for translate.
     */
    private Vector2 position = new Vector2();
    public boolean isParticleEffect;
    private boolean isAttached = false;
    private IAnimationPartImageListener iListener;
    private TextureAssetImage parentActor;

    public interface IAnimationPartImageListener {
        void onComplete(AnimationPartImage particleActor);
    }

    public AnimationPartImage() {
        super();
    }

    public AnimationPartImage(TextureAsset t) {
        super(t);
    }

    public AnimationPartImage(TextureAsset asset, boolean keepProportion) {
        super(asset, asset, keepProportion);
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public Point getPoint() {
        return point;
    }

    /**
     * Completes the pooled effect of each particle child, then drops all children; plain-texture
     * children are simply dropped.
     */
    public void removeAllEffects() {
        for (int i = 0; i < animationPartActors.size; i++) {
            AnimationPartImage particleActor = animationPartActors.get(i);
            if (particleActor.isParticleEffect) {
                particleActor.getEffect().onComplete();
            }
        }
        animationPartActors.clear();
    }

    public void act(float delta) {
        // Particle drawables are advanced explicitly with updateDelta after the base act.
        if (this.isParticleEffect) {
            super.act(delta);
            updateDelta(getDrawable(), delta);
        } else
            super.act(delta);
        if (animationPartActors.size > 0) {
            animationPartActors.begin();
            for (int i = 0; i < animationPartActors.size; i++) {
                AnimationPartImage particleActor = animationPartActors.get(i);
                if (particleActor.isComplete) {
                    animationPartActors.removeIndex(i);
                    // A particle part that reached its duration already completed itself in its own act.
                    boolean completedByDuration = particleActor.totalTime > 0 && particleActor.elapsedTime >= particleActor.totalTime;
                    // Other completed particle children are finished here so their listener still
                    // fires.
                    if (particleActor.isParticleEffect && !completedByDuration) {
                        particleActor.onEffectComplete();
                    }
                } else
                    particleActor.act(delta);
            }
            animationPartActors.end();
        }
        // A duration of zero or less turns off timed completion; for example, totalTime 2 with
        // delta 0.5 reaches elapsedTime 2.0 on the fourth call, and the part completes.
        if (this.totalTime > 0) {
            elapsedTime += delta;
            if (isParticleEffect && (this.totalTime <= elapsedTime || this.isComplete)) {
                removeAllEffects();
                effect.onComplete();
                this.onEffectComplete();
                this.isComplete = true;
            } else if (this.totalTime <= elapsedTime || this.isComplete) {
                this.removeAllEffects();
                this.animationCompleted();
                this.isComplete = true;
            }
        }
    }

    /**
     * Removing by identity first keeps a part from being listed twice; re-adding places it at the
     * end.
     */
    public void attachActorToDraw(AnimationPartImage animationPartImage) {
        animationPartActors.removeValue(animationPartImage, true);
        animationPartActors.add(animationPartImage);
    }

    public Vector2 getPosition(Vector2 out) {
        return out.set(position);
    }


    /**
     * Centres this part on the actor's bounds; an actor at (10,20) sized 40x60 gives (30,50).
     */
    public void setPosition(Actor parentActor) {
        setPosition(parentActor.getX() + parentActor.getWidth() / 2f, parentActor.getY() + parentActor.getHeight() / 2f);
    }

    public void setPosition(float x, float y) {
        // Unchanged coordinates skip the base call and leave the cached position as it is.
        if (position.x != x || position.y != y) {
            super.setPosition(x, y);
            position.set(x, y);
        }

    }

    public void translate(float xAmount, float yAmount) {
        setPosition(position.x + xAmount, position.y + yAmount);
    }

    /**
     * The drawable's type decides particle or texture mode; effect is assigned only for particle
     * drawables.
     */
    public void setDrawable(BaseAssetDrawable drawable, boolean copyActualSize) {
        super.setDrawable(drawable, copyActualSize);
        if (drawable instanceof ParticleEffectDrawable) {
            isParticleEffect = true;
            effect = ((ParticleEffectDrawable) drawable).getParticleEffect();
        } else
            isParticleEffect = false;
    }

    public void draw(SpriteBatch batch, float parentAlpha) {
        if (animationPartActors.size > 0)
            drawActors(batch, parentAlpha, animationPartActors, false);
        // Particle drawables are tinted with parent alpha applied and drawn at getX/getY with zero
        // width and height.
        if (this.isParticleEffect) {
            Color color = getColor();
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            float x = getX();
            float y = getY();
            getDrawable().draw(batch, x, y, 0, 0);
        } else
            super.draw(batch, parentAlpha);
        if (animationPartActors.size > 0)
            drawActors(batch, parentAlpha, animationPartActors, true);
    }


    private void drawActors(SpriteBatch batch, float parentAlpha, SnapshotArray<AnimationPartImage> animationPartActors, boolean front) {
        // hideAnimations suppresses child drawing only; this image itself is still drawn.
        if (this.animationHidden) return;
        animationPartActors.begin();
        for (int i = 0; i < animationPartActors.size; i++) {
            AnimationPartImage animationPartImage = animationPartActors.get(i);
            boolean drawInFront = animationPartImage.drawInFront;
            if (front && drawInFront || !front && !drawInFront)
                animationPartImage.draw(batch, parentAlpha);
        }
        animationPartActors.end();
    }

    /**
     * An attached Point overrides the actor's own coordinates; getScaleX, getScaleY and
     * getRotation follow the same rule.
     */
    public float getX() {
        if (point != null)
            return point.getX();
        else
            return super.getX();
    }

    public float getY() {
        if (point != null)
            return point.getY();
        else
            return super.getY();
    }

    public float getScaleX() {
        if (point != null)
            return point.getScaleX();
        else
            return super.getScaleX();
    }

    public float getScaleY() {
        if (point != null)
            return point.getScaleY();
        else
            return super.getScaleY();
    }

    public float getRotation() {
        if (point != null)
            return point.getRotation();
        else
            return super.getRotation();
    }

    /**
     * Marks this part complete, completes its children's effects, notifies the listener, then
     * clears parent and point so the part no longer follows them.
     */
    @Override
    public void onEffectComplete() {
        super.onEffectComplete();
        removeAllEffects();
        this.isComplete = true;
        if (iListener != null) {
            iListener.onComplete(this);
        }
        parentActor = null;
        point = null;
    }

    /**
     * Resets elapsed time, so calling it again restarts the countdown.
     */
    public void setAnimationDuration(float durationInSec) {
        elapsedTime = 0;
        totalTime = durationInSec;
    }

    /**
     * With totalTime 0 the check passes at once, because elapsedTime never drops below 0.
     */
    @Override
    public void animationCompleted() {
        super.animationCompleted();
        if (totalTime >= 0 && elapsedTime >= totalTime) {
            removeAllEffects();
            this.isComplete = true;
            if (iListener != null) {
                iListener.onComplete(this);
            }
            parentActor = null;
            point = null;
        }
    }

    public void setAttached(boolean isAttached) {
        this.isAttached = isAttached;
    }

    public boolean isAttached() {
        return this.isAttached;
    }

    public IPooledEffect getEffect() {
        return effect;
    }

    /**
     * Particle parts are equal only to themselves; texture parts also equal any part whose asset
     * is equal.
     */
    @Override
    public boolean equals(Object other) {
        AnimationPartImage otherActor = (AnimationPartImage) other;
        if (otherActor == null)
            return false;
        if (isParticleEffect)
            return this == otherActor;
        else
            return this == otherActor || this.getAsset().equals(otherActor.getAsset());
    }

    public void setParentActor(TextureAssetImage actor) {
        this.parentActor = actor;
    }

    public TextureAssetImage getParentActor() {
        return parentActor;
    }

    public void setiListener(IAnimationPartImageListener iListener) {
        this.iListener = iListener;
    }

    /**
     * Only suppresses drawing of child parts; acting and completion continue.
     */
    public void hideAnimations(boolean hide) {
        this.animationHidden = hide;
    }
}
