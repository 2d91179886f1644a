/*
 * Represents a popped-up reward item that hops into view and announces its credit with a floating
 * "+ quantity name" text. A factory method builds the instance, which adds itself to the parent
 * container, registers with the game stage as a pan listener and starts a heartbeat action. It
 * then sets the termination point to the screen's top-right pixel. popupDoober plays the entrance
 * animation, and act temporarily rewrites the global doober timing config around the inherited
 * update. trash undoes the pan-listener registration and detaches the actor, so it should be
 * called when the doober is discarded.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.FloatingText;

public class PopUpDoober extends Doober {
    Action floatingTextAction;
    /**
     * A negative value means no duration override: notifyUserAboutResourceOrCollectableCredit only
     * applies this when it is zero or more.
     */
    private float floatingTextAnimTime = -1;
    /**
     * Fed into the global Config.DOOBER_DISAPPEAR_TIMEOUT only for the length of this instance's
     * act call.
     */
    float defaultDoberTimeOut = 0;
    protected Container parent;
    long floatingTextstartDelay = 0;
    Label.LabelStyle floatingTextlabelStyle;
    /**
     * Stays null when built through the three-argument factory, so the floating text then starts
     * with a null completion listener.
     */
    protected ActionCompleteListener listener;
    FloatingText.AnimationType animationType = FloatingText.AnimationType.VERTICAL_MOVING;

    /**
     * Adds itself to the parent immediately, so the caller does not attach the returned instance
     * again.
     */
    private PopUpDoober(IGameItem gameItem, int quantity, Container parent) {
        super(gameItem, quantity);
        floatingTextlabelStyle = gameItem.getFloatingTextLabelStyle();
        this.parent = parent;
        parent.addActor(this);

        KiwiGame.gameStage.addPanListener(this);
        addAction(animateHeartBeat(), this);
    }

    private PopUpDoober(IGameItem gameItem, int quantity, Container parent, ActionCompleteListener listener) {
        super(gameItem, quantity);
        setTouchable(Touchable.enabled);
        setVisible(true);
        this.listener = listener;
        floatingTextlabelStyle = gameItem.getFloatingTextLabelStyle();
        terminationPoint = new Vector2(0, 0);
        this.quantity = quantity;
        setCreationTime();

        floatingTextlabelStyle = gameItem.getFloatingTextLabelStyle();
        this.parent = parent;
        parent.addActor(this);

        KiwiGame.gameStage.addPanListener(this);
        addAction(animateHeartBeat(), this);
    }

    public void setInitialPosition(int x, int y){
        setX(x);
        setY(y);
    }

    @Override
    public void notifyUserAboutResourceOrCollectableCredit() {
        // Builds text such as "+ 3 Wood" for quantity 3 and an item named Wood, using the style,
        // delay, animation type and duration from setFloatingTextProperty or the item's defaults.
        FloatingText floatingText = FloatingText.getFloatingText(floatingTextlabelStyle, "+ " + quantity + " " + gameItem.getName(), floatingTextstartDelay, animationType, floatingTextAnimTime);
        if (floatingTextAction != null) {
            floatingText.setCustomAnimation(floatingTextAction);
        }
        if (floatingTextAnimTime >= 0) {
            floatingText.setAnimationDuration(floatingTextAnimTime);
        }
        // Centres the text's origin on the doober. For example, a doober at (100, 200) sized 60x40
        // puts the text at (130, 220).
        floatingText.setX(getX() + (getWidth() / 2));
        floatingText.setY(getY() + (getHeight() / 2));
        parent.addActor(floatingText);
        floatingText.startAnimation(listener);
    }

    public static PopUpDoober getDoober(IGameItem gameItem, int quantity, Container parent, ActionCompleteListener listener) {
        PopUpDoober popUpDoober = new PopUpDoober(gameItem, quantity, parent, listener);
        // Sets the target to the screen size in pixels, i.e. the top-right corner. The two factory
        // methods differ only in whether a completion listener reaches the floating text.
        popUpDoober.terminationPoint.x = Gdx.graphics.getWidth();
        popUpDoober.terminationPoint.y = Gdx.graphics.getHeight();
        return popUpDoober;
    }

    public static PopUpDoober getDoober(IGameItem gameItem, int quantity, Container parent) {
        PopUpDoober popUpDoober = new PopUpDoober(gameItem, quantity, parent);
        popUpDoober.terminationPoint.x = Gdx.graphics.getWidth();
        popUpDoober.terminationPoint.y = Gdx.graphics.getHeight();
        return popUpDoober;
    }

    public void setFloatingTextProperty(Label.LabelStyle floatingTextlabelStyle, FloatingText.AnimationType animationType,  Action floatingTextAction, long floatingTextstartDelay, float floatingTextAnimTime) {
        this.floatingTextAnimTime = floatingTextAnimTime;
        this.floatingTextAction = floatingTextAction;
        this.floatingTextlabelStyle = floatingTextlabelStyle;
        this.floatingTextstartDelay = floatingTextstartDelay;
        this.animationType = animationType;
    }

    /**
     * Takes effect on the next act call, which copies it into the shared config.
     */
    public void setDooberTimeOut(float timeOut) {
        defaultDoberTimeOut = timeOut;
    }

    @Override
    public void act(float delta) {
        // The base class reads these shared Config values while acting. They are swapped in for
        // this instance and then set back to the fixed values 5 and 0.05, so other doobers acting
        // later in the frame see those values.
        Config.DOOBER_DISAPPEAR_TIMEOUT = defaultDoberTimeOut;
        Config.DOOBER_SCALE_TIME = 0;
        super.act(delta);
        Config.DOOBER_DISAPPEAR_TIMEOUT = 5;
        Config.DOOBER_SCALE_TIME = 0.05f;
    }

    public void trash() {
        // Pairs with the addPanListener call in the constructors. Without it the stage would keep
        // this actor registered after removal.
        KiwiGame.gameStage.removePanListener(this);
        remove();
    }

    public void popupDoober() {
        float width = (int)getWidth()/1;

        // A floor of the scaled configured doober width.
        if (width < AssetConfig.scale(Config.DOOBER_WIDTH)) {
            width = AssetConfig.scale(Config.DOOBER_WIDTH);
        }
        // Marks the popping state before the actions run, so state-based logic in the base class
        // sees it for the whole animation.
        currentState = DooberState.POPPING_UP;
        // Four steps, each lasting Config.DOOBER_SCALE_TIME as read now (act zeroes it only during
        // its own call). First squash to the fall scale, then move up and right while growing to
        // normal scale, then a horizontal jerk, then settle. A 80px-wide doober moves 20px right
        // and 10px up.
        addAction(
                Actions.sequence(
                        Actions.scaleTo(Config.DOOBER_FALL_SCALE_X,
                                Config.DOOBER_FALL_SCALE_Y,
                                Config.DOOBER_SCALE_TIME),
                        Actions.parallel(
                                Actions.moveBy(getWidth()/4, getWidth()/8, Config.DOOBER_SCALE_TIME),
                                Actions.scaleTo(Config.DOOBER_SCALE,Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME)
                                ),
                        Actions.scaleTo(Config.DOOBER_JERK_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME),
                        Actions.scaleTo(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME)
                ),
                this
        );
        // The drop sound is suppressed while the stage is in edit mode.
        if(!KiwiGame.gameStage.editMode) {
            SoundList.EventSoundList.DOOBER_DROP.play();
        }
    }

    public void setFloatingTextAnimTime(float floatingTextAnimTime) {
        this.floatingTextAnimTime = floatingTextAnimTime;
    }
}
