/*
 * Checks that a DynamicVectorPoint follows how far its actor has moved and turned since it was
 * made, and that InsetSize widths and heights are scaled by the UI scale factor on high-resolution
 * screens. tearDown puts the static AssetConfig flags back so later tests see scale 1.
 */
package com.draviria.core.utility;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.core.assets.AssetConfig;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Positions relative to an actor, and UI sizes at the screen's scale; off libGDX's natives.
 */
public class RelativePositionAndSizeTest {

    @After
    public void tearDown() {
        AssetConfig.isHighResolution = false;
        AssetConfig.uiScaleFactor = 1f;
    }

    @Test
    public void pointFollowsTheMovesAndTurnsOfItsActor() {
        Actor actor = new Actor();
        actor.setPosition(100, 0);
        actor.setRotation(20);
        // The point is made with offset (5, 2) and rotation 10 while the actor stands at (100, 0),
        // turned 20.
        DynamicVectorPoint point = new DynamicVectorPoint(5, 2, 10, actor);

        actor.setPosition(130, 10);
        actor.setRotation(50);
        point.setX(999);
        // 5 + (130 - 100) = 35 and 2 + (10 - 0) = 12, and 10 + (50 - 20) = 40 for the rotation.
        // The setX(999) call leaves getX unchanged.
        assertEquals(35f, point.getX(), 0f);
        assertEquals(12f, point.getY(), 0f);
        assertEquals(40f, point.getRotation(), 0f);
    }

    @Test
    public void insetSizesAreScaledOnHighResolutionScreensAndCutToWholeUnits() {
        InsetSize.init();
        assertEquals(510, InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_5.getWidth());

        AssetConfig.isHighResolution = true;
        AssetConfig.uiScaleFactor = 1.5f;
        InsetSize.init();
        // 510 × 1.5 = 765, and the sizes are read again only after init runs with the new flags.
        assertEquals(765, InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_5.getWidth());
        assertEquals(475, InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_5.getHeight());
    }
}
