/*
 * Animates a looping drift of clouds. The constructor adds three cloud images as children.
 * startAnimation then picks a random subset, lays it out diagonally, resets the group to the start
 * point at zero alpha and queues a move-and-fade to the end point. When that action completes,
 * onActionCompleted calls startAnimation again, so each pass shows a freshly chosen set.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.ISOSpaceAnimationConfig;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.listeners.ActionCompleteListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CloudGroup extends ActionGroup implements ActionCompleteListener {

    List<TextureAssetImage> clouds = new ArrayList<>();

    public CloudGroup() {
        setTransform(false);
        this.setTouchable(Touchable.disabled);
        clouds.add(new Clouds(TextureAsset.get(ISOSpaceAnimationConfig.cloudImagePrefix + "01.png", false)));
        clouds.add(new Clouds(TextureAsset.get(ISOSpaceAnimationConfig.cloudImagePrefix + "02.png", false)));
        clouds.add(new Clouds(TextureAsset.get(ISOSpaceAnimationConfig.cloudImagePrefix + "03.png", false)));
        addActor(clouds.get(0));
        addActor(clouds.get(1));
        addActor(clouds.get(2));
    }

    public void startAnimation() {
        // nextInt(cloudCount) + 1 gives a count from 1 to cloudCount, so each pass asks for at
        // least one cloud.
        Set<Integer> indexes = ISOSpaceAnimationConfig.getIndexes(
                ISOSpaceAnimationConfig.randomGen.nextInt(ISOSpaceAnimationConfig.cloudCount) + 1);

        setX(ISOSpaceAnimationConfig.startPoint.x);
        setY(ISOSpaceAnimationConfig.startPoint.y);
        // Starting at alpha 0 lets fadeIn bring the group in from invisible; otherwise a repeat
        // pass would start at the 0.1 alpha left by the previous one.
        this.getColor().a = 0;
        Iterator<TextureAssetImage> iterator = clouds.iterator();
        while (iterator.hasNext()) {
            iterator.next().setVisible(false);
        }
        int i = 0;
        for (int cloudIndex : indexes) {
            clouds.get(cloudIndex).setVisible(true);
            if (ISOSpaceAnimationConfig.cloudDirection == ISOSpaceAnimationConfig.CloudDirection.LEFTTORIGHT) {
                 // Each shown cloud sits 2*i tiles from the group origin on both axes. For
                 // example, the third chosen cloud (i = 2) lands 4 tile widths along x and 4 tile
                 // heights along y.
                 clouds.get(cloudIndex).setX((4 * i * TiledAsset.getTileWidth() / 2));
                 clouds.get(cloudIndex).setY((4 * i * TiledAsset.getTileHeight() / 2));
            }
            else {
                clouds.get(cloudIndex).setX(4*i * TiledAsset.getTileWidth() / 2 );
                clouds.get(cloudIndex).setY( 4 * i * TiledAsset.getTileHeight() / 2 );
            }
            i++;

        }

        // The fades fill cloudFloatDuration: with 20 s, a 1 s fade-in, an 18 s hold and a 1 s fall
        // to alpha 0.1 end together with the move. Passing this as the listener is what restarts
        // the cycle.
        this.addAction(
                Actions.sequence(
                        Actions.delay(ISOSpaceAnimationConfig.initialDelay),
                        Actions.parallel(
                                Actions.moveTo(ISOSpaceAnimationConfig.endPoint.x, ISOSpaceAnimationConfig.endPoint.y,
                                        ISOSpaceAnimationConfig.cloudFloatDuration),
                                Actions.sequence(
                                        Actions.fadeIn(1f),
                                        Actions.delay(ISOSpaceAnimationConfig.cloudFloatDuration - 2),
                                        Actions.alpha(.1f, 1f)))) , this);

    }
    
    @Override
    protected void drawChildren(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, float parentAlpha) {
        super.drawChildren(batch, parentAlpha);
    }

    @Override
    public void onActionCompleted(Action action) {
        startAnimation();
    }
    
    private class Clouds extends TextureAssetImage {

        boolean isbeingDrawn = true;

        public Clouds(TextureAsset drawable) {
            super(drawable);
        }

        @Override
        public void act(float delta) {
            // An act runs only after a draw has set the flag, so a cloud that is not being
            // rendered does not advance its actions. The flag starts true so the first act runs.
            if(isbeingDrawn == false){
                return;
            }
            super.act(delta);

            isbeingDrawn =false;
        }

        @Override
        public void draw(SpriteBatch batch, float parentAlpha) {
            this.isbeingDrawn =true;
            super.draw(batch, parentAlpha);
        }

    }
}
