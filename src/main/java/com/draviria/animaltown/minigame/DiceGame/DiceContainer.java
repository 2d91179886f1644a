/*
 * Runs one die in the dice minigame: it shows the die image, plays a shake, spin and drop roll
 * animation, then picks a top face and replaces the die image with that face's flat character
 * image. startAnimation registers this object as the completion listener, so the end of the roll
 * calls onActionCompleted, then setRandomFace, then notifyParent. notifyParent rebuilds the
 * children and tells the parent popup that the roll is finished. faceCharacters is looked up by
 * the index that the probability model returns.
 */
package com.draviria.animaltown.minigame.DiceGame;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.listeners.ActionCompleteListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class DiceContainer extends Container implements ActionCompleteListener {
    protected static Random random = new Random(System.currentTimeMillis());
    private final int DICE_FACE_COUNT = 6;
    public int topFaceCharacterIndex;
    public String id;
    List<String> faceCharacters;
    DiceGamePopup parentPopup;
    UiAsset diceAsset;
    Container mainContainer;
    Container topFaceContainer;
    private final String TOP_FACE_IMAGENAME_SUFFIX = "_FLAT";
    private float xPosition, yPosition;
    private boolean diceShouldReset = false;
    private float originX, originY;

    public DiceContainer(UiAsset diceAsset, DiceGamePopup parentPopup, List<String> faceCharacters) {
        this.diceAsset = diceAsset;
        this.id = diceAsset.getAsset().toString();
        this.parentPopup = parentPopup;
        this.faceCharacters = faceCharacters;
        addMainContainer();
    }

    /**
     * All six faces get the same weight of 17, so the weights favour no face. The chosen index is
     * stored in topFaceCharacterIndex before the parent is told.
     */
    public void setRandomFace() {
        List<Float> faceProbabilities = new ArrayList<Float>();
        for (int i = 0; i < DICE_FACE_COUNT; i++) {
            faceProbabilities.add(17.0f);
        }
        DistributedProbabilityModel diceFaceProbability = new DistributedProbabilityModel(faceProbabilities, true);
        topFaceCharacterIndex = diceFaceProbability.getNextIndex();
        notifyParent();
    }

    /**
     * The die shakes right 60, left 120 and back 60 while spinning ten turns, grows to 1.2,
     * shrinks to 0.01 while moving out, then after 0.1s moves back while regrowing to 1 with one
     * more turn. Direction picks the path. For 1, a width of 100 gives a move of -90 followed by
     * +90, so each move back undoes its move out and the die ends where it started.
     */
    public void startAnimation(int direction) {
        // In scene2d, rotation and scale only affect how a group's children are drawn when
        // transform is on.
        setTransform(true);
        MoveByAction moveOutXAction = Actions.moveBy(60, 0, 0.1f);
        MoveByAction moveBackXAction = Actions.moveBy(-120, -0, 0.2f);
        MoveByAction moveReturnXAction = Actions.moveBy(60, 0, 0.1f);
        RotateByAction rotateByAction = Actions.rotateBy(360 * 10, 0.4f);
        RotateByAction smallRotateAction = Actions.rotateBy(360, 0.1f);
        ScaleToAction scaleUpAction = Actions.scaleTo(1.2f, 1.2f, 0.2f);
        ScaleToAction scaleDownAction = Actions.scaleTo(0.01f, 0.01f, 0.1f);
        ScaleToAction scaleUpAction2 = Actions.scaleTo(1.0f, 1.0f, 0.1f);
        MoveByAction moveOutAction = null, moveBackAction = null;

        switch (direction) {
            case 1:
                moveOutAction = Actions.moveBy(-40 - getWidth() / 2, 0, 0.1f);
                moveBackAction = Actions.moveBy(40 + getWidth() / 2, 0, 0.1f);
                break;
            case 2:
                moveOutAction = Actions.moveBy(getWidth() / 2 + (-30), -100, 0.1f);
                moveBackAction = Actions.moveBy(30 - (getWidth() / 2), 100, 0.1f);
                break;
            case 3:
                moveOutAction = Actions.moveBy(getWidth() / 2 + (-40), 100, 0.1f);
                moveBackAction = Actions.moveBy(40 - getWidth() / 2, -100, 0.1f);
                break;
        }
        ParallelAction parallelDownAction = Actions.parallel(moveOutAction, scaleDownAction);
        ParallelAction parallelUpAction = Actions.parallel(moveBackAction, scaleUpAction2);

        addAction(Actions.sequence(
                Actions.sequence(
                        Actions.parallel(Actions.sequence(moveOutXAction, moveBackXAction, moveReturnXAction),
                                rotateByAction), scaleUpAction, parallelDownAction), Actions.delay(0.1f,
                        Actions.parallel(parallelUpAction, smallRotateAction))), this);
    }

    @Override
    public void onActionCompleted(Action action) {
        setRandomFace();
    }

    /**
     * Children are cleared before the face is added, and the popup is told last so it sees the
     * final face.
     */
    public void notifyParent() {
        cleanAndResetDiceContainer();
        addTopFaceContainer();
        parentPopup.notifyRollingAnimationCompletion();
    }

    /**
     * The origin is placed at the centre of the die image so spins and scales pivot around the
     * middle, and this container takes the image's size.
     */
    public void addMainContainer() {
        mainContainer = new Container(diceAsset);
        mainContainer.setTransform(true);
        this.add(mainContainer).expand().center();
        setOrigin(mainContainer.getOriginX() + mainContainer.getWidth() / 2f, mainContainer.getOriginY() + mainContainer.getHeight() / 2f);
        this.setWidth(mainContainer.getWidth());
        this.setHeight(mainContainer.getHeight());
    }

    public void addTopFaceContainer() {
        // For a face entry like "fox" the image is "FOX_FLAT".
        String topFaceString = faceCharacters.get(topFaceCharacterIndex).toUpperCase(Locale.ENGLISH) + TOP_FACE_IMAGENAME_SUFFIX;
        topFaceContainer = new Container(UiAsset.getAssetByName(topFaceString));
        add(topFaceContainer).expand().center();
    }

    /**
     * Removes the die image, so after a roll only the top face is shown.
     */
    public void cleanAndResetDiceContainer() {
        for (Actor actor : getChildren()) {
            removeActor(actor);
        }
        mainContainer = null;
        topFaceContainer = null;
    }
}
