/*
 * Lays out the children of the wrapped Container on an ellipse and shows at most four: the focus
 * at the bottom (270°), neighbours at 180° and 0°, and, with four or more children, one at the top
 * (90°). Outside the loader-image state, each draw call paints those slots and drives rotation.
 * After the auto-rotate interval or a fling, it starts the moves for one step and shifts
 * focusIndex by one. A later frame that finds that direction's actions all ready fires the end
 * callbacks. reset() places actors and aims the actions from the current radii and duration.
 */
package com.draviria.core.ui.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.uitool.ui.UICreatorScrollPane;
import com.draviria.core.utility.VectorUtils;

/**
 * Scroll pane that places its children on an ellipse and rotates them through the focus position.
 */
public class EllipticalScrollPane extends UICreatorScrollPane
{
    /**
     * Seconds of idle time between automatic steps. A value of 0 or less disables them, although a
     * fling still forces a step.
     */
    private float autoRotateDuration;
    /**
     * Eight reusable actions, one per slot and direction; the AC ones are chosen when isClockwise
     * is false. reset() fixes their angles, so they must be re-aimed whenever the radii change.
     */
    private EllipticalMoveTo focusAction, leftAction, rightAction, backgroundAction, focusACAction, leftACAction, rightACAction, backgroundACAction;
    /**
     * originX and originY are the ellipse centre in pane coordinates. setRadius sets them equal to
     * the radii, so the leftmost and lowest ellipse points land at 0.
     */
    private float radiusX, radiusY, originX, originY, switchDuration;
    private boolean hideNonFocusActors;
    private boolean forcedAutoRotate;  // to handle smooth switch on touch
    private int focusIndex;  // Index of the focus element
    private boolean isClockwise;

    private EllipticalScrollPaneListener listener;
    /**
     * Slot 0 holds the top actor, 1 the left, 2 the right and 3 the focus, so the focus is drawn
     * on top. While a step runs, the slots are reassigned so that the arriving actor sits in 3.
     */
    private Actor[] visibleActors;  // Kept in drawing order so that required overlapping can be handled.
    /**
     * Zeroed both when a step starts and when one finishes. It only grows while no step runs, so
     * the interval counts idle time after the last step.
     */
    private float accumulator;  // Accumulate time (delta) for auto rotation
    /**
     * Set from the frame a step starts until the frame all of its direction's actions are ready.
     * Auto and forced steps wait while it is set.
     */
    private boolean isRotating;

