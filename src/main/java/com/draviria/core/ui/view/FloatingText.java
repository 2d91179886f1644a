/*
 * Shows a short text that animates away and then returns itself to a shared static pool for reuse.
 * Callers get an instance from one of the getFloatingText factories, which take one from the pool
 * and reset its label, delay, type, background and opacity. The caller then adds it to a stage and
 * calls startAnimation, optionally with a second listener. startAnimation first keeps the position
 * inside the UI viewport, then queues one of the built-in actions with this instance as the
 * completion listener. onActionCompleted forwards to the secondary listener, frees the instance to
 * the pool and detaches it.
 */
package com.draviria.core.ui.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Pool;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.ShadowLabel;
import com.draviria.core.utility.Utility;

public class FloatingText extends Container implements ActionCompleteListener {
    public enum AnimationType {
        VERTICAL_MOVING, FADING, ZIGZAG_VERTICAL_MOVING, CUSTOM_ANIMATON;
    }

    public static final float ANIMATION_TIME = 2;
    /**
     * The five-argument initializer does not reset this, so a recycled instance keeps the duration
     * from its last use unless a positive animTime or setAnimationDuration replaces it.
     */
    private float animationDuration = ANIMATION_TIME;
    private AnimationType animationType;
    private ShadowLabel descLabel;
    private Action customAction;
    /**
     * Rise distance for the moveBy actions, scaled by AssetConfig and truncated to int;
     * ZIGZAG_DISTANCE below is the small hop before the rise.
     */
    private int VERTICAL_DISTANCE = (int) AssetConfig.scale(50);
    private int ZIGZAG_DISTANCE = (int) AssetConfig.scale(6);
    /**
     * Seconds for each leg of the zigzag hop, so the up and down hop adds 0.2 s before the main
     * rise and fade.
     */
    private float ZIGZAG_ANIMATION_TIME = 0.1f;
    /**
     * Passed to Actions.delay, which takes seconds, so the value is widened to float there.
     */
    private long startDelay;
    private ActionCompleteListener secondaryListener = null;
    /**
     * Shared by all callers; in this class instances are freed back to it only in
     * onActionCompleted.
     */
    private static FloatingTextPool pool = new FloatingTextPool();

    /**
     * Private so that instances come only from the pool through the getFloatingText factories.
     */
    private FloatingText() {

    }

    /**
     * FloatingText does not implement Pool.Poolable, so free does not reset an instance; the
     * initializers overwrite the state instead.
     */
    private static class FloatingTextPool extends Pool<FloatingText> {

        @Override
        protected FloatingText newObject() {
            return new FloatingText();
        }
    }

    public static FloatingText getFloatingText(Label.LabelStyle labelStyle, String text, long startDelay, AnimationType type) {
        return getFloatingText(labelStyle, text, startDelay, null, type);
    }

    public static FloatingText getFloatingText(Label.LabelStyle labelStyle, String text, long startDelay, AnimationType type, float duration) {
        return getFloatingText(labelStyle, text, startDelay, null, type, duration);
    }

    public static FloatingText getFloatingText(Label.LabelStyle labelStyle, String text, long startDelay, NinePatch backgroundImage, AnimationType type) {
        // A recycled instance keeps its label and any custom action from its last use.
        // The initializer overwrites only some of these.
        FloatingText newInstance = pool.obtain();
        newInstance.initializeFloatingText(labelStyle, text, startDelay, backgroundImage, type);
        return newInstance;
    }

    public static FloatingText getFloatingText(Label.LabelStyle labelStyle, String text, long startDelay, NinePatch backgroundImage, AnimationType type, float animTime) {
        FloatingText newInstance = pool.obtain();
        newInstance.initializeFloatingText(labelStyle, text, startDelay, backgroundImage, type, animTime);
        return newInstance;
    }

    private void initializeFloatingText(Label.LabelStyle labelStyle, String text, long startDelay, NinePatch backgroundImage, AnimationType type, float animTime) {
        initializeLabel(text, labelStyle);
        this.startDelay = startDelay;
        this.animationType = type;
        // Zero or a negative value keeps the current duration; for example, animTime 0 on a
        // recycled instance leaves whatever duration it last had.
        if(animTime > 0) {
            animationDuration = animTime;
        }
        // With no background, any earlier background is cleared and the size is reset.
        if (backgroundImage != null) {
            NinePatchDrawable patchDrawable = new NinePatchDrawable(backgroundImage);
            setBackground(patchDrawable);
            // The container takes the label's size so that the nine-patch frames the text.
            setWidth(descLabel.getWidth());
            setHeight(descLabel.getHeight());
        } else {
            setBackground((NinePatchDrawable) null);
            setWidth(0);
            setHeight(0);
        }
        // Sets alpha back to 1 at once. Every built-in animation ends at alpha 0, so without this
        // a recycled instance would stay invisible.
        addAction(Actions.alpha(1.0f, 0.f), null);
    }

