/*
 * A back button that starts hidden and is shown by enable with a handler; the handler's text
 * appears in a label under the button. A click calls the handler's onBackPressed and hides the
 * button and the label. Otherwise the button hides itself ten seconds after the latest enable. On
 * every frame, act refreshes the label from the handler, and it blanks the label whenever the game
 * stage is in edit mode.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.Timer;
import java.util.TimerTask;

public class BackButtonContainer extends Container implements IClickListener {
    /**
     * Created by the field initializer before the constructor body runs; the negative bottom
     * padding drops it below the button image.
     */
    Label label = (Label) addLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class)).padBottom(AssetConfig.scale(-35))
            .getWidget();
    /**
     * Null until enable is first called; act skips the text refresh while it is null.
     */
    BackButtonHandler handler;
    TimerTask hideTask;

    public BackButtonContainer(WidgetId id) {
        super(UiAsset.MG_BACK_BUTTON, id);
        this.setX(AssetConfig.scale(4));
        this.setY(AssetConfig.scale(318));
        // Hidden until enable is called.
        this.setVisible(false);
        label.setVisible(false);
        label.setText("");
        this.addListener(getListener());
        setListener(this);
        setTouchable(Touchable.enabled);
    }

    @Override
    public void click(IWidgetId id) {
        handler.onBackPressed();
        setVisible(false);
        label.setVisible(false);
        label.setText("");
    }

    @Override
    public void act(float delta) {
        // Edit mode blanks the text on each frame without hiding the button.
        if (KiwiGame.gameStage != null && KiwiGame.gameStage.editMode) {

            label.setText("");
        } else if (handler != null) {
            label.setText(handler.getText());
        }
        super.act(delta);
    }

    public void enable(BackButtonHandler handler) {
        this.setVisible(true);
        label.setVisible(true);
        // The text is set at once, so it shows before the next act refresh.
        label.setText(handler.getText());
        this.handler = handler;

        // Each enable() starts its own timer; only the latest one hides the button, so an older
        // timer leaves a button that was re-enabled later alone. The TimerTask runs on the timer
        // thread, so it posts the hiding to the render thread.
        Timer timer = new Timer();
        long delay = 10000L; // hide after 10 seconds
        hideTask = new TimerTask() {
            @Override
            public void run() {
                // The task captures a reference to itself so the posted runnable can compare it
                // with hideTask when it runs.
                final TimerTask task = this;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (task != hideTask) {
                            return;
                        }
                        setVisible(false);
                        label.setVisible(false);
                        label.setText("");
                    }
                });
            }
        };
        timer.schedule(hideTask, delay);
    }
}