    public EllipticalScrollPane(Container container)
    {
        super(container);
        // Drops any listeners the superclass constructor added, so only the fling handling below
        // reacts to input.
        getListeners().clear();
        visibleActors = new Actor[4];
        accumulator = 0;
        isRotating = false;
        focusIndex = 0;
        originX = 0;
        originY = 0;
        forcedAutoRotate = false;
        autoRotateDuration = 3;
        hideNonFocusActors = false;
        radiusX = radiusY = 0;
        isClockwise = true;
        switchDuration = 0.5f;
        addListener(new ActorGestureListener()  //Handling fling
        {
            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button)
            {
                super.fling(event, velocityX, velocityY, button);
                // A leftward fling (negative velocityX) asks for a clockwise step, which brings
                // the right neighbour into focus. A rightward or zero velocity asks for an
                // anticlockwise step.
                EllipticalScrollPane.this.next(velocityX < 0);
            }
        });
    }

    @Override
    public Actor hit(float x, float y, boolean touchable)
    {
        if (touchable && getTouchable() == Touchable.disabled)
            return null;
        // Tests the left, right and focus slots in that order and returns the first hit. The point
        // is converted into each actor's local space inside the shared VectorUtils.tmp vector,
        // which is refilled for every actor; if nothing is hit, the superclass decides.
        for (int i = 1; i < visibleActors.length; i++)  // The background actor at index 0 is skipped
        {
            Actor actor = visibleActors[i];
            if (actor == null) continue;
            actor.parentToLocalCoordinates(VectorUtils.tmp.set(x, y));
            Actor hit = actor.hit(VectorUtils.tmp.x, VectorUtils.tmp.y, touchable);
            if (hit != null) return hit;
        }
        
        return super.hit(x, y, touchable);
    }

    public void setListener(EllipticalScrollPaneListener listener)
    {
        this.listener = listener;
    }

    /**
     * If you are going to make the other actors invisible, make sure that the other actors are not consuming touch events.
     *
     * @param hideNonFocusActors
     */
    public void hideNonFocusActors(boolean hideNonFocusActors)
    {
        this.hideNonFocusActors = hideNonFocusActors;
    }

    public boolean areNonFocusActorsHidden()
    {
        return hideNonFocusActors;
    }

    /**
     * Set auto rotate at specified interval.
     * To disable auto rotate, just pass 0 as duration.
     *
     * @param duration rotate duration in seconds
     */
    public void setAutoRotateDuration(float duration)
    {
        autoRotateDuration = duration;
    }

    public float getAutoRotateDuration()
    {
        return autoRotateDuration;
    }

    /**
     * @param radiusX X axis radius
     * @param radiusY Y axis radius
     */
    public void setRadius(float radiusX, float radiusY)
    {
        // Puts the centre at (radiusX, radiusY). For example, radii 100 and 50 rest the focus at
        // (100, 0) and the side slots at x 0 and x 200. A zero width or height is filled with the
        // ellipse's full extent before reset() repositions everything.
        originX = this.radiusX = radiusX;
        originY = this.radiusY = radiusY;
        if (getWidth() == 0)
            setWidth(radiusX * 2);
        if (getHeight() == 0)
            setHeight(radiusY * 2);
        reset();
    }

    public float getRadiusX()
    {
        return radiusX;
    }

    public float getRadiusY()
    {
        return radiusY;
    }

    public void setDirection(boolean clockwise)
    {
        isClockwise = clockwise;
    }

    /**
     * Forces a rotation in the given direction, used on fling.
     *
     * @param clockwise
     */
    private void next(boolean clockwise)
    {
        // Returns without setting the flag when no neighbour exists on the side the step would
        // bring in. For example, with two children and focus on index 1, a clockwise fling is
        // ignored.
        if (clockwise)
        {
            if (getRightIndex() < 0) return;
        }
        else
        {
            if (getLeftIndex() < 0) return;
        }
        setDirection(clockwise);
        // draw() consumes this flag on the first frame with no step running, so a fling that
        // arrives during a step queues one more step.
        forcedAutoRotate = true;
    }

    private Array<Actor> getScrollChildren()
    {
        return ((Container) getWidget()).getChildren();
    }

    private Actor getFocusActor()
    {
        Array<Actor> children = getScrollChildren();
        if (children.size == 0) return null;
        // Normalises focusIndex lazily after draw() has moved it one step past either end. With 5
        // children, index 5 becomes 0 and -1 becomes 4; any larger overshoot also becomes 0 or
        // size-1. draw() calls this before reading the neighbour indices, which use focusIndex
        // unwrapped.
        if (focusIndex >= children.size)
        {
            focusIndex = 0;
        }
        else if (focusIndex < 0)
        {
            focusIndex = children.size - 1;
        }
        return children.get(focusIndex);
    }

    private int getLeftIndex()
    {
        Array<Actor> children = getScrollChildren();
        if (children.size <= 1) return -1;
        int index = focusIndex - 1;
        // Wraps around only with three or more children. With exactly two, the pair behaves as a
        // line, so focus 0 has no left neighbour and -1 is returned; the right side follows the
        // same rule.
        if (index < 0)
        {
            if (children.size > 2)
                index = children.size - 1;
            else
                index = -1;
        }
        return index;
    }

    private Actor getLeftActor()
    {
        Array<Actor> children = getScrollChildren();
        int index = getLeftIndex();
        if (index >= 0)
        {
            return children.get(index);
        }
        return null;
    }

    private int getRightIndex()
    {
        Array<Actor> children = getScrollChildren();
        if (children.size <= 1) return -1;

        int index = focusIndex + 1;
        if (index >= children.size)
        {
            if (children.size > 2)
                index = 0;
            else
                index = -1;
        }
        return index;
    }

    private Actor getRightActor()
    {
        Array<Actor> children = getScrollChildren();
        int index = getRightIndex();
        if (index >= 0)
        {
            return children.get(index);
        }
        return null;
    }

    private Actor getBackgroundActor()
    {
        Array<Actor> children = getScrollChildren();
        if (children.size > 3)
        {
            int index;
            // Picks the child two steps ahead in the rotation direction, which becomes the new
            // side neighbour after the step. For example, with 5 children, focus 4 and a clockwise
            // step give 4+2-5 = 1, the right neighbour of the new focus 0. With fewer than four
            // children, the top slot stays empty.
            if (isClockwise)
            {
                index = focusIndex + 2;
                if (index >= children.size)
                {
                    index -= children.size;
                }
            }
            else
            {
                index = focusIndex - 2;
                if (index < 0)
                {
                    index += children.size;
                }
            }

            return children.get(index);
        }
        return null;
    }

    /**
     * To be called after setting the children.
     *
     * @param index
     */
    public void setFocusIndex(int index)
    {
        // The index is not range-checked here. getFocusActor later maps any index at or past the
        // end to 0, and any negative index to the last child.
        focusIndex = index;
    }

    /**
     * @param duration specified in seconds
     */
    public void setSwitchDuration(float duration)
    {
        switchDuration = duration;
        reset();
    }

    public float getSwitchDuration()
    {
        return switchDuration;
    }

    /**
     * Repositions the visible actors and rebuilds the move actions.
     */
    public void reset()
    {
        // Places the focus, left and right actors at their resting points (270°, 180° and 0°),
        // which gives them alpha 1, 0.5 and 0.5.
        visibleActors[3] = getFocusActor();
        if (visibleActors[3] != null)
        {
            visibleActors[3].setPosition(originX, originY - radiusY);
            EllipticalMoveTo.updateAlpha(270f, visibleActors[3]);
        }
        visibleActors[1] = getLeftActor();
        if (visibleActors[1] != null)
        {
            visibleActors[1].setPosition(originX - radiusX, originY);
            EllipticalMoveTo.updateAlpha(180f, visibleActors[1]);
        }
        visibleActors[2] = getRightActor();
        if (visibleActors[2] != null)
        {
            visibleActors[2].setPosition(originX + radiusX, originY);
            EllipticalMoveTo.updateAlpha(0, visibleActors[2]);
        }
        // Clockwise actions decrease the angle and anticlockwise ones increase it: focus 270→180
        // or 270→360, left 180→90 or 180→270, right 360→270 or 0→90, top 90→0 or 90→180. Each
        // action is created once and is only re-aimed afterwards.
        if (focusAction == null) focusAction = new EllipticalMoveTo();
        focusAction.reset(270, 180, radiusX, radiusY, originX, originY);
        focusAction.setDuration(switchDuration);
        if (focusACAction == null) focusACAction = new EllipticalMoveTo();
        focusACAction.reset(270, 360, radiusX, radiusY, originX, originY);
        focusACAction.setDuration(switchDuration);
        if (leftAction == null) leftAction = new EllipticalMoveTo();
        leftAction.setDuration(switchDuration);
        if (leftACAction == null) leftACAction = new EllipticalMoveTo();
        leftACAction.setDuration(switchDuration);
        leftACAction.reset(180, 270, radiusX, radiusY, originX, originY);
        if (rightAction == null) rightAction = new EllipticalMoveTo();
        rightAction.setDuration(switchDuration);
        rightAction.reset(360, 270, radiusX, radiusY, originX, originY);
        if (rightACAction == null) rightACAction = new EllipticalMoveTo();
        rightACAction.setDuration(switchDuration);
        // With exactly three children there is no top actor. The leaving neighbour then travels
        // over the top straight to the opposite side (180→0 clockwise, 0→180 anticlockwise) and
        // fills the place a top actor would take.
        visibleActors[0] = getBackgroundActor();
        if (visibleActors[0] == null)
        {
            leftAction.reset(180, 0, radiusX, radiusY, originX, originY);
            rightACAction.reset(0, 180, radiusX, radiusY, originX, originY);
        }
        else
        {
            // With a top actor present, the leaving neighbour stops at 90°, where its alpha is 0,
            // while the top actor moves down to the freed side.
            leftAction.reset(180, 90, radiusX, radiusY, originX, originY);
            rightACAction.reset(0, 90, radiusX, radiusY, originX, originY);
            visibleActors[0].setPosition(originX, originY + radiusY);
            EllipticalMoveTo.updateAlpha(90f, visibleActors[0]);
        }
        if (backgroundAction == null) backgroundAction = new EllipticalMoveTo();
        backgroundAction.setDuration(switchDuration);
        backgroundAction.reset(90, 0, radiusX, radiusY, originX, originY);
        if (backgroundACAction == null) backgroundACAction = new EllipticalMoveTo();
        backgroundACAction.setDuration(switchDuration);
        backgroundACAction.reset(90, 180, radiusX, radiusY, originX, originY);
    }

    @Override
    protected void drawChildren(SpriteBatch batch, float parentAlpha)
    {
        float alpha = parentAlpha * getColor().a;

        // Every child, whether or not it is in a slot, has its layout validated, and any Container
        // that is not yet drawable gets its assets checked.
        for (Actor currentActor : getScrollChildren())
        {
            if (currentActor instanceof Container)
            {
                Container container = (Container) currentActor;
                if (!container.isDrawable()) container.checkRequiredAssets();
            }

            if (currentActor instanceof Layout) ((Layout) currentActor).validate();
        }

        // Only the four slots are drawn, never the full child list. With transform on, the batch
        // already carries the pane's transform.
        if (isTransform())
        {
            for (int i = 0, n = visibleActors.length; i < n; i++)
            {
                Actor child = visibleActors[i];
                if (child == null || !child.isVisible()) continue;
                child.draw(batch, alpha);
            }

            batch.flush();
        }
        else
        {
            // Without transform, each child is drawn shifted by the pane's x and y and restored
            // right after its draw call. The pane's own position is zeroed meanwhile and restored
            // at the end.
            float offsetX = getX();
            float offsetY = getY();
            setX(0);
            setY(0);
            for (int i = 0, n = visibleActors.length; i < n; i++)
            {
                Actor child = visibleActors[i];
                if (child == null || !child.isVisible()) continue;

                float cx = child.getX();
                float cy = child.getY();
                child.setX(cx + offsetX);
                child.setY(cy + offsetY);
                child.draw(batch, alpha);
                child.setX(cx);
                child.setY(cy);
            }
            setX(offsetX);
            setY(offsetY);
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha)
    {
        // While the inherited loader image is showing, the superclass draws instead. The
        // step-completion check and the auto-rotate timer do not run in that state.
        if (showLoaderImage)
        {
            super.draw(batch, parentAlpha);
            return;
        }

        boolean transform = isTransform();
        if (transform)
        {
            applyTransform(batch, computeTransform());
        }
        drawChildren(batch, parentAlpha);
        if (transform)
        {
            resetTransform(batch);
        }

        // An action with no actor counts as ready, which covers actions removed after finishing
        // and actions never added because their slot was empty. focusIndex already moved when the
        // step began, so here the focus actor is the new one. The left neighbour (clockwise) or
        // the right neighbour (anticlockwise) is the one that just left focus.
        if (isRotating && ((isClockwise && rightAction.isReady() && leftAction.isReady() && focusAction.isReady() && backgroundAction.isReady())
                || (!isClockwise && leftACAction.isReady() && rightACAction.isReady() && focusACAction.isReady() && backgroundACAction.isReady())))
        {
            if (listener != null)
            {
                Actor actor = getFocusActor();
                listener.onFocus(actor, focusIndex);
                if (isClockwise)
                {
                    actor = getLeftActor();
                    if (actor != null)
                        listener.onDefocus(actor, getLeftIndex());
                }
                else
                {
                    actor = getRightActor();
                    if (actor != null)
                        listener.onDefocus(actor, getRightIndex());
                }
            }
            // When hiding is on, the actor that just left focus is hidden once it reaches its side
            // slot.
            if (hideNonFocusActors)
            {
                Actor actor;
                if (isClockwise)
                {
                    actor = getLeftActor();
                    if (actor != null)
                        actor.setVisible(false);
                }
                else
                {
                    actor = getRightActor();
                    if (actor != null)
                        actor.setVisible(false);
                }
            }
            isRotating = false;
            accumulator = 0;
        }

        if (isRotating) return;

        // The || operands run left to right, so even a forced step adds this frame's delta before
        // the reset below. With an interval of 3, a step starts on the first idle frame whose
        // accumulated delta passes 3 seconds.
        if ((forcedAutoRotate || autoRotateDuration > 0) && ((accumulator += CoreConfig.deltaTime) > autoRotateDuration || forcedAutoRotate))
        {
            forcedAutoRotate = false;
            accumulator = 0;
            Actor actor = getFocusActor();
            if (actor == null) return;
            EllipticalMoveTo moveTo;
            Actor left = getLeftActor();
            Actor right = getRightActor();
            Actor background = getBackgroundActor();

            // At either end of a two-child line, the direction is forced toward the existing
            // neighbour, so two children swap back and forth.
            if (left == null)
            {
                isClockwise = true;
            }
            else if (right == null)
            {
                isClockwise = false;
            }

            // The old focus drops to slot 2 and the arriving actor takes slot 3, so the arriving
            // actor is drawn over the leaving one. Slot 1 holds the neighbour heading away.
            visibleActors[0] = background;
            visibleActors[2] = actor;
            if (isClockwise)
            {
                visibleActors[3] = right;
                visibleActors[1] = left;
            }
            else
            {
                visibleActors[3] = left;
                visibleActors[1] = right;
            }
            // Each actor is snapped to its resting point and alpha first, so every move starts
            // exactly at its action's start angle.
            actor.setPosition(originX, originY - radiusY);
            EllipticalMoveTo.updateAlpha(270f, actor);
            if (left != null)
            {
                // An x of 0 equals originX - radiusX, because setRadius makes originX equal
                // radiusX.
                left.setPosition(0, originY);
                EllipticalMoveTo.updateAlpha(180f, left);
            }
            if (right != null)
            {
                right.setPosition(originX + radiusX, originY);
                EllipticalMoveTo.updateAlpha(0, right);
            }
            if (background != null)
            {
                background.setPosition(originX, originY + radiusY);
                EllipticalMoveTo.updateAlpha(90f, background);
            }

            // The focus moves only when it has a neighbour. It eases out with pow5Out while the
            // others use pow5, and the listener hears onDefocusStart with the old index; reset()
            // also clears the action's update throttle.
            if (left != null || right != null)
            {
                if (isClockwise)
                    moveTo = focusAction;
                else
                    moveTo = focusACAction;
                moveTo.reset();
                actor.addAction(moveTo);
                moveTo.setInterpolation(Interpolation.pow5Out);
                if (listener != null)
                {
                    listener.onDefocusStart(actor, focusIndex);
                }
            }

            // onFocusStart goes to the neighbour about to arrive: the left one when anticlockwise
            // here, and the right one when clockwise below. When hiding is on, the outgoing
            // neighbour is hidden at once and the incoming one is made visible.
            if (left != null)
            {
                if (isClockwise)
                    moveTo = leftAction;
                else
                    moveTo = leftACAction;
                moveTo.reset();
                left.addAction(moveTo);
                moveTo.setInterpolation(Interpolation.pow5);
                if (!isClockwise && listener != null)
                {
                    listener.onFocusStart(left, getLeftIndex());
                }

                if (hideNonFocusActors)
                {
                    if (isClockwise)
                    {
                        left.setVisible(false);
                    }
                    else
                    {
                        left.setVisible(true);
                    }
                }
            }

            if (right != null)
            {
                if (isClockwise)
                    moveTo = rightAction;
                else
                    moveTo = rightACAction;
                moveTo.reset();
                right.addAction(moveTo);
                moveTo.setInterpolation(Interpolation.pow5);
                if (isClockwise && listener != null)
                {
                    listener.onFocusStart(right, getRightIndex());
                }

                if (hideNonFocusActors)
                {
                    if (isClockwise)
                    {
                        right.setVisible(true);
                    }
                    else
                    {
                        right.setVisible(false);
                    }
                }
            }

            // When hiding is on, the top actor is hidden for the whole move even though it ends in
            // a side slot.
            if (background != null)
            {
                if (isClockwise)
                    moveTo = backgroundAction;
                else
                    moveTo = backgroundACAction;
                moveTo.reset();
                background.addAction(moveTo);
                moveTo.setInterpolation(Interpolation.pow5);

                if (hideNonFocusActors)
                {
                    background.setVisible(false);
                }
            }

            // The index moves at the start of the animation and may leave the valid range;
            // getFocusActor wraps it on its next read.
            if (isClockwise)
            {
                focusIndex++;
            }
            else
            {
                focusIndex--;
            }
            isRotating = true;
        }
    }

    /**
     * onDefocusStart and onFocusStart fire on the frame a step begins, with indices from before
     * focusIndex moves. onFocus and onDefocus fire on the later frame that finds the step
     * finished. None of them fire while no listener is set.
     */
    public static interface EllipticalScrollPaneListener
    {
        /**
         * Callback for when an actor becomes the focus of the elliptical scroll pane.
         *
         * @param actor actor which is now the focus actor
         * @param index index of the actor whose focus is summoned
         */
        void onFocus(Actor actor, int index);

        /**
         * Callback for when an actor loses focus from the elliptical scroll pane.
         *
         * @param actor actor which was focused but now loses focus
         * @param index index of the actor whose dis-focus is summoned
         */
        void onDefocus(Actor actor, int index);

        /**
         * Callback for when an actor will be the focus of the next rotation cycle.
         *
         * @param actor actor which will be focused in the next rotation
         * @param index index of the actor whose focus is summoned
         */
        void onFocusStart(Actor actor, int index);

        /**
         * Callback for when an actor will lose its focus to its adjacent element in the next rotation cycle.
         *
         * @param actor actor which will be defocused in the next rotation
         * @param index index of the actor whose dis-focus is summoned
         */
        void onDefocusStart(Actor actor, int index);
    }

    /**
     * <p>
     * <code>startAngle + percent * (endAngle - startAngle)</code>
     * </p>
     */
    private static class EllipticalMoveTo extends TemporalAction
    {
        /**
         * Alpha is 1 at 270° and falls by 0.5 per 90° to 0.5 at 180° and at 360°. Over the 40°
         * above each side it fades from 0.5 to 0, and angles between 40° and 140° get 0.
         */
        private static final float PER_ANGLE_ALPHA = 0.50f / 90f;
        private static final float PER_ANGLE_DISAPPEARING_ALPHA = 0.50f / 40f;
        private static final float MID_ALPHA = 0.50f;
        private static final float DISAPPEARING_ANGLE = 40f;
        private static final float UPDATE_PERCENT_DELTA = 0.01f;

        /**
         * radiusProd caches radiusX * radiusY for the polar ellipse formula, and lastUpdatePercent
         * throttles update().
         */
        private float startAngle, endAngle, radiusX, radiusY, originX, originY, radiusProd, lastUpdatePercent;
        private float angleDiff;

        public EllipticalMoveTo()
        {
            startAngle = endAngle = radiusX = radiusY = originX = originY = 0;
        }

        /**
         * angleDiff carries the direction of travel. For example, 270→180 gives -90, so the actor
         * moves through decreasing angles.
         */
        public void reset(float startAngleInDegrees, float endAngleInDegrees, float radiusX, float radiusY, float originX, float originY)
        {
            this.startAngle = startAngleInDegrees;
            this.endAngle = endAngleInDegrees;
            this.radiusX = radiusX;
            this.radiusY = radiusY;
            this.originX = originX;
            this.originY = originY;
            angleDiff = endAngleInDegrees - startAngleInDegrees;
            radiusProd = radiusX * radiusY;
            lastUpdatePercent = 0;
        }

        /**
         * An action with no actor counts as ready: either it was never added, or scene2d removed
         * it after it finished.
         */
        public boolean isReady()
        {
            return getActor() == null;
        }

        @Override
        public void reset()
        {
            super.reset();
            lastUpdatePercent = 0;
        }

        @Override
        protected void update(float percent)
        {
            // Skips frames until progress has grown by at least 0.01 since the last applied step.
            // It never skips a percent of 1, so the actor always ends on its end angle.
            if (percent < 1f && percent - lastUpdatePercent < UPDATE_PERCENT_DELTA) return;
            lastUpdatePercent = percent;
            // The percent variable is reused for the current angle in radians. For example, start
            // 270, diff -90 and percent 0.5 give 225°.
            percent = (startAngle + angleDiff * percent) * MathUtils.degreesToRadians;
            double cos = Math.cos(percent), sin = Math.sin(percent);
            double yPrime = radiusY * cos, xPrime = radiusX * sin;
            // Polar form of an ellipse around its centre: r = ab / sqrt((b cosθ)² + (a sinθ)²). At
            // 270° with a = 100 and b = 50, the root is 100, so r = 5000/100 = 50 and the actor
            // lands at (originX, originY - 50).
            double perimeter = Math.sqrt(xPrime * xPrime + yPrime * yPrime);
            perimeter = radiusProd / perimeter;
            // The point becomes the actor's x and y, which scene2d treats as its lower-left
            // corner, not its centre.
            float x = originX + (float) (perimeter * cos), y = originY + (float) (perimeter * sin);
            actor.setPosition(x, y);
            // The angle is converted back to degrees so that alpha follows the same angle as the
            // position.
            updateAlpha(percent * MathUtils.radiansToDegrees, actor);
        }

        /**
         * This function calculates the alpha from scratch.
         *
         * @param angle angle which denotes the current position on the ellipse
         * @param actor actor whose alpha wants to be updated
         */
        private static void updateAlpha(float angle, Actor actor)
        {
            if (actor == null) return;
            float alpha = 0;
            // The ranges share end points and are checked in order, so 180° takes the first
            // branch: 1 - 90 * 0.5/90 = 0.5, which matches the third branch. By the third branch,
            // 160° gives 0.5 - 20 * 0.5/40 = 0.25.
            if (angle <= 270f && angle >= 180f)
            {
                alpha = (270 - angle) * PER_ANGLE_ALPHA;
                alpha = 1 - alpha;
            }
            else if (angle <= 360f && angle >= 270f)
            {
                alpha = (270 - angle) * PER_ANGLE_ALPHA;
                alpha = 1 + alpha;
            }
            else if (angle <= 180f && angle >= 180f - DISAPPEARING_ANGLE)
            {
                alpha = (180f - angle) * PER_ANGLE_DISAPPEARING_ALPHA;
                alpha = MID_ALPHA - alpha;
            }
            else if (angle >= 0 && angle <= DISAPPEARING_ANGLE)
            {
                alpha = angle * PER_ANGLE_DISAPPEARING_ALPHA;
                alpha = MID_ALPHA - alpha;
            }

            // Writes alpha into the actor's colour in place, replacing any alpha set on it
            // elsewhere.
            Color a = actor.getColor();
            a.a = alpha;
        }
    }
}
