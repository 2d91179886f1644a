/*
 * Base for textured, touchable actors that report viewport visibility, convert local points to
 * screen space and measure centre-to-centre distances. Input is wired lazily: each input event
 * other than enter or exit that is fired on the actor takes a gesture listener from a shared
 * static pool, binds it to this actor and hands it to setInputListener before dispatch. That
 * listener forwards touch down, touch up, tap, pan and long press back to the actor. onTouchUp
 * then detaches it, resets its gesture detector and returns it to the pool. Subclasses supply tap
 * handling and effect attachment.
 */
package com.draviria.core.actors;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.particles.IPooledEffect;
import com.draviria.core.utility.ActorUtility;
import com.draviria.core.utility.Utility;

public abstract class BaseActor extends TextureAssetImage implements ViewportCullableActor {
    public boolean isViewportVisible = true;
    /**
     * Shared by all instances, with initial capacity 5 and at most 10 free listeners kept.
     */
    private static BaseActorListenerPool listenerPool = new BaseActorListenerPool(5, 10);
    /**
     * Reused by getCenter, so callers receive the same vector each time and must copy it to keep a
     * value.
     */
    protected Vector2 center;

    public BaseActor(String id, TextureAsset lowResTexture, TextureAsset hiResTexture) {
        // Low-res assets are scaled to fit, while others are drawn at native size with
        // Scaling.none.
        super(lowResTexture, hiResTexture, true, lowResTexture.isLowResAsset() ? Scaling.fit : Scaling.none, id);
        setTouchable(Touchable.enabled);
    }

    public BaseActor(String id, TextureAsset lowResTexture, TextureAsset hiResTexture, boolean queueIfNotReady) {
        super(lowResTexture, hiResTexture, true, lowResTexture.isLowResAsset() ? Scaling.fit : Scaling.none, 1, id, queueIfNotReady);
        setTouchable(Touchable.enabled);
    }

    public Vector2 getCenter() {
        if (center == null) {
            center = new Vector2();
        }

        // An actor at (100,50) sized 20x40 yields (110,70).
        return center.set(this.getX() + this.getWidth() / 2, this.getY() + this.getHeight() / 2);
    }

    @Override
    public boolean isViewportVisible() {
        return isViewportVisible;
    }

    @Override
    public void setViewportVisible(boolean isViewportVisible) {
        this.isViewportVisible = isViewportVisible;
    }

    @Override
    public Rectangle getBoundingRectangle() {
        // Without a drawable, the shared Rectangle.tmp is filled and returned, so its contents
        // change on the next use of that rectangle.
        if (getDrawable() != null)
            return getDrawable().getBoundingRectangle();
        else {
            Rectangle.tmp.set(this.getX() + getOffsetX(), this.getY() + getOffsetY(), getWidth(), getHeight());
            return Rectangle.tmp;
        }
    }

    public void show() {
        this.fadeIn();
        this.setVisible(true);
    }

    public void hide() {
        this.setVisible(false);
    }

    @Override
    public Vector2 toScreenCoordinates(Vector2 coords) {
        ActorUtility.localToStageCoordinates(this, coords);
        // Applies the stage batch's transform matrix, so the actor must be on a stage when this is
        // called.
        getStage().toScreenCoordinates(coords, getStage().getSpriteBatch().getTransformMatrix());
        return coords;
    }

    public Vector2 stageToScreenCoordinates(Vector2 coords) {
        ActorUtility.localToStageCoordinates(this, coords);
        // Off a stage, the stage-space coordinates are returned unconverted.
        if (this.getStage() == null) {
            return coords;
        }
        getStage().stageToScreenCoordinates(coords);
        return coords;
    }

    public Vector2 toScreenCoordinates(RelativePosition relativePosition, Vector2 out) {
        Vector2 hudPosition = getRelativeCoordinates(relativePosition, out);
        return this.toScreenCoordinates(hudPosition);
    }

    public Vector2 stageToScreenCoordinates(RelativePosition relativePosition, Vector2 out) {
        Vector2 hudPosition = getRelativeCoordinates(relativePosition, out);
        return this.stageToScreenCoordinates(hudPosition);
    }

    protected Vector2 getRelativeCoordinates(RelativePosition relativePosition, Vector2 out) {
        // Picks an edge midpoint in image space, then offsets it by the image position; any value
        // not listed falls to the bottom centre. For example, a 64x32 image at (10,5) with TOP
        // gives (42,37).
        switch (relativePosition) {
            case RIGHT:
            case RIGHTCENTER:
                out.set(getImageWidth(), getImageHeight() / 2f);
                break;
            case LEFT:
            case LEFTCENTER:
                out.set(0, getImageHeight() / 2f);
                break;
            case TOP:
            case TOPCENTER:
                out.set(getImageWidth() / 2f, getImageHeight());
                break;
            default:
                out.set(getImageWidth() / 2f, 0f);
        }

        out.add(getImageX(), getImageY());

        return out;
    }

    public float distanceFrom(CoreTileActor tile) {
        return (float) Math.sqrt(squareDistanceFrom(tile));
    }

    /**
     * Uses the tile's centre as the target point, so both ends of the measure are centres.
     */
    public float squareDistanceFrom(CoreTileActor tile) {
        float thisXCenter = tile.getX() + tile.getWidth() / 2;
        float thisYCenter = tile.getY() + tile.getHeight() / 2;
        return squareDistanceFrom(thisXCenter, thisYCenter);
    }