    private void initializeFloatingText(Label.LabelStyle labelStyle, String text, long startDelay, NinePatch backgroundImage, AnimationType type) {
        initializeLabel(text, labelStyle);
        this.startDelay = startDelay;
        this.animationType = type;
        if (backgroundImage != null) {
            NinePatchDrawable patchDrawable = new NinePatchDrawable(backgroundImage);
            setBackground(patchDrawable);
            setWidth(descLabel.getWidth());
            setHeight(descLabel.getHeight());
        } else {
            setBackground((NinePatchDrawable) null);
            setWidth(0);
            setHeight(0);
        }
        addAction(Actions.alpha(1.0f, 0.f), null);
    }

    public void setAnimationDuration(float duration) {
        this.animationDuration = duration;
    }

    private void initializeLabel(String text, Label.LabelStyle labelStyle) {
        // The label is created and added to the table once per instance. Later uses only swap its
        // text and style, so the existing cell is kept.
        if (descLabel == null) {
            descLabel = new ShadowLabel(text, labelStyle);
            add(descLabel).expandX().center();
        } else {
            descLabel.setText(text);
            descLabel.setStyle(labelStyle);
        }
    }

    public void addShadow() {
        descLabel.setShadow(true);
    }

    public void setLabelColor(Color color) {
        descLabel.setColor(color);
    }

    public void setLabelText(String text) {
        descLabel.setText(text);
    }

    private void startZigZagVerticalMovingAnimation() {
        // After the delay the text moves up ZIGZAG_DISTANCE and back down in 0.1 s each, then
        // rises VERTICAL_DISTANCE while fading out. With the default 2 s duration the motion lasts
        // 2.2 s after the delay.
        addAction(Actions.delay(startDelay, Actions.sequence(Actions.moveBy(0, ZIGZAG_DISTANCE, ZIGZAG_ANIMATION_TIME), Actions.moveBy(0, -ZIGZAG_DISTANCE, ZIGZAG_ANIMATION_TIME), Actions.parallel(Actions.moveBy(0, VERTICAL_DISTANCE, animationDuration), Actions.alpha(0.f, animationDuration)))), this);
    }

    private void startFadingAnimation() {
        // The parallel holds a single action, so this is only a fade to alpha 0 in place.
        addAction(Actions.delay(startDelay, Actions.parallel(Actions.alpha(0.f, animationDuration))), this);
    }

    private void startVerticalMovingAnimation() {
        addAction(Actions.delay(startDelay, Actions.parallel(Actions.moveBy(0, VERTICAL_DISTANCE, animationDuration), Actions.alpha(0.f, animationDuration))), this);
    }

    public void setCustomAnimation(Action action) {
        this.customAction = action;
    }

    /**
     * The stored action is queued through the one-argument addAction, so this instance is not
     * registered as its completion listener; with no action set, nothing starts.
     */
    private void startCustomAnimation() {
        if (customAction == null) {
            return;
        }
        addAction(customAction);
    }

    /**
     * The position is clamped here, before the action starts, so x and y must be set first. A null
     * animationType makes the switch throw a NullPointerException.
     */
    public void startAnimation() {
        setPosition();
        switch (animationType) {
            case VERTICAL_MOVING:
                startVerticalMovingAnimation();
                break;
            case ZIGZAG_VERTICAL_MOVING:
                startZigZagVerticalMovingAnimation();
                break;
            case FADING:
                startFadingAnimation();
                break;
            case CUSTOM_ANIMATON:
                startCustomAnimation();
                break;
        }
    }

    /**
     * The secondary listener is cleared when the animation completes, before the instance is
     * freed.
     */
    public void startAnimation(ActionCompleteListener secListener) {
        secondaryListener = secListener;
        startAnimation();
    }

    /**
     * The else-if chain corrects at most one edge per call. Example: viewport width 800, width 100
     * and x 750 give 850 > 800, so x becomes 700 and y is not checked. The left and bottom tests
     * subtract the size, so with width 100 any x below 100 snaps to 0.
     */
    public void setPosition() {
        if (getX() + getWidth() > Utility.getMainGame().getUIViewPortWidth()) {
            setX(Utility.getMainGame().getUIViewPortWidth() - getWidth());
        } else if (getX() - getWidth() < 0) {
            setX(0);
        } else if (getY() + getHeight() > Utility.getMainGame().getUIViewPortHeight()) {
            setY(Utility.getMainGame().getUIViewPortHeight() - getHeight());
        } else if (getY() - getHeight() < 0) {
            setY(0);
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Only detaches the text; the instance goes back to the pool only through
        // onActionCompleted.
        remove();
    }

    public static void disposeOnFinish() {
        // Pool.clear drops the instances waiting in the pool; instances currently shown are not
        // affected.
        pool.clear();
    }

    @Override
    public void onActionCompleted(Action action) {
        if (secondaryListener != null) {
            secondaryListener.onActionCompleted(action);
        }
        // Cleared so that a later reuse of this instance does not notify the previous caller.
        secondaryListener = null;
        // Freed before it is removed, so the next getFloatingText call may hand out this same
        // object.
        pool.free(this);
        remove();
    }
}