    public float squareDistanceFrom(Actor unit) {
        float thatXCenter = unit.getX() + unit.getWidth() / 2;
        float thatYCenter = unit.getY() + unit.getHeight() / 2;
        return squareDistanceFrom(thatXCenter, thatYCenter);
    }

    /**
     * Squared distance avoids a square root; centres 3 apart in x and 4 apart in y give 25, and
     * distanceFrom returns 5.
     */
    public float squareDistanceFrom(float x, float y) {
        float thisXCenter = getX() + this.getWidth() / 2;
        float thisYCenter = getY() + this.getHeight() / 2;
        float xDistance = (thisXCenter - x);
        float yDistance = (thisYCenter - y);
        return xDistance * xDistance + yDistance * yDistance;

    }

    /**
     * Subclasses attach a pooled effect as a child part and return it; the overloads differ in how
     * position, rotation and scale are given.
     */
    public abstract AnimationPartImage addEffect(IPooledEffect effect, float x, float y, float rotationAngle, float widthAndXScale, boolean centerAlign);

    public abstract AnimationPartImage addEffect(IPooledEffect effect, float x, float y, float scale, boolean centerAlign);

    public abstract AnimationPartImage addEffect(IPooledEffect effect, float x, float y, boolean centerAlign);

    public abstract AnimationPartImage addEffect(IPooledEffect effect, Actor actor, boolean centerAlign);

    public abstract AnimationPartImage addEffect(IPooledEffect effect, boolean centerAlign);

    @Override
    public void onTap(InputEvent inputEvent, float x, float y, int count) {
        super.onTap(inputEvent, x, y, count);
        if (!Utility.getMainGame().isPurchaseMode())
            tap(x, y, count);
    }

    public abstract void tap(final float x, final float y, int count);

    /**
     * Runs at the end of each touch: the listener is detached, its detector reset so no
     * half-finished gesture carries over, and it is returned to the pool.
     */
    public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {
        removeListener(eventListener);
        if (eventListener != null) {
            ((BaseActorGestureListener) eventListener).getGestureDetector().reset();
            listenerPool.free((BaseActorGestureListener) eventListener);
            eventListener = null;
        }
    }

    /**
     * Declines long presses by default; subclasses override it to claim them.
     */
    protected boolean longPress(Actor actor, float x, float y) {
        return false;
    }

    /**
     * Each qualifying input event gets a pooled listener bound to this actor before it is
     * dispatched through explicitEventFire.
     */
    @Override
    public boolean fire(Event event) {
        // Only input events are inspected; other events are passed on without a listener.
        InputEvent.Type eventType = (event instanceof InputEvent) ? ((InputEvent) event).getType() : null;
        if (eventType != null && !(eventType == InputEvent.Type.enter || eventType == InputEvent.Type.exit)) {
            BaseActorGestureListener inputListener = listenerPool.obtain();
            inputListener.setBaseActor(this);
            this.setInputListener(inputListener);
        }

        return super.explicitEventFire(event);
    }

    public static class BaseActorGestureListener extends ActorGestureListener {
        BaseActor baseActor = null;

        public BaseActorGestureListener() {
            // Passes a half tap square of 40, a tap count interval of 0.4 s, a long press of 1.1 s
            // and a max fling delay of 0.15 s.
            super(40, 0.4f, 1.1f, 0.15f);
        }

        public void setBaseActor(BaseActor baseActor) {
            this.baseActor = baseActor;
        }

        @Override
        public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // The actor sees the touch before the gesture detector does.
            baseActor.onTouchDown(event, x, y, pointer, button);
            super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // Gesture processing finishes before onTouchUp returns this listener to the pool; the
            // pointer is reported as -1.
            super.touchUp(event, x, y, pointer, button);
            baseActor.onTouchUp(event, x, y, -1, button);

        }

        @Override
        public void tap(InputEvent event, float x, float y, int count, int button) {
            super.tap(event, x, y, count, button);

            // On desktop, button 1, the right mouse button, calls onRightClick instead of onTap.
            if ((Gdx.app.getType() == Application.ApplicationType.Desktop) && button == 1) {
                baseActor.onRightClick();
            } else
                baseActor.onTap(event, x, y, count);
        }

        @Override
        public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
            super.pan(event, x, y, deltaX, deltaY);
            baseActor.onTouchDragged(event, x, y, -1);
        }

        @Override
        public boolean longPress(Actor actor, float x, float y) {
            // The actor's answer is returned, so subclasses decide whether the long press is
            // consumed.
            super.longPress(actor, x, y);
            return baseActor.longPress(actor, x, y);
        }


        @Override
        public boolean handle(Event e) {
            if (!(e instanceof InputEvent)) {
                return false;
            }

            final InputEvent event = (InputEvent) e;
            // Drag events reach the gesture detector only when handleTouchDrag allows it;
            // otherwise the event is reported as unhandled.
            switch (event.getType()) {
                case touchDragged:
                    boolean touchEnabled = baseActor.handleTouchDrag();
                    if (touchEnabled)
                        return super.handle(e);
                    else
                        return touchEnabled;
                default:
                    return super.handle(e);
            }
        }
    }

    public static class BaseActorListenerPool extends Pool<BaseActorGestureListener> {

        @Override
        protected BaseActorGestureListener newObject() {
            return new BaseActorGestureListener();
        }

        public BaseActorListenerPool(int initialCapacity, int max) {
            super(initialCapacity, max);
        }

        /**
         * Returns the listener for reuse; once the pool holds its maximum of free objects, further
         * listeners are not kept.
         */
        public void free(BaseActorGestureListener inputListener) {
            super.free(inputListener);
        }
    }
}
